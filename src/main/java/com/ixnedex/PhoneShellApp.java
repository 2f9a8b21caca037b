/*
 * Application subclass that keeps a static reference to the application context so code without a
 * Context can reach one, and logs configuration changes.
 */
package com.ixnedex;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

public class PhoneShellApp extends Application {
    @SuppressLint("StaticFieldLeak")
    public static Context sContext;
    @Override
    public void onCreate() {
        super.onCreate();
        // Set once the process starts; it stays null before Application.onCreate runs.
        sContext = this;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.i("BaseApplication", "onConfigurationChanged: PhoneShellApp");
    }
}
