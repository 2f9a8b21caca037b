/*
 * Shows the settings screen: temperature and depth unit switches, cache size and clearing, version
 * status, language, about, and logout. Unit choices are stored through SPUtil as the strings "0"
 * or "255" and read back when the screen opens. Cache clearing and the server logout both finish
 * through Handlers: handler closes the progress dialog after clearing, and loginOuthandler acts on
 * the logout reply. On a logout reply with code "200", the saved session values are wiped and the
 * app returns to LoginActivity.
 */
package com.zalvora.far.subluego.activity.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.login.LoginActivity;
import com.zalvora.far.subluego.activity.login.LogoutActivity;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.facebook.LoginWrapper;
import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.network.HttpEventHandler;
import com.zalvora.far.subluego.utils.DataCleanManagerUtil;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.utils.SPUtils.SPUtil;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.zalvora.far.subluego.widget.AlertSureCancellDialog;
import com.zalvora.far.subluego.widget.ToggleButtonWidget;
import com.gyf.immersionbar.ImmersionBar;
import com.jpush.JHelper;
import com.evvotec.ActivityHelper;
import com.evvotec.VersionHelper;
import com.zcw.togglebutton.ToggleButton;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SetActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_exit_login;
    private RelativeLayout lin_language,clean_cache_layout,about_us_layout;
    private TextView tv_cache;
    private LinearLayout img_back;
    private BaseApplication baseApplication;//退出
    private ToggleButtonWidget temperature_C_F,depth_m_ft;
    /**
     * Only "255" is treated as Fahrenheit; any other stored value, including the default "0" when
     * nothing is saved, shows Celsius.
     */
    private String tempUnit = "0";//温度单位 0:C(默认) 255:F
    /**
     * Only "255" is treated as feet; any other value shows metres.
     */
    private String depthUnit = "0";//深度单位 0:M(默认) 255:ft

    VersionHelper mVersionHelper;
    ImageView mUpdateImage;
    TextView mUpdateView;
    TextView mVersionView;

    /**
     * Gets the result of a cache clear one second after it runs. what 1 means clearAllCache
     * returned normally, so the size label is reset to "0.0KB". what 2 means it threw, so only the
     * progress dialog is closed and the old size stays on screen.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    hideProgressDialog();
                    tv_cache.setText("0.0KB");
                    break;
                case 2:
                    hideProgressDialog();
                    break;
            }
        }
    };

    public static void launch() {
        // Passes a null bundle, so this screen needs no extras.
        ActivityHelper.changeActivity(null, SetActivity.class);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features can't be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImmersionBar.with(this).transparentBar().init();//沉浸式状态栏
        //修改状态栏字体为深色
        StatusBarUtil.StatusBarLightMode(SetActivity.this);

        setContentView(R.layout.activity_set);
        baseApplication = new BaseApplication();

        // initView must run before checkVersion, because the version callback uses mUpdateImage,
        // mUpdateView and mVersionView, which are only assigned here.
        initView();

        mVersionHelper = new VersionHelper(this);
        checkVersion();
    }

    private void checkVersion() {
        mVersionHelper.checkVersion(new VersionHelper.OnVersionStatusListener() {
            @Override
            public void OnVersionStatus(boolean hasNewVersion,String versionName) {
                // With a new version, the badge and the update link are shown, and the link opens
                // mVersionHelper's dialog through onClick. Otherwise, only the installed version
                // name is shown.
                if(hasNewVersion){
                    mUpdateImage.setVisibility(View.VISIBLE);
                    mUpdateView.setVisibility(View.VISIBLE);
                }else{
                    mVersionView.setVisibility(View.VISIBLE);
                    mVersionView.setText(versionName);
                }
            }
        });
    }

    private void initView() {
        //缓存和关于我们
        clean_cache_layout = (RelativeLayout) findViewById(R.id.clean_cache_layout);
        about_us_layout = (RelativeLayout) findViewById(R.id.about_us_layout);
        clean_cache_layout.setOnClickListener(this);
        about_us_layout.setOnClickListener(this);

        mUpdateImage = (ImageView) findViewById(R.id.versionNewLabel);
        mUpdateView = (TextView) findViewById(R.id.versionUpdate);
        mVersionView = (TextView) findViewById(R.id.versionName);
        mUpdateView.setOnClickListener(this);
        mLogoutLayout = (RelativeLayout) findViewById(R.id.logoutLayout);
        mLogoutLayout.setOnClickListener(this);

        // Saved units are read before the switches are set up, so each switch starts in the stored
        // state.
        depthUnit = (String) SPUtil.get(this, "depthunit", "0");
        tempUnit = (String) SPUtil.get(this, "tempunit", "0");
        //深度
        depth_m_ft = (ToggleButtonWidget) findViewById(R.id.depth_m_ft);
        depth_m_ft.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Each change is saved right away: off writes "0" (metres) and on writes "255"
                // (feet).
                if (!on){//m
                    SPUtil.put(SetActivity.this,"depthunit","0");
                }else{//ft
                    SPUtil.put(SetActivity.this,"depthunit","255");
                }
            }
        });
        //温度
        temperature_C_F = (ToggleButtonWidget) findViewById(R.id.temperature_C_F);
        temperature_C_F.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Off writes "0" (Celsius) and on writes "255" (Fahrenheit).
                if (!on){//C
                    SPUtil.put(SetActivity.this,"tempunit","0");
                }else{//F
                    SPUtil.put(SetActivity.this,"tempunit","255");

                }
            }
        });
        // The stored state is applied after the listeners are attached. For example, a saved
        // depthunit of "255" turns depth_m_ft on (feet).
        if (depthUnit.equals("255")){
            depth_m_ft.setToggleOn();
        }else {
            depth_m_ft.setToggleOff();
        }if (tempUnit.equals("255")){
            temperature_C_F.setToggleOn();
        }else {
            temperature_C_F.setToggleOff();
        }
        img_back = (LinearLayout) findViewById(R.id.back_layout);//返回
        tv_exit_login = (TextView) findViewById(R.id.tv_exit_login);//退出登录
        lin_language = (RelativeLayout) findViewById(R.id.setting_language_layout);//语言
        tv_cache = (TextView) findViewById(R.id.tv_cache);//缓存

        img_back.setOnClickListener(this);
        lin_language.setOnClickListener(this);
        tv_exit_login.setOnClickListener(this);

        //缓存
        String path = getCacheDir().getPath();
        File file = new File(path);
        try {
            // If computing the size throws, the label keeps whatever text the layout gives it.
            String totalCacheSize = DataCleanManagerUtil.getTotalCacheSize(this);
            tv_cache.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.back_layout:
                finish();
                break;
            case R.id.setting_language_layout:// 语言切换
                // Opens the system locale settings and then calls exitAllActivity on
                // baseApplication.
                Intent intent = new Intent(Settings.ACTION_LOCALE_SETTINGS);
                startActivity(intent);
                baseApplication.exitAllActivity();
                break;
            case R.id.clean_cache_layout:// 清除缓存
                new AlertSureCancellDialog(this)
                        .builder()
                        .setTitle(getResources().getString(R.string.prompt))
                        .setMsg(getResources().getString(R.string.clear_cache) + "?")
                        .setPositiveButton(getResources().getString(R.string.login_ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The clear runs right here on the UI thread, so the progress
                                // dialog is shown before it starts.
                                Message message = new Message();
                                showProgressDialog(getResources().getString(R.string.loading));
                                try {
                                    DataCleanManagerUtil.clearAllCache(SetActivity.this);
                                    message.what = 1;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    message.what = 2;
                                }
                                // The 1000 ms delay keeps the progress dialog up for about a
                                // second even when clearing is instant. After that, the handler
                                // closes the dialog and updates the label based on what.
                                handler.sendMessageDelayed(message, 1000);
                            }
                        })
                        .setCancellButton("", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
                break;
            case R.id.about_us_layout:// 关于我们
                AboutOtherActivity.launch();
                break;
            case R.id.tv_exit_login:// 退出登录
                // Logout needs confirmation; only the positive button calls logout().
                new AlertDialog.Builder(this)
                        .setTitle(R.string.exit_login)
                        .setMessage(R.string.confirmLogout)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            // 显示确认按钮
                            public void onClick(DialogInterface dialog, int which) {
                                // 当点击确定按钮的时候关闭本对话框并退出
                                logout();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            //显示取消按钮
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                //对话框消失
                            }
                        }).show();

                break;
            case R.id.versionUpdate:
                // Only reachable when mUpdateView has been made visible, which happens when
                // checkVersion reported a new version.
                mVersionHelper.showDialog(null);
                break;
            case R.id.logoutLayout:
                // Goes to LogoutActivity, separate from the tv_exit_login confirmation flow.
                LogoutActivity.launch();
                break;
            default:
                break;
        }
    }
    RelativeLayout mLogoutLayout;
    /**
     * 退出登录
     */
    private void logout() {
        // Sends an empty parameter map; the reply arrives at loginOuthandler. The JPush alias
        // removal and LoginWrapper logout run at once, whether or not the server call succeeds.
        HashMap<String, Object> map = new HashMap<String, Object>();
        HttpConnectionManager.getManager().loginOut(map, loginOuthandler);
        JHelper.deleteAlias(this);
        LoginWrapper loginWrapper = new LoginWrapper();
        loginWrapper.logout();
    }

    Handler loginOuthandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any result other than NET_CONNECTION_SUCCESS shows the timeout toast.
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, String> loginOtentity = (Map<String, String>) msg.obj;
                String msgCode = loginOtentity.get("msgCode");
                // Only code "200" clears token, userId and lastLoginTime, closes the tracked
                // activities and opens LoginActivity. Any other code leaves the session as is and
                // shows nothing.
                if (msgCode.equals("200")) {
                    SPUtil.put(SetActivity.this,"token","");
                    SPUtil.put(SetActivity.this,"userId","");
                    SPUtil.put(SetActivity.this, "lastLoginTime", "");
                    BaseApplication.getInstance().exitAllActivity();
                    Intent intent = new Intent();
                    intent.setClass(SetActivity.this,LoginActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing LoginActivity
                    // in the task rather than stacking a new copy on top of them.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }

            } else {
                ToastUtil.showToast(SetActivity.this, R.string.connection_net_timeout);
            }
        }
    };
}
