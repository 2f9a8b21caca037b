/*
 * Shows a paged list of device usage logs for one user, loaded from the server ten at a time. The
 * user id comes from the fragment arguments or, if missing or empty, from the stored uid.
 * refresh(true) reloads page one and refresh(false) appends the next page; mCurrentPage is shared
 * between them and stepped back when a page load fails. Pull-to-refresh, two app broadcasts and
 * one event-bus message all lead back to refresh(true). For the signed-in user's own list, a
 * long-press deletes a log on the server and then removes the local log file whose name matches
 * that log's timestamp.
 */
package com.zalvora.far.subluego.fragment.device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.chad.library.adapter.base.listener.OnLoadMoreListener;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.device.navbowpro.UseDeviceLogDetailActivity;
import com.zalvora.far.subluego.adapter.LogAdapter;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.data.LogItem;
import com.zalvora.far.subluego.network.netSupport.request.DeviceRequest;
import com.zalvora.far.subluego.utils.DeviceUseRecordFileUtils;
import com.zalvora.far.subluego.utils.SPUtils.SpUtilSup;
import com.zalvora.far.subluego.utils.TimeUtils.TimestampToStringUtils;
import com.hjq.toast.Toaster;
import com.evvotec.DialogHelper;
import com.evvotec.DirHelper;
import com.evvotec.EventBusManager.EventBusFragment;
import com.evvotec.EventBusManager.EventMessage;
import com.evvotec.EventBusManager.EventType;
import com.evvotec.ListHelper;
import com.evvotec.NetHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LogListFragment extends EventBusFragment implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView mRecyclerView;
    SwipeRefreshLayout mRefreshLayout;

    /**
     * 1-based index of the last requested page; reset to 1 by a refresh and advanced by load-more.
     */
    int mCurrentPage = 1;
    /**
     * Sent to the server as the page size and also used to detect the last page.
     */
    int mPageSize = 10;
    LogAdapter mLogAdapter;
    /**
     * Backing list handed to the adapter at creation; later loads change it only through setList
     * and addData on the adapter.
     */
    List<LogItem> mList = new ArrayList<>();
    DeviceRequest mDeviceRequest = new DeviceRequest();
    View mEmptyView;
    /**
     * User whose logs are shown; compared with the stored uid to decide whether long-press delete
     * is enabled.
     */
    String mUserId;
    String TAG = LogListFragment.class.getSimpleName();
    /**
     * Two instances of the same receiver class, one per action, both unregistered in
     * onDestroyView.
     */
    MyReceiver receiver;
    MyReceiver readLogrecevier;
    //用来显示专用路径下一级目录下的文件的路径
    List<String> filespath;
    //指定Nov0Bowl的Log路径
    public static final String userecordpath = DirHelper.PATH_OPEN_NAVBOWLOG;

    public static LogListFragment newInstance() {
        // Defaults to the stored uid of the signed-in user.
        return newInstance(SpUtilSup.getUid());
    }

    /**
     * A null or empty id here makes onViewCreated fall back to the stored uid.
     */
    public static LogListFragment newInstance(String userId) {
        Bundle args = new Bundle();

        args.putString("userId", userId);
        LogListFragment fragment = new LogListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the layout is not attached to the container here.
        return inflater.inflate(R.layout.fragment_log_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("userId"))) {
            mUserId = getArguments().getString("userId");
        } else {
            mUserId = SpUtilSup.getUid();
        }

        Log.i(TAG, "onViewCreated: ");
        mRecyclerView = view.findViewById(R.id.recycler);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mLogAdapter = new LogAdapter(mList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mLogAdapter);
        mRefreshLayout.setOnRefreshListener(this);
        // Shows the spinner before the first request; refreshComplete hides it when the request
        // succeeds or fails.
        mRefreshLayout.setRefreshing(true);
        mEmptyView = LayoutInflater.from(getActivity()).inflate(R.layout.include_empty_view, null);
        // Loads page one, the same path pull-to-refresh takes.
        refresh(true);
        setAdapterListener();
        registerLogListBroadcast();
        registerLogReadBroadcast();
    }

    /**
     * 登录之后 是否查看过日志的广播
     */
    private void registerLogReadBroadcast() {
        readLogrecevier = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UpdateLogRead");
        if (getActivity() != null) {
            // On API 33 and above the receiver is registered as not exported, so broadcasts sent
            // by other apps do not reach it; older versions use the plain overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                //获取广播 UpdateLogRead 更新列表数据 红点值
                getActivity().registerReceiver(readLogrecevier, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(readLogrecevier, intentFilter);
            }
        }
    }

    /**
     * 注册同步数据刷新列表
     */
    private void registerLogListBroadcast() {
        receiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Synchronizationcompleted");
        if (getActivity() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                //获取广播 Synchronizationcompleted 刷新列表数据
                getActivity().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(receiver, intentFilter);
            }
        }
    }

    /**
     * Page arithmetic: with mCurrentPage at 2, refresh(false) requests page 3 and refresh(true)
     * requests page 1, each with mPageSize items.
     */
    public void refresh(boolean isRefresh) {
        if (isRefresh) {
            mCurrentPage = 1;
        } else {
            mCurrentPage++;
        }
        mDeviceRequest.getLogList(mUserId, 1, mCurrentPage, mPageSize, new OnModelCallBack<List<LogItem>>() {
            @Override
            public void onResponse(List<LogItem> data) {
                // A refresh replaces the whole list; an empty or invalid result clears it and
                // shows the empty layout.
                if (isRefresh) {
                    if (ListHelper.isValidCollection(data)) {
                        mLogAdapter.setList(data);
                    } else {
                        mLogAdapter.setList(new ArrayList<>());
                        mLogAdapter.setEmptyView(R.layout.include_empty_view);
                    }
                } else {
                    // A load-more appends to the rows already shown.
                    mLogAdapter.addData(data);
                }
                refreshComplete();
                // A short page marks the end: with mPageSize 10, a page of 7 items stops further
                // load-more, while exactly 10 leaves it on, so the next request may return 0
                // items.
                if (data.size() < mPageSize) {
                    mLogAdapter.getLoadMoreModule().loadMoreEnd();
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                refreshComplete();
                // A failed load-more steps the counter back so the retry asks for the same page:
                // page 3 fails, mCurrentPage returns to 2, and the retry requests 3. A failed
                // refresh leaves the list as it was.
                if (!isRefresh) {
                    mCurrentPage--;
                    mLogAdapter.getLoadMoreModule().loadMoreFail();
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        //加载第一页数据
        refresh(true);
    }

    private void setAdapterListener() {
        mLogAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                LogItem logItem = mLogAdapter.getItem(position);

                // Opening details needs a network connection; without one a toast is shown and
                // nothing opens.
                if (!NetHelper.isNetworkConnected()) {
                    Toaster.show(BaseApplication.mContext.getString(R.string.connection_net_error));
                    return;
                }
                // 点击打开详细信息 进入这
                UseDeviceLogDetailActivity.launchForResult(getActivity(), logItem.getCardId(), logItem);
            }
        });
        // 只有自己的信息才删除本地和后台日志
        if (!TextUtils.isEmpty(mUserId) && mUserId.equals(SpUtilSup.getUid())) {
            mLogAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                    //提示用户是否确定删除
                    String cardId = mLogAdapter.getData().get(position).getCardId();
                    // 得到该条日志的时间戳
                    long timestamp = mLogAdapter.getData().get(position).getLogTimestamp();
                    DialogHelper.showListDialog(getActivity(), null
                            , new String[]{getString(R.string.delete), getString(R.string.cancel)}, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Index 0 is the first dialog entry, the delete option;
                                    // choosing cancel does nothing.
                                    if (which == 0) {
                                        mDeviceRequest.delete(cardId, new OnModelCallBack<Boolean>() {
                                            @Override
                                            public void onResponse(Boolean data) {
                                                // The row and local file are removed only when the
                                                // server returns true; false leaves both in place.
                                                if (data) {
                                                    // Removes by the position captured at long-press, so
                                                    // it relies on the row still being at that position.
                                                    mLogAdapter.removeAt(position);
                                                    // 删除本地使用记录日志
                                                    // 判断文件夹里面的文件的timestamp是不是和mlogAdapter的Item对应
                                                    // 得到所有文件的路径path
                                                    filespath = DeviceUseRecordFileUtils.getFilespath(userecordpath);

                                                    for (int i = 0; i < filespath.size(); i++) {
                                                        String s = filespath.get(i);
                                                        // 根据文件名的时间戳生成文件的修改时间
                                                        String filename = DeviceUseRecordFileUtils.getFileName(s);
                                                        // Each file name must parse as an int, or
                                                        // Integer.parseInt throws and the loop stops.
                                                        TimestampToStringUtils.timestampToString(Integer.parseInt(filename));
                                                        // Matches by exact text: a log with timestamp
                                                        // 1712345678 deletes the file named 1712345678, and
                                                        // every file with that name is deleted.
                                                        if (filename.equals(timestamp + "")) {
                                                            File logFile = new File(s);
                                                            Log.d("photoPath -->> ", logFile.getPath());
                                                            logFile.delete();
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                    return true;
                }
            });
        }

        // Load-more fires automatically near the end of the list, but not while the first page
        // does not fill the screen.
        mLogAdapter.getLoadMoreModule().setAutoLoadMore(true);
        mLogAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
        mLogAdapter.getLoadMoreModule().setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                refresh(false);
            }
        });
    }

    /**
     * Ends both the pull-to-refresh spinner and the load-more footer, after success or failure.
     */
    private void refreshComplete() {
        mRefreshLayout.setRefreshing(false);
        //加载完成，关闭加载中图标
        mLogAdapter.getLoadMoreModule().loadMoreComplete();
    }

    @Override
    public void onEventMessageMain(EventMessage message) {
        super.onEventMessageMain(message);
        switch (message.getType()) {
            case EventType.LOG_LIST_REFRESH:
                // Lets another screen ask for a full reload from page one.
                refresh(true);
                break;
            case EventType.LOG_LIST_ITEM_CHANGE:
                // Hands the LogItem carried in the message to the adapter to update that row,
                // without reloading the list.
                mLogAdapter.notifyDataChangeItem((LogItem) message.getData());
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters both receivers registered in onViewCreated, so each new view registers a
        // fresh pair.
        getActivity().unregisterReceiver(receiver);
        getActivity().unregisterReceiver(readLogrecevier);
    }

    /**
     * 同步之后刷新列表
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions reload page one; any other action is ignored.
            if (intent.getAction().equals("Synchronizationcompleted")) {
                refresh(true);
            } else if (intent.getAction().equals("UpdateLogRead")) {
                // 刷新数据
                Log.e("mingming", "列表更新数据 UpdateLogRead");
                refresh(true);
            }
        }
    }
}
