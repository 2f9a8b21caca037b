/*
 * Shows one user's image posts in a paged, pull-to-refresh list and lets the viewer like or
 * collect a post straight from the list. The user id comes from the fragment arguments.
 * loadPostlist requests a page of ten, and posthandler either replaces or extends postdata, which
 * the adapter renders. Swiping, scrolling to the end and two app broadcasts all go through
 * loadPostlist, where isloading and reloadPending keep at most one list request in flight. Like,
 * unlike, collect and uncollect taps store the tapped card's id and views in fields, and the
 * matching response handler later updates them.
 */
package com.zalvora.far.subluego.fragment.my;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.postdetail.PostDetailOtherActivity;
import com.zalvora.far.subluego.activity.postlist.PostShareAndSaveActivity;
import com.zalvora.far.subluego.adapter.BaseAdapter;
import com.zalvora.far.subluego.adapter.CommonViewHolder;
import com.zalvora.far.subluego.adapter.IxnedexMyPostListAdapter;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.bean.PostBean;
import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.network.HttpEventHandler;
import com.zalvora.far.subluego.network.netSupport.ServerConstant;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.utils.NoDoubleClickUtils;
import com.zalvora.far.subluego.widget.LoadingDialogN;
import com.zalvora.far.subluego.widget.onLoadMoreListener;
import com.evvotec.FeedbackHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OtherPeopleImageFragment extends Fragment {

    private View mview;
    private SwipeRefreshLayout swiperefreshlayout;
    private RecyclerView recyclerview;
    private TextView haveNodatatv;

    /**
     * Every loaded post across all fetched pages, in order. The adapter is built on this same
     * list, and the detail screen receives it whole.
     */
    private List<PostBean.ModelBean> postdata = new ArrayList<>();
    /**
     * Holds the most recent non-null page from the server. The scroll listener uses its size to
     * decide whether to ask for another page.
     */
    private List<PostBean.ModelBean> temppostdata = new ArrayList<>();

    /**
     * True from sending a list request until posthandler receives its reply.
     */
    private boolean isloading;
    /**
     * Set when a load is asked for while one is in flight. posthandler then drops that reply and
     * loads again.
     */
    private boolean reloadPending;
    /**
     * pageIndex is the 1-based page being requested. totalcount sums the sizes of pages loaded
     * before it, e.g. 10 while page 2 is requested after a full first page.
     */
    private int pageIndex = 1, totalcount;

    private IxnedexMyPostListAdapter adapter;
    private LinearLayoutManager manager;
    String userId;
    private BaseApplication baseApplication;
    /**
     * Two instances of one class, each registered for a single action, so each can be unregistered
     * on its own.
     */
    MyReceiver receiver;
    MyReceiver deletereceiver;

    /**
     * Stores the user id under "data". onCreateView reads it back without a null check, so the
     * fragment must be created through this factory.
     */
    public static OtherPeopleImageFragment newInstance(String data) {
        Bundle args = new Bundle();
        args.putString("data", data);
        OtherPeopleImageFragment fragment = new OtherPeopleImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mview = inflater.inflate(R.layout.fragment_other_people_post_list, container, false);
        baseApplication = new BaseApplication();
        // Created before initView because the card action requests show it.
        dialog = new LoadingDialogN(getActivity(), getActivity().getResources().getString(R.string.saving_data));
        userId = getArguments().getString("data");
        // Must run before loadPostlist, which sets the adapter's loading status.
        initView(mview);
        registerBroadcast();
        registerDeleteBroadcast();
        loadPostlist();
        return mview;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("onHiddenChanged", "=========onHiddenChanged");
    }

    private void initView(View v) {
        haveNodatatv = v.findViewById(R.id.have_no_data);
        swiperefreshlayout = v.findViewById(R.id.swiperefreshlayout);
        recyclerview = v.findViewById(R.id.recyclerview);
        manager = new LinearLayoutManager(getActivity());
        recyclerview.setLayoutManager(manager);
        swiperefreshlayout.setColorSchemeColors(Color.parseColor("#0073CE"));
        // The adapter receives postdata itself, so later changes to that list are what it renders.
        adapter = new IxnedexMyPostListAdapter(getActivity(), postdata);
        recyclerview.setAdapter(adapter);
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // Offline, the spinner is stopped and the current list is kept untouched.
                if (!baseApplication.isNetworkConnected(getActivity())) {
                    ToastUtil.showToast(getActivity(), R.string.connection_net_not_exist);
                    swiperefreshlayout.setRefreshing(false);
                    return;
                }
                // Restarts paging. posthandler clears postdata when the reply for page 1 arrives.
                pageIndex = 1;
                totalcount = 0;
                loadPostlist();
            }
        });
        recyclerview.addOnScrollListener(new onLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {

                if (!baseApplication.isNetworkConnected(getActivity())) {
                    ToastUtil.showToast(getActivity(), R.string.connection_net_not_exist);
                    swiperefreshlayout.setRefreshing(false);
                    return;
                }
                // An empty last page means no more posts, so scrolling stops requesting. A null
                // page list leaves temppostdata at the previous page, so this check does not stop
                // it.
                if (temppostdata.size() == 0) {
                    return;
                }
                // Worked example: page 1 returned 10 posts, so pageIndex becomes 2 and totalcount
                // 10 before the request. The isloading check keeps these counters from advancing
                // while a request is already out.
                if (temppostdata.size() <= 10 && !isloading) {
                    pageIndex++;
                    totalcount = totalcount + temppostdata.size();
                    loadPostlist();
                }
            }
        });
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                // A tap inside the double-click window is ignored.
                if (NoDoubleClickUtils.isDoubleClick()) {

                } else {
                    Intent intent = new Intent(getActivity(), PostDetailOtherActivity.class);
                    intent.putExtra("position", position);
                    intent.putExtra("pageIndex", pageIndex);
                    intent.putExtra("postType", "1");//1图片贴子
                    // The detail screen gets the tapped position, the current page and the whole
                    // loaded list. The cast holds because postdata is an ArrayList.
                    intent.putExtra("postdata", (Serializable) postdata);
                    startActivity(intent);
                }
            }
        });

        adapter.setOnSharePostByCardId(new IxnedexMyPostListAdapter.onSharePostByCardId() {
            @Override
            public void sharePostBycardId(View view, int position, CommonViewHolder holder) {
                // Only the first media entry is read, so the post needs a non-empty media list.
                // Image posts pass that URL, video posts pass their thumbnail, and other types
                // send no imageurl.
                PostBean.ModelBean postdataBean = postdata.get(position);
                PostBean.ModelBean.MediaUrlBean mediaurlBean = postdataBean.getMediaUrl().get(0);
                String urlpath = mediaurlBean.getImg();
                Intent intent = new Intent(getActivity(), PostShareAndSaveActivity.class);
                intent.putExtra("modelBean", postdataBean);
                intent.putExtra("downloadtype", "list");
                if (postdataBean.getType() == ServerConstant.CARD_IMAGE) {
                    intent.putExtra("imageurl", urlpath);
                } else if (postdataBean.getType() == ServerConstant.CARD_VIDEO) {
                    intent.putExtra("imageurl", postdataBean.getThumbnailUrl());
                }
                startActivity(intent);
            }
        });

        adapter.setOnFavouritePostByCardId(new IxnedexMyPostListAdapter.onFavouritePostByCardId() {
            @Override
            public void favouritePostByCardId(View view, int position, CommonViewHolder holder) {
                PostBean.ModelBean modelBean = postdata.get(position);
                // favouriteId and the card's views are kept in fields because the response handler
                // reads them. Only the most recent tap's card is updated when a response arrives.
                favouriteId = modelBean.getId();
                // The card owner's id, not the profile's userId, is sent with the request.
                String cardUserId = modelBean.getUserId();
                Log.e("print", "收藏的帖子id：" + favouriteId);
                favouriteblue= (ImageView) holder.getView(R.id.favourite_imageview_blue);
                favouritewhite= (ImageView) holder.getView(R.id.favourite_imageview);
                favouriteNum= (TextView) holder.getView(R.id.favoutite_tv);
                favouriteCard(favouriteId, cardUserId);



            }
        });

        adapter.setOnUnFavouritePostByCardId(new IxnedexMyPostListAdapter.onUnFavouritePostByCardId() {
            @Override
            public void unFavouritePostByCardId(View view, int position, CommonViewHolder holder) {
                // Mirrors the like path with status 0. It overwrites the same favouriteId and view
                // fields.
                PostBean.ModelBean modelBean = postdata.get(position);
                favouriteId = modelBean.getId();
                String cardUserId = modelBean.getUserId();
                Log.e("print", "收藏的帖子id：" + favouriteId);
                favouriteblue= (ImageView) holder.getView(R.id.favourite_imageview_blue);
                favouritewhite= (ImageView) holder.getView(R.id.favourite_imageview);
                favouriteNum= (TextView) holder.getView(R.id.favoutite_tv);
                unfavouriteCard(favouriteId,cardUserId);

            }
        });
        adapter.setOnCollectPostByCardId(new IxnedexMyPostListAdapter.onCollectPostByCardId() {
            @Override
            public void collectByCardId(View view, int position, CommonViewHolder holder) {
                // Collect actions track the card in id and the collect view fields, apart from the
                // favourite fields, so a like reply cannot overwrite them.
                PostBean.ModelBean modelBean = postdata.get(position);
                id = modelBean.getId();
                String cardUserId = modelBean.getUserId();
                Log.e("print", "收藏的帖子id：" + id);
                collectblue= (ImageView) holder.getView(R.id.collect_imageview_blue);
                collectwhite= (ImageView) holder.getView(R.id.collect_imageview);
                collectNum= (TextView) holder.getView(R.id.collect_tv);
                collectCard(id, cardUserId);
            }
        });
        adapter.setOnUnCollectPostByCardId(new IxnedexMyPostListAdapter.onUnCollectPostByCardId() {
            @Override
            public void unCollectPostByCardId(View view, int position, CommonViewHolder holder) {
                PostBean.ModelBean modelBean = postdata.get(position);
                id = modelBean.getId();
                String cardUserId = modelBean.getUserId();
                Log.e("print", "收藏的帖子id：" + id);
                collectblue= (ImageView) holder.getView(R.id.collect_imageview_blue);
                collectwhite= (ImageView) holder.getView(R.id.collect_imageview);
                collectNum= (TextView) holder.getView(R.id.collect_tv);
                uncollectCard(id, cardUserId);
            }
        });

    }

    /**
     * Both actions do a full reload from page 1. Which instance receives an action depends only on
     * the filter it was registered with.
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A full refresh resets pageIndex and totalcount, like swipe-to-refresh.
            if (intent.getAction().equals("refresh_post_data")) {
                pageIndex = 1;
                totalcount = 0;
                loadPostlist();
            } else if (intent.getAction().equals("UpdateComment")) {
                pageIndex = 1;
                totalcount = 0;
                loadPostlist();
            }
        }

    }

    private void registerBroadcast() {
        // Drops an earlier registration so repeated calls leave a single receiver.
        if (receiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(receiver);
        }
        receiver = new OtherPeopleImageFragment.MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_post_data");
        if (getActivity() != null) {
            // On API 33 and above the receiver is registered as not exported, so broadcasts from
            // other apps do not reach it. Older versions use the two-argument form, where the flag
            // does not exist.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(receiver, filter);
            }
        }
    }

    /**
     * Same pattern as registerBroadcast, for the UpdateComment action on its own receiver.
     */
    private void registerDeleteBroadcast() {
        if (deletereceiver != null && getActivity() != null) {
            getActivity().unregisterReceiver(deletereceiver);
        }
        deletereceiver = new OtherPeopleImageFragment.MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("UpdateComment");
        if (getActivity() != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getActivity().registerReceiver(deletereceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(deletereceiver, filter);
            }
        }
    }

    private void loadPostlist() {
        // A request is already in flight. The refresh spinner is stopped so a second swipe does
        // not leave it spinning. The load runs again once the pending reply arrives.
        if (isloading) {
            reloadPending = true;
            swiperefreshlayout.setRefreshing(false);
            return;
        }
        // Request body: page number, fixed page size 10, post type "1" and the profile's user id.
        Map map = new HashMap();
        map.put("currentPage", pageIndex);
        map.put("pageSize", 10);
        map.put("type", "1");//1是图片贴
        map.put("userId", userId);

        Log.e("post", "" + map);
        // Set before sending, so any load asked for before the reply is deferred.
        isloading = true;
        HttpConnectionManager.getManager().getMyPostListByUserId(map, posthandler);
        // The footer shows the loading state while the request is outstanding.
        adapter.setLoadingstatus(BaseAdapter.STATUS_LOADING);

    }
    /**
     * Receives the list reply. what is NET_CONNECTION_SUCCESS or another code, and obj is a map
     * holding msgCode and postlist.
     */
    Handler posthandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Cleared first, so the reissued load below is not itself deferred.
            isloading = false;
            // The reply was requested for an older pageIndex, so it is discarded and the current
            // page is fetched instead, e.g. page 1 after a swipe during a load-more.
            if (reloadPending) {
                reloadPending = false;
                loadPostlist();
                return;
            }
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map data = (Map) msg.obj;
                String msgCode = (String) data.get("msgCode");
                // msgCode must be present. A non-200 code only stops the spinner and keeps the
                // list.
                if (msgCode.equals("200")) {
                    List postlistdata = (List) data.get("postlist");
                    // The first page replaces the list, and later pages append to it.
                    if (pageIndex == 1) {
                        swiperefreshlayout.setRefreshing(false);
                        postdata.clear();
                    }
                    // A null list appends nothing and keeps temppostdata from the previous page.
                    if (postlistdata == null) {

                    } else {
                        temppostdata.clear();
                        temppostdata.addAll(postlistdata);
                    }
                    if (postlistdata != null) {
                        postdata.addAll(postlistdata);
                    }

                    //刷新列表
                    if (postdata.size() == 0) {
                        haveNodatatv.setVisibility(View.VISIBLE);
                    } else {
                        haveNodatatv.setVisibility(View.GONE);
                        swiperefreshlayout.setVisibility(View.VISIBLE);
                    }
                    adapter.setList(postdata);
                    // Footer value: fewer than 10 loaded posts passes 10, e.g. 7 posts gives 10.
                    // Otherwise totalcount is passed, e.g. 0 after a full page 1, or 10 after page
                    // 2.
                    if (postdata.size() < 10) {
                        adapter.refreshFooterView(10);
                    } else {
                        adapter.refreshFooterView(totalcount);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    swiperefreshlayout.setRefreshing(false);
                }
            } else {
                // On failure pageIndex and totalcount keep the values the scroll listener advanced
                // them to.
                ToastUtil.showToast(getActivity(), R.string.request_timeout);
                swiperefreshlayout.setRefreshing(false);
            }
        }
    };


    /**
     * Like request with status 1. The dialog stays up until favHandler gets the reply.
     */
    private void favouriteCard(String cardId, String cardUserId) {
        Map map = new HashMap();
        map.put("cardId", cardId);
        map.put("userId", cardUserId);
        map.put("status", 1);
        Log.e("print", "==" + map.toString());
        HttpConnectionManager.getManager().favouriteCardById(map, favHandler);
        dialog.show();
    }

    Handler favHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed for every reply, whether or not it succeeded.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map data = (Map) msg.obj;
                msgInfo = (String) data.get("msgInfo");
                msgCode = (String) data.get("msgCode");
                if (msgCode.equals("200")) {
                    // Only the stored views of the last tapped card are switched.
                    favouriteblue.setVisibility(View.VISIBLE);
                    favouritewhite.setVisibility(View.GONE);
                    // The new count is the number currently shown on the card plus one, e.g. "4"
                    // becomes 5. It applies to every post with a matching id. The text must parse
                    // as an integer.
                    for (int i = 0; i < postdata.size(); i++) {
                        if (postdata.get(i).getId().equals(favouriteId)) {
                            postdata.get(i).setPraiseYn(1);
                            postdata.get(i).setPraiseNum(Integer.parseInt(favouriteNum.getText().toString()) + 1);
                        }
                    }
                    adapter.setList(postdata);
                    adapter.notifyDataSetChanged();
                    // Vibration feedback comes only with a successful like.
                    FeedbackHelper.vibrate(getActivity());

                } else {
                    // Any non-200 code is reported as already liked. A network failure only
                    // dismisses the dialog.
                    ToastUtil.showToast(getActivity(), R.string.already_favourite);
                }
            }
        }
    };

    /**
     * Same endpoint as the like request, with status 0 and its own reply handler.
     */
    private void unfavouriteCard(String cardId, String cardUserId) {
        Map map = new HashMap();
        map.put("cardId", cardId);
        map.put("userId", cardUserId);
        map.put("status", 0);
        Log.e("print", "==" + map.toString());
        HttpConnectionManager.getManager().favouriteCardById(map, unfavHandler);
        dialog.show();
    }

    Handler unfavHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map data = (Map) msg.obj;
                msgInfo = (String) data.get("msgInfo");
                msgCode = (String) data.get("msgCode");
                if (msgCode.equals("200")) {
                    favouriteblue.setVisibility(View.GONE);
                    favouritewhite.setVisibility(View.VISIBLE);
                    for (int i = 0; i < postdata.size(); i++) {
                        if (postdata.get(i).getId().equals(favouriteId)) {
                            postdata.get(i).setPraiseYn(0);
                            // The shown count minus one, e.g. "5" becomes 4.
                            postdata.get(i).setPraiseNum(Integer.parseInt(favouriteNum.getText().toString()) - 1);
                        }
                    }
                    adapter.setList(postdata);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(getActivity(), R.string.already_cancle_favourite);
                }
            }
        }
    };

    /**
     * Collect request with status 1, sent to the collect endpoint with the card owner's id.
     */
    private void collectCard(String cardId, String cardUserId) {
        Map map = new HashMap();
        map.put("cardId", cardId);
        map.put("userId", cardUserId);
        map.put("status", 1);
        Log.e("print", "==" + map.toString());
        HttpConnectionManager.getManager().CollectCardById(map, collcetHandler);
        dialog.show();

    }

    Handler collcetHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map data = (Map) msg.obj;
                msgInfo = (String) data.get("msgInfo");
                msgCode = (String) data.get("msgCode");
                if (msgCode.equals("200")) {
                    collectwhite.setVisibility(View.GONE);
                    collectblue.setVisibility(View.VISIBLE);
                    for (int i = 0; i < postdata.size(); i++) {
                        if (postdata.get(i).getId().equals(id)) {
                            postdata.get(i).setCollectYn(1);
                            // Same parsing rule as for likes, applied to collectNum, e.g. "2"
                            // becomes 3.
                            postdata.get(i).setCollectNum(Integer.parseInt(collectNum.getText().toString()) + 1);
                        }
                    }
                    adapter.setList(postdata);
                    adapter.notifyDataSetChanged();
                    ToastUtil.showToast(getActivity(), R.string.collect_card);

                } else {
                    // Any non-200 code is reported as already collected.
                    ToastUtil.showToast(getActivity(), R.string.already_collect);
                }
            }
        }
    };

    /**
     * Uncollect request with status 0, on the same endpoint as collectCard.
     */
    private void uncollectCard(String cardId, String cardUserId) {
        Map map = new HashMap();
        map.put("cardId", cardId);
        map.put("userId", cardUserId);
        map.put("status", 0);
        Log.e("print", "==" + map.toString());
        HttpConnectionManager.getManager().CollectCardById(map, uncollcetHandler);
        dialog.show();

    }

    Handler uncollcetHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map data = (Map) msg.obj;
                msgInfo = (String) data.get("msgInfo");
                msgCode = (String) data.get("msgCode");
                if (msgCode.equals("200")) {
                    collectwhite.setVisibility(View.VISIBLE);
                    collectblue.setVisibility(View.GONE);
                    for (int i = 0; i < postdata.size(); i++) {
                        if (postdata.get(i).getId().equals(id)) {
                            postdata.get(i).setCollectYn(0);
                            // The shown collect count minus one, e.g. "3" becomes 2.
                            postdata.get(i).setCollectNum(Integer.parseInt(collectNum.getText().toString()) - 1);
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
     * Views of the most recently tapped card. The adapter callbacks write them and the response
     * handlers read them.
     */
    private ImageView favouritewhite, favouriteblue;
    private ImageView collectwhite, collectblue;
    private TextView favouriteNum, collectNum;
    /**
     * Card ids of the pending collect request and the pending favourite request, respectively.
     */
    String id;
    String favouriteId;
    /**
     * Overwritten by each action reply.
     */
    private String msgInfo;
    private LoadingDialogN dialog;
    private String msgCode;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers were registered on the activity. This relies on both registrations having
        // happened while an activity was attached.
        getActivity().unregisterReceiver(receiver);
        getActivity().unregisterReceiver(deletereceiver);
        // Removes messages already queued on each handler, so they are not processed after the
        // fragment is destroyed.
        collcetHandler.removeCallbacksAndMessages(null);
        uncollcetHandler.removeCallbacksAndMessages(null);
        favHandler.removeCallbacksAndMessages(null);
        unfavHandler.removeCallbacksAndMessages(null);
        posthandler.removeCallbacksAndMessages(null);

    }
}
