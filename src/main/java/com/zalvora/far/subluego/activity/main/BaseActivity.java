/*
 * Shared base for the app's screens: each activity built on it passes its context through
 * LocalManageUtil when attached, keeps the screen on, and registers itself with BaseApplication on
 * create and removes itself on destroy. onCreate also builds a LoadingDialogN and registers a
 * receiver that, on a system locale change, asks BaseApplication to exit all tracked activities.
 * Subclasses get two dialog pairs, showProgressDialog/hideProgressDialog and
 * showDialog/hideDialog, and onDestroy closes either dialog if it is still showing. Key and touch
 * input call BaseApplication.timeExit, and a successful login result is forwarded to
 * ActivityHelper.
 */
package com.zalvora.far.subluego.activity.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.multidex.MultiDex;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.login.LoginActivity;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.utils.LocalManageUtil;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.zalvora.far.subluego.widget.LoadingDialogN;
import com.evvotec.ActivityHelper;
import com.evvotec.Lg;

public class BaseActivity extends AppCompatActivity {

    /**
     * Created and registered in onCreate, and kept here so onDestroy can unregister the same
     * instance.
     */
    MyReceiver languagerecevier;
    protected Activity mContext;
    public LoadingDialogN loadDialog;
    /**
     * Created lazily by the first showProgressDialog call and reused afterwards, so it stays null
     * if that method never runs.
     */
    private ProgressDialog progressDialog;
    private static String TAG = "BaseActivity";
    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        // Ignores the caller's argument and passes true, so the task is sent to the back even when
        // this activity is not the root of its task.
        return super.moveTaskToBack(true);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // attachBaseContext runs before onCreate and is the point where the base context can be
        // replaced, so the context returned by LocalManageUtil.setLocal is what this activity's
        // resources resolve through.
        super.attachBaseContext(LocalManageUtil.setLocal(newBase));
        Log.i(TAG, "attachBaseContext: ");
        LocalManageUtil.saveSystemCurrentLanguage(newBase);
        MultiDex.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Pairs with removeOneActivity at the end of onDestroy, so BaseApplication's list holds
        // this activity only while it is alive.
        BaseApplication.getInstance().addOneActivity(this);
        Lg.i("当前运行的activity","onCreate: "+getClass().getSimpleName());
        mContext = this;
        // mContext is assigned first because the dialog text is read through it; one dialog is
        // built per activity and reused by showDialog and hideDialog.
        loadDialog = new LoadingDialogN(this, mContext.getResources().getString(R.string.loading));
        StatusBarUtil.transparencyBar(this);

        languagerecevier();
        LocalManageUtil.getSetLanguageLocale(this);
    }

    private void languagerecevier(){
        languagerecevier =new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        // Registration is skipped for an activity already finishing or destroyed, but the field
        // above is still set, which is why onDestroy wraps unregisterReceiver in a try block.
        if (!isDestroyed()&&!isFinishing()){
            // On API 33 and later the export flag is passed explicitly as RECEIVER_NOT_EXPORTED;
            // older versions use the two-argument call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(languagerecevier,filter,Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(languagerecevier,filter);
            }
        }
    }

    public void showProgressDialog(String hintMsg){
        // One dialog per activity is reused and only its message updated, so repeated calls do not
        // create new dialogs.
        if (progressDialog == null){
            progressDialog = new ProgressDialog(BaseActivity.this);
        }
        progressDialog.setProgressStyle(3);
        progressDialog.setMessage(hintMsg);
        progressDialog.show();
        // The back key can dismiss the dialog, but a tap outside it cannot.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    public void hideProgressDialog(){
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void showDialog() {
        if (loadDialog != null) {
            loadDialog.show();
        }
    }

    public void hideDialog() {
        if (loadDialog != null) {
            // Dismisses only a dialog that is showing, so calling this when nothing is shown does
            // nothing.
            if (loadDialog.isShowing()) {
                loadDialog.dismiss();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(languagerecevier!=null){
            try {
            // Android throws when unregistering a receiver that was never registered, which
            // happens when languagerecevier skipped registration, so that exception is swallowed.
            unregisterReceiver(languagerecevier);
            }catch (Exception e){

            }
        }
        if (loadDialog != null) {
            if (loadDialog.isShowing()) {
                loadDialog.cancel();
            }
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        BaseApplication.getInstance().removeOneActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back or home press, with a repeat count of 0, reaches
        // timeExit, so holding the key does not call it again; the event still goes to super
        // either way.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
            if (event.getRepeatCount() == 0) {
                BaseApplication.timeExit();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each finger-down anywhere in the window calls timeExit before the event is dispatched
        // normally; moves and ups do not.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            BaseApplication.timeExit();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Its filter holds only ACTION_LOCALE_CHANGED, and on that action it asks BaseApplication to
     * exit every activity it tracks.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.v(TAG,"mReceiver  onReceive  intent.getAction(): "+intent.getAction());
            if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                Log.i(TAG, "onReceive: ACTION_LOCALE_CHANGED");
                BaseApplication.getInstance().exitAllActivity();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK for REQUEST_NEED_LOGIN is handled: the extras give the target class
        // under targetName and a fragment index under otherFragment, which is -1 when absent.
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case LoginActivity.REQUEST_NEED_LOGIN:
                    Bundle bundle = data.getExtras();
                    // The cast is unchecked, so targetName must have been stored as the Class of
                    // an Activity subclass; the whole bundle is passed on with it.
                    ActivityHelper.changeOtherPageNeedLoginWithLogged(this, (Class<? extends Activity>) bundle.getSerializable("targetName"), bundle.getInt("otherFragment",-1), bundle);
                    break;
            }
        }
    }
}
