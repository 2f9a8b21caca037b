/*
 * Shows a user's collected posts as full-screen pages that snap one at a time. It opens at the
 * post and page given by the launching intent and fetches more pages of ten from the server on
 * pull-to-refresh or when the list nears its end. Adapter callbacks for like, collect, follow,
 * share, profile and comment check login and send requests; their Handler callbacks update both
 * the tapped item's views, kept in fields from the last tap, and the beans in the shared postdata
 * list. A bottom-sheet dialog loads, pages, adds and praises comments for the post whose id is
 * held in commentcardid. Video playback is driven through JzvdStd on scroll-state changes and
 * lifecycle events, and a receiver keeps imageurl current for sharing.
 */
package com.zalvora.far.subluego.activity.postdetail;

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
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.activity.postlist.PostShareAndSaveActivity;
import com.zalvora.far.subluego.activity.postlist.ScanOtherPeopleInfoActivity;
import com.zalvora.far.subluego.adapter.BaseAdapter;
import com.zalvora.far.subluego.adapter.CommentDetailAdapter;
import com.zalvora.far.subluego.adapter.CommonViewHolder;
import com.zalvora.far.subluego.adapter.IxnedexPostDetailNormalAdapter;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.bean.GetReviewList;
import com.zalvora.far.subluego.bean.PostBean;
import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.network.HttpEventHandler;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.request.CardRequest;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.utils.SPUtils.SPUtil;
import com.zalvora.far.subluego.utils.SPUtils.SpUtilSup;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.zalvora.far.subluego.widget.onLoadMoreListener;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hjq.toast.Toaster;
import com.jiaozivideoplayer.JzvdStd;
import com.evvotec.ActivityHelper;
import com.evvotec.EventBusManager.EventManager;
import com.evvotec.EventBusManager.EventType;
import com.evvotec.EventBusManager.data.CardItem;
import com.evvotec.FeedbackHelper;
import com.evvotec.StringTools.TextHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostCollectDetailActivity extends BaseActivity {
    private RecyclerView recyclerview;
    private SwipeRefreshLayout swiperefreshlayout;
    private IxnedexPostDetailNormalAdapter adapter;
    /**
     * The list of posts on screen. onCreate replaces it with the list from the intent, and the
     * adapter is built over this same object, so every position from the adapter or the snap
     * helper indexes into it.
     */
    private List<PostBean.ModelBean> postdata = new ArrayList<>();
    private PagerSnapHelper snapHelper;
    private LinearLayoutManager manager;
    /**
     * Index of the post the screen opens on, read from the "position" extra (default 0); the
     * adapter starts playback there and the list scrolls to it.
     */
    private int position;
    private BaseApplication baseApplication;
    /**
     * One-based server page last requested. It starts from the "pageIndex" extra (default 1), is
     * set to 1 by a refresh, is raised by one before each load-more, and is lowered again in
     * loadhandler when a later page fails.
     */
    private int pageIndex;
    private ImageView collectblue;
    private ImageView collectwhite;
    private TextView collectNum;
    private String msgCode;
    private String msgInfo;
    private ImageView favouriteblue;
    private ImageView favouritewhite;
    private TextView favouriteNum;
    private TextView tv_comment_num;
    /**
     * True from the moment loadData sends a page request until loadhandler handles the reply,
     * whatever the result; refresh, load-more and loadData all return early while it is set.
     */
    private boolean isloading;
    private ImageView collectbluevideo;
    private ImageView collectwhitevideo;
    private TextView collectNumvideo;
    TextView follow_tv, follow_tv_video;
    String followuserId;
    /**
     * Next comment page to ask for. getReviewListByCardId(true) resets it to 1 and each successful
     * reply raises it by one, so a pull-up always asks for the page after the last one received.
     */
    private int commentcurrentPage = 1;
    private List<GetReviewList.ModelBean.ReviewListBean> reviewList = new ArrayList<>();
    CommentDetailAdapter commentAdapter;
    /**
     * Reply targets sent by addReview. Both empty means a comment on the post itself; tapping a
     * comment row fills them with that comment's author and id.
     */
    String passiveReviewUserId = "";
    String parentReviewId = "";
    /**
     * Praise status sent by changeReviewPraise: 1 for a comment not yet praised (isPraise 0), 2
     * for one already praised. Any other isPraise leaves the previous value, which starts at 1.
     */
    int status = 1;
    /**
     * Comment count as the server returns it in getlisthandler, written unchanged into the sheet
     * header and the tapped item's two count views.
     */
    String cardReviewNum;
    Dialog commentbottomDialog;
    private ImageView favouritebluevideo;
    private ImageView favouritewhitevideo;
    private TextView favouriteNumvideo;
    int curPosition = 0;
    TextView unfollow_tv, unfollow_tv_video;
    private String reviewId;
    private int isPraise;
    EditText et_comment_detail;
    private TextView have_no_comment;
    private int num = 0;
    private int selectionStart;
    private int selectionEnd;
    //限制EditText字数
    public int mMaxNum = 100;
    private CharSequence wordNum;
    private String imageurl;
    private TextView commentNumvideo;
    private TextView commentNum;
    private PullToRefreshListView lv_comment_detail;
    /**
     * Grows by the size of the last received page on each load-more, is reset to 0 by a refresh,
     * and is reduced by that size again when a later page fails; loadhandler hands it to the
     * adapter's footer once ten or more posts are held.
     */
    private int totalcount = 0;
    /**
     * Empty at start, so the first load-more after opening adds 0 to totalcount, whatever page the
     * intent started on.
     */
    private List<PostBean.ModelBean> temppostdata = new ArrayList<>();
    /**
     * Adapter position snapped at the last idle scroll state. It starts at 0, so opening at
     * position 0 and settling there again does not count as a page change.
     */
    private int currentPosition = 0;
    /**
     * Set from the size of each received page; true at start so the first load-more is always
     * allowed.
     */
    private boolean hasMore = true;
    /**
     * Position of the post whose like or unlike was tapped last; favHandler and unfavHandler
     * update the bean at this index.
     */
    private int favPosition = 0;
    MyReceiver receiver;
    /**
     * Sends the collect and uncollect requests; its callback carries the position it was called
     * with.
     */
    CardRequest mCardRequest = new CardRequest();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.activity_post_info_detail);
        // The launching screen must pass "postdata" with an entry at "position"; the cast is
        // unchecked, and the list's beans are edited in place from then on.
        position = getIntent().getIntExtra("position", 0);
        pageIndex = getIntent().getIntExtra("pageIndex", 1);
        postdata = (List<PostBean.ModelBean>) getIntent().getSerializableExtra("postdata");
        PostBean.ModelBean modelBean = postdata.get(position);
        List<PostBean.ModelBean.MediaUrlBean> mediaUrl = postdata.get(position).getMediaUrl();
        // get(0) needs at least one media entry on the opened post; an empty media list throws
        // IndexOutOfBoundsException here.
        imageurl = mediaUrl.get(0).getImg();
        baseApplication = new BaseApplication();
        initView();
        // Registered here and unregistered in onDestroy, so imageurl can be replaced for the whole
        // life of the screen.
        registerBroadcast();
        //添加足迹
        if (SpUtilSup.getUid() != null && !SpUtilSup.getUid().equals("")) {
            // Records the opened post; posts reached later by swiping are recorded by the idle
            // branch of the scroll listener under the same uid check.
            addFootprint(postdata.get(position));
        }
    }

    /**
     * On Android 13 (TIRAMISU) and above the receiver is registered with RECEIVER_NOT_EXPORTED, so
     * broadcasts from other apps are not delivered to it; older versions use the two-argument
     * form.
     */
    private void registerBroadcast() {
        receiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_image_url");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * Replaces imageurl whenever a "refresh_image_url" broadcast arrives, so the next share of an
     * image post sends that URL.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refresh_image_url")) {
                imageurl = intent.getStringExtra("imageurl");
                Log.e("tracer", "onReceive--imageurl:" + imageurl);
            }
        }
    }

    private void initView() {
        swiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        ((SimpleItemAnimator) recyclerview.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerview.getItemAnimator().setChangeDuration(0);
        snapHelper = new PagerSnapHelper();
        // The pager snap helper stops every fling with exactly one item aligned; findSnapView in
        // the idle branch below relies on it to name the current page.
        snapHelper.attachToRecyclerView(recyclerview);
        manager = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
        recyclerview.setLayoutManager(manager);
        swiperefreshlayout.setColorSchemeColors(Color.parseColor("#0073CE"));
        // The adapter gets the same list object as postdata, and loadhandler also passes it back
        // with setList after each page.
        adapter = new IxnedexPostDetailNormalAdapter(this, postdata);
        adapter.playPosition = position;
        recyclerview.setAdapter(adapter);
        // Jumps straight to the opened post without a scroll animation.
        recyclerview.getLayoutManager().scrollToPosition(position);
        // A refresh is refused while offline or while a request is in flight, and the spinner is
        // stopped in both cases; otherwise the list restarts from page 1 with totalcount 0.
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!BaseApplication.isNetworkConnected(PostCollectDetailActivity.this)) {
                    ToastUtil.showToast(PostCollectDetailActivity.this, R.string.connection_net_not_exist);
                    swiperefreshlayout.setRefreshing(false);
                } else if (isloading) {
                    swiperefreshlayout.setRefreshing(false);
                } else {
                    pageIndex = 1;
                    totalcount = 0;
                    loadData();
                }
            }
        });
        //加载更多
        recyclerview.addOnScrollListener(new onLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                if (!BaseApplication.isNetworkConnected(PostCollectDetailActivity.this)) {
                    ToastUtil.showToast(PostCollectDetailActivity.this, R.string.connection_net_not_exist);
                    swiperefreshlayout.setRefreshing(false);
                } else {
                    // temppostdata holds only the most recently received page. No request is sent
                    // after a page of fewer than 10 (the last page), or while one is in flight
                    // (isloading).
                    if (!hasMore) {
                        return;
                    }
                    if (isloading) {
                        return;
                    }
                    // Example: after page 2 of ten posts has arrived, pageIndex goes from 2 to 3
                    // and totalcount grows by 10 before the request for page 3 is sent.
                    pageIndex = pageIndex + 1;
                    totalcount = totalcount + temppostdata.size();
                    loadData();
                }
            }
        });

        // Set alongside the listener added above; both receive scroll events, and this one handles
        // playback and page changes.
        recyclerview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    //       当屏幕停止滚动
                    case RecyclerView.SCROLL_STATE_IDLE: {
                        //类型转换 这里拿到的是父类 LinearLayoutManager
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerview.getLayoutManager();
                        //找到当前对齐的item
                        View centerView = snapHelper.findSnapView(layoutManager);
                        //拿到这个位置
                        int position = recyclerView.getChildAdapterPosition(centerView);
                        // A page change is handled only when the snapped adapter position differs
                        // from the last idle one and is a post: not -1 (RecyclerView.NO_POSITION)
                        // nor the footer.
                        if (currentPosition != position) {
                            if (position != -1 && position < postdata.size()) {
                                IxnedexPostDetailNormalAdapter.showImageinfo = true;
                                List<PostBean.ModelBean.MediaUrlBean> mediaUrl = postdata.get(position).getMediaUrl();
                                imageurl = mediaUrl.get(0).getImg();
                                // Rebinds all pages so the new current page is drawn with the flag
                                // and image state just set, and its video starts.
                                adapter.playPosition = position;
                                adapter.notifyDataSetChanged();
                                //添加足迹
                                if (SpUtilSup.getUid() != null && !SpUtilSup.getUid().equals("")) {
                                    addFootprint(postdata.get(position));
                                }
                            }
                        }
                        // Runs on every idle state, even when the page did not change, and the
                        // stored position may be -1 when no view is snapped.
                        JzvdStd.goOnPlayOnPause();
                        currentPosition = position;
                        break;
                    }
                    //       用户拖动时释放所有视频
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        Log.e("tracer0702", "SCROLL_STATE_DRAGGING");
                        // Every player is released as soon as a drag starts, and again while a
                        // fling settles, so only the page chosen at idle plays.
                        JzvdStd.releaseAllVideos();
                        break;
                    //惯性滑动时释放所有视频
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Log.e("tracer0702", "SCROLL_STATE_SETTLING");
                        JzvdStd.releaseAllVideos();
                        break;
                }
            }
        });


        allClick(adapter);
    }

    /**
     * Registers one adapter callback for each action; each callback receives an adapter position
     * that indexes postdata.
     */
    private void allClick(IxnedexPostDetailNormalAdapter adapter) {
        clickBack(adapter);
        clickComment(adapter);
        clickShare(adapter);
        clickLike(adapter);
        clickUnlike(adapter);
        clickCollect(adapter);
        clickUncollect(adapter);
        clickFollow(adapter);
        clickUnfollow(adapter);
        clickPrivteLetter(adapter);
        clickOtherInfo(adapter);
    }

    /**
     * Sends the author's userId in a bundle to ActivityHelper.changeOtherPageNeedLogin, with
     * ScanOtherPeopleInfoActivity as the target.
     */
    private void clickOtherInfo(IxnedexPostDetailNormalAdapter adapter) {
        adapter.setOnScanOtherInfoClick(new IxnedexPostDetailNormalAdapter.OnScanOtherInfoClick() {
            @Override
            public void scanotherInfo(View v, int position, CommonViewHolder viewHolder) {
                String userId = postdata.get(position).getUserId();
                Bundle bundle = new Bundle();
                bundle.putString("userId", userId);
                ActivityHelper.changeOtherPageNeedLogin(PostCollectDetailActivity.this, ScanOtherPeopleInfoActivity.class, bundle);
            }
        });
    }

    /**
     * Sets the adapter's static showImageinfo flag back to true before closing, as onPause and the
     * page-change branch also do.
     */
    private void clickBack(IxnedexPostDetailNormalAdapter adapter) {
        adapter.setOnBackLayoutFinish(new IxnedexPostDetailNormalAdapter.onBackLayoutFinish() {
            @Override
            public void backLayoutFinish(View view, int position) {
                IxnedexPostDetailNormalAdapter.showImageinfo = true;
                finish();
            }
        });
    }

    /**
     * Without a login the tap goes to changeOtherPageNeedLogin, naming this activity and a null
     * bundle. Otherwise the card id and the item's two count views are stored before the sheet
     * opens, because the sheet requests its first page at once and getlisthandler writes the count
     * into those views.
     */
    private void clickComment(IxnedexPostDetailNormalAdapter adapter) {
        adapter.setOnCommentPostByCardId(new IxnedexPostDetailNormalAdapter.onCommentPostByCardId() {
            @Override
            public void commentByCardId(View view, int position, CommonViewHolder viewHolder) {
                if (!SpUtilSup.isLogin()) {
                    ActivityHelper.changeOtherPageNeedLogin(PostCollectDetailActivity.this, PostCollectDetailActivity.class, null);
                    return;
                }
                PostBean.ModelBean modelBean = postdata.get(position);
                commentcardid = modelBean.getId();
                commentNum = (TextView) viewHolder.getView(R.id.comment_tv_number);
                commentNumvideo = (TextView) viewHolder.getView(R.id.comment_tv_number_video);
                showCommentDailog();
            }
        });
    }

    /**
     * Image posts (type 1) send imageurl, the field last set by a page change or the broadcast
     * receiver; video posts (type 2) send the bean's thumbnail; any other type sends no image URL.
     */
    private void clickShare(IxnedexPostDetailNormalAdapter adapter) {
        adapter.setOnSharePostByCardId(new IxnedexPostDetailNormalAdapter.onSharePostByCardId() {
            @Override
            public void sharePostBycardId(View view, int position, CommonViewHolder viewHolder) {
                PostBean.ModelBean modelBean = postdata.get(position);
                Intent intent = new Intent(PostCollectDetailActivity.this, PostShareAndSaveActivity.class);
                intent.putExtra("modelBean", modelBean);
                intent.putExtra("downloadtype", "detail");
                if (modelBean.getType() == 1) {
                    intent.putExtra("imageurl", imageurl);
                } else if (modelBean.getType() == 2) {
                    String thumbnailUrl = modelBean.getThumbnailUrl();
                    intent.putExtra("imageurl", thumbnailUrl);
                }
                PostCollectDetailActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Needs a login; the tapped item's six like views and its position are stored before
     * favouriteCard sends status 1.
     */
    private void clickLike(IxnedexPostDetailNormalAdapter adapter) {
        adapter.setOnFavouritePostByCardId(new IxnedexPostDetailNormalAdapter.onFavouritePostByCardId() {
            @Override
            public void favouritePostByCardId(View view, int position, CommonViewHolder viewHolder) {
                if (!SpUtilSup.isLogin()) {
                    ActivityHelper.changeOtherPageNeedLogin(PostCollectDetailActivity.this, PostCollectDetailActivity.class, null);
                    return;
                }
                PostBean.ModelBean modelBean = postdata.get(position);
                String id = modelBean.getId();
                String userId = modelBean.getUserId();
                // The fields are overwritten on every tap, and favHandler updates whichever item
                // was tapped last, and its bean at favPosition.
                favouriteblue = (ImageView) viewHolder.getView(R.id.favourite_imageview_blue);
                favouritewhite = (ImageView) viewHolder.getView(R.id.favourite_imageview);
                favouriteNum = (TextView) viewHolder.getView(R.id.favourite_number);
                favouritebluevideo = (ImageView) viewHolder.getView(R.id.favourite_imageview_blue_video);
                favouritewhitevideo = (ImageView) viewHolder.getView(R.id.favourite_imageview_video);
                favouriteNumvideo = (TextView) viewHolder.getView(R.id.favourite_number_video);
                favPosition = position;
                // Both like and unlike call the same endpoint; the status value and the handler
                // that takes the reply are the only differences.
                favouriteCard(id, userId);
            }
        });
    }

    /**
     * Stores the same six views and favPosition as a like, so unfavHandler can reverse what
     * favHandler did.
     */
    private void clickUnlike(IxnedexPostDetailNormalAdapter adapter) {
        adapter.setOnUnFavouritePostByCardId(new IxnedexPostDetailNormalAdapter.onUnFavouritePostByCardId() {
            @Override
            public void unFavouritePostByCardId(View view, int position, CommonViewHolder viewHolder) {
                if (!SpUtilSup.isLogin()) {
                    ActivityHelper.changeOtherPageNeedLogin(PostCollectDetailActivity.this, PostCollectDetailActivity.class, null);
                    return;
                }
                PostBean.ModelBean modelBean = postdata.get(position);
                String id = modelBean.getId();
                String userId = modelBean.getUserId();
                favouriteblue = (ImageView) viewHolder.getView(R.id.favourite_imageview_blue);
                favouritewhite = (ImageView) viewHolder.getView(R.id.favourite_imageview);
                favouriteNum = (TextView) viewHolder.getView(R.id.favourite_number);
                favouritebluevideo = (ImageView) viewHolder.getView(R.id.favourite_imageview_blue_video);
                favouritewhitevideo = (ImageView) viewHolder.getView(R.id.favourite_imageview_video);
                favouriteNumvideo = (TextView) viewHolder.getView(R.id.favourite_number_video);
                favPosition = position;
                unfavouriteCard(id, userId);
            }
        });
    }

    /**
     * The bean edit after a collect uses the position captured by changeCollect's callback, not a
     * field, so overlapping taps on different posts each update their own bean.
     */
    private void clickCollect(IxnedexPostDetailNormalAdapter adapter) {
        adapter.setOnCollectPostByCardId(new IxnedexPostDetailNormalAdapter.onCollectPostByCardId() {
            @Override
            public void collectByCardId(View view, int position, CommonViewHolder viewHolder) {
                if (SpUtilSup.isLogin()) {
                    PostBean.ModelBean modelBean = postdata.get(position);
                    String userId = modelBean.getUserId();
                    collectblue = (ImageView) viewHolder.getView(R.id.collect_imageview_blue);
                    collectwhite = (ImageView) viewHolder.getView(R.id.collect_imageview);
                    collectNum = (TextView) viewHolder.getView(R.id.collect_tv_number);
                    collectbluevideo = (ImageView) viewHolder.getView(R.id.collect_imageview_blue_video);
                    collectwhitevideo = (ImageView) viewHolder.getView(R.id.collect_imageview_video);
                    collectNumvideo = (TextView) viewHolder.getView(R.id.collect_tv_number_video);
                    String id = modelBean.getId();
                    // Status 1 asks the server to collect the post; notifyChangeCollect then adds
                    // one to the bean's count.
                    changeCollect(id, 1, position);
                } else {
                    ActivityHelper.changeOtherPageNeedLogin(PostCollectDetailActivity.this, PostCollectDetailActivity.class, null);
                }
            }
        });
    }

    private void clickUncollect(IxnedexPostDetailNormalAdapter adapter) {
        adapter.setOnUnCollectPostByCardId(new IxnedexPostDetailNormalAdapter.onUnCollectPostByCardId() {
            @Override
            public void unCollectPostByCardId(View view, int position, CommonViewHolder viewHolder) {
                if (SpUtilSup.isLogin()) {
                    PostBean.ModelBean modelBean = postdata.get(position);
                    String userId = modelBean.getUserId();
                    collectblue = (ImageView) viewHolder.getView(R.id.collect_imageview_blue);
                    collectwhite = (ImageView) viewHolder.getView(R.id.collect_imageview);
                    collectNum = (TextView) viewHolder.getView(R.id.collect_tv_number);
                    collectbluevideo = (ImageView) viewHolder.getView(R.id.collect_imageview_blue_video);
                    collectwhitevideo = (ImageView) viewHolder.getView(R.id.collect_imageview_video);
                    collectNumvideo = (TextView) viewHolder.getView(R.id.collect_tv_number_video);
                    String id = modelBean.getId();
                    // Status 0 removes the collect; notifyChangeCollect then subtracts one from
                    // the bean's count.
                    changeCollect(id, 0, position);
                } else {
                    ActivityHelper.changeOtherPageNeedLogin(PostCollectDetailActivity.this, PostCollectDetailActivity.class, null);
                }
            }
        });
    }

    /**
     * The author's id goes into the shared followuserId field, which followhandler reads to flag
     * every post by that author.
     */
    private void clickFollow(IxnedexPostDetailNormalAdapter adapter) {
        adapter.setOnFollowUserByuserId(new IxnedexPostDetailNormalAdapter.onFollowUserByuserId() {
            @Override
            public void followUserByUserById(View view, int position, CommonViewHolder viewHolder) {
                if (!SpUtilSup.isLogin()) {

                    ActivityHelper.changeOtherPageNeedLogin(PostCollectDetailActivity.this, PostCollectDetailActivity.class, null);
                    return;
                }
                PostBean.ModelBean modelBean = postdata.get(position);
                followuserId = modelBean.getUserId();
                follow_tv = (TextView) viewHolder.getView(R.id.follow_tv);
                unfollow_tv = (TextView) viewHolder.getView(R.id.un_follow_tv);
                follow_tv_video = (TextView) viewHolder.getView(R.id.follow_tv_video);
                unfollow_tv_video = (TextView) viewHolder.getView(R.id.un_follow_tv_video);
                // The four follow views of the tapped item are stored first, because followhandler
                // toggles exactly these views when the reply arrives.
                followUser(followuserId);
            }
        });
    }

    private void clickUnfollow(IxnedexPostDetailNormalAdapter adapter) {
        adapter.setOnUnFollowUserByuserId(new IxnedexPostDetailNormalAdapter.onUnFollowUserByuserId() {
            @Override
            public void unFollowUserByUserId(View view, int position, CommonViewHolder viewHolder) {
                if (!SpUtilSup.isLogin()) {
                    ActivityHelper.changeOtherPageNeedLogin(PostCollectDetailActivity.this, PostCollectDetailActivity.class, null);
                    return;
                }
                PostBean.ModelBean modelBean = postdata.get(position);
                followuserId = modelBean.getUserId();
                follow_tv = (TextView) viewHolder.getView(R.id.follow_tv);
                unfollow_tv = (TextView) viewHolder.getView(R.id.un_follow_tv);
                follow_tv_video = (TextView) viewHolder.getView(R.id.follow_tv_video);
                unfollow_tv_video = (TextView) viewHolder.getView(R.id.un_follow_tv_video);
                // unfollowhandler reads followuserId and the four views stored above, so the last
                // tap decides which item and author are updated.
                unfollowUser(followuserId);
            }
        });
    }

    private void clickPrivteLetter(IxnedexPostDetailNormalAdapter adapter) {
        adapter.setOnPrivateLetterClick(new IxnedexPostDetailNormalAdapter.onPrivateLetterClick() {
            @Override
            public void privateletter(View view, int position) {
                // Login is judged here by a non-null, non-empty uid, as in onCreate, rather than
                // by SpUtilSup.isLogin.
                if (SpUtilSup.getUid() != null && !SpUtilSup.getUid().equals("")) {
                    PostBean.ModelBean modelBean = postdata.get(position);
                } else {
                    ActivityHelper.changeOtherPageNeedLogin(PostCollectDetailActivity.this, PostCollectDetailActivity.class, null);
                }
            }
        });
    }

    /**
     * Created with the no-argument constructor while the activity's fields are set up, so replies
     * are handled on the main thread and views can be touched directly.
     */
    Handler favHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> stringObjectMap = (Map<String, Object>) msg.obj;
                msgInfo = (String) stringObjectMap.get("msgInfo");
                msgCode = (String) stringObjectMap.get("msgCode");
                // Code 200 broadcasts "UpdateComment" to this package, shows the liked icons in
                // both the image and video layouts, and adds one to each shown count; code
                // "700001" only switches the icons; any other code changes nothing.
                if (msgCode.equals("200")) {
                    Intent intent = new Intent();
                    intent.setAction("UpdateComment");
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                    favouriteblue.setVisibility(View.VISIBLE);
                    favouritewhite.setVisibility(View.GONE);
                    favouritebluevideo.setVisibility(View.VISIBLE);
                    favouritewhitevideo.setVisibility(View.GONE);
                    // Example: a shown count of "12" becomes "13". Text that is not a plain
                    // integer makes parseInt throw NumberFormatException.
                    int i = Integer.parseInt(favouriteNum.getText().toString()) + 1;
                    favouriteNum.setText(i + "");
                    int j = Integer.parseInt(favouriteNumvideo.getText().toString()) + 1;
                    favouriteNumvideo.setText(j + "");
                    // The bean of the tapped post keeps the like, so a rebind on a page change
                    // shows it too.
                    PostBean.ModelBean temp = postdata.get(favPosition);
                    temp.setPraiseNum(i);
                    temp.setPraiseYn(1);
                    FeedbackHelper.vibrate(PostCollectDetailActivity.this);
                } else if (msgCode.equals("700001")) {
                    favouriteblue.setVisibility(View.VISIBLE);
                    favouritewhite.setVisibility(View.GONE);
                    favouritebluevideo.setVisibility(View.VISIBLE);
                    favouritewhitevideo.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * The userId sent is the post author's id taken from the bean, not the signed-in user's id.
     */
    private void favouriteCard(String id, String userId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cardId", id);
        params.put("userId", userId);
        params.put("status", 1);
        Log.e("print", "==" + params.toString());
        HttpConnectionManager.getManager().favouriteCardById(params, favHandler);
    }

    private void unfavouriteCard(String id, String userId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cardId", id);
        params.put("userId", userId);
        params.put("status", 0);
        Log.e("print", "==" + params.toString());
        HttpConnectionManager.getManager().favouriteCardById(params, unfavHandler);
    }

    /**
     * Only the success path of OnModelCallBack is handled here, and notifyChangeCollect runs with
     * the status and position captured from this call.
     */
    private void changeCollect(String id, int status, int position) {
        mCardRequest.changeCollect(id, status, new OnModelCallBack<Object>() {
            @Override
            public void onResponse(Object o) {
                notifyChangeCollect(status, position);
            }
        });
    }

    /**
     * Collect changes the bean and rebinds the item, where a like edits the views and the bean.
     * Example: collectNum 4 with status 1 becomes 5 with collectYn 1. Status 0 takes 4 to 3 with
     * collectYn 0.
     */
    private void notifyChangeCollect(int status, int position) {
        PostBean.ModelBean modelBean = postdata.get(position);
        CardItem cardItem = new CardItem();
        cardItem.setPosition(position);
        cardItem.setBean(modelBean);
        if (status == 1) {
            modelBean.setCollectNum(modelBean.getCollectNum() + 1);
            modelBean.setCollectYn(1);
            Toaster.show(R.string.collect_card);
        } else {
            modelBean.setCollectNum(modelBean.getCollectNum() - 1);
            modelBean.setCollectYn(0);
            Toaster.show(R.string.cancle_collect_card);
        }
        // Other subscribers receive the position and the edited bean object itself.
        EventManager.post(EventType.MY_COLLECT_COLLECT, cardItem);
        // Rebinds only this page, which redraws the collect icons and count from the bean just
        // edited.
        adapter.notifyItemChanged(position);

    }

    /**
     * Code 200 reverses a like: both layouts show the unliked icons and each count drops by one,
     * for example "13" to "12", and the bean at favPosition is updated; any other code shows
     * already_cancle_favourite.
     */
    Handler unfavHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> stringObjectMap = (Map<String, Object>) msg.obj;
                msgInfo = (String) stringObjectMap.get("msgInfo");
                msgCode = (String) stringObjectMap.get("msgCode");
                if (msgCode.equals("200")) {
                    Intent intent = new Intent();
                    intent.setAction("UpdateComment");
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                    favouriteblue.setVisibility(View.GONE);
                    favouritewhite.setVisibility(View.VISIBLE);
                    favouritebluevideo.setVisibility(View.GONE);
                    favouritewhitevideo.setVisibility(View.VISIBLE);
                    int i = Integer.parseInt(favouriteNum.getText().toString()) - 1;
                    favouriteNum.setText(i + "");
                    int j = Integer.parseInt(favouriteNumvideo.getText().toString()) - 1;
                    favouriteNumvideo.setText(j + "");
                    PostBean.ModelBean temp = postdata.get(favPosition);
                    temp.setPraiseNum(i);
                    temp.setPraiseYn(0);
                } else {
                    ToastUtil.showToast(PostCollectDetailActivity.this, R.string.already_cancle_favourite);
                }
            }
        }
    };

    /**
     * A non-success reply shows request_timeout. Code 200 flips the stored follow views and clears
     * the follow flag on every post in postdata by the same author. Other codes change nothing.
     */
    Handler unfollowhandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> stringObjectMap = (Map<String, Object>) msg.obj;
                String msgCode = (String) stringObjectMap.get("msgCode");
                if (msgCode.equals("200")) {
                    Intent intent = new Intent();
                    intent.setAction("UpdateComment");
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                    follow_tv.setVisibility(View.VISIBLE);
                    unfollow_tv.setVisibility(View.GONE);
                    follow_tv_video.setVisibility(View.VISIBLE);
                    unfollow_tv_video.setVisibility(View.GONE);
                    // Only the tapped item's views change now; other pages by that author show the
                    // new flag when they are next bound.
                    for (int i = 0; i < postdata.size(); i++) {
                        if (postdata.get(i).getUserId().equals(followuserId)) {
                            postdata.get(i).setUserFollowYn(0);
                        }
                    }
                    ToastUtil.showToast(PostCollectDetailActivity.this, R.string.cancle_follow);
                }
            } else {
                ToastUtil.showToast(PostCollectDetailActivity.this, R.string.request_timeout);
            }
        }
    };


    /**
     * Mirror of unfollowhandler: code 200 shows the unfollow views and sets userFollowYn to 1 on
     * every post by followuserId; a non-success reply shows request_timeout.
     */
    Handler followhandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> stringObjectMap = (Map<String, Object>) msg.obj;
                String msgCode = (String) stringObjectMap.get("msgCode");
                if (msgCode.equals("200")) {
                    Intent intent = new Intent();
                    intent.setAction("UpdateComment");
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                    follow_tv.setVisibility(View.GONE);
                    unfollow_tv.setVisibility(View.VISIBLE);
                    follow_tv_video.setVisibility(View.GONE);
                    unfollow_tv_video.setVisibility(View.VISIBLE);
                    for (int i = 0; i < postdata.size(); i++) {
                        if (postdata.get(i).getUserId().equals(followuserId)) {
                            postdata.get(i).setUserFollowYn(1);
                        }
                    }
                    ToastUtil.showToast(PostCollectDetailActivity.this, R.string.follow_user);
                }
            } else {
                ToastUtil.showToast(PostCollectDetailActivity.this, R.string.request_timeout);
            }
        }
    };

    /**
     * Handles a page of collected posts: page 1 replaces postdata, a later page is appended.
     */
    Handler loadhandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Cleared first, so a success, an error code or a failed connection all allow the next
            // request.
            isloading = false;
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> stringListMap = (Map<String, Object>) msg.obj;
                String msgCode = (String) stringListMap.get("msgCode");
                if (msgCode.equals("200")) {
                    List<PostBean.ModelBean> matchfollowpostlist = (List<PostBean.ModelBean>) stringListMap.get("postlist");
                    // On page 1 the spinner stops and the old posts are dropped before the new
                    // ones are added, so the list is replaced rather than appended to.
                    if (pageIndex == 1) {
                        swiperefreshlayout.setRefreshing(false);
                        postdata.clear();
                    }
                    if (matchfollowpostlist != null) {
                        temppostdata.clear();
                        temppostdata.addAll(matchfollowpostlist);
                    }
                    // A page shorter than the page size of 10, or no list at all, ends load-more.
                    // Example: a page of 7 posts sets hasMore to false, and a page of 10 keeps it
                    // true.
                    hasMore = matchfollowpostlist != null && matchfollowpostlist.size() >= 10;

                    if (matchfollowpostlist != null) {
                        postdata.addAll(matchfollowpostlist);
                    }
                    adapter.setList(postdata);

                    // The adapter's footer gets 10 while fewer than ten posts are held, otherwise
                    // the running totalcount.
                    if (postdata.size() < 10) {
                        adapter.refreshFooterView(10);
                    } else {
                        adapter.refreshFooterView(totalcount);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    swiperefreshlayout.setRefreshing(false);
                    // A failed later page undoes its increments so the next load-more asks for the
                    // same page again. Example: pageIndex 3 becomes 2, and totalcount 20 becomes
                    // 10 when the last received page held 10 posts. A failed page 1 leaves both
                    // unchanged.
                    if (pageIndex > 1) {
                        pageIndex--;
                        totalcount = totalcount - temppostdata.size();
                    }
                }
            } else {
                ToastUtil.showToast(PostCollectDetailActivity.this, R.string.request_timeout);
                swiperefreshlayout.setRefreshing(false);
                if (pageIndex > 1) {
                    pageIndex--;
                    totalcount = totalcount - temppostdata.size();
                }
            }
        }
    };

    /**
     * The server names the user to unfollow by the "unCollectUserId" key; followUser below uses
     * "collectUserId".
     */
    private void unfollowUser(String followuserId) {
        Map<String, Object> params = new HashMap<>();
        params.put("unCollectUserId", followuserId);

        HttpConnectionManager.getManager().UnFollowUser(params, unfollowhandler);
    }

    private void followUser(String followuserId) {
        Map<String, Object> params = new HashMap<>();
        params.put("collectUserId", followuserId);
        HttpConnectionManager.getManager().FollowUser(params, followhandler);
    }

    /**
     * The in-flight guard stops the spinner too, since a refresh may be what called this.
     */
    private void loadData() {
        if (isloading) {
            swiperefreshlayout.setRefreshing(false);
            return;
        }
        Map<String, Object> pamars = new HashMap<>();
        // The signed-in user's id is read from SPUtil under "userId", with "" as the default.
        pamars.put("userId", (String) SPUtil.get(PostCollectDetailActivity.this, "userId", ""));
        pamars.put("currentPage", pageIndex);
        // Page size 10 must match the thresholds in loadhandler, where a shorter page ends
        // load-more.
        pamars.put("pageSize", 10);
        Log.e("post", "" + pamars);
        // Set before the request is sent, so a second call before the reply returns at the guard
        // above.
        isloading = true;
        Log.e("tracer", "");
        HttpConnectionManager.getManager().getMyCollectPostList(pamars, loadhandler);
        adapter.setLoadingstatus(BaseAdapter.STATUS_LOADING);

    }

    /**
     * Id of the post whose comments the sheet shows; set in clickComment before the sheet opens
     * and sent by every list, add and praise request.
     */
    private String commentcardid;

    //点击评论时候弹出的底部对话框
    private void showCommentDailog() {
        passiveReviewUserId = "";   // a new sheet comments on the post until a comment is tapped
        parentReviewId = "";
        // A new dialog is built on each open, and et_comment_detail, tv_comment_num,
        // lv_comment_detail and commentAdapter are overwritten, so the comment handlers always
        // write to the newest sheet.
        commentbottomDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_post_comment, null);
        commentbottomDialog.setContentView(contentView);
        //取消
        LinearLayout cancle_comment_layout = (LinearLayout) contentView.findViewById(R.id.cancle_comment_layout);
        //发送
        LinearLayout send_comment_layout = (LinearLayout) contentView.findViewById(R.id.send_comment_layout);
        //编辑框
        et_comment_detail = (EditText) contentView.findViewById(R.id.comment_edit);
        // Each change records the whole text in wordNum; afterTextChanged compares its length with
        // mMaxNum and, when it is over, deletes the character before the cursor and shows
        // input_edittext_comment_number.
        et_comment_detail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                wordNum = s;//实时记录输入的内容
            }

            @Override
            public void afterTextChanged(Editable editable) {
                int len = editable.length();
                selectionStart = et_comment_detail.getSelectionStart();
                selectionEnd = et_comment_detail.getSelectionEnd();
                /**判断是否超过最大字数限制,如果超过就删除超过的字符*/
                if (wordNum.length() > mMaxNum) {
                    editable.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    et_comment_detail.setText(editable);
                    et_comment_detail.setSelection(tempSelection);
                    TextHelper.setSelectionInLast(et_comment_detail);
                    ToastUtil.showToast(PostCollectDetailActivity.this, R.string.input_edittext_comment_number);
                }
            }
        });
        tv_comment_num = (TextView) contentView.findViewById(R.id.tv_comment_num);
        have_no_comment = (TextView) contentView.findViewById(R.id.have_no_comment);
        lv_comment_detail = (PullToRefreshListView) contentView.findViewById(R.id.lv_comment_detail);
        getReviewListByCardId(true);
        // Pull-down clears the list and starts again from page 1; pull-up asks for
        // commentcurrentPage, the page after the last one received.
        lv_comment_detail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
                // 更新显示上次刷新的时间
                ILoadingLayout startLabels = refreshView.getLoadingLayoutProxy(true, false);
                startLabels.setLastUpdatedLabel(label);
                // 设置下拉刷新文本
                startLabels.setPullLabel(getResources().getString(R.string.down_refresh));
                // 设置正在加载文本
                startLabels.setRefreshingLabel(getResources().getString(R.string.loading));
                // 设置释放刷新文本
                startLabels.setReleaseLabel(getResources().getString(R.string.go_refresh));
                reviewList.clear();
                getReviewListByCardId(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载更多
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
                // 更新显示上次刷新的时间
                ILoadingLayout endLabels = refreshView.getLoadingLayoutProxy(false, true);
                endLabels.setLastUpdatedLabel(label);
                // 设置下拉刷新文本
                endLabels.setPullLabel(getResources().getString(R.string.down_refresh));
                // 设置正在加载文本
                endLabels.setRefreshingLabel(getResources().getString(R.string.loading));
                // 设置释放刷新文本
                endLabels.setReleaseLabel(getResources().getString(R.string.go_refresh));
                getReviewListByCardId(false);
            }
        });
        // The adapter reads the same reviewList object that getlisthandler appends to, so
        // notifyDataSetChanged is enough to show a new page.
        commentAdapter = new CommentDetailAdapter(this, reviewList);
        lv_comment_detail.setAdapter(commentAdapter);
        lv_comment_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the refresh header gives index -1, and reviewList.get throws; the catch
                // prints the trace and leaves the reply targets as they were.
                try {
                    // 列表带一个下拉刷新头部，位置需减一
                    int index = position - 1;
                    et_comment_detail.setFocusable(true);
                    et_comment_detail.setFocusableInTouchMode(true);
                    et_comment_detail.requestFocus();
                    et_comment_detail.setHint(getResources().getString(R.string.replyto) + reviewList.get(index).getReviewUserName());
                    /**自动弹出键盘 */
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(et_comment_detail, 0);
                    // These stay set until the next showCommentDailog, so later sends from the
                    // same sheet go as replies to this comment.
                    passiveReviewUserId = reviewList.get(index).getReviewUserId();
                    parentReviewId = reviewList.get(index).getId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        commentAdapter.changeReviewPraiseSetOnclick(new CommentDetailAdapter.ChangeReviewPraiseInterface() {
            @Override
            public void onclick(int position) {
                // The position here comes from the comment adapter and indexes reviewList
                // directly, with no header offset.
                curPosition = position;
                reviewId = reviewList.get(position).getId();
                isPraise = reviewList.get(position).getIsPraise();
                // Example: a comment with isPraise 0 sends status 1, and one with isPraise 1 sends
                // status 2.
                if (String.valueOf(isPraise).equals("0")) {
                    status = 1;
                } else if (String.valueOf(isPraise).equals("1")) {
                    status = 2;
                }
                changeReviewPraise();
            }
        });
        //取消监听
        cancle_comment_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentbottomDialog.dismiss();
            }
        });
        //发送评论
        send_comment_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (et_comment_detail.getText().toString().isEmpty()) {
                    ToastUtil.showToast(PostCollectDetailActivity.this, R.string.input_comment_content);
                } else {
                    addReview();
                }

            }
        });
        //获取窗口对象以及属性
        Window dialogWindow = commentbottomDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.BottomDialog_Animation);
        //获取屏幕尺寸
        Display mDisplay = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        //高度设置为屏幕的0.7
        lp.height = (int) (mDisplay.getHeight() * 0.7);
        //宽度设置为屏幕
        lp.width = (int) (mDisplay.getWidth() * 1.0);
        dialogWindow.setAttributes(lp);
        // Neither the back key nor a tap outside closes the sheet; only the cancel layout
        // dismisses it.
        commentbottomDialog.setCancelable(false);
        commentbottomDialog.setCanceledOnTouchOutside(false);
        commentbottomDialog.show();
    }

    /**
     * On code 200 the server's comment count goes into the sheet header and the tapped item's two
     * count views, "UpdateComment" is broadcast, and the page is appended. Any other code shows
     * request_timeout and leaves the list as it was. A failed connection is not handled here.
     */
    Handler getlisthandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> stringObjectMap = (Map<String, Object>) msg.obj;
                msgInfo = (String) stringObjectMap.get("msgInfo");
                msgCode = (String) stringObjectMap.get("msgCode");
                if (msgCode.equals("200")) {
                    cardReviewNum = (String) stringObjectMap.get("cardReviewNum");
                    List<GetReviewList.ModelBean.ReviewListBean> reviewList1 = (List<GetReviewList.ModelBean.ReviewListBean>) stringObjectMap.get("reviewList");
                    tv_comment_num.setText(cardReviewNum + getResources().getString(R.string.review_number));
                    commentNum.setText(cardReviewNum);
                    commentNumvideo.setText(cardReviewNum);
                    Intent intent = new Intent();
                    intent.setAction("UpdateComment");
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                    reviewList.addAll(reviewList1);
                    // The list is empty after the append only when a first page comes back with no
                    // comments, and then the empty notice replaces the list.
                    if (reviewList.size() <= 0) {
                        have_no_comment.setVisibility(View.VISIBLE);
                        lv_comment_detail.setVisibility(View.GONE);
                    } else {
                        have_no_comment.setVisibility(View.GONE);
                        lv_comment_detail.setVisibility(View.VISIBLE);
                    }
                    // Example: after page 1 arrives the counter becomes 2, so the next pull-up
                    // asks for page 2.
                    commentcurrentPage++;
                    commentAdapter.notifyDataSetChanged();
                    lv_comment_detail.onRefreshComplete();
                } else {
                    ToastUtil.showToast(PostCollectDetailActivity.this, R.string.request_timeout);
                }
            }
        }
    };

    /**
     * Passing true restarts from page 1 with an empty list; passing false appends the next page to
     * what is shown.
     */
    private void getReviewListByCardId(boolean isclear) {
        if (isclear) {
            commentcurrentPage = 1;
            reviewList.clear();
            // The shown list is told at once, so it lays out or scrolls no row that is gone. A new
            // sheet asks for its first page before its adapter is made.
            if (commentAdapter != null) {
                commentAdapter.notifyDataSetChanged();
            }
        }
        Map<String, Object> params = new HashMap<String, Object>();
        // Ten comments per page, asked for by the post id in commentcardid.
        params.put("pageSize", 10);
        params.put("currentPage", commentcurrentPage);
        params.put("cardId", commentcardid);
        HttpConnectionManager.getManager().getCardReviewListById(params, getlisthandler);
    }

    /**
     * On code 200 the keyboard is hidden, the input is cleared and the list is reloaded from page
     * 1, so the new comment and the server's new count both appear.
     */
    Handler reviewhandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> stringObjectMap = (Map<String, Object>) msg.obj;
                msgInfo = (String) stringObjectMap.get("msgInfo");
                msgCode = (String) stringObjectMap.get("msgCode");
                if (msgCode.equals("200")) {
                    ToastUtil.showToast(PostCollectDetailActivity.this, R.string.reviewSuccess);
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    et_comment_detail.setText(null);
                    getReviewListByCardId(true);
                } else {
                    ToastUtil.showToast(PostCollectDetailActivity.this, R.string.request_timeout);
                }
            }
        }
    };

    /**
     * With empty reply targets the comment goes on the post; after a row tap it goes as a reply to
     * that comment.
     */
    private void addReview() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("content", et_comment_detail.getText().toString());
        params.put("passiveReviewUserId", passiveReviewUserId);
        params.put("parentReviewId", parentReviewId);
        params.put("cardId", commentcardid);
        HttpConnectionManager.getManager().ReviewCardById(params, reviewhandler);
    }

    /**
     * A successful praise change reloads from page 1 instead of editing the row, so any comments
     * loaded past the first page are dropped.
     */
    Handler changereviewhandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> stringObjectMap = (Map<String, Object>) msg.obj;
                msgInfo = (String) stringObjectMap.get("msgInfo");
                msgCode = (String) stringObjectMap.get("msgCode");
                if (msgCode.equals("200")) {
                    getReviewListByCardId(true);
                } else {
                    ToastUtil.showToast(PostCollectDetailActivity.this, R.string.request_timeout);
                }
            }
        }
    };

    /**
     * Reads reviewId and status, both set by the praise tap just before this call.
     */
    private void changeReviewPraise() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("reviewId", reviewId);
        params.put("status", status);
        HttpConnectionManager.getManager().changeReviewPraise(params, changereviewhandler);
    }


    /**
     * Only a successful connection is unpacked, and the result code is not acted on.
     */
    Handler addfoothandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> stringObjectMap = (Map<String, Object>) msg.obj;
                String msgCode = (String) stringObjectMap.get("msgCode");
                // 足迹结果不做处理
                msgCode.equals("200");
            }
        }
    };

    /**
     * Sends the signed-in user's id from SPUtil and the post id; every caller checks for a
     * non-empty uid first.
     */
    private void addFootprint(PostBean.ModelBean modelBean) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", (String) SPUtil.get(PostCollectDetailActivity.this, "userId", ""));
        params.put("cardId", modelBean.getId());
        HttpConnectionManager.getManager().addFootprint(params, addfoothandler);
    }

    @Override
    public void onBackPressed() {
        // When JzvdStd.backPress() returns true the press is used up by the player and the screen
        // stays open.
        if (JzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is static on the adapter class, so it is set back here while the screen is
        // left.
        IxnedexPostDetailNormalAdapter.showImageinfo = true;
        Log.e("tracer", "onPause---releaseAllVideos");
        JzvdStd.goOnPlayOnPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate; the players are then released as the
        // screen is destroyed.
        unregisterReceiver(receiver);
        JzvdStd.releaseAllVideos();
    }

}
