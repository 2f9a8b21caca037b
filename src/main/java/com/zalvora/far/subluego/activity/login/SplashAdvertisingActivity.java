/*
 * Shows the launch ad full-screen with a skip countdown and then moves on to the main screen. The
 * image comes from the intent's imgUrl, or from the stored Advert record when that extra is empty.
 * If neither has one, MainActivity.launch(2) runs at once. A Timer ticks each second, and each
 * tick is posted to the UI thread. Tapping the image opens WebViewActivity with the matching link,
 * and tapping the countdown skips straight to MainActivity.
 */
package com.zalvora.far.subluego.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.appConfig.Config;
import com.blankj.utilcode.util.AppUtils;
import com.bumptech.glide.Glide;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.activity.main.MainActivity;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.bean.persist.Advert;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.utils.NoDoubleClickUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SplashAdvertisingActivity extends BaseActivity implements View.OnClickListener {
    private BaseApplication baseApplication;
    private TextView tv;
    private ImageView adImageView;
    /**
     * The countdown starts here. Each tick decrements before it shows the value.
     */
    private int recLen = 3;
    private String imgUrl, htmlUrl;
    private String id;
    /**
     * Timer runs the task on its own background thread, so each tick re-posts itself with
     * runOnUiThread before it touches views.
     */
    Timer timer = new Timer();
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {      // UI thread
                @Override
                public void run() {
                    // The ticks at 0, 1000, 2000 and 3000 ms give 2, 1, 0 and -1. At -1 the timer
                    // stops and MainActivity opens, about three seconds after the screen appears.
                    recLen--;
                    tv.setText(getResources().getString(R.string.jump_over) + recLen);

                    if (recLen < 0) {
                        timer.cancel();
                        tv.setVisibility(View.GONE);//倒计时结束隐藏字体
                        //跳到首页
                        Intent intent = new Intent(SplashAdvertisingActivity.this, MainActivity.class);
                        SplashAdvertisingActivity.this.startActivity(intent);
                        SplashAdvertisingActivity.this.finish();
                    }
                }
            });
        }
    };
    int width, height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //布局延伸到状态栏下
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        //电量条透明
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height = dm.heightPixels;
        setContentView(R.layout.activity_splash_ad_image);
        // 加入Activity管理列表
        BaseApplication.getInstance().addActivity(this);
        baseApplication = new BaseApplication();
        id = getIntent().getStringExtra("id");
        imgUrl = getIntent().getStringExtra("imgUrl");
        htmlUrl = getIntent().getStringExtra("htmlUrl");
        // Either source of an image is enough. When initBackground is skipped, the timer is never
        // scheduled.
        if (!TextUtils.isEmpty(imgUrl) || !TextUtils.isEmpty(Advert.findItem().getImgUrl())) {
            initBackground();
        } else {
            MainActivity.launch(2);
            finish();
        }

        TextView tvVersionName = findViewById(R.id.versionName);
        // The version label ends in "_release" when the configured host contains the formal host,
        // and in "_beta" otherwise.
        String name = Config.setIxnedexGoIp().contains(Config.formalHOST) ? AppUtils.getAppVersionName() + "_release" : AppUtils.getAppVersionName() + "_beta";
        tvVersionName.setText(name);
    }

    private void initBackground() {
        adImageView = findViewById(R.id.bg_relealayout);
        adImageView.setOnClickListener(this);
        // An empty intent URL means the stored Advert image is loaded instead.
        if (TextUtils.isEmpty(imgUrl))
            Glide.with(this)
                    .load(Advert.findItem().getImgUrl())
                    .into(adImageView);
        else
            Glide.with(this)
                    .load(imgUrl)
                    .into(adImageView);
        tv = findViewById(R.id.tv);
        tv.setOnClickListener(this);
        // The first tick runs at once, then one every 1000 ms.
        timer.schedule(task, 0, 1000);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bg_relealayout:
                // Both are cancelled before navigating, so a later tick cannot open MainActivity
                // over the web page.
                timer.cancel();
                task.cancel();
                //判断网络是否可用
                if (BaseApplication.isNetworkConnected(this)) {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("from", "advertising");
                    // The stored image is shown when the intent has none, so its stored link goes with it.
                    intent.putExtra("htmlUrl", TextUtils.isEmpty(imgUrl) ? Advert.findItem().getHtmlUrl() : htmlUrl);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtil.showToast(SplashAdvertisingActivity.this, R.string.connection_net_not_exist);
                }
                break;
            case R.id.tv:
                // NoDoubleClickUtils ignores rapid repeat taps. The timer keeps running until
                // onDestroy cancels it.
                if (!NoDoubleClickUtils.isDoubleClick()) {//跳过展示
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This stops further ticks however the activity was finished.
        timer.cancel();
        task.cancel();
    }


}
