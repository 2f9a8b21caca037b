/*
 * Requests the teaching video list for one fixed device type while a loading dialog is shown.
 * deviceInfoHandler closes the dialog on any reply and shows a toast when the server answers with
 * code 200. Tapping the back image closes the screen.
 */
package com.zalvora.far.subluego.activity.device;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.network.HttpEventHandler;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.zalvora.far.subluego.widget.LoadingDialogN;
import com.gyf.immersionbar.ImmersionBar;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeachingVideoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the img_back ImageView that closes the screen.
     */
    private ImageView mbackLayout;
    private String msgCode;
    private String msgInfo;
    private LoadingDialogN dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .transparentBar().init();
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_teaching_video);
        dialog=new LoadingDialogN(TeachingVideoActivity.this,getResources().getString(R.string.saving_data));
        initView();
        loadData();
    }

    private void initView() {
        mbackLayout = (ImageView) findViewById(R.id.img_back);
        mbackLayout.setOnClickListener(this);
    }

    private void loadData() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The device type id is a fixed value here, not taken from the Intent or from saved
        // settings.
        params.put("deviceTypeId", "mixpro");
        HttpConnectionManager.getManager().getTeachingVideoList(params,deviceInfoHandler);
        // Shown after the request is sent and closed only in deviceInfoHandler.
        dialog.show();
    }

    Handler deviceInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Closed before any check, so a failed or non-200 reply does not leave the dialog on
            // screen.
            if(dialog!=null&&dialog.isShowing()){
                dialog.dismiss();
            }
            // Replies other than a successful connection end here without any message to the user.
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map map = (Map) msg.obj;
                msgInfo = (String) map.get("msgInfo");
                msgCode = (String) map.get("msgCode");
                if (msgCode.equals("200")) {
                    List teachvideoList = (List) map.get("teachvideoList");


                    ToastUtil.showToast(TeachingVideoActivity.this, getResources().getString(R.string.device_teaching_video));
                }
            }
        }

    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                finish();
                break;
        }
    }
}
