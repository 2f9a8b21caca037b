/*
 * Hosts the app's five bottom tabs and shows one tagged fragment at a time inside a single
 * container, using setChoice. onCreate builds the presenter and views. initView then opens tab 2,
 * asks the server for the latest version and, when a user id is stored, loads the profile and
 * posts device details; each reply arrives on a Handler running on the main thread. The static
 * sPosition carries a requested tab from launch or the intent into onStart, which applies it and
 * then clears it. Event-bus messages drive a progress overlay for video color restoration, which
 * stopRestore or onDestroy can cancel.
 */
package com.zalvora.far.subluego.activity.main;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.appConfig.Config;
import com.colordialog.PromptDialog;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.login.LoginActivity;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.bean.persist.H1LogHelper;
import com.zalvora.far.subluego.colorRestore2.ColorRestoreFragment;
import com.zalvora.far.subluego.colorRestore2.VideoColorRestoreActivity;
import com.zalvora.far.subluego.fragment.device.ScanDevicesFragment;
import com.zalvora.far.subluego.fragment.my.MyInfoFragment;
import com.zalvora.far.subluego.fragment.post.IxnedexFragment;
import com.zalvora.far.subluego.fragment.release.PostIxnedexFragment;
import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.network.HttpEventHandler;
import com.zalvora.far.subluego.utils.AppStoreIsinstalled;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.utils.PackageUtils;
import com.zalvora.far.subluego.utils.SPUtils.SPUtil;
import com.zalvora.far.subluego.utils.SPUtils.SpUtilSup;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.jpush.JHelper;
import com.evvotec.ActivityHelper;
import com.evvotec.AppConfigHelper;
import com.evvotec.CountryHelper;
import com.evvotec.EventBusManager.EventBusActivity;
import com.evvotec.EventBusManager.EventManager;
import com.evvotec.EventBusManager.EventMessage;
import com.evvotec.EventBusManager.EventType;
import com.evvotec.ScreenCompatHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extending EventBusActivity is what routes bus events into onEventMessageBack. Implementing
 * OnClickListener lets the single onClick serve all five tab layouts.
 */
public class MainActivity extends EventBusActivity implements View.OnClickListener {
    /**
     * The post tab has a layout and an icon but no text view, so clearChioce and case 3 of
     * setChoice change only its icon.
     */
    private LinearLayout deviceLayout, ixnedexLayout, newsLayout, myLayout, postLayout;
    private TextView deviceTv, ixnedexTv, newsTv, myTv;
    private ImageView deviceIv, ixnedexIv, newsIv, myIv, post_ixnedex_iv;

    /**
     * HideFragment and setChoice reassign these fields from the FragmentManager by tag on every
     * tab switch. The manager, not these fields, decides which fragments already exist.
     */
    private ScanDevicesFragment mScanDevicesFragment;
    private IxnedexFragment ixnedexFragment;
    private PostIxnedexFragment postIxnedexFragment;

    ColorRestoreFragment mColorRestoreFragment;
    private MyInfoFragment mMyInfoFragment;


    private FragmentManager fragmentManager;
    /**
     * setChoice replaces this with a fresh transaction on each call and commits it at the end of
     * that call.
     */
    private FragmentTransaction transaction;
    BaseApplication baseApplication;
    private String flags;

    TextView mLetterCountView;

    /**
     * Time of the last back press that showed the exit toast. Because it starts at 0, the first
     * back press always shows the toast instead of exiting.
     */
    private long mExitTime = 0;
    /**
     * Tab number (1 to 5) that onStart should open, or -1 for none. It is static, so every
     * instance of this activity shares it, and setChoice overwrites it on every switch.
     */
    public static int sPosition = -1;

    /**
     * Index is the tab number minus one: tab 1 uses index 0, and tab 5 uses index 4.
     */
    String[] mFragmentTagsArray = {"ScanDevicesFragment", "IxnedexFragment", "PostIxnedexFragment", "ColorRestoreFragment", "MyInfoFragment"};
    MainPresenter mMainPresenter;
    /**
     * Recomputed in every onCreate from the status bar height, before the bar is made transparent.
     */
    public static int sStatusHeight;

