/*
 * Base activity that keeps a static list of live instances and finishes all of them on a system
 * locale change or on request. Each instance adds itself in onCreate, removes itself in onDestroy
 * and owns a locale receiver registered in onCreate and unregistered in onDestroy.
 */
package com.ixnedex;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.List;

public class LibBaseActivity extends FragmentActivity {
    public static BleDevice sLinkDevice = null;
    /**
     * Filled in onCreate and emptied in onDestroy, so it holds activities not yet destroyed.
     */
    static List<LibBaseActivity> sActivities = new ArrayList<>();
    MyReceiver mLanguageReceiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sActivities.add(this);
        registerLanguageRecevier();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        sActivities.remove(this);
        // If the activity was already finishing during onCreate the receiver was created but never
        // registered, and unregistering it throws; the catch absorbs that.
        if (mLanguageReceiver != null){
            try{
                unregisterReceiver(mLanguageReceiver);
            }
            catch (Exception e){}
        }
    }

    /**注册语言改变接收器*/
    private void registerLanguageRecevier() {
        mLanguageReceiver=new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.LOCALE_CHANGED");
        // Registration is skipped for an activity that is already going away.
        if (isDestroyed() || isFinishing()) {
            return;
        }
        // On API 33 and above the receiver is registered with RECEIVER_NOT_EXPORTED; older
        // platforms lack that overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        { // 系统的SDK版本 >= 33，即android13
            this.registerReceiver(mLanguageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            this.registerReceiver(mLanguageReceiver, filter);
        }
    }
    public static void exitAllActivity(){
        // Entries are not removed here; each activity removes itself later in onDestroy, which
        // finish() does not call during this loop.
        if (sActivities != null && sActivities.size()>0)for (Activity activity:sActivities)activity.finish();
    }
    //广播接收
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("android.intent.action.LOCALE_CHANGED")){

                // Every live activity is finished and the list is cleared at once, rather than
                // waiting for each onDestroy.
                for (Activity activity:sActivities)activity.finish();
                sActivities.clear();
            }
        }
    }
}
