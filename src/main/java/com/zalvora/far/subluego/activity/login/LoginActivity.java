/*
 * Runs the app's login screen. It either skips itself or signs the user in by a phone or mail
 * verification code, by WeChat, or by Facebook. onCreate registers the WeChat broadcast receiver
 * and the Facebook callback, then noLogin either forwards to MainActivity when the stored last
 * login time is recent or builds the layout and views. Phone and mail logins go through a confirm
 * dialog, a code request answered on verifyHandler, and a login request answered on loginHandler.
 * WeChat goes from an auth request to a broadcast, a token fetch and an openid check answered on
 * weixinloginhandler. The fields type, flag, countryCode and districtCode are shared state read by
 * the click handlers and the request builders.
 */
package com.zalvora.far.subluego.activity.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.country.SelectCountryListActivity;
import com.zalvora.far.subluego.activity.main.MainActivity;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.bean.CountryCodeBean;
import com.zalvora.far.subluego.facebook.LoginWrapper;
import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.network.HttpEventHandler;
import com.zalvora.far.subluego.network.netSupport.request.ThirdPlatformRequest;
import com.zalvora.far.subluego.utils.CheckPhoneMailUtils.CheckPhoneMailUtil;
import com.zalvora.far.subluego.utils.GetCountryCodeUtil.GetCountryCodeUtil;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.utils.SPUtils.SPUtil;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.zalvora.far.subluego.utils.StringUtils.StringUtils;
import com.zalvora.far.subluego.utils.VerificationCountdownUtils.VerificationCountdownUtil;
import com.zalvora.far.subluego.widget.IosAlertDialog;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.evvotec.ActivityHelper;
import com.evvotec.EventBusManager.EventBusActivity;
import com.evvotec.EventBusManager.EventMessage;
import com.evvotec.EventBusManager.EventType;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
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
 * Every view click is routed through the single onClick switch below. The fields are written by
 * that switch, by the three response handlers and by the two country-selection paths, all on the
 * main thread except the WeChat token callback.
 */
public class LoginActivity extends EventBusActivity implements View.OnClickListener {

    String TAG = "devnameLoginActivity";
    private LinearLayout agree_layout;
    private TextView phoneTv, mailTv, getVerificationCodeTv, countryCodeTv;
    private View phoneDownLine, mailDownLine;
    private LinearLayout phoneLayout, mailLayout, selectCountryLayout;
    private TextView clickAgreeTv, clickPolicyShortTv, clickPolicyLongTv;
    private ImageView weixinLoginIv, facebookLoginIv, clickAgreeIv;
    private EditText phoneEt, mailEt, verificationCodeEt;
    private Button loginBtn;
    private RelativeLayout input_code_layout;
    private int flag = 0;//阅读的标记 0未阅读，1已读
    private int type = 1;//1 手机 2 邮箱
    /**
     * msgInfo, msgCode and model are overwritten by whichever response handler ran last. openid
     * and access come from the WeChat token response and are passed to WeixinBindPhoneActivity
     * when the server answers 201.
     */
    private String telephone = "", mailBox = "", msgInfo, msgCode, weixincode, model, openid, access;
    /**
     * Empty until initView restores or defaults it. login() sends it, and a mail login resets it
     * to empty, so getDistrictCode has to refill it before the next phone login.
     */
    private String districtCode = "";
    /**
     * Dialing code as a plain int. The value 86 also switches on the CheckPhoneMailUtil.isMobileNO
     * check before a code is requested.
     */
    private int countryCode;
    private MyReceiver myReceiver;
    /**
     * A new countdown is created on the get-code text after each accepted code request.
     */
    private VerificationCountdownUtil timer;
    private String country;
    private long mExitTime = 0;

    /**
     * Request code used by launchForResult. A caller that launched this screen that way gets
     * RESULT_OK under this code when a phone or mail login succeeds.
     */
    public static final int REQUEST_NEED_LOGIN = 934;
    private String lastLoginTime;
    private BaseApplication baseApplication;
    private long aLong;
    /**
     * Set only when the starting intent has a targetName extra, which launchForResult always adds.
     * When it is set, a phone or mail login returns these extras as the result instead of opening
     * MainActivity.
     */
    Bundle mBundle = null;
    LoginButton mTempLoginBtn;

