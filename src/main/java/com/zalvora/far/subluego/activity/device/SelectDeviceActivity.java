/*
 * Lists the devices the user has used, page by page, and lets the user pick one or swipe to delete
 * one. onCreate fetches the device count first; totalHandler then shows either the empty view or
 * page 1 through loadData, whose reply arrives in deviceHandler. isloading, pageIndex and
 * totalCount are shared by the refresh, load-more and handler code, so that one page request runs
 * at a time and a failed page is asked for again. A picked device goes back to the caller as the
 * activity result. A deleted row leaves the list at once and comes back if the server refuses.
 */
package com.zalvora.far.subluego.activity.device;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.adapter.BaseAdapter;
import com.zalvora.far.subluego.adapter.DeviceListAdapter;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.bean.DeviceListBean;
import com.zalvora.far.subluego.constant.StartActivityIntentCode;
import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.network.HttpEventHandler;
import com.zalvora.far.subluego.utils.LoadMoreOnScrollListener;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.utils.SPUtils.SPUtil;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.zalvora.far.subluego.widget.LoadingDialogN;
import com.zalvora.far.subluego.widget.SwipeItemLayout;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Function://选择使用过的设备
 */
public class SelectDeviceActivity extends BaseActivity implements View.OnClickListener {

    private TextView device_num_tv,have_no_data;
    private String msgInfo;
    private String msgCode;
    private SwipeRefreshLayout swiperefreshlayout;
    private RecyclerView recyclerview;
    /**
     * True from the moment a page request is sent until deviceHandler gets any reply; refresh,
     * load-more and loadData all refuse to start a request while it is set.
     */
    private boolean isloading;
    /**
     * totalCount comes from the count request and caps load-more; pageIndex is the 1-based page
     * last requested, moved forward before a request and moved back by onPageFailed.
     */
    private int totalCount = 0, pageIndex = 1;
    private LinearLayoutManager manager;
    private List<DeviceListBean.ModelBean.DevicesBean> deviceInfoList = new ArrayList<>();
    private DeviceListAdapter homeAdapter;
    private RelativeLayout cancle_device_layout;
    private BaseApplication baseApplication;
    /**
     * The sp values are the device saved in SPUtil when the screen opened; deviceid holds the id
     * of the row last deleted and is compared with deviceidsp once that delete succeeds.
     */
    String devicetypesp, devicenamesp, deviceidsp, deviceid;
    private LoadingDialogN dialog;
    /**
     * Kept so that a delete the server refuses can put the row back near where it was.
     */
    private DeviceListBean.ModelBean.DevicesBean deletedDevice;
    private int deletedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .transparentBar().init();
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_select_device);
        dialog=new LoadingDialogN(SelectDeviceActivity.this,getResources().getString(R.string.saving_data));
        baseApplication = new BaseApplication();


        // Read once here, so deleteHandler compares against this snapshot rather than the value
        // stored at delete time.
        devicetypesp = (String) SPUtil.get(this, "devicetype", "");
        devicenamesp = (String) SPUtil.get(this, "devicename", "");
        deviceidsp = (String) SPUtil.get(this, "deviceId", "");
        initView();
        // The count request comes first, because the list load is started only from its handler.
        loadDeviceTotal();
    }

    private void initView() {
        have_no_data=findViewById(R.id.have_no_data);
        device_num_tv = findViewById(R.id.device_total_count);
        cancle_device_layout = findViewById(R.id.cancle_device_layout);
        cancle_device_layout.setOnClickListener(this);

        swiperefreshlayout=findViewById(R.id.swiperefreshlayout);
        recyclerview=findViewById(R.id.recyclerview);
        manager=new LinearLayoutManager(this);
        recyclerview.setLayoutManager(manager);
//        设置item的监听
        recyclerview.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        swiperefreshlayout.setColorSchemeColors(Color.parseColor("#0073CE"));

        homeAdapter=new DeviceListAdapter(this,deviceInfoList);
        recyclerview.setAdapter(homeAdapter);
        //        点击Item事件
        homeAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
               // The chosen row goes back to the caller under SELECT_ADDED_DEVICE_RESULT, both as
               // separate extras and as the whole bean.
               DeviceListBean.ModelBean.DevicesBean deviceInfo = deviceInfoList.get(position);
                Intent intent = new Intent();
                intent.putExtra("deviceId", deviceInfo.getDeviceId());
                intent.putExtra("devicename", deviceInfo.getDeviceName());
                intent.putExtra("devicetype", deviceInfo.getDeviceTypeId());
                intent.putExtra("deviceupdate", deviceInfo.getIsUpdate());
                intent.putExtra("deviceInfo", deviceInfo);
                SelectDeviceActivity.this.setResult(StartActivityIntentCode.SELECT_ADDED_DEVICE_RESULT, intent);
                finish();
            }
        });

