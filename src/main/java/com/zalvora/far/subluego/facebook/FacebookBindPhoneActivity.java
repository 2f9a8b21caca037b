/*
 * Takes the Facebook id from the launch bundle and lets the user choose phone (type 1) or mail
 * (type 2). It asks for a code through sendAppLoginVerifyCode, whose reply arrives in
 * verifyHandler, and then sends the binding with addFacebookOpenid. On success it stores userId
 * and the login time, opens MainActivity and closes LoginActivity and itself. countryCode and
 * districtCode are read by both requests. They come from stored preferences, the country list
 * result or a COUNTRY_SELECT event.
 */
package com.zalvora.far.subluego.facebook;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvotec.ActivityHelper;
import com.evvotec.EventBusManager.EventBusActivity;
import com.evvotec.EventBusManager.EventMessage;
import com.evvotec.EventBusManager.EventType;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.country.SelectCountryListActivity;
import com.zalvora.far.subluego.activity.login.LoginActivity;
import com.zalvora.far.subluego.activity.main.MainActivity;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.bean.CountryCodeBean;
import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.network.HttpEventHandler;
import com.zalvora.far.subluego.network.netSupport.BaseData;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.request.ThirdPlatformRequest;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.utils.SPUtils.SPUtil;
import com.zalvora.far.subluego.utils.StringUtils.StringUtils;
import com.zalvora.far.subluego.utils.VerificationCountdownUtils.VerificationCountdownUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * First Facebook sign-in: the Facebook account is bound to a phone number or mail address checked
 * with a code (same form as the WeChat binding), which logs the user in.
 */
public class FacebookBindPhoneActivity extends EventBusActivity implements View.OnClickListener {
    private static final String EXTRA_FACEBOOK_ID = "facebookId";
    private String mFacebookId;
    /**
     * 1 is phone, 2 is mail; sent as "type" in both requests and selects which field is read.
     */
    private int type = 1;
    /**
     * Defaults used while no country code is stored or chosen.
     */
    private int countryCode = 86;
    private String districtCode = "CN";
    private EditText phoneEt, mailEt, verificationCodeEt;
    private TextView getVerificationCodeTv, countryCodeTv, phoneTv, mailTv;

