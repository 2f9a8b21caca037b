/*
 * Presenter for MainActivity that fetches an advert alert for a named screen and shows it in an
 * AdvertDialog, and that registers and unregisters a connectivity-change receiver on the activity.
 * setAdvertDialog must run before showAdvertDialog, because the response callback reads
 * mAdvertDialog. registerNetwork and unRegisterNetwork share the one mNetBroadcastReceiver
 * instance created with the presenter, so they are meant to be called as a pair.
 */
package com.zalvora.far.subluego.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.data.AdvertAlert;
import com.zalvora.far.subluego.network.netSupport.request.OtherRequest;
import com.zalvora.far.subluego.widget.dialog.AdvertDialog;

public class MainPresenter {

    String TAG="MainPresenter";

    MainActivity mMainActivity;

    AdvertDialog mAdvertDialog;
    OtherRequest mOtherRequest=new OtherRequest();

    public MainPresenter(MainActivity mainActivity){
        mMainActivity=mainActivity;
    }

    public void setAdvertDialog(){
        mAdvertDialog=new AdvertDialog(mMainActivity);
    }

    public void showAdvertDialog(String screen){
        mOtherRequest.getAlert(screen, new OnModelCallBack<AdvertAlert>() {
            @Override
            public void onResponse(AdvertAlert advertAlert) {
                // The ad is shown only when a response arrived, it has a non-empty image URL and
                // the dialog is not already visible, so a later response does not replace an ad
                // already on screen.
                if (advertAlert!=null&&
                        !TextUtils.isEmpty(advertAlert.getImgUrl())&&
                        !mAdvertDialog.isShowing()
                ){
                    mAdvertDialog.showAd(advertAlert);
                }
            }
        });
    }

    /**
     * 注册网络监听
     */
    public void registerNetwork(){
        //当网络状态改变的时候 系统会发出一个系统广播
        //当程序结束的时候注销广播
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mMainActivity.registerReceiver(mNetBroadcastReceiver,filter,Context.RECEIVER_NOT_EXPORTED);
        } else {
            mMainActivity.registerReceiver(mNetBroadcastReceiver,filter);
        }
    }

    public void unRegisterNetwork(){
        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered, so this needs a prior registerNetwork on the same presenter.
        mMainActivity.unregisterReceiver(mNetBroadcastReceiver);
    }

    //广播接收器
    NetBroadcastReceiver mNetBroadcastReceiver = new NetBroadcastReceiver();

    private class NetBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // For each CONNECTIVITY_ACTION broadcast, it logs the result of
            // BaseApplication.isNetworkConnected.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                Log.i(TAG,"onReceive: "+intent.getAction()+ "-- " + BaseApplication.isNetworkConnected(context));
                BaseApplication.isNetworkConnected(context);
            }
        }
    }

}
