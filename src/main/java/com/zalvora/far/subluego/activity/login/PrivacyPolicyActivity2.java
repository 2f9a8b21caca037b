/*
 * Shows the privacy policy alone, reusing PrivacyPolicyActivity's layout and close handling but
 * replacing initView. The title is set from a string resource and then compared with a fixed
 * Chinese string to choose sURL_Policy or sURL_Policy_en.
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
 * 隐私政策;
 */
public class PrivacyPolicyActivity2 extends PrivacyPolicyActivity {

    public static void launch() {
        ActivityHelper.changeActivity(PrivacyPolicyActivity2.class);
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
        // Setting the title before the comparison makes the branch follow the localized
        // privacy_policy string rather than the layout's text.
        tv_privacy_policy.setText(getString(R.string.privacy_policy));
        // An exact match with the Chinese title loads sURL_Policy; any other translation falls
        // through to the English address.
        if (tv_privacy_policy.getText().toString().equals("隐私政策")) {
            // Settings repeat in both branches; only the loaded URL differs.
            webView_policy.getSettings().setJavaScriptEnabled(true);
            webView_policy.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView_policy.getSettings().setSupportMultipleWindows(true);
            webView_policy.setWebViewClient(new WebViewClient());
            webView_policy.setWebChromeClient(new WebChromeClient());
            webView_policy.getSettings().setDefaultTextEncodingName("UTF-8");
            webView_policy.loadUrl(Config.sURL_Policy);
        } else {
            webView_policy.getSettings().setJavaScriptEnabled(true);
            webView_policy.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView_policy.getSettings().setSupportMultipleWindows(true);
            webView_policy.setWebViewClient(new WebViewClient());
            webView_policy.setWebChromeClient(new WebChromeClient());
            webView_policy.getSettings().setDefaultTextEncodingName("UTF-8");
            webView_policy.loadUrl(Config.sURL_Policy_en);

        }
    }
}
