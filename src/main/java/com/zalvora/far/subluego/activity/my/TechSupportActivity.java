/*
 * Shows a support web page in a WebView with a back button that closes the screen. JavaScript and
 * pop-up windows are turned on, and pages are scaled to fit the screen width.
 */
package com.zalvora.far.subluego.activity.my;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.utils.SPUtils.SPUtil;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.gyf.immersionbar.ImmersionBar;

public class TechSupportActivity extends BaseActivity {

    private WebView webview;
    private ImageView img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).transparentBar().init();//沉浸式状态栏
        //修改状态栏字体为深色
        StatusBarUtil.StatusBarLightMode(TechSupportActivity.this);
        // Must come before setContentView; requesting a window feature once content is added
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_tech_support);

        initView();
    }

    private void initView() {

        webview = (WebView) findViewById(R.id.webview);

        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebSettings webSettings = webview.getSettings();
        // SINGLE_COLUMN reflows the page into one column no wider than the screen.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        String loginFormHtml = "<html><body><form id=\"login\" name= \"login\" action=\"" +
                "http://service.vendor.example/index/app/login.html"
                +"\" method=\"post\" "+
                "<input type=\"hidden\" name=\"act\" value=\"act_register\" />"+
                " <input type=\"hidden\" name=\"account\" value=\""+ SPUtil.get(getApplicationContext(),"telephone","")+"\" />"+
                "<input type=\"hidden\" name=\"password\" value=\""+SPUtil.get(getApplicationContext(),"telephone","") + "\" />" +
                " </form> </body> <script> document.login.submit(); </script></html>";
        webview.getSettings().setJavaScriptEnabled(true);
        //设置自适应屏幕，两者合用
        webview.getSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小
        // Together with the wide viewport setting above, this zooms the page out to its overview
        // so it fits the screen width at load.
        webview.getSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        webview.getSettings().setSupportMultipleWindows(true);//支持开启多窗口，
        webview.getSettings().setDefaultTextEncodingName("UTF-8");
        // A plain WebViewClient makes links open inside this WebView rather than in an outside
        // browser.
        webview.setWebViewClient(new WebViewClient());
        // A WebChromeClient is needed for JavaScript dialogs and for window-opening requests to
        // reach the app.
        webview.setWebChromeClient(new WebChromeClient());

        // Loaded directly when the screen opens.
        webview.loadUrl("https://www.vendor.example/cn/support.html");

    }
}