    /**
     * Static, so any screen can start the binding with only the id; ActivityHelper starts the
     * activity with the bundle.
     */
    public static void launch(String facebookId) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_FACEBOOK_ID, facebookId);
        ActivityHelper.changeActivity(bundle, FacebookBindPhoneActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the WeChat binding layout, so the view ids are those of that form.
        setContentView(R.layout.activity_weixin_bind_phone);
        mFacebookId = getIntent().getStringExtra(EXTRA_FACEBOOK_ID);
        phoneEt = findViewById(R.id.phone_edit);
        mailEt = findViewById(R.id.mail_edit);
        verificationCodeEt = findViewById(R.id.verification_code_et);
        getVerificationCodeTv = findViewById(R.id.get_verification_code);
        countryCodeTv = findViewById(R.id.tv_countryCode);
        phoneTv = findViewById(R.id.phone_tv);
        mailTv = findViewById(R.id.mail_tv);
        for (int id : new int[]{R.id.cancle_layout, R.id.get_verification_code, R.id.login_btn, R.id.phone_tv,
                R.id.mail_tv, R.id.select_country_layout}) {
            findViewById(id).setOnClickListener(this);
        }
        // The stored value must be numeric text, as parseInt reads it; the stored district is used
        // only when a code is present.
        String storedCode = (String) SPUtil.get(this, "countryCode", "");
        if (StringUtils.isNotBlank(storedCode)) {
            countryCode = Integer.parseInt(storedCode);
            districtCode = (String) SPUtil.get(this, "districtCode", "CN");
        }
        // Pre-fills the last stored telephone.
        phoneEt.setText((String) SPUtil.get(this, "telephone", ""));
        countryCodeTv.setText(String.valueOf(countryCode));
        // Opens in phone mode.
        switchType(1);
    }

    /**
     * Shows only the chosen input with its underline, and disables the active tab so tapping it
     * again does nothing.
     */
    private void switchType(int newType) {
        type = newType;
        findViewById(R.id.phone_layout).setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.phone_down_line_view).setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.mail_layout).setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        findViewById(R.id.mail_down_line_view).setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        phoneTv.setEnabled(type != 1);
        mailTv.setEnabled(type != 2);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancle_layout) {
            finish();
        } else if (id == R.id.phone_tv) {
            switchType(1);
        } else if (id == R.id.mail_tv) {
            switchType(2);
        } else if (id == R.id.select_country_layout) {
            // Request code 1 is the one onActivityResult checks.
            startActivityForResult(new Intent(this, SelectCountryListActivity.class), 1);
        } else if (id == R.id.get_verification_code && checkAccount()) {
            Map<String, Object> params = new HashMap<>();
            // The field of the unused mode is sent as an empty string.
            params.put("telephone", type == 1 ? phoneEt.getText().toString() : "");
            params.put("countryCode", countryCode);
            params.put("type", type);
            params.put("mail", type == 2 ? mailEt.getText().toString() : "");
            HttpConnectionManager.getManager().sendAppLoginVerifyCode(params, verifyHandler);
        } else if (id == R.id.login_btn && checkAccount()) {
            if (StringUtils.isBlank(verificationCodeEt.getText().toString())) {
                ToastUtil.showToast(this, R.string.edit_securityCode);
            } else if (!BaseApplication.isNetworkConnected(this)) {
                ToastUtil.showToast(this, R.string.connection_net_not_exist);
            } else {
                bind();
            }
        }
    }

    /**
     * Only checks that the visible field is not blank; the number or address format is not
     * checked.
     */
    private boolean checkAccount() {
        if (StringUtils.isBlank((type == 1 ? phoneEt : mailEt).getText().toString())) {
            ToastUtil.showToast(this, type == 1 ? R.string.edit_photoNumber : R.string.edit_mail);
            return false;
        }
        return true;
    }

    /**
     * Created on the main thread during construction, so replies are handled there and may touch
     * views.
     */
    private final Handler verifyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any result other than NET_CONNECTION_SUCCESS is shown as a timeout.
            Map<String, Object> map = msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS ? (Map<String, Object>) msg.obj : null;
            if (map == null) {
                ToastUtil.showToast(FacebookBindPhoneActivity.this, R.string.request_timeout);
            } else if ("200".equals(map.get("msgCode"))) {
                // The countdown starts only after the server accepts the request.
                new VerificationCountdownUtil(getVerificationCodeTv).start();
                ToastUtil.showToast(FacebookBindPhoneActivity.this, R.string.Send_Successfully);
            } else {
                ToastUtil.showToast(FacebookBindPhoneActivity.this, R.string.verification_get_wrong);
            }
        }
    };

    private void bind() {
        // districtCode is sent only for phone binding; for mail it is "".
        new ThirdPlatformRequest().addFacebookOpenid(mFacebookId, type, verificationCodeEt.getText().toString(),
                type == 1 ? phoneEt.getText().toString() : "", type == 2 ? mailEt.getText().toString() : "",
                countryCode, type == 1 ? districtCode : "", new OnModelCallBack<String>() {
                    @Override
                    public void onResponse(String userId) {
                        ToastUtil.showToast(FacebookBindPhoneActivity.this, R.string.Login_Successfully);
                        SPUtil.put(FacebookBindPhoneActivity.this, "userId", userId);
                        SPUtil.put(FacebookBindPhoneActivity.this, "lastLoginTime",
                                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                        // The login screen is closed too, so Back from the main screen does not
                        // return to it.
                        MainActivity.launch(2);
                        BaseApplication.getInstance().finishActivity(LoginActivity.class);
                        finish();
                    }

                    @Override
                    public void onDateError(BaseData data) {
                        ToastUtil.showToast(FacebookBindPhoneActivity.this, R.string.Login_Failed);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the user leaves the country list without choosing.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            setCountry((CountryCodeBean) data.getSerializableExtra("countryCodeBean"));
        }
    }

    @Override
    public void onEventMessageMain(EventMessage message) {
        super.onEventMessageMain(message);
        // A country chosen through the event bus updates the same state as the activity result.
        if (message.getType() == EventType.COUNTRY_SELECT) {
            setCountry((CountryCodeBean) message.getData());
        }
    }

    private void setCountry(CountryCodeBean bean) {
        // A null bean or empty code leaves the current country unchanged.
        if (bean != null && !TextUtils.isEmpty(bean.getCode())) {
            countryCode = Integer.parseInt(bean.getCode());
            districtCode = bean.getDistrictCode();
            countryCodeTv.setText(String.valueOf(countryCode));
        }
    }
}