    private String reportlogin = "";

    /**
     * 启动登录页并等待登录结果
     */
    public static void launchForResult(Activity context, Class targetName, int targetView, Bundle bundle) {
        // A null bundle is replaced so callers may pass none. The two extras are added to whatever
        // the caller already put in.
        if (null == bundle) {
            bundle = new Bundle();
        }
        bundle.putInt("otherFragment", targetView);
        // onCreate looks for this targetName key to decide whether the screen was opened for a
        // result.
        bundle.putSerializable("targetName", targetName);
        ActivityHelper.changeActivityForResult(context, bundle, LoginActivity.class, REQUEST_NEED_LOGIN);
    }

    /**
     * 微信登录
     */
    public IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("devname", "onCreate: ");
        try {
            // The whole extras bundle is kept so loginHandler can hand the caller's own extras
            // back with the result.
            mBundle = getIntent().hasExtra("targetName") ? getIntent().getExtras() : null;
            Log.i(TAG, "onCreate: " + mBundle);
        } catch (Exception e) {
            Log.i(TAG, "onCreate: " + e.getMessage());
        }
        // The no-title feature must be requested before any content view is set, which happens
        // later in noLogin.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarUtil.transparencyBar(this);
        baseApplication = new BaseApplication();
        reportlogin = getIntent().getStringExtra("reportlogin");
        // The receiver is registered before noLogin may finish the activity, so onDestroy has a
        // registered receiver to remove on every path.
        registerWeixinLogin();

