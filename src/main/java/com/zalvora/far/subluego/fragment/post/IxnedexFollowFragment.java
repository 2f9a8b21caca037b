/*
 * Shows a paged list of posts in a pull-to-refresh RecyclerView and lets the user open a post,
 * share it, follow or unfollow its author, collect or like it, and open the author's profile. Each
 * row action first saves the tapped row's ids and views into fields. It then sends a request
 * through HttpConnectionManager with its own main-thread Handler, and that handler updates the
 * saved views and the matching entries in postdata before redrawing the adapter. Because each kind
 * of tap overwrites the same fields, a reply always acts on the latest tap of that kind. Paging is
 * coordinated by pageIndex, loadingPage and isloading, so that at most one list request is in
 * flight at a time. The list is also reloaded by an "UpdateComment" broadcast and patched row by
 * row from event-bus messages sent by the detail page.
 */
package com.zalvora.far.subluego.fragment.post;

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
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.postdetail.PostDetailNormalActivity;
import com.zalvora.far.subluego.activity.postlist.PostShareAndSaveActivity;
import com.zalvora.far.subluego.activity.postlist.ScanOtherPeopleInfoActivity;
import com.zalvora.far.subluego.adapter.BaseAdapter;
import com.zalvora.far.subluego.adapter.CommonViewHolder;
import com.zalvora.far.subluego.adapter.ReportListAdapter;
import com.zalvora.far.subluego.adapter.IxnedexFollowPostListAdapter;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.bean.PostBean;
import com.zalvora.far.subluego.bean.ReportList;
import com.zalvora.far.subluego.constant.StartActivityIntentCode;
import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.network.HttpEventHandler;
import com.zalvora.far.subluego.network.netSupport.ServerConstant;
import com.zalvora.far.subluego.utils.DensityUtil;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.utils.NoDoubleClickUtils;
import com.zalvora.far.subluego.utils.ReporZHandENtList;
import com.zalvora.far.subluego.utils.SPUtils.SPUtil;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.zalvora.far.subluego.widget.LoadingDialogN;
import com.zalvora.far.subluego.widget.onLoadMoreListener;
import com.evvotec.EventBusManager.EventBusFragment;
import com.evvotec.EventBusManager.EventMessage;
import com.evvotec.EventBusManager.EventType;
import com.evvotec.EventBusManager.data.CardItem;
import com.evvotec.FeedbackHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends EventBusFragment, so event-bus messages reach onEventMessageMain on the main thread.
 * Implements View.OnClickListener, but the onClick body does nothing.
 */
public class IxnedexFollowFragment extends EventBusFragment implements View.OnClickListener {

    private View mview;
    private RecyclerView recyclerview;
    private SwipeRefreshLayout swiperefreshlayout;
    private LinearLayoutManager manager;

    /**
     * One-based number of the page to request next. A refresh or broadcast resets it to 1, and
     * each scroll-triggered load adds 1.
     */
    private int pageIndex = 1;
    /**
     * Page number that the in-flight list request was sent for. loadhandler compares it with
     * pageIndex to tell whether the reply is out of date.
     */
    private int loadingPage;
    /**
     * True from the moment loadData sends a request until loadhandler receives the reply. It
     * blocks overlapping list requests.
     */
    private boolean isloading;
    private IxnedexFollowPostListAdapter adapter;
    /**
     * The same list object is handed to the adapter and mutated in place. Clearing or editing it
     * changes what the adapter draws after the next notify call.
     */
    private List<PostBean.ModelBean> postdata = new ArrayList<>();
    /**
     * Holds only the rows of the most recent page received. Its size decides whether scrolling may
     * fetch another page.
     */
    private List<PostBean.ModelBean> temppostdata = new ArrayList<>();
    private List<ReportList.ModelBean> reportlistdata = new ArrayList<>();
    /**
     * Rows counted from earlier pages, the sum of each previous page's size. It is passed to
     * refreshFooterView once the list holds 10 or more rows.
     */
    private int totalcount;
    MyReceiver receiver;
    private String msgCode, msgInfo;
    private String reasonContent;
    /**
     * Set by the share tap and read by reportCard. A report therefore targets the post last shared
     * from this list.
     */
    private String passiveComplaintsUserId, passiveContentId;
    private LoadingDialogN dialog;
    FragmentManager childFragmentManager;
    /**
     * Views of the row last tapped for like or collect. The matching handler flips their
     * visibility and parses the count text on success.
     */
    private ImageView favouriteblue, favouritewhite, collectblue, collectwhite;
    private TextView favouriteNum, collectNum;
    /**
     * followuserId and id are overwritten on every follow or collect tap. Their handlers use them
     * to find the matching rows in postdata.
     */
    String followuserId, id;
    String favouriteId;
    TextView follow_tv, unfollow_tv;
    private BaseApplication baseApplication;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Switches the status bar to light mode on the host activity each time the view is
        // created.
        StatusBarUtil.StatusBarLightMode(getActivity());

