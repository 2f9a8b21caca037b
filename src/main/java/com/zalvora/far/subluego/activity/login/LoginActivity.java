package com.zalvora.far.subluego.activity.login;

import android.app.Activity;
import android.os.Bundle;

import com.zalvora.far.subluego.activity.main.BaseActivity;

// SCRATCH SHELL (never committed)
public class LoginActivity extends BaseActivity {
    public static void launchForResult(Activity context, Class targetName, int targetView, Bundle bundle) {
    }
}
