/*
 * Base activity that ties event subscription to its lifecycle: it registers itself after
 * super.onCreate and unregisters after super.onDestroy. It also declares two empty EventMessage
 * handlers, one run on the UI thread and one on a background thread, for subclasses to override.
 */
package com.evvotec.EventBusManager;

import android.os.Bundle;

import com.zalvora.far.subluego.activity.main.BaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EventBusActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventManager.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventManager.unRegister(this);
    }

    /**
     * ThreadMode.MAIN:
     * 在UI线程中执行
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessageMain(EventMessage eventMessage) {
    }

    /**
     * ThreadMode.BACKGROUND:
     * 在子线程中执行
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMessageBack(EventMessage eventMessage) {
    }
}