        mview = inflater.inflate(R.layout.fragment_hotpost, container, false);

        childFragmentManager = getChildFragmentManager();

        dialog = new LoadingDialogN(getActivity(), getActivity().getResources().getString(R.string.saving_data));

        // BaseApplication is instantiated directly here rather than obtained from the activity.
        // The field is not read anywhere in the code shown.
        baseApplication = new BaseApplication();

        initView(mview);

        // The receiver field survives view recreation, so the broadcast receiver is registered at
        // most once per fragment instance.
        if (receiver == null) {
            registerBroadcast();
        }

        /**
         * 加载数据
         */
        loadData();


        return mview;
    }

    private void initView(View view) {

        swiperefreshlayout = view.findViewById(R.id.swiperefreshlayout);
        recyclerview = view.findViewById(R.id.recyclerview);


        // This manager field is later replaced in showReport, but the post RecyclerView keeps the
        // instance set here.
        manager = new LinearLayoutManager(getActivity());
        recyclerview.setLayoutManager(manager);
        swiperefreshlayout.setColorSchemeColors(Color.parseColor("#0073CE"));


        adapter = new IxnedexFollowPostListAdapter(getActivity(), postdata);
        recyclerview.setAdapter(adapter);


        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {

                // The double-click guard stops a fast second tap from opening two detail screens.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    Intent intent = new Intent(getActivity(), PostDetailNormalActivity.class);
                    intent.putExtra("pageIndex", pageIndex);
                    intent.putExtra("position", position);
                    intent.putExtra("type", 2);
                    // The whole list, the current page and the row position go to the detail
                    // screen. The "from" tag lets onEventMessageMain accept only updates that come
                    // back to this list.
                    intent.putExtra("postdata", (Serializable) postdata);
                    intent.putExtra("from", PostDetailNormalActivity.sFromIxnedexFollowFragment);
                    startActivityForResult(intent, StartActivityIntentCode.POST_LIST_INTO_POST_DETAIL);
                }


            }
        });


//点击关注
        adapter.setFollowUserPostList(new IxnedexFollowPostListAdapter.FollowUserPostList() {
            @Override
            public void followUser(View view, int position, CommonViewHolder holder) {

                // The holder's follow and unfollow views are saved so followhandler can toggle
                // them once the server replies.
                PostBean.ModelBean bean = postdata.get(position);

                 followuserId = bean.getUserId();
                follow_tv = (TextView) holder.getView(R.id.follow_user_tv);
                 unfollow_tv = (TextView) holder.getView(R.id.un_follow_user_tv);

                followByUserid(followuserId);

            }
        });

        adapter.setUnfollowUserPostList(new IxnedexFollowPostListAdapter.UnfollowUserPostList() {
            @Override
            public void unFollowUser(View view, int position, CommonViewHolder holder) {

                PostBean.ModelBean bean = postdata.get(position);

                 followuserId = bean.getUserId();
                follow_tv = (TextView) holder.getView(R.id.follow_user_tv);
                unfollow_tv = (TextView) holder.getView(R.id.un_follow_user_tv);

              unfollowByUserid(followuserId);
            }
        });


