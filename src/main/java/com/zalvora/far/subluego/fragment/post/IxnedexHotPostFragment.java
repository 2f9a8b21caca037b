/*
 * Shows a paged feed of hot posts with a banner strip, and lets the signed-in user like, collect,
 * share, follow and report posts from each row. Pull-to-refresh and scroll-to-end both go through
 * loadData, which sends a banner request and then, through loadDataInstead, one post-list request
 * whose reply lands in loadhandler. pageIndex, loadingPage, isloading, isRefresh, temppostdata and
 * totalcount together decide which page is asked for, whether a reply replaces or extends
 * postdata, and when paging stops. Row actions store the tapped row's views and ids in fields, and
 * the matching Handler updates them when the server answers. EventBus messages from the detail
 * screen replace rows, reload the list or scroll it.
 */
package com.zalvora.far.subluego.fragment.post;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.MainActivity;
import com.zalvora.far.subluego.activity.postdetail.PostDetailNormalActivity;
import com.zalvora.far.subluego.activity.postlist.PostShareAndSaveActivity;
import com.zalvora.far.subluego.activity.postlist.ScanOtherPeopleInfoActivity;
import com.zalvora.far.subluego.adapter.BaseAdapter;
import com.zalvora.far.subluego.adapter.CommonViewHolder;
import com.zalvora.far.subluego.adapter.ReportListAdapter;
import com.zalvora.far.subluego.adapter.IxnedexHotPostListAdapter;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.bean.PostBean;
import com.zalvora.far.subluego.bean.ReportList;
import com.zalvora.far.subluego.constant.StartActivityIntentCode;
import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.network.HttpEventHandler;
import com.zalvora.far.subluego.network.netSupport.ServerConstant;
import com.zalvora.far.subluego.utils.DensityUtil;
import com.zalvora.far.subluego.utils.LocalManageUtil;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.utils.NoDoubleClickUtils;
import com.zalvora.far.subluego.utils.ReporZHandENtList;
import com.zalvora.far.subluego.utils.SPUtils.SpUtilSup;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.zalvora.far.subluego.widget.onLoadMoreListener;
import com.hjq.toast.Toaster;
import com.evvotec.ActivityHelper;
import com.evvotec.EventBusManager.EventBusFragment;
import com.evvotec.EventBusManager.EventMessage;
import com.evvotec.EventBusManager.EventType;
import com.evvotec.EventBusManager.data.CardCurrent;
import com.evvotec.EventBusManager.data.CardItem;
import com.evvotec.FeedbackHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Extends EventBusFragment so that EventBus messages reach onEventMessageMain. Every Handler field
 * is built with the no-argument constructor, so it is bound to the looper of the thread that
 * constructs this fragment.
 */
public class IxnedexHotPostFragment extends EventBusFragment {

    String TAG = "IxnedexHotPostFragment";

    /**
     * Static, so every instance of this fragment shares it. Once it is true, loadDataInstead calls
     * getMyAllPostListRand instead of the paged getMyAllPostList. This class only ever sets it to
     * true, on pull-to-refresh and on CARD_LIST_REFRESH.
     */
    public static boolean sIsRequested;
    private View mview;
    private BaseApplication baseApplication;
    private RecyclerView recyclerview;
    private LinearLayoutManager manager;
    private SwipeRefreshLayout swiperefreshlayout;

    /**
     * Page that the next request asks for, starting at 1. Load-more increases it, refresh resets
     * it, and CARD_LIST_DATA_NOTIFY may overwrite it with the detail screen's page.
     */
    private int pageIndex = 1;
    /**
     * Page that the in-flight request was sent for. loadhandler compares it with pageIndex to spot
     * replies that no longer match the page now wanted.
     */
    private int loadingPage;
    /**
     * Rows the adapter shows. A refresh replaces them, load-more extends them, and the action
     * handlers and events patch them in place.
     */
    private List<PostBean.ModelBean> postdata = new ArrayList<>();
    /**
     * Holds only the most recently returned page. Its size gates load-more, so a page that comes
     * back empty stops further paging.
     */
    private List<PostBean.ModelBean> temppostdata = new ArrayList<>();
    private IxnedexHotPostListAdapter adapter;
    FragmentManager childFragmentManager;
    /**
     * Author id and post id, copied in the share callback and sent by reportCard. A report
     * therefore targets the post whose share button was tapped last.
     */
    private String passiveComplaintsUserId;
    private String passiveContentId;
    private List<ReportList.ModelBean> reportlistdata = new ArrayList<>();
    private String reasonContent;
    private String msgCode;
    /**
     * Views of the row whose collect or like button was tapped most recently. The reply handlers
     * toggle only these stored views.
     */
    private ImageView collectwhite;
    private ImageView collectblue;
    private TextView collectNum;
    private ImageView favouriteblue;
    private ImageView favouritewhite;
    private TextView favouriteNum;
    /**
     * Author id and follow labels stored by the most recent follow or unfollow tap, for
     * followhandler and unfollowhandler.
     */
    String followuserId;
    TextView follow_tv;
    TextView unfollow_tv;
    String id;
    String favouriteId;
    String sharecardId;
    /**
     * When true, the next successful reply replaces postdata instead of appending to it. It starts
     * true so that the first load fills an empty list.
     */
    boolean isRefresh = true;
    /**
     * Optional card id passed to the random-list request. CARD_LIST_REFRESH sets it, and
     * loadhandler clears it when a reply for the current page arrives.
     */
    String mHeadCardId;
    /**
     * True from the moment a post-list request is sent until loadhandler runs. While it is true,
     * load-more sends nothing and loadDataInstead returns early.
     */
    private boolean isloading;
    /**
     * Total rows of the pages that were already shown before the page now loading. Once the list
     * holds ten or more rows, this value is passed to the adapter footer.
     */
    private int totalcount;

