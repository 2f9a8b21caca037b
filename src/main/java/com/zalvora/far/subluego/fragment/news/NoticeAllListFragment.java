/*
 * Shows notices in a paged list of 10 per page. The list reloads from page 1 on create, resume,
 * pull-to-refresh and a MESSAGE_NOTICE_REFRESH event, and loads one page further when scrolling
 * reaches the end. Every load goes through loadData, which sends currentPage and pageSize to
 * HttpConnectionManager and hands the reply to loadhandler; isloading, loadingPage and
 * pendingRefresh are shared between the two so only one request is in flight. The handler replaces
 * noticeList for page 1 or appends to it otherwise, keeps the latest page in tmpeList, and
 * switches between the list and an empty-data text. On a failed reply rollbackPage undoes the page
 * advance made before the request.
 */
package com.zalvora.far.subluego.fragment.news;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.adapter.BaseAdapter;
import com.zalvora.far.subluego.adapter.NoticePageListAdapter;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.bean.NoticeListBean;
import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.utils.MessageManager;
import com.zalvora.far.subluego.widget.onLoadMoreListener;
import com.evvotec.EventBusManager.EventBusFragment;
import com.evvotec.EventBusManager.EventMessage;
import com.evvotec.EventBusManager.EventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoticeAllListFragment extends EventBusFragment {
    private View mview;

    private TextView nonewsdatatv;
    private RecyclerView recyclerview;
    private NoticePageListAdapter homeAdapter;
    private SwipeRefreshLayout swiperefreshlayout;
    private LinearLayoutManager manager;
    private BaseApplication baseApplication;
    private String msgCode, msgInfo;
    /**
     * noticeList is the list the adapter was built with and holds every page loaded since the last
     * page-1 reply; tmpeList holds only the most recent non-null page, used to decide whether to
     * load more and to undo totalcount.
     */
    private List<NoticeListBean.ModelBean> noticeList = new ArrayList<>();
    private List<NoticeListBean.ModelBean> tmpeList = new ArrayList<>();
    /**
     * isloading is true from the moment a request is sent until loadhandler receives its reply;
     * loadingPage is the page number of that request, and pendingRefresh marks a page-1 load
     * requested while a later page was in flight.
     */
    private boolean isloading;
    private int pageIndex = 1;//当前页码，从第一页开始
    /**
     * msg.what value that loadhandler treats as a notice-list reply; any other value is handled as
     * a failure.
     */
    private final static int GetColetionLoadHandler = 10001;
    private int totalcount;//之前各页已加载的条数
    private int loadingPage;
    private boolean pendingRefresh;
    public NoticeAllListFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mview = inflater.inflate(R.layout.fragment_notice_list_recycle, container, false);
        baseApplication = new BaseApplication();
        initView(mview);
        // Without a connection only a toast is shown here, but onResume still calls loadData right
        // afterwards without this check.
        if (!BaseApplication.isNetworkConnected(getActivity())) {
            ToastUtil.showToast(getActivity(), R.string.connection_net_not_exist);
        } else {
            loadData();
        }
        return mview;
    }

    private void initView(View view) {
        nonewsdatatv = (TextView) view.findViewById(R.id.have_no_data);
        swiperefreshlayout = (SwipeRefreshLayout) view.findViewById(R.id.swiperefreshlayout);
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        manager = new LinearLayoutManager(getActivity());
        recyclerview.setLayoutManager(manager);
        swiperefreshlayout.setColorSchemeColors(Color.parseColor("#0073CE"));
        //给适配器赋值
        homeAdapter = new NoticePageListAdapter(getActivity(), noticeList);
        recyclerview.setAdapter(homeAdapter);
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!BaseApplication.isNetworkConnected(getActivity())) {
                    ToastUtil.showToast(getActivity(), R.string.connection_net_not_exist);
                    // Stops the spinner the swipe gesture started, since no load will run to stop
                    // it.
                    swiperefreshlayout.setRefreshing(false);
                } else {
                    // Resetting pageIndex before loadData lets the handler see page 1 and clear
                    // the list; if a later page is loading, loadData records this as
                    // pendingRefresh instead.
                    pageIndex = 1;
                    totalcount = 0;
                    loadData();
                }
            }
        });
        recyclerview.addOnScrollListener(new onLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                if (!BaseApplication.isNetworkConnected(getActivity())) {
                    ToastUtil.showToast(getActivity(), R.string.connection_net_not_exist);
                    swiperefreshlayout.setRefreshing(false);
                } else {
                    // Loads the next page only when the last reply had 1 to 10 items and nothing
                    // is loading; e.g. after a 10-item page 1, pageIndex becomes 2 and totalcount
                    // 10. An empty page stops further loads, since tmpeList is then empty.
                    if (tmpeList.size() != 0 && tmpeList.size() <= 10 && !isloading) {
                        pageIndex++;
                        totalcount = totalcount + tmpeList.size();
                        loadData();
                    }
                }
            }
        });
    }

    /**
     * Same reset as the pull-to-refresh listener, used for the refresh event; it also stops the
     * spinner when offline.
     */
    private void refresh() {
        if (!BaseApplication.isNetworkConnected(getActivity())) {
            ToastUtil.showToast(getActivity(), R.string.connection_net_not_exist);
            swiperefreshlayout.setRefreshing(false);
        } else {
            pageIndex = 1;
            totalcount = 0;
            loadData();
        }
    }

    private void loadData() {
        // Only one request runs at a time. A call made during a load is dropped, not queued,
        // except a page-1 load during a later page's load, which runs once that reply arrives.
        if (isloading) {
            if (pageIndex == 1 && loadingPage != 1) {
                pendingRefresh = true;
            }
            // Stops the spinner for a swipe whose load was dropped or deferred.
            swiperefreshlayout.setRefreshing(false);
        } else {
            Map<String, Object> maps = new HashMap<>();
            maps.put("currentPage", pageIndex);
            maps.put("pageSize", 10);
            Log.e("post", "" + maps);
            // isloading and loadingPage are set before the request is sent, so any further call
            // sees the load in progress.
            isloading = true;
            loadingPage = pageIndex;
            HttpConnectionManager.getManager().getNoticeList(maps, loadhandler);
            homeAdapter.setLoadingstatus(BaseAdapter.STATUS_LOADING);
            homeAdapter.notifyDataSetChanged();
        }
    }


    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that constructs the
     * fragment.
     */
    Handler loadhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Clearing isloading first lets the deferred page-1 load below pass loadData's guard.
            isloading = false;
            // When a page-1 load was deferred, this reply belongs to an older page and is dropped.
            // Example: page 3 is loading and the user pulls to refresh, so pageIndex becomes 1 and
            // pendingRefresh is set; the page-3 reply arrives here and only triggers the page-1
            // request.
            if (pendingRefresh) {
                pendingRefresh = false;
                loadData();
                return;
            }
            swiperefreshlayout.setRefreshing(false);
            switch (msg.what) {
                case GetColetionLoadHandler:
                    Map<String, Object> map = (Map<String, Object>) msg.obj;
                    msgCode = (String) map.get("msgCode");
                    // The reply map carries msgCode; any code other than 200 undoes the page
                    // advance and shows a timeout toast.
                    if (msgCode.equals("200")) {
                        List<NoticeListBean.ModelBean> modelList = (List<NoticeListBean.ModelBean>) map.get("noticelist");
                        // Tests the current pageIndex, so a reply arriving while pageIndex is 1
                        // replaces the whole list rather than appending.
                        if (pageIndex == 1) {
                            swiperefreshlayout.setRefreshing(false);
                            noticeList.clear();
                        }
                        // A null page leaves tmpeList as it was, so the previous page's size still
                        // drives the next load-more check.
                        if (modelList != null) {
                            tmpeList.clear();
                            tmpeList.addAll(modelList);
                        }
                        if (modelList != null) {
                            noticeList.addAll(modelList);
                        }
                        // With no items at all, the empty-data text replaces the refresh layout.
                        if (noticeList.size() == 0) {
                            nonewsdatatv.setVisibility(View.VISIBLE);
                            swiperefreshlayout.setVisibility(View.GONE);
                        } else {
                            nonewsdatatv.setVisibility(View.GONE);
                            swiperefreshlayout.setVisibility(View.VISIBLE);
                        }
                        Log.e("notice", "totalcount:" + totalcount);
                        Log.e("notice", "noticeList:" + noticeList.size());
                        homeAdapter.setList(noticeList);
                        // Fewer than 10 items in total passes 10; otherwise it passes totalcount,
                        // the count before the page just loaded. Example: after pages 1 and 2 of
                        // 10 items each, the page-3 reply has totalcount 20 and noticeList 30, so
                        // 20 is passed.
                        if (noticeList.size() < 10) {
                            homeAdapter.refreshFooterView(10);
                        } else {
                            homeAdapter.refreshFooterView(totalcount);
                        }
                        homeAdapter.notifyDataSetChanged();
                    } else {
                        rollbackPage();
                        ToastUtil.showToast(getActivity(), R.string.request_timeout);
                    }
                    break;
                // Any other message code is treated as a failed load.
                default:
                    rollbackPage();
                    break;
            }

        }
    };

    /**
     * Undoes the increment made by the load-more listener. tmpeList still holds the page that was
     * added to totalcount then, because failures leave it unchanged; e.g. pageIndex 3 and
     * totalcount 20 become 2 and 10 after a 10-item page. Page 1 is never rolled back.
     */
    private void rollbackPage() {
        if (pageIndex > 1) {
            pageIndex--;
            totalcount = totalcount - tmpeList.size();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1, as refresh does. The isloading guard stops it overlapping the load
        // started in onCreateView.
        pageIndex = 1;
        totalcount = 0;
        loadData();
        // Clears the notice tip once the fragment is on screen.
        hideTip();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding leaves the tip alone; showing the fragment again clears it.
        if (!hidden) {
            hideTip();
        }
    }

    private void hideTip() {
        // isVisible keeps the tip in place while the fragment is hidden or not yet added.
        if (isVisible()) {
            MessageManager.hideNoticeTip();
        }
    }

    @Override
    public void onEventMessageMain(EventMessage message) {
        super.onEventMessageMain(message);

        // Events of type MESSAGE_NOTICE_REFRESH restart the list from page 1.
        if (message.getType() == EventType.MESSAGE_NOTICE_REFRESH) {
            refresh();
        }
    }
}