//点击分享
        adapter.setOnSharePostByCardId(new IxnedexFollowPostListAdapter.onSharePostByCardId() {
            @Override
            public void sharePostBycardId(View view, int position, CommonViewHolder holder) {
                PostBean.ModelBean bean = postdata.get(position);

                // A share tap also records the author and post ids that reportCard later submits.
                passiveComplaintsUserId = bean.getUserId();
                passiveContentId = bean.getId();


                // The first media entry's image is sent only for image posts. Video posts send the
                // thumbnail URL instead, and other types send no imageurl extra.
                String imageurl = bean.getMediaUrl().get(0).getImg();


                Intent intent = new Intent(getActivity(), PostShareAndSaveActivity.class);
                intent.putExtra("modelBean", bean);
                intent.putExtra("downloadtype", "list");
                if (bean.getType() == ServerConstant.CARD_IMAGE) {//图片类型
                    Log.e("share_debug", "send--imageurl:" + imageurl);
                    intent.putExtra("imageurl", imageurl);
                } else if (bean.getType() == ServerConstant.CARD_VIDEO) {
                    intent.putExtra("imageurl", bean.getThumbnailUrl());
                }
                startActivity(intent);
            }
        });

//点击收藏
        adapter.setOnCollectPostByCardId(new IxnedexFollowPostListAdapter.onCollectPostByCardId() {
            @Override
            public void collectByCardId(View view, int position, CommonViewHolder holder) {
                PostBean.ModelBean bean = postdata.get(position);

                // The post id goes into the shared field id, which collcetHandler and
                // uncollcetHandler match against postdata.
                id = bean.getId();
                String userId = bean.getUserId();

                Log.e("print", "收藏的帖子id：" + id);

                collectblue = (ImageView) holder.getView(R.id.collect_imageview_blue);
                collectwhite = (ImageView) holder.getView(R.id.collect_imageview);
                collectNum = (TextView) holder.getView(R.id.collect_tv);

                collectCard(id, userId);


            }
        });

//取消收藏
        adapter.setOnUnCollectPostByCardId(new IxnedexFollowPostListAdapter.onUnCollectPostByCardId() {
            @Override
            public void unCollectPostByCardId(View view, int position, CommonViewHolder holder) {

                // Same capture as the collect tap, but it calls uncollectCard, which sends status
                // 0 to the same endpoint.
                PostBean.ModelBean bean = postdata.get(position);

                id = bean.getId();
                String userId = bean.getUserId();

                Log.e("print", "收藏的帖子id：" + id);

                collectblue = (ImageView) holder.getView(R.id.collect_imageview_blue);
                collectwhite = (ImageView) holder.getView(R.id.collect_imageview);
                collectNum = (TextView) holder.getView(R.id.collect_tv);

                uncollectCard(id, userId);
            }
        });

//点赞
        adapter.setOnFavouritePostByCardId(new IxnedexFollowPostListAdapter.onFavouritePostByCardId() {
            @Override
            public void favouritePostByCardId(View view, int position, CommonViewHolder holder) {
                PostBean.ModelBean bean = postdata.get(position);

                // Saved to favouriteId so the like handlers can find every copy of this post in
                // postdata.
                favouriteId = bean.getId();
                String userId = bean.getUserId();

                Log.e("print", "收藏的帖子id：" + favouriteId);

                favouriteblue = (ImageView) holder.getView(R.id.favourite_imageview_blue);
                favouritewhite = (ImageView) holder.getView(R.id.favourite_imageview);
                favouriteNum = (TextView) holder.getView(R.id.favoutite_tv);

                favouriteCard(favouriteId, userId);
            }
        });

