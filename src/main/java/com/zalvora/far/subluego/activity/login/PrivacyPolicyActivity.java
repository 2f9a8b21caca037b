/*
 * Shows a web page with a policy text under a title bar with a close button. onCreate sets up a
 * transparent, light status bar, removes the window title, inflates the layout and then calls
 * initView. Subclasses override initView to load other pages into the same public view fields. The
 * close button finishes the activity.
 */
package com.zalvora.far.subluego.activity.login;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.appConfig.Config;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.gyf.immersionbar.ImmersionBar;

/**
 * 用户协议和隐私政策
 */
public class PrivacyPolicyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Public so that subclass initView methods can assign and use the same views.
     */
    public ImageView img_close;
    public WebView webView_policy;
    public TextView tv_privacy_policy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .transparentBar()
                .init();
        StatusBarUtil.StatusBarLightMode(this);
        // Must run before setContentView; Android rejects window feature requests made after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_privacy_policy);
        // The overridable hook; a subclass that overrides it replaces all of the view and WebView
        // setup below.
        initView();
    }

    public void initView() {
        img_close = (ImageView) findViewById(R.id.img_close);
        img_close.setOnClickListener(this);

        webView_policy = (WebView) findViewById(R.id.webView_policy);
        tv_privacy_policy = (TextView) findViewById(R.id.tv_privacy_policy);
        // Branches on the title text from the layout, which this method does not set: the Chinese
        // title loads policy.html and anything else loads policy_gb.html.
        if (tv_privacy_policy.getText().toString().equals("用户协议和隐私政策")) {
            // Both branches apply identical WebView settings and differ only in the page path.
            webView_policy.getSettings().setJavaScriptEnabled(true);
            webView_policy.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView_policy.getSettings().setSupportMultipleWindows(true);
            webView_policy.setWebViewClient(new WebViewClient());
            webView_policy.setWebChromeClient(new WebChromeClient());
            webView_policy.getSettings().setDefaultTextEncodingName("UTF-8");
            // The address is the base returned by Config.setIxnedexGoIp() followed by a relative
            // path.
            webView_policy.loadUrl(Config.setIxnedexGoIp() + "html/policy.html");
        } else {
            webView_policy.getSettings().setJavaScriptEnabled(true);
            webView_policy.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            webView_policy.getSettings().setSupportMultipleWindows(true);
            webView_policy.setWebViewClient(new WebViewClient());
            webView_policy.setWebChromeClient(new WebChromeClient());
            webView_policy.getSettings().setDefaultTextEncodingName("UTF-8");
            webView_policy.loadUrl(Config.setIxnedexGoIp() + "html/policy_gb.html");

        }
    }

    @Override
    public void onClick(View v) {
        // Only the close button is handled; any other view id is ignored.
        switch (v.getId()) {
            case R.id.img_close:
                this.finish();
                break;
            default:
                break;
        }
    }
}