//        delete Item

        homeAdapter.setDeleteDeviceInterface(new DeviceListAdapter.deleteDeviceInterface() {
            @Override
            public void deleteDevice(View v, int position) {
                DeviceListBean.ModelBean.DevicesBean deviceInfo = deviceInfoList.get(position);
                deviceid = deviceInfo.getDeviceId();
                deletedDevice = deviceInfo;
                deletedPosition = position;
                // The row leaves the list before the server answers; deleteHandler puts it back if
                // the request is refused.
                deviceInfoList.remove(position);
                homeAdapter.notifyDataSetChanged();
                // The request sends the row's getId value; the device id is used only for the
                // saved-device check afterwards.
                delete(deviceInfo.getId());

            }
        });



        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh runs only with a network connection and no request in flight; each
                // refusal also stops the spinner, which would otherwise keep turning.
                if (!BaseApplication.isNetworkConnected(SelectDeviceActivity.this)) {
                    ToastUtil.showToast(SelectDeviceActivity.this, R.string.connection_net_not_exist);
                    swiperefreshlayout.setRefreshing(false);
                    return;
                }
                if (isloading) {
                    swiperefreshlayout.setRefreshing(false);
                    return;
                }
                // Back to page 1, so that deviceHandler replaces the list instead of appending to
                // it.
                pageIndex = 1;
                loadData();
            }
        });
