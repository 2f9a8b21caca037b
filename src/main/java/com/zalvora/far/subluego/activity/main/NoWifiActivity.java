/*
 * Abstract base that inflates a subclass's layout, given by getLayoutId, into the container of a
 * shared no-network screen and wraps the root view in a NoWifiWidget. checkNet runs the given
 * callback at once when NetHelper reports a connection. Otherwise it shows the widget and runs the
 * callback, then hides the widget, when NoWifiWidget reports a restored connection.
 */
package com.zalvora.far.subluego.activity.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.widget.NoWifiWidget;
import com.evvotec.EventBusManager.EventBusActivity;
import com.evvotec.NetHelper;

public abstract class NoWifiActivity extends EventBusActivity {

    NoWifiWidget mNoWifiWidget;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_wifi);
        // With a non-positive id the method returns before mNoWifiWidget is created, so showNoNet,
        // hideNoNet, reConnect and checkNet need a positive layout id.
        if(getLayoutId()<=0){
            return;
        }
        FrameLayout container=findViewById(R.id.container);
        // The subclass layout is inflated without a parent and then added as a child of the shared
        // container.
        container.addView(LayoutInflater.from(this).inflate(getLayoutId(),null));
        mNoWifiWidget=new NoWifiWidget(findViewById(R.id.root));
    }

    public void showNoNet(){
        mNoWifiWidget.show();
    }

    public void hideNoNet(){
        mNoWifiWidget.hide();
    }

    public void reConnect(NetHelper.OnNetConnectedListener listener){
        mNoWifiWidget.reConnect(listener);
    }

    public void checkNet(OnNetworkStatusNormalListener onNetworkStatusNormalListener){
        if(NetHelper.isNetworkConnected()){
            onNetworkStatusNormalListener.onNetworkStatusNormal();
            hideNoNet();
        }else{
            showNoNet();
            reConnect(new NetHelper.OnNetConnectedListener() {
                @Override
                public void onNetConnected() {
                    onNetworkStatusNormalListener.onNetworkStatusNormal();
                    hideNoNet();
                }
            });
        }
    }

    public interface OnNetworkStatusNormalListener{
        void onNetworkStatusNormal();
    }

    public abstract int getLayoutId();


}
