/*
 * Shows one user's posts as a paged, pull-to-refresh list and lets the viewer like, collect, share
 * or report them. The user id comes from the fragment arguments. loadPostlist sends one page
 * request at a time, and posthandler merges each reply into postdata, the list the adapter draws.
 * Like and collect taps keep the tapped row's views and post id in fields, and the matching
 * Handler reads them when the server replies. An "UpdateComment" broadcast, a pull-to-refresh or a
 * scroll to the end triggers a reload. onDestroy unregisters the receiver and clears queued
 * replies on the list, like and collect handlers.
 */
package com.zalvora.far.subluego.fragment.my;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.postdetail.PostDetailOtherActivity;
import com.zalvora.far.subluego.activity.postlist.PostShareAndSaveActivity;
import com.zalvora.far.subluego.adapter.BaseAdapter;
import com.zalvora.far.subluego.adapter.CommonViewHolder;
import com.zalvora.far.subluego.adapter.ReportListAdapter;
import com.zalvora.far.subluego.adapter.IxnedexMyPostListAdapter;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.bean.PostBean;
import com.zalvora.far.subluego.bean.ReportList;
import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.network.HttpEventHandler;
import com.zalvora.far.subluego.network.netSupport.ServerConstant;
import com.zalvora.far.subluego.utils.DensityUtil;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.utils.NoDoubleClickUtils;
import com.zalvora.far.subluego.utils.ReporZHandENtList;
import com.zalvora.far.subluego.widget.LoadingDialogN;
import com.zalvora.far.subluego.widget.onLoadMoreListener;
import com.hjq.toast.Toaster;
import com.evvotec.FeedbackHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OtherPeopleVideoFragment extends Fragment {

    private View mview;
    private BaseApplication baseApplication;
    private SwipeRefreshLayout swiperefreshlayout;
    private RecyclerView recyclerview;
    private LinearLayoutManager manager;
    private IxnedexMyPostListAdapter adapter;
    /**
     * Every page received since the last page-1 reply, in order. The adapter is built on this list
     * and is handed it again after each change, so edits here show up after notifyDataSetChanged.
     */
    private List<PostBean.ModelBean> postdata = new ArrayList<>();
    /**
     * Holds only the posts from the latest non-null page reply. The scroll listener checks its
     * size to decide whether another page may be requested.
     */
    private List<PostBean.ModelBean> temppostdata=new ArrayList<>();
    private List<ReportList.ModelBean> reportlistdata=new ArrayList<>();
    /**
     * The 1-based page number sent as currentPage. A refresh or an "UpdateComment" broadcast
     * resets it to 1, and each accepted scroll-to-end adds one.
     */
    private int pageIndex=1;
    /**
     * True from the moment a list request is sent until posthandler receives its reply, whether
     * the reply succeeded or failed.
     */
    private boolean isloading;
    /**
     * Set when loadPostlist is called while a request is already in flight, so the next reply is
     * dropped and a fresh request goes out.
     */
    private boolean reloadPending;
    String id;
    String favouriteId;
    private String msgCode;
    private String msgInfo;
    private TextView haveNodatatv;
    private String reasonContent;
    private LoadingDialogN dialog;
    private ImageView favouriteblue;
    private ImageView favouritewhite;
    private TextView favouriteNum;
    private ImageView collectblue;
    private ImageView collectwhite;
    private TextView collectNum;
    MyReceiver receiver;
    /**
     * Sum of the page sizes received before the current page, added up by the scroll listener and
     * passed to the adapter footer once at least 10 posts are shown.
     */
    private int totalcount;
    String userId;
    String sharecardId;
    /**
     * Set, together with passiveContentId, only when a post's share button is tapped. reportCard
     * sends both, so a report names the post that was shared last.
     */
    private String passiveComplaintsUserId;
    private String passiveContentId;

    public OtherPeopleVideoFragment() {
    }

    /**
     * The value is stored under the "data" key, and onCreateView reads it back as the id of the
     * user whose posts are listed.
     */
    public static OtherPeopleVideoFragment newInstance(String username) {
        Bundle args = new Bundle();
        args.putString("data", username);
        OtherPeopleVideoFragment fragment = new OtherPeopleVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is inflated and the loading dialog built before initView and loadPostlist,
        // which use the adapter, the refresh layout and the arguments.
        mview = inflater.inflate(R.layout.fragment_other_people_post_list, container, false);
        baseApplication = new BaseApplication();
        dialog = new LoadingDialogN(getActivity(), getActivity().getResources().getString(R.string.saving_data));
        userId = getArguments().getString("data");
        initView(mview);
        // The receiver is registered before the first load, so an "UpdateComment" broadcast
        // arriving during that load is handled as a reload request.
        registerBroadcast();
        loadPostlist();
        return mview;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    private void initView(View mview) {
        haveNodatatv = mview.findViewById(R.id.have_no_data);
        swiperefreshlayout = mview.findViewById(R.id.swiperefreshlayout);
        recyclerview = mview.findViewById(R.id.recyclerview);
        manager = new LinearLayoutManager(getActivity());
        recyclerview.setLayoutManager(manager);
        swiperefreshlayout.setColorSchemeColors(Color.parseColor("#0073CE"));
        adapter = new IxnedexMyPostListAdapter(getActivity(), postdata);
        recyclerview.setAdapter(adapter);
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!baseApplication.isNetworkConnected(getActivity())) {
                    ToastUtil.showToast(getActivity(), R.string.connection_net_not_exist);
                    swiperefreshlayout.setRefreshing(false);
                } else {
                    // A refresh starts over from the first page. The page-1 reply clears postdata
                    // before adding its posts, so no old rows are left.
                    pageIndex = 1;
                    totalcount=0;
                    loadPostlist();
                }
            }
        });

        recyclerview.addOnScrollListener(new onLoadMoreListener() {
            @Override
            protected void onLoading(int visibleItemCount, int totalItemCount) {
                if (!baseApplication.isNetworkConnected(getActivity())) {
                    ToastUtil.showToast(getActivity(), R.string.connection_net_not_exist);
                    swiperefreshlayout.setRefreshing(false);
                } else {
                    // Another page is asked for only if the last page was non-empty and no request
                    // is pending. For example, after a first page of 10 posts, totalcount goes
                    // from 0 to 10 and pageIndex to 2. An empty page stops any further paging
                    // until a refresh.
                    if (temppostdata.size() != 0 && temppostdata.size() <= 10 && !isloading){
                        pageIndex++;
                        totalcount=totalcount+temppostdata.size();
                        loadPostlist();
                    }
                }
            }
        });

        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    // The detail screen gets the tapped position, the current page number, post
                    // type "2" and the whole loaded list. The list is passed as a Serializable
                    // extra, so it is copied into the intent.
                    Intent intent = new Intent(getActivity(), PostDetailOtherActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("pageIndex", pageIndex);
                    intent.putExtra("postType", "2");
                    intent.putExtra("postdata", (Serializable)postdata);
                    startActivity(intent);
                }
            }
        });

        adapter.setOnSharePostByCardId(new IxnedexMyPostListAdapter.onSharePostByCardId() {
            @Override
            public void sharePostBycardId(View view, int position, CommonViewHolder holder) {
                PostBean.ModelBean bean = postdata.get(position);
                passiveComplaintsUserId = bean.getUserId();
                passiveContentId = bean.getId();
                // The first media item's image is read for every post, before the type check
                // below.
                String loadImageUrl = bean.getMediaUrl().get(0).getImg();
                Intent intent = new Intent(getActivity(), PostShareAndSaveActivity.class);
                intent.putExtra("modelBean", bean);
                intent.putExtra("downloadtype", "list");
                // type 1 shares the first image, type 2 the video thumbnail
                if (bean.getType() == ServerConstant.CARD_IMAGE) {
                    intent.putExtra("imageurl", loadImageUrl);
                } else if (bean.getType() == ServerConstant.CARD_VIDEO) {
                    intent.putExtra("imageurl", bean.getThumbnailUrl());
                }
                startActivity(intent);
            }
        });
        adapter.setOnFavouritePostByCardId(new IxnedexMyPostListAdapter.onFavouritePostByCardId() {
            @Override
            public void favouritePostByCardId(View view, int position, CommonViewHolder holder) {
                // The tapped position indexes postdata directly, so it relies on the adapter
                // drawing rows in postdata order.
                PostBean.ModelBean bean = postdata.get(position);
                favouriteId =bean.getId();
                String userId =bean.getUserId();
                Log.e("print","收藏的帖子id："+favouriteId);
                // These fields point at the row tapped most recently, together with favouriteId. The
                // response handler updates whichever row they hold when it runs.
                favouriteblue = (ImageView) holder.getView(R.id.favourite_imageview_blue);
                favouritewhite = (ImageView) holder.getView(R.id.favourite_imageview);
                favouriteNum = (TextView) holder.getView(R.id.favoutite_tv);
                favouriteCard(favouriteId,userId);
            }
        });

        adapter.setOnUnFavouritePostByCardId(new IxnedexMyPostListAdapter.onUnFavouritePostByCardId() {
            @Override
            public void unFavouritePostByCardId(View view, int position, CommonViewHolder holder) {
                PostBean.ModelBean bean = postdata.get(position);
                favouriteId =bean.getId();
                String userId =bean.getUserId();
                Log.e("print","收藏的帖子id："+favouriteId);
                favouriteblue = (ImageView) holder.getView(R.id.favourite_imageview_blue);
                favouritewhite = (ImageView) holder.getView(R.id.favourite_imageview);
                favouriteNum = (TextView) holder.getView(R.id.favoutite_tv);
                unfavouriteCard(favouriteId,userId);
            }
        });
        adapter.setOnCollectPostByCardId(new IxnedexMyPostListAdapter.onCollectPostByCardId() {
            @Override
            public void collectByCardId(View view, int position, CommonViewHolder holder) {
                // The post id goes into the shared field id rather than a local. collcetHandler
                // and uncollcetHandler match rows against that field when the reply comes back.
                PostBean.ModelBean bean = postdata.get(position);
                id =bean.getId();
                String userId =bean.getUserId();
                Log.e("print","收藏的帖子id："+id);
                collectblue = (ImageView) holder.getView(R.id.collect_imageview_blue);
                collectwhite = (ImageView) holder.getView(R.id.collect_imageview);
                collectNum = (TextView) holder.getView(R.id.collect_tv);
                collectCard(id,userId);
            }
        });
        adapter.setOnUnCollectPostByCardId(new IxnedexMyPostListAdapter.onUnCollectPostByCardId() {
            @Override
            public void unCollectPostByCardId(View view, int position, CommonViewHolder holder) {
                PostBean.ModelBean bean = postdata.get(position);
                id =bean.getId();
                String userId =bean.getUserId();
                Log.e("print","收藏的帖子id："+id);
                collectblue = (ImageView) holder.getView(R.id.collect_imageview_blue);
                collectwhite = (ImageView) holder.getView(R.id.collect_imageview);
                collectNum = (TextView) holder.getView(R.id.collect_tv);
                uncollectCard(id,userId);
            }
        });
    }
    /**
     * Any receiver registered earlier is removed before a new one is made, so repeated calls leave
     * only one receiver registered with the activity.
     */
    private void registerBroadcast() {
        if (receiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(receiver);
        }
        receiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UpdateComment");
        if (getActivity() != null) {
            // From API 33 a runtime receiver has to state whether it is exported.
            // RECEIVER_NOT_EXPORTED keeps other apps from delivering "UpdateComment" to it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getActivity().registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(receiver, intentFilter);
            }
        }
    }
    private void loadPostlist() {
        // Only one list request runs at a time. A refresh that lands during a load stops the
        // spinner and runs again once the pending reply arrives.
        if (isloading){
            reloadPending = true;
            swiperefreshlayout.setRefreshing(false);
            return;
        }

        // A request asks for 10 posts of type "2" from the user whose id came from the arguments.
        // That page size of 10 is the same number that the scroll check and the footer logic
        // compare against.
        Map<String, Object> params = new HashMap<>();
        params.put("currentPage", pageIndex);
        params.put("pageSize", 10);
        params.put("type", "2");
        params.put("userId", userId);
        Log.e("post", "" + params);
        // The flag is set before the request goes out, so a refresh or scroll that fires before
        // the reply sees the request as in flight.
        isloading =true;
        HttpConnectionManager.getManager().getMyPostListByUserId(params, posthandler);
        adapter.setLoadingstatus(BaseAdapter.STATUS_LOADING);
    }

    /**
     * Runs every list reply on the main thread. It releases the in-flight flag first, then drops
     * the reply if a reload was requested meanwhile, and otherwise merges a successful page into
     * postdata.
     */
    Handler posthandler = new Handler() {
        @Override
        public void handleMessage(Message mes) {
            isloading = false;
            // The reply that arrives while a reload is pending is thrown away without being read.
            // A new request goes out with whatever pageIndex holds now, so a refresh made during a
            // scroll load fetches page 1.
            if (reloadPending) {
                reloadPending = false;
                loadPostlist();
                return;
            }
            if (mes.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> data = (Map<String, Object>) mes.obj;
                String msgCodeStr = (String) data.get("msgCode");
                swiperefreshlayout.setRefreshing(false);

                if (msgCodeStr.equals("200")) {
                    List<PostBean.ModelBean> mylist = (List<PostBean.ModelBean>) data.get("postlist");
                    // A page-1 reply replaces the list, while later pages are appended to it.
                    if (pageIndex == 1) {
                        swiperefreshlayout.setRefreshing(false);
                        postdata.clear();
                    }
                    // A null page list leaves both temppostdata and postdata as they were, so the
                    // scroll check still sees the previous page's size.
                    if (mylist != null) {
                        temppostdata.clear();
                        temppostdata.addAll(mylist);
                    }

                    if (mylist != null) {
                        postdata.addAll(mylist);
                    }
                    // The empty-data label is shown only when nothing has been loaded at all,
                    // whether on page 1 or after a delete has removed every row.
                    if (postdata.size()==0){
                        haveNodatatv.setVisibility(View.VISIBLE);
                    }else {
                        haveNodatatv.setVisibility(View.GONE);
                        swiperefreshlayout.setVisibility(View.VISIBLE);
                    }
                    adapter.setList(postdata);
                    // Fewer than 10 posts in total passes a fixed 10 to the footer. Otherwise
                    // totalcount is passed: a first page of 10 posts gives 0, and after a second
                    // page of 5 posts the value is 10, the number of posts from earlier pages.
                    if (postdata.size() < 10) {
                        adapter.refreshFooterView(10L);
                    } else {
                        adapter.refreshFooterView(totalcount);
                    }
                    adapter.notifyDataSetChanged();
                }
            } else {
                // A failed request shows the timeout toast and stops the spinner, but only while
                // the fragment is still attached to an activity. postdata is left untouched.
                if (getActivity() != null) {
                    Toaster.show(R.string.request_timeout);
                    swiperefreshlayout.setRefreshing(false);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered first, and then the queued replies are cleared on the list,
        // like and collect handlers, so messages already in the queue are never run against views
        // that have been torn down.
        getActivity().unregisterReceiver(receiver);
        collcetHandler.removeCallbacksAndMessages(null);
        uncollcetHandler.removeCallbacksAndMessages(null);
        favHandler.removeCallbacksAndMessages(null);
        unfavHandler.removeCallbacksAndMessages(null);
        posthandler.removeCallbacksAndMessages(null);
    }

    /**
     * Sends the delete request and shows the loading dialog, which deleteHandler dismisses once
     * any reply arrives.
     */
    private void deleteAllCard(String cardId) {
        Map<String, Object> params = new HashMap<>();
        params.put("cardId", cardId);
        Log.e("cardId","----------"+cardId);
        HttpConnectionManager.getManager().deleteMyPostByCardId(params, deleteHandler);
        dialog.show();
    }

    /**
     * The dialog is dismissed whatever the result. Only a "200" code goes on to update the list,
     * reload it and notify the app.
     */
    Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(Message mes) {
            super.handleMessage(mes);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (mes.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> data = (Map<String, Object>) mes.obj;
                msgInfo = (String) data.get("msgInfo");
                msgCode = (String) data.get("msgCode");
                if (msgCode.equals("200")) {
                    ToastUtil.showToast(getActivity(), R.string.delete_device);
                    Iterator<PostBean.ModelBean> iterator = postdata.iterator();
                    while (iterator.hasNext()) {
                        if (iterator.next().getId().equals(sharecardId)) {
                            iterator.remove();
                        }
                    }
                    adapter.setList(postdata);
                    adapter.notifyDataSetChanged();
                    // After the local removal the current page is fetched again, so the list
                    // matches the server without a full refresh.
                    loadPostlist();
                    // The "refresh_post_number" broadcast is limited to this app's package, so
                    // only its own receivers get it.
                    Intent intent = new Intent();
                    intent.setAction("refresh_post_number");
                    intent.setPackage(getActivity().getPackageName());
                    getActivity().sendBroadcast(intent);
                }
            }
        }
    };

    /**
     * Fetches the report reasons with an empty parameter map. The loading dialog stays up until
     * reportlistHandler receives the reply.
     */
    private void reportList() {
        HttpConnectionManager.getManager().getReportList(new HashMap<>(), reportlistHandler);
        dialog.show();
    }
    Handler reportlistHandler = new Handler() {
        @Override
        public void handleMessage(Message mes) {
            super.handleMessage(mes);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (mes.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> data = (Map<String, Object>) mes.obj;
                msgInfo = (String) data.get("msgInfo");
                msgCode = (String) data.get("msgCode");
                if (msgCode.equals("200")) {
                    // A null reason list keeps the earlier reasons, but the report sheet is shown
                    // anyway as long as the code is "200".
                    List<ReportList.ModelBean> mylist = (List<ReportList.ModelBean>) data.get("reportlist");
                    if (mylist != null) {
                        reportlistdata.clear();
                        reportlistdata.addAll(mylist);
                    }
                    // The sheet shows the list returned by ReporZHandENtList.getZHReportContent
                    // for the fetched reasons, not reportlistdata itself.
                    showReport(ReporZHandENtList.getZHReportContent(getActivity(),reportlistdata));
                }
            }
        }
    };
    //举报
    private void showReport(List<ReportList.ModelBean> report) {
        // Builds a bottom sheet listing the report reasons, and a tap on a reason either asks for
        // text or sends the report right away.
        final List<ReportList.ModelBean> list = report;
        final Dialog bottomDialog = new Dialog(getActivity(), R.style.BottomDialog);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_post_report, null);
        bottomDialog.setContentView(contentView);

        TextView cancle_tv = contentView.findViewById(R.id.cancle_tv);
        cancle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        RecyclerView report_recycle = contentView.findViewById(R.id.report_recycle);
        manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        report_recycle.setLayoutManager(manager);
        ReportListAdapter adapter = new ReportListAdapter(getActivity(), list);
        report_recycle.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                ReportList.ModelBean bean = list.get(position);
                int isWrite = bean.getIsWrite();
                // A reason with isWrite equal to 1 opens the text-input dialog. Any other value
                // sends the report at once with an empty reason text.
                if (isWrite == 1) {
                    showInput(bean);
                    bottomDialog.dismiss();
                } else {
                    reasonContent = "";
                    reportCard(bean, reasonContent);
                    bottomDialog.dismiss();
                }
            }
        });

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        // The sheet fills the screen width less 16dp and sits 8dp above the bottom edge. Gravity
        // BOTTOM on the window anchors it there.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(getActivity(), 16f);
        layoutParams.bottomMargin = DensityUtil.dp2px(getActivity(), 8f);
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
    }

    /**
     * Builds a second bottom sheet for free-text reasons. Both of its buttons send the report for
     * the chosen reason.
     */
    private void showInput(ReportList.ModelBean modelBean) {
        final ReportList.ModelBean bean = modelBean;
        final Dialog inputDialog = new Dialog(getActivity(), R.style.BottomDialog);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_input_report, null);
        inputDialog.setContentView(contentView);
        TextView cancle_tv = contentView.findViewById(R.id.cancle_tv);
        cancle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel still sends the report, only with an empty reason text, so closing this
                // dialog does not stop the report.
                reasonContent = "";
                inputDialog.dismiss();
                reportCard(bean, reasonContent);
            }
        });
        final EditText input_reason = contentView.findViewById(R.id.input_reason);
        TextView sure_tv = contentView.findViewById(R.id.sure_tv);
        sure_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDialog.dismiss();
                // The typed text is sent as it was entered, even when it is empty.
                reasonContent = input_reason.getText().toString();
                reportCard(bean, reasonContent);
            }
        });
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(getActivity(), 16f);
        layoutParams.bottomMargin = DensityUtil.dp2px(getActivity(), 8f);
        contentView.setLayoutParams(layoutParams);
        inputDialog.getWindow().setGravity(Gravity.BOTTOM);
        inputDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        inputDialog.show();
    }


    /**
     * The reported user and post come from the fields set by the last share tap, and the reason id
     * comes from the chosen bean.
     */
    private void reportCard(ReportList.ModelBean bean, String reasonContent) {
        Map<String, Object> params = new HashMap<>();
        params.put("passiveComplaintsUserId", passiveComplaintsUserId);
        params.put("passiveContentId", passiveContentId);
        params.put("reasonId", bean.getId());
        params.put("reasonContent", reasonContent);
        params.put("type",1);
        Log.e("print", "==" + params.toString());
        HttpConnectionManager.getManager().reportCard(params, reportHandler);
        dialog.show();
    }
    /**
     * Only a "200" code shows a confirmation toast. Other codes and failed requests just close the
     * loading dialog.
     */
    Handler reportHandler = new Handler() {
        @Override
        public void handleMessage(Message mes) {
            super.handleMessage(mes);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (mes.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> data = (Map<String, Object>) mes.obj;
                msgInfo = (String) data.get("msgInfo");
                msgCode = (String) data.get("msgCode");
                if (msgCode.equals("200")) {
                    ToastUtil.showToast(getActivity(), R.string.share_card);
                }
            }
        }
    };

    /**
     * Liking and unliking go to the same favouriteCardById endpoint and differ only in status, 1
     * for like and 0 for unlike. Each action has its own reply handler.
     */
    private void favouriteCard(String id,String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("cardId", id);
        params.put("userId",userId);
        params.put("status", 1);
        Log.e("print", "==" + params.toString());
        HttpConnectionManager.getManager().favouriteCardById(params, favHandler);
    }

    /**
     * On a "200" code, it switches the like icons and recounts the row held in the favourite
     * fields. Those fields may belong to a later tap if several taps came before the reply.
     */
    Handler favHandler = new Handler() {
        @Override
        public void handleMessage(Message mes) {
            super.handleMessage(mes);
            if (mes.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> data = (Map<String, Object>) mes.obj;
                msgInfo = (String) data.get("msgInfo");
                msgCode = (String) data.get("msgCode");
                if (msgCode.equals("200")) {
                    favouriteblue.setVisibility(View.VISIBLE);
                    favouritewhite.setVisibility(View.GONE);
                    for (int i=0;i<postdata.size();i++){
                        if (postdata.get(i).getId().equals(favouriteId)){
                            postdata.get(i).setPraiseYn(1);
                            // The new count is taken from the text on screen, not from the bean.
                            // If the label reads "12", praiseNum becomes 13. The label has to hold
                            // a plain integer, or Integer.parseInt throws NumberFormatException.
                            postdata.get(i).setPraiseNum(Integer.parseInt(favouriteNum.getText().toString())+1);
                        }
                    }
                    adapter.setList(postdata);
                    adapter.notifyDataSetChanged();
                    FeedbackHelper.vibrate(getActivity());
                } else {
                    // Any code other than "200" is reported as the post being already liked.
                    ToastUtil.showToast(getActivity(), R.string.already_favourite);
                }
            }
        }
    };

    /**
     * Same request as favouriteCard, but with status 0. The reply goes to unfavHandler.
     */
    private void unfavouriteCard(String id,String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("cardId", id);
        params.put("userId",userId);
        params.put("status", 0);
        Log.e("print", "==" + params.toString());
        HttpConnectionManager.getManager().favouriteCardById(params, unfavHandler);
    }

    Handler unfavHandler = new Handler() {
        @Override
        public void handleMessage(Message mes) {
            super.handleMessage(mes);
            if (mes.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> data = (Map<String, Object>) mes.obj;
                msgInfo = (String) data.get("msgInfo");
                msgCode = (String) data.get("msgCode");
                if (msgCode.equals("200")) {
                    favouriteblue.setVisibility(View.GONE);
                    favouritewhite.setVisibility(View.VISIBLE);
                    for (int i=0;i<postdata.size();i++){
                        if (postdata.get(i).getId().equals(favouriteId)){
                            postdata.get(i).setPraiseYn(0);
                            // The count is the on-screen number minus one, so a label of "12" sets
                            // praiseNum to 11.
                            postdata.get(i).setPraiseNum(Integer.parseInt(favouriteNum.getText().toString())-1);
                        }
                    }
                    adapter.setList(postdata);
                    adapter.notifyDataSetChanged();
                } else {
                    // Any code other than "200" is reported as the like already being removed.
                    ToastUtil.showToast(getActivity(), R.string.already_cancle_favourite);
                }
            }
        }
    };

    /**
     * Collecting and uncollecting both call CollectCardById, with status 1 or 0, and each has its
     * own reply handler.
     */
    private void collectCard(String id, String userId) {
        Map<String, Object> params = new HashMap<>();
        params.put("cardId", id);
        params.put("userId", userId);
        params.put("status", 1);
        Log.e("print", "==" + params.toString());
        HttpConnectionManager.getManager().CollectCardById(params, collcetHandler);
    }

    /**
     * Rows are matched against the field id from the last collect tap, and the new count is the
     * collect label's number plus one. For example, "4" becomes 5.
     */
    Handler collcetHandler = new Handler() {
        @Override
        public void handleMessage(Message mes) {
            super.handleMessage(mes);
            if (mes.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> data = (Map<String, Object>) mes.obj;
                msgInfo = (String) data.get("msgInfo");
                msgCode = (String) data.get("msgCode");
                if (msgCode.equals("200")) {
                    collectwhite.setVisibility(View.GONE);
                    collectblue.setVisibility(View.VISIBLE);
                    for (int i=0;i<postdata.size();i++){
                        if (postdata.get(i).getId().equals(id)){
                            postdata.get(i).setCollectYn(1);
                            postdata.get(i).setCollectNum(Integer.parseInt(collectNum.getText().toString())+1);
                        }
                    }
                    adapter.setList(postdata);
                    adapter.notifyDataSetChanged();
                    ToastUtil.showToast(getActivity(), R.string.collect_card);
                } else {
                    ToastUtil.showToast(getActivity(), R.string.already_collect);
                }
            }
        }
    };
    //客户取消收藏帖子
    private void uncollectCard(String id, String userId) {
        // Same request as collectCard, but with status 0. The reply goes to uncollcetHandler.
        Map<String, Object> params = new HashMap<>();
        params.put("cardId", id);
        params.put("userId", userId);
        params.put("status", 0);
        Log.e("print", "==" + params.toString());
        HttpConnectionManager.getManager().CollectCardById(params, uncollcetHandler);
    }

    /**
     * On a "200" code, it swaps the collect icons back and sets collectNum to the label's number
     * minus one, so "4" becomes 3.
     */
    Handler uncollcetHandler = new Handler() {
        @Override
        public void handleMessage(Message mes) {
            super.handleMessage(mes);
            if (mes.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> data = (Map<String, Object>) mes.obj;
                msgInfo = (String) data.get("msgInfo");
                msgCode = (String) data.get("msgCode");
                if (msgCode.equals("200")) {
                    collectwhite.setVisibility(View.VISIBLE);
                    collectblue.setVisibility(View.GONE);
                    for (int i=0;i<postdata.size();i++){
                        if (postdata.get(i).getId().equals(id)){
                            postdata.get(i).setCollectYn(0);
                            postdata.get(i).setCollectNum(Integer.parseInt(collectNum.getText().toString())-1);
                        }
                    }
                    adapter.setList(postdata);
                    adapter.notifyDataSetChanged();
                    ToastUtil.showToast(getActivity(), R.string.cancle_collect_card);
                } else {
                    ToastUtil.showToast(getActivity(), R.string.already_cancle_collect);
                }
            }
        }
    };

    /**
     * Handles broadcasts that match the filter set in registerBroadcast and restarts the list from
     * the first page.
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter holds only "UpdateComment", but the action is checked anyway. A match
            // resets pageIndex and totalcount just as a pull-to-refresh does.
            if (intent.getAction().equals("UpdateComment")) {
                pageIndex =1;
                totalcount=0;
                loadPostlist();
            }
        }
    }
}
