/*
 * Shows the user agreement in a web view by reusing the PrivacyPolicyActivity screen. launch opens
 * it through ActivityHelper. initView replaces the parent's view setup: it binds the close button,
 * the web view and the title, then loads either the Chinese or the English agreement URL. Which
 * one depends on the localized title text. The WebView is set up the same way in both cases, with
 * JavaScript, multiple windows, default clients and UTF-8 text.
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

public class UserAgreementActivity extends PrivacyPolicyActivity {
    public static void launch() {
        ActivityHelper.changeActivity(UserAgreementActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        img_close = (ImageView) findViewById(R.id.img_close);
        img_close.setOnClickListener(this);
        webView_policy = (WebView) findViewById(R.id.webView_policy);
        tv_privacy_policy = (TextView) findViewById(R.id.tv_privacy_policy);
        tv_privacy_policy.setText(getString(R.string.user_agreement));

        // The language is decided by the resolved string resource. When R.string.user_agreement
        // resolves to the Chinese title, the Chinese URL loads, and every other localization loads
        // the English one. The two branches differ only in the URL.
        if (tv_privacy_policy.getText().toString().equals("用户协议")) {
            webView_policy.getSettings().setJavaScriptEnabled(true);
            webView_policy.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView_policy.getSettings().setSupportMultipleWindows(true);
            webView_policy.setWebViewClient(new WebViewClient());
            webView_policy.setWebChromeClient(new WebChromeClient());
            // 设置编码方式
            webView_policy.getSettings().setDefaultTextEncodingName("UTF-8");
            webView_policy.loadUrl(Config.sURL_UserAgreement);
        } else {
            webView_policy.getSettings().setJavaScriptEnabled(true);
            webView_policy.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView_policy.getSettings().setSupportMultipleWindows(true);
            webView_policy.setWebViewClient(new WebViewClient());
            webView_policy.setWebChromeClient(new WebChromeClient());
            // 设置编码方式
            webView_policy.getSettings().setDefaultTextEncodingName("UTF-8");
            webView_policy.loadUrl(Config.sURL_UserAgreement_en);
        }
    }
}
