/*
 * Shows a firmware-upgrade prompt for a Bluetooth device, filled from update info, and downloads
 * the new firmware when the user confirms. show() stores the version, description and URL in
 * fields that the click handlers and download() read later, so show() must run before either
 * button is used. Confirming opens a second warning dialog, and only its positive button starts
 * the download on a worker thread. The file is written to a fixed path, and each outcome is posted
 * back to the main thread through OnUpdateListener.
 */
package com.zalvora.far.subluego.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.appConfig.DeviceConfig;
import com.clj.fastble.data.BleDevice;
import com.colordialog.PromptDialog;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.network.netSupport.data.DeviceUpdateInfo;
import com.zalvora.far.subluego.network.netSupport.data.Firmware;
import com.zalvora.far.subluego.widget.dialog.BaseDialog;
import com.evvotec.DirHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DeviceUpgradeDialog extends BaseDialog implements View.OnClickListener {
    String TAG = DeviceUpgradeDialog.class.getSimpleName();
    private TextView currentVersionTv, currentDeviceNameTv, oldVersionTv, newVersionTv, updateDescriptiontv, noUpdateTv, nowUpdateTv;
    ImageView deviceTypeImage;
    /**
     * Set by show(). When true, the dismiss button reads as cancel and dismissing does not call
     * onCancel.
     */
    boolean mIsForceUpdate = false;
    String mCurrentFirmwareVersion;
    String mFirmwareVersion;
    String mDescription;
    private String mFirmwareUrl;
    OnUpdateListener mOnUpdateListener;
    String mStName;
    Firmware mFirmware;
    /**
     * Treated the same as a forced update by both the dismiss label and clickNoUpdate.
     */
    int mIsUpdatingStatus; //升级状态，1为升级中

    /**
     * onStartDownload runs on the UI thread before the worker starts. onFinishDownload and
     * onDownloadFail are posted to the main looper. onCancel fires only when an optional, idle
     * update is declined.
     */
    public interface OnUpdateListener {
        void onStartDownload();

        void onFinishDownload();

        void onDownloadFail();

        void onCancel();
    }


    public DeviceUpgradeDialog(Context context) {
        super(context);
    }

    @Override
    public void init() {
        super.init();
        currentVersionTv = (TextView) mView.findViewById(R.id.current_version);
        currentDeviceNameTv = (TextView) mView.findViewById(R.id.device_name);
        oldVersionTv = (TextView) mView.findViewById(R.id.old_version);
        newVersionTv = (TextView) mView.findViewById(R.id.new_version);

        updateDescriptiontv = (TextView) mView.findViewById(R.id.update_history_tv);
        // Lets a long description scroll inside its TextView instead of growing the dialog.
        updateDescriptiontv.setMovementMethod(new ScrollingMovementMethod());
        deviceTypeImage = (ImageView) mView.findViewById(R.id.device_type_image);
        noUpdateTv = (TextView) mView.findViewById(R.id.no_update);
        nowUpdateTv = (TextView) mView.findViewById(R.id.update_now);

        noUpdateTv.setOnClickListener(this);
        nowUpdateTv.setOnClickListener(this);

    }

    /**
     * Only an isupdate value of 2 counts as forced, so 2 gives a forced update and 0, 1 or any
     * other value gives an optional one.
     */
    public void show(BleDevice deviceVO, DeviceUpdateInfo info) {
        show(deviceVO,info.getIsupdate() == 2, info.getCurrentFirmwareVersion(), info.getStName(), info.getFirmwareVersion(),
                info.getDescription(), info.getUrl(), info.getUpdateStatus());
    }

    public void show(BleDevice deviceVO, boolean mIsForceUpdate, String mCurrentFirmwareVersion, String mStName, String mFirmwareVersion,
                     String mDescription, String mFirmwareUrl, int isUpdateStatus) {
        super.show();
        this.mIsUpdatingStatus = isUpdateStatus;
        this.mIsForceUpdate = mIsForceUpdate;
        this.mCurrentFirmwareVersion = mCurrentFirmwareVersion;
        this.mStName = mStName;
        this.mFirmwareVersion = mFirmwareVersion;
        this.mDescription = mDescription;
        this.mFirmwareUrl = mFirmwareUrl;

        // A forced or already-running upgrade relabels the dismiss button as cancel, matching
        // clickNoUpdate, which then skips onCancel.
        if (mIsForceUpdate == true || mIsUpdatingStatus == 1) {
            noUpdateTv.setText(mContext.getString(R.string.cancel));
        } else {
            noUpdateTv.setText(mContext.getString(R.string.not_update));
        }
        deviceTypeImage.setImageResource(DeviceConfig.getDeviceImageId(deviceVO));

        currentVersionTv.setText(mContext.getResources().getString(R.string.current_device_version) + this.mCurrentFirmwareVersion);
        oldVersionTv.setText(this.mCurrentFirmwareVersion);
        currentDeviceNameTv.setText(this.mStName);
        newVersionTv.setText(this.mFirmwareVersion);
        updateDescriptiontv.setText(this.mDescription);
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getLayoutId() {
        return R.layout.include_device_update_info_2;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.no_update) {
            clickNoUpdate();
        } else if (id == R.id.update_now) {
            clickUpdateNow();
        }
    }

    public void clickNoUpdate() {
        dismiss();
        // For example, with forced false and status 0, onCancel fires; with status 1, the dialog
        // just closes.
        if (mIsForceUpdate != true && mIsUpdatingStatus != 1) if (mOnUpdateListener != null) mOnUpdateListener.onCancel();
    }

    public void clickUpdateNow() {
        // This dialog closes before the warning opens, so backing out of the warning leaves
        // neither dialog showing.
        dismiss();
        PromptDialog promptDialog = new PromptDialog(mContext);
        promptDialog.setDialogType(PromptDialog.DIALOG_TYPE_WARNING).setAnimationEnable(true)
                .setTitleText(mContext.getResources().getString(R.string.prompt))
                .setContentText(mContext.getResources().getString(R.string.update_device_warning_1) + "\n" + mContext.getResources().getString(R.string.update_device_warning_2))
                .setPositiveListener(mContext.getResources().getString(R.string.ok), new PromptDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        //开始下载固件
                        dialog.dismiss();
                        if (mOnUpdateListener != null) {
                            mOnUpdateListener.onStartDownload();
                        }
                        // The network read runs off the main thread, because Android rejects
                        // network I/O on the UI thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                download();
                            }
                        }).start();

                    }
                }).setNegativeListener(mContext.getResources().getString(R.string.cancle), new PromptDialog.OnNegativeListener() {
            @Override
            public void onClick(PromptDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    public Firmware getFirmware() {
        return mFirmware;
    }

    /**
     * Streams the stored URL into firmware.bin in the private firmware directory in 1 KB chunks,
     * replacing any earlier copy. It then posts success, or a toast plus onDownloadFail for any
     * exception, to the main thread.
     */
    private void download() {
        try {
            URL url = new URL(mFirmwareUrl);
            URLConnection uc = url.openConnection();
            InputStream is = uc.getInputStream();
            FileOutputStream fos = null;
            try {
                // The length is only logged; the copy loop reads until end of stream whatever the
                // server reports.
                int length = uc.getContentLength();
                Log.e(TAG, "获得长度:" + length);
                DirHelper.checkPrivateFirmware();

                String filePath = DirHelper.PATH_PRIVATE_FIRMWARE + "/firmware.bin";
                File file = new File(filePath);
                // Removes any earlier image so the file holds only this download.
                if (file.exists()) file.delete();

                byte[] buff = new byte[1024];
                fos = new FileOutputStream(filePath);
                int len = 0;
                while ((len = is.read(buff)) != -1) {
                    fos.write(buff, 0, len);
                }
            } finally {
                // The nested finally closes the input stream even if closing the output stream
                // throws.
                try {
                    if (fos != null) fos.close();
                } finally {
                    is.close();
                }
            }
            Log.e("", "download-finish");

            // download() runs on the worker thread, so the callback is handed to the main looper
            // for UI-safe listeners.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mOnUpdateListener != null) {
                        mOnUpdateListener.onFinishDownload();
                    }
                }
            });
            Log.e(TAG, "蓝牙MAC地址:");
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG, "download: " + e.getMessage());

            //下载失败后提示
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, R.string.connection_net_timeout, Toast.LENGTH_SHORT).show();
                    if (mOnUpdateListener != null) {
                        mOnUpdateListener.onDownloadFail();
                    }
                }
            });
        }
    }

    public void setOnUpdateListener(OnUpdateListener onUpdateListener) {
        mOnUpdateListener = onUpdateListener;

    }
}
