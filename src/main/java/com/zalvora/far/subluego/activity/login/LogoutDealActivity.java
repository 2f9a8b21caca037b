/*
 * Reuses PrivacyPolicyActivity's layout, status bar setup and close button, but replaces initView
 * to show the account-deletion agreement. The page loads a Chinese or an English address depending
 * on whether the localized title equals a fixed Chinese string.
 */
package com.zalvora.far.subluego.activity.login;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.appConfig.Config;
import com.zalvora.far.subluego.R;
import com.evvotec.ActivityHelper;

/**
 * 注销账号协议
 */
public class LogoutDealActivity extends PrivacyPolicyActivity {

    public static void launch(){
        ActivityHelper.changeActivity(LogoutDealActivity.class);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // initView is called from the parent's onCreate after setContentView, so the views are
        // found; the fields are inherited public ones.
        img_close = (ImageView) findViewById(R.id.img_close);
        img_close.setOnClickListener(this);
        webView_policy = (WebView) findViewById(R.id.webView_policy);
        tv_privacy_policy = (TextView) findViewById(R.id.tv_privacy_policy);
        tv_privacy_policy.setText(getString(R.string.logoutDealTitle));
        // JavaScript and the clients are set before loadUrl so the first page load already uses
        // them.
        webView_policy.getSettings().setJavaScriptEnabled(true);
        webView_policy.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView_policy.getSettings().setSupportMultipleWindows(true);
        webView_policy.setWebViewClient(new WebViewClient());
        webView_policy.setWebChromeClient(new WebChromeClient());
        webView_policy.getSettings().setDefaultTextEncodingName("UTF-8");
        // The title comes from a string resource, so the branch follows the app's language: the
        // Chinese text loads sURL_LOGOUT and any other text loads sURL_LOGOUT_EN.
        if (tv_privacy_policy.getText().toString().equals("注销协议")) {
            webView_policy.loadUrl(Config.sURL_LOGOUT);
        } else {
            webView_policy.loadUrl(Config.sURL_LOGOUT_EN);
        }
    }
}
