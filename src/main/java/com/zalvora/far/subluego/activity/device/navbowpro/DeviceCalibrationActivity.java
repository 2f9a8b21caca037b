/*
 * Runs a two-step device calibration screen and reports its outcome. Next swaps the instruction
 * panel for the start panel. Start greys out its button and calls reWriteStart, which asks
 * AFactory.startUseDeviceActivity to begin. Progress comes back as "deviceFinish" broadcasts
 * carrying a "result" extra. "loading" moves the bar to 50 directly, while success, fail and
 * timeout are posted to calibrationhandler as message codes 1, 2 and 3, which update the views and
 * show a PromptDialog. The receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.zalvora.far.subluego.activity.device.navbowpro;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.colordialog.PromptDialog;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.callback.AFactory;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.zalvora.far.subluego.widget.RoundedRectProgressBar;
import com.gyf.immersionbar.ImmersionBar;

public class DeviceCalibrationActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout back_layout;
    private Button next_step_bt;
    private View line_view;
    private TextView device_jiaozhun_step;
    private LinearLayout jiaozhun_step_1;
    private LinearLayout jiaozhun_step_2;
    private Button start_bt;
    private Button finish_bt;
    private RoundedRectProgressBar progressBar;
    private TextView now_calibration_tv;
    /**
     * Kept as a field so onDestroy unregisters the same instance that registerBroadcast
     * registered.
     */
    MyReceiver receiver;
    /**
     * Holds the latest "result" extra from a deviceFinish broadcast.
     */
    String result;
    /**
     * Holds the success or failure dialog created by the handler.
     */
    PromptDialog promptDialog = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏透明及状态栏字体颜色为深色
        ImmersionBar.with(this).transparentBar().init();
        StatusBarUtil.StatusBarLightMode(this);
        // The layout is set through this overridable hook before initView, because every
        // findViewById lookup there depends on it.
        reWriteOnCreate();
        BaseApplication.getInstance().addActivity(this);
        //注册广播
        registerBroadcast();
        initView();
    }

    /**
     * Public and non-final, so a subclass can supply a different layout, provided it keeps the
     * view ids that initView looks up.
     */
    public void reWriteOnCreate(){
        setContentView(R.layout.activity_device_calibration);
    }



    /**
     * Looks up the views and routes clicks from the back, next, start and finish controls to this
     * activity's onClick.
     */
    private void initView() {
        back_layout=(LinearLayout)findViewById(R.id.back_layout);
        back_layout.setOnClickListener(this);
        next_step_bt=(Button)findViewById(R.id.next_step_bt);
        next_step_bt.setOnClickListener(this);
        line_view=findViewById(R.id.line_view);
        device_jiaozhun_step=(TextView)findViewById(R.id.device_jiaozhun_step);
        jiaozhun_step_1=(LinearLayout)findViewById(R.id.jiaozhun_step_1);
        jiaozhun_step_2=(LinearLayout)findViewById(R.id.jiaozhun_step_2);
        start_bt=(Button)findViewById(R.id.start_bt);
        start_bt.setOnClickListener(this);
        finish_bt=(Button)findViewById(R.id.finish_bt);
        finish_bt.setOnClickListener(this);

        progressBar=(RoundedRectProgressBar)findViewById(R.id.progressbar);
        now_calibration_tv=(TextView)findViewById(R.id.now_calibration_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_layout:
                finish();
                break;
            // Moves from step one to step two: changes the step title, hides the divider and the
            // first panel, and shows the panel holding the start button.
            case R.id.next_step_bt:
                device_jiaozhun_step.setText(getResources().getString(R.string.device_Calibration_2));
                line_view.setVisibility(View.GONE);
                jiaozhun_step_1.setVisibility(View.GONE);
                jiaozhun_step_2.setVisibility(View.VISIBLE);
                break;
            case R.id.start_bt:
                progressBar.setVisibility(View.VISIBLE);
                now_calibration_tv.setVisibility(View.VISIBLE);

                start_bt.setBackgroundResource(R.drawable.calibration_btn_gray_shape);
                start_bt.setText(getResources().getString(R.string.Calibration_device_being));
                // Making the button unclickable stops calibration being started twice; a success
                // or failure result later hides it in favour of the finish button.
                start_bt.setClickable(false);
                reWriteStart();
                break;
            case R.id.finish_bt:
                finish();
                break;
        }
    }

    /**
     * Public so a subclass can start a different device action; here it only fires the AFactory
     * callback.
     */
    public void reWriteStart(){
        AFactory.startUseDeviceActivity.callback();
    }

    /**
     * Created with the no-argument constructor while the activity is constructed, so it is bound
     * to the Looper of the creating thread; the receiver posts results to it.
     */
    Handler calibrationhandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Code 1 (success): the bar is filled to 100, the status turns into the success text,
            // and the start button is replaced by finish.
            if(msg.what==1) {//校准成功

                progressBar.setProgress(100);
                now_calibration_tv.setVisibility(View.VISIBLE);
                now_calibration_tv.setText(getResources().getString(R.string.calibration_success));
                now_calibration_tv.setTextColor(getResources().getColor(R.color.select_text_color));
                start_bt.setVisibility(View.GONE);
                finish_bt.setVisibility(View.VISIBLE);
                promptDialog= new PromptDialog(DeviceCalibrationActivity.this);
                promptDialog.setDialogType(PromptDialog.DIALOG_TYPE_SUCCESS) .setAnimationEnable(true)
                        .setTitleText(getResources().getString(R.string.prompt))
                        .setContentText(getResources().getString(R.string.calibration_success))
                        .setPositiveListener(getResources().getString(R.string.ok), new PromptDialog.OnPositiveListener() {
                            @Override
                            public void onClick(PromptDialog dialog) {
                                dialog.dismiss();
                               finish();
                            }
                        }).show();
                // The dialog cannot be cancelled by Back or an outside touch, so its OK button,
                // which also finishes the activity, is the only way out.
                promptDialog.setCancelable(false);
                promptDialog.setCanceledOnTouchOutside(false);
            }else if(msg.what==2){
                now_calibration_tv.setVisibility(View.VISIBLE);
                now_calibration_tv.setText(getResources().getString(R.string.calibration_fail));
                now_calibration_tv.setTextColor(getResources().getColor(R.color.app_color_red));

                start_bt.setVisibility(View.GONE);
                finish_bt.setVisibility(View.VISIBLE);

                promptDialog= new PromptDialog(DeviceCalibrationActivity.this);
                promptDialog.setDialogType(PromptDialog.DIALOG_TYPE_WRONG) .setAnimationEnable(true)
                        .setTitleText(getResources().getString(R.string.prompt))
                        .setContentText(getResources().getString(R.string.Calibration_fail))
                        .setPositiveListener(getResources().getString(R.string.ok), new PromptDialog.OnPositiveListener() {
                            @Override
                            public void onClick(PromptDialog dialog) {
                                dialog.dismiss();
                                finish();
                            }
                        }).show();
            }else if(msg.what==3){//校准超时
                // Code 3 (timeout) changes no views; it only shows a dialog whose OK stops the
                // device action and then closes the screen.
                PromptDialog promptDialog=new PromptDialog(DeviceCalibrationActivity.this);
                promptDialog.setDialogType(PromptDialog.DIALOG_TYPE_WRONG) .setAnimationEnable(true)
                        .setTitleText(getResources().getString(R.string.prompt))
                        .setContentText(getResources().getString(R.string.Calibration_timeout))
                        .setPositiveListener(getResources().getString(R.string.ok), new PromptDialog.OnPositiveListener() {
                            @Override
                            public void onClick(PromptDialog dialog) {
                                dialog.dismiss();
                                // Stop runs before finish, so the device callback is switched off
                                // whenever the user leaves through the timeout dialog.
                                reWriteStop();
                                finish();
                            }
                        }).show();
            }
        }
    };

    /**
     * Listens only for the "deviceFinish" action.
     */
    private void registerBroadcast(){
        receiver=new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("deviceFinish");
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps do
        // not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }else {
            registerReceiver(receiver, filter);
        }
    }
    /**
     * The counterpart to reWriteStart; here it only calls the AFactory callbackOff, and the
     * timeout path is what invokes it.
     */
    public void reWriteStop(){
        AFactory. startUseDeviceActivity.callbackOff();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is always registered in onCreate, so it is registered by the time this
        // runs.
        unregisterReceiver(receiver);
    }

    /**
     * Maps each broadcast result to a UI change; any result string other than the four handled
     * here is ignored.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("deviceFinish")) {
                result=intent.getStringExtra("result");
                // "loading" updates the bar directly to the halfway value; it is not routed
                // through the handler.
                if(result.equals("loading")){
                    progressBar.setProgress(50);
                }else if(result.equals("success")){
                    // Each result gets a fresh Message whose what code selects the handler branch:
                    // success is 1, fail is 2 and timeout is 3.
                    Message msg=new Message();
                    msg.what=1;
                    calibrationhandler.sendMessage(msg);
                }else if(result.equals("fail")){
                    Message msg=new Message();
                    msg.what=2;
                    calibrationhandler.sendMessage(msg);
                }else if(result.equals("timeout")){//进入校准模式超时
                    Message msg=new Message();
                    msg.what=3;
                    calibrationhandler.sendMessage(msg);

                }
            }
        }
    }
}