        // mLoginWrapper is created by its field initializer, so it already exists here. This
        // callback fires after onActivityResult forwards the Facebook result to the wrapper.
        mLoginWrapper.registerCallback(new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Log.i(TAG, "onSuccess: " + loginResult.getAccessToken());
                // On success the access token goes back to mLoginWrapper.checkFacebookIdExist
                // together with this activity. Cancel and error only log.
                mLoginWrapper.checkFacebookIdExist(loginResult.getAccessToken(), LoginActivity.this);
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "onCancel: mLoginWrapper");
            }

            @Override
            public void onError(FacebookException e) {
                Log.i(TAG, "onError: mLoginWrapper" + e.getMessage());
            }
        });

        // noLogin decides whether this screen is shown at all, so it runs last, after the receiver
        // and the callback are in place.
        noLogin();
    }

    /**
     * 免登陆策略，上次登录一个月以内都可以免登陆
     */
    private void noLogin() {
        // Compares now with the lastLoginTime text that the success handlers write in the same
        // yyyy-MM-dd HH:mm:ss pattern, and skips the login screen when the gap is within the day
        // limit below.
        Date date = new Date(System.currentTimeMillis());
        // 小时 mm 分 ，ss 秒 yy/dd/MM 日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d1 = null;
            // The SPUtil default is an empty string, and String.valueOf turns whatever is stored
            // into text for parsing.
            lastLoginTime = String.valueOf(SPUtil.get(getApplicationContext(), "lastLoginTime", ""));
            Log.e("lastLoginTime", "=========" + lastLoginTime);
            // A stored value is parsed. Otherwise d1 is set to now, so diff becomes 0 and the zero
            // checks below keep the login screen. Text that does not match the pattern makes parse
            // throw ParseException, and the catch then skips setContentView and initView.
            if (lastLoginTime != "") {
                d1 = sdf.parse(lastLoginTime);
            } else {
                d1 = date;
            }
            // 当前系统时间
            Date d2 = date;
            // 上次登录时间到当前的毫秒数
            long diff = d2.getTime() - d1.getTime();
            // aLong keeps the raw gap in milliseconds.
            aLong = diff;
            // 天数
            long days = diff / (1000 * 60 * 60 * 24);
            // 小时
            long hours = (diff - days * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
            // 分钟
            long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60)) / (1000 * 60);
            // diff is split into days, hours, minutes and seconds. Each part is what remains after
            // the larger units are removed, divided by its own unit in milliseconds.
            long s = (diff - days * (1000 * 60 * 60 * 24) - hours * (1000 * 60 * 60) - minutes * (1000 * 60)) / 1000;
            // Example: a login 10 days and 3 hours ago gives days 10 and hours 3, so the check
            // passes and MainActivity opens with Flags "1". A gap of 30 days gives days 30 and
            // shows the login screen. A gap under one second makes every part 0 and also shows the
            // screen. A stored time later than now gives negative parts, which pass the check.
            if (days <= 29 && (minutes != 0 || hours != 0 || days != 0 || s != 0)) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("Flags", "1");
                startActivity(intent);
                // finish plus return skip setContentView and initView, so none of this screen's
                // views exist on this path.
                this.finish();
                return;
            }
            // The window pans rather than resizes when the keyboard opens, and the keyboard stays
            // hidden on entry.
            this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            setContentView(R.layout.activity_login_de);
            BaseApplication.getInstance().addActivity(this);
            // api is created before the views are wired, since the WeChat button case in onClick
            // calls isWXAppInstalled and sendReq on it.
            regToWx();
            initView();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将应用ID注册到微信
     */
    private void regToWx() {
        //通过WXAPIFactory工厂，获取IWXApI的示例
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        //将应用的appId注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
    }

    /**
     * Looks up the views, sets this activity as click listener, picks the policy text by language,
     * and restores or defaults the phone login fields.
     */
    private void initView() {
        agree_layout = findViewById(R.id.agree_layout);
        agree_layout.setOnClickListener(this);
        phoneTv = findViewById(R.id.phone_tv);
        mailTv = findViewById(R.id.mail_tv);
        phoneDownLine = findViewById(R.id.phone_down_line_view);
        mailDownLine = findViewById(R.id.mail_down_line_view);
        phoneLayout = findViewById(R.id.phone_layout);
        mailLayout = findViewById(R.id.mail_layout);
        clickAgreeIv = findViewById(R.id.click_agree_iv);
        phoneEt = findViewById(R.id.phone_edit);
        mailEt = findViewById(R.id.mail_edit);
        verificationCodeEt = findViewById(R.id.verification_code_et);
        input_code_layout = findViewById(R.id.input_code_layout);
        // Tapping anywhere in the code row focuses the code field and asks for the keyboard.
        input_code_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSoftInputFromWindow(LoginActivity.this, verificationCodeEt);
            }
        });
        loginBtn = findViewById(R.id.login_btn);
        getVerificationCodeTv = findViewById(R.id.get_verification_code);
        weixinLoginIv = findViewById(R.id.weixin_login);
        facebookLoginIv = findViewById(R.id.facebook_login);
        selectCountryLayout = findViewById(R.id.select_country_layout);
        countryCodeTv = findViewById(R.id.tv_countryCode);
        clickAgreeTv = findViewById(R.id.agree_tv);
        clickPolicyShortTv = findViewById(R.id.policy_tv_short);
        clickPolicyLongTv = findViewById(R.id.policy_tv_long);

        Configuration config = getResources().getConfiguration();
        Locale sysLocale = config.locale;
        Log.e("Login", "--getLanguage:" + sysLocale.getLanguage() + "--getCountry:" + sysLocale.getCountry());
        // Russian, German, French and Spanish show the long policy text, which opens
        // PrivacyPolicyActivity. Every other language shows the short one, which calls
        // PrivacyPolicyActivity2.launch.
        if (sysLocale.getLanguage() != null) {
            if (sysLocale.getLanguage().equals("ru") || sysLocale.getLanguage().equals("de")
                    || sysLocale.getLanguage().equals("fr") || sysLocale.getLanguage().equals("es")) {
                clickPolicyShortTv.setVisibility(View.GONE);
                clickPolicyLongTv.setVisibility(View.VISIBLE);
            } else {
                clickPolicyShortTv.setVisibility(View.VISIBLE);
                clickPolicyLongTv.setVisibility(View.GONE);
            }
        }

        clickAgreeTv.setOnClickListener(this);
        clickPolicyShortTv.setOnClickListener(this);
        clickPolicyLongTv.setOnClickListener(this);
        selectCountryLayout.setOnClickListener(this);
        weixinLoginIv.setOnClickListener(this);
        facebookLoginIv.setOnClickListener(this);
        getVerificationCodeTv.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        clickAgreeIv.setOnClickListener(this);
        phoneTv.setOnClickListener(this);
        // Disabling the active tab's label marks the phone tab as selected; the mail_tv and
        // phone_tv cases in onClick swap which label is enabled.
        phoneTv.setEnabled(false);
        mailTv.setOnClickListener(this);
        // type starts at 1 and initView runs only from noLogin during onCreate, so this restore
        // runs on every freshly built layout.
        if (type == 1) {
            // Both a saved telephone and a saved countryCode are required; verifyHandler writes
            // them together after an accepted phone code request.
            if (StringUtils.isNotBlank((String) SPUtil.get(getApplicationContext(), "telephone", "")) && StringUtils.isNotBlank((String) SPUtil.get(getApplicationContext(), "countryCode", ""))) {
                phoneEt.setText((String) SPUtil.get(getApplicationContext(), "telephone", ""));
                // The saved code is written as String.valueOf of an int, so Integer.valueOf reads
                // back the same number.
                countryCode = Integer.valueOf(String.valueOf(SPUtil.get(getApplicationContext(), "countryCode", "")));
                countryCodeTv.setText(String.valueOf(countryCode));
                districtCode = (String) SPUtil.get(getApplicationContext(), "districtCode", "");
                Log.i(TAG, "initView: countryCode -- " + countryCode + " -- districtCode -- " + districtCode);
            } else {
                country = GetCountryCodeUtil.getCountryZipCode(getApplicationContext());
                Log.e("country", "=======" + country);
                // Whatever getCountryZipCode returns, the dialing code becomes 86 with district
                // CN. Both are then saved so getDistrictCode and later launches can read them.
                if (country.equals("cn")) {
                    countryCode = 86;
                    districtCode = "CN";
                    countryCodeTv.setText(String.valueOf(86));
                } else {
                    countryCode = 86;
                    districtCode = "CN";
                    countryCodeTv.setText(String.valueOf(86));
                }
                SPUtil.put(getApplicationContext(), "countryCode", String.valueOf(countryCode));
                SPUtil.put(getApplicationContext(), "districtCode", districtCode);
            }
        }
    }

    /**
     * Fills districtCode from the field first, then from the saved value, then with CN, so a phone
     * login always sends a nonempty district. Example: after a mail login emptied it and with
     * nothing saved, it becomes "CN".
     */
    public void getDistrictCode() {
        if (TextUtils.isEmpty(districtCode)) {
            districtCode = (String) SPUtil.get(getApplicationContext(), "districtCode", "");
        }
        if (TextUtils.isEmpty(districtCode)) {
            districtCode = "CN";
        }
    }

    /**
     * The field is made focusable and takes focus first, and the keyboard is then requested for
     * that field with flags 0.
     */
    public static void showSoftInputFromWindow(Activity activity, EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
    }

    /**
     * 微信登录
     */
    private void registerWeixinLogin() {
        // The receiver expects broadcasts with action authlogin that carry the WeChat code in a
        // code extra. RECEIVER_NOT_EXPORTED limits it to broadcasts from within the app.
        myReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("authlogin");
        ContextCompat.registerReceiver(this, myReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Exchanges the WeChat code for an access token and openid at the WeChat OAuth endpoint, then
     * asks this app's server whether the openid exists.
     */
    private void getAccessToken(String code) {
        StringBuffer buffer = new StringBuffer();
        buffer.append("https://api.weixin.qq.com/sns/oauth2/access_token?")
                .append("appid=").append("YOUR_WECHAT_APP_ID").append("&secret=").append("YOUR_WECHAT_APP_SECRET")
                .append("&code=").append(code).append("&grant_type=authorization_code");
        OkHttpClient mOkHttpClient = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(buffer.toString())
                .get()
                .build();
        Call call = mOkHttpClient.newCall(request);
        // enqueue runs the request off the main thread, and both callbacks run on an OkHttp worker
        // thread. The server check is therefore started from there, and its answer comes back
        // through weixinloginhandler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("onFailure1", call.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // An OkHttp response body can be read only once, so it is kept in result.
                String result = response.body().string();
                try {
                    JSONObject json = new JSONObject(result);
                    // getString throws JSONException when a key is missing, as in a reply without
                    // access_token. The catch then only prints the trace, and no server check is
                    // made.
                    access = json.getString("access_token");
                    openid = json.getString("openid");
                    Log.i(TAG, "onResponse: openid " + openid);
                    weixinOpenidExist(openid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sends the openid under weixinOpenid, and the answer arrives at weixinloginhandler.
     */
    private void weixinOpenidExist(String openid) {
        Map<String, Object> params = new HashMap<>();
        params.put("weixinOpenid", openid);
        Log.e("params", "" + params);
        HttpConnectionManager.getManager().weixinOpenidExist(params, weixinloginhandler);
    }

    /**
     * An inner class, so onReceive can use this activity's dialog and token request directly.
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("authlogin")) {
                weixincode = intent.getStringExtra("code");
                // The loading dialog opened here is closed by weixinloginhandler once the server
                // answers.
                showProgressDialog(getResources().getString(R.string.loading));
                getAccessToken(weixincode);
            }
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so this handler and the other
     * two deliver their messages on the main looper and may touch views.
     */
    Handler weixinloginhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideProgressDialog();
            // Only a successful connection is acted on. Any other result only closes the dialog.
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> data = (Map<String, Object>) msg.obj;
                msgInfo = (String) data.get("msgInfo");
                msgCode = (String) data.get("msgCode");
                model = (String) data.get("model");
                // On 200 the user id is saved and the login time is stamped for noLogin.
                // MainActivity then opens with Flags "0", even when the screen was opened through
                // launchForResult.
                if (msgCode.equals("200")) {
                    ToastUtil.showToast(LoginActivity.this, R.string.Login_Successfully);
                    SPUtil.put(getApplicationContext(), "userId", model);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(System.currentTimeMillis());
                    SPUtil.put(getApplicationContext(), "lastLoginTime", sdf.format(date));
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    intent.putExtra("Flags", "0");
                    startActivity(intent);
                    finish();
                    BaseApplication.getInstance().finishActivity(LoginActivity.class);
                } else if (msgCode.equals("201")) {
                    // On 201 the openid and token go to WeixinBindPhoneActivity. Any other code
                    // only closes the dialog.
                    Intent intent = new Intent(LoginActivity.this, WeixinBindPhoneActivity.class);
                    intent.putExtra("openid", openid);
                    intent.putExtra("access", access);
                    startActivity(intent);
                    finish();
                    BaseApplication.getInstance().finishActivity(LoginActivity.class);
                }
            }
        }
    };


    /**
     * Handles the answer to sendAppLoginVerifyCode.
     */
    Handler verifyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideProgressDialog();
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> data = (Map<String, Object>) msg.obj;
                msgInfo = (String) data.get("msgInfo");
                msgCode = (String) data.get("msgCode");
                if (msgCode.equals("200")) {
                    // Success starts the countdown and saves either the phone, code and district
                    // or the mail. initView and the mail tab read these to prefill the fields next
                    // time.
                    timer = new VerificationCountdownUtil(getVerificationCodeTv).start();
                    if (type == 1) {
                        SPUtil.put(getApplicationContext(), "telephone", phoneEt.getText().toString());
                        SPUtil.put(getApplicationContext(), "countryCode", String.valueOf(countryCode));
                        SPUtil.put(getApplicationContext(), "districtCode", districtCode);
                    } else {
                        SPUtil.put(getApplicationContext(), "mail", mailEt.getText().toString());
                    }
                    ToastUtil.showToast(LoginActivity.this, R.string.Send_Successfully);
                } else if (msgCode.equals("300013")) {
                    ToastUtil.showToast(LoginActivity.this, R.string.verification_out_number);
                } else {
                    ToastUtil.showToast(LoginActivity.this, R.string.verification_get_wrong);
                }
            } else {
                // Anything other than a successful connection is reported as a timeout.
                ToastUtil.showToast(LoginActivity.this, R.string.request_timeout);
            }
        }
    };

    /**
     * Handles the answer to login().
     */
    Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideProgressDialog();
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> data = (Map<String, Object>) msg.obj;
                msgInfo = (String) data.get("msgInfo");
                msgCode = (String) data.get("msgCode");
                model = (String) data.get("model");
                if (msgCode.equals("200")) {
                    ToastUtil.showToast(LoginActivity.this, R.string.Login_Successfully);
                    SPUtil.put(getApplicationContext(), "userId", model);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date(System.currentTimeMillis());
                    SPUtil.put(getApplicationContext(), "lastLoginTime", sdf.format(date));
                    // When the screen was opened through launchForResult, the caller's extras go
                    // back with RESULT_OK and the caller decides where to go. Otherwise
                    // MainActivity opens with Flags "0".
                    if (mBundle != null) {
                        Intent i = new Intent();
                        i.putExtras(mBundle);
                        setResult(RESULT_OK, i);
                    } else {
                        Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                        intent.putExtra("Flags", "0");
                        startActivity(intent);
                    }
                    finish();
                } else if (msgCode.equals("300004")) {
                    ToastUtil.showToast(LoginActivity.this, R.string.verifyCode_wrong);
                } else {
                    ToastUtil.showToast(LoginActivity.this, R.string.Login_Failed);
                }
            } else {
                ToastUtil.showToast(LoginActivity.this, R.string.request_timeout);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The icon and the whole agreement row both toggle flag between 0 and 1 and swap the
            // icon. WeChat, Facebook and the login button all refuse to go on while flag is 0.
            case R.id.click_agree_iv:
                if (flag == 1) {
                    clickAgreeIv.setImageResource(R.mipmap.click_private_policy);
                    flag = 0;
                } else {
                    clickAgreeIv.setImageResource(R.mipmap.click_private_policy_on);
                    flag = 1;
                }
                break;
            case R.id.agree_layout:
                if (flag == 1) {
                    clickAgreeIv.setImageResource(R.mipmap.click_private_policy);
                    flag = 0;
                } else {
                    clickAgreeIv.setImageResource(R.mipmap.click_private_policy_on);
                    flag = 1;
                }
                break;
            case R.id.agree_tv:
                UserAgreementActivity.launch();
                break;
            case R.id.policy_tv_short:
                PrivacyPolicyActivity2.launch();
                break;
            case R.id.policy_tv_long:
                Intent intent = new Intent(LoginActivity.this, PrivacyPolicyActivity.class);
                startActivity(intent);
                break;
            // The current code and district are passed in. The choice comes back either in
            // onActivityResult under request code 1 or as a COUNTRY_SELECT event.
            case R.id.select_country_layout:
                Intent intent1 = new Intent(LoginActivity.this, SelectCountryListActivity.class);
                intent1.putExtra("code", countryCode);
                intent1.putExtra("districtCode", districtCode);
                startActivityForResult(intent1, 1);
                break;
            case R.id.weixin_login:
                // The checks run in order: agreement, an installed WeChat client, then network.
                // Each one stops with its own message.
                if (flag == 0) {
                    new IosAlertDialog(this).builder()
                            .setTitle(getResources().getString(R.string.login_wrong))
                            .setMsg(getResources().getString(R.string.login_policy))
                            .setPositiveButton(getResources().getString(R.string.login_ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                    return;
                }
                if (!api.isWXAppInstalled()) {
                    ToastUtil.showToast(LoginActivity.this, R.string.no_weixin_client);
                    return;
                }
                if (!BaseApplication.isNetworkConnected(LoginActivity.this)) {
                    ToastUtil.showToast(LoginActivity.this, R.string.connection_net_not_exist);
                    return;
                }
                //step1:发送一个微信的登录授权请求
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";//只能填这个
                req.state = "wechat_sdk_demo_test";//这个作为第三方程序的校验，登录成功后微信会原样返回这个字符串
                // The click ends here. The code is picked up later only through the authlogin
                // broadcast that MyReceiver handles.
                api.sendReq(req);
                break;
            case R.id.facebook_login:
                loginWithFacebook();
                break;
            case R.id.mail_tv:
                // Switching to mail prefills the last mail saved by verifyHandler and sets type 2,
                // which the get-code and login branches read.
                if (StringUtils.isNotBlank((String) SPUtil.get(getApplicationContext(), "mail", ""))) {
                    mailEt.setText((String) SPUtil.get(getApplicationContext(), "mail", ""));
                }
                phoneDownLine.setVisibility(View.GONE);
                mailDownLine.setVisibility(View.VISIBLE);
                phoneLayout.setVisibility(View.GONE);
                mailLayout.setVisibility(View.VISIBLE);
                mailTv.setEnabled(false);
                phoneTv.setEnabled(true);
                type = 2;
                break;
            // Switching back leaves the phone field as it was and sets type 1.
            case R.id.phone_tv:
                phoneDownLine.setVisibility(View.VISIBLE);
                mailDownLine.setVisibility(View.GONE);
                phoneLayout.setVisibility(View.VISIBLE);
                mailLayout.setVisibility(View.GONE);
                phoneTv.setEnabled(false);
                mailTv.setEnabled(true);
                type = 1;
                break;
            case R.id.get_verification_code:
                // Each field is copied into telephone or mailBox only after it passes validation,
                // and the other one is emptied, so sendAppLoginVerifyCode sends just one address.
                if (type == 1) {
                    if (StringUtils.isBlank(phoneEt.getText().toString())) {
                        ToastUtil.showToast(LoginActivity.this, R.string.edit_photoNumber);
                        return;
                    }
                    // The format check applies only to dialing code 86. Other codes need only a
                    // nonblank number.
                    if (countryCode == 86) {
                        if (!CheckPhoneMailUtil.isMobileNO(phoneEt.getText().toString())) {
                            ToastUtil.showToast(LoginActivity.this, R.string.checkPhone);
                            return;
                        }
                    }
                    telephone = phoneEt.getText().toString();
                    mailBox = "";
                    openPhoneDialog();
                } else {
                    if (StringUtils.isBlank(mailEt.getText().toString())) {
                        ToastUtil.showToast(LoginActivity.this, R.string.edit_mail);
                        return;
                    }
                    if (!CheckPhoneMailUtil.isMailBox(mailEt.getText().toString())) {
                        ToastUtil.showToast(LoginActivity.this, R.string.checkEmail);
                        return;
                    }
                    mailBox = mailEt.getText().toString();
                    telephone = "";
                    openMailDialog();
                }
                break;
            case R.id.login_btn:
                // Here the fields are copied before validation. A mail login empties districtCode,
                // so login() sends an empty district for mail.
                if (type == 1) {
                    telephone = phoneEt.getText().toString();
                    mailBox = "";

                    getDistrictCode();
                } else if (type == 2) {
                    mailBox = mailEt.getText().toString();
                    telephone = "";
                    districtCode = "";
                }
                if (type == 1 && StringUtils.isBlank(phoneEt.getText().toString())) {
                    ToastUtil.showToast(LoginActivity.this, R.string.edit_photoNumber);
                    return;
                }
                if (type == 2 && StringUtils.isBlank(mailEt.getText().toString())) {
                    ToastUtil.showToast(LoginActivity.this, R.string.edit_mail);
                    return;
                }
                // The checks run in order: a filled phone or mail, a filled code, agreement, then
                // network. The first one that fails shows its message and stops.
                if (StringUtils.isBlank(verificationCodeEt.getText().toString())) {
                    ToastUtil.showToast(LoginActivity.this, R.string.edit_securityCode);
                    return;
                }
                if (flag == 0) {
                    new IosAlertDialog(this).builder()
                            .setTitle(getResources().getString(R.string.login_wrong))
                            .setMsg(getResources().getString(R.string.login_policy))
                            .setPositiveButton(getResources().getString(R.string.login_ok), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            }).show();
                    return;
                }
                if (!BaseApplication.isNetworkConnected(LoginActivity.this)) {
                    ToastUtil.showToast(LoginActivity.this, R.string.connection_net_not_exist);
                    return;
                }
                login();
                break;
        }
    }

    /**
     * Uses the same agreement gate as the other login paths. The Facebook result comes back
     * through onActivityResult to the callback registered in onCreate.
     */
    private void loginWithFacebook() {
        if (flag == 0) {
            new IosAlertDialog(this).builder()
                    .setTitle(getResources().getString(R.string.login_wrong))
                    .setMsg(getResources().getString(R.string.login_policy))
                    .setPositiveButton(getResources().getString(R.string.login_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
            return;
        }
        mLoginWrapper.login(LoginActivity.this);
    }

    /**
     * Initialized with the instance, so it exists before onCreate registers its callback.
     */
    LoginWrapper mLoginWrapper = new LoginWrapper();
    /**
     * 发送服务器之前的弹出确认框
     */
    private void openPhoneDialog() {
        // The caller has already copied the phone field into telephone. With countryCode 86, the
        // message shows the number right after "+86" with no space.
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        builder.setTitle(R.string.confirmPhoneNumber);
        builder.setMessage(getResources().getString(R.string.phoneNumberTint) + "+" + countryCode + telephone);
        builder.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // This exact number shows the produce_str message instead of requesting a code.
                if (telephone.equals("10000000000")){
                    ToastUtil.showToast(LoginActivity.this, R.string.produce_str);
                }else {
                    sendAppLoginVerifyCode();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.show();
    }

    /**
     * 发送服务器之前的弹出确认框
     */
    private void openMailDialog() {
        // The same confirm step as openPhoneDialog, applied to mailBox, with no special-number
        // check.
        AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
        builder.setTitle(R.string.confirmMail);
        builder.setMessage(getResources().getString(R.string.sendEmailTint) + mailBox);
        builder.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                sendAppLoginVerifyCode();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.show();
    }

    /**
     * 获取验证码
     */
    private void sendAppLoginVerifyCode() {
        // type 1 or 2 tells which of telephone or mail carries the address. The other is sent as
        // an empty string, and countryCode is sent for mail too.
        Map<String, Object> params = new HashMap<>();
        params.put("telephone", telephone);
        params.put("countryCode", countryCode);
        params.put("type", type);
        params.put("mail", mailBox);
        Log.e("params", "" + params);
        // The dialog opened here is closed by verifyHandler.
        showProgressDialog(getResources().getString(R.string.loading));
        HttpConnectionManager.getManager().sendAppLoginVerifyCode(params, verifyHandler);
    }

    /**
     * 登录
     */
    private void login() {
        // Sends the same fields as the code request plus the typed code and districtCode. The
        // answer arrives at loginHandler, which closes the dialog.
        Map<String, Object> params = new HashMap<>();
        params.put("telephone", telephone);
        params.put("verifyCode", verificationCodeEt.getText().toString());
        params.put("countryCode", countryCode);
        params.put("type", type);
        params.put("mail", mailBox);
        params.put("districtCode", districtCode);
        Log.e("login", "" + params);
        showProgressDialog(getResources().getString(R.string.loading));
        Log.i(TAG, "login: " + params.toString());
        HttpConnectionManager.getManager().loginWithPhoneMail(params, loginHandler);
    }

    ThirdPlatformRequest mThirdPlatformRequest = new ThirdPlatformRequest();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded first, for every request code, so the Facebook SDK result
        // reaches the callback from onCreate.
        mLoginWrapper.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the country picker started from select_country_layout, and a cancelled
        // pick keeps the current code. parseInt needs a numeric code: "44" becomes countryCode 44
        // and the label shows 44.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            CountryCodeBean mCountry = (CountryCodeBean) data.getSerializableExtra("countryCodeBean");
            countryCode = Integer.parseInt(mCountry.getCode());
            districtCode = mCountry.getDistrictCode();
            countryCodeTv.setText(String.valueOf(countryCode));
        }
    }

    @Override
    public void onEventMessageMain(EventMessage msg) {
        super.onEventMessageMain(msg);

        // The event bus path applies the same update as onActivityResult, so either way of
        // returning a country keeps countryCode, districtCode and the label in step.
        if (msg.getType() == EventType.COUNTRY_SELECT) {
            CountryCodeBean mCountry = (CountryCodeBean) msg.getData();
            countryCode = Integer.parseInt(mCountry.getCode());
            districtCode = mCountry.getDistrictCode();
            countryCodeTv.setText(String.valueOf(countryCode));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in registerWeixinLogin, which ran in every onCreate.
        unregisterReceiver(myReceiver);
        // Dropping pending messages keeps the login and code handlers from touching views or
        // starting activities after destroy.
        loginHandler.removeCallbacksAndMessages(null);
        verifyHandler.removeCallbacksAndMessages(null);
    }
}