    /**
     * Stores the tab both in the bundle and in sPosition. The bundle value survives into onCreate
     * through getIntExtra("position"), and sPosition covers an instance that only goes through
     * onStart.
     */
    public static void launch(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        sPosition = position;
        ActivityHelper.changeActivity(bundle, MainActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("20210510", "onCreate: MainActivity --" + getTaskId());
        // The presenter registers a network listener here, and onDestroy unregisters it, so the
        // two calls stay paired over the activity's life.
        mMainPresenter = new MainPresenter(this);
        mMainPresenter.registerNetwork();
        sStatusHeight = ScreenCompatHelper.getStatusBarHeight(this);

        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.activity_main);
        baseApplication = new BaseApplication();

        flags = getIntent().getStringExtra("Flags");
        // Must be assigned before initView, because initView calls setChoice, which begins a
        // transaction on this manager.
        fragmentManager = getSupportFragmentManager();
        // Prepares the advert before initView starts the version request. The version handler and
        // every update dialog's dismiss listener later call showAdvertDialog.
        mMainPresenter.setAdvertDialog();
        initView();
        // Read after initView, whose setChoice(2) writes sPosition; onStart then opens this tab.
        sPosition = getIntent().getIntExtra("position", -1);

        AppConfigHelper.getBase64Signature();
        H1LogHelper.getInstance().send();
    }

    private void showMemory() {
        ActivityManager am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        int memory = am.getMemoryClass();
        System.out.println("memory: " + memory);

        float maxMemory = (float) (Runtime.getRuntime().maxMemory() * 1.0 / (1024 * 1024));
        float total = (float) (Runtime.getRuntime().totalMemory() * 1.0 / (1024 * 1024));

        float free = (float) (Runtime.getRuntime().freeMemory() * 1.0 / (1024 * 1024));

        Log.e("devtag", "maxMemory:" + maxMemory);
        Log.e("devtag: ", "totalMemory:" + total);
        Log.e("devtag: ", "freeMemory:" + free);
    }

    /**
     * Binds the tab views and the restore overlay, then opens tab 2 and starts the server
     * requests. The requests depend on whether a user id is stored.
     */
    private void initView() {
        mLetterCountView = findViewById(R.id.letterCount);

        deviceLayout = (LinearLayout) findViewById(R.id.device_layout);
        ixnedexLayout = (LinearLayout) findViewById(R.id.ixnedex_layout);
        postLayout = (LinearLayout) findViewById(R.id.post_ixnedex_layout);
        newsLayout = (LinearLayout) findViewById(R.id.news_layout);
        myLayout = (LinearLayout) findViewById(R.id.my_layout);
        deviceLayout.setOnClickListener(this);
        ixnedexLayout.setOnClickListener(this);
        postLayout.setOnClickListener(this);
        newsLayout.setOnClickListener(this);
        myLayout.setOnClickListener(this);

        deviceTv = (TextView) findViewById(R.id.device_tv);
        ixnedexTv = (TextView) findViewById(R.id.ixnedex_tv);
        newsTv = (TextView) findViewById(R.id.news_tv);
        myTv = (TextView) findViewById(R.id.my_tv);
        deviceIv = (ImageView) findViewById(R.id.device_iv);
        ixnedexIv = (ImageView) findViewById(R.id.ixnedex_iv);
        post_ixnedex_iv = (ImageView) findViewById(R.id.post_ixnedex_iv);
        newsIv = (ImageView) findViewById(R.id.news_iv);
        myIv = (ImageView) findViewById(R.id.my_iv);

        // The overlay stays hidden until mRestoreHandler receives a progress value below 100.
        mRestoreLayout = findViewById(R.id.colorRestoreLayout);
        mRestoreLayout.setVisibility(View.GONE);

        mRestoreBar = findViewById(R.id.restoreBar);
        mRestoreView = findViewById(R.id.restorePercent);
        mStopRestoreView = findViewById(R.id.stopRestore);
        // The stop control cancels any running restore through stopRestore, which also hides the
        // overlay.
        mStopRestoreView.setOnClickListener(view -> stopRestore());

        // Both branches open tab 2, show the test-host toast and check the version. A null or
        // empty uid skips only the profile load and the device-info post.
        if (SpUtilSup.getUid() == null || SpUtilSup.getUid().equals("")) {
            setChoice(2);
            showTest();
            showAppVersion();
        } else {

            setChoice(2);

            showTest();
            showAppVersion();

            // The device brand, model and OS release are kept in fields and sent once per onCreate
            // through addPhoneInfo.
            loadMyInfo(SpUtilSup.getUid());
            brand = Build.BRAND;
            model = Build.MODEL;
            version = Build.VERSION.RELEASE;
            Log.e("20210510", brand + "--" + model + "--" + version);
            addPhoneInfo(brand, model, version);
        }


    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("20210510", "onStart: MainActivity-- " + sPosition);
        // Applies a tab requested through launch, through the intent, or by an earlier setChoice,
        // then resets it. After a tab click, the next onStart therefore shows that same tab once
        // more before the value is cleared.
        if (sPosition != -1) {
            setChoice(sPosition);
            sPosition = -1;

        }
    }

