/*
 * Base class for per-request callbacks that unwrap the server's BaseData envelope.
 * parseNetResponse decodes the JSON text. When msgCode is 200, it converts the model into the
 * subclass's type argument T and calls onResponse and then onAfter. Any other code goes to
 * onDateError and then onAfter. Any exception along the way, including one thrown from onResponse,
 * leads to onError, onAfter, a toast and a log line.
 */
package com.zalvora.far.subluego.network.netSupport;

import android.util.Log;

import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.google.gson.Gson;
import com.evvotec.Lg;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 网络回调并进行相关逻辑处理
 */
public abstract class OnModelCallBack<T> {
    Gson mGson = new Gson();
    String TAG = "gaohequanOnModelCallBack";
    public abstract void onResponse(T response);

    public void onError(Exception e) {

    }

    public void onProgress() {

    }

    public void onBefore() {

    }

    public void onAfter() {

    }

    /**
     * The default only logs the code and message, joined with no separator between them.
     */
    public void onDateError(BaseData data) {
        Lg.i(TAG,data.getMsgCode() + data.getMsgInfo());
    }

    @SuppressWarnings("unchecked")
    public T parseNetResponse(String s) {
        try {
            // An empty string makes Gson return null, so getMsgCode throws and control lands in
            // the catch block.
            BaseData baseData = mGson.fromJson(s, BaseData.class);
            Lg.i(TAG, "parseNetResponse: " + s);
            if (baseData.getMsgCode() == 200) {
                // 取子类声明的泛型类型来解析 model
                Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
                // The model is serialized back to JSON and decoded again with type, which turns
                // whatever BaseData held into a T.
                T t = mGson.fromJson(mGson.toJson(baseData.getModel()), type);
                onResponse(t);
                onAfter();
                return t;
            } else {
                onDateError(baseData);
                onAfter();
                baseData.getMsgCode();
                return null;
            }

        } catch (Exception e) {
            onError(e);
            onAfter();
            ToastUtil.showToast(BaseApplication.getInstance(), e.getMessage());
            Log.i(TAG, "parseNetResponse: Exception = " + e.getMessage());
            e.printStackTrace();
            return null;
        }
    }





}
