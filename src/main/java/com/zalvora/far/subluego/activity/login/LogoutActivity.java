/*
 * Runs the account-deletion request. The user must tick an agreement box (the selected state of
 * the circle image) and may open the agreement text. Next is blocked until the box is ticked, then
 * shows a confirm dialog. Confirming sends a logoff request, and only a true reply clears the
 * local session and returns to the login screen.
 */
package com.zalvora.far.subluego.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.facebook.LoginWrapper;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.request.UserRequest;
import com.zalvora.far.subluego.utils.SPUtils.SPUtil;
import com.zalvora.far.subluego.widget.dialog.DefaultTwoBtnDialog;
import com.jaeger.library.StatusBarUtil;
import com.jpush.JHelper;
import com.evvotec.ActionBarHelper;
import com.evvotec.ActivityHelper;
import com.tools.ToastUtil;

/**
 * 注销账号页面
 */
public class LogoutActivity extends BaseActivity implements View.OnClickListener {
    ActionBarHelper mActionBarHelper;
    /**
     * Its selected state is the only record of whether the agreement was accepted.
     */
    ImageView mCircleImage;
    TextView mNextView;
    TextView mDealView;
    /**
     * Created on the first valid Next tap and reused afterwards.
     */
    DefaultTwoBtnDialog mDefaultTwoBtnDialog;

    public static void launch() {
        ActivityHelper.changeActivity(LogoutActivity.class);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout);
        StatusBarUtil.setLightMode(this);
        mActionBarHelper = new ActionBarHelper(this);
        mActionBarHelper.setWhiteStyle().setTitle(R.string.applyLogoutAccount);
        mCircleImage = findViewById(R.id.circle);
        // Starts unticked, so the user must tick it on every visit before continuing.
        mCircleImage.setSelected(false);
        mNextView = findViewById(R.id.next);
        mDealView = findViewById(R.id.deal);
        mCircleImage.setOnClickListener(this);
        mNextView.setOnClickListener(this);
        mDealView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.circle:
                clickCircle();
                break;
            case R.id.next:
                clickNext();
                break;
            case R.id.deal:
                clickDeal();
                break;
        }
    }

    /**
     * 点击查看注销协议
     */
    private void clickDeal() {
        LogoutDealActivity.launch();
    }

    /**
     * 点击选择框
     */
    private void clickCircle() {
        // Each tap flips the state, so two taps return it to unticked.
        mCircleImage.setSelected(!mCircleImage.isSelected());
    }

    /**
     * 点击下一步
     */
    private void clickNext() {
        // While unticked, a prompt is shown and no dialog or request is made.
        if (!mCircleImage.isSelected()) {
            ToastUtil.showToast(this, R.string.pleaseSelectLogoutDeal);
        } else {
            if (mDefaultTwoBtnDialog == null) {
                mDefaultTwoBtnDialog = new DefaultTwoBtnDialog(this);
            }
            mDefaultTwoBtnDialog.setTitle(getString(R.string.warmPrompt));
            mDefaultTwoBtnDialog.setContent(getString(R.string.sureLogout));
            mDefaultTwoBtnDialog.setCancel(getString(R.string.cancel)).setSubmit(getString(R.string.sure));
            // The listener is set again on every Next tap; the same anonymous behaviour is
            // installed each time.
            mDefaultTwoBtnDialog.setOnClickBtnListener(new DefaultTwoBtnDialog.OnClickBtnListener() {
                @Override
                public void onClickSubmit() {
                    new UserRequest().logoff(new OnModelCallBack<Boolean>() {
                        @Override
                        public void onResponse(Boolean o) {
                            // Only a true reply logs out; false leaves the user on this screen
                            // with nothing cleared.
                            if (o) {
                                LogoutActivity.this.logout();
                            }
                        }
                    });
                }

                @Override
                public void onClickCancel() {

                }
            });
            mDefaultTwoBtnDialog.show();

        }
    }


    /**
     * Order: push alias removed, social login signed out, token, userId and lastLoginTime blanked
     * in preferences, all tracked activities finished, then the login screen started.
     */
    private void logout() {
        JHelper.deleteAlias(this);
        LoginWrapper loginWrapper = new LoginWrapper();
        loginWrapper.logout();
        SPUtil.put(this, "token", "");
        SPUtil.put(this, "userId", "");
        SPUtil.put(this, "lastLoginTime", "");
        BaseApplication.getInstance().exitAllActivity();
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        // CLEAR_TOP clears any LoginActivity instance already in the task and the activities above
        // it before the fresh login screen is shown.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
