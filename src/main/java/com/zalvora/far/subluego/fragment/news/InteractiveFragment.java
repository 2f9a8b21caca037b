/*
 * Shows a paged list of interaction messages in a RecyclerView, with swipe-to-refresh and
 * load-more on scroll. loadData requests pages of 10 through getFavouriteList, and loadhandler
 * either replaces or extends noticeList before handing it to the adapter. Tapping a row first
 * reports the message as read through getNewsReadUser, and the reply handler then hides the row's
 * unread marker and opens a profile, post or device-log screen; the tapped row's data reaches that
 * handler through shared fields. Lifecycle hooks mark all interactions read when the fragment is
 * hidden or stopped while visible, and hide the tip when it is shown; an event-bus message
 * triggers a refresh.
 */
package com.zalvora.far.subluego.fragment.news;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.device.navbowpro.UseDeviceLogDetailActivity;
import com.zalvora.far.subluego.activity.postdetail.PostOneDetailActivity;
import com.zalvora.far.subluego.activity.postlist.ScanOtherPeopleInfoActivity;
import com.zalvora.far.subluego.adapter.BaseAdapter;
import com.zalvora.far.subluego.adapter.CommonViewHolder;
import com.zalvora.far.subluego.adapter.FavouriteAdapter;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.bean.NewsAllBean;
import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.network.HttpEventHandler;
import com.zalvora.far.subluego.network.netSupport.data.LogItem;
import com.zalvora.far.subluego.network.netSupport.ServerConstant;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.utils.MessageManager;
import com.zalvora.far.subluego.utils.NoDoubleClickUtils;
import com.zalvora.far.subluego.utils.SPUtils.SPUtil;
import com.zalvora.far.subluego.widget.onLoadMoreListener;
import com.evvotec.EventBusManager.EventBusFragment;
import com.evvotec.EventBusManager.EventMessage;
import com.evvotec.EventBusManager.EventType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description: 互动列表模块
 */
public class InteractiveFragment extends EventBusFragment {

    private List<NewsAllBean.ModelBean> noticeList = new ArrayList<>();  // 通知列表
    /**
     * Holds only the most recent non-null page received; load-more reads its size to decide
     * whether to ask for another page.
     */
    private List<NewsAllBean.ModelBean> tmpeList = new ArrayList<>();
    private SwipeRefreshLayout swiperefreshlayout;
    private RecyclerView recyclerview;
    private TextView nonewsdatatv; // 空页面
    private LinearLayoutManager manager;
    private View mview;
    /**
     * Running count of items from earlier pages, added on each load-more and reset to 0 on
     * refresh; passed to the footer once the list has 10 or more items.
     */
    private int totalcount;
    private int pageIndex = 1;// 默认为1
    /**
     * Page number of the request in flight, compared with pageIndex when the reply arrives to
     * detect that the page changed meanwhile.
     */
    private int loadingPage;
    /**
     * True from the moment loadData sends a request until loadhandler receives the reply, so only
     * one list request runs at a time.
     */
    private boolean isloading;
    /**
     * Written by the read-status handlers from the server reply.
     */
    private String msgCode;
    private  String msgInfo;
    /**
     * cardId, userId, worktype and noreadimage are set when a row is tapped and read later by the
     * read-status handlers, so they always describe the most recently tapped row.
     */
    String cardId;
    String userId;
    private FavouriteAdapter homeAdapter;
    private int worktype;
    ImageView noreadimage;
    private BaseApplication baseApplication;

    String TAG = "InteractiveFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mview = inflater.inflate(R.layout.fragment_notice_list_recycle, container, false);
        baseApplication = new BaseApplication();
        initView(mview);
        // When offline at creation no request is made, and the list stays empty until a refresh or
        // event triggers loading.
        if (!BaseApplication.isNetworkConnected(getActivity())) {
            ToastUtil.showToast(getActivity(), R.string.connection_net_not_exist);
        } else {
            loadData();
        }