//        记载更多
        recyclerview.addOnScrollListener(new LoadMoreOnScrollListener(manager) {
            @Override
            public void onLoadMore() {
                if (!BaseApplication.isNetworkConnected(SelectDeviceActivity.this)) {
                    ToastUtil.showToast(SelectDeviceActivity.this, R.string.connection_net_not_exist);
                    swiperefreshlayout.setRefreshing(false);
                    return;
                }
                // With pages of 10 and a totalCount of 23, this asks for pages 2 and 3; after page
                // 3 the list holds 23 rows and no further page is requested.
                if (deviceInfoList.size() < totalCount && !isloading) {
                    pageIndex++;
                    loadData();
                }
            }
        });
    }

    /*
   获取设备数量
    * */
    private void loadDeviceTotal() {
        Map<String, Object> params = new HashMap<String, Object>();
        HttpConnectionManager.getManager().getDeviceTotal(params,totalHandler);
    }

    Handler totalHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map map = (Map) msg.obj;
                msgInfo = (String) map.get("msgInfo");
                msgCode = (String) map.get("msgCode");
                if (msgCode.equals("200")) {
                    // The cast needs deviceCount to be stored in the map as an Integer.
                    totalCount = (int) map.get("deviceCount");
                    device_num_tv.setText(getResources().getString(R.string.have_device) + totalCount + getResources().getString(R.string.several_device));
                    Log.e("totalCount", "==" + totalCount);
                    // With no devices, the list is hidden and a ClearDeviceData broadcast is sent
                    // only within this app's package.
                    if (totalCount == 0) {
                        have_no_data.setVisibility(View.VISIBLE);
                        swiperefreshlayout.setVisibility(View.GONE);
                        Intent i = new Intent();
                        i.setAction("ClearDeviceData");
                        i.setPackage(getPackageName());
                        sendBroadcast(i);
                    } else {
                        swiperefreshlayout.setVisibility(View.VISIBLE);
                        have_no_data.setVisibility(View.GONE);
                        // Skipped while a page request is running, so a re-count does not start a
                        // second page request.
                        if (!isloading) {
                            pageIndex = 1;
                            loadData();
                        }
                    }

                }
            } else {
                ToastUtil.showToast(SelectDeviceActivity.this, R.string.request_timeout);
            }
        }
    };
    Handler  deviceHandler= new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Cleared first, so the next request can start whatever this reply turns out to be.
            isloading = false;
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map map = (Map) msg.obj;
                msgInfo = (String) map.get("msgInfo");
                msgCode = (String) map.get("msgCode");
                if (msgCode.equals("200")) {
                    List devicesBeanlist = (List) map.get("devicesBeanList");

                    // Page 1 replaces the list and stops the pull-to-refresh spinner; later pages
                    // are appended.
                    if (pageIndex == 1) {
                        swiperefreshlayout.setRefreshing(false);
                        deviceInfoList.clear();
                    }

                    if (devicesBeanlist != null) {
                        deviceInfoList.addAll(devicesBeanlist);
                    }
                    homeAdapter.setList(deviceInfoList);
                    homeAdapter.refreshFooterView(totalCount);
                    homeAdapter.notifyDataSetChanged();
                } else {
                    onPageFailed();
                }
            } else {
                onPageFailed();
                ToastUtil.showToast(SelectDeviceActivity.this, R.string.request_timeout);
            }
        }
    };

    /**
     * Moves pageIndex back one step so the next load-more asks for the same page again; for
     * example, a failed page 3 sets it to 2, and the next load-more asks for 3 again. Page 1 stays
     * at 1.
     */
    private void onPageFailed() {
        swiperefreshlayout.setRefreshing(false);
        if (pageIndex > 1) {
            pageIndex--;
        }
    }

    private void loadData() {
        // A second call while a page is loading is dropped, not queued.
        if (isloading) {
            swiperefreshlayout.setRefreshing(false);
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("currentPage", pageIndex);
        params.put("pageSize", 10);
        Log.e("print", "==" + params.toString());
        // Raised before the request goes out and lowered only in deviceHandler.
        isloading = true;
        HttpConnectionManager.getManager().getHistoryDeviceList(params,deviceHandler);
        homeAdapter.setLoadingstatus(BaseAdapter.STATUS_LOADING);
    }

    private void delete(String id) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("deviceUserId", id);
        Log.e("deviceUserId", "==" + params.toString());
        HttpConnectionManager.getManager().deleteDevice(params,deleteHandler);
        // The dialog stays up until deleteHandler runs.
        dialog.show();

    }

    Handler deleteHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed first, so the dialog closes whatever the outcome.
            if(dialog!=null&&dialog.isShowing()){
                dialog.dismiss();
            }
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map map = (Map) msg.obj;
                msgInfo = (String) map.get("msgInfo");
                msgCode = (String) map.get("msgCode");
                if (msgCode.equals("200")) {
                    ToastUtil.showToast(SelectDeviceActivity.this, R.string.delete_device);
                    // Deleting the device saved as current blanks the three saved keys and sends
                    // the same ClearDeviceData broadcast as an empty list does.
                    if (deviceid.equals(deviceidsp)) {
                        SPUtil.put(SelectDeviceActivity.this, "devicetype", "");
                        SPUtil.put(SelectDeviceActivity.this, "devicename", "");
                        SPUtil.put(SelectDeviceActivity.this, "deviceId", "");
                        Intent i = new Intent();
                        i.setAction("ClearDeviceData");
                        i.setPackage(getPackageName());
                        sendBroadcast(i);
                    }
                    // Re-counting also reloads page 1 through totalHandler, or shows the empty
                    // view when the last device was removed.
                    loadDeviceTotal();
                } else {
                    // Math.min keeps the index in range if the list shrank meanwhile: a row
                    // removed from position 5 of a list that now holds 3 rows goes back at index
                    // 3, the end.
                    deviceInfoList.add(Math.min(deletedPosition, deviceInfoList.size()), deletedDevice);
                    homeAdapter.notifyDataSetChanged();
                    ToastUtil.showToast(SelectDeviceActivity.this, msgInfo);
                }

            }else {
                // On a network failure only the timeout toast appears, and the row stays out of
                // the list.
                ToastUtil.showToast(SelectDeviceActivity.this, R.string.request_timeout);
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancle_device_layout: {
                finish();
                break;
            }
        }
    }

}
