/*
 * Links a Weixin account to a phone number or mail address. The account is identified by the
 * "openid" and "access" extras of the launching Intent. onCreate wires the views, then fetches the
 * Weixin nickname on a background thread and posts it to handler for the greeting. The user picks
 * the phone tab (type 1) or the mail tab (type 2). Get-code checks the field, confirms in a dialog
 * and calls sendAppLoginVerifyCode, whose reply reaches verifyHandler. The login button checks the
 * fields and calls bindWeixin, whose reply reaches bindweixinHandler. Both requests read the
 * fields telephone, mailBox, countryCode, districtCode and type, which clicks set, and SPUtil
 * keeps the last phone, codes and mail for the next visit.
 */
package com.zalvora.far.subluego.activity.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.country.SelectCountryListActivity;
import com.zalvora.far.subluego.activity.main.MainActivity;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.bean.CountryCodeBean;
import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.network.HttpEventHandler;
import com.zalvora.far.subluego.utils.CheckPhoneMailUtils.CheckPhoneMailUtil;
import com.zalvora.far.subluego.utils.GetCountryCodeUtil.GetCountryCodeUtil;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.utils.SPUtils.SPUtil;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.zalvora.far.subluego.utils.StringUtils.StringUtils;
import com.zalvora.far.subluego.utils.VerificationCountdownUtils.VerificationCountdownUtil;
import com.evvotec.EventBusManager.EventBusActivity;
import com.evvotec.EventBusManager.EventMessage;
import com.evvotec.EventBusManager.EventType;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *   微信绑定手机号
 */

public class WeixinBindPhoneActivity extends EventBusActivity implements View.OnClickListener{

    String TAG = "WeixinBindPhoneActivity";
    private View phoneDownLine;
    private View mailDownLine;
    private TextView phoneTv;
    private TextView mailTv;
    private LinearLayout phoneLayout;
    private LinearLayout mailLayout;
    private EditText phoneEt;
    private EditText mailEt;
    private EditText verificationCodeEt;
    private RelativeLayout input_code_layout;
    private Button loginBtn;
    private TextView getVerificationCodeTv;
    private VerificationCountdownUtil timer;
    /**
     * Chooses which identifier both requests carry and which checks run; only the phone_tv and
     * mail_tv tab clicks change it after construction.
     */
    private int type = 1;//1 Phone 2 mailBox
    private String telephone = "";
    private String mailBox = "";
    private LinearLayout cancle_layout;
    private LinearLayout selectCountryLayout;
    private TextView countryCodeTv;
    private TextView nicknametv;

