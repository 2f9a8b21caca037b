/*
 * Runs a geomagnetic calibration on a vapor-family device. onCreate maps deviceTypeId to a
 * NodeType and a picture and builds a non-cancelable progress dialog. Tapping start sends
 * VaporCmd.geomagneticCalibration over the Bluetooth send characteristic. Event-bus messages then
 * show the dialog when calibration starts, and dismiss it with a toast and a tip on the start
 * button when it succeeds or fails. One Handler, owned by the activity, holds a 95-second fallback
 * dismissal that is reset on each tap and cleared in onDestroy.
 */
package com.zalvora.far.subluego.activity.device.vapor;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.utils.ClickFastUtil;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.zalvora.far.subluego.utils.deviceutils.vapor.VaporCmd;
import com.zalvora.far.subluego.widget.dialog.DefaultRequestDialog;
import com.hjq.toast.Toaster;
import com.evvotec.ActionBarHelper;
import com.evvotec.ActivityHelper;
import com.evvotec.EventBusManager.EventBusActivity;
import com.evvotec.EventBusManager.EventMessage;
import com.evvotec.EventBusManager.EventType;
import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothAppLayer;
import com.weltadex.appmodel.DeviceEnum.NodeType;

import java.util.Objects;

public class VaporGeomagnetismCalibrationActivity extends EventBusActivity {

    ActionBarHelper mActionBarHelper;
    TextView mStartView;
    DefaultRequestDialog mDefaultRequestDialog;
    NodeType nodeType = NodeType.vapor;
    private String deviceTypeId;
    private ImageView imgDeviceCalibration;
    /**
     * A single handler, so pending fallback tasks can be cancelled from clickStart and onDestroy.
     */
    private final Handler mHandler = new Handler();

    public static void launch(String deviceTypeId) {
        Bundle bundle = new Bundle();
        bundle.putString("deviceTypeId", deviceTypeId);
        ActivityHelper.changeActivity(bundle, VaporGeomagnetismCalibrationActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_vapor_geomagnetism);
        deviceTypeId = getIntent().getStringExtra("deviceTypeId");
        // Only the exact ids "vaporP" and "titan" select vaporPro and Titan; anything else,
        // including a missing id, falls back to vapor.
        nodeType = Objects.equals(deviceTypeId, "vaporP") ? NodeType.vaporPro : Objects.equals(deviceTypeId, "titan") ? NodeType.Titan : NodeType.vapor;
        imgDeviceCalibration = findViewById(R.id.img_calibration);
        // Only "vapor" and "vaporP" set a picture; other ids, titan included, keep whatever the
        // layout shows.
        switch (deviceTypeId) {
            case "vapor":
                imgDeviceCalibration.setImageResource(R.mipmap.img_vapor_calibration);
                break;
            case "vaporP":
                imgDeviceCalibration.setImageResource(R.mipmap.img_vapor_pro_calibration);
                break;
        }
        mDefaultRequestDialog = new DefaultRequestDialog(this);
        mDefaultRequestDialog.setContent(getString(R.string.calibrationing)).setCanceledOnTouchOutside(false);
        mDefaultRequestDialog.setCancelable(false);

        mActionBarHelper = new ActionBarHelper(this);
        mActionBarHelper.setTitle(getString(R.string.device_Calibration));
        mActionBarHelper.setBackground(R.color.white).setBackMenu(R.mipmap.back_image_view).setTitleColor(R.color.black_2a);

        mStartView = findViewById(R.id.start);
        mStartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStart();
            }
        });
    }

    private void clickStart() {
        if (ClickFastUtil.isFastClick()) {
            return;
        }
        VaporCmd.geomagneticCalibration(nodeType, 255, BluetoothAppLayer.getInstance().app_getSendCharacteristic());
        // Earlier tasks are cleared first, so a second tap restarts the 95 s countdown instead of
        // leaving an older dismissal pending.
        mHandler.removeCallbacksAndMessages(null);
        // This is the fallback for when no success or fail event arrives within 95 000 ms.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 95 * 1000);
    }

    private void show() {
        // Events can arrive while the screen is closing, and a dialog must not be shown on such a
        // window.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (mDefaultRequestDialog != null) {
            mDefaultRequestDialog.show();
        }
    }

    private void dismiss() {
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (mDefaultRequestDialog != null && mDefaultRequestDialog.isShowing()) {
            mDefaultRequestDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Drops the pending dismissal so it does not run after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onEventMessageMain(EventMessage event) {
        super.onEventMessageMain(event);
        int type = event.getType();
        if (type == EventType.DEVICE_VAPOR_CALIBRATION_ING) {//开始校准
            show();
        } else if (type == EventType.DEVICE_VAPOR_CALIBRATION_SUCCESS) {//校准结束 成功
            dismiss();
            // The label is rebuilt from the base text each time, so repeated results replace the
            // tip instead of appending to it.
            mStartView.setText(getString(R.string.start_calibration) + getString(R.string.calibrationSuccessTip));
            Toaster.show(R.string.calibration_success);
        } else if (type == EventType.DEVICE_VAPOR_CALIBRATION_FAIL) {//校准结束 失败
            dismiss();
            mStartView.setText(getString(R.string.start_calibration) + getString(R.string.calibrationFailTip));
            Toaster.show(R.string.calibration_fail);
        }
    }
}
