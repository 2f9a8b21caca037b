package com.zalvora.far.subluego.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.camera.Camera2ParaHelper;
import com.evvotec.MeasureHelper;
import com.facebook.FacebookSdk;
import com.ixnedex.phoneshell.persistData.PShellSPHelper;
import com.jpush.JHelper;
import com.obnotix.MyCrashHandler;
import com.zalvora.far.subluego.bean.persist.Global;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: sets up the libraries and helpers every screen expects, and keeps the list of
 * open activities. Screens also build it with "new BaseApplication()" only to reach the list, so
 * the list is static and the constructor does no framework work.
 */
public class BaseApplication extends Application {
    private static BaseApplication sInstance;
    public static Context mContext;
    /** Activities added with addActivity / addOneActivity; closed together by exitAllActivity. */
    private static final List<Activity> sActivities = new ArrayList<>();
    /** Time of the user's last touch or back press (elapsed realtime), see timeExit. */
    private static long sLastActionTime;
    private static VideoProxy sProxy;

    public BaseApplication() {
    }

    public static BaseApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mContext = getApplicationContext();
        Thread.setDefaultUncaughtExceptionHandler(new MyCrashHandler());
        LitePal.initialize(this);
        FacebookSdk.sdkInitialize(this);
        MeasureHelper.init(this);
        Camera2ParaHelper.init(this);
        PShellSPHelper.init(this);
        // Push is set up here only for a user who already agreed to the policy; the first
        // agreement sets it up in SplashActivity.
        if (Global.findItem().isAgreePolicy()) {
            JHelper.setAuth();
            JHelper.init();
        }
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isNetworkConnected() {
        return isNetworkConnected(this);
    }

    /** Records the moment of the user's latest action (touch down, first back/home press). */
    public static void timeExit() {
        sLastActionTime = SystemClock.elapsedRealtime();
    }

    public static VideoProxy getProxy(Context context) {
        if (sProxy == null) {
            sProxy = new VideoProxy();
        }
        return sProxy;
    }

    public void addActivity(Activity activity) {
        addOneActivity(activity);
    }

    public void addOneActivity(Activity activity) {
        synchronized (sActivities) {
            if (!sActivities.contains(activity)) {
                sActivities.add(activity);
            }
        }
    }

    public void removeOneActivity(Activity activity) {
        synchronized (sActivities) {
            sActivities.remove(activity);
        }
    }

    /** Finishes every open activity of the given class. */
    public void finishActivity(Class<?> cls) {
        for (Activity activity : snapshot()) {
            if (activity.getClass() == cls && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** Finishes every open activity, which leaves the app. */
    public void exitAllActivity() {
        for (Activity activity : snapshot()) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        synchronized (sActivities) {
            sActivities.clear();
        }
    }

    private static List<Activity> snapshot() {
        synchronized (sActivities) {
            return new ArrayList<>(sActivities);
        }
    }

    /** Hands the players the address to stream a video from; videos are streamed directly. */
    public static class VideoProxy {
        public String getProxyUrl(String url) {
            return url;
        }
    }
}