//取消点赞
        adapter.setOnUnFavouritePostByCardId(new IxnedexFollowPostListAdapter.onUnFavouritePostByCardId() {
            @Override
            public void unFavouritePostByCardId(View view, int position, CommonViewHolder holder) {

                PostBean.ModelBean bean = postdata.get(position);

                favouriteId = bean.getId();
                String userId = bean.getUserId();

                Log.e("print", "收藏的帖子id：" + favouriteId);

                favouriteblue = (ImageView) holder.getView(R.id.favourite_imageview_blue);
                favouritewhite = (ImageView) holder.getView(R.id.favourite_imageview);
                favouriteNum = (TextView) holder.getView(R.id.favoutite_tv);


                unfavouriteCard(favouriteId, userId);
            }
        });

      adapter.setOnScanOtherPeopleInfo(new IxnedexFollowPostListAdapter.onScanOtherPeopleInfo() {
          @Override
          public void scanOtherPeople(View view, int position, CommonViewHolder holder) {
              String userId = postdata.get(position).getUserId();

              // If no user id has been saved, the stored value defaults to an empty string, so any
              // non-empty author id opens the profile screen.
              String myuserId = (String) SPUtil.get(getActivity(),"userId","");

              if (userId.equals(myuserId)){
                      ToastUtil.showToast(getActivity(),R.string.click_into_my_info);
              }else {
                  Intent intent = new Intent(getActivity(), ScanOtherPeopleInfoActivity.class);
                  intent.putExtra("userId",userId);
                  startActivity(intent);
              }

          }
      });

        // When offline, the spinner is stopped at once. Otherwise the list is reset to page 1 with
        // nothing counted, and the page-1 reply clears postdata.
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!BaseApplication.isNetworkConnected(getActivity())) {
                    ToastUtil.showToast(getActivity(), R.string.connection_net_not_exist);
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
                // When offline, this stops the refresh spinner, which may not be showing.
                if (!BaseApplication.isNetworkConnected(getActivity())) {
                    ToastUtil.showToast(getActivity(), R.string.connection_net_not_exist);
                    swiperefreshlayout.setRefreshing(false);
                } else {
                    // Another page is fetched only when the last page received had between 1 and
                    // 10 rows. An empty last page stops further loading.
                    if (temppostdata.size() == 0 || temppostdata.size() > 10) {

                        return;
                    } else {


                        // Returning here while a request is running keeps pageIndex from skipping
                        // a page. Example: the last page had 10 rows and totalcount is 0, so
                        // pageIndex becomes 2 and totalcount becomes 10.
                        if (isloading) {
                            return;
                        } else {

                            pageIndex += 1;
                            totalcount = totalcount + temppostdata.size();
                            loadData();
                        }
                    }
                }
            }

        });
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * The unfollow request sends the author id under the key "unCollectUserId".
     */
    private void unfollowByUserid(String followuserId) {
        Map<String, Object> map = new HashMap<>();
        map.put("unCollectUserId", followuserId);
        Log.e("print", "==" + map.toString());
        HttpConnectionManager.getManager().UnFollowUser(map, unfollowhandler);
    }

    /**
     * On a non-200 success reply nothing changes and no message is shown. Only a failed connection
     * shows the timeout toast.
     */
    Handler unfollowhandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                String msgCode = (String) map.get("msgCode");

                if (msgCode.equals("200")) {

                    // Only the row that was tapped has its buttons toggled directly. The loop
                    // below updates the data for every other row by the same author.
                    follow_tv.setVisibility(View.VISIBLE);
                    unfollow_tv.setVisibility(View.GONE);

                    //  获取列表中的 id
                    for (int i = 0; i < postdata.size(); i++) {
                        // One author can own several posts in the list, so every matching row is
                        // marked as not followed.
                        if (postdata.get(i).getUserId().equals(followuserId)) {
                           postdata.get(i).setUserFollowYn(0);
                        }
                    }


                    // setList gets the same list back, and notifyDataSetChanged redraws all rows
                    // so each post by this author shows the new follow state.
                    adapter.setList(postdata);
                    adapter.notifyDataSetChanged();
                    ToastUtil.showToast(getActivity(), R.string.cancle_follow_user);

                }
            } else {

                ToastUtil.showToast(getActivity(), R.string.request_timeout);
            }
        }


    };


    /**
     * The follow request sends the author id under the key "collectUserId".
     */
    private void followByUserid(String followuserId) {
        Map<String, Object> map = new HashMap<>();
        map.put("collectUserId", followuserId);
        Log.e("print", "==" + map.toString());
        HttpConnectionManager.getManager().FollowUser(map, followhandler);
    }


    Handler followhandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                String msgCode = (String) map.get("msgCode");
                // This mirrors unfollowhandler. It hides the follow button, shows the unfollow
                // button, and sets userFollowYn to 1 on every post by this author.
                if (msgCode.equals("200")) {

                    follow_tv.setVisibility(View.GONE);
                    unfollow_tv.setVisibility(View.VISIBLE);

                    //  获取列表中的 id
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


    /**
     * Status 1 asks the collect endpoint to add the post. uncollectCard sends status 0 to the same
     * endpoint.
     */
    private void collectCard(String id, String userId) {
        Map<String, Object> map = new HashMap<>();
        map.put("cardId", id);
        map.put("userId", userId);
        map.put("status", 1);
        Log.e("print", "==" + map.toString());

        HttpConnectionManager.getManager().CollectCardById(map, collcetHandler);
    }

    /**
     * On a failed connection this handler shows nothing. Any non-200 code shows the
     * already-collected toast.
     */
    Handler collcetHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                msgInfo = (String) map.get("msgInfo");
                msgCode = (String) map.get("msgCode");

                if (msgCode.equals("200")) {
                    collectwhite.setVisibility(View.GONE);
                    collectblue.setVisibility(View.VISIBLE);


                    //  获取列表中的 id 更改 collectYn 以及 收藏数量
                    for (int i = 0; i < postdata.size(); i++) {
                        if (postdata.get(i).getId().equals(id)) {
                            postdata.get(i).setCollectYn(1);
                            // The new count comes from the tapped row's displayed text, not from
                            // the bean, so that text must parse as an integer. Example: the text
                            // "12" stores 13.
                            postdata.get(i).setCollectNum(Integer.parseInt(collectNum.getText().toString()) + 1);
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

    private void uncollectCard(String id, String userId) {
        Map<String, Object> map = new HashMap<>();
        map.put("cardId", id);
        map.put("userId", userId);
        map.put("status", 0);
        Log.e("print", "==" + map.toString());

        HttpConnectionManager.getManager().CollectCardById(map, uncollcetHandler);
    }

    /**
     * Reverses collcetHandler. It swaps the icons back and sets collectYn to 0.
     */
    Handler uncollcetHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                msgInfo = (String) map.get("msgInfo");
                msgCode = (String) map.get("msgCode");

                if (msgCode.equals("200")) {
                    collectwhite.setVisibility(View.VISIBLE);
                    collectblue.setVisibility(View.GONE);
                    //  获取列表中的 id
                    for (int i = 0; i < postdata.size(); i++) {
                        if (postdata.get(i).getId().equals(id)) {
                            postdata.get(i).setCollectYn(0);
                            // The displayed count is decremented. Example: the text "12" stores
                            // 11.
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
     * Liking uses favouriteCardById with status 1. unfavouriteCard sends status 0.
     */
    private void favouriteCard(String id, String userId) {
        Map<String, Object> map = new HashMap<>();
        map.put("cardId", id);
        map.put("userId", userId);
        map.put("status", 1);
        Log.e("print", "==" + map.toString());

        HttpConnectionManager.getManager().favouriteCardById(map, favHandler);
    }

    /**
     * A successful like shows no toast and gives vibration feedback instead. A non-200 code shows
     * the already-liked toast.
     */
    Handler favHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {

                Map<String, Object> map = (Map<String, Object>) msg.obj;
                msgInfo = (String) map.get("msgInfo");
                msgCode = (String) map.get("msgCode");


                if (msgCode.equals("200")) {
                    favouriteblue.setVisibility(View.VISIBLE);
                    favouritewhite.setVisibility(View.GONE);

                    //  获取列表中的 id 更改 praiseYn 以及 点赞数量
                    for (int i = 0; i < postdata.size(); i++) {
                        if (postdata.get(i).getId().equals(favouriteId)) {
                            postdata.get(i).setPraiseYn(1);
                            // The like count is also taken from the row's visible text plus one.
                            // Example: "7" becomes 8.
                            postdata.get(i).setPraiseNum(Integer.parseInt(favouriteNum.getText().toString()) + 1);
                        }
                    }

                    adapter.setList(postdata);
                    adapter.notifyDataSetChanged();


                    //点赞成功时振动反馈
                    FeedbackHelper.vibrate(getActivity());
                } else {
                    ToastUtil.showToast(getActivity(), R.string.already_favourite);

                }
            }
        }
    };

    private void unfavouriteCard(String id, String userId) {
        Map<String, Object> map = new HashMap<>();
        map.put("cardId", id);
        map.put("userId", userId);
        map.put("status", 0);
        Log.e("print", "==" + map.toString());

        HttpConnectionManager.getManager().favouriteCardById(map, unfavHandler);
    }

    /**
     * Reverses favHandler. It shows the plain icon, clears praiseYn and lowers the visible count
     * by one without a toast.
     */
    Handler unfavHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                msgInfo = (String) map.get("msgInfo");
                msgCode = (String) map.get("msgCode");

                if (msgCode.equals("200")) {
                    favouriteblue.setVisibility(View.GONE);
                    favouritewhite.setVisibility(View.VISIBLE);

                    //  获取列表中的 id 更改 praiseYn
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


    //设置举报
    private void reportList() {

        // The report-reason request carries no parameters. The loading dialog is shown after the
        // request is started, and reportlistHandler dismisses it.
        Map<String, Object> map = new HashMap<>();

        HttpConnectionManager.getManager().getReportList(map, reportlistHandler);
        dialog.show();
    }

    Handler reportlistHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);


            // The dialog is dismissed before the result is checked, so it closes on success, on
            // failure and on a non-200 code alike.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;


                msgInfo = (String) map.get("msgInfo");
                msgCode = (String) map.get("msgCode");


                if (msgCode.equals("200")) {

                    List<ReportList.ModelBean> data = (List<ReportList.ModelBean>) map.get("reportlist");

                    // A null list leaves the reasons from the previous fetch in place. The sheet
                    // is still shown with whatever ReporZHandENtList.getZHReportContent returns
                    // for them.
                    if (data != null) {
                        reportlistdata.clear();
                        reportlistdata.addAll(data);

                    }


                    showReport(ReporZHandENtList.getZHReportContent(getActivity(), reportlistdata));

                }


            }
        }
    };

    //显示举报列表
    private void showReport(List<ReportList.ModelBean> reportlistdata) {
        // Builds a bottom-anchored sheet that lists report reasons from the list passed in, not
        // from the field of the same name.
        Dialog bottomDialog = new Dialog(getActivity(), R.style.BottomDialog);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_post_report, null);
        bottomDialog.setContentView(contentView);
        contentView.findViewById(R.id.cancle_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });

        RecyclerView report_recycle = contentView.findViewById(R.id.report_recycle);
        // This replaces the fragment's manager field with the sheet's own layout manager. The post
        // RecyclerView is not affected.
        this.manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        report_recycle.setLayoutManager(manager);

        ReportListAdapter reportListAdapter = new ReportListAdapter(getActivity(), reportlistdata);
        report_recycle.setAdapter(reportListAdapter);

        reportListAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {

                ReportList.ModelBean modelBean = reportlistdata.get(position);

                // A reason with isWrite equal to 1 opens a text box for details first. Any other
                // reason is submitted at once with an empty reason text.
                if (modelBean.getIsWrite() == 1) {
                    showInput(modelBean);
                    bottomDialog.dismiss();
                } else {
                    reasonContent = "";
                    reportCard(modelBean, reasonContent);
                    bottomDialog.dismiss();
                }

            }
        });


        // The sheet is as wide as the screen less DensityUtil.dp2px(16f) pixels, sits
        // DensityUtil.dp2px(8f) pixels above the bottom edge, and uses the slide style.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(getActivity(), 16f);
        layoutParams.bottomMargin = DensityUtil.dp2px(getActivity(), 8f);
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
    }

    //显示输入框的举报
    private void showInput(ReportList.ModelBean modelBean) {
        Dialog bottomDialog = new Dialog(getActivity(), R.style.BottomDialog);
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_input_report, null);
        bottomDialog.setContentView(contentView);
        // Cancelling here still submits the report, with an empty reason. Only the typed text is
        // lost.
        contentView.findViewById(R.id.cancle_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reasonContent = "";
                bottomDialog.dismiss();
                reportCard(modelBean, reasonContent);
            }
        });
        EditText inputreason = contentView.findViewById(R.id.input_reason);
        contentView.findViewById(R.id.sure_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                // The typed text is read after dismiss. That is still valid, because dismissing a
                // dialog does not clear its views.
                reasonContent = inputreason.getText().toString();
                reportCard(modelBean, reasonContent);
            }
        });

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(getActivity(), 16f);
        layoutParams.bottomMargin = DensityUtil.dp2px(getActivity(), 8f);
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
    }


    /**
     * The reported post and author come from passiveContentId and passiveComplaintsUserId, which
     * are set by the last share tap. Type is always 1 here.
     */
    private void reportCard(ReportList.ModelBean modelBean, String reasonContent) {
        Map<String, Object> map = new HashMap<>();
        map.put("passiveComplaintsUserId", passiveComplaintsUserId);
        map.put("passiveContentId", passiveContentId);
        map.put("reasonId", modelBean.getId());
        map.put("reasonContent", reasonContent);
        map.put("type", 1);

        Log.e("print", "==" + map.toString());
        HttpConnectionManager.getManager().reportCard(map, reportHandler);
        dialog.show();
    }


    /**
     * Dismisses the loading dialog on every reply. It shows a toast only on a 200 code, and there
     * is no message for failure.
     */
    Handler reportHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }

            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                msgInfo = (String) map.get("msgInfo");
                msgCode = (String) map.get("msgCode");


                if (msgCode.equals("200")) {

                    ToastUtil.showToast(getActivity(), R.string.share_card);

                }


            }
        }
    };

    private void loadData() {
        // If a request is already running, only the spinner is stopped. The running request's
        // handler reloads if pageIndex has changed in the meantime.
        if (isloading) {
            swiperefreshlayout.setRefreshing(false);
            return;
        } else {
            Map<String, Object> map = new HashMap<>();
            // Requests page pageIndex with 10 rows per page, list type 2 and order 1. The scroll
            // check relies on this page size.
            map.put("currentPage", pageIndex);
            map.put("pageSize", 10);
            map.put("type", 2);
            map.put("order", 1);
            Log.e("post", "" + map);

            isloading = true;
            // Records which page is in flight, so a reply can be matched against the current
            // pageIndex.
            loadingPage = pageIndex;

            HttpConnectionManager.getManager().getMyAllPostList(map, loadhandler);
            // The adapter is switched to its loading state for the footer. The reply path does not
            // set it back here, and refreshFooterView handles it instead.
            adapter.setLoadingstatus(BaseAdapter.STATUS_LOADING);
        }
    }

    Handler loadhandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // isloading is cleared before the stale check so the reload below passes loadData's
            // guard.
            isloading = false;
            // A reply for an outdated page is dropped and the current page is requested instead.
            // Example: page 3 is in flight and a pull-to-refresh sets pageIndex to 1, so loadData
            // returns early. When page 3's reply arrives, 3 ≠ 1 and page 1 is fetched.
            if (loadingPage != pageIndex) {
                loadData();
                return;
            }
            swiperefreshlayout.setRefreshing(false);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;

                if (((String) map.get("msgCode")).equals("200")) {

                    List<PostBean.ModelBean> data = (List<PostBean.ModelBean>) map.get("postlist");

                    // Page 1 replaces the list instead of appending to it, which is how a refresh
                    // or broadcast resets the content.
                    if (pageIndex == 1) {
                        swiperefreshlayout.setRefreshing(false);
                        postdata.clear();
                    }

                    // temppostdata changes only when data is not null. A null page leaves the
                    // previous page's size in place for the scroll check.
                    if (data != null) {
                        temppostdata.clear();
                        temppostdata.addAll(data);

                    }

                    if (data != null) {
                        postdata.addAll(data);
                    }

                    adapter.setList(postdata);

                    // Fewer than 10 rows in total passes the constant 10. Otherwise the running
                    // totalcount is passed. Example: 25 rows after three pages gives totalcount
                    // 20.
                    if (postdata.size() < 10) {
                        adapter.refreshFooterView(10L);
                    } else {
                        adapter.refreshFooterView(totalcount);
                    }

                    adapter.notifyDataSetChanged();


                }


            } else {
                ToastUtil.showToast(getActivity(), R.string.request_timeout);
                swiperefreshlayout.setRefreshing(false);
            }
        }
    };

    /**
     * The receiver is registered on the host activity, so it must be unregistered from that
     * activity in onDestroy.
     */
    private void registerBroadcast() {
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();

        filter.addAction("UpdateComment");    //添加过滤的Action值


        if (getActivity() != null) {
            // From API 33 the flag RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out.
            // Older versions register without flags.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                getActivity().registerReceiver(receiver, filter);
            }
        }


    }

    /**
     * As an inner class, the receiver writes straight to the fragment's paging fields. It runs on
     * the main thread, like the Handlers.
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {


            // Reloads from page 1 with no rows counted, as a refresh does, so the list is replaced.
            if (intent.getAction().equals("UpdateComment")) {
                //刷新界面
                pageIndex = 1;
                totalcount = 0;
                loadData();
            }

        }
    }

    /**
     * Unregisters the broadcast receiver and removes any queued messages from seven of the
     * Handlers.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();


        getActivity().unregisterReceiver(receiver);

        // removeCallbacksAndMessages(null) clears only messages already queued on these handlers.
        // It does not cancel network requests still in progress.
        loadhandler.removeCallbacksAndMessages(null);
        collcetHandler.removeCallbacksAndMessages(null);
        uncollcetHandler.removeCallbacksAndMessages(null);
        favHandler.removeCallbacksAndMessages(null);
        unfavHandler.removeCallbacksAndMessages(null);
        followhandler.removeCallbacksAndMessages(null);
        unfollowhandler.removeCallbacksAndMessages(null);
    }

    /**
     * Applies updates made on the detail screen opened from this list, so a return trip does not
     * need a reload.
     */
    @Override
    public void onEventMessageMain(EventMessage event) {
        super.onEventMessageMain(event);
        switch (event.getType()) {
            case EventType.CARD_PRAISE:
            case EventType.CARD_COLLECT:
                CardItem cardItem = (CardItem) event.getData();
                // 只处理从本列表打开的详情页回传的数据
                if (cardItem.getFrom() == PostDetailNormalActivity.sFromIxnedexFollowFragment) {
                    int position = cardItem.getPosition();
                    // The position is the index the detail screen was given. It must still be
                    // valid for postdata, or set() throws. The bean replaces the row whole, so all
                    // its fields change together.
                    postdata.set(position, cardItem.getBean());
                    // The adapter position is taken as the list index plus one, which is why the
                    // row at position is notified at position + 1.
                    adapter.notifyItemChanged(position + 1);
                }
                break;
        }
    }
}
