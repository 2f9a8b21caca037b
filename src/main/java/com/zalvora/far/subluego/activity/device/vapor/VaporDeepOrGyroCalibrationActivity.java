/*
 * Runs either a depth or a gyroscope calibration on a vapor-family device over Bluetooth, chosen
 * by the type passed to launch. onCreate maps deviceTypeId to a NodeType and a picture, and sets
 * the title and instruction text with the wait time for that type. Tapping start sends the
 * matching VaporCmd command. Progress then arrives as event-bus messages in onEventMessageMain,
 * which show or dismiss a non-cancelable progress dialog, while a delayed task dismisses it anyway
 * a little after the wait time in case no end event comes.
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

public class VaporDeepOrGyroCalibrationActivity extends EventBusActivity {
    /**
     * These are the values passed as type to launch; any other value gets no title or text change,
     * sends no command and keeps the default 15 s wait.
     */
    public static final int TYPE_DEEP = 1646;// 深度校准
    public static final int TYPE_GYROSCOPE = 1647;// 陀螺仪校准

    ImageView deviceImg;
    ActionBarHelper mActionBarHelper;
    TextView mContentView;
    TextView mStartView;
    DefaultRequestDialog mDefaultRequestDialog;
    /**
     * Seconds the device must stay still; this fills the instruction text and sets the fallback
     * dismiss delay.
     */
    int mTimeout = 15;//默认 15s
    String TAG = "DeepOrGyroCalibrationActivity";
    NodeType nodeType = NodeType.vapor;
    int mType;

    private String deviceTypeId;

    public static void launch(int type, String deviceTypeId) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("deviceTypeId", deviceTypeId);
        ActivityHelper.changeActivity(bundle, VaporDeepOrGyroCalibrationActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_deep_or_gyro_calibration);
        mDefaultRequestDialog = new DefaultRequestDialog(this);
        mDefaultRequestDialog.setContent(getString(R.string.calibrationing)).setCanceledOnTouchOutside(false);
        mDefaultRequestDialog.setCancelable(false);
        mType = getIntent().getExtras().getInt("type");
        deviceTypeId = getIntent().getStringExtra("deviceTypeId");
        // Only the exact ids "vaporP" and "titan" select vaporPro and Titan; anything else,
        // including a missing id, falls back to vapor.
        nodeType = Objects.equals(deviceTypeId, "vaporP") ? NodeType.vaporPro : Objects.equals(deviceTypeId, "titan") ? NodeType.Titan : NodeType.vapor;
        deviceImg = findViewById(R.id.device_img);
        // Only "vaporP" gets the pro picture; every other id, titan included, shows the vapor
        // picture.
        switch (deviceTypeId) {
            case "vaporP":
                deviceImg.setImageResource(R.mipmap.img_vapor_pro);
                break;
            default:
                deviceImg.setImageResource(R.mipmap.img_vapor);
                break;
        }
        mActionBarHelper = new ActionBarHelper(this);
        mContentView = findViewById(R.id.content);

        mStartView = findViewById(R.id.start);
        mStartView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickStart();
            }
        });
        if (mType == TYPE_DEEP) {
            mTimeout = 15;
            mActionBarHelper.setTitle(getString(R.string.deep_Calibration));
            mContentView.setText(String.format(getString(R.string.stationaryPlacement), mTimeout + ""));
        } else if (mType == TYPE_GYROSCOPE) {
            mTimeout = 120;
            mActionBarHelper.setTitle(getString(R.string.gyroscope_Calibration));
            mContentView.setText(String.format(getString(R.string.stationaryPlacement), mTimeout + ""));
        }

        mActionBarHelper.setBackground(R.color.white).setBackMenu(R.mipmap.back_image_view).setTitleColor(R.color.black_2a);
    }

    private void clickStart() {
        // Fast repeated taps are dropped, so the command is not sent twice.
        if (ClickFastUtil.isFastClick()) {
            return;
        }
        if (mType == TYPE_DEEP) {
            VaporCmd.setDeepCalibration(nodeType, BluetoothAppLayer.getInstance().app_getSendCharacteristic());
        } else if (mType == TYPE_GYROSCOPE) {
            VaporCmd.setGyroCalibration(nodeType, BluetoothAppLayer.getInstance().app_getSendCharacteristic());
        }
        // The fallback dismissal runs after the wait plus 2 s: 17 000 ms for depth (15 s) and 122
        // 000 ms for gyroscope (120 s). Each tap posts a new one on a fresh Handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, (mTimeout + 2) * 1000L);
    }

    private void show() {
        // Events can arrive while the screen is closing, and a dialog must not be shown on a
        // finishing or destroyed window, so they are ignored then.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        if (mDefaultRequestDialog != null) {
            mDefaultRequestDialog.show();
        }
    }

    /**
     * Also reached from the delayed task, which can run after the screen has closed; the guard and
     * the isShowing check make that call do nothing.
     */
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
            // The button text is rebuilt from the base label each time, so the success or fail tip
            // replaces the last one instead of piling up.
            mStartView.setText(getString(R.string.start_calibration) + getString(R.string.calibrationSuccessTip));
            Toaster.show(R.string.calibration_success);
        } else if (type == EventType.DEVICE_VAPOR_CALIBRATION_FAIL) {//校准结束 失败
            dismiss();
            mStartView.setText(getString(R.string.start_calibration) + getString(R.string.calibrationFailTip));
            Toaster.show(R.string.calibration_fail);
        }
    }


}
