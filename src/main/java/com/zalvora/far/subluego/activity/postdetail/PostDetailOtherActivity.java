/*
 * Shows one author's posts as a vertical pager, one post per screen, starting from the list and
 * index passed in the Intent, and lets the viewer like, collect, follow, share and comment on
 * them. Each action callback first stores the tapped row's views and index in fields, then sends a
 * request through HttpConnectionManager with one of the Handler fields. That handler updates those
 * stored views and the matching beans in postdata, then broadcasts "UpdateComment" inside the app.
 * Paging shares pageIndex, totalcount, temppostdata, hasMore and isloading between the pull-down
 * refresh, the load-more scroll listener, loadData and loadhandler. Comments live in a bottom
 * dialog with its own page counter, list and handlers. When the pager settles on a new post it
 * updates imageurl and the adapter's playPosition, and records a footprint if a uid is stored.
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

import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.utils.SPUtils.SPUtil;
import com.zalvora.far.subluego.utils.SPUtils.SpUtilSup;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.zalvora.far.subluego.widget.onLoadMoreListener;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jiaozivideoplayer.JzvdStd;
import com.evvotec.ActivityHelper;
import com.evvotec.FeedbackHelper;
import com.evvotec.StringTools.TextHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostDetailOtherActivity extends BaseActivity {
    /**
     * Comment count string from the last successful comment page. It is written into the sheet
     * title and into both counters of the row whose comment button was tapped.
     */
    String cardReviewNum;
    /**
     * The counter views are taken from whichever row was tapped last, in the click callbacks. The
     * response handlers read them later, so each new tap redirects where the next reply is
     * written.
     */
    private TextView have_no_comment, commentNum, collectNum, favouriteNum, commentNumvideo, collectNumvideo, favouriteNumvideo;
    private PullToRefreshListView lv_comment_detail;
    private TextView tv_comment_num;
    EditText et_comment_detail;
    /**
     * Latest text seen by onTextChanged. afterTextChanged checks its length against mMaxNum.
     */
    private CharSequence wordNum;
    private int selectionStart;
    private int selectionEnd;//光标结束位置
    /**
     * Each action keeps an image-layout and a video-layout copy of its icon pair. Handlers toggle
     * both copies, so the row looks right whichever layout is showing.
     */
    private ImageView favouriteblue, favouritewhite, collectblue, collectwhite, favouritebluevideo, favouritewhitevideo, collectbluevideo, collectwhitevideo;
    private BaseApplication baseApplication;
    private IxnedexPostDetailNormalAdapter adapter;
    /**
     * This default list is replaced in onCreate by the list serialized into the Intent. The
     * adapter is built on that replacement, and later pages are appended to it.
     */
    private List<PostBean.ModelBean> postdata = new ArrayList<PostBean.ModelBean>();
    /**
     * A new dialog is built every time the comment button is tapped. The field holds the latest
     * one, so the cancel button dismisses that one.
     */
    Dialog commentbottomDialog;
    private RecyclerView recyclerview;
    private SwipeRefreshLayout swiperefreshlayout;
    /**
     * Page number of the last requested page. It starts from the Intent's "pageIndex" (default 1),
     * so load-more continues past the pages the caller had already loaded.
     */
    private int pageIndex;
    /**
     * Index in postdata of the post to open on. It is used for the first scroll, the first
     * playPosition and the first footprint.
     */
    private int position;
    MyReceiver receiver;
    private LinearLayoutManager manager;
    private PagerSnapHelper snapHelper;
    /**
     * msgCode and msgInfo are shared by several handlers and are overwritten by each reply. No
     * handler relies on a value left by another one.
     */
    private String msgCode;
    private String msgInfo;
    /**
     * Id of the post whose comments the sheet shows. It is set before showCommentDailog and sent
     * by getReviewListByCardId and addReview.
     */
    private String commentcardid;
    TextView follow_tv, unfollow_tv, follow_tv_video, unfollow_tv_video;
    /**
     * Author id of the post whose follow button was tapped last. The follow handlers mark every
     * post in postdata by this author, not only the tapped row.
     */
    String followuserId;
    /**
     * Next comment page to fetch. getlisthandler advances it only after a successful page, so a
     * failed pull-up asks for the same page again.
     */
    private int commentcurrentPage = 1;
    CommentDetailAdapter commentAdapter;
    /**
     * Backs commentAdapter directly. Handlers clear and append to this same list object and then
     * notify the adapter.
     */
    private List<GetReviewList.ModelBean.ReviewListBean> reviewList = new ArrayList<>();
    /**
     * Both ids stay empty for a comment on the post itself. Tapping a comment row fills them, so
     * later sends become replies to that comment.
     */
    String passiveReviewUserId = "";
    String parentReviewId = "";
    private String reviewId;
    private int isPraise;
    /**
     * Praise request value: 1 when the tapped comment is not praised (isPraise 0), 2 when it is
     * (isPraise 1). Any other isPraise keeps the previous value.
     */
    int status = 1;
    int curPosition = 0;
    /**
     * True from loadData until loadhandler receives any reply. While it is set, both refresh and
     * load-more do nothing.
     */
    private boolean isloading;
    private int num = 0;
    /**
     * Maximum comment length enforced by the text watcher.
     */
    public int mMaxNum = 100;
    /**
     * Running count of items from pages before the one being requested. For example, opening with
     * 10 posts and an empty temppostdata, the first load-more adds 0. After a 10-item page
     * arrives, the next load-more raises it to 10.
     */
    private int totalcount = 0;
    /**
     * Holds only the most recent successful page. Both load-more's increment of totalcount and the
     * failure rollback use its size, so they cancel out exactly.
     */
    private List<PostBean.ModelBean> temppostdata = new ArrayList<>();
    /**
     * Adapter position of the post the pager last settled on. It is compared with each new idle
     * position to detect a page change.
     */
    private int currentPosition = 0;
    /**
     * Starts true, so the first scroll to the end always tries to load. After that it depends on
     * the size of the last page received.
     */
    private boolean hasMore = true;
    /**
     * First image URL of the current post, or the latest value from the "refresh_image_url"
     * broadcast. Share sends it for image posts.
     */
    private String imageurl;
    int type;
    /**
     * Author of the starting post. Every page load asks for this user's posts.
     */
    private String otheruserid;
    /**
     * Value of the Intent's "postType" extra, sent as the "type" filter of every page request.
     */
    private String posttype = "";
    /**
     * Index in postdata of the post last liked or unliked. The like handlers write the new praise
     * state into that bean.
     */
    private int favPosition = 0;

    /**
     * Updates the views captured by the last clickLike. On "200" both the image counter and the
     * video counter go up by one, parsed from their current text, and that post's bean follows.
     * Text that is not a plain integer makes parseInt throw. "700001" only switches the icons to
     * liked and leaves the counts alone.
     * Other codes, and any msg.what other than 10001, change nothing.
     */
    Handler favHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HttpEventHandler.NET_CONNECTION_SUCCESS:
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    msgInfo = map.get("msgInfo");
                    msgCode = map.get("msgCode");
                    // msgCode.equals throws if the reply map carries no "msgCode".
                    if (msgCode.equals("200")) {
                        /**
                         * 发送广播通知列表页的点赞数要更新
                         */
                        Intent intent = new Intent();
                        intent.setAction("UpdateComment");
                        // Setting the package keeps the broadcast inside this app, so only the
                        // app's own receivers get it.
                        intent.setPackage(getPackageName());
                        sendBroadcast(intent);
                        favouriteblue.setVisibility(View.VISIBLE);
                        favouritewhite.setVisibility(View.GONE);
                        favouritebluevideo.setVisibility(View.VISIBLE);
                        favouritewhitevideo.setVisibility(View.GONE);
                        // The two counters are parsed separately, so each one moves by one from
                        // its own current text.
                        int favouriteNum2 = Integer.parseInt(favouriteNum.getText().toString()) + 1;
                        favouriteNum.setText(favouriteNum2 + "");

                        int favouriteNum1 = Integer.parseInt(favouriteNumvideo.getText().toString()) + 1;
                        favouriteNumvideo.setText(favouriteNum1 + "");
                        // The bean of the tapped post keeps the like, so a rebind on a page
                        // change shows it too.
                        PostBean.ModelBean modelBean = postdata.get(favPosition);
                        modelBean.setPraiseNum(favouriteNum2);
                        modelBean.setPraiseYn(1);
                        // Only a new like vibrates. The already-liked code and unlike replies do
                        // not.
                        FeedbackHelper.vibrate(PostDetailOtherActivity.this);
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
     * Mirrors favHandler for unlikes. On "200", both counters drop by one, for example "5" becomes
     * "4". The bean gets the image counter's value and praise flag 0. Any other code shows the
     * already-cancelled toast, and other msg.what values do nothing.
     */
    Handler unfavHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HttpEventHandler.NET_CONNECTION_SUCCESS:
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    msgInfo = map.get("msgInfo");
                    msgCode = map.get("msgCode");
                    if (msgCode.equals("200")) {
                        /**
                         * 发送广播通知列表页的点赞数要更新
                         */
                        Intent intent = new Intent();
                        intent.setAction("UpdateComment");
                        intent.setPackage(getPackageName());
                        sendBroadcast(intent);
                        favouriteblue.setVisibility(View.GONE);
                        favouritewhite.setVisibility(View.VISIBLE);
                        favouritebluevideo.setVisibility(View.GONE);
                        favouritewhitevideo.setVisibility(View.VISIBLE);
                        int favouriteNum2 = Integer.parseInt(favouriteNum.getText().toString()) - 1;
                        favouriteNum.setText(favouriteNum2 + "");

                        int favouriteNum1 = Integer.parseInt(favouriteNumvideo.getText().toString()) - 1;
                        favouriteNumvideo.setText(favouriteNum1 + "");
                        // Uses favPosition from the last like or unlike tap, so the bean matches
                        // the row whose views were just changed.
                        PostBean.ModelBean modelBean = postdata.get(favPosition);
                        modelBean.setPraiseNum(favouriteNum2);
                        modelBean.setPraiseYn(0);
                    } else {
                        ToastUtil.showToast(PostDetailOtherActivity.this, R.string.already_cancle_favourite);
                    }
            }
        }
    };
    /**
     * Handles the unfollow reply. A local msgCode shadows the field, so the shared field keeps its
     * previous value. Codes other than "200" change nothing, and any msg.what other than success
     * shows the timeout toast.
     */
    Handler unfollowhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HttpEventHandler.NET_CONNECTION_SUCCESS:
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    String msgCode = map.get("msgCode");
                    if (msgCode.equals("200")) {
                        /**
                         * 发送广播通知列表页要更新
                         */
                        Intent intent = new Intent();
                        intent.setAction("UpdateComment");
                        intent.setPackage(getPackageName());
                        sendBroadcast(intent);
                        follow_tv.setVisibility(View.VISIBLE);
                        unfollow_tv.setVisibility(View.GONE);
                        follow_tv_video.setVisibility(View.VISIBLE);
                        unfollow_tv_video.setVisibility(View.GONE);
                        // Every post in postdata by the same author is marked not followed. A
                        // later rebind of another of that author's posts then shows the same
                        // state, while only the tapped row's views change right now.
                        for (int i = 0; i < postdata.size(); i++) {
                            if (postdata.get(i).getUserId().equals(followuserId)){
                                postdata.get(i).setUserFollowYn(0);
                            }
                        }
                        ToastUtil.showToast(PostDetailOtherActivity.this, R.string.cancle_follow);
                    }
                    break;
                default:
                    ToastUtil.showToast(PostDetailOtherActivity.this, R.string.request_timeout);
                    break;
            }
        }
    };
    /**
     * On "200", both collect counters go up by one and the collected toast shows. "700005" only
     * switches the icons to collected. Other codes and other msg.what values change nothing, and
     * postdata is left as it is.
     */
    Handler collcetHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HttpEventHandler.NET_CONNECTION_SUCCESS:
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    msgInfo = map.get("msgInfo");
                    msgCode = map.get("msgCode");
                    if (msgCode.equals("200")) {
                        /**
                         * 发送广播通知列表页要更新
                         */
                        Intent intent = new Intent();
                        intent.setAction("UpdateComment");
                        intent.setPackage(getPackageName());
                        sendBroadcast(intent);
                        collectwhite.setVisibility(View.GONE);
                        collectblue.setVisibility(View.VISIBLE);
                        collectwhitevideo.setVisibility(View.GONE);
                        collectbluevideo.setVisibility(View.VISIBLE);
                        // Both counters are parsed from their current text, so text that is not a
                        // plain integer makes parseInt throw.
                        int collectNum2 = Integer.parseInt(collectNum.getText().toString()) + 1;
                        collectNum.setText(collectNum2 + "");

                        int collectNum1 = Integer.parseInt(collectNumvideo.getText().toString()) + 1;
                        collectNumvideo.setText(collectNum1 + "");
                        ToastUtil.showToast(PostDetailOtherActivity.this, R.string.collect_card);
                    } else if (msgCode.equals("700005")) {
                        collectwhite.setVisibility(View.GONE);
                        collectblue.setVisibility(View.VISIBLE);
                        collectwhitevideo.setVisibility(View.GONE);
                        collectbluevideo.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * On "200", both collect counters drop by one and the icons switch back. Any other code shows
     * the already-cancelled toast, and other msg.what values are ignored.
     */
    Handler uncollcetHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HttpEventHandler.NET_CONNECTION_SUCCESS:
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    msgInfo = map.get("msgInfo");
                    msgCode = map.get("msgCode");
                    if (msgCode.equals("200")) {
                        /**
                         * 发送广播通知列表页要更新
                         */
                        Intent intent = new Intent();
                        intent.setAction("UpdateComment");
                        intent.setPackage(getPackageName());
                        sendBroadcast(intent);
                        collectwhite.setVisibility(View.VISIBLE);
                        collectblue.setVisibility(View.GONE);
                        collectwhitevideo.setVisibility(View.VISIBLE);
                        collectbluevideo.setVisibility(View.GONE);
                        int collectNum2 = Integer.parseInt(collectNum.getText().toString()) - 1;
                        collectNum.setText(collectNum2 + "");

                        int collectNum1 = Integer.parseInt(collectNumvideo.getText().toString()) - 1;
                        collectNumvideo.setText(collectNum1 + "");
                        ToastUtil.showToast(PostDetailOtherActivity.this, R.string.cancle_collect_card);
                    } else {
                        ToastUtil.showToast(PostDetailOtherActivity.this, R.string.already_cancle_collect);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Mirror of unfollowhandler. On "200" it shows the unfollow button in both layouts, marks
     * every post by followuserId as followed (flag 1) and toasts. Any other msg.what shows the
     * timeout toast.
     */
    Handler followhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HttpEventHandler.NET_CONNECTION_SUCCESS:
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    String msgCode = map.get("msgCode");
                    if (msgCode.equals("200")) {
                        /**
                         * 发送广播通知列表页要更新
                         */
                        Intent intent = new Intent();
                        intent.setAction("UpdateComment");
                        intent.setPackage(getPackageName());
                        sendBroadcast(intent);
                        follow_tv.setVisibility(View.GONE);
                        unfollow_tv.setVisibility(View.VISIBLE);
                        follow_tv_video.setVisibility(View.GONE);
                        unfollow_tv_video.setVisibility(View.VISIBLE);
                        for (int i = 0; i < postdata.size(); i++) {
                            if (postdata.get(i).getUserId().equals(followuserId)){
                                postdata.get(i).setUserFollowYn(1);
                            }
                        }
                        ToastUtil.showToast(PostDetailOtherActivity.this, R.string.follow_user);
                    }
                    break;
                default:
                    ToastUtil.showToast(PostDetailOtherActivity.this, R.string.request_timeout);
                    break;
            }
        }
    };

    /**
     * Clears isloading before looking at msg.what, so a failed or timed-out request never blocks
     * later loads. Page 1 replaces postdata, a later page is appended. temppostdata keeps only
     * the latest page so the scroll listener can size the next request.
     */
    Handler loadhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            isloading = false;
            switch (msg.what) {
                case HttpEventHandler.NET_CONNECTION_SUCCESS:
                    Map<String, Object> map = (Map<String, Object>) msg.obj;
                    String code = (String) map.get("msgCode");
                    if (code.equals("200")) {
                        List<PostBean.ModelBean> postlist = (List<PostBean.ModelBean>) map.get("postlist");

                        // The list is cleared only once page 1 has come back with "200", so a
                        // failed pull-down leaves the posts already shown.
                        if (pageIndex == 1) {
                            swiperefreshlayout.setRefreshing(false);
                            postdata.clear();
                        }
                        if (postlist != null) {
                            temppostdata.clear();
                            temppostdata.addAll(postlist);
                        }
                        // For example, a page of 10 keeps load-more on, a page of 7 turns it off,
                        // and a null list turns it off too.
                        hasMore = postlist != null && postlist.size() >= 10;

                        if (postlist != null) {
                            postdata.addAll(postlist);
                        }
                        adapter.setList(postdata);

                        // The footer gets 10 while fewer than 10 posts are loaded, and the running
                        // totalcount after that.
                        if (postdata.size() < 10) {
                            adapter.refreshFooterView(10);
                        } else {
                            adapter.refreshFooterView(totalcount);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        swiperefreshlayout.setRefreshing(false);
                        // Rolling back pageIndex and totalcount makes the next load-more request
                        // the same page again. For example, after a failed page 3 with a 10-item
                        // temppostdata, pageIndex goes from 3 to 2 and totalcount from 20 to 10. A
                        // failed page 1 needs no rollback.
                        if (pageIndex > 1) {
                            pageIndex--;
                            totalcount = totalcount - temppostdata.size();
                        }
                    }
                    break;

                default:
                    ToastUtil.showToast(PostDetailOtherActivity.this, R.string.request_timeout);
                    swiperefreshlayout.setRefreshing(false);
                    if (pageIndex > 1) {
                        pageIndex--;
                        totalcount = totalcount - temppostdata.size();
                    }
                    break;
            }
        }
    };
    // 获取评论列表
    Handler getlisthandler = new Handler() {
        // Handles one page of comments. On "200" it updates the title and both row counters,
        // broadcasts so the list page can update, and appends the page to reviewList. Any other
        // code shows the timeout toast, and other msg.what values are ignored.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HttpEventHandler.NET_CONNECTION_SUCCESS:
                    Map<String, Object> map = (Map<String, Object>) msg.obj;
                    msgInfo = (String) map.get("msgInfo");
                    msgCode = (String) map.get("msgCode");
                    if (msgCode.equals("200")) {
                        cardReviewNum = (String) map.get("cardReviewNum");
                        List<GetReviewList.ModelBean.ReviewListBean> reviewLists = (List<GetReviewList.ModelBean.ReviewListBean>) map.get("reviewList");
                        tv_comment_num.setText(cardReviewNum + getResources().getString(R.string.review_number));
                        commentNum.setText(cardReviewNum);
                        commentNumvideo.setText(cardReviewNum);
                        /**
                         * 发送广播通知列表页的评论数要更新
                         */
                        Intent intent = new Intent();
                        intent.setAction("UpdateComment");
                        intent.setPackage(getPackageName());
                        sendBroadcast(intent);
                        // Pages are appended. A refresh empties reviewList beforehand in
                        // getReviewListByCardId, so this addAll then starts from page 1. A null
                        // "reviewList" in the reply makes addAll throw.
                        reviewList.addAll(reviewLists);
                        // An empty list after the append hides the list and shows the no-comment
                        // text.
                        if (reviewList.size() <= 0) {
                            have_no_comment.setVisibility(View.VISIBLE);
                            lv_comment_detail.setVisibility(View.GONE);
                        } else {
                            have_no_comment.setVisibility(View.GONE);
                            lv_comment_detail.setVisibility(View.VISIBLE);
                        }
                        // Advanced only here, so the next pull-up asks for the page after the one
                        // just shown.
                        commentcurrentPage++;
                        commentAdapter.notifyDataSetChanged();
                        lv_comment_detail.onRefreshComplete();
                    } else {
                        ToastUtil.showToast(PostDetailOtherActivity.this, R.string.request_timeout);
                    }
                    break;
            }
        }
    };

    // 回复接口
    Handler reviewhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HttpEventHandler.NET_CONNECTION_SUCCESS:
                    Map<String, Object> map = (Map<String, Object>) msg.obj;
                    msgInfo = (String) map.get("msgInfo");
                    msgCode = (String) map.get("msgCode");
                    if (msgCode.equals("200")) {
                        ToastUtil.showToast(PostDetailOtherActivity.this, R.string.reviewSuccess);
                        InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        m.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        et_comment_detail.setText(null);
                        getReviewListByCardId(true);
                    } else {
                        ToastUtil.showToast(PostDetailOtherActivity.this, R.string.request_timeout);
                    }
                    break;
            }
        }
    };
    // 点赞评论验证
    Handler changereviewhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HttpEventHandler.NET_CONNECTION_SUCCESS:
                    Map<String, Object> map = (Map<String, Object>) msg.obj;
                    msgInfo = (String) map.get("msgInfo");
                    msgCode = (String) map.get("msgCode");
                    if (msgCode.equals("200")) {
                        getReviewListByCardId(true);
                    } else {
                        ToastUtil.showToast(PostDetailOtherActivity.this, R.string.request_timeout);
                    }
                    break;
            }

        }
    };
    /**
     * Reads the footprint reply. A "200" changes nothing on screen, and other replies are ignored.
     */
    Handler addfoothandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HttpEventHandler.NET_CONNECTION_SUCCESS:
                    Map<String, String> map = (Map<String, String>) msg.obj;
                    String msgCode = map.get("msgCode");
                    if (msgCode.equals("200")) {

                    }
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.activity_post_info_detail);
        // All three extras are read before initView, which builds the adapter on postdata and
        // scrolls to position.
        posttype = getIntent().getStringExtra("postType");
        position = getIntent().getIntExtra("position", 0);
        pageIndex = getIntent().getIntExtra("pageIndex", 1);
        // The serialized list must be non-null and hold an entry at position with at least one
        // media item, or the get calls below throw.
        postdata = (List<PostBean.ModelBean>) getIntent().getSerializableExtra("postdata");
        otheruserid = postdata.get(position).getUserId();
        imageurl = postdata.get(position).getMediaUrl().get(0).getImg();
        // This instance is not used afterwards. The network check in initView calls
        // BaseApplication's static method.
        baseApplication = new BaseApplication();
        initView();
        registerBroadcast();
        // A footprint is sent only when a non-empty uid is stored. The scroll listener uses the
        // same check for later pages.
        if (SpUtilSup.getUid() != null && !SpUtilSup.getUid().equals("")) {
            addFootprint(postdata.get(position));
        }

    }

    /**
     * Listens only for "refresh_image_url". The receiver is unregistered in onDestroy.
     */
    private void registerBroadcast() {
        receiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_image_url");
        // From API 33 a runtime receiver must state whether it is exported. NOT_EXPORTED accepts
        // only broadcasts from this app.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
    }

    private void initView() {
        swiperefreshlayout = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
        recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
        // Change animations are turned off and given zero duration, so the notifyDataSetChanged on
        // each page change rebinds rows without a cross-fade.
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerview.getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        recyclerview.getItemAnimator().setChangeDuration(0);
        // The snap helper settles the vertical list on one post at a time. The idle handler below
        // asks it which child is showing.
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerview);
        manager = new LinearLayoutManager(PostDetailOtherActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(manager);
        swiperefreshlayout.setColorSchemeColors(Color.parseColor("#0073CE"));
        adapter = new IxnedexPostDetailNormalAdapter(PostDetailOtherActivity.this, postdata);
        // playPosition is set before the adapter is attached, so the first bind already knows
        // which post to play.
        adapter.playPosition = position;
        recyclerview.setAdapter(adapter);
        // Opens on the post the caller chose rather than the first one.
        recyclerview.getLayoutManager().scrollToPosition(position);
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no network, the spinner is stopped and paging state stays as it was.
                boolean connected = BaseApplication.isNetworkConnected(PostDetailOtherActivity.this);
                if (!connected) {
                    ToastUtil.showToast(PostDetailOtherActivity.this, R.string.connection_net_not_exist);
                    swiperefreshlayout.setRefreshing(false);
                    return;
                }
                // A pull-down resets paging to page 1 and clears the running total before
                // reloading. While a load is pending the pull is cancelled and paging stays.
                if (isloading) {
                    swiperefreshlayout.setRefreshing(false);
                    return;
                }
                pageIndex = 1;
                totalcount = 0;
                loadData();
            }
        });

        // onLoadMoreListener calls onLoading when the list nears its end. Each call can start at
        // most one request, because of the isloading guard.
        recyclerview.addOnScrollListener(new onLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                boolean connected = BaseApplication.isNetworkConnected(PostDetailOtherActivity.this);
                if (!connected) {
                    ToastUtil.showToast(PostDetailOtherActivity.this, R.string.connection_net_not_exist);
                    swiperefreshlayout.setRefreshing(false);
                    return;
                }
                // Load-more is skipped while a request is in flight, or when the last page held
                // fewer than 10 items (the last page). The page size requested is 10.
                if (!hasMore || isloading) {
                    return;
                }
                pageIndex++;
                // Adds the size of the last page received before the next page is asked for. On
                // failure, loadhandler subtracts the same size.
                totalcount = totalcount + temppostdata.size();
                loadData();
            }
        });

        // This listener is set with the older single-listener setter, alongside the one added
        // above. RecyclerView calls both, so paging and playback handling run side by side.
        recyclerview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            /**
             * RecyclerView 的滚动状态改变
             * RecyclerView 在滚动的过程中有三种状态：
             * SCROLL_STATE_DRAGGING 手指正在拖动屏幕触摸滚动
             * SCROLL_STATE_SETTLING 惯性处于滑动状态
             * SCROLL_STATE_IDLE 表示 RecyclerView 已经停止了滚动
             */
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        LinearLayoutManager layoutManager1 = (LinearLayoutManager) recyclerview.getLayoutManager();
                        View snapView = snapHelper.findSnapView(layoutManager1);
                        // This local shadows the field position, which keeps the starting index.
                        int position = recyclerView.getChildAdapterPosition(snapView);
                        // currentPosition starts at 0, not at the starting index. So if the
                        // activity opened on a non-zero post, the first settle there counts as a
                        // page change and records a footprint again. -1 means no snapped child and
                        // the footer is no post: neither is treated as a change.
                        if (currentPosition != position && position != -1 && position < postdata.size()) {
                            // showImageinfo and playPosition are set before notifyDataSetChanged,
                            // so every rebind sees the new current post.
                            adapter.showImageinfo = true;
                            // Moving to a new post resets imageurl to that post's first image,
                            // replacing any value from the broadcast.
                            imageurl = postdata.get(position).getMediaUrl().get(0).getImg();
                            adapter.playPosition = position;
                            adapter.notifyDataSetChanged();
                            if (SpUtilSup.getUid() != null && !SpUtilSup.getUid().equals("")) {
                                addFootprint(postdata.get(position));
                            }
                        }
                        // Runs on every idle state, including a settle back onto the same post.
                        JzvdStd.goOnPlayOnPause();
                        // Stored even when it is -1, so after an idle with no snapped child the
                        // next real page counts as a change.
                        currentPosition = position;
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        Log.e("tracer0702", "SCROLL_STATE_DRAGGING");
                        // Any drag or fling stops all players, so a video does not keep playing
                        // while its page scrolls away.
                        JzvdStd.releaseAllVideos();
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Log.e("tracer0702","SCROLL_STATE_SETTLING");
                        JzvdStd.releaseAllVideos();
                        break;
                }
            }

            /**
             * 列表滚动的时候调用：dx表示水平轴滚动的像素值，dy表示垂直轴滚动的像素值；正负代表方向。
             */
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        allClick(adapter);
    }

    /**
     * Each click callback is registered once on the adapter. The callbacks read postdata by the
     * adapter position they receive, so they stay valid after pages are appended.
     */
    private void allClick(IxnedexPostDetailNormalAdapter adapter) {
        clickBack(adapter);//返回按钮
        clickComment(adapter);//评论
        clickShare(adapter);//分享
        clickLike(adapter);//点赞
        clickUnlike(adapter);//取消点赞
        clickCollect(adapter);//收藏
        clickUncollect(adapter);//取消收藏
        clickFollow(adapter);//关注
        clickUnfollow(adapter);//取消关注
        clickPrivteLetter(adapter);//私信朋友
        clickOtherInfo(adapter);

    }

    /**
     * Opens the profile of the tapped post's author, passing the author id in the "userId" bundle
     * entry.
     */
    private void clickOtherInfo(IxnedexPostDetailNormalAdapter adapter) {
        adapter.setOnScanOtherInfoClick(new IxnedexPostDetailNormalAdapter.OnScanOtherInfoClick() {
            @Override
            public void scanotherInfo(View view, int position, CommonViewHolder holder) {
                String userId = postdata.get(position).getUserId();
                Bundle bundle = new Bundle();
                bundle.putString("userId", userId);
                ActivityHelper.changeOtherPageNeedLogin(PostDetailOtherActivity.this, ScanOtherPeopleInfoActivity.class, bundle);
            }
        });
    }

    /**
     * 返回按钮
     *
     * @param adapter
     */
    private void clickBack(IxnedexPostDetailNormalAdapter adapter) {
        // showImageinfo is set back to true before the activity finishes.
        adapter.setOnBackLayoutFinish(new IxnedexPostDetailNormalAdapter.onBackLayoutFinish() {
            @Override
            public void backLayoutFinish(View view, int position) {
                adapter.showImageinfo = true;
                finish();
            }
        });

    }

    /**
     * 评论按钮
     *
     * @param adapter
     */
    private void clickComment(IxnedexPostDetailNormalAdapter adapter) {
        adapter.setOnCommentPostByCardId(new IxnedexPostDetailNormalAdapter.onCommentPostByCardId() {
            @Override
            public void commentByCardId(View view, int position, CommonViewHolder holder) {
                // Without a login the viewer is sent to ActivityHelper.changeOtherPageNeedLogin
                // with this activity's class and no bundle, and no comment sheet opens. The other
                // actions use the same check.
                boolean isLogin = SpUtilSup.isLogin();
                if (!isLogin) {
                    ActivityHelper.changeOtherPageNeedLogin(PostDetailOtherActivity.this, PostDetailOtherActivity.class, null);
                    return;
                }
                PostBean.ModelBean model = postdata.get(position);
                commentcardid = model.getId();
                // The tapped row's comment counters are stored so getlisthandler can write the
                // refreshed count into that row.
                commentNum = holder.getView(R.id.comment_tv_number);
                commentNumvideo = holder.getView(R.id.comment_tv_number_video);
                showCommentDailog();
            }
        });
    }

    /**
     * 分享按钮
     *
     * @param adapter
     */
    private void clickShare(IxnedexPostDetailNormalAdapter adapter) {
        adapter.setOnSharePostByCardId(new IxnedexPostDetailNormalAdapter.onSharePostByCardId() {
            @Override
            public void sharePostBycardId(View view, int position, CommonViewHolder holder) {
                // The bean is passed whole, with "downloadtype" set to "detail".
                PostBean.ModelBean modelBean = postdata.get(position);
                Intent intent = new Intent(PostDetailOtherActivity.this, PostShareAndSaveActivity.class);
                intent.putExtra("modelBean", modelBean);
                intent.putExtra("downloadtype", "detail");
                // Image posts (type 1) share imageurl, which follows the post the pager settled on
                // or the last broadcast. Video posts (type 2) share the thumbnail. Any other type
                // sends no "imageurl" extra.
                if (modelBean.getType() == 1) {
                    intent.putExtra("imageurl", imageurl);
                } else if (modelBean.getType() == 2) {
                    intent.putExtra("imageurl", modelBean.getThumbnailUrl());
                }
                startActivity(intent);
            }
        });
    }

    /**
     * 点赞按钮
     *
     * @param adapter
     */
    private void clickLike(IxnedexPostDetailNormalAdapter adapter) {
        adapter.setOnFavouritePostByCardId(new IxnedexPostDetailNormalAdapter.onFavouritePostByCardId() {
            @Override
            public void favouritePostByCardId(View view, int position, CommonViewHolder holder) {
                boolean isLogin = SpUtilSup.isLogin();
                if (!isLogin) {
                    ActivityHelper.changeOtherPageNeedLogin(PostDetailOtherActivity.this, PostDetailOtherActivity.class, null);
                    return;
                }
                PostBean.ModelBean modelBean = postdata.get(position);
                // The post's id and its author's id are sent. The author's id goes in the "userId"
                // field of the request.
                String cardid = modelBean.getId();
                String userid = modelBean.getUserId();
                favouriteblue = holder.getView(R.id.favourite_imageview_blue);
                favouritewhite = holder.getView(R.id.favourite_imageview);
                favouriteNum = holder.getView(R.id.favourite_number);
                favouritebluevideo = holder.getView(R.id.favourite_imageview_blue_video);
                favouritewhitevideo = holder.getView(R.id.favourite_imageview_video);
                favouriteNumvideo = holder.getView(R.id.favourite_number_video);
                // Stored together with the views, so favHandler updates the bean of the same row
                // it redraws.
                favPosition = position;
                favouriteCard(cardid, userid);
            }
        });
    }

    /**
     * 取消点赞按钮
     *
     * @param adapter
     */
    private void clickUnlike(IxnedexPostDetailNormalAdapter adapter) {
        adapter.setOnUnFavouritePostByCardId(new IxnedexPostDetailNormalAdapter.onUnFavouritePostByCardId() {
            @Override
            public void unFavouritePostByCardId(View view, int position, CommonViewHolder holder) {
                boolean isLogin = SpUtilSup.isLogin();
                if (!isLogin) {
                    ActivityHelper.changeOtherPageNeedLogin(PostDetailOtherActivity.this, PostDetailOtherActivity.class, null);
                    return;
                }
                // Same capture as clickLike. Here the reply goes to unfavHandler, which decrements
                // instead.
                PostBean.ModelBean modelBean = postdata.get(position);
                String cardid = modelBean.getId();
                String userid = modelBean.getUserId();
                favouriteblue = holder.getView(R.id.favourite_imageview_blue);
                favouritewhite = holder.getView(R.id.favourite_imageview);
                favouriteNum = holder.getView(R.id.favourite_number);
                favouritebluevideo = holder.getView(R.id.favourite_imageview_blue_video);
                favouritewhitevideo = holder.getView(R.id.favourite_imageview_video);
                favouriteNumvideo = holder.getView(R.id.favourite_number_video);
                favPosition = position;
                unfavouriteCard(cardid, userid);
            }
        });
    }

    /**
     * 收藏按钮
     *
     * @param adapter
     */
    private void clickCollect(IxnedexPostDetailNormalAdapter adapter) {
        adapter.setOnCollectPostByCardId(new IxnedexPostDetailNormalAdapter.onCollectPostByCardId() {
            @Override
            public void collectByCardId(View view, int position, CommonViewHolder holder) {
                if (!SpUtilSup.isLogin()) {
                    ActivityHelper.changeOtherPageNeedLogin(PostDetailOtherActivity.this, PostDetailOtherActivity.class, null);
                    return;
                }
                PostBean.ModelBean modelBean = postdata.get(position);
                String userid = modelBean.getUserId();
                // Collect keeps no index, only views, because its handlers change views and not
                // postdata.
                collectblue = holder.getView(R.id.collect_imageview_blue);
                collectwhite = holder.getView(R.id.collect_imageview);
                collectNum = holder.getView(R.id.collect_tv_number);
                collectbluevideo = holder.getView(R.id.collect_imageview_blue_video);
                collectwhitevideo = holder.getView(R.id.collect_imageview_video);
                collectNumvideo = holder.getView(R.id.collect_tv_number_video);
                collectCard(postdata.get(position).getId(), userid);
            }
        });
    }

    /**
     * 取消收藏按钮
     *
     * @param adapter
     */
    private void clickUncollect(IxnedexPostDetailNormalAdapter adapter) {
        adapter.setOnUnCollectPostByCardId(new IxnedexPostDetailNormalAdapter.onUnCollectPostByCardId() {
            @Override
            public void unCollectPostByCardId(View view, int position, CommonViewHolder holder) {
                if (!SpUtilSup.isLogin()) {
                    ActivityHelper.changeOtherPageNeedLogin(PostDetailOtherActivity.this, PostDetailOtherActivity.class, null);
                    return;
                }
                PostBean.ModelBean modelBean = postdata.get(position);
                String userid = modelBean.getUserId();
                // Same views as clickCollect. The reply goes to uncollcetHandler.
                collectblue = holder.getView(R.id.collect_imageview_blue);
                collectwhite = holder.getView(R.id.collect_imageview);
                collectNum = holder.getView(R.id.collect_tv_number);
                collectbluevideo = holder.getView(R.id.collect_imageview_blue_video);
                collectwhitevideo = holder.getView(R.id.collect_imageview_video);
                collectNumvideo = holder.getView(R.id.collect_tv_number_video);
                uncollectCard(postdata.get(position).getId(), userid);
            }
        });
    }

    /**
     * 关注按钮
     *
     * @param adapter
     */
    private void clickFollow(IxnedexPostDetailNormalAdapter adapter) {
        adapter.setOnFollowUserByuserId(new IxnedexPostDetailNormalAdapter.onFollowUserByuserId() {
            @Override
            public void followUserByUserById(View view, int position, CommonViewHolder holder) {
                if (!SpUtilSup.isLogin()) {
                    ActivityHelper.changeOtherPageNeedLogin(PostDetailOtherActivity.this, PostDetailOtherActivity.class, null);
                    return;
                }
                PostBean.ModelBean modelBean = postdata.get(position);
                // followuserId is stored before the request, because the follow handlers use it to
                // mark every post by this author.
                followuserId = modelBean.getUserId();
                follow_tv = holder.getView(R.id.follow_tv);
                unfollow_tv = holder.getView(R.id.un_follow_tv);
                follow_tv_video = holder.getView(R.id.follow_tv_video);
                unfollow_tv_video = holder.getView(R.id.un_follow_tv_video);
                followUser(followuserId);
            }
        });
    }

    /**
     * 取消关注按钮
     *
     * @param adapter
     */
    private void clickUnfollow(IxnedexPostDetailNormalAdapter adapter) {
        adapter.setOnUnFollowUserByuserId(new IxnedexPostDetailNormalAdapter.onUnFollowUserByuserId() {
            @Override
            public void unFollowUserByUserId(View view, int position, CommonViewHolder holder) {
                if (!SpUtilSup.isLogin()) {
                    ActivityHelper.changeOtherPageNeedLogin(PostDetailOtherActivity.this, PostDetailOtherActivity.class, null);
                    return;
                }
                PostBean.ModelBean modelBean = postdata.get(position);//当前cardid
                // Same capture as clickFollow. The reply goes to unfollowhandler, which clears the
                // follow flag.
                followuserId = modelBean.getUserId();
                follow_tv = holder.getView(R.id.follow_tv);
                unfollow_tv = holder.getView(R.id.un_follow_tv);
                follow_tv_video = holder.getView(R.id.follow_tv_video);
                unfollow_tv_video = holder.getView(R.id.un_follow_tv_video);
                unfollowUser(followuserId);
            }
        });
    }

    /**
     * 私信朋友按钮
     *
     * @param adapter
     */
    private void clickPrivteLetter(IxnedexPostDetailNormalAdapter adapter) {
        adapter.setOnPrivateLetterClick(new IxnedexPostDetailNormalAdapter.onPrivateLetterClick() {
            @Override
            public void privateletter(View view, int position) {
                // Checks the stored uid directly, not isLogin, and redirects to
                // ActivityHelper.changeOtherPageNeedLogin when it is null or empty.
                String uid = SpUtilSup.getUid();
                if (uid == null || uid.equals("")) {
                    ActivityHelper.changeOtherPageNeedLogin(PostDetailOtherActivity.this, PostDetailOtherActivity.class, null);
                    return;
                }
                PostBean.ModelBean modelBean = postdata.get(position);
            }
        });
    }


    /**
     * 喜欢
     *
     * @param cardid
     * @param userid
     */
    private void favouriteCard(String cardid, String userid) {

        // Like and unlike use the same favouriteCardById request. Only status (1 here, 0 for
        // unlike) and the reply handler differ.
        Map<String, Object> map = new HashMap();
        map.put("cardId", cardid);
        map.put("userId", userid);
        map.put("status", 1);
        Log.e("print", "==" + map.toString());
        HttpConnectionManager.getManager().favouriteCardById(map, favHandler);
    }

    /**
     * 取消喜欢
     *
     * @param cardid
     * @param userid
     */
    private void unfavouriteCard(String cardid, String userid) {
        Map<String, Object> map = new HashMap();
        map.put("cardId", cardid);
        map.put("userId", userid);
        map.put("status", 0);
        Log.e("print", "==" + map.toString());
        HttpConnectionManager.getManager().favouriteCardById(map, unfavHandler);
    }

    /**
     * 收藏
     *
     * @param cardid
     * @param userid
     */
    private void collectCard(String cardid, String userid) {
        // Collect and uncollect use the same CollectCardById request, with status 1 and 0 and
        // separate reply handlers.
        Map<String, Object> map = new HashMap();
        map.put("cardId", cardid);
        map.put("userId", userid);
        map.put("status", 1);
        HttpConnectionManager.getManager().CollectCardById(map, collcetHandler);
    }

    /**
     * 取消收藏
     *
     * @param cardid
     * @param userid
     */
    private void uncollectCard(String cardid, String userid) {
        Map<String, Object> map = new HashMap();
        map.put("cardId", cardid);
        map.put("userId", userid);
        map.put("status", 0);
        HttpConnectionManager.getManager().CollectCardById(map, uncollcetHandler);
    }

    /**
     * 取消关注
     *
     * @param userid
     */
    private void unfollowUser(String userid) {

        // Unfollow sends the author id under "unCollectUserId". Follow uses "collectUserId".
        Map<String, Object> map = new HashMap();
        map.put("unCollectUserId", userid);
        HttpConnectionManager.getManager().UnFollowUser(map, unfollowhandler);
    }

    /**
     * 关注
     *
     * @param userid
     */
    private void followUser(String userid) {

        Map<String, Object> map = new HashMap();
        map.put("collectUserId", userid);
        HttpConnectionManager.getManager().FollowUser(map, followhandler);
    }

    private void loadData() {
        // This second guard also covers any call made while a load is pending. It stops the pull
        // spinner so it cannot spin with no request behind it.
        if (isloading) {
            swiperefreshlayout.setRefreshing(false);
            return;
        }
        Map<String, Object> param = new HashMap<>();
        // For example, a load-more after arriving with pageIndex 2 asks for currentPage 3,
        // pageSize 10, the stored type and the author's id.
        param.put("currentPage", pageIndex);
        param.put("pageSize", 10);
        param.put("type", posttype);//设置获取数据的类型
        param.put("userId", otheruserid);
        Log.e("post", "" + param);
        // The flag is set before the request starts, so scroll events that arrive before the reply
        // hit the guards. loadhandler clears it on any reply.
        isloading = true;
        HttpConnectionManager.getManager().getMyPostListByUserId(param, loadhandler);
        adapter.setLoadingstatus(BaseAdapter.STATUS_LOADING);
    }

    /**
     * 评论的Dailog
     */
    private void showCommentDailog() {
        passiveReviewUserId = "";   // a new sheet comments on the post until a comment is tapped
        parentReviewId = "";

        // Each sheet has a new dialog, input and adapter, but they all share the activity's
        // reviewList.
        commentbottomDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_post_comment, null);
        commentbottomDialog.setContentView(contentView);
        LinearLayout cancle_comment_layout = (LinearLayout) contentView.findViewById(R.id.cancle_comment_layout);
        LinearLayout send_comment_layout = (LinearLayout) contentView.findViewById(R.id.send_comment_layout);
        et_comment_detail = (EditText) contentView.findViewById(R.id.comment_edit);
        /**
         * 文本监听器
         */
        et_comment_detail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                wordNum = s;//实时记录输入的字数
            }
            @Override
            public void afterTextChanged(Editable editable) {
                selectionStart = et_comment_detail.getSelectionStart();
                selectionEnd = et_comment_detail.getSelectionEnd();
                // When the text grows past mMaxNum (100), the character just before the cursor is
                // deleted, the text is set back with the cursor at the end, and a toast shows the
                // limit.
                if (wordNum.length() > mMaxNum) {
                    editable.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    et_comment_detail.setText(editable);
                    et_comment_detail.setSelection(tempSelection);
                    TextHelper.setSelectionInLast(et_comment_detail);
                    ToastUtil.showToast(PostDetailOtherActivity.this, R.string.input_edittext_comment_number);
                }
            }
        });
        tv_comment_num = (TextView) contentView.findViewById(R.id.tv_comment_num);
        have_no_comment = contentView.findViewById(R.id.have_no_comment);
        // The first page is requested before the pull listener and adapter are set up. Its reply
        // is handled only when it comes back on the main thread, after this method has finished.
        lv_comment_detail = (PullToRefreshListView) contentView.findViewById(R.id.lv_comment_detail);
        getReviewListByCardId(true);
        lv_comment_detail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                ILoadingLayout loadingLayoutProxy = refreshView.getLoadingLayoutProxy(true, false);
                loadingLayoutProxy.setLastUpdatedLabel(label);
                loadingLayoutProxy.setPullLabel(getResources().getString(R.string.down_refresh));
                loadingLayoutProxy.setRefreshingLabel(getResources().getString(R.string.loading));
                loadingLayoutProxy.setReleaseLabel(getResources().getString(R.string.go_refresh));
                reviewList.clear();
                getReviewListByCardId(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Pull-up asks for the page after the last loaded one and appends it, without
                // clearing reviewList.
                ILoadingLayout loadingLayoutProxy = refreshView.getLoadingLayoutProxy(false, true);
                loadingLayoutProxy.setLastUpdatedLabel(label);
                loadingLayoutProxy.setPullLabel(getResources().getString(R.string.down_refresh));
                loadingLayoutProxy.setRefreshingLabel(getResources().getString(R.string.loading));
                loadingLayoutProxy.setReleaseLabel(getResources().getString(R.string.go_refresh));
                getReviewListByCardId(false);
            }
        });
        // The adapter wraps the shared reviewList itself, so the handlers' clear and addAll show
        // up after notifyDataSetChanged.
        commentAdapter = new CommentDetailAdapter(this, reviewList);
        lv_comment_detail.setAdapter(commentAdapter);
        lv_comment_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击时获取被回复的人的id
                try {
                    et_comment_detail.setFocusable(true);
                    et_comment_detail.setFocusableInTouchMode(true);
                    et_comment_detail.requestFocus();
                    // List item positions count one row ahead of reviewList, hence position - 1. A
                    // tap on position 0 makes get(-1) throw, which the catch swallows, leaving the
                    // reply target unchanged.
                    et_comment_detail.setHint(getResources().getString(R.string.replyto) + reviewList.get(position - 1).getReviewUserName());
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(et_comment_detail, 0);
                    // These two ids are sent with every later addReview until another row is
                    // tapped or the sheet is opened again.
                    passiveReviewUserId = reviewList.get(position - 1).getReviewUserId();
                    parentReviewId = reviewList.get(position - 1).getId();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        commentAdapter.changeReviewPraiseSetOnclick(new CommentDetailAdapter.ChangeReviewPraiseInterface() {
            @Override
            public void onclick(int position) {
                // This position comes from the comment adapter, so it indexes reviewList directly
                // with no offset.
                curPosition = position;
                reviewId = reviewList.get(position).getId();
                isPraise = reviewList.get(position).getIsPraise();
                if (String.valueOf(isPraise).equals("0")) {
                    status = 1;
                } else if (String.valueOf(isPraise).equals("1")) {
                    status = 2;
                }
                changeReviewPraise();
            }
        });
        cancle_comment_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentbottomDialog.dismiss();
            }
        });
        send_comment_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty input is refused. Text of spaces alone is sent.
                if (et_comment_detail.getText().toString().isEmpty()) {
                    ToastUtil.showToast(PostDetailOtherActivity.this, R.string.input_comment_content);
                    return;
                }
                addReview();
            }
        });

        // The sheet is pinned to the bottom at full width and 70% of the display height. For
        // example, a 2000-pixel-tall display gives a 1400-pixel sheet.
        Window window = commentbottomDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);    //此处可以设置dialog显示的位置
        window.setWindowAnimations(R.style.BottomDialog_Animation);    //添加动画
        Display d = getWindowManager().getDefaultDisplay();    //为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes();    //获取对话框当前的参数值
        p.height = (int) (d.getHeight() * 0.7);     //设置高度
        p.width = (int) (d.getWidth() * 1.0);     //设置宽度
        window.setAttributes(p);     //设置生效

        // Neither back nor a touch outside closes the sheet. Only the cancel layout dismisses it.
        commentbottomDialog.setCancelable(false);
        commentbottomDialog.setCanceledOnTouchOutside(false);    //设置为false，点击空白处Dialog不消失
        commentbottomDialog.show();

    }

    /**
     * 获取评论列表
     *
     * @param isRefresh 为true时从第一页重新加载
     */
    private void getReviewListByCardId(boolean isRefresh) {
        // A refresh restarts at page 1 with an empty list. A non-refresh call fetches
        // commentcurrentPage and lets getlisthandler append it.
        if (isRefresh) {
            commentcurrentPage = 1;
            reviewList.clear();
            // The shown list is told at once, so it lays out or scrolls no row that is gone. A new
            // sheet asks for its first page before its adapter is made.
            if (commentAdapter != null) {
                commentAdapter.notifyDataSetChanged();
            }
        }
        Map<String, Object> param = new HashMap<String, Object>();
        // Pages are 10 comments each, requested for the post in commentcardid.
        param.put("pageSize", 10);
        param.put("currentPage", commentcurrentPage);
        param.put("cardId", commentcardid);
        HttpConnectionManager.getManager().getCardReviewListById(param, getlisthandler);
    }

    /**
     * 回复接口
     */
    private void addReview() {
        // Sends the input text with the current reply target. Empty passiveReviewUserId and
        // parentReviewId mean a comment on the post itself.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("content", et_comment_detail.getText().toString());
        param.put("passiveReviewUserId", passiveReviewUserId);
        param.put("parentReviewId", parentReviewId);
        param.put("cardId", commentcardid);
        HttpConnectionManager.getManager().ReviewCardById(param, reviewhandler);
    }

    /**
     * 点赞评论
     */
    private void changeReviewPraise() {
        // Sends the reviewId and status chosen in the praise callback. changereviewhandler reloads
        // the list on success.
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("reviewId", reviewId);
        param.put("status", status);
        HttpConnectionManager.getManager().changeReviewPraise(param, changereviewhandler);
    }

    private void addFootprint(PostBean.ModelBean model) {
        Map<String, Object> map = new HashMap<>();
        // The user id is read from SPUtil under "userId", with "" as the default, while the
        // callers check SpUtilSup.getUid.
        map.put("userId", SPUtil.get(this, "userId", ""));
        map.put("cardId", model.getId());
        HttpConnectionManager.getManager().addFootprint(map, addfoothandler);
    }

    @Override
    public void onBackPressed() {
        //返回键先交给播放器处理
        if (JzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // showImageinfo is set back to true and the player's pause handling runs whenever the
        // activity leaves the foreground.
        adapter.showImageinfo = true;
        Log.e("tracer","onPause---releaseAllVideos");
        JzvdStd.goOnPlayOnPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerBroadcast in onCreate. The players are released as the activity goes
        // away.
        unregisterReceiver(receiver);
        JzvdStd.releaseAllVideos();
    }

    /**
     * Replaces imageurl with the broadcast's "imageurl" extra, which share then uses for image
     * posts. The next settle on a new post overwrites it.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "refresh_image_url":
                    imageurl = intent.getStringExtra("imageurl");
                    Log.e("tracer", "onReceive--imageurl:" + imageurl);
                    break;
            }
        }
    }
}