    private void showTest() {
        // A toast with the version name appears only when the configured host string contains
        // Config.testHOST.
        if (Config.setIxnedexGoIp().contains(Config.testHOST)) {
            String versionName = PackageUtils.getVersionName(MainActivity.this);
            ToastUtil.showToast(MainActivity.this, getResources().getString(R.string.test_use_47ip) + "\n当前APP版本：" + versionName);
        }
    }

    /**
     * 检查App是否需要更新
     */
    private void showAppVersion() {
        // Sends type "1" to the version check. The reply arrives in versionhandler, which picks
        // the update dialog or the advert.
        Map<String, Object> map = new HashMap<>();
        map.put("type", "1");
        HttpConnectionManager.getManager().checkVersionRequest(map, versionhandler);
    }

    /**
     * 需要更新时显示的弹框
     */
    private void showUpdateDialog() {
        // Forced update dialog. It offers only OK and cannot be cancelled by back or by touching
        // outside, so the user's one choice is to leave for the store, after which the app exits.
        PromptDialog dialog = new PromptDialog(MainActivity.this);
        dialog.setDialogType(PromptDialog.DIALOG_TYPE_INFO)
                .setAnimationEnable(true)
                .setTitleText(getResources().getString(R.string.prompt))
                .setContentText(getResources().getString(R.string.update_app_info) + "\n1," + getResources().getString(R.string.update_app_scanzxing) + "\n2," + getResources().getString(R.string.update_app_360app))
                .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        dialog.dismiss();
                        // The store lookup scans every installed package, so it runs on a new
                        // thread rather than on the main thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                getPackageName();
                                // If the specific store package is installed, its link activity is
                                // opened with the market URI for this package. Any exception from
                                // that launch is only printed.
                                if (installationTreasure()) {
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse("market://details?id=" + getPackageName());
                                    try {
                                        intent.setClassName("com.tencent.android.qqdownloader", "com.tencent.pangu.link.LinkProxyActivity");
                                        intent.setData(content_url);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Without that store package, the web page for this package is
                                    // opened through whatever app handles ACTION_VIEW.
                                    openLinkBySystem("https://a.app.qq.com/o/simple.jsp?pkgname=com.zalvora.far.subluego");
                                }
                                // All activities are closed right after the store or page is
                                // launched, so the old version does not keep running.
                                baseApplication.exitAllActivity();
                            }
                        }).start();

                    }
                }).show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // Every way this dialog closes leads to the advert, so the advert always follows the
        // update prompt.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mMainPresenter.showAdvertDialog(CountryHelper.getCountryName());
            }
        });
    }


    /**
     * 需要更新时显示的弹框
     */
    private void showNoCNUpdateDialog() {
        // Optional update dialog, used when isForce is not "1". It has Cancel and can be dismissed
        // with back, but not by touching outside. Only the confirm path launches the store and
        // exits all activities.
        PromptDialog dialog = new PromptDialog(MainActivity.this);
        dialog.setDialogType(PromptDialog.DIALOG_TYPE_WARNING)
                .setAnimationEnable(true)
                .setTitleText(getResources().getString(R.string.prompt))
                .setContentText(getResources().getString(R.string.update_app_info) + "\n1," + getResources().getString(R.string.update_app_scanzxing) + "\n2," + getResources().getString(R.string.update_app_360app))
                .setPositiveListener(getResources().getString(R.string.sure), new PromptDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        dialog.dismiss();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {

                                getPackageName();
                                if (installationTreasure()) {
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    Uri content_url = Uri.parse("market://details?id=" + getPackageName());
                                    try {
                                        intent.setClassName("com.tencent.android.qqdownloader", "com.tencent.pangu.link.LinkProxyActivity");
                                        intent.setData(content_url);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    openLinkBySystem("https://a.app.qq.com/o/simple.jsp?pkgname=com.zalvora.far.subluego");
                                }
                                baseApplication.exitAllActivity();
                            }
                        }).start();

                    }
                })
                .setNegativeListener(getResources().getString(R.string.cancel), new PromptDialog.OnNegativeListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mMainPresenter.showAdvertDialog(CountryHelper.getCountryName());
            }
        });
    }

    /**
     * Returns true as soon as one installed package name matches the store package, ignoring case.
     * An empty package list gives false.
     */
    public boolean installationTreasure() {
        boolean hasFile = false;

        List<PackageInfo> packages =
                getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo packageInfo = packages.get(i);
            if (packageInfo.packageName.equalsIgnoreCase("com.tencent.android.qqdownloader")) {
                hasFile = true;
                break;
            }
        }
        return hasFile;
    }

    private void openLinkBySystem(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * Optional Play-store update dialog. It can be closed by Cancel, by back or by touching
     * outside, and any dismissal then leads to the advert.
     */
    private void showNoGoogleUpdateDialog() {
        AppStoreIsinstalled.isGooglePlay(this);
        PromptDialog dialog = new PromptDialog(MainActivity.this);
        dialog.setDialogType(PromptDialog.DIALOG_TYPE_WARNING)
                .setAnimationEnable(true)
                .setTitleText(getResources().getString(R.string.prompt))
                .setContentText(getResources().getString(R.string.update_app_info) + "\n1," + getResources().getString(R.string.update_app_scanzxing) + "\n2," + getResources().getString(R.string.update_app_googleplay))
                .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        dialog.dismiss();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                updateGoogleNow(MainActivity.this);
                                baseApplication.exitAllActivity();
                            }
                        }).start();

                    }
                })
                .setNegativeListener(getResources().getString(R.string.cancel), new PromptDialog.OnNegativeListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mMainPresenter.showAdvertDialog(CountryHelper.getCountryName());
            }
        });
    }

    /**
     * 需要更新时显示的弹框
     */
    private void showGoogleUpdateDialog() {
        // Forced Play-store update dialog. It offers only OK and cannot be cancelled, and its
        // dismissal leads to the advert. The isGooglePlay result is only logged.
        boolean isHaveGooglePlay = AppStoreIsinstalled.isGooglePlay(this);
        Log.e("googlePlay", "=======" + isHaveGooglePlay);

        PromptDialog dialog = new PromptDialog(MainActivity.this);
        dialog.setDialogType(PromptDialog.DIALOG_TYPE_INFO)
                .setAnimationEnable(true)
                .setTitleText(getResources().getString(R.string.prompt))
                .setContentText(getResources().getString(R.string.update_app_info) + "\n1," + getResources().getString(R.string.update_app_scanzxing) + "\n2," + getResources().getString(R.string.update_app_googleplay))
                .setPositiveListener("OK", new PromptDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        dialog.dismiss();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                updateGoogleNow(MainActivity.this);
                                baseApplication.exitAllActivity();
                            }
                        }).start();

                    }
                }).show();

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mMainPresenter.showAdvertDialog(CountryHelper.getCountryName());
            }
        });
    }

    /**
     * First tries the market URI restricted to the com.android.vending package. If no activity
     * resolves it, the method falls back to the web store URL. If neither resolves, nothing is
     * started and no error is shown.
     */
    public static void updateGoogleNow(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .setData(Uri.parse("market://details?id=" + "com.zalvora.far.subluego"))
                    .setPackage("com.android.vending");
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                intent = new Intent(Intent.ACTION_VIEW).setData(Uri
                        .parse("https://play.google.com/store/apps/details?id=" + "com.zalvora.far.subluego"));
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                }
            }
        } catch (ActivityNotFoundException googlenotfound) {
            Log.e("googleno", "GoogleMarket Intent not found");
        }
    }


    /**
     * Switches the visible tab: it hides every existing tagged fragment, greys all tabs, then
     * highlights tab i and shows its fragment, or adds the fragment on first use. Looking
     * fragments up by tag means fragments the manager restored after recreation are reused rather
     * than added twice.
     */
    public void setChoice(int i) {
        sPosition = i;
        transaction = fragmentManager.beginTransaction();

        // Hiding everything before showing one fragment keeps exactly one tab fragment visible
        // when i is 1 to 5.
        HideFragment(transaction);
        clearChioce();
        // A value outside 1 to 5 matches no case, so everything stays hidden and greyed, and the
        // empty switch is still committed.
        switch (i) {
            case 1:
                deviceTv.setTextColor(getResources().getColor(R.color.blue));
                deviceIv.setImageResource(R.mipmap.device_icon_on);
                mScanDevicesFragment = (ScanDevicesFragment) fragmentManager.findFragmentByTag(mFragmentTagsArray[0]);
                if (mScanDevicesFragment == null) {
                    mScanDevicesFragment = ScanDevicesFragment.newInstance();
                    transaction.add(R.id.main_ll_fragment, mScanDevicesFragment, mFragmentTagsArray[0]);
                } else {
                    transaction.show(mScanDevicesFragment);
                }
                break;
            case 2:
                ixnedexTv.setTextColor(getResources().getColor(R.color.blue));
                ixnedexIv.setImageResource(R.mipmap.ixnedex_icon_on);
                ixnedexFragment = (IxnedexFragment) fragmentManager.findFragmentByTag(mFragmentTagsArray[1]);
                if (ixnedexFragment == null) {
                    ixnedexFragment = new IxnedexFragment();
                    transaction.add(R.id.main_ll_fragment, ixnedexFragment, mFragmentTagsArray[1]);
                } else {
                    transaction.show(ixnedexFragment);
                }
                Log.i("20210510", "setChoice: 2");
                break;
            // Tab 3 has no text view, so only its icon switches to the "on" image.
            case 3:
                post_ixnedex_iv.setImageResource(R.mipmap.post_ixnedex_icon_on);
                postIxnedexFragment = (PostIxnedexFragment) fragmentManager.findFragmentByTag(mFragmentTagsArray[2]);
                if (postIxnedexFragment == null) {
                    postIxnedexFragment = new PostIxnedexFragment();
                    transaction.add(R.id.main_ll_fragment, postIxnedexFragment, mFragmentTagsArray[2]);
                } else {
                    transaction.show(postIxnedexFragment);
                }
                break;
            case 4:
                newsTv.setTextColor(getResources().getColor(R.color.blue));
                newsIv.setImageResource(R.mipmap.tab_btn_color_s);
                mColorRestoreFragment = (ColorRestoreFragment) fragmentManager.findFragmentByTag(mFragmentTagsArray[3]);
                if (mColorRestoreFragment == null) {
                    mColorRestoreFragment = new ColorRestoreFragment();
                    transaction.add(R.id.main_ll_fragment, mColorRestoreFragment, mFragmentTagsArray[3]);
                } else {
                    transaction.show(mColorRestoreFragment);
                }
                break;
            case 5:
                myTv.setTextColor(getResources().getColor(R.color.blue));
                myIv.setImageResource(R.mipmap.my_icon_on);
                mMyInfoFragment = (MyInfoFragment) fragmentManager.findFragmentByTag(mFragmentTagsArray[4]);
                if (mMyInfoFragment == null) {
                    mMyInfoFragment = new MyInfoFragment();
                    transaction.add(R.id.main_ll_fragment, mMyInfoFragment, mFragmentTagsArray[4]);
                } else {
                    transaction.show(mMyInfoFragment);
                }


                // 发送h1日志
                H1LogHelper.getInstance().send();

                break;
        }
        // Nothing above takes effect until this commit, which applies the hides and the single add
        // or show together.
        transaction.commit();
    }

    /**
     * Resets every tab to its grey text and "off" icon, so setChoice only has to highlight the
     * chosen tab.
     */
    private void clearChioce() {
        deviceTv.setTextColor(getResources().getColor(R.color.colorGray));
        ixnedexTv.setTextColor(getResources().getColor(R.color.colorGray));
        newsTv.setTextColor(getResources().getColor(R.color.colorGray));
        myTv.setTextColor(getResources().getColor(R.color.colorGray));
        deviceIv.setImageResource(R.mipmap.device_icon);
        ixnedexIv.setImageResource(R.mipmap.ixnedex_icon);
        post_ixnedex_iv.setImageResource(R.mipmap.post_ixnedex_icon);
        newsIv.setImageResource(R.mipmap.tab_btn_color_n);
        myIv.setImageResource(R.mipmap.my_icon);
    }

    /**
     * Hides each of the five tagged fragments that the manager currently holds. Tags with no
     * fragment are skipped, and the fields are refreshed as a side effect.
     */
    private void HideFragment(FragmentTransaction transaction) {
        mScanDevicesFragment = (ScanDevicesFragment) fragmentManager.findFragmentByTag(mFragmentTagsArray[0]);
        if (mScanDevicesFragment != null) {
            transaction.hide(mScanDevicesFragment);
        }
        ixnedexFragment = (IxnedexFragment) fragmentManager.findFragmentByTag(mFragmentTagsArray[1]);
        if (ixnedexFragment != null) {
            transaction.hide(ixnedexFragment);
        }
        postIxnedexFragment = (PostIxnedexFragment) fragmentManager.findFragmentByTag(mFragmentTagsArray[2]);
        if (postIxnedexFragment != null) {
            transaction.hide(postIxnedexFragment);
        }
        mColorRestoreFragment = (ColorRestoreFragment) fragmentManager.findFragmentByTag(mFragmentTagsArray[3]);
        if (mColorRestoreFragment != null) {
            transaction.hide(mColorRestoreFragment);
        }
        mMyInfoFragment = (MyInfoFragment) fragmentManager.findFragmentByTag(mFragmentTagsArray[4]);
        if (mMyInfoFragment != null) {
            transaction.hide(mMyInfoFragment);
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                ToastUtil.showToast(MainActivity.this, R.string.Again_To_Exit);
                mExitTime = System.currentTimeMillis();
            } else {
                BaseApplication.getInstance().exitAllActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        // Only the device tab checks login here and switches directly. The other four tabs hand
        // their tab number and this class to ActivityHelper.changeOtherPageNeedLogin instead of
        // calling setChoice.
        switch (v.getId()) {
            case R.id.device_layout:
                // When the user is not logged in, the device tab goes through the same helper with
                // tab 1 instead of being opened.
                if (!SpUtilSup.isLogin()) {
                    ActivityHelper.changeOtherPageNeedLogin(this, MainActivity.class, 1, null);
                } else {
                    setChoice(1);
                }
                break;
            case R.id.ixnedex_layout:
                ActivityHelper.changeOtherPageNeedLogin(this, MainActivity.class, 2, null);
                break;
            case R.id.post_ixnedex_layout:
                ActivityHelper.changeOtherPageNeedLogin(this, MainActivity.class, 3, null);
                break;
            case R.id.news_layout:
                ActivityHelper.changeOtherPageNeedLogin(this, MainActivity.class, 4, null);
                break;
            case R.id.my_layout:
                ActivityHelper.changeOtherPageNeedLogin(this, MainActivity.class, 5, null);
                break;
        }
    }


    /**
     * Handles the version-check reply. Only NET_CONNECTION_SUCCESS is acted on, so for any other
     * message neither an update dialog nor the advert appears.
     */
    Handler versionhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map rootmap = (Map) msg.obj;
                String versionNumber = (String) rootmap.get("versionNumber");//获取服务端版本号
                String url = (String) rootmap.get("url");
                String isForce = (String) rootmap.get("isForce");	//强制更新
                Log.e("", "versionNumber==" + versionNumber);
                int verCode = PackageUtils.getVersionCode(MainActivity.this);  //获取APP版本
                Log.e("", "versionNumber==" + verCode);
                try {
                    // Compares the installed version code with the server number. For example,
                    // installed 12 and server "15" with isForce "1" opens the forced dialog, "0"
                    // opens the optional one, and server "12" or lower goes straight to the
                    // advert.
                    if (verCode < Integer.parseInt(versionNumber)) {
                        if (isForce.equals("1")) {
                            showUpdateDialog();
                        } else {
                            showNoCNUpdateDialog();
                        }
                    } else {
                        mMainPresenter.showAdvertDialog(CountryHelper.getCountryName());
                    }
                } catch (Exception e) {
                    mMainPresenter.showAdvertDialog(CountryHelper.getCountryName());
                }
            }
        }
    };

    /**
     * 重新登陆弹框
     */
    private void reloginUserId() {
        // The confirm button clears the stored token, userId and lastLoginTime, closes every
        // activity and opens the login screen. Cancel only dismisses the dialog and keeps the
        // current state.
        PromptDialog dialog = new PromptDialog(this);
        dialog.setDialogType(PromptDialog.DIALOG_TYPE_INFO)
                .setAnimationEnable(true)
                .setTitleText(getResources().getString(R.string.prompt))
                .setContentText(getResources().getString(R.string.relogin))
                .setPositiveListener(getResources().getString(R.string.sure), new PromptDialog.OnPositiveListener() {
                    @Override
                    public void onClick(PromptDialog dialog) {
                        dialog.dismiss();
                        Log.e("devtag", "重新登陆！！");
                        // The credentials are emptied before the login screen starts, so the next
                        // session begins without the old user id.
                        SPUtil.put(MainActivity.this, "token", "");
                        SPUtil.put(MainActivity.this, "userId", "");
                        SPUtil.put(MainActivity.this, "lastLoginTime", "");
                        BaseApplication.getInstance().exitAllActivity();
                        Intent intent1 = new Intent();
                        intent1.setClass(MainActivity.this, LoginActivity.class);
                        // CLEAR_TOP, together with finishing this activity, leaves the login
                        // screen on top in place of the main screen.
                        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent1);
                        MainActivity.this.finish();
                    }
                }).setNegativeListener(getResources().getString(R.string.cancle), new PromptDialog.OnNegativeListener() {
            @Override
            public void onClick(PromptDialog dialog) {
                dialog.dismiss();
            }
        }).show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * 获取个人信息
     */
    private void loadMyInfo(String userId) {
        // Requests the profile for the given user id. The reply is handled by personhandler.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        Log.e("post", "" + map);

        HttpConnectionManager.getManager().getPersonInfo(map, personhandler);
    }

    /**
     * Handles the profile reply. Code "200" caches the nickname and image URL, "300110" asks the
     * user to log in again, and any other code is ignored.
     */
    Handler personhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map rootmap = (Map) msg.obj;
                String msgCode = (String) rootmap.get("msgCode");
                if (msgCode.equals("200")) {
                    String nickName = (String) rootmap.get("nickName");
                    String imgUrl = (String) rootmap.get("imgUrl");
                    // Saved under the keys "nickName" and "imageUrl". Note that the server field
                    // imgUrl is stored as imageUrl.
                    SPUtil.put(getApplicationContext(), "nickName", nickName);
                    SPUtil.put(getApplicationContext(), "imageUrl", imgUrl);

                } else if (msgCode.equals("300110")) {
                    // Code "300110" shows a not-logged-in toast and then offers the re-login
                    // dialog.
                    ToastUtil.showToast(MainActivity.this, R.string.user_no_login);
                    reloginUserId();
                }
            }
        }
    };
    /**
     * brand, model and version are filled only when a user id is stored. msgCode holds the last
     * add-phone-info reply code.
     */
    private String brand, model, version, msgCode;

    /**
     * Posts the device brand, model and OS release with a language type. The reply is handled by
     * addphoneHandler.
     */
    private void addPhoneInfo(String brand, String model, String version) {
        Map<String, Object> map = new HashMap<>();
        map.put("brand", brand);
        map.put("model", model);
        map.put("systemVersion", version);
        // Longitude and latitude are always sent as "0.0"; no location is read here.
        map.put("longitude", "0.0");
        map.put("latitude", "0.0");

        // languageType is 1 when CountryHelper reports China, and 2 otherwise.
        if (CountryHelper.isChina()) {
            //中文
            map.put("languageType", 1);
        } else {
            //英文
            map.put("languageType", 2);
        }

        Log.e("addPhoneInfo", "" + map);
        HttpConnectionManager.getManager().addPhoneInfo(map, addphoneHandler);
    }


    /**
     * Keeps the msgCode of a successful add-phone-info reply in the field. Other message types are
     * ignored.
     */
    Handler addphoneHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map rootmap = (Map) msg.obj;
                msgCode = (String) rootmap.get("msgCode");
                msgCode.equals("200");
            }
        }
    };

    /**
     * Public entry that opens tab 2 by going through setChoice, like any other tab switch.
     */
    public void gotoIxnedexFragment() {
        setChoice(2);
    }

    /**
     * 视频色彩还原进度
     */
    ProgressBar mRestoreBar;
    TextView mRestoreView;
    TextView mStopRestoreView;
    RelativeLayout mRestoreLayout;

    /**
     * Negative so it can never collide with a 0 to 100 progress value carried in msg.what.
     */
    int DEFAULT_PROGRESS_CANCEL = -1003;

    /**
     * Runs on the main thread and turns bus events into overlay updates. The cancel sentinel and
     * any value of 100 or more hide the overlay and clear the shared codec reference; values below
     * 100 show the overlay and the percentage.
     */
    Handler mRestoreHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The percentage travels as the message's what code, so no object is attached to the
            // message.
            int percent = msg.what;
            if (percent == DEFAULT_PROGRESS_CANCEL) {
                mRestoreLayout.setVisibility(View.GONE);
                VideoColorRestoreActivity.sCodecDecoderToEncoder = null;
                return;
            }
            // For example, 42 shows the overlay with the bar at 42 and the text "42%", while 100
            // hides the overlay.
            if (percent < 100) {
                mRestoreLayout.setVisibility(View.VISIBLE);
                mRestoreBar.setProgress(percent);
                mRestoreView.setText(percent + "%");
            } else {
                mRestoreLayout.setVisibility(View.GONE);
                VideoColorRestoreActivity.sCodecDecoderToEncoder = null;
            }
        }
    };

    /**
     * When a restore is running, this stops decoding and encoding, deletes the partial output file
     * and clears the shared static reference, so a second call finds null and skips these steps.
     */
    private void stopRestore() {
        if (VideoColorRestoreActivity.sCodecDecoderToEncoder != null) {
            VideoColorRestoreActivity.sCodecDecoderToEncoder.stopDecode();
            VideoColorRestoreActivity.sCodecDecoderToEncoder.stopEncode();
            VideoColorRestoreActivity.sCodecDecoderToEncoder.deleteOutFile();
            VideoColorRestoreActivity.sCodecDecoderToEncoder = null;
            Log.i("CodecDecoderToEncoder", "stopRestore: ");
        }
        // Hidden even when no codec was set, so the stop control always clears the overlay.
        mRestoreLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume sets the alias again and asks for the unread letter count.
        JHelper.setAlias(this);
        setUnReadLetterCount();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("20210510", "onDestroy: ");
        // Drops pending replies so none of these Handlers, which belong to this activity, run
        // their callbacks after it is destroyed.
        addphoneHandler.removeCallbacksAndMessages(null);
        personhandler.removeCallbacksAndMessages(null);
        versionhandler.removeCallbacksAndMessages(null);

        // A visible overlay means a restore is still running, so it is stopped and its partial
        // output is deleted before the activity goes away.
        if (mRestoreLayout.getVisibility() == View.VISIBLE) {
            stopRestore();
        }
        mRestoreHandler.removeCallbacksAndMessages(null);
        // Pairs with registerNetwork in onCreate.
        mMainPresenter.unRegisterNetwork();
    }


    @Override
    public void onEventMessageBack(EventMessage event) {
        super.onEventMessageBack(event);
        int type = event.getType();
        // 1523: 还原进度, 1529: 还原取消
        if (type == EventType.COLOR_RESTORE_PROGRESS) {
            // The event data is unboxed as an Integer percentage before it is posted as the
            // message's what code.
            int progress = (Integer) event.getData();
            if (mRestoreHandler != null) {
                mRestoreHandler.sendEmptyMessage(progress);
            }
        } else if (type == EventType.COLOR_RESTORE_CANCEL) {
            mRestoreHandler.sendEmptyMessage(DEFAULT_PROGRESS_CANCEL);
        }
    }

    /**
     * Posts an unread-count event on the bus and does not read the count itself.
     */
    public void setUnReadLetterCount() {
        EventManager.post(EventType.MESSAGE_LETTER_UNREAD_COUNT);
    }
}
