/*
 * Shows an http or https page from the "htmlUrl" extra in a WebView, with a progress bar that
 * follows loading. http links stay in the view, and other schemes are handed to the system. The
 * activity itself is exposed to page scripts as "android". The back key walks back through the
 * page history first, then returns to MainActivity.
 */
package com.zalvora.far.subluego.activity.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.activity.main.MainActivity;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.evvotec.ActivityHelper;

public class WebViewActivity extends BaseActivity {
    String TAG = "WebViewActivity";
    private WebView webView;
    private ProgressBar progressBar;
    private String httpUrl;
    private WebSettings webSettings;

    /**
     * The URL travels under "htmlUrl", the same key onCreate reads.
     */
    public static void launch(String htmlUrl) {
        Bundle bundle = new Bundle();
        bundle.putString("htmlUrl", htmlUrl);
        ActivityHelper.changeActivity(bundle, WebViewActivity.class);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.webview);
        // 加入Activity管理列表
        BaseApplication.getInstance().addActivity(this);
        httpUrl = getIntent().getStringExtra("htmlUrl");
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        webView = (WebView) findViewById(R.id.webview);
        // Only http or https URLs are loaded. A missing URL or any other scheme leaves the view
        // blank.
        if (isWebUrl(httpUrl)) {
            webView.loadUrl(httpUrl);
        }
        //设置交互接口
        webView.addJavascriptInterface(this, "android");
        webView.setWebChromeClient(webChromeClient);
        webView.setWebViewClient(webViewClient);
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Insecure subresources are never loaded into secure pages.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webSettings.setSupportZoom(true);//支持缩放
        webSettings.setBuiltInZoomControls(true);//设置出现缩放工具

    }

    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {  //页面加载 结束
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {//开始加载网页
            //显示进度条
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG,"shouldOverrideUrlLoading: " + url);
            //加载中
            progressBar.setVisibility(View.VISIBLE);
            /**http链接在本页加载，其它链接交给系统处理*/
            try {
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                } else {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    startActivity(intent);
                }
                return true;
            } catch (Exception exception) {
                return false;
            }
        }

    };

    private WebChromeClient webChromeClient = new WebChromeClient() {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setMessage(message)
                    .setPositiveButton("确定", null);
            builder.setCancelable(false);
            AlertDialog dialog = builder.create();
            dialog.show();
            result.confirm();
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // The title can arrive mid-load, so the bar's visibility is matched to the current
            // progress.
            progressBar.setVisibility(view.getProgress() < 100 ? View.VISIBLE : View.GONE);
            Log.i("xiaohong", "网页标题:" + title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.i("xiaohong", "是否有上一个页面:" + webView.canGoBack());
        // The back key walks the history first. With no history, the first press (repeat count 0)
        // opens MainActivity with a fade. Held-key repeats fall through to the default handling.
        if (webView.canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {//点击返回按钮的时候判断有没有上一页
            webView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {//没有上一页时回到首页
            startActivity(new Intent(WebViewActivity.this, MainActivity.class));
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private static boolean isWebUrl(String url) {
        if (url == null) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @JavascriptInterface
    public void getClient(String param) {
        Log.i("xiaohong", "html调用客户端:" + param);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view is destroyed after super.onDestroy and the reference is dropped.
        webView.destroy();
        webView = null;
    }

}
