/*
 * Adapts HttpEventHandler to an OnModelCallBack. onBefore fires during construction. Responses and
 * errors are both re-posted through mHandler before the callback sees them, so they reach it on
 * the main thread. A response goes to parseNetResponse as a string, while an error shows a toast
 * and calls onError and then onAfter. A parse error is only logged, so the callback gets neither
 * onError nor onAfter for it.
 */
package com.zalvora.far.subluego.network.netSupport;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.network.HttpEventHandler;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class HttpEventHandlerSup<T> extends HttpEventHandler {
    OnModelCallBack<T> mOnModelCallBack;

    public HttpEventHandlerSup(OnModelCallBack<T> onModelCallBack) {
        // The Handler built on the main Looper goes to the superclass, and the posts below use
        // mHandler.
        super(-1, null, new Handler(Looper.getMainLooper()));
        this.mOnModelCallBack = onModelCallBack;
        if (mOnModelCallBack != null) {
            // Runs synchronously on the constructing thread, not through the Handler.
            mOnModelCallBack.onBefore();
        }
    }

    @Override
    public void parseResponse(final Object object) throws JSONException, UnsupportedEncodingException {
        if (mOnModelCallBack != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Needs a non-null response, because its toString() is the text the callback
                    // decodes.
                    mOnModelCallBack.parseNetResponse(object.toString());
                }
            });
        }
    }

    @Override
    public void handleError(int errorCode, final int tipId) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The toast appears even when no callback is set, and tipId must be a valid string
                // resource id.
                ToastUtil.showToast(BaseApplication.getInstance(), BaseApplication.mContext.getString(tipId));
                if (mOnModelCallBack != null) {
                    mOnModelCallBack.onError(new Exception(BaseApplication.mContext.getString(tipId)));
                    mOnModelCallBack.onAfter();
                }

            }
        });

    }


    @Override
    public void handleParseError(int errorCode) {
        Log.i("H1LogHelper", "handleParseError: ");
    }
}