        return mview;
    }

    private void initView(View mview) {
        nonewsdatatv = mview.findViewById(R.id.have_no_data);
        swiperefreshlayout = mview.findViewById(R.id.swiperefreshlayout);

        recyclerview = mview.findViewById(R.id.recyclerview);
        manager = new LinearLayoutManager(getActivity());
        recyclerview.setLayoutManager(manager);
        swiperefreshlayout.setColorSchemeColors(Color.parseColor("#0073CE"));
        homeAdapter = new FavouriteAdapter(getActivity(), noticeList);
        recyclerview.setAdapter(homeAdapter);

        homeAdapter.setClickReadNews(new FavouriteAdapter.ClickReadNews() {
            @Override
            public void readnews(View view, int position, CommonViewHolder viewHolder) {

                // The row's unread marker is kept so the handler can hide it only after the server
                // confirms the read.
                noreadimage = (ImageView) viewHolder.getView(R.id.no_read_image);
                NewsAllBean.ModelBean modelBean = noticeList.get(position);
                cardId = modelBean.getCardId();
                String messageId = modelBean.getMessageId();
                userId = modelBean.getUserId();
                worktype = modelBean.getCardType();
                // Navigation waits for the read reply; alreadyRead picks which handler receives it
                // based on cardId.
                alreadyRead(cardId,userId,messageId);
            }
        });

        homeAdapter.setClickHeadImage(new FavouriteAdapter.ClickHeadImage() {
            @Override
            public void headimage(View view, int position, CommonViewHolder viewHolder) {

                NewsAllBean.ModelBean modelBean = noticeList.get(position);
                String userId = modelBean.getUserId();

                Intent intent = new Intent(getActivity(), ScanOtherPeopleInfoActivity.class);
                intent.putExtra("userId",userId);
                startActivity(intent);
            }
        });

        homeAdapter.setClickMyselfInfo(new FavouriteAdapter.ClickMyselfInfo() {
            @Override
            public void myselfinfo(View view, int position, CommonViewHolder viewHolder) {
                // Opens the profile for the id stored under the key userId in SPUtil rather than
                // the row's own user.
                String userId = (String) SPUtil.get(getActivity(), "userId", "");
                Intent intent = new Intent(getActivity(), ScanOtherPeopleInfoActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
            }
        });


        homeAdapter.setClickPostWorks(new FavouriteAdapter.ClickPostWorks() {
            @Override
            public void postworks(View view, int position, CommonViewHolder viewHolder) {
                NewsAllBean.ModelBean modelBean = noticeList.get(position);
                String worksId = modelBean.getCardId();
                int worktype = modelBean.getCardType();
                modelBean.getMessageId();
                // Only the post branch is guarded against double clicks; the device-log branch
                // launches straight away with a new, empty LogItem.
                if (worktype == ServerConstant.CARD_VIDEO || worktype == ServerConstant.CARD_IMAGE) { // 1、2:帖子；3、4:设备使用日志
                    if (!NoDoubleClickUtils.isDoubleClick()) {

                        Intent intent = new Intent(getActivity(), PostOneDetailActivity.class);
                        intent.putExtra("cardId", worksId);
                        startActivity(intent);
                    }
                } else if (worktype == ServerConstant.CARD_NAVBOW_LOG || worktype == ServerConstant.CARD_H1_LOG) {
                    Log.i(TAG, "postworks: " +worksId);
                    UseDeviceLogDetailActivity.launchForResult(getActivity(),worksId,new LogItem());
                }
            }
        });

        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!BaseApplication.isNetworkConnected(getActivity())) {
                    ToastUtil.showToast(getActivity(), R.string.connection_net_not_exist);
                    // The spinner has to be stopped here because no request is sent whose reply
                    // would stop it.
                    swiperefreshlayout.setRefreshing(false);
                } else {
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
                    // Loads the next page only when the last page was non-empty, had at most 10
                    // items and no request is running. Example: page 1 returned 10 items, so
                    // pageIndex becomes 2 and totalcount 10; a later empty page stops further
                    // loading.
                    if (tmpeList.size() == 0)
                        return;
                    if (tmpeList.size() <= 10) {
                        if (!isloading) {
                            pageIndex++;
                            totalcount += tmpeList.size();
                            loadData();

                        }
                    }
                }
            }
        });
    }


    /**
     * Same reset as the swipe listener: back to page 1 with totalcount 0; used by the event-bus
     * handler.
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

    /**
     * Only messageId is sent. A null or empty cardId routes the reply to the profile handler, and
     * any other value routes it to the post handler.
     */
    private void alreadyRead(String cardId,String userId,String messageId){

        Map<String, Object> params = new HashMap();
        params.put("messageId", messageId);
        if (cardId == null || cardId.equals("")){

            HttpConnectionManager.getManager().getNewsReadUser(params, readOtherUserHandler);
        }else{

            HttpConnectionManager.getManager().getNewsReadUser(params, readPostHandler);
        }
    }

    // 已读查询别人信息消息接口
    Handler readOtherUserHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only a successful reply with msgCode "200" hides the marker and opens the profile of
            // the stored userId; every other reply is ignored silently.
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map) msg.obj;
                msgInfo = (String) map.get("msgInfo");
                msgCode = (String) map.get("msgCode");

                if ("200".equals(msgCode)) {
                    noreadimage.setVisibility(View.GONE);
                    Intent intent = new Intent(getActivity(), ScanOtherPeopleInfoActivity.class);
                    intent.putExtra("userId",userId );
                    startActivity(intent);
                }
            }
        }
    };

    // 已读查询别人信息消息接口(查询别人的帖子)
    Handler readPostHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> tmpMap = (Map) msg.obj;

                msgInfo = (String) tmpMap.get("msgInfo");
                msgCode = (String) tmpMap.get("msgCode");

                // cardId and worktype come from the fields set at tap time, which choose between
                // the post detail and the device-log detail.
                if (msgCode.equals("200")) {
                    noreadimage.setVisibility(View.GONE);
                    if (worktype == ServerConstant.CARD_IMAGE || worktype == ServerConstant.CARD_VIDEO) { // 1、2:帖子；3、4:设备使用日志
                        Intent intent = new Intent(getActivity(),PostOneDetailActivity.class);
                        intent.putExtra("cardId",cardId);
                        startActivity(intent);

                    } else if (worktype == ServerConstant.CARD_NAVBOW_LOG || worktype == ServerConstant.CARD_H1_LOG) {
                        UseDeviceLogDetailActivity.launchForResult(getActivity(), cardId, new LogItem());
                    }
                }
            }
        }
    };

    /**
     * If a request is already running, this only stops the spinner; the changed pageIndex is
     * picked up by loadhandler's page check when the running reply arrives.
     */
    private void loadData() {
        if (isloading) {
            swiperefreshlayout.setRefreshing(false);
            return;
        }
        Map<String, Object> params = new HashMap();
        params.put("currentPage", pageIndex);
        params.put("pageSize", 10);
        isloading = true;
        // Records which page this request is for, before the reply can come back.
        loadingPage = pageIndex;

        HttpConnectionManager.getManager().getFavouriteList(params, loadhandler);
        homeAdapter.setLoadingstatus(BaseAdapter.STATUS_LOADING);
    }

    Handler loadhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isloading = false;
            // A reply for a page that is no longer wanted is dropped and the current page is
            // fetched instead. Example: page 2 is loading, a swipe sets pageIndex to 1 and
            // loadData returns early; the page 2 reply arrives, 2 differs from 1, so page 1 is
            // requested. isloading is cleared first so that call is not blocked.
            if (loadingPage != pageIndex) {
                loadData();
                return;
            }
            swiperefreshlayout.setRefreshing(false);
            // Failed connections leave the list and the empty view unchanged with no message.
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> tmpMap = (Map<String, Object>) msg.obj;
                String msgCode = (String) tmpMap.get("msgCode");
                // Any code other than "200" is reported with the timeout toast.
                if (msgCode.equals("200")) {
                    // 获取列表
                    List<NewsAllBean.ModelBean> list = (List<NewsAllBean.ModelBean>) tmpMap.get("newslist");

                    // Page 1 replaces the list, while later pages are appended to it.
                    if (pageIndex == 1) {
                        swiperefreshlayout.setRefreshing(false);
                        noticeList.clear();
                    }
                    // A null list leaves tmpeList holding the previous page, so the load-more
                    // check keeps using that page's size.
                    if (list != null) {
                        tmpeList.clear();
                        tmpeList.addAll(list);
                    }
                    if (list != null)
                        noticeList.addAll(list);
                    // With no items at all, the empty-state text replaces the whole refresh
                    // layout.
                    if (noticeList.size() == 0) {
                        nonewsdatatv.setVisibility(View.VISIBLE);
                        swiperefreshlayout.setVisibility(View.GONE);
                    } else {
                        nonewsdatatv.setVisibility(View.GONE);
                        swiperefreshlayout.setVisibility(View.VISIBLE);
                    }

                    homeAdapter.setList(noticeList);
                    // Fewer than 10 items passes 10 to the footer, otherwise totalcount. Example:
                    // after a first page of 10, totalcount is still 0, so 0 is passed; after one
                    // load-more it is 10.
                    if (noticeList.size() < 10) {
                        homeAdapter.refreshFooterView(10);
                    } else {
                        homeAdapter.refreshFooterView(totalcount);
                    }
                    homeAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(getActivity(), R.string.request_timeout);
                }

            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume: ");
        hideTip();
    }

    /**
     * Marks everything read only when the fragment is visible while being stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop: ");
        if (isVisible()) {
            readAll();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.i(TAG, "onHiddenChanged: " + hidden);

        // Hiding marks all interactions read; showing again hides the tip.
        if (hidden) {
            readAll();
        } else {
            hideTip();
        }
    }

    /**
     * Nothing is done when the mark-all-read call completes, and the list is not reloaded.
     */
    private void readAll() {
        MessageManager.readAllInteraction(new MessageManager.OnAllReadListener() {
            @Override
            public void onAllReadComplete() {

            }
        });
    }

    /**
     * The tip is hidden only while the fragment is visible, so onResume has no effect while it is
     * hidden.
     */
    private void hideTip() {
        if (isVisible()) {
            MessageManager.hideInteractionTip();
        }
    }

    /**
     * Only MESSAGE_INTERACTION_REFRESH is handled here; it reloads from page 1.
     */
    @Override
    public void onEventMessageMain(EventMessage msg) {
        super.onEventMessageMain(msg);
        if (msg.getType() == EventType.MESSAGE_INTERACTION_REFRESH) {
            refresh();
        }
    }
}
