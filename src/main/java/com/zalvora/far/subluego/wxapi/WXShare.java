/*
 * Shares a bitmap to WeChat through one lazily built API object, which is registered with the app
 * id when it is made. shareImgMessage wraps the full bitmap, adds a scaled thumbnail and sends the
 * request to a chat or to Moments.
 */
package com.zalvora.far.subluego.wxapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares a picture through WeChat: to a chat, or with timeline true to Moments.
 */
public class WXShare {
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    private static WXShare sInstance;
    private final IWXAPI mApi;

    private WXShare(Context context) {
        // The application context is used so the shared instance holds no reference to the
        // caller's activity. Whatever context the first caller passes is the one used.
        mApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID, false);
        mApi.registerApp(APP_ID);
    }

    public static synchronized WXShare getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new WXShare(context);
        }
        return sInstance;
    }

    public void shareImgMessage(boolean timeline, Bitmap bitmap) {
        WXMediaMessage message = new WXMediaMessage(new WXImageObject(bitmap));
        int thumbWidth = 150;
        // Height keeps the aspect ratio at 150 pixels wide: 1920x1080 gives 1080*150/1920 = 84.
        // The two max calls keep a zero width from dividing by zero and keep the height at least
        // 1.
        int thumbHeight = Math.max(1, bitmap.getHeight() * thumbWidth / Math.max(1, bitmap.getWidth()));
        message.setThumbImage(Bitmap.createScaledBitmap(bitmap, thumbWidth, thumbHeight, true));
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The timestamp gives each request its own transaction string, one per millisecond.
        req.transaction = "img" + System.currentTimeMillis();
        req.message = message;
        req.scene = timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        mApi.sendReq(req);
    }
}
