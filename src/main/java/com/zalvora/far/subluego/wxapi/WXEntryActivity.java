/*
 * Receives WeChat's callbacks: the SDK's handleIntent routes the launching intent, or a later one,
 * to onReq or onResp on this activity. Only a successful sign-in response is passed on as a
 * broadcast, and every path through onReq and onResp finishes the screen.
 */
package com.zalvora.far.subluego.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's callback screen. A granted sign-in hands its code to LoginActivity through the
 * in-app broadcast "authlogin" (extra "code"); then this screen closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // When the intent holds nothing the SDK can handle, no callback will come, so the screen
        // closes here.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent returning the newest intent when this screen is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Intent intent = new Intent("authlogin");
            // Setting the package keeps the broadcast, and the code in it, inside this app.
            intent.setPackage(getPackageName());
            intent.putExtra("code", ((SendAuth.Resp) resp).code);
            sendBroadcast(intent);
        }
        finish();
    }
}