    public IxnedexHotPostFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before loadData, because loadDataInstead sets the adapter's loading
        // status and loadhandler stops the swipe spinner. baseApplication is a fresh instance,
        // kept here only to call isNetworkConnected.
        StatusBarUtil.StatusBarLightMode(getActivity());
        mview = inflater.inflate(R.layout.fragment_hotpost, container, false);
        childFragmentManager = getChildFragmentManager();
        baseApplication = new BaseApplication();

        initView(mview);
        registerBroadcast();
        loadData();
        return mview;

    }

    /**
     * Wires the list, the adapter and every row callback. Each callback uses the position it
     * receives directly as an index into postdata.
     */
    private void initView(View view) {
        swiperefreshlayout = view.findViewById(R.id.swiperefreshlayout);
        recyclerview = view.findViewById(R.id.recyclerview);
        manager = new LinearLayoutManager(getActivity());
        recyclerview.setLayoutManager(manager);
        //下拉圆圈颜色的设置
        swiperefreshlayout.setColorSchemeColors(Color.parseColor("#0073CE"));
        adapter = new IxnedexHotPostListAdapter(getActivity(), postdata);
        recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View itemView, int position) {
                // isDoubleClick filters out rapid repeat taps, so only one detail screen opens.
                // The whole postdata list and pageIndex go with it. The from value is what
                // onEventMessageMain checks before applying CARD_PRAISE or CARD_COLLECT updates.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    Intent intent = new Intent(getActivity(), PostDetailNormalActivity.class);
                    intent.putExtra("pageIndex", pageIndex);
                    intent.putExtra("position", position);
                    intent.putExtra("type", 1);
                    intent.putExtra("postdata", (Serializable) postdata);
                    intent.putExtra("from", PostDetailNormalActivity.sFromIxnedexHotPostFragment);
                    startActivityForResult(intent, StartActivityIntentCode.POST_LIST_INTO_POST_DETAIL);
                }
            }
        });
        adapter.setOnSharePostByCardId(new IxnedexHotPostListAdapter.onSharePostByCardId() {
            @Override
            public void sharePostBycardId(View v, int position, CommonViewHolder holder) {
                // Also records the author id and post id that reportCard sends later. The first
                // media entry's image is read for every post type. Image posts pass it as
                // imageurl, video posts pass the thumbnail instead, and other types send no
                // imageurl.
                PostBean.ModelBean modelBean = postdata.get(position);
                passiveComplaintsUserId = modelBean.getUserId();
                passiveContentId = modelBean.getId();
                String imageurl = modelBean.getMediaUrl().get(0).getImg();
                Intent intent_share = new Intent(getActivity(), PostShareAndSaveActivity.class);
                intent_share.putExtra("modelBean", modelBean);
                intent_share.putExtra("downloadtype", "list");
                if (modelBean.getType() == ServerConstant.CARD_IMAGE) {
                    Log.e("yangyang", "send--imageurl:" + imageurl);
                    intent_share.putExtra("imageurl", imageurl);
                } else if (modelBean.getType() == ServerConstant.CARD_VIDEO) {
                    intent_share.putExtra("imageurl", modelBean.getThumbnailUrl());
                }
                startActivity(intent_share);
            }
        });
        adapter.setOnCollectPostByCardId(new IxnedexHotPostListAdapter.onCollectPostByCardId() {
            @Override
            public void collectByCardId(View v, int position, CommonViewHolder holder) {
                // The user counts as signed in when getUid is neither null nor empty. Otherwise
                // changeOtherPageNeedLogin is called with MainActivity and no request is made. The
                // row's icons and count view are stored so that collcetHandler can update them.
                if (SpUtilSup.getUid() != null && !(SpUtilSup.getUid()).equals("")) {
                    PostBean.ModelBean modelBean = postdata.get(position);
                    id = modelBean.getId();
                    String userId = modelBean.getUserId();
                    collectblue = (ImageView) holder.getView(R.id.collect_imageview_blue);
                    collectwhite = (ImageView) holder.getView(R.id.collect_imageview);
                    collectNum = (TextView) holder.getView(R.id.collect_tv);
                    collectCard(id, userId);
                } else {
                    ActivityHelper.changeOtherPageNeedLogin(getActivity(), MainActivity.class, null);
                }
            }
        });
        adapter.setOnUnCollectPostByCardId(new IxnedexHotPostListAdapter.onUnCollectPostByCardId() {

            @Override
            public void unCollectPostByCardId(View v, int position, CommonViewHolder holder) {
                // Same sign-in check and view capture as collect. uncollectCard sends status 0 to
                // undo the collect, and its reply goes to uncollcetHandler.
                if (SpUtilSup.getUid() != null && !(SpUtilSup.getUid()).equals("")) {
                    PostBean.ModelBean modelBean = postdata.get(position);
                    id = modelBean.getId();
                    String userId = modelBean.getUserId();
                    collectblue = (ImageView) holder.getView(R.id.collect_imageview_blue);
                    collectwhite = (ImageView) holder.getView(R.id.collect_imageview);
                    collectNum = (TextView) holder.getView(R.id.collect_tv);
                    uncollectCard(id, userId);
                } else {
                    ActivityHelper.changeOtherPageNeedLogin(getActivity(), MainActivity.class, null);
                }
            }
        });

        adapter.setOnFavouritePostByCardId(new IxnedexHotPostListAdapter.onFavouritePostByCardId() {
            @Override
            public void favouritePostByCardId(View v, int position, CommonViewHolder holder) {
                // The post id is kept in favouriteId rather than id, so a pending like reply and a
                // pending collect reply each match their own post.
                if (SpUtilSup.getUid() != null && !(SpUtilSup.getUid()).equals("")) {
                    PostBean.ModelBean modelBean = postdata.get(position);
                    favouriteId = modelBean.getId();
                    String userId = modelBean.getUserId();
                    Log.e("print", "收藏的帖子id：" + favouriteId);
                    favouriteblue = (ImageView) holder.getView(R.id.favourite_imageview_blue);
                    favouritewhite = (ImageView) holder.getView(R.id.favourite_imageview);
                    favouriteNum = (TextView) holder.getView(R.id.favoutite_tv);
                    favouriteCard(favouriteId, userId);
                } else {
                    ActivityHelper.changeOtherPageNeedLogin(getActivity(), MainActivity.class, null);
                }
            }
        });
        adapter.setOnUnFavouritePostByCardId(new IxnedexHotPostListAdapter.onUnFavouritePostByCardId() {
            @Override
            public void unFavouritePostByCardId(View v, int position, CommonViewHolder holder) {
                // Same pattern as the like callback. unfavouriteCard sends status 0, and
                // unfavHandler applies the reply.
                if (SpUtilSup.getUid() != null && !(SpUtilSup.getUid()).equals("")) {
                    PostBean.ModelBean modelBean = postdata.get(position);
                    favouriteId = modelBean.getId();
                    String userId = modelBean.getUserId();
                    Log.e("print", "收藏的帖子id：" + favouriteId);
                    favouriteblue = (ImageView) holder.getView(R.id.favourite_imageview_blue);
                    favouritewhite = (ImageView) holder.getView(R.id.favourite_imageview);
                    favouriteNum = (TextView) holder.getView(R.id.favoutite_tv);
                    unfavouriteCard(favouriteId, userId);
                } else {
                    ActivityHelper.changeOtherPageNeedLogin(getActivity(), MainActivity.class, null);
                }
            }
        });
        adapter.setOnScanOtherPeopleInfo(new IxnedexHotPostListAdapter.onScanOtherPeopleInfo() {
            @Override
            public void scanOtherPeople(View v, int position, CommonViewHolder holder) {
                // No sign-in check is made here. The author's userId goes in a bundle straight to
                // changeOtherPageNeedLogin, which opens ScanOtherPeopleInfoActivity.
                PostBean.ModelBean modelBean = postdata.get(position);
                String userId = modelBean.getUserId();
                Bundle bundle = new Bundle();
                bundle.putString("userId", userId);
                ActivityHelper.changeOtherPageNeedLogin(getActivity(), ScanOtherPeopleInfoActivity.class, bundle);
            }
        });
        adapter.setFollowUserPostList(new IxnedexHotPostListAdapter.FollowUserPostList() {
            @Override
            public void followUser(View v, int position, CommonViewHolder holder) {
                // Stores the row's follow and unfollow labels. followhandler swaps their
                // visibility when the server confirms.
                if (SpUtilSup.getUid() != null && !(SpUtilSup.getUid()).equals("")) {
                    PostBean.ModelBean modelBean = postdata.get(position);
                    followuserId = modelBean.getUserId();
                    follow_tv = (TextView) holder.getView(R.id.follow_user_tv);
                    unfollow_tv = (TextView) holder.getView(R.id.un_follow_user_tv);
                    followByUserid(followuserId);
                } else {
                    ActivityHelper.changeOtherPageNeedLogin(getActivity(), MainActivity.class, null);
                }
            }
        });
        adapter.setUnfollowUserPostList(new IxnedexHotPostListAdapter.UnfollowUserPostList() {
            @Override
            public void unFollowUser(View v, int position, CommonViewHolder holder) {
                if (SpUtilSup.getUid() != null && !(SpUtilSup.getUid()).equals("")) {
                    PostBean.ModelBean modelBean = postdata.get(position);
                    followuserId = modelBean.getUserId();
                    follow_tv = (TextView) holder.getView(R.id.follow_user_tv);
                    unfollow_tv = (TextView) holder.getView(R.id.un_follow_user_tv);
                    unfollowByUserid(followuserId);
                } else {
                    ActivityHelper.changeOtherPageNeedLogin(getActivity(), MainActivity.class, null);
                }
            }
        });

        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // With no network, the spinner stops at once and no paging state changes.
                // Otherwise paging restarts at page 1 with totalcount 0, and sIsRequested switches
                // this and all later loads to the random endpoint.
                if (!baseApplication.isNetworkConnected(getActivity())) {
                    ToastUtil.showToast(getActivity(), R.string.connection_net_not_exist);
                    swiperefreshlayout.setRefreshing(false);
                    return;
                }
                pageIndex = 1;
                totalcount = 0;
                isRefresh = true;
                sIsRequested = true;
                loadData();
            }
        });
        recyclerview.addOnScrollListener(new onLoadMoreListener() {
            @Override
            protected void onLoading(int count, int lastPosition) {
                if (!baseApplication.isNetworkConnected(getActivity())) {
                    ToastUtil.showToast(getActivity(), R.string.connection_net_not_exist);
                    swiperefreshlayout.setRefreshing(false);
                    return;
                }
                // Loads the next page only when the last page had between 1 and 10 rows and no
                // request is pending. Example: page 1 returns 10 rows, so pageIndex becomes 2 and
                // totalcount 10. If page 2 returns 4 rows, the next scroll asks for page 3 with
                // totalcount 14. If page 3 returns an empty list, temppostdata is empty and paging
                // stops.
                if (temppostdata.size() != 0 && temppostdata.size() <= 10 && !isloading) {
                    pageIndex++;
                    totalcount += temppostdata.size();
                    isRefresh = false;
                    loadData();
                }
            }
        });

    }

    //收藏帖子
    private void collectCard(String id, String userId) {
        // Sends the post id, the post author's id and status 1. The reply goes to collcetHandler.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("cardId", id);
        map.put("userId", userId);
        map.put("status", 1);
        Log.e("print", "==" + map.toString());
        HttpConnectionManager.getManager().CollectCardById(map, collcetHandler);
    }

    /**
     * On msgCode 200, every postdata entry with the stored id is marked collected. Its count is
     * set to the number shown in the stored collect_tv plus one, so "12" becomes 13, which means
     * that view must hold a plain integer for parseInt. Code 700005 only switches the icons and
     * leaves the counts alone. Transport failures change nothing.
     */
    Handler collcetHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                msgCode = (String) map.get("msgCode");
                if (msgCode.equals("200")) {
                    collectwhite.setVisibility(View.GONE);
                    collectblue.setVisibility(View.VISIBLE);
                    for (int i = 0; i < postdata.size(); i++) {
                        if (postdata.get(i).getId().equals(id)) {
                            postdata.get(i).setCollectYn(1);
                            postdata.get(i).setCollectNum(Integer.parseInt(collectNum.getText().toString()) + 1);
                        }
                    }
                    adapter.setList(postdata);
                    adapter.notifyDataSetChanged();
                    ToastUtil.showToast(getActivity(), R.string.collect_card);

                } else if (msgCode.equals("700005")) {
                    collectwhite.setVisibility(View.GONE);
                    collectblue.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    //取消收藏帖子
    private void uncollectCard(String id, String userId) {
        // Same request as collectCard, but with status 0. The reply goes to uncollcetHandler.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("cardId", id);
        map.put("userId", userId);
        map.put("status", 0);
        Log.e("print", "==" + map.toString());
        HttpConnectionManager.getManager().CollectCardById(map, uncollcetHandler);
    }

    /**
     * On 200, the matching entries are marked not collected and their count becomes the shown
     * value minus one, so 13 becomes 12. Any other code shows the already_cancle_collect toast.
     */
    Handler uncollcetHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                msgCode = (String) map.get("msgCode");
                if (msgCode.equals("200")) {
                    collectwhite.setVisibility(View.VISIBLE);
                    collectblue.setVisibility(View.GONE);
                    for (int i = 0; i < postdata.size(); i++) {
                        if (postdata.get(i).getId().equals(id)) {
                            postdata.get(i).setCollectYn(0);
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

    //点赞帖子
    private void favouriteCard(String id, String userId) {
        // Sends the post id, the author id and status 1 to favouriteCardById. The reply goes to
        // favHandler.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("cardId", id);
        map.put("userId", userId);
        map.put("status", 1);
        Log.e("print", "==" + map.toString());
        HttpConnectionManager.getManager().favouriteCardById(map, favHandler);
    }

    /**
     * On 200, the row shows the liked icon, every entry with favouriteId gets a praise count of
     * the shown number plus one, and the phone vibrates through FeedbackHelper. Code 700001 only
     * shows the liked icon.
     */
    Handler favHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                msgCode = (String) map.get("msgCode");
                if (msgCode.equals("200")) {
                    favouriteblue.setVisibility(View.VISIBLE);
                    favouritewhite.setVisibility(View.GONE);
                    for (int i = 0; i < postdata.size(); i++) {
                        if (postdata.get(i).getId().equals(favouriteId)) {
                            postdata.get(i).setPraiseYn(1);
                            postdata.get(i).setPraiseNum(Integer.parseInt(favouriteNum.getText().toString()) + 1);
                        }
                    }
                    adapter.setList(postdata);
                    adapter.notifyDataSetChanged();
                    FeedbackHelper.vibrate(getActivity());
                } else if (msgCode.equals("700001")) {
                    favouriteblue.setVisibility(View.VISIBLE);
                    favouritewhite.setVisibility(View.GONE);
                }
            }
        }
    };

    //取消点赞帖子
    private void unfavouriteCard(String id, String userId) {
        // Same like request with status 0. The reply goes to unfavHandler.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("cardId", id);
        map.put("userId", userId);
        map.put("status", 0);
        Log.e("print", "==" + map.toString());
        HttpConnectionManager.getManager().favouriteCardById(map, unfavHandler);
    }

    /**
     * On 200, the liked flag is cleared and the count becomes the shown number minus one. Any
     * other code shows the already_cancle_favourite toast.
     */
    Handler unfavHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                msgCode = (String) map.get("msgCode");
                if (msgCode.equals("200")) {
                    favouriteblue.setVisibility(View.GONE);
                    favouritewhite.setVisibility(View.VISIBLE);
                    for (int i = 0; i < postdata.size(); i++) {
                        if (postdata.get(i).getId().equals(favouriteId)) {
                            postdata.get(i).setPraiseYn(0);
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
     * On 200, removes every post whose id equals sharecardId. iterator.remove is used because
     * removing through the list inside this loop would raise a ConcurrentModificationException.
     */
    Handler deleteHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                msgCode = (String) map.get("msgCode");
                if (msgCode.equals("200")) {
                    ToastUtil.showToast(getActivity(), R.string.delete_device);
                    Iterator<PostBean.ModelBean> iterator = postdata.iterator();
                    while (iterator.hasNext()) {
                        PostBean.ModelBean modelBean = iterator.next();
                        if (modelBean.getId().equals(sharecardId)) {
                            iterator.remove();
                        }
                    }
                    adapter.setList(postdata);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    //获取举报列表
    private void reportList() {
        // Asks for the report reasons with an empty parameter map. reportlistHandler then opens
        // the reason sheet.
        HttpConnectionManager.getManager().getReportList(new HashMap<String, Object>(), reportlistHandler);
    }

    /**
     * reportlistdata is replaced only when the reply carries a list, so a null list shows the
     * earlier reasons. The list passes through getZHReportContent before showReport displays it.
     */
    Handler reportlistHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                msgCode = (String) map.get("msgCode");
                if (msgCode.equals("200")) {
                    List<ReportList.ModelBean> reportlist = (List<ReportList.ModelBean>) map.get("reportlist");
                    if (reportlist != null) {
                        reportlistdata.clear();
                        reportlistdata.addAll(reportlist);
                    }
                    showReport(ReporZHandENtList.getZHReportContent(getActivity(), reportlistdata));
                }
            }
        }
    };

    //显示举报列表
    private void showReport(List<ReportList.ModelBean> modelBeans) {
        //dialog参数设置
        final Dialog bottomDialog = new Dialog(getActivity(), R.style.BottomDialog);
        // Bottom sheet that lists the report reasons. Cancel only closes the sheet, and tapping a
        // reason closes it after acting on the choice.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_post_report, null);
        bottomDialog.setContentView(contentView);
        //取消
        TextView cancle_tv = contentView.findViewById(R.id.cancle_tv);
        cancle_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        RecyclerView report_recycle = contentView.findViewById(R.id.report_recycle);
        // Reassigns the manager field to this sheet's layout manager.
        manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        report_recycle.setLayoutManager(manager);
        ReportListAdapter adapter = new ReportListAdapter(getActivity(), modelBeans);
        report_recycle.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View itemView, int position) {
                ReportList.ModelBean modelBean = modelBeans.get(position);
                int isWrite = modelBean.getIsWrite();
                // A reason with isWrite 1 opens the free-text sheet. Any other reason is reported
                // at once with an empty reason.
                if (isWrite == 1) {
                    showInput(modelBean);
                    bottomDialog.dismiss();
                } else {
                    reasonContent = "";
                    reportCard(modelBean, reasonContent);
                    bottomDialog.dismiss();

                }
            }
        });
        //获取屏幕宽度
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        // getLayoutParams is read after setContentView and cast to MarginLayoutParams. The width
        // is the screen width less 16 dp, and the bottom margin is 8 dp. On a 1080-pixel-wide
        // screen where dp2px turns 16 dp into 48 px, the sheet is 1032 px wide.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        //获取宽度
        marginLayoutParams.width = width - DensityUtil.dp2px(getActivity(), 16f);
        //获取marginBottom
        marginLayoutParams.bottomMargin = DensityUtil.dp2px(getActivity(), 8f);
        contentView.setLayoutParams(marginLayoutParams);
        // The window is anchored to the bottom edge and uses the BottomDialog_Animation style for
        // showing and hiding.
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
    }

    //显示输入框
    private void showInput(ReportList.ModelBean modelBean) {
        //dialog参数设置
        final Dialog bottomDialog = new Dialog(getActivity(), R.style.BottomDialog);
        // Free-text reason sheet with the same sizing as showReport. Cancel still sends the
        // report, with an empty reason. Confirm sends whatever was typed, which may also be empty.
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_input_report, null);
        bottomDialog.setContentView(contentView);
        //取消
        TextView cancle_tv = contentView.findViewById(R.id.cancle_tv);
        cancle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reasonContent = "";
                bottomDialog.dismiss();
                reportCard(modelBean, reasonContent);
            }
        });
        EditText input_reason = contentView.findViewById(R.id.input_reason);
        TextView sure_tv = contentView.findViewById(R.id.sure_tv);
        sure_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                reasonContent = input_reason.getText().toString();
                reportCard(modelBean, reasonContent);
            }
        });
        //获取屏幕宽度
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int width = displayMetrics.widthPixels;
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        //获取宽度
        marginLayoutParams.width = width - DensityUtil.dp2px(getActivity(), 16f);
        //获取marginBottom
        marginLayoutParams.bottomMargin = DensityUtil.dp2px(getActivity(), 8f);
        contentView.setLayoutParams(marginLayoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();

    }

    //举报
    private void reportCard(ReportList.ModelBean modelBean, String reasonContent) {
        // Sends the ids that the last share tap stored, so a share tap must come first or both ids
        // are null. Every report is sent with type 1.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("passiveComplaintsUserId", passiveComplaintsUserId);
        map.put("passiveContentId", passiveContentId);
        map.put("reasonId", modelBean.getId());
        map.put("reasonContent", reasonContent);
        map.put("type", 1);
        Log.e("print", "==" + map.toString());
        HttpConnectionManager.getManager().reportCard(map, reportHandler);
    }

    /**
     * Only a 200 reply is acknowledged, with the share_card string. Every other outcome shows
     * nothing.
     */
    Handler reportHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                msgCode = (String) map.get("msgCode");
                if (msgCode.equals("200")) {
                    ToastUtil.showToast(getActivity(), R.string.share_card);
                }
            }
        }
    };

    /**
     * Handles every post-list reply. isloading is cleared first, whatever the outcome, so the next
     * scroll or refresh can send a request again. mHeadCardId is used for one request only; a
     * later CARD_LIST_REFRESH event without an id will not reuse it.
     */
    Handler loadhandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            isloading = false;
            // A reply for a page other than the one now wanted is dropped, and the current page is
            // requested instead. Example: page 3 is loading when the user pulls to refresh.
            // Refresh sets pageIndex to 1, but loadDataInstead returns early because isloading is
            // true. When the page 3 reply arrives, loadingPage 3 differs from 1, so page 1 is
            // requested.
            if (loadingPage != pageIndex) {
                loadDataInstead();
                return;
            }
            mHeadCardId = null; //刷新过后，置空
            swiperefreshlayout.setRefreshing(false);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                String code = (String) map.get("msgCode");
                if (code.equals("200")) {
                    List<PostBean.ModelBean> postlist = (List<PostBean.ModelBean>) map.get("postlist");
                    // Page 1, or a pending refresh, replaces the list. Any other page is appended.
                    if (pageIndex == 1 || isRefresh) {
                        swiperefreshlayout.setRefreshing(false);
                        postdata.clear();
                    }
                    // temppostdata is replaced only when the reply carries a list. A null list
                    // leaves the previous page size in place for the next load-more check.
                    if (postlist != null) {
                        temppostdata.clear();
                        temppostdata.addAll(postlist);
                    }
                    if (postlist != null)
                        postdata.addAll(postlist);
                    adapter.setList(postdata);
                    // Fewer than 10 rows in total passes 10 to the footer; otherwise the footer
                    // gets totalcount. Example: 14 rows after two pages with totalcount 10 passes
                    // 10.
                    if (postdata.size() < 10) {
                        adapter.refreshFooterView(10);
                    } else {
                        adapter.refreshFooterView(totalcount);
                    }
                    adapter.notifyDataSetChanged();

                }
            } else {
                // Any transport failure shows the timeout toast and leaves postdata as it was. A
                // non-200 code on a successful connection also leaves it unchanged, but shows no
                // message.
                Toaster.show(R.string.request_timeout);
                swiperefreshlayout.setRefreshing(false);
            }
        }
    };
    /**
     * A non-null bannerlist is handed to the adapter and the list is redrawn. Every other reply
     * changes nothing.
     */
    Handler bannerHandler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                String code = (String) map.get("msgCode");
                if (code.equals("200")) {
                    List bannerlist = (List) map.get("bannerlist");

                    if (bannerlist != null) {
                        adapter.setBannerdata(bannerlist);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    };

    //取消关注用户
    private void unfollowByUserid(String followuserId) {
        // Sends only the followed user's id, under unCollectUserId. The reply goes to
        // unfollowhandler.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("unCollectUserId", followuserId);
        Log.e("print", "==" + map.toString());
        HttpConnectionManager.getManager().UnFollowUser(map, unfollowhandler);
    }

    /**
     * On 200, userFollowYn is cleared on every post by that author, so all of their rows show the
     * follow button again. A transport failure shows the timeout toast, and a non-200 code shows
     * nothing.
     */
    Handler unfollowhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                if (((String) map.get("msgCode")).equals("200")) {
                    follow_tv.setVisibility(View.VISIBLE);
                    unfollow_tv.setVisibility(View.GONE);
                    for (int i = 0; i < postdata.size(); i++) {
                        if (postdata.get(i).getUserId().equals(followuserId)) {
                            postdata.get(i).setUserFollowYn(0);
                        }
                    }
                    adapter.setList(postdata);
                    adapter.notifyDataSetChanged();
                    ToastUtil.showToast(getActivity(), R.string.cancle_follow_user);
                }
            } else {
                ToastUtil.showToast(getActivity(), R.string.request_timeout);
            }
        }
    };

    //关注用户
    private void followByUserid(String followuserId) {
        // Sends only the user id to follow, under collectUserId. The reply goes to followhandler.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("collectUserId", followuserId);
        Log.e("print", "==" + map.toString());
        HttpConnectionManager.getManager().FollowUser(map, followhandler);
    }

    /**
     * On 200, userFollowYn is set on every post by that author, not only on the tapped row.
     * Failures behave as in unfollowhandler.
     */
    Handler followhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                if (((String) map.get("msgCode")).equals("200")) {
                    follow_tv.setVisibility(View.GONE);
                    unfollow_tv.setVisibility(View.VISIBLE);
                    for (int i = 0; i < postdata.size(); i++) {
                        if (postdata.get(i).getUserId().equals(followuserId)) {
                            postdata.get(i).setUserFollowYn(1);
                        }
                    }
                    adapter.setList(postdata);
                    adapter.notifyDataSetChanged();
                    ToastUtil.showToast(getActivity(), R.string.follow_user);
                }
            } else {
                ToastUtil.showToast(getActivity(), R.string.request_timeout);
            }
        }
    };

    //获取首页banner列表
    public void getHomeFieldConfigList() {
        // Only the language part of the chosen locale is checked, so any zh locale asks for
        // zh-Hans banners and every other language gets en. This banner request goes out on every
        // loadData call, load-more included.
        Map<String, Object> map = new HashMap<String, Object>();
        Log.e("post", "" + map);
        Locale locale = LocalManageUtil.getSetLanguageLocale(getActivity());
        Log.e("locale", locale + "");
        if (locale.getLanguage().equals("zh")) {
            map.put("language", "zh-Hans");
        } else {
            map.put("language", "en");
        }
        Log.e("getLanguage", locale.getLanguage() + "");
        HttpConnectionManager.getManager().getHotPostBannerList(map, bannerHandler);

    }

    /**
     * Keeps at most one post-list request in flight. While one is pending it only stops the
     * spinner, and loadhandler re-requests later if pageIndex moved in the meantime. Once
     * sIsRequested is true, the random endpoint receives only mHeadCardId, so pageIndex is not
     * sent even on load-more. Otherwise it asks for page pageIndex with page size 10, type 1 and
     * order 1.
     */
    private void loadDataInstead() {
        if (isloading) {
            swiperefreshlayout.setRefreshing(false);
            return;
        }
        if (sIsRequested) {
            HttpConnectionManager.getManager().getMyAllPostListRand(mHeadCardId, loadhandler);
        } else {
            Map<String, Object> map = new HashMap<String, Object>();
            Log.e("yangyang", "pageIndex======" + pageIndex);
            map.put("currentPage", pageIndex);
            map.put("pageSize", 10);
            map.put("type", 1);
            map.put("order", 1);
            Log.e("post", "" + map);
            HttpConnectionManager.getManager().getMyAllPostList(map, loadhandler);
        }
        // Set after sending. loadingPage records which page the coming reply belongs to.
        isloading = true;
        loadingPage = pageIndex;
        adapter.setLoadingstatus(BaseAdapter.STATUS_LOADING);
    }

    /**
     * The banner request is sent before the post list, and the two replies arrive independently in
     * their own handlers.
     */
    private void loadData() {
        getHomeFieldConfigList();
        loadDataInstead();
    }

    @Override
    public void onEventMessageMain(EventMessage msg) {
        super.onEventMessageMain(msg);
        int what = msg.getType();
        if (what == EventType.CARD_LIST_REFRESH) {
            // An empty id keeps any earlier mHeadCardId. pageIndex and totalcount are not reset
            // here, but isRefresh makes the reply replace the list.
            String headCardId = (String) msg.getData();
            if (!TextUtils.isEmpty(headCardId))
                mHeadCardId = headCardId;
            isRefresh = true;
            sIsRequested = true;
            loadData();
        } else if (what == EventType.CARD_LIST_DATA_NOTIFY) {
            // Replaces the whole list with the detail screen's list. Unless its page is -1, this
            // page is adopted too, so later load-more continues from there.
            CardCurrent cardCurrent = (CardCurrent) msg.getData();
            postdata.clear();
            postdata.addAll(cardCurrent.getCardList());
            int index = cardCurrent.getPosition();
            int curpage = cardCurrent.getPageIndex();
            if (curpage != -1) {
                pageIndex = curpage;
            }

            adapter.notifyDataSetChanged();
            LinearLayoutManager llm = (LinearLayoutManager) recyclerview.getLayoutManager();
            // Puts the item at index 300 pixels above the list's top edge, because a negative
            // offset moves the item's start above the top.
            llm.scrollToPositionWithOffset(index, -300);
        } else if (what == EventType.CARD_PRAISE || what == EventType.CARD_COLLECT) {
            CardItem cardItem = (CardItem) msg.getData();
            // Only updates that came from a detail screen opened here are applied. The adapter row
            // is taken to be one past the postdata index, hence position + 1.
            if (cardItem.getFrom() == PostDetailNormalActivity.sFromIxnedexHotPostFragment) {
                Log.i(TAG, "onEventMessageMain: ");
                postdata.set(cardItem.getPosition(), cardItem.getBean());
                adapter.notifyItemChanged(cardItem.getPosition() + 1);
            }
        }
    }

    /**
     * Reloads the banners and posts when a broadcast with the action UpdateComment is received.
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("UpdateComment")) {
                loadData();
            }
        }
    }

    private void registerBroadcast() {
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        loadhandler.removeCallbacksAndMessages(null);
        collcetHandler.removeCallbacksAndMessages(null);
        uncollcetHandler.removeCallbacksAndMessages(null);
        favHandler.removeCallbacksAndMessages(null);
        unfavHandler.removeCallbacksAndMessages(null);
        followhandler.removeCallbacksAndMessages(null);
        unfollowhandler.removeCallbacksAndMessages(null);
        bannerHandler.removeCallbacksAndMessages(null);

    }


}