    /**
     * Dialling code sent as an integer with both requests; it comes from saved preferences, the
     * default of 86, or the country picker.
     */
    int countryCode;
    /**
     * Kept in step with countryCode; it is cleared when binding by mail and refilled by
     * getDistrictCode when binding by phone.
     */
    private String districtCode = "";
    private String country;
    private String msgInfo;
    private String msgCode;
    private String access;
    private String openID;
    private String model;
    private BaseApplication baseApplication;
    private String nickname;
    private long aLong;
    private String lastLoginTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.activity_weixin_bind_phone);
        baseApplication = new BaseApplication();
        openID = getIntent().getStringExtra("openid");
        access = getIntent().getStringExtra("access");
        initView();

        getUserInfo(access,openID);
    }

        /**
         * Created in a field initializer while the activity is built on the main thread, so it
         * runs there; message 0 is posted by getUserInfo's callback after nickname is set, so the
         * TextView is touched only from this thread.
         */
        Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 0){
                nicknametv.setText("Hi,"+nickname);
            }
        }
    };

    /**
     * Sends a GET to the Weixin sns/userinfo endpoint with the token and openid as query
     * parameters; OkHttp's enqueue runs the callback off the main thread. A network failure is
     * only logged, and a reply without a "nickname" key throws JSONException, so in both cases the
     * greeting text is left unchanged.
     */
    private void getUserInfo(String access,String openid){

        String url="https://api.weixin.qq.com/sns/userinfo?" +
                "access_token="+access+"&openid="+openid;
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure2", call.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept in a local and reused for both
                // logging and parsing.
                String reponse = response.body().string();
                Log.e("userinfo", "获取用户信息：" + reponse);
                try {
                    JSONObject json = new JSONObject(reponse);
                    nickname = json.getString("nickname");
                    Log.e("userinfo","微信name==="+ nickname);
                    handler.sendEmptyMessage(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Looks up every view and attaches click listeners; it then prefills the phone form, because
     * the screen always opens on the phone tab.
     */
    private void initView(){
        nicknametv = (TextView) findViewById(R.id.nicknametv);
        cancle_layout = (LinearLayout)findViewById(R.id.cancle_layout);
        cancle_layout.setOnClickListener(this);
        phoneTv = (TextView)findViewById(R.id.phone_tv);
        mailTv = (TextView)findViewById(R.id.mail_tv);
        phoneDownLine = findViewById(R.id.phone_down_line_view);
        mailDownLine = findViewById(R.id.mail_down_line_view);
        phoneLayout = (LinearLayout)findViewById(R.id.phone_layout);
        mailLayout = (LinearLayout)findViewById(R.id.mail_layout);
        phoneEt = (EditText)findViewById(R.id.phone_edit);
        mailEt = (EditText)findViewById(R.id.mail_edit);
        verificationCodeEt = (EditText)findViewById(R.id.verification_code_et);
        input_code_layout = (RelativeLayout)findViewById(R.id.input_code_layout);

        // A tap anywhere in the code row focuses the code field and raises the keyboard, not only
        // a tap on the field itself.
        input_code_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSoftInputFromWindow(WeixinBindPhoneActivity.this, verificationCodeEt);
            }
        });

        loginBtn = (Button)findViewById(R.id.login_btn);
        getVerificationCodeTv = (TextView)findViewById(R.id.get_verification_code);
        selectCountryLayout = (LinearLayout)findViewById(R.id.select_country_layout);
        countryCodeTv = (TextView)findViewById(R.id.tv_countryCode);
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        String country = locale.getCountry();
        Log.e("Login", "--getLanguage:"+language+"--getCountry:"+country);
        selectCountryLayout.setOnClickListener(this);

        getVerificationCodeTv.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        phoneTv.setOnClickListener(this);
        // The enabled state marks the tab the user can switch to; the selected tab is disabled,
        // and phone is selected at start.
        phoneTv.setEnabled(false);
        mailTv.setOnClickListener(this);

        // This holds on every call, because type starts at 1 and initView runs only from onCreate,
        // before any click can change it.
        if(type == 1){
            // The saved number and code are restored only when both are present; otherwise the
            // screen falls back to the default code.
            if (StringUtils.isNotBlank((String)SPUtil.get(getApplicationContext(), "telephone", ""))
                    && StringUtils.isNotBlank((String)SPUtil.get(getApplicationContext(), "countryCode", ""))){
                phoneEt.setText((String)SPUtil.get(getApplicationContext(), "telephone", ""));
                // The code is stored as a string and parsed back, for example a saved "44" becomes
                // 44 and is shown as "44".
                countryCode = Integer.valueOf(String.valueOf(SPUtil.get(getApplicationContext(), "countryCode", "")));
                countryCodeTv.setText(String.valueOf(countryCode));
                districtCode = (String)SPUtil.get(getApplicationContext(), "districtCode", "");
                Log.i(TAG, "initView: countryCode -- " + countryCode + " -- districtCode -- " + districtCode);
            }else {
                country = GetCountryCodeUtil.getCountryZipCode(getApplicationContext());
                Log.e("country", "=======" + country);

                // Either branch sets countryCode 86 and districtCode "CN", so the default is the
                // same whatever getCountryZipCode returns.
                if(country.equals("cn")){
                    countryCode = 86;
                    districtCode = "CN";
                    countryCodeTv.setText(String.valueOf(86));
                }else {
                    countryCode = 86;
                    districtCode = "CN";
                    countryCodeTv.setText(String.valueOf(86));
                }
                // Saves the defaults so that getDistrictCode can later read districtCode back from
                // preferences.
                SPUtil.put(getApplicationContext(),"countryCode",String.valueOf(countryCode));
                SPUtil.put(getApplicationContext(),"districtCode",districtCode);
            }
        }
    }

    /**
     * Fills districtCode by a fallback chain: the current field first, then the saved
     * "districtCode" preference, then "CN". The login branch calls it only in phone mode.
     */
    public void getDistrictCode() {

        if (TextUtils.isEmpty(districtCode)){
            districtCode = (String)SPUtil.get(getApplicationContext(), "districtCode", "");
        }
        if (TextUtils.isEmpty(districtCode)){
            districtCode = "CN";
        }
    }

    /**
     * 弹出键盘
     */
    public static void showSoftInputFromWindow(Activity activity,
                                               EditText editText) {
        // showSoftInput acts on the focused view, so the field is made focusable, including in
        // touch mode, and given focus first.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cancle_layout:
                finish();
                break;

            case R.id.get_verification_code:
                if(type == 1){
                    if (StringUtils.isBlank(phoneEt.getText().toString())){
                        ToastUtil.showToast(WeixinBindPhoneActivity.this, R.string.edit_photoNumber);
                        return;
                    }
                    // The mobile-number format check applies only to code 86; for any other code,
                    // a number that is not blank is enough.
                    if (countryCode == 86){
                        if (!CheckPhoneMailUtil.isMobileNO(phoneEt.getText().toString())){
                            ToastUtil.showToast(WeixinBindPhoneActivity.this, R.string.checkPhone);
                            return;
                        }
                    }
                    // Only one of telephone and mailBox is set and the other is cleared, so the
                    // request carries just the active identifier.
                    telephone = phoneEt.getText().toString();
                    mailBox = "";
                    openPhoneDialog();
                }else{
                    if (StringUtils.isBlank(mailEt.getText().toString())){
                        ToastUtil.showToast(WeixinBindPhoneActivity.this, R.string.edit_mail);
                        return;
                    }
                    if (!CheckPhoneMailUtil.isMailBox(mailEt.getText().toString())){
                        ToastUtil.showToast(WeixinBindPhoneActivity.this, R.string.checkEmail);
                        return;
                    }
                    mailBox = mailEt.getText().toString();
                    telephone = "";
                    openMailDialog();
                }
                break;
            // The fields are copied from the inputs before the checks below run; mail mode also
            // clears districtCode.
            case R.id.login_btn:
                if (type == 1){
                    telephone = phoneEt.getText().toString();
                    mailBox = "";
                    getDistrictCode();
                }else if(type == 2){
                    mailBox = mailEt.getText().toString();
                    telephone = "";
                    districtCode = "";
                }
                // The checks run in order: identifier, then verification code, then network; the
                // first one that fails shows its toast and stops.
                if(type == 1 && StringUtils.isBlank(phoneEt.getText().toString())){
                    ToastUtil.showToast(WeixinBindPhoneActivity.this, R.string.edit_photoNumber);
                    return;
                }
                if(type == 2 && StringUtils.isBlank(mailEt.getText().toString())){
                    ToastUtil.showToast(WeixinBindPhoneActivity.this, R.string.edit_mail);
                    return;
                }

                if(StringUtils.isBlank(verificationCodeEt.getText().toString())){
                    ToastUtil.showToast(WeixinBindPhoneActivity.this, R.string.edit_securityCode);
                    return;
                }
                if (!BaseApplication.isNetworkConnected(this)) {
                    ToastUtil.showToast(WeixinBindPhoneActivity.this, R.string.connection_net_not_exist);
                    return;
                } else {
                    bindWeixin();
                }

                break;
            // Shows the phone form and underline, disables this tab and sets type 1; the phone
            // text typed earlier stays in the field.
            case R.id.phone_tv:
                phoneDownLine.setVisibility(View.VISIBLE);
                mailDownLine.setVisibility(View.GONE);
                phoneLayout.setVisibility(View.VISIBLE);
                mailLayout.setVisibility(View.GONE);
                phoneTv.setEnabled(false);
                mailTv.setEnabled(true);
                type = 1;
                break;
            case R.id.mail_tv:
                // Prefills the mail field from the last address that received a code successfully,
                // when one is saved.
                if (StringUtils.isNotBlank((String)SPUtil.get(getApplicationContext(), "mail", ""))){
                    mailEt.setText((String)SPUtil.get(getApplicationContext(), "mail", ""));
                }
                phoneDownLine.setVisibility(View.GONE);
                mailDownLine.setVisibility(View.VISIBLE);
                phoneLayout.setVisibility(View.GONE);
                mailLayout.setVisibility(View.VISIBLE);
                mailTv.setEnabled(false);
                phoneTv.setEnabled(true);
                type = 2;
                break;

            case R.id.select_country_layout:
                Intent intent = new Intent(WeixinBindPhoneActivity.this,
                        SelectCountryListActivity.class);
                // Passes the current selection to the picker; its answer can come back through
                // onActivityResult with request code 1 or as a COUNTRY_SELECT event.
                intent.putExtra("code",countryCode);
                intent.putExtra("districtCode",districtCode);
                startActivityForResult(intent, 1);
                break;

        }
    }

    /**
     * The message joins "+", the code and the number with no separator, for example code 86 and
     * "12345" give "+8612345".
     */
    private void openPhoneDialog() {
        new AlertDialog.Builder(WeixinBindPhoneActivity.this)
                .setTitle(R.string.confirmPhoneNumber)
                .setMessage(getResources().getString(R.string.phoneNumberTint) + "+"
                        + countryCode + telephone)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // When the entry is exactly "10000000000", the produce_str toast is shown
                        // and no code request is sent.
                        if(telephone.equals("10000000000")){
                            ToastUtil.showToast(WeixinBindPhoneActivity.this, R.string.produce_str);
                        }else {
                            sendAppLoginVerifyCode();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();

    }

    private void openMailDialog() {
        new AlertDialog.Builder(WeixinBindPhoneActivity.this)
                .setTitle(R.string.confirmMail)
                .setMessage(getResources().getString(R.string.sendEmailTint) + mailBox)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendAppLoginVerifyCode();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();

    }



    /**
     * Both "telephone" and "mail" keys are always sent, and one of them is empty, as set by
     * onClick. The progress dialog shown here is dismissed in verifyHandler.
     */
    private void sendAppLoginVerifyCode(){

        Map<String,Object> params = new HashMap<>();
        params.put("telephone",telephone);
        params.put("countryCode",countryCode);
        params.put("type", type);
        params.put("mail", mailBox);
        Log.e("params",params + "");
        showProgressDialog(getResources().getString(R.string.loading));
        HttpConnectionManager.getManager().sendAppLoginVerifyCode(params,verifyHandler);
    }

    /**
     * Dismisses the progress dialog first, whatever the outcome. Only msgCode "200" starts the
     * resend countdown and saves the identifier. "300013" maps to the verification_out_number
     * toast, and any other code maps to verification_get_wrong.
     */
    Handler verifyHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideProgressDialog();
            if(msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS){
                Map<String,Object> map = (Map<String, Object>) msg.obj;
                msgInfo = (String) map.get("msgInfo");
                msgCode = (String) map.get("msgCode");
                if (msgCode.equals("200")){
                    // A new countdown is created for each successful send and drives the get-code
                    // TextView.
                    timer = new VerificationCountdownUtil(getVerificationCodeTv);
                    timer.start();
                    if (type == 1){
                        // The identifier is saved only after the server accepts it, so a later
                        // launch prefills the last number that actually received a code.
                        SPUtil.put(getApplicationContext(), "telephone", phoneEt.getText().toString());
                        SPUtil.put(getApplicationContext(), "countryCode", String.valueOf(countryCode));
                        SPUtil.put(getApplicationContext(), "districtCode", districtCode);
                    }else {
                        SPUtil.put(getApplicationContext(), "mail", mailEt.getText().toString());
                    }
                    ToastUtil.showToast(WeixinBindPhoneActivity.this, R.string.Send_Successfully);
                }else if (msgCode.equals("300013")){
                    ToastUtil.showToast(WeixinBindPhoneActivity.this, R.string.verification_out_number);
                } else {
                    ToastUtil.showToast(WeixinBindPhoneActivity.this, R.string.verification_get_wrong);
                }
            }else{
                // Any what other than success, for example a network error reported by
                // HttpConnectionManager, shows the timeout toast.
                ToastUtil.showToast(WeixinBindPhoneActivity.this, R.string.request_timeout);
            }
        }
    };

    /**
     * Sends the openid together with the active identifier, the typed code and the type. In phone
     * mode, districtCode has just been filled by getDistrictCode.
     */
    private void bindWeixin(){

        Map<String,Object> params = new HashMap<>();
        params.put("weixinOpenid",openID);
        params.put("telephone",telephone);
        params.put("verifyCode",verificationCodeEt.getText().toString());
        params.put("countryCode",countryCode);
        params.put("type", type);
        params.put("mail", mailBox);
        // the verification code is left out of the log
        Log.i(TAG, "weixinlogin: telephone=" + telephone + ", countryCode=" + countryCode
                + ", type=" + type + ", mail=" + mailBox);
        HttpConnectionManager.getManager().weixinLoginBindPhone(params,bindweixinHandler);
    }

    /**
     * On msgCode "200", saves the returned model as "userId" and the local time as "lastLoginTime"
     * in "yyyy-MM-dd HH:mm:ss" form, then opens MainActivity with Flags "0" and finishes this
     * screen.
     */
    Handler bindweixinHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideProgressDialog();
            if(msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS){
                Map<String,Object> map = (Map<String, Object>) msg.obj;
                msgInfo = (String) map.get("msgInfo");
                msgCode = (String) map.get("msgCode");
                model = (String) map.get("model");
                // An empty msgCode and any code other than "200" both end in the Login_Failed
                // toast.
                if (!msgCode.equals("")) {
                    if (msgCode.equals("200")) {
                        ToastUtil.showToast(WeixinBindPhoneActivity.this, R.string.Login_Successfully);
                        SPUtil.put(getApplicationContext(), "userId", model);
                        SPUtil.put(getApplicationContext(), "lastLoginTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
                        Intent intent = new Intent(WeixinBindPhoneActivity.this, MainActivity.class);
                        intent.putExtra("Flags", "0");
                        startActivity(intent);
                        finish();
                    } else {
                        ToastUtil.showToast(WeixinBindPhoneActivity.this, R.string.Login_Failed);
                    }
                }else{
                    ToastUtil.showToast(WeixinBindPhoneActivity.this, R.string.Login_Failed);
                }
            }else {
                ToastUtil.showToast(WeixinBindPhoneActivity.this, R.string.request_timeout);
            }

        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 matches the picker started in onClick. The bean's code string is parsed,
        // so "44" gives countryCode 44, and the district code is taken as it is.
        if (resultCode == RESULT_OK && requestCode == 1) {
            CountryCodeBean bean = (CountryCodeBean) data.getSerializableExtra("countryCodeBean");
            countryCode = Integer.parseInt(bean.getCode());
            districtCode = bean.getDistrictCode();
            countryCodeTv.setText(String.valueOf(countryCode));
        }
    }

    @Override
    public void onEventMessageMain(EventMessage message) {
        super.onEventMessageMain(message);
        if (message.getType() == EventType.COUNTRY_SELECT) {
            CountryCodeBean bean = (CountryCodeBean) message.getData();
            countryCode = Integer.parseInt(bean.getCode());
            districtCode = bean.getDistrictCode();
            countryCodeTv.setText(String.valueOf(countryCode));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending replies from both network handlers, so no toast, preference write or
        // navigation runs after the activity is gone.
        bindweixinHandler.removeCallbacksAndMessages(null);
        verifyHandler.removeCallbacksAndMessages(null);
    }
}
