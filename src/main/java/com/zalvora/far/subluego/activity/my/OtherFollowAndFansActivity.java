/*
 * Shows another user's followed users and fans in two tabs that share one RecyclerView, swapping
 * between two adapters, each over its own list. The intent's type extra picks the starting tab,
 * and its userId names the user whose lists are fetched. Pages of 10 are requested through
 * HttpConnectionManager, and the replies arrive on Handlers that append to the tab's list, or
 * replace it on page 1. Pull-to-refresh, tab clicks and onResume restart at page 1, while
 * scrolling to the end asks for the next page. The tabs share flag, pageIndex, loadingPage and
 * isloading, so a reply is dropped or re-requested when the tab or page changed while it was
 * pending. Each row can also follow or unfollow its user, and a success toggles that row's two
 * buttons.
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
import com.zalvora.far.subluego.adapter.OthersFansUserListAdapter;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.bean.SearchUserBean;
import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.network.HttpEventHandler;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.zalvora.far.subluego.widget.LoadingDialogN;
import com.zalvora.far.subluego.widget.onLoadMoreListener;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OtherFollowAndFansActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout back_layout;
    private ImageView searchImageView;
    private TextView followTv, fansTv;
    private View followview, fansview;
    private TextView followUserTv, yiFollowuser, noHaveData,nofansdata;

    private RecyclerView recyclerview;
    private SwipeRefreshLayout swiperefreshlayout;

    private LoadingDialogN dialog;
    private BaseApplication baseApplication;
    private LinearLayoutManager manager;
    private int totalCount = 0;
    private String id;
    /**
     * Page to request next, starting at 1 and shared by both tabs. Refresh, tab clicks and
     * onResume put it back to 1, and load-more raises it by one.
     */
    private int pageIndex = 1;
    /**
     * Page that the pending list request was sent for. The reply handlers compare it with
     * pageIndex to tell whether the page changed meanwhile.
     */
    private int loadingPage;
    private String type;
    /**
     * Set when a list request is sent and cleared when a reply is handled for the shown tab or a
     * tab is clicked. While it is true, loadFollowData and loadFansData send nothing.
     */
    private boolean isloading;
    /**
     * Every follow user loaded so far, which is the list the follow adapter shows.
     */
    private List<SearchUserBean.ModelBean> followuserList = new ArrayList<>();
    /**
     * Only the users of the last non-null follow page. Load-more asks for another page only while
     * this is non-empty.
     */
    private List<SearchUserBean.ModelBean> tempfollowuserlist = new ArrayList<>();
    private FollowAndFansUserListAdapter followuserAdapter;
    /**
     * Users received before the page now being requested, one count per tab. It is passed to
     * refreshFooterView once a tab holds 10 or more users.
     */
    private int followtotalcount;
    private int fanstotalcount;

    private List<SearchUserBean.ModelBean> fansuserList = new ArrayList<>();
    private List<SearchUserBean.ModelBean> tempfansuserlist = new ArrayList<>();

    private OthersFansUserListAdapter fansuserAdapter;


    private String userId;

    /**
     * 1 is the follow tab and 2 the fans tab, as in setChoice. onCreate sets it from type, and
     * the tab clicks change it.
     */
    private int flag = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the status bar transparent and puts it in light mode before the layout is
        // inflated.
        ImmersionBar.with(this).transparentBar().init();
        StatusBarUtil.StatusBarLightMode(OtherFollowAndFansActivity.this);
        setContentView(R.layout.activity_my_follow_fans);
        baseApplication = new BaseApplication();
        // type must be tv_follow or tv_fans for a tab, an adapter and a first load to be chosen.
        // Any other value leaves no adapter set and loads nothing.
        type = getIntent().getStringExtra("type");
        userId = getIntent().getStringExtra("userId");
        totalCount = getIntent().getIntExtra("getCount", 0);
        // Loading dialog that both follow reply handlers dismiss if it is showing.
        dialog = new LoadingDialogN(this, getResources().getString(R.string.saving_data));

        // initView must run first, because the load calls use swiperefreshlayout and the adapters
        // it creates.
        initView();
        // flag keeps its default 1 for the follow tab, so only the fans branch sets it. It is set
        // before loadFansData so that the reply passes the flag check in fansHandler.
        if (type.equals("tv_follow")) {
            loadFollowData();
            setChoice(1);
        } else if (type.equals("tv_fans")) {
            flag = 2;
            loadFansData();
            setChoice(2);
        }
    }

    /**
     * Binds the views, builds both adapters over the activity's own lists, and wires the refresh,
     * load-more and row callbacks. The adapter set here follows type.
     */
    private void initView() {
        noHaveData = (TextView) findViewById(R.id.no_follow_data);
        nofansdata = (TextView) findViewById(R.id.no_fans_data);
        back_layout = (LinearLayout) findViewById(R.id.back_layout);
        back_layout.setOnClickListener(this);
        searchImageView=(ImageView)findViewById(R.id.search_imageview);
        searchImageView.setOnClickListener(this);

        followTv = (TextView) findViewById(R.id.my_follow_tv);
        fansTv = (TextView) findViewById(R.id.my_all_fans_tv);

        followview = findViewById(R.id.follow_down_line_view);
        fansview = findViewById(R.id.fans_down_line_view);

        followTv.setOnClickListener(this);
        fansTv.setOnClickListener(this);

        // Marks the starting tab the same way setChoice does, by text colour and underline
        // visibility.
        if (type.equals("tv_follow")) {
            followTv.setTextColor(getResources().getColor(R.color.color_333));
            fansTv.setTextColor(getResources().getColor(R.color.device_text));
            followview.setVisibility(View.VISIBLE);
            fansview.setVisibility(View.GONE);
        } else if (type.equals("tv_fans")) {
            followTv.setTextColor(getResources().getColor(R.color.device_text));
            fansTv.setTextColor(getResources().getColor(R.color.color_333));
            followview.setVisibility(View.GONE);
            fansview.setVisibility(View.VISIBLE);
        }


        swiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);

        manager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(manager);

        swiperefreshlayout.setColorSchemeColors(Color.parseColor("#0073CE"));

        // Both adapters are built up front, so tab clicks only swap them on the RecyclerView.
        followuserAdapter = new FollowAndFansUserListAdapter(OtherFollowAndFansActivity.this, followuserList);
        fansuserAdapter= new OthersFansUserListAdapter(OtherFollowAndFansActivity.this,fansuserList);

        followuserAdapter.setOnScanOtherPeopleInfo(new FollowAndFansUserListAdapter.onScanOtherPeopleInfo() {
            @Override
            public void scanOtherPeople(View view, int position, CommonViewHolder holder) {
                // This local userId is the tapped row's id. It shadows the field that names the
                // user whose lists are shown.
                String userId = followuserList.get(position).getId();
                Intent intent = new Intent(OtherFollowAndFansActivity.this, ScanOtherPeopleInfoActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
            }
        });

        fansuserAdapter.setOnScanOtherPeopleInfo(new OthersFansUserListAdapter.onScanOtherPeopleInfo() {
            @Override
            public void scanOtherPeople(View view, int position, CommonViewHolder holder) {
                String userId = fansuserList.get(position).getId();
                Intent intent = new Intent(OtherFollowAndFansActivity.this, ScanOtherPeopleInfoActivity.class);
                intent.putExtra("userId", userId);
                startActivity(intent);
            }
        });


        if (type.equals("tv_follow")) {
            recyclerview.setAdapter(followuserAdapter);
        } else if (type.equals("tv_fans")) {
            recyclerview.setAdapter(fansuserAdapter);
        }

        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no network the spinner is stopped and the list is left as it is.
                if (!BaseApplication.isNetworkConnected(OtherFollowAndFansActivity.this)) {
                    ToastUtil.showToast(OtherFollowAndFansActivity.this, getResources().getString(R.string.connection_net_not_exist));
                    swiperefreshlayout.setRefreshing(false);
                    return;
                }
                // Page 1 makes the handler clear the list before adding, so the reply replaces it.
                // If a request is still pending, the load call returns early, and the handler then
                // re-requests page 1 because loadingPage no longer matches.
                pageIndex = 1;
                if (flag == 1) {
                    followtotalcount = 0;
                    loadFollowData();
                } else if (flag == 2) {
                    fanstotalcount = 0;
                    loadFansData();
                }
            }
        });

        recyclerview.addOnScrollListener(new onLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {

                // Without a network no page is requested and pageIndex is left unchanged.
                if (!BaseApplication.isNetworkConnected(OtherFollowAndFansActivity.this)) {
                    ToastUtil.showToast(OtherFollowAndFansActivity.this, R.string.connection_net_not_exist);
                    swiperefreshlayout.setRefreshing(false);
                    return;
                }
                if (flag == 1) {
                    // Pages are requested only while the last page had users, so an empty page
                    // stops load-more. The isloading check comes before pageIndex++, so a scroll
                    // during a pending request does not skip a page.
                    if (tempfollowuserlist.size() != 0 && tempfollowuserlist.size() <= 10 && !isloading) {
                        pageIndex++;
                        // The running count holds the users received before the page now
                        // requested. After pages of 10 and 10, the request for page 3 sets it to
                        // 20. It is reset to 0 whenever paging restarts at page 1.
                        followtotalcount = followtotalcount + tempfollowuserlist.size();
                        loadFollowData();
                    }
                } else if (flag == 2) {
                    // Same rule for the fans tab, using its own last page and running count.
                    if (tempfansuserlist.size() != 0 && tempfansuserlist.size() <= 10 && !isloading) {
                        pageIndex++;
                        fanstotalcount = fanstotalcount + tempfansuserlist.size();
                        loadFansData();
                    }
                }

            }
        });

        // Keeps the tapped row's two buttons and user id in fields. followByUserid then copies
        // those buttons into its reply handler at once.
        followuserAdapter.setfollowClickListener(new FollowAndFansUserListAdapter.followClickListener() {
            @Override
            public void followClickListener(View view, int position, CommonViewHolder holder) {
                SearchUserBean.ModelBean model = followuserList.get(position);
                followUserTv = (TextView) holder.getView(R.id.follow_user_tv);
                yiFollowuser = (TextView) holder.getView(R.id.yi_follow_user_tv);
                id = model.getId();
                followByUserid(id);
            }
        });

        followuserAdapter.setunfollowClickListener(new FollowAndFansUserListAdapter.unfollowClickListener() {
            @Override
            public void unfollowClickListener(View view, int position, CommonViewHolder holder) {
                SearchUserBean.ModelBean model = followuserList.get(position);
                followUserTv = (TextView) holder.getView(R.id.follow_user_tv);
                yiFollowuser = (TextView) holder.getView(R.id.yi_follow_user_tv);
                id = model.getId();
                unfollowByUserid(id);
            }
        });

        fansuserAdapter.setfollowClickListener(new OthersFansUserListAdapter.followClickListener() {
            @Override
            public void followClickListener(View view, int position, CommonViewHolder holder) {
                SearchUserBean.ModelBean model = fansuserList.get(position);
                followUserTv = (TextView) holder.getView(R.id.follow_user_tv);
                yiFollowuser = (TextView) holder.getView(R.id.yi_follow_user_tv);
                id = model.getId();
                followByUserid(id);
            }
        });

        fansuserAdapter.setunfollowClickListener(new OthersFansUserListAdapter.unfollowClickListener() {
            @Override
            public void unfollowClickListener(View view, int position, CommonViewHolder holder) {
                SearchUserBean.ModelBean model = fansuserList.get(position);
                followUserTv = (TextView) holder.getView(R.id.follow_user_tv);
                yiFollowuser = (TextView) holder.getView(R.id.yi_follow_user_tv);
                id = model.getId();
                unfollowByUserid(id);
            }
        });
    }

    /**
     * Sends a follow request for one user id. The reply reaches followuserhandler through a
     * wrapper that holds the current row's buttons.
     */
    private void followByUserid(String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("collectUserId", id);
        Log.e("print", "==" + map.toString());
        // The buttons are read here, right after the click listener set them, so a tap on another
        // row before the reply arrives cannot change which row this reply toggles.
        HttpConnectionManager.getManager().FollowUser(map, rowHandler(followuserhandler, followUserTv, yiFollowuser));
    }

    /**
     * Wraps a reply handler so that it sees the given row's buttons. The wrapper writes them back
     * into the shared fields and then calls target.handleMessage directly. It runs on the looper
     * of the thread that called rowHandler.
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
     * Reply to a follow request, reached through rowHandler. On msgCode 200 it hides the follow
     * button and shows the followed one.
     */
    Handler followuserhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                // msgInfo and msgCode are kept in fields that both follow and unfollow replies
                // overwrite.
                msgInfo = (String) map.get("msgInfo");
                msgCode = (String) map.get("msgCode");
                if (msgCode.equals("200")) {
                    // Each request puts back the views of its own row before this runs, so the
                    // row that was tapped is the one toggled.
                    followUserTv.setVisibility(View.GONE);
                    yiFollowuser.setVisibility(View.VISIBLE);
                    ToastUtil.showToast(OtherFollowAndFansActivity.this, getResources().getString(R.string.success_follow));
                }
            }
        }
    };
    private String msgInfo;
    private String msgCode;

    /**
     * Same as followByUserid, but it sends the unCollectUserId key and replies to
     * unfollowuserhandler.
     */
    private void unfollowByUserid(String id) {
        Map<String, Object> map = new HashMap<>();
        map.put("unCollectUserId", id);
        Log.e("print", "==" + map.toString());

        HttpConnectionManager.getManager().UnFollowUser(map, rowHandler(unfollowuserhandler, followUserTv, yiFollowuser));

    }

    Handler unfollowuserhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                msgInfo = (String) map.get("msgInfo");
                msgCode = (String) map.get("msgCode");
                // The reverse of the follow toggle: it shows the follow button again and hides the
                // followed one.
                if (msgCode.equals("200")) {
                    followUserTv.setVisibility(View.VISIBLE);
                    yiFollowuser.setVisibility(View.GONE);
                    ToastUtil.showToast(OtherFollowAndFansActivity.this, getResources().getString(R.string.cancle_follow));
                }
            }
        }
    };

    //关注
    private void loadFollowData() {
        // A second call while a list request is pending sends nothing and only stops the refresh
        // spinner. The pending reply then decides whether to load again.
        if (isloading) {
            swiperefreshlayout.setRefreshing(false);
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("currentPage", pageIndex);
        map.put("pageSize", 10);
        map.put("userId", userId);
        Log.e("post", "" + map);

        isloading = true;
        // Remembered so that followHandler can tell whether pageIndex moved while this page was in
        // flight.
        loadingPage = pageIndex;
        HttpConnectionManager.getManager().getMyFollowUserList(map, followHandler);
        // 2: footer shows the loading state
        followuserAdapter.setLoadingstatus(BaseAdapter.STATUS_LOADING);
        followuserAdapter.notifyDataSetChanged();
    }

    /**
     * Fans version of loadFollowData, with the same guard, page size and loadingPage bookkeeping,
     * replying to fansHandler.
     */
    private void loadFansData() {
        if (isloading) {
            swiperefreshlayout.setRefreshing(false);
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("currentPage", pageIndex);
        map.put("pageSize", 10);
        map.put("userId", userId);
        Log.e("post", "" + map);

        isloading = true;
        loadingPage = pageIndex;
        HttpConnectionManager.getManager().getMyFansUserList(map, fansHandler);
        fansuserAdapter.setLoadingstatus(BaseAdapter.STATUS_LOADING);
        fansuserAdapter.notifyDataSetChanged();

    }

    /**
     * Handles one follow-list reply. It checks the tab and the page, then merges the page into
     * followuserList and updates the empty view and the footer.
     */
    Handler followHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // A reply for the tab no longer shown is dropped; that tab reloads page 1 when chosen.
            if (flag != 1) {
                return;
            }
            // Cleared before the page check, so the re-request below is not stopped by its own
            // guard.
            isloading = false;
            // A stale reply is dropped unread. For example, page 2 is sent with loadingPage 2,
            // then a refresh sets pageIndex to 1. The reply for page 2 is dropped and page 1 is
            // requested instead.
            if (loadingPage != pageIndex) {
                loadFollowData();
                return;
            }
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> maps = (Map<String, Object>) msg.obj;
                String msgCode = (String) maps.get("msgCode");
                if (msgCode.equals("200")) {
                    List<SearchUserBean.ModelBean> list = (List<SearchUserBean.ModelBean>) maps.get("followlist");
                    // Page 1 replaces the list: the list is cleared before the new users are
                    // added, and the refresh spinner stops.
                    if (pageIndex == 1) {
                        swiperefreshlayout.setRefreshing(false);
                        followuserList.clear();
                    }
                    // A null list leaves the last page unchanged, so load-more keeps its previous
                    // decision.
                    if (list != null) {
                        tempfollowuserlist.clear();
                        tempfollowuserlist.addAll(list);

                    }
                    if (list != null) {
                        followuserList.addAll(list);
                    }

                    Log.e("qiaomu", "followuserList.size()" + followuserList.size());

                    // Both empty views are set here because they share the screen. An empty follow
                    // list hides the list area and shows only the follow message.
                    if (followuserList.size() == 0) {
                        nofansdata.setVisibility(View.GONE);
                        noHaveData.setVisibility(View.VISIBLE);
                        swiperefreshlayout.setVisibility(View.GONE);
                    } else {
                        nofansdata.setVisibility(View.GONE);
                        noHaveData.setVisibility(View.GONE);
                        swiperefreshlayout.setVisibility(View.VISIBLE);
                    }

                    followuserAdapter.setList(followuserList);
                    // With fewer than 10 users in all, the footer gets 10. Otherwise it gets the
                    // running count, for example 20 after page 3 was requested.
                    if (followuserList.size() < 10) {
                        followuserAdapter.refreshFooterView(10);
                    } else {
                        followuserAdapter.refreshFooterView(followtotalcount);
                    }

                    followuserAdapter.notifyDataSetChanged();
                }
            } else {
                // Any other outcome shows a timeout toast and stops the spinner. isloading was
                // already cleared above, so a new request can go out.
                ToastUtil.showToast(OtherFollowAndFansActivity.this, R.string.request_timeout);
                swiperefreshlayout.setRefreshing(false);
            }
        }
    };

    /**
     * Fans mirror of followHandler. It reads the fanslist key and shows the fans empty view.
     */
    Handler fansHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (flag != 2) {
                return;
            }
            // Cleared before the page check for the same reason as in followHandler.
            isloading = false;
            if (loadingPage != pageIndex) {
                loadFansData();
                return;
            }
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> maps = (Map<String, Object>) msg.obj;
                String msgCode = (String) maps.get("msgCode");
                if (msgCode.equals("200")) {
                    List<SearchUserBean.ModelBean> list = (List<SearchUserBean.ModelBean>) maps.get("fanslist");
                    if (pageIndex == 1) {
                        swiperefreshlayout.setRefreshing(false);
                        fansuserList.clear();
                    }
                    if (list != null) {
                        tempfansuserlist.clear();
                        tempfansuserlist.addAll(list);

                    }
                    if (list != null) {
                        fansuserList.addAll(list);
                    }

                    Log.e("qiaomu", "fansuserList.size()" + fansuserList.size());

                    // An empty fans list hides the list area and shows only the fans message.
                    if (fansuserList.size() == 0) {
                        noHaveData.setVisibility(View.GONE);
                        nofansdata.setVisibility(View.VISIBLE);
                        swiperefreshlayout.setVisibility(View.GONE);
                    } else {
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
            } else {
                ToastUtil.showToast(OtherFollowAndFansActivity.this, R.string.request_timeout);
                swiperefreshlayout.setRefreshing(false);
            }
        }
    };

    /**
     * Back closes the screen. A tab click makes that tab current, swaps the adapter and reloads it
     * from page 1. The search icon opens the search screen with flag 3.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout://后退
                finish();
                break;
            case R.id.my_follow_tv://我的关注
                flag = 1;
                setChoice(1);
                recyclerview.setAdapter(followuserAdapter);
                // isloading is shared by both tabs, so it is cleared here to let the new tab load
                // while the other tab's request is still pending; that request's late reply is
                // dropped. pageIndex is shared as well and restarts at 1.
                isloading = false;
                pageIndex = 1;
                followtotalcount = 0;
                loadFollowData();
                break;
            case R.id.my_all_fans_tv://全部粉丝
                flag = 2;
                setChoice(2);
                recyclerview.setAdapter(fansuserAdapter);
                isloading = false;
                pageIndex = 1;
                fanstotalcount = 0;
                loadFansData();
                break;
            case R.id.search_imageview://搜索
                Intent intent = new Intent(OtherFollowAndFansActivity.this, SearchIxnedexTestActivity.class);
                intent.putExtra("flag", 3);
                startActivity(intent);
                break;

            default:
                break;
        }

    }

    /**
     * 1代表我的关注
     * 2代表全部粉丝
     */
    private void setChoice(int num) {
        // Both tabs are reset to unselected first, then only the chosen one is highlighted. An
        // unknown num leaves both unselected.
        clearChioce();
        switch (num) {
            case 1://我的关注
                followTv.setTextColor(getResources().getColor(R.color.color_333));
                followview.setVisibility(View.VISIBLE);
                fansview.setVisibility(View.GONE);
                break;
            case 2://全部粉丝
                fansTv.setTextColor(getResources().getColor(R.color.color_333));
                followview.setVisibility(View.GONE);
                fansview.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    /**
     * Greys both tab labels and hides both underlines.
     */
    private void clearChioce() {
        followTv.setTextColor(getResources().getColor(R.color.device_text));
        fansTv.setTextColor(getResources().getColor(R.color.device_text));

        followview.setVisibility(View.GONE);
        fansview.setVisibility(View.GONE);
    }


    /**
     * Reloads the current tab from page 1 each time the screen comes back, for example after a
     * profile opened from a row. On first start, if onCreate's request is still pending, isloading
     * makes this call return early.
     */
    @Override
    protected void onResume() {
        super.onResume();
        pageIndex = 1;
        if (flag == 1) {
            followtotalcount = 0;
            loadFollowData();
        } else if (flag == 2) {
            fanstotalcount = 0;
            loadFansData();
        }
    }
}
