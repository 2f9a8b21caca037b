/*
 * Shows the signed-in user's collected posts in a paged list with pull-to-refresh and
 * scroll-to-load-more, asking for 10 posts per page for the userId kept in SPUtil. loadData sends
 * the request and sets isloading and loadingPage. collectposthandler gets the reply on the main
 * thread: page 1 replaces the list, later pages are appended, and a failed later page rolls
 * pageIndex back. Row callbacks from the adapter store the touched post id, author id and row
 * views in fields. The follow, like and collect requests then run, and their handlers read those
 * fields to update the visible views and every matching row in postdata. Collect changes also
 * arrive as event-bus messages, and an "UpdateComment" broadcast reloads the list from page 1.
 */
package com.zalvora.far.subluego.activity.postlist;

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
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.postdetail.PostCollectDetailActivity;
import com.zalvora.far.subluego.adapter.BaseAdapter;
import com.zalvora.far.subluego.adapter.CommonViewHolder;
import com.zalvora.far.subluego.adapter.IxnedexCollectPostListAdapter;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.bean.PostBean;
import com.zalvora.far.subluego.bean.ReportList;
import com.zalvora.far.subluego.constant.StartActivityIntentCode;
import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.network.HttpEventHandler;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.request.CardRequest;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.utils.NoDoubleClickUtils;
import com.zalvora.far.subluego.utils.SPUtils.SPUtil;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.zalvora.far.subluego.widget.LoadingDialogN;
import com.zalvora.far.subluego.widget.onLoadMoreListener;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.Toaster;
import com.evvotec.ActivityHelper;
import com.evvotec.EventBusManager.EventBusActivity;
import com.evvotec.EventBusManager.EventMessage;
import com.evvotec.EventBusManager.EventType;
import com.evvotec.EventBusManager.data.CardItem;
import com.evvotec.FeedbackHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostCollectListActivity extends EventBusActivity implements View.OnClickListener {

    private LinearLayout backLayout;
    private SwipeRefreshLayout swiperefreshlayout;
    private RecyclerView recyclerview;
    private LinearLayoutManager manager ;
    /**
     * Page number in use, starting at 1. Load-more raises it, a refresh or broadcast sets it back
     * to 1, and a failed later page lowers it by one.
     */
    private int pageIndex=1;
    /**
     * Page number the pending request asked for. collectposthandler compares it with pageIndex to
     * tell whether the reply still matches the page wanted.
     */
    private int loadingPage;
    /**
     * Set when loadData sends a request and cleared when collectposthandler runs, so at most one
     * list request is pending at a time.
     */
    private boolean isloading;
    private BaseApplication baseApplication;
    /**
     * Every row on screen. The adapter is built on this same list, and the whole list is
     * serialized to the detail screen.
     */
    private List<PostBean.ModelBean> postdata=new ArrayList<>();
    private IxnedexCollectPostListAdapter adapter;
    /**
     * Rows of the last page received. Its size decides whether a scroll loads more, and how much
     * totalcount is lowered when a later page fails.
     */
    private List<PostBean.ModelBean> temppostlist = new ArrayList<>();
    /**
     * Running row count of earlier pages, raised before each load-more. It is passed to
     * refreshFooterView once the list holds 10 or more rows.
     */
    private int totalcount;

    private ImageView collectblue;
    private ImageView collectwhite;
    /**
     * Post id of the last row whose like or collect control was touched. favHandler and
     * unfavHandler match rows in postdata against it.
     */
    String id;
    private ImageView favouriteblue;
    private ImageView favouritewhite;
    private TextView favouriteNum;
    private String msgInfo;
    private String msgCode;
    private TextView collectNum;
    private String passiveComplaintsUserId;
    private String passiveContentId;
    private List<ReportList.ModelBean> reportlistdata=new ArrayList<>();
    /**
     * Author id from the last follow or unfollow tap. The follow handlers update every row by this
     * author.
     */
    String followuserId;
    TextView follow_tv;
    TextView unfollow_tv;
    private LoadingDialogN dialog;
    private String reasonContent;
    /**
     * Sends collect and uncollect requests and reports back through an OnModelCallBack instead of
     * a Handler.
     */
    CardRequest mCardRequest = new CardRequest();

    /**
     * Opens this screen through ActivityHelper with no extras.
     */
    public static void launch() {
        ActivityHelper.changeActivity(null, PostCollectListActivity.class);
    }
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //导入沉浸式状态栏
        ImmersionBar.with(this).transparentBar().init();

        //设置状态栏字体为深色
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_my_collect_post_list);
        dialog = new LoadingDialogN(PostCollectListActivity.this, getResources().getString(R.string.saving_data));
        baseApplication=new BaseApplication();
        // initView must run before registerBroadcast and loadData, because loadData and the
        // receiver use swiperefreshlayout and adapter, which initView creates.
        initView();
        registerBroadcast();
        loadData();
    }

    private void initView() {
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        swiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        manager=new LinearLayoutManager(this);
        recyclerview.setLayoutManager(manager);
        swiperefreshlayout.setColorSchemeColors(Color.parseColor("#0073CE"));
        // The adapter gets the same postdata instance, so changes to postdata followed by a notify
        // call show up in the list.
        adapter=new IxnedexCollectPostListAdapter(this,postdata);
        recyclerview.setAdapter(adapter);


        //列表条目的点击监听
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View itemView, final int position) {
                // NoDoubleClickUtils drops a quick second tap, so one tap opens one detail screen.
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    Intent intent=new Intent(PostCollectListActivity.this, PostCollectDetailActivity.class);
                    // The detail screen gets the current page, the tapped position and the whole
                    // list, so it can show the post in the context of the loaded rows.
                    intent.putExtra("pageIndex",pageIndex);
                    intent.putExtra("position",position);
                    intent.putExtra("postdata", (Serializable) postdata);
                    startActivityForResult(intent, StartActivityIntentCode.POST_LIST_INTO_POST_DETAIL);
                }
            }
        });

        /**
         * 分享条目回调
         */
        adapter.setOnSharePostByCardId(new IxnedexCollectPostListAdapter.onSharePostByCardId() {

            @Override
            public void sharePostBycardId(View itemView, int position, CommonViewHolder holder) {

                PostBean.ModelBean modelBean=postdata.get(position);
                passiveComplaintsUserId=modelBean.getUserId();
                passiveContentId=modelBean.getId();
                String imgurl=modelBean.getMediaUrl().get(0).getImg();
                Intent intent = new Intent(PostCollectListActivity.this, PostShareAndSaveActivity.class);
                intent.putExtra("modelBean",modelBean);
                intent.putExtra("downloadtype","list");
                // 1 为图片帖，2 为视频帖
                if(modelBean.getType()==1) {
                    intent.putExtra("imageurl", imgurl);
                }else if(modelBean.getType()==2){
                    intent.putExtra("imageurl", modelBean.getThumbnailUrl());
                }
                startActivity(intent);

            }
        });
        /**
         * 收藏条目回调
         */
        adapter.setOnCollectPostByCardId(new IxnedexCollectPostListAdapter.onCollectPostByCardId() {
            @Override
            public void collectByCardId(final View itemView, final int position, final CommonViewHolder holder) {

                PostBean.ModelBean modelBean=postdata.get(position);
                id=modelBean.getId();
                String userId=modelBean.getUserId();
                Log.e("print","收藏的帖子id："+id);
                collectblue = ( ImageView) holder.getView(R.id.collect_imageview_blue);
                collectwhite = ( ImageView) holder.getView(R.id.collect_imageview);
                collectNum = ( TextView) holder.getView(R.id.collect_tv);
                // Status 1 collects the post. The row position is passed along so that
                // notifyChangeCollect updates that row when the reply arrives.
                collectCard(id,1,position);

            }
        });
        /**
         * 取消收藏条目回调
         */
        adapter.setOnUnCollectPostByCardId(new IxnedexCollectPostListAdapter.onUnCollectPostByCardId() {
            @Override
            public void unCollectPostByCardId(final View itemView, final int position, final CommonViewHolder holder) {

                PostBean.ModelBean modelBean=postdata.get(position);
                id=modelBean.getId();
                String userId=modelBean.getUserId();
                Log.e("print","取消收藏的帖子id："+id);
                collectblue = ( ImageView) holder.getView(R.id.collect_imageview_blue);
                collectwhite = ( ImageView) holder.getView(R.id.collect_imageview);
                collectNum = ( TextView) holder.getView(R.id.collect_tv);
                // Status 0 uncollects the post, using the same request and row update as
                // collecting.
                collectCard(id,0,position);

            }
        });
        /**
         * 点赞条目回调
         */
        adapter.setOnFavouritePostByCardId(new IxnedexCollectPostListAdapter.onFavouritePostByCardId() {
            @Override
            public void favouritePostByCardId(final View itemView, final int position, final CommonViewHolder holder) {

                PostBean.ModelBean modelBean=postdata.get(position);
                id=modelBean.getId();
                String userId=modelBean.getUserId();
                Log.e("print","收藏的帖子id："+id);
                // The like views are kept in fields because favHandler later switches them and
                // reads the shown count from favouriteNum.
                favouriteblue = ( ImageView) holder.getView(R.id.favourite_imageview_blue);
                favouritewhite = ( ImageView) holder.getView(R.id.favourite_imageview);
                favouriteNum=(TextView)holder.getView(R.id.favoutite_tv);
                // The post's author id goes into the request as userId.
                favouriteCard(id,userId);

            }
        });
        /**
         * 取消点赞条目回调
         */
        adapter.setOnUnFavouritePostByCardId(new IxnedexCollectPostListAdapter.onUnFavouritePostByCardId() {
            @Override
            public void unFavouritePostByCardId(final View itemView, final int position, final CommonViewHolder holder) {

                PostBean.ModelBean modelBean=postdata.get(position);
                id=modelBean.getId();
                String userId=modelBean.getUserId();
                Log.e("print","收藏的帖子id："+id);
                // Same field capture as for liking, read later by unfavHandler.
                favouriteblue = ( ImageView) holder.getView(R.id.favourite_imageview_blue);
                favouritewhite = ( ImageView) holder.getView(R.id.favourite_imageview);
                favouriteNum=(TextView)holder.getView(R.id.favoutite_tv);
                unfavouriteCard(id,userId);

            }
        });

        /**
         * 点击头像进入个人界面
         */
        adapter.setOnScanOtherPeopleInfo(new IxnedexCollectPostListAdapter.onScanOtherPeopleInfo() {
            @Override
            public void scanOtherPeople(View itemView, final int position, CommonViewHolder holder) {

                PostBean.ModelBean modelBean=postdata.get(position);
                String userId=modelBean.getUserId();
                String myuserId=(String) SPUtil.get(PostCollectListActivity.this, "userId", "");
                // A tap on one's own avatar only shows a toast. Any other author opens
                // ScanOtherPeopleInfoActivity with that userId.
                if(userId.equals(myuserId)) {
                    ToastUtil.showToast(PostCollectListActivity.this,getResources().getString(R.string.click_into_my_info));
                }else {
                    Intent intent=new Intent(PostCollectListActivity.this, ScanOtherPeopleInfoActivity.class);
                    intent.putExtra("userId",userId);
                    startActivity(intent);
                }
            }
        });

        /**
         * 点击关注按钮，关注用户
         */
        adapter.setFollowUserPostList(new IxnedexCollectPostListAdapter.FollowUserPostList() {
            @Override
            public void followUser(View itemView, int position, CommonViewHolder holder) {
                PostBean.ModelBean modelBean=postdata.get(position);
                followuserId=modelBean.getUserId();
                // Both follow labels are kept so the handler can swap them for the row that was
                // tapped.
                follow_tv=(TextView) holder.getView(R.id.follow_user_tv);
                unfollow_tv=(TextView)holder.getView(R.id.un_follow_user_tv);
                followByUserid(followuserId);

            }
        });


        /**
         * 取消关注
         */
        adapter.setUnfollowUserPostList(new IxnedexCollectPostListAdapter.UnfollowUserPostList() {
            @Override
            public void unFollowUser(View itemView, int position, CommonViewHolder holder) {

                PostBean.ModelBean modelBean=postdata.get(position);
                followuserId=modelBean.getUserId();
                // Same capture as for following, used by unfollowhandler.
                follow_tv=(TextView) holder.getView(R.id.follow_user_tv);
                unfollow_tv=(TextView)holder.getView(R.id.un_follow_user_tv);
                unfollowByUserid(followuserId);
            }
        });



        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline, the spinner is stopped and the current rows stay on screen.
                if(!BaseApplication.isNetworkConnected(PostCollectListActivity.this)){
                    ToastUtil.showToast(PostCollectListActivity.this,getResources().getString(R.string.connection_net_not_exist));
                    swiperefreshlayout.setRefreshing(false);
                    return;
                }
                // Starting again at page 1 makes collectposthandler clear postdata before adding
                // the reply, and totalcount counts from zero again.
                pageIndex=1;
                totalcount=0;
                loadData();
            }
        });
        recyclerview.addOnScrollListener(new onLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                if(!BaseApplication.isNetworkConnected(PostCollectListActivity.this)){
                    ToastUtil.showToast(PostCollectListActivity.this,getResources().getString(R.string.connection_net_not_exist));
                    swiperefreshlayout.setRefreshing(false);
                    return;
                }
                // A load is asked for only when the last page had 1 to 10 rows. For example, with
                // pages of 10 and then 3 rows: the first scroll moves pageIndex to 2 and
                // totalcount to 10, and the next moves them to 3 and 13.
                if(temppostlist.size()==0||temppostlist.size()>10){

                }else {
                    // This check comes before the increment, so pageIndex is not advanced while a
                    // request is still pending.
                    if(isloading){
                        return;
                    }
                   //网络请求.....
                    pageIndex++;
                    totalcount=totalcount+temppostlist.size();
                    loadData();

                }

            }
        });
    }
    MyReceiver receiver;

    private void registerBroadcast() {
        //注册广播 用于发布评论，刷新网络
        receiver=new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();//创建IntentFilter对象
        intentFilter.addAction("UpdateComment");
        // From API 33, a receiver registered at run time must say whether it is exported.
        // RECEIVER_NOT_EXPORTED takes broadcasts from this app only.
        if (Build.VERSION.SDK_INT >= 33) {// 33是Android 13 版本的api
            registerReceiver(receiver, intentFilter,
                    RECEIVER_NOT_EXPORTED);
        }else {
            registerReceiver(receiver,intentFilter);
        }
    }

    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads from page 1 with no rows counted, as a refresh does, so the list is replaced.
            if (intent.getAction().equals("UpdateComment")){
                pageIndex=1;
                totalcount=0;
                loadData();
            }

        }
    }
    /**
     * Created with the no-argument constructor during construction, so it is bound to the main
     * thread's looper and can touch views.
     */
    Handler collectposthandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Cleared first so that the loadData call below can send a new request.
            isloading = false;
            // If pageIndex moved while a request was pending, the reply is dropped and the wanted
            // page is requested. For example, a refresh during a page 3 load sets pageIndex to 1
            // but finds isloading set, so page 1 is fetched only when the page 3 reply arrives
            // here.
            if (loadingPage != pageIndex) {
                loadData();
                return;
            }
            if(msg.what==HttpEventHandler.NET_CONNECTION_SUCCESS){
                Map<String,Object> map=(Map<String,Object>) msg.obj;
                // A non-"200" code shows no message. A failed later page is asked for again by the
                // next scroll.
                if(map.get("msgCode").equals("200")) {
                    List<PostBean.ModelBean> list = (List<PostBean.ModelBean>) map.get("postlist");
                    // A page 1 reply replaces the list and stops the refresh spinner. Later pages
                    // append to the list.
                    if (pageIndex == 1) {
                        swiperefreshlayout.setRefreshing(false);
                        postdata.clear();
                    }
                    // temppostlist is replaced only when the reply carries a list, so a reply with
                    // no list keeps the previous page size.
                    if (list != null) {
                        temppostlist.clear();
                        temppostlist.addAll(list);
                    }
                    //保存帖子
                    if (list != null) {
                        postdata.addAll(list);
                    }
                    adapter.setList(postdata);
                    // With fewer than 10 rows the footer is given 10. Otherwise it is given the
                    // running totalcount.
                    if (postdata.size() >= 10) {
                        adapter.refreshFooterView(totalcount);
                    } else {
                        adapter.refreshFooterView(10);
                    }
                    adapter.notifyDataSetChanged();
                } else if (pageIndex > 1) {
                    pageIndex--;
                    totalcount = totalcount - temppostlist.size();
                }

            }else {
                // A network failure shows a timeout toast and stops the spinner. At page 1 the
                // counters stay unchanged.
                ToastUtil.showToast(PostCollectListActivity.this,R.string.request_timeout);
                swiperefreshlayout.setRefreshing(false);
                if (pageIndex > 1) {
                    pageIndex--;
                    totalcount = totalcount - temppostlist.size();
                }
            }

        }
    };

    /**
     * 加载或刷新列表
     */
    private void loadData(){
        // While a request is pending, this only stops the spinner. The pending reply's loadingPage
        // check fetches any newer page.
        if (isloading) {
            swiperefreshlayout.setRefreshing(false);
            return;
        }


        //拼装Map
        Map<String,Object> map=new HashMap<>();
        // The list belongs to the user id kept in SPUtil, and 10 rows are asked for per page.
        map.put("userId",(String)SPUtil.get(this,"userId",""));
        map.put("currentPage",pageIndex);
        map.put("pageSize",10);
        Log.e("post", "" + map);
        isloading = true;
        // Stored together with isloading, before the request is sent, so the handler can compare
        // it when the reply comes.
        loadingPage = pageIndex;
        HttpConnectionManager.getManager().getMyCollectPostList(map,collectposthandler);
        // Sets the adapter's loading status while the request runs.
        adapter.setLoadingstatus(BaseAdapter.STATUS_LOADING);
    }




    /**
     * 取消关注
     */
    Handler unfollowhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                // On success, the tapped row's labels are swapped, and every post by the same
                // author is marked as not followed, so their rows agree after the redraw.
                if (map.get("msgCode").equals("200")) {
                    follow_tv.setVisibility(View.VISIBLE);
                    unfollow_tv.setVisibility(View.GONE);
                    for(int i=0;i<postdata.size();i++){
                        if(postdata.get(i).getUserId().equals(followuserId)){
                            postdata.get(i).setUserFollowYn(0);
                        }
                    }
                    adapter.setList(postdata);
                    adapter.notifyDataSetChanged();

                    ToastUtil.showToast(PostCollectListActivity.this, getResources().getString(R.string.cancle_follow));
                }

            }else {
                ToastUtil.showToast(PostCollectListActivity.this,R.string.request_timeout);
            }
        }
    };
    private void unfollowByUserid(String followuserId){
        Map<String,Object> map=new HashMap<>();
        // This request takes the author id under the key unCollectUserId.
        map.put("unCollectUserId",followuserId);
        Log.e("print","=="+map.toString());

        HttpConnectionManager.getManager().UnFollowUser(map,unfollowhandler);
    }

    /**
     * 关注
     */
    Handler followhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                if (map.get("msgCode").equals("200")) {
                    // The follow labels swap the other way, and every post by the same author gets
                    // UserFollowYn 1.
                    follow_tv.setVisibility(View.GONE);
                    unfollow_tv.setVisibility(View.VISIBLE);
                    for(int i=0;i<postdata.size();i++){
                        if(postdata.get(i).getUserId().equals(followuserId)){
                            postdata.get(i).setUserFollowYn(1);
                        }
                    }
                    adapter.setList(postdata);
                    adapter.notifyDataSetChanged();

                    ToastUtil.showToast(PostCollectListActivity.this, getResources().getString(R.string.success_follow));
                }

            }else {
                ToastUtil.showToast(PostCollectListActivity.this,R.string.request_timeout);
            }
        }
    };
    private void followByUserid(String followuserId){
        Map<String,Object> map=new HashMap<>();
        // This request takes the author id under the key collectUserId.
        map.put("collectUserId",followuserId);
        Log.e("print","=="+map.toString());
        HttpConnectionManager.getManager().FollowUser(map,followhandler);
    }



    /**
     * 重写onclick事件
     * @param v
     */
    @Override
    public void onClick(View v) {

        // The back layout is the only view sent here. It closes the screen.
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            default:
                break;
        }
    }

    private void collectCard(String cardId, int status, int position) {
        // The row is changed only in onResponse, using the status and position captured when the
        // request was made.
        mCardRequest.changeCollect(cardId, status, new OnModelCallBack<Object>() {
            @Override
            public void onResponse(Object response) {
                notifyChangeCollect(status, position);
            }
        });
    }

    /**
     * Used by the collect callback and by the event-bus message. It changes only the row at
     * position and redraws that single row.
     */
    private void notifyChangeCollect(int status, int position) {
        PostBean.ModelBean modelBean = postdata.get(position);
        if (status == 1) {
            // Status 1 adds one to the model's count and sets collectYn, for example 5 becomes 6.
            // Any other status subtracts one and clears collectYn.
            modelBean.setCollectNum(modelBean.getCollectNum() + 1);
            modelBean.setCollectYn(1);
            Toaster.show(R.string.collect_card);
        } else {
            modelBean.setCollectNum(modelBean.getCollectNum() - 1);
            modelBean.setCollectYn(0);
            Toaster.show(R.string.cancle_collect_card);
        }
        adapter.notifyItemChanged(position);
    }

    /**
     * 点赞
     */
    Handler favHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                msgInfo=(String)map.get("msgInfo");
                msgCode=(String)map.get("msgCode");
                // On "200", the filled icon is shown, and each row whose id matches id is liked.
                // Its count becomes the shown count plus one, for example shown "7" becomes 8.
                if(msgCode.equals("200")){
                    favouriteblue.setVisibility(View.VISIBLE);
                    favouritewhite.setVisibility(View.GONE);
                    for(int i=0;i<postdata.size();i++){
                        if(postdata.get(i).getId().equals(id)){
                            postdata.get(i).setPraiseYn(1);
                            postdata.get(i).setPraiseNum(Integer.parseInt(favouriteNum.getText().toString())+1);
                        }
                    }
                    adapter.setList(postdata);
                    adapter.notifyDataSetChanged();

                    // A vibration confirms a successful like. Any other code shows the
                    // already-liked toast, and a network failure changes nothing and shows no
                    // message.
                    FeedbackHelper.vibrate(PostCollectListActivity.this);
                }else {
                    ToastUtil.showToast(PostCollectListActivity.this, R.string.already_favourite);
                }


            }
        }
    };
    private void favouriteCard(String id, String userId) {
        //拼装Map
        Map<String,Object> map=new HashMap<>();
        map.put("cardId",id);
        map.put("userId",userId);
        // Liking and unliking use the same request method. Status 1 or 0 and the handler passed in
        // set the result.
        map.put("status",1) ;//取消点赞status为0
        Log.e("print","=="+map.toString());



        HttpConnectionManager.getManager().favouriteCardById(map,favHandler);

    }

    /**
     * 取消点赞
     */

    Handler unfavHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                msgInfo=(String)map.get("msgInfo");
                msgCode=(String)map.get("msgCode");
                // On "200", the outline icon comes back, and each matching row is unliked with the
                // shown count minus one, for example "8" becomes 7.
                if(msgCode.equals("200")){
                    favouriteblue.setVisibility(View.GONE);
                    favouritewhite.setVisibility(View.VISIBLE);

                    for(int i=0;i<postdata.size();i++){
                        if(postdata.get(i).getId().equals(id)){
                            postdata.get(i).setPraiseYn(0);
                            postdata.get(i).setPraiseNum(Integer.parseInt(favouriteNum.getText().toString())-1);
                        }
                    }
                    adapter.setList(postdata);
                    adapter.notifyDataSetChanged();

                }else {
                    ToastUtil.showToast(PostCollectListActivity.this, R.string.already_cancle_favourite);
                }

            }
        }
    };
    private void unfavouriteCard(String id, String userId) {
        //拼装Map
        Map<String,Object> map=new HashMap<>();
        map.put("cardId",id);
        map.put("userId",userId);
        // Status 0 turns favouriteCardById into an unlike, and the reply goes to unfavHandler.
        map.put("status",0) ;
        Log.e("print","=="+map.toString());


        HttpConnectionManager.getManager().favouriteCardById(map,unfavHandler);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the registerReceiver call made in onCreate.
        unregisterReceiver(receiver);
        // Drops pending unlike replies so they are not handled after the screen is gone.
        unfavHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onEventMessageMain(EventMessage paramEventMessage) {
        super.onEventMessageMain(paramEventMessage);
        // A MY_COLLECT_COLLECT message carries a CardItem. Its bean's collectYn is used as the
        // status and its position as the row, so the count goes up for 1 and down for any other
        // value.
        switch (paramEventMessage.getType()) {
            // 收藏状态变化
            case EventType.MY_COLLECT_COLLECT:
                CardItem cardItem = (CardItem) paramEventMessage.getData();
                notifyChangeCollect(cardItem.getBean().getCollectYn(),
                        cardItem.getPosition());
                break;
        }
    }
}
