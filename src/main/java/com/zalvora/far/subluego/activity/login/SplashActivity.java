/*
 * Runs the launch screen: it makes sure the user has accepted the policy, then fetches the launch
 * ad and moves on to the ad screen or the login screen. onCreate builds the view and calls init.
 * init either shows the policy dialogs or, once agreed, checks the network and calls getAdData.
 * The server reply reaches advertisingHandler, which posts a delayed launch through mDelayHandler.
 * mDelayTime is shared between reInit and that handler. onDestroy clears both handlers so no
 * queued launch fires after this activity is gone.
 */
package com.zalvora.far.subluego.activity.login;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.bean.AdvertisingBean;
import com.zalvora.far.subluego.bean.persist.Advert;
import com.zalvora.far.subluego.bean.persist.Global;
import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.network.HttpEventHandler;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.zalvora.far.subluego.widget.dialog.DefaultTwoBtnDialog;
import com.zalvora.far.subluego.widget.dialog.PolicyDialog;
import com.jpush.JHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SplashActivity extends BaseActivity {
    private BaseApplication baseApplication;
    private ImageView bg_relealayout;
    PolicyDialog mPolicyDialog;
    DefaultTwoBtnDialog mDefaultTwoBtnDialog;
    /**
     * Milliseconds between a successful ad reply and opening the ad screen. reInit lowers it to
     * 200, so a user who has just agreed waits 200 ms instead of 1000 ms.
     */
    int mDelayTime = 1000;
    /**
     * Every delayed launch is posted here, which is what lets onDestroy cancel them all in one
     * call.
     */
    private final Handler mDelayHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 如果当前应用有任务栈且为启动状态，则直接关闭该activity
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            // Only a launcher MAIN intent counts as a duplicate launch. Any other intent that
            // reaches this activity outside the task root goes on to build the screen, and the
            // return keeps a finishing activity from building it.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }
        // 去title
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置透明状态栏
        StatusBarUtil.transparencyBar(this);
        // 设置Activity的StatusBar图标和文字的显示颜色
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_splash);
        // 加入Activity管理列表
        BaseApplication.getInstance().addActivity(this);
        baseApplication = new BaseApplication();
        bg_relealayout = findViewById(R.id.bg_relealayout);
        bg_relealayout.setBackgroundResource(R.mipmap.splash_icon);
        init();
    }

    /**
     * The agreement flag is read from the persisted Global record on every call. When it is false,
     * a dialog is shown and no network work happens. Both ways of accepting end in reInit, which
     * saves the flag and calls init again, so the second pass takes the network branch.
     */
    private void init() {
        if (!Global.findItem().isAgreePolicy()) {
            mPolicyDialog = new PolicyDialog(this);
            mPolicyDialog.show();
            mPolicyDialog.setOnClickMenuListener(new PolicyDialog.OnClickMenuListener() {
                @Override
                public void onClickLeft() {
                    // Declining opens a confirmation dialog. Submit closes every activity
                    // registered with BaseApplication. Cancel counts as agreeing.
                    mDefaultTwoBtnDialog = new DefaultTwoBtnDialog(SplashActivity.this);
                    mDefaultTwoBtnDialog.setContent(getString(R.string.policyReSure));
                    mDefaultTwoBtnDialog.setSubmit(getString(R.string.exitApp));
                    mDefaultTwoBtnDialog.setCancel(getString(R.string.agreeAndGo));
                    mDefaultTwoBtnDialog.setTitle(getString(R.string.warmPrompt));
                    mDefaultTwoBtnDialog.setOnClickBtnListener(new DefaultTwoBtnDialog.OnClickBtnListener() {
                        @Override
                        public void onClickSubmit() {
                            BaseApplication.getInstance().exitAllActivity();
                        }

                        @Override
                        public void onClickCancel() {
                            reInit();
                        }
                    });
                    mDefaultTwoBtnDialog.show();
                }

                @Override
                public void onClickRight() {
                    reInit();
                }
            });
        } else {
            // With no network the request is skipped and the ad screen opens with empty extras.
            if (!BaseApplication.isNetworkConnected(this)) {
                changeWithNoNet();
            } else {
                getAdData();
            }

        }
    }

    /**
     * The flag has to be saved before init runs again. Otherwise init still reads false and shows
     * the policy dialog a second time. JHelper is set up only after the user has agreed.
     */
    private void reInit() {
        if (mPolicyDialog != null) {
            mPolicyDialog.dismiss();
        }
        Global global = Global.findItem();
        global.setAgreePolicy(true);
        global.save();
        mDelayTime = 200;
        JHelper.setAuth();
        JHelper.init();
        init();
    }

    /**
     * Handler() with no looper binds to the looper of the thread that creates it, here the main
     * thread, so this callback may touch views. Three outcomes: code "200" with a non-empty list
     * gives a delayed ad launch, an empty list goes to LoginActivity, and anything else falls back
     * to changeWithNoNet.
     */
    Handler advertisingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                msgCode = (String) map.get("msgCode");
                // Any code other than "200" is treated as a failure.
                if (msgCode.equals("") || !msgCode.equals("200")) {
                    ToastUtil.showToast(SplashActivity.this, "ErrorCode:00005");
                    changeWithNoNet();
                    return;
                }
                List<AdvertisingBean.ModelBean> adlist = (List<AdvertisingBean.ModelBean>) map.get("advertisinglist");
                // A null list falls back to the ad screen with no data.
                if (adlist == null) {
                    changeWithNoNet();
                    return;
                }
                // An empty list goes straight to LoginActivity with no delay and leaves the stored
                // Advert untouched.
                if (adlist.size() == 0) {
                    Intent toMainIntent = new Intent(SplashActivity.this, LoginActivity.class);
                    String imgUrl = "";
                    toMainIntent.putExtra("imgUrl", imgUrl);
                    startActivity(toMainIntent);
                    SplashActivity.this.finish();
                    return;
                }

                // Only the first entry is used. With three ads returned, index 0 is shown and
                // saved to Advert, so a later launch with no image extra can show it.
                mDelayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        id = adlist.get(0).getId();
                        String htmlUrl = adlist.get(0).getHtmlUrl();
                        String imgUrl = adlist.get(0).getImgUrl();
                        Intent toMainIntent = new Intent(SplashActivity.this, SplashAdvertisingActivity.class);
                        toMainIntent.putExtra("imgUrl", imgUrl);
                        toMainIntent.putExtra("htmlUrl", htmlUrl);
                        toMainIntent.putExtra("id", id);
                        //把广告信息存在数据库
                        Advert advert = Advert.findItem();
                        advert.setAdvertId(id);
                        advert.setImgUrl(imgUrl);
                        advert.setHtmlUrl(htmlUrl);
                        advert.save();
                        startActivity(toMainIntent);
                        SplashActivity.this.finish();
                    }
                }, mDelayTime);
            } else {
                ToastUtil.showToast(SplashActivity.this, "ErrorCode:00006");
                changeWithNoNet();
            }
        }
    };
    /**
     * Holds the id of the first ad. It is set when the delayed launch runs.
     */
    String id;

    /**
     * Any locale whose language is "zh", whatever the country, sends "zh-Hans". Everything else
     * sends "en": for example fr_FR gives "en". The reply is delivered to advertisingHandler.
     */
    private void getAdData() {
        Map<String, Object> map = new HashMap<>();
        Configuration config = getResources().getConfiguration();        //获取设置的配置信息
        Locale locale = config.locale;
        Log.e("xiaoming", "Splash--getLanguage:" + locale.getLanguage()
                + "--getCountry:" + locale.getCountry());
        String language;
        //获取广告时的语言环境
        if (locale.getLanguage().equals("zh"))
            language = "zh-Hans";
        else
            language = "en";
        map.put("language", language);
        Log.e("xiaoming", "传参language=" + language);
        HttpConnectionManager.getManager().getAdvertisingImage(map, advertisingHandler);
    }

    /**
     * Uses a fixed 200 ms delay that does not depend on mDelayTime. The empty extras make
     * SplashAdvertisingActivity fall back to the stored Advert image, or go on to MainActivity if
     * none is stored.
     */
    private void changeWithNoNet() {
        mDelayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent toMainIntent = new Intent(SplashActivity.this, SplashAdvertisingActivity.class);
                toMainIntent.putExtra("imgUrl", "");
                toMainIntent.putExtra("htmlUrl", "");
                toMainIntent.putExtra("id", "");
                startActivity(toMainIntent);
                SplashActivity.this.finish();
            }
        }, 200);
    }

    private String msgCode;

    @Override
    protected void onDestroy() {
        // Without this, a pending runnable would start the next screen after this activity was
        // destroyed, and a late server reply would still be handled.
        mDelayHandler.removeCallbacksAndMessages(null);
        advertisingHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
