/*
 * Shows two paged user lists for the user id kept in SPUtil, one of followed users and one of
 * fans, under two tabs that share one RecyclerView, one pull-to-refresh view and one set of paging
 * fields. The "type" extra picks the first tab and tab clicks change it; the int flag records the
 * choice and sends refresh, scroll loading and onResume to loadFollowData or loadFansData. Each
 * loader sends a request for a page of 10 and sets isloading, and followHandler or fansHandler
 * then replaces or extends that tab's list from the response. Follow and unfollow buttons in rows
 * send their own requests, and rowHandler makes each reply toggle the buttons of the row that was
 * clicked.
 */
package com.zalvora.far.subluego.activity.my;

import android.content.Intent;
import android.graphics.Color;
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
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.activity.postlist.ScanOtherPeopleInfoActivity;
import com.zalvora.far.subluego.activity.search.SearchIxnedexTestActivity;
import com.zalvora.far.subluego.adapter.BaseAdapter;
import com.zalvora.far.subluego.adapter.CommonViewHolder;
import com.zalvora.far.subluego.adapter.FollowAndFansUserListAdapter;
import com.zalvora.far.subluego.adapter.MyFansUserListAdapter;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.bean.SearchUserBean;
import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.network.HttpEventHandler;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.utils.SPUtils.SPUtil;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.zalvora.far.subluego.widget.LoadingDialogN;
import com.zalvora.far.subluego.widget.onLoadMoreListener;
import com.gyf.immersionbar.ImmersionBar;
import com.evvotec.ActivityHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyFollowAndFansListActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout back_layout;
    private ImageView searchImageView;
    private TextView yiFollowuser;
    //关注
    private TextView followTv;
    // 粉丝
    private TextView fansTv;
    private TextView followUserTv;
    private LinearLayout followLayout;
    private LinearLayout fansLayout;
    private View followview;
    private View fansview;
    private String totalCount = "0";
    private SwipeRefreshLayout swiperefreshlayout;
    private RecyclerView recyclerview;
    private LinearLayoutManager manager;
    /**
     * The 1-based page asked for next. Refresh, tab clicks and onResume reset it to 1, and each
     * scroll-to-bottom load adds 1 to it.
     */
    private int pageIndex = 1;
    /**
     * The page of the request in flight. The list handlers compare it with pageIndex to find
     * replies that pageIndex has since moved past.
     */
    private int loadingPage;
    /**
     * Used only for its isNetworkConnected check before refresh and scroll loading.
     */
    private BaseApplication baseApplication ;
    /**
     * The accumulated rows of the follow tab. The same list object is given to the adapter here
     * and again through setList, so both see every change.
     */
    private List<SearchUserBean.ModelBean> followuserList = new ArrayList<>();
    /**
     * Holds only the last non-null page received. Its size decides whether scrolling to the bottom
     * asks for another page.
     */
    private List<SearchUserBean.ModelBean> tempfollowuserlist = new ArrayList<>();

    private List<SearchUserBean.ModelBean> fansuserList = new ArrayList<>();
    private List<SearchUserBean.ModelBean> tempfansuserlist = new ArrayList<>();
    private FollowAndFansUserListAdapter followuserAdapter;
    private MyFansUserListAdapter fansuserAdapter;
    private String msgCode;
    private String msgInfo;
    private String id;
    private String type;
    private String userflag;
    private String userId;
    private LoadingDialogN dialog;
    /**
     * 1 while the follow tab is shown, 2 while the fans tab is shown. Each list handler drops
     * replies when this does not match its tab.
     */
    private int flag = 1;
    /**
     * The number of rows from earlier pages, added up before each further page is requested and
     * passed to refreshFooterView once the list holds 10 or more rows.
     */
    private int followtotalcount;
    private int fanstotalcount;
    private TextView noHaveData;
    private TextView nofansdata;
    /**
     * Shared by both tabs, so only one list request is in flight at a time. Set by the loaders and
     * cleared by the handler of the tab on screen or by a tab click.
     */
    private boolean isloading;

    /**
     * The keys must match the ones onCreate reads. "getCount" goes in with putSerializable, but
     * since the value is a String, getStringExtra still reads it back.
     */
    public static void launch(String totalCount, String type,String userflag) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("getCount", totalCount);
        bundle.putString("type", type);
        bundle.putString("userflag", userflag);
        ActivityHelper.changeActivity(bundle, MyFollowAndFansListActivity.class);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).transparentBar().init();
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_my_follow_fans);
        baseApplication = new BaseApplication();
        type = getIntent().getStringExtra("type");
        userflag = getIntent().getStringExtra("userflag");
        // The stored user id is sent as the userId of both list requests and is compared with row
        // ids to spot the user's own entry.
        userId = (String) SPUtil.get(this,"userId","");
        totalCount = getIntent().getStringExtra("getCount");
        dialog = new LoadingDialogN(this, getResources().getString(R.string.saving_data));
        initView();
        // Only "tv_follow" and "tv_fans" start a load. With any other value no adapter is set and
        // flag stays 1. The onResume that runs next calls loadFollowData again, which returns at
        // once because isloading is already set.
        if(type.equals("tv_follow")){
            loadFollowData();
            setChoice(1);
        }else if(type.equals("tv_fans")){
            flag = 2;
            loadFansData();
            setChoice(2);
        }
    }
    private void initView() {
        noHaveData = (TextView) findViewById(R.id.no_follow_data);
        nofansdata = (TextView) findViewById(R.id.no_fans_data);

        back_layout = (LinearLayout) findViewById(R.id.back_layout);
        back_layout.setOnClickListener(this);
        searchImageView = (ImageView) findViewById(R.id.search_imageview);
        searchImageView.setOnClickListener(this);
        followTv = (TextView) findViewById(R.id.my_follow_tv);
        fansTv = (TextView) findViewById(R.id.my_all_fans_tv);
        followview = findViewById(R.id.follow_down_line_view);
        fansview = findViewById(R.id.fans_down_line_view);


        followTv.setOnClickListener(this);

        fansTv.setOnClickListener(this);

        // The tab named by "type" gets color_333 and its underline, and the other tab gets
        // device_text with its underline hidden. setChoice in onCreate applies the same state
        // again.
        if (type.equals("tv_follow")){
            followTv.setTextColor(getResources().getColor(R.color.color_333));

            fansTv.setTextColor(getResources().getColor(R.color.device_text));

            followview.setVisibility(View.VISIBLE);
            fansview.setVisibility(View.GONE);
        }else if(type.equals("tv_fans")){
            followTv.setTextColor(getResources().getColor(R.color.device_text));
            fansTv.setTextColor(getResources().getColor(R.color.color_333));
            followview.setVisibility(View.GONE);
            fansview.setVisibility(View.VISIBLE);
        }

        swiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        manager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(manager);
        //设置进度条颜色
        swiperefreshlayout.setColorSchemeColors(Color.parseColor("#0073CE"));
        followuserAdapter = new FollowAndFansUserListAdapter(this,followuserList);

        fansuserAdapter = new MyFansUserListAdapter(this,fansuserList);

        // A tap on a row's profile area opens that user's page. The user's own row only shows a
        // toast.
        followuserAdapter.setOnScanOtherPeopleInfo(new FollowAndFansUserListAdapter.onScanOtherPeopleInfo(){
            @Override
            public void scanOtherPeople(View view, int position, CommonViewHolder holder) {
                String id = followuserList.get(position).getId();
                if (id.equals((String) SPUtil.get(MyFollowAndFansListActivity.this,"userId",""))){
                    ToastUtil.showToast(MyFollowAndFansListActivity.this,getResources().getString(R.string.click_into_my_info));
                }else {
                    Intent intent_user = new Intent(MyFollowAndFansListActivity.this, ScanOtherPeopleInfoActivity.class);
                    intent_user.putExtra("userId", id);
                    startActivity(intent_user);
                }
            }
        });

        fansuserAdapter.setOnScanOtherPeopleInfo(new MyFansUserListAdapter.onScanOtherPeopleInfo(){
            @Override
            public void scanOtherPeople(View view, int position, CommonViewHolder holder) {
                String id = fansuserList.get(position).getId();
                if (id.equals((String) SPUtil.get(MyFollowAndFansListActivity.this,"userId",""))){
                    ToastUtil.showToast(MyFollowAndFansListActivity.this,getResources().getString(R.string.click_into_my_info));
                }else {
                    Intent intent_user = new Intent(MyFollowAndFansListActivity.this, ScanOtherPeopleInfoActivity.class);
                    intent_user.putExtra("userId", id);
                    startActivity(intent_user);
                }

            }
        });

        // The RecyclerView shows only one adapter at a time, and tab clicks swap it with
        // setAdapter.
        if (type.equals("tv_follow")){
            recyclerview.setAdapter(followuserAdapter);
        }else if(type.equals("tv_fans")){
            recyclerview.setAdapter(fansuserAdapter);
        }

        // Pull to refresh reloads page 1 of the tab on screen and resets that tab's row count.
        // Without a network it only stops the spinner.
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!baseApplication.isNetworkConnected(MyFollowAndFansListActivity.this)) {
                    ToastUtil.showToast(MyFollowAndFansListActivity.this,getResources().getString(R.string.connection_net_not_exist));
                    swiperefreshlayout.setRefreshing(false);
                }else {
                    pageIndex = 1;
                    if (flag==1){
                        followtotalcount = 0;
                        loadFollowData();
                    }else if (flag==2){
                        fanstotalcount = 0;
                        loadFansData();
                    }
                }
            }
        });

        // Runs when the list is scrolled to its end. countItem and lastItem are not used here.
        recyclerview.addOnScrollListener(new onLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                if (!baseApplication.isNetworkConnected(MyFollowAndFansListActivity.this)) {
                    ToastUtil.showToast(MyFollowAndFansListActivity.this, R.string.connection_net_not_exist);
                    swiperefreshlayout.setRefreshing(false);
                }else {
                    if (flag==1){
                        // Another page is asked for only after the last non-null page held 1 to 10
                        // rows and no request is in flight. For example, with pages of 10 and then
                        // 4, the scroll after the 4 asks for page 3. If page 3 comes back empty,
                        // the size becomes 0 and further scrolls stop asking.
                        if (tempfollowuserlist.size() !=0 && tempfollowuserlist.size()<=10){
                            if (!isloading){
                                pageIndex +=1;
                                // The rows of the page just shown are added before asking for the
                                // next one. After pages of 10 and 4 this reaches 14 when page 3 is
                                // requested.
                                followtotalcount += tempfollowuserlist.size();
                                loadFollowData();
                            }
                        }
                    }else if (flag==2){
                        if (tempfansuserlist.size() !=0 && tempfansuserlist.size()<=10){
                            if (!isloading){
                                pageIndex +=1;
                                fanstotalcount += tempfansuserlist.size();
                                loadFansData();
                            }
                        }
                    }
                }
            }
        });

        // The follow and unfollow listeners of both adapters store the clicked row's two button
        // views in the shared fields before sending. rowHandler captures those fields when the
        // request is made, so this order is needed.
        followuserAdapter.setfollowClickListener(new FollowAndFansUserListAdapter.followClickListener() {
            @Override
            public void followClickListener(View view, int position, CommonViewHolder holder) {
                SearchUserBean.ModelBean model = followuserList.get(position);
                followUserTv = holder.getView(R.id.follow_user_tv);
                yiFollowuser = holder.getView(R.id.yi_follow_user_tv);
                id = model.getId();
                followByUserid(id);
            }
        });

        followuserAdapter.setunfollowClickListener(new FollowAndFansUserListAdapter.unfollowClickListener() {
            @Override
            public void unfollowClickListener(View view, int position, CommonViewHolder holder) {
                SearchUserBean.ModelBean listEntity = followuserList.get(position);
                followUserTv = holder.getView(R.id.follow_user_tv);
                yiFollowuser = holder.getView(R.id.yi_follow_user_tv);
                id = listEntity.getId();
                unfollowByUserid(id);
            }
        });

        fansuserAdapter.setfollowClickListener(new MyFansUserListAdapter.followClickListener() {
            @Override
            public void followClickListener(View view, int position, CommonViewHolder holder) {
                SearchUserBean.ModelBean listEntity = fansuserList.get(position);
                followUserTv = holder.getView(R.id.follow_user_tv);
                yiFollowuser = holder.getView(R.id.yi_follow_user_tv);
                id = listEntity.getId();
                followByUserid(id);
            }
        });

        fansuserAdapter.setunfollowClickListener(new MyFansUserListAdapter.unfollowClickListener() {
            @Override
            public void unfollowClickListener(View view, int position, CommonViewHolder holder) {
                SearchUserBean.ModelBean listEntity = fansuserList.get(position);
                followUserTv = holder.getView(R.id.follow_user_tv);
                yiFollowuser = holder.getView(R.id.yi_follow_user_tv);
                id = listEntity.getId();
                unfollowByUserid(id);
            }
        });
    }

    /**
     * Asks the server to follow the given user id under the key "collectUserId". The reply goes to
     * followuserhandler through a wrapper that holds this row's views.
     */
    private void followByUserid(String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("collectUserId", id);
        Log.e("print","=="+ map.toString());
        HttpConnectionManager.getManager().FollowUser(map, rowHandler(followuserhandler, followUserTv, yiFollowuser));
    }
    /**
     * Same as followByUserid but sends "unCollectUserId", and the reply goes to
     * unfollowuserhandler.
     */
    private void unfollowByUserid(String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("unCollectUserId", id);
        Log.e("print","=="+ map.toString());
        HttpConnectionManager.getManager().UnFollowUser(map, rowHandler(unfollowuserhandler, followUserTv, yiFollowuser));
    }

    /**
     * Wraps a shared reply handler. The row views passed in are fixed when the request is sent,
     * and when the reply arrives they are written back into followUserTv and yiFollowuser, and
     * only then is the target's handleMessage called directly. So a click on another row in the
     * meantime does not redirect this reply.
     */
    private Handler rowHandler(final Handler target, final TextView rowFollowTv, final TextView rowYiFollowTv) {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                followUserTv = rowFollowTv;
                yiFollowuser = rowYiFollowTv;
                target.handleMessage(msg);
            }
        };
    }

    /**
     * followUserTv and yiFollowuser hold the views of the row clicked most recently. Each request
     * puts back the views of its own row before this runs, so the response toggles that row.
     */
    Handler followuserhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // dialog is created in onCreate, and it is only closed here if it is showing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map map = (Map) msg.obj;
                msgInfo = (String) map.get("msgInfo");
                msgCode = (String) map.get("msgCode");
                // Only a "200" code changes the row. Other codes and failed connections leave the
                // buttons as they were, and the bean in the list is not updated either way.
                if (msgCode.equals("200")) {
                    // INVISIBLE keeps the follow button's space in the row, while the followed
                    // label becomes visible in its place.
                    followUserTv.setVisibility(View.INVISIBLE);
                    yiFollowuser.setVisibility(View.VISIBLE);
                    ToastUtil.showToast(MyFollowAndFansListActivity.this,getResources().getString(R.string.success_follow));
                }
            }
        }
    };
    /**
     * The reverse of followuserhandler. On a "200" code the follow button comes back and the
     * followed label is removed with GONE.
     */
    Handler unfollowuserhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map map = (Map) msg.obj;
                msgInfo = (String) map.get("msgInfo");
                msgCode = (String) map.get("msgCode");
                if (msgCode.equals("200")) {
                    followUserTv.setVisibility(View.VISIBLE);
                    yiFollowuser.setVisibility(View.GONE);
                    ToastUtil.showToast(MyFollowAndFansListActivity.this,getResources().getString(R.string.cancle_follow));
                }
            }
        }
    };

    private void loadFollowData() {
        // Only one list request at a time. A second call while one is in flight just stops the
        // refresh spinner. The flag in onCreate then onResume, or a refresh during a scroll load,
        // ends up here.
        if (isloading){
            swiperefreshlayout.setRefreshing(false);
            return;
        }
        Map<String,Object> map = new HashMap<>();
        // currentPage is 1-based and pageSize is fixed at 10. The load-more check and the footer
        // rule in the handlers depend on that 10.
        map.put("currentPage",pageIndex);
        map.put("pageSize",10);
        map.put("userId", userId);
        Log.e("post",""+ map);
        // The flag is set before the request is sent and cleared first thing in followHandler or
        // fansHandler when the response belongs to the tab on screen, whatever it carries.
        isloading = true;
        // Recording the requested page lets followHandler find out whether pageIndex changed
        // before the reply came back.
        loadingPage = pageIndex;
        HttpConnectionManager.getManager().getMyFollowUserList(map,followHandler);
        // The adapter is switched to its loading status right away, before any reply.
        followuserAdapter.setLoadingstatus(BaseAdapter.STATUS_LOADING);
        followuserAdapter.notifyDataSetChanged();
    }
    /**
     * The fans counterpart of loadFollowData, with the same one-request rule and page size,
     * replying to fansHandler.
     */
    private void loadFansData() {
        if (isloading){
            swiperefreshlayout.setRefreshing(false);
            return;
        }
        Map<String,Object> map = new HashMap<>();
        map.put("currentPage",pageIndex);
        map.put("pageSize",10);
        map.put("userId", userId);
        Log.e("post",""+ map);
        isloading = true;
        loadingPage = pageIndex;
        HttpConnectionManager.getManager().getMyFansUserList(map,fansHandler);
        fansuserAdapter.setLoadingstatus(BaseAdapter.STATUS_LOADING);
        fansuserAdapter.notifyDataSetChanged();
    }
    /**
     * Handles replies to follow-list requests. Replies that arrive while the fans tab is shown are
     * dropped without clearing isloading, because the tab click has already cleared it.
     */
    Handler followHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (flag != 1) {
                return;
            }
            isloading = false;
            // If pageIndex moved while the request was in flight, the reply is discarded and the
            // current page is asked for again. For example, a refresh during a page-2 load sets
            // pageIndex to 1 and skips its own request, so page 2's reply arrives with loadingPage
            // 2 and page 1 is loaded instead.
            if (loadingPage != pageIndex) {
                loadFollowData();
                return;
            }
            if (msg.what==HttpEventHandler.NET_CONNECTION_SUCCESS){
                Map map = (Map) msg.obj;
                String msgCode = (String) map.get("msgCode");
                if (msgCode.equals("200")){
                    List<SearchUserBean.ModelBean> list = (List<SearchUserBean.ModelBean>) map.get("followlist");
                    // Page 1 replaces the list and stops the refresh spinner, and later pages are
                    // appended.
                    if (pageIndex == 1){
                        swiperefreshlayout.setRefreshing(false);
                        followuserList.clear();
                    }
                    // A null list leaves both the rows and the last-page list unchanged, so scroll
                    // loading keeps going with the previous page size.
                    if (list != null){
                        tempfollowuserlist.clear();
                        tempfollowuserlist.addAll(list);
                    }if (list != null) {
                        followuserList.addAll(list);
                    }
                    // An empty follow list hides the refreshable list and shows the follow tab's
                    // empty text, and the fans empty text is always hidden here.
                    if (followuserList.size()==0){
                        nofansdata.setVisibility(View.GONE);
                        noHaveData.setVisibility(View.VISIBLE);
                        swiperefreshlayout.setVisibility(View.GONE);
                    }else {
                        nofansdata.setVisibility(View.GONE);
                        noHaveData.setVisibility(View.GONE);
                        swiperefreshlayout.setVisibility(View.VISIBLE);
                    }
                    followuserAdapter.setList(followuserList);

                    // Below 10 rows the footer gets 10. Otherwise it gets the rows of earlier
                    // pages. With pages of 10 and 4 this gives 0 after page 1 and 10 after page 2,
                    // and 14 after an empty page 3.
                    if (followuserList.size() < 10) {
                        followuserAdapter.refreshFooterView(10);
                    } else {
                        followuserAdapter.refreshFooterView(followtotalcount);
                    }
                    followuserAdapter.notifyDataSetChanged();
                }
            }else {
                // A failed connection shows a timeout toast and stops the spinner, and the list
                // stays as it was.
                ToastUtil.showToast(MyFollowAndFansListActivity.this,R.string.request_timeout);
                swiperefreshlayout.setRefreshing(false);

            }
        }
    };

    /**
     * Handles fans-list replies in the same way followHandler handles follow-list replies. It
     * drops replies unless flag is 2 and requests again when pageIndex has moved.
     */
    Handler fansHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (flag != 2) {
                return;
            }
            isloading = false;
            if (loadingPage != pageIndex) {
                loadFansData();
                return;
            }
            if (msg.what==HttpEventHandler.NET_CONNECTION_SUCCESS){
                Map map = (Map) msg.obj;
                String msgCode = (String) map.get("msgCode");
                if (msgCode.equals("200")){
                    // The page is read from "fanslist", not from "followlist".
                    List<SearchUserBean.ModelBean> list = (List<SearchUserBean.ModelBean>) map.get("fanslist");

                    if (pageIndex == 1){
                        swiperefreshlayout.setRefreshing(false);
                        fansuserList.clear();
                    }if (list != null){
                        tempfansuserlist.clear();
                        tempfansuserlist.addAll(list);
                    }if (list != null) {
                        fansuserList.addAll(list);
                    }
                    Log.e("sampledev","fansuserList.size()"+fansuserList.size());
                    // An empty fans list shows the fans tab's own empty text instead of the follow
                    // tab's.
                    if (fansuserList.size()==0){
                        noHaveData.setVisibility(View.GONE);
                        nofansdata.setVisibility(View.VISIBLE);
                        swiperefreshlayout.setVisibility(View.GONE);
                    }else {
                        noHaveData.setVisibility(View.GONE);
                        nofansdata.setVisibility(View.GONE);
                        swiperefreshlayout.setVisibility(View.VISIBLE);
                    }
                    fansuserAdapter.setList(fansuserList);

                    if (fansuserList.size() < 10) {
                        fansuserAdapter.refreshFooterView(10);
                    } else {
                        fansuserAdapter.refreshFooterView(fanstotalcount);
                    }
                    fansuserAdapter.notifyDataSetChanged();
                }
            }else {
                ToastUtil.showToast(MyFollowAndFansListActivity.this,R.string.request_timeout);
                swiperefreshlayout.setRefreshing(false);
            }
        }
    };
    /**
     * Back closes the screen, the search icon opens the search screen, and each tab label switches
     * tabs and reloads page 1.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.search_imageview:{
                Intent intent1 = new Intent(MyFollowAndFansListActivity.this, SearchIxnedexTestActivity.class);
                // The search screen is opened with the int extra "flag" set to 3.
                intent1.putExtra("flag",3);
                startActivity(intent1);
                break;
            }
            case R.id.my_follow_tv:{
                flag = 1;
                setChoice(1);
                recyclerview.setAdapter(followuserAdapter);
                // The flag is cleared so a request still pending for the other tab does not block
                // this tab's load. The late response is dropped by that tab's handler, and that
                // tab reloads page 1 when it is chosen again.
                isloading = false;
                // Page 1 and a zero row count start a new listing, because the rows of the tab
                // that was left may be out of date.
                pageIndex = 1;
                followtotalcount = 0;
                loadFollowData();
                break;
            }
            case R.id.my_all_fans_tv:{
                flag = 2;
                setChoice(2);
                recyclerview.setAdapter(fansuserAdapter);
                isloading = false;
                pageIndex = 1;
                fanstotalcount = 0;
                loadFansData();
                break;
            }
        }
    }
    /**
     * The flag parameter hides the field of the same name, so the field is not set here. Callers
     * set it themselves, as onClick does before this call.
     */
    private void setChoice(int flag) {
        clearChioce();
        switch (flag){
            case 1:
                followTv.setTextColor(getResources().getColor(R.color.color_333));
                followview.setVisibility(View.VISIBLE);
                fansview.setVisibility(View.GONE);
                break;
            case 2:
                fansTv.setTextColor(getResources().getColor(R.color.color_333));
                followview.setVisibility(View.GONE);
                fansview.setVisibility(View.VISIBLE);

                break;
        }
    }

    /**
     * Puts both tabs into the unselected state, with device_text color and both underlines hidden,
     * so setChoice only has to mark the chosen tab.
     */
    private void clearChioce() {
        followTv.setTextColor(getResources().getColor(R.color.device_text));
        fansTv.setTextColor(getResources().getColor(R.color.device_text));

        followview.setVisibility(View.GONE);
        fansview.setVisibility(View.GONE);
    }

    /**
     * Each return to the foreground, including the first one right after onCreate, reloads page 1
     * of the tab on screen, for example after returning from a profile opened from a row.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pageIndex = 1;
        if (flag == 1){
            followtotalcount = 0;
            loadFollowData();
        }else if (flag == 2){
            fanstotalcount = 0;
            loadFansData();
        }
    }
}
