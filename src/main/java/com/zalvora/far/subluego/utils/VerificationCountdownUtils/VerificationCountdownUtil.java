/*
 * Runs a 60-second countdown on a TextView that serves as a resend button, rescheduling one
 * Handler message each second. The constructor disables the button and start posts the first
 * message. Each handled message decrements tickSec and either shows it or, once it drops below
 * zero, re-enables the button through onFinish. cancel and reset remove the pending message, which
 * stops the loop.
 */
package com.zalvora.far.subluego.utils.VerificationCountdownUtils;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.zalvora.far.subluego.R;

public class VerificationCountdownUtil {

    private TextView getVerifyCodeButton;
    private final int MSG = 1;
    private static final int SECS_IN_FUTURE = 60;
    private int tickSec = SECS_IN_FUTURE;
    private int delay = 1000;
    public VerificationCountdownUtil(TextView getVerifyCodeButton){
        this.getVerifyCodeButton = getVerifyCodeButton;
        this.getVerifyCodeButton.setEnabled(false);
    }


    public VerificationCountdownUtil start() {

        // The first message is handled at once, so the label first reads 59S and then counts down
        // to 0S. onFinish runs on the next tick, about 60 s after start.
        mHandler.sendMessage(mHandler.obtainMessage(MSG));
        return this;
    }

    public void onTick(int millisUntilFinished) {
        getVerifyCodeButton.setText(tickSec + "S");

    }
    public void onFinish() {
        getVerifyCodeButton.setText(R.string.re_send);
        getVerifyCodeButton.setEnabled(true);

    }


    public  void cancel(){
        mHandler.removeMessages(MSG);
    }

    /**
     * Unlike cancel, this sets tickSec back to 60 so a later start runs the full countdown again.
     * The button changes go through post, so they run on the view's thread.
     */
    public void reset(){
        mHandler.removeMessages(MSG);
        tickSec = SECS_IN_FUTURE;
        getVerifyCodeButton.post(new Runnable() {

            @Override
            public void run() {
                getVerifyCodeButton.setEnabled(true);
                getVerifyCodeButton.setText(R.string.send_verification_code);

            }
        });


    }
    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * creates this object, and that thread must have one.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (VerificationCountdownUtil.this) {
                tickSec--;
                if (tickSec >= 0) { // 时间已经到了吗？
                    onTick(tickSec);
                    // 没有继续发送消息
                    sendMessageDelayed(obtainMessage(MSG), delay);
                } else {
                    onFinish();
                }
            }
        }
    };


}
