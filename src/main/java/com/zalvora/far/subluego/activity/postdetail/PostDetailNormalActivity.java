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
import com.zalvora.far.subluego.fragment.post.IxnedexHotPostFragment;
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
import com.evvotec.EventBusManager.EventManager;
import com.evvotec.EventBusManager.EventType;
import com.evvotec.EventBusManager.data.CardCurrent;
import com.evvotec.EventBusManager.data.CardItem;
import com.evvotec.FeedbackHelper;
import com.evvotec.StringTools.TextHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostDetailNormalActivity extends BaseActivity {

    private RecyclerView recyclerview;
    private SwipeRefreshLayout swiperefreshlayout;
    /**
     * Index of the post the screen opens on, read from the "position" extra; it also seeds
     * currentPosition and the adapter's playPosition.
     */
    private int position;
    /**
     * Replaced in onCreate by the list from the intent, so this initial empty list is only a
     * placeholder. The adapter, the tap callbacks and every Handler index into the same list, so
     * rows must never be removed while a request holds one of their indices.
     */
    private List<PostBean.ModelBean> postdata = new ArrayList<>();
    /**
     * Server page most recently requested. It is reset to 1 on pull-to-refresh, raised by
     * load-more, and lowered again by loadhandler when that page fails.
     */
    private int pageIndex;
    /**
     * Guards against overlapping page requests. loadData sets it once a request is sent, and
     * loadhandler clears it before reading any reply, so any outcome unblocks the next load.
     */
    private boolean isloading;
    private LinearLayoutManager manager;
    private BaseApplication baseApplication;
    private IxnedexPostDetailNormalAdapter adapter;
    /**
     * Sent unchanged as the "type" parameter of every paged post request; it comes from the "type"
     * extra and defaults to 0.
     */
    int type;

    //点赞相关控件，用到的变量
    private ImageView favouriteblue; //点赞按钮（蓝色）
    private ImageView favouritewhite; //点赞按钮（黑色）
    private TextView favouriteNum; //点赞数量
    private ImageView favouritebluevideo; //点赞按钮（蓝色,动态中）
    private ImageView favouritewhitevideo; //点赞按钮（黑色,动态中）
    private TextView favouriteNumvideo; //点赞数量

    /**
     * Overwritten by several Handlers; the value is only meaningful inside the handler that has
     * just set it.
     */
    private String msgInfo;
    private String msgCode;

    //关注相关控件
    TextView follow_tv;       //关注控件
    TextView unfollow_tv;     //取消关注控件
    TextView follow_tv_video;       //关注控件（动态中）
    TextView unfollow_tv_video;     //取消关注控件（动态中）
    /**
     * Author whose follow state is changing. The follow and unfollow handlers compare it against
     * every post's user id, not only the tapped row.
     */
    String followuserId; //需要关注或者取消关注的用户ID

    //收藏
    private ImageView collectblue;//收藏按钮（蓝色）
    private ImageView collectwhite;//收藏按钮（黑色）


    private TextView collectNum; //收藏数量
    private ImageView collectbluevideo;//收藏按钮（蓝色,动态中）
    private ImageView collectwhitevideo;//收藏按钮（黑色,动态中）

    private TextView collectNumvideo; //收藏数量

    //评论
    private TextView tv_comment_num;
    private TextView have_no_comment;
    private PullToRefreshListView lv_comment_detail;
    CommentDetailAdapter commentAdapter;
    /**
     * Next review page to request. It is reset to 1 by a refresh and raised by getlisthandler
     * after each successful page, so pull-up asks for the page after the last one that arrived.
     */
    private int commentcurrentPage = 1;
    /**
     * Every review loaded so far, across pages; CommentDetailAdapter wraps this same list, so it
     * must be changed in place and never reassigned.
     */
    private List<GetReviewList.ModelBean.ReviewListBean> reviewList = new ArrayList<>();
    private String reviewId;
    private TextView commentNum; //评论数量(动态中）
    private PagerSnapHelper snapHelper;
    /**
     * Empty strings mean a new comment targets the post itself. A tap on a comment row fills both
     * fields so the next send becomes a reply to that comment.
     */
    String passiveReviewUserId = "";
    String parentReviewId = "";
    /**
     * Sent as "status" by changeReviewPraise: 1 when the tapped review is not yet praised, 2 when
     * it is.
     */
    int status = 1;

    int curPosition = 0;
    private int isPraise;
    private TextView commentNumvideo;   //评论数量


    private int num = 0;
    private int selectionStart;
    private int selectionEnd;
    private CharSequence wordNum; //记录字数 用于设置最大值
    /**
     * Comment length limit enforced by the TextWatcher in showCommentDailog.
     */
    public int mMaxNum = 100;//限制最大字符
    /**
     * Running total used for the list footer. Load-more adds the size of the last received page
     * before requesting, and a failed page subtracts that same size again, so the two stay
     * balanced.
     */
    private int totalcount = 0;
    Dialog commentbottomDialog;
    EditText et_comment_detail;
    /**
     * Copy of the most recent non-null page. Its size is what load-more adds to totalcount and
     * what a failure takes back.
     */
    private List<PostBean.ModelBean> temppostdata = new ArrayList<>();


    /**
     * Id of the post whose comment sheet is open; every review list, send and reload request uses
     * it.
     */
    private String commentcardid;
    /**
     * Adapter index of the page last found under the snap helper; notifyDataToList reports it to
     * the hot post list.
     */
    private int currentPosition = 0;
    /**
     * List index of the row whose like or unlike request is pending. A second tap before the reply
     * overwrites it, so the reply then updates the newer row.
     */
    private int favPosition = 0;
    private int collectPosition = 0;
    /**
     * Becomes false once a page arrives with fewer than 10 posts, or none at all, which stops
     * further load-more requests.
     */
    private boolean hasMore = true;
    /**
     * Image passed to the share screen for image posts. It is set from the current page's first
     * media item and can be replaced by a "refresh_image_url" broadcast.
     */
    private String imageurl;

    /**
     * Values a caller may put in the "from" extra. Only sFromIxnedexHotPostFragment makes
     * notifyDataToList send the list back.
     */
    public static final int sFromIxnedexHotPostFragment = 1606;
    public static final int sFromIxnedexFollowFragment = 1607;

    /**
     * Stays -1 when no "from" extra is given, in which case notifyDataToList does nothing; it is
     * also copied into every CardItem event.
     */
    int mFrom = -1;

    //点赞
    Handler favHandler = new Handler() {
        // Receives the reply to favouriteCard. It relies on the favourite fields and favPosition
        // captured by clickLike for the same tap.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Only a successful connection is acted on; any other message is dropped without a
            // toast.
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                msgInfo = (String) map.get("msgInfo");
                msgCode = (String) map.get("msgCode");
                if (msgCode.equals("200")) {
                    Intent intent = new Intent();
                    intent.setAction("UpdateComment");
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                    favouriteblue.setVisibility(View.VISIBLE);
                    favouritewhite.setVisibility(View.GONE);
                    //点赞图标变化（动态中）
                    favouritebluevideo.setVisibility(View.VISIBLE);
                    favouritewhitevideo.setVisibility(View.GONE);
                    // The new count is derived from the text on screen, so that TextView must hold
                    // a plain integer. For example, "10" becomes 11 and is written to both the
                    // picture and the video counter.
                    int number = Integer.parseInt(favouriteNum.getText().toString()) + 1;
                    favouriteNum.setText(number + "");
                    int video = Integer.parseInt(favouriteNumvideo.getText().toString()) + 1;
                    //如果我只给一个number + 1 他会获取一个字符串并且加1  例如 ：10+!,不是等于11
                    favouriteNumvideo.setText(video + "");
                    FeedbackHelper.vibrate(PostDetailNormalActivity.this);
                    // Writes to the bean at the clicked position, not at the snapped page.
                    PostBean.ModelBean temp = postdata.get(favPosition);
                    temp.setPraiseNum(number);
                    temp.setPraiseYn(1);
                    // The event carries the index, the updated bean and mFrom, so the opening list
                    // can replace the same row.
                    CardItem info = new CardItem();
                    info.setPosition(favPosition);
                    info.setBean(temp);
                    info.setFrom(mFrom);
                    EventManager.post(EventType.CARD_PRAISE, info);
                    return;
                }
                // On this code the icons switch to the liked state, but the counts, postdata and
                // the event bus stay untouched.
                if (msgCode.equals("700001")) {
                    favouriteblue.setVisibility(View.VISIBLE);
                    favouritewhite.setVisibility(View.GONE);
                    //点赞图标变化（动态中）
                    favouritebluevideo.setVisibility(View.VISIBLE);
                    favouritewhitevideo.setVisibility(View.GONE);
                    return;
                }
            }
        }

        ;
    };

    //取消点赞并刷新列表
    Handler unfavHandler = new Handler() {
        // Receives the reply to unfavouriteCard and mirrors favHandler in reverse, lowering counts
        // and clearing praiseYn.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                msgInfo = (String) map.get("msgInfo");
                msgCode = (String) map.get("msgCode");
                if (msgCode.equals("200")) {
                    //发送广播给主页 用于重新刷新数据
                    Intent intent = new Intent();
                    intent.setAction("UpdateComment");
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                    //点赞图标变化
                    favouriteblue.setVisibility(View.GONE);
                    favouritewhite.setVisibility(View.VISIBLE);
                    //点赞图标变化（动态中）
                    favouritebluevideo.setVisibility(View.GONE);
                    favouritewhitevideo.setVisibility(View.VISIBLE);
                    // This local num hides the field of the same name; the field is not changed
                    // here.
                    int num = Integer.parseInt(favouriteNum.getText().toString()) - 1;
                    favouriteNum.setText(num + "");
                    int video = Integer.parseInt(favouriteNumvideo.getText().toString()) - 1;
                    //如果我只给一个number + 1 他会获取一个字符串并且加1  例如 ：10+!,不是等于11
                    favouriteNumvideo.setText(video + "");

                    PostBean.ModelBean temp = postdata.get(favPosition);
                    temp.setPraiseNum(num);
                    temp.setPraiseYn(0);
                    CardItem info = new CardItem();
                    info.setPosition(favPosition);
                    info.setBean(temp);
                    info.setFrom(mFrom);
                    EventManager.post(EventType.CARD_PRAISE, info);
                    return;
                }
                // Any connected reply other than 200 shows the already-cancelled toast, and
                // nothing is changed.
                ToastUtil.showToast(PostDetailNormalActivity.this, R.string.already_cancle_favourite);
            }
        }
    };

    //取关
    Handler unfollowhandler = new Handler() {
        // Receives the reply to unfollowUser; it reads msgCode into a local, so the shared msgCode
        // field keeps its old value.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                String msgCode = (String) map.get("msgCode");
                if (msgCode.equals("200")) {
                    //发送广播给主页，用于重新刷新数据
                    Intent intent = new Intent();
                    intent.setAction("UpdateComment");
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                    //关注图标变化
                    follow_tv.setVisibility(View.VISIBLE);
                    unfollow_tv.setVisibility(View.GONE);
                    //关注图标变化（动态里）
                    follow_tv_video.setVisibility(View.VISIBLE);
                    unfollow_tv_video.setVisibility(View.GONE);

                    //通过循环找到需要取判断需要点击关注的用户是哪一个，并更新状态
                    for (int i = 0; i < postdata.size(); i++) {
                        // Every post by the same author is marked unfollowed, so other pages of
                        // that author show the right button when they are bound again.
                        if (postdata.get(i).getUserId().equals(followuserId)) {
                            postdata.get(i).setUserFollowYn(0);
                        }
                    }
                    ToastUtil.showToast(PostDetailNormalActivity.this, R.string.cancle_follow);
                }
                // A connected reply with any code other than 200 ends here silently; only a failed
                // connection shows the timeout toast below.
                return;
            }
            ToastUtil.showToast(PostDetailNormalActivity.this, R.string.request_timeout);
        }
    };

    //收藏并刷新列表
    Handler collcetHandler = new Handler() {
        // Receives the reply to collectCard, using the collect views and collectPosition stored by
        // clickCollect.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> mapHashMap = (Map<String, Object>) msg.obj;
                msgInfo = (String) mapHashMap.get("msgInfo");
                msgCode = (String) mapHashMap.get("msgCode");
                if (msgCode.equals("200")) {
                    //发送广播给主页，用于重新刷新数据
                    Intent intent = new Intent();
                    intent.setAction("UpdateComment");
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                    //收藏图标变化
                    collectwhite.setVisibility(View.GONE);
                    collectblue.setVisibility(View.VISIBLE);
                    //收藏图标变化（动态中）
                    collectwhitevideo.setVisibility(View.GONE);
                    collectbluevideo.setVisibility(View.VISIBLE);
                    // As with likes, the count is parsed from the TextView and raised by one; for
                    // example, "3" becomes 4.
                    int number = Integer.parseInt(collectNum.getText().toString()) + 1;
                    collectNum.setText(number + "");
                    int mnunber = Integer.parseInt(collectNumvideo.getText().toString()) + 1;
                    collectNumvideo.setText(mnunber + "");
                    //如果我只给一个number + 1 他会获取一个字符串并且加1  例如 ：10+!,不是等于11

                    ToastUtil.showToast(PostDetailNormalActivity.this, R.string.collect_card);

                    PostBean.ModelBean temp = postdata.get(collectPosition);
                    temp.setCollectNum(number);
                    temp.setCollectYn(1);
                    CardItem info = new CardItem();
                    info.setPosition(collectPosition);
                    info.setBean(temp);
                    info.setFrom(mFrom);
                    EventManager.post(EventType.CARD_COLLECT, info);
                    return;
                }
                // On this code only the icons switch to the collected state; counts, postdata and
                // the event bus are left alone.
                if (msgCode.equals("700005")) {
                    collectwhite.setVisibility(View.GONE);
                    collectblue.setVisibility(View.VISIBLE);
                    collectwhitevideo.setVisibility(View.GONE);
                    collectbluevideo.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }

        ;
    };

    //取消收藏
    Handler uncollcetHandler = new Handler() {
        // Receives the reply to uncollectCard: it lowers both counts by one, clears collectYn and
        // posts CARD_COLLECT.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> mapHashMap = (Map<String, Object>) msg.obj;
                msgInfo = (String) mapHashMap.get("msgInfo");
                msgCode = (String) mapHashMap.get("msgCode");
                if (msgCode.equals("200")) {
                    //发送广播给主页，用于重新刷新数据
                    Intent intent = new Intent();
                    intent.setAction("UpdateComment");
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                    //收藏图标变化
                    collectwhite.setVisibility(View.VISIBLE);
                    collectblue.setVisibility(View.GONE);
                    //收藏图标变化（动态中）
                    collectwhitevideo.setVisibility(View.VISIBLE);
                    collectbluevideo.setVisibility(View.GONE);
                    int number = Integer.parseInt(collectNum.getText().toString()) - 1;
                    collectNum.setText(number + "");
                    int mnumber = Integer.parseInt(collectNumvideo.getText().toString()) - 1;
                    collectNumvideo.setText(mnumber + "");
                    //如果我只给一个number + 1 他会获取一个字符串并且加1  例如 ：10+!,不是等于11
                    ToastUtil.showToast(PostDetailNormalActivity.this, R.string.cancle_collect_card);


                    PostBean.ModelBean temp = postdata.get(collectPosition);
                    temp.setCollectNum(number);
                    temp.setCollectYn(0);
                    CardItem info = new CardItem();
                    info.setPosition(collectPosition);
                    info.setBean(temp);
                    info.setFrom(mFrom);
                    EventManager.post(EventType.CARD_COLLECT, info);
                    return;
                }
                // Any other connected reply shows the already-uncollected toast and changes
                // nothing.
                ToastUtil.showToast(PostDetailNormalActivity.this, R.string.already_cancle_collect);
            }
        }
    };

    //关注
    Handler followhandler = new Handler() {
        // Receives the reply to followUser, swaps both follow buttons of the tapped row and marks
        // every post by followuserId as followed.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                String msgCode = (String) map.get("msgCode");
                if (msgCode.equals("200")) {
                    //发送广播给主页，用于重新刷新数据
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
                    ToastUtil.showToast(PostDetailNormalActivity.this, R.string.follow_user);
                }
                return;
            }
            ToastUtil.showToast(PostDetailNormalActivity.this, R.string.request_timeout);
        }
    };


    /**
     * Receives each page of posts from loadData, whether it came from the paged request or from
     * the random one.
     */
    Handler loadhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            isloading = false;
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                String msgCode = (String) map.get("msgCode");
                if (msgCode.equals("200")) {
                    List<PostBean.ModelBean> postlist = (List<PostBean.ModelBean>) map.get("postlist");
                    // A first-page reply replaces the list rather than extending it; this is the
                    // pull-to-refresh path.
                    if (pageIndex == 1) {
                        swiperefreshlayout.setRefreshing(false);
                        postdata.clear();
                    }

                    if (postlist != null) {
                        temppostdata.clear();
                        temppostdata.addAll(postlist);
                    }
                    // For example, 10 posts keeps paging on, 7 posts stops it, and a null list
                    // also stops it.
                    hasMore = postlist != null && postlist.size() >= 10;

                    if (postlist != null) {
                        postdata.addAll(postlist);
                    }
                    if (pageIndex == 1) {
                        // Runs after the new posts are added, so the hot list receives the
                        // refreshed contents together with the current index.
                        notifyDataToList();
                    }
                    adapter.setList(postdata);
                    // Under 10 posts the footer is given 10; otherwise it gets the running
                    // totalcount. For example, 6 posts gives 10 and 30 posts gives totalcount.
                    if (postdata.size() < 10) {
                        adapter.refreshFooterView(10);
                    } else {
                        adapter.refreshFooterView(totalcount);
                    }

                    adapter.notifyDataSetChanged();
                } else if (pageIndex > 1) {
                    pageIndex--;
                    totalcount = totalcount - temppostdata.size();
                }
                swiperefreshlayout.setRefreshing(false);
                return;
            }
            // A failed connection always shows the timeout toast and stops the spinner; only pages
            // past the first are rolled back.
            ToastUtil.showToast(PostDetailNormalActivity.this, R.string.request_timeout);
            swiperefreshlayout.setRefreshing(false);
            if (pageIndex > 1) {
                pageIndex--;
                totalcount = totalcount - temppostdata.size();
            }
        }
    };


    //评论相关操作////////////////////////////////////////////////////////////////

    Handler getlisthandler = new Handler() {
        // Receives one page of reviews for commentcardid. The page is appended, and the counter
        // advances only on success.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                msgInfo = (String) map.get("msgInfo");
                msgCode = (String) map.get("msgCode");
                if (msgCode.equals("200")) {
                    // The server's review count is shown as text in the sheet header and in both
                    // count views of the row whose comment button was tapped.
                    cardReviewNum = (String) map.get("cardReviewNum");
                    List<GetReviewList.ModelBean.ReviewListBean> reviewList2 = (List<GetReviewList.ModelBean.ReviewListBean>) map.get("reviewList");
                    tv_comment_num.setText(cardReviewNum + getResources().getString(R.string.review_number));
                    commentNum.setText(cardReviewNum);
                    commentNumvideo.setText(cardReviewNum);
                    Intent intent = new Intent();
                    intent.setAction("UpdateComment");
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                    // Pages are appended here; a refresh clears the list in getReviewListByCardId
                    // before the request, so the first page replaces the old contents.
                    reviewList.addAll(reviewList2);
                    // An empty list swaps the list view for the no-comment message; for example, a
                    // post with 0 reviews shows only have_no_comment.
                    if (reviewList.size() <= 0) {
                        have_no_comment.setVisibility(View.VISIBLE);
                        lv_comment_detail.setVisibility(View.GONE);
                    } else {
                        have_no_comment.setVisibility(View.GONE);
                        lv_comment_detail.setVisibility(View.VISIBLE);
                    }
                    // Raised only after a 200 reply, so a failed page is asked for again on the
                    // next pull-up.
                    commentcurrentPage++;
                    commentAdapter.notifyDataSetChanged();
                    lv_comment_detail.onRefreshComplete();
                    return;
                }
                ToastUtil.showToast(PostDetailNormalActivity.this, R.string.request_timeout);
            }
        }
    };


    //评论
    Handler reviewhandler = new Handler() {
        // Receives the reply to addReview. On success it hides the keyboard, clears the input and
        // reloads the reviews from page 1 so the new comment appears.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                msgInfo = (String) map.get("msgInfo");
                msgCode = (String) map.get("msgCode");
                if (msgCode.equals("200")) {
                    ToastUtil.showToast(PostDetailNormalActivity.this, R.string.reviewSuccess);
                    //让它有个短暂的焦点然后去掉，好让用户可以多次评论
                    et_comment_detail.setFocusable(true);
                    et_comment_detail.setFocusableInTouchMode(true);
                    et_comment_detail.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    // Clearing the text runs the length watcher once more with an empty value.
                    et_comment_detail.setText(null);
                    getReviewListByCardId(true);

                    return;
                }
                ToastUtil.showToast(PostDetailNormalActivity.this, R.string.request_timeout);
            }
        }
    };

    //给评论点赞
    Handler changereviewhandler = new Handler() {
        // Receives the reply to changeReviewPraise. On success only the first page is reloaded, so
        // reviews from later pages disappear until pulled again.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                msgInfo = (String) map.get("msgInfo");
                msgCode = (String) map.get("msgCode");
                if (msgCode.equals("200")) {
                    getReviewListByCardId(true);
                    return;
                }
                ToastUtil.showToast(PostDetailNormalActivity.this, R.string.request_timeout);
            }
        }
    };

    /**
     * Reads the post list and starting index from the intent, builds the pager, listens for
     * image-url broadcasts and records a footprint for the opening post.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全透状态栏
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.activity_post_info_detail);
        position = getIntent().getIntExtra("position", 0);
        currentPosition = position;
        type = getIntent().getIntExtra("type", 0);
        pageIndex = getIntent().getIntExtra("pageIndex", 0);
        // The intent must carry a non-empty "postdata" list that holds "position", or the lookups
        // below fail.
        postdata = (List<PostBean.ModelBean>) getIntent().getSerializableExtra("postdata");
        // Assumes the opening post has at least one media entry; its first image becomes the share
        // image until the page changes.
        imageurl = postdata.get(position).getMediaUrl().get(0).getImg();
        mFrom = getIntent().getIntExtra("from", mFrom);
        baseApplication = new BaseApplication();
        // initView builds the adapter around postdata, so the list has to be in place before it
        // runs.
        initView();
        registerBroadcast();
        // A footprint is sent only when a non-empty uid is stored; a guest viewer sends nothing.
        if (SpUtilSup.getUid() == null || SpUtilSup.getUid().equals("")) {

        } else {
            addFootprint(postdata.get(position));
        }
    }

    /**
     * Registers MyReceiver for the "refresh_image_url" action; onDestroy unregisters it.
     */
    private void registerBroadcast() {
        receiver = new MyReceiver();
        //1.实例化BroadcastReceiver下自定义的接收器
        IntentFilter intentFilter = new IntentFilter();
        //2.设置接收广播的类型
        intentFilter.addAction("refresh_image_url");
        //3.动态注册：调用Context的registerReceiver（）方法
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 a runtime receiver must declare whether it is exported;
            // RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, intentFilter);
        }
    }

    MyReceiver receiver;

    /**
     * Lets other screens replace imageurl, which clickShare then sends for image posts.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refresh_image_url")) {
                imageurl = intent.getStringExtra("imageurl");
                Log.e("detaillog", "onReceive--imageurl:" + imageurl);
            }
        }
    }


    /**
     * Builds the snapping pager, wires pull-to-refresh, load-more and page-change tracking, and
     * attaches every adapter tap callback.
     */
    private void initView() {
        swiperefreshlayout = findViewById(R.id.swiperefreshlayout);
        recyclerview = findViewById(R.id.recyclerview);

        //关闭局部刷新动画
        ((SimpleItemAnimator) recyclerview.getItemAnimator()).setSupportsChangeAnimations(false);
        // Change animations are turned off so that the full notifyDataSetChanged calls on a page
        // change redraw pages in place, without a cross-fade.
        recyclerview.getItemAnimator().setChangeDuration(0);

        // The PagerSnapHelper makes every fling stop with exactly one post filling the screen; the
        // scroll listener below asks it which view that is.
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerview);
        manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerview.setLayoutManager(manager);
        swiperefreshlayout.setColorSchemeColors(Color.parseColor("#0073CE"));
        // The adapter holds the same postdata list, so additions made by loadhandler show up after
        // a notify without handing over a new list.
        adapter = new IxnedexPostDetailNormalAdapter(this, postdata);
        adapter.playPosition = position;
        recyclerview.setAdapter(adapter);

        // Jumps straight to the opened post without animating through the posts before it.
        recyclerview.getLayoutManager().scrollToPosition(position);

        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!baseApplication.isNetworkConnected(PostDetailNormalActivity.this)) {
                    ToastUtil.showToast(PostDetailNormalActivity.this, R.string.connection_net_not_exist);
                    swiperefreshlayout.setRefreshing(false);
                    return;
                }
                // Setting this flag means loadData will fetch a random list when opened from the
                // hot fragment, and notifyDataToList will send pageIndex -1.
                IxnedexHotPostFragment.sIsRequested = true;//随机过了
                // While a page request is in flight the gesture is cancelled instead of queued.
                if (isloading) {
                    swiperefreshlayout.setRefreshing(false);
                    return;
                }
                pageIndex = 1;
                totalcount = 0;
                loadData();
            }
        });

        // Added with addOnScrollListener, so it runs together with the listener set by
        // setOnScrollListener below.
        recyclerview.addOnScrollListener(new onLoadMoreListener() {
            protected void onLoading(int countItem, int lastitem) {
                if (!baseApplication.isNetworkConnected(PostDetailNormalActivity.this)) {
                    ToastUtil.showToast(PostDetailNormalActivity.this, R.string.connection_net_not_exist);
                    swiperefreshlayout.setRefreshing(false);
                    return;
                }

                // For example, a pager on page 2 with 10 posts in the last page moves to page 3
                // and raises totalcount by 10 before requesting it.
                if (hasMore && !isloading) {
                    pageIndex++;
                    totalcount += temppostdata.size();
                    loadData();
                }
            }
        });

        // RecyclerView calls this single listener as well as those added above; only scroll-state
        // changes are used.
        recyclerview.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerview.getLayoutManager();
                        // Asks the snap helper which child fills the screen once scrolling has
                        // stopped.
                        View snapView = snapHelper.findSnapView(layoutManager);
                        int currentPosition1 = recyclerView.getChildAdapterPosition(snapView);
                        // -1 means no adapter position for the snapped view, and the footer is no
                        // post. The page is treated as changed only when it differs from the last one.
                        if (currentPosition != currentPosition1 && currentPosition1 != -1 && currentPosition1 < postdata.size()) {
                            // The adapter is told to show image info and which page may play, and
                            // every bound holder is redrawn against that page.
                            adapter.showImageinfo = true;
                            imageurl = postdata.get(currentPosition1).getMediaUrl().get(0).getImg();
                            adapter.playPosition = currentPosition1;
                            adapter.notifyDataSetChanged();
                            if (SpUtilSup.getUid() == null || SpUtilSup.getUid().equals("")) {

                            } else {
                                addFootprint(postdata.get(currentPosition1));
                            }
                        }

                        //不管是动态还是图片都释放一下
                        JzvdStd.goOnPlayOnPause();

                        // Recorded even when the page did not change, unless the snapped view has no
                        // adapter position. notifyDataToList sends this index to the hot list.
                        if (currentPosition1 != -1) {
                            currentPosition = currentPosition1;
                        }
                        Log.e("detaillog", "currentPosition:" + currentPosition);
                        notifyDataToList();
                        break;
                    // Any drag or fling releases every video, so nothing keeps playing while pages
                    // move.
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        Log.e("detaillog0702", "SCROLL_STATE_DRAGGING");
                        JzvdStd.releaseAllVideos();

                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        Log.e("detaillog0702", "SCROLL_STATE_SETTLING");
                        JzvdStd.releaseAllVideos();
                        break;
                }
            }
        });

        allClick(adapter);
    }

    /**
     * Sends the list and the current index to the hot post fragment; for any other mFrom nothing
     * is sent.
     */
    private void notifyDataToList() {
        if (mFrom == sFromIxnedexHotPostFragment) {
            CardCurrent info = new CardCurrent();
            info.setCardList(postdata);
            info.setPosition(currentPosition);
            // -1 stands for a random list that has no page number; otherwise the real page goes
            // along. For example, after a refresh from the hot fragment pageIndex is sent as -1.
            info.setPageIndex(-1);
            if (!IxnedexHotPostFragment.sIsRequested) {
                info.setPageIndex(pageIndex);
            }
            EventManager.post(EventType.CARD_LIST_DATA_NOTIFY, info);
        }
    }

    /**
     * Registers each tap callback on the adapter; each callback reads postdata at the tapped
     * index.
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
     * Opens the author's profile, passing the post's userId in a bundle; the ActivityHelper call
     * is the one used elsewhere here for pages that need login.
     */
    private void clickOtherInfo(IxnedexPostDetailNormalAdapter adapter) {
        adapter.setOnScanOtherInfoClick(new IxnedexPostDetailNormalAdapter.OnScanOtherInfoClick() {
            @Override
            public void scanotherInfo(View v, int position, CommonViewHolder holder) {
                String userId = postdata.get(position).getUserId();
                Bundle bundle = new Bundle();
                bundle.putString("userId", userId);
                ActivityHelper.changeOtherPageNeedLogin(PostDetailNormalActivity.this, ScanOtherPeopleInfoActivity.class, bundle);
            }
        });
    }

    /**
     * Sets showImageinfo on the adapter before closing the screen.
     */
    private void clickBack(IxnedexPostDetailNormalAdapter adapter) {
        adapter.setOnBackLayoutFinish(new IxnedexPostDetailNormalAdapter.onBackLayoutFinish() {
            @Override
            public void backLayoutFinish(View v, int position) {
                adapter.showImageinfo = true;
                finish();

            }
        });
    }

    /**
     * Opens the comment sheet for the tapped post once the user is logged in.
     */
    private void clickComment(IxnedexPostDetailNormalAdapter adapter) {
        adapter.setOnCommentPostByCardId(new IxnedexPostDetailNormalAdapter.onCommentPostByCardId() {
            @Override
            public void commentByCardId(View v, int position, CommonViewHolder holder) {
                if (!SpUtilSup.isLogin()) {
                    ActivityHelper.changeOtherPageNeedLogin(PostDetailNormalActivity.this, PostDetailNormalActivity.class, null);
                    return;
                }
                PostBean.ModelBean temp = postdata.get(position);
                // Stored before the sheet opens, because every review request the sheet makes
                // reads this field.
                commentcardid = temp.getId();
                //用来记录点击动态的那个数量，用于切换页面时，修改状态
                commentNum = holder.getView(R.id.comment_tv_number);
                // The tapped row's count views are kept so getlisthandler can update them with the
                // server's review count.
                commentNumvideo = holder.getView(R.id.comment_tv_number_video);
                // Any error while building the sheet is printed and the tap is otherwise ignored.
                try {
                    showCommentDailog();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens the share screen with the tapped post and picks which image url to send with it.
     */
    private void clickShare(IxnedexPostDetailNormalAdapter adapter) {
        adapter.setOnSharePostByCardId(new IxnedexPostDetailNormalAdapter.onSharePostByCardId() {
            @Override
            public void sharePostBycardId(View v, int position, CommonViewHolder holder) {
                //某个位置的bean
                PostBean.ModelBean bean = postdata.get(position);
                Intent intent = new Intent(PostDetailNormalActivity.this, PostShareAndSaveActivity.class);
                intent.putExtra("modelBean", bean);
                intent.putExtra("downloadtype", "detail");
                // Type 1 sends imageurl, the current page's image or the latest broadcast one;
                // type 2 sends the post's thumbnail; any other type sends no image url.
                if (bean.getType() == 1) {
                    intent.putExtra("imageurl", imageurl);
                } else if (bean.getType() == 2) {
                    intent.putExtra("imageurl", bean.getThumbnailUrl());
                }

                startActivity(intent);
            }
        });
    }

    /**
     * Likes the tapped post. The row's views and index are stored first, because favHandler
     * updates them when the reply arrives.
     */
    private void clickLike(IxnedexPostDetailNormalAdapter adapter) {
        adapter.setOnFavouritePostByCardId(new IxnedexPostDetailNormalAdapter.onFavouritePostByCardId() {
            @Override
            public void favouritePostByCardId(View v, int position, CommonViewHolder holder) {
                if (!SpUtilSup.isLogin()) {
                    ActivityHelper.changeOtherPageNeedLogin(PostDetailNormalActivity.this, PostDetailNormalActivity.class, null);
                    return;
                }
                PostBean.ModelBean temp = postdata.get(position);
                //在回调中调用获取cardid的方法
                String cardId = temp.getId();
                String userId = temp.getUserId();
                //用来记录点击动态的那个数量，用于切换页面时，修改状态
                favouriteblue = holder.getView(R.id.favourite_imageview_blue);
                // These views belong to the tapped holder; if that holder is recycled for another
                // post before the reply, the other post's views change.
                favouritewhite = holder.getView(R.id.favourite_imageview);
                favouriteNum = holder.getView(R.id.favourite_number);
                favouritebluevideo = holder.getView(R.id.favourite_imageview_blue_video);
                favouritewhitevideo = holder.getView(R.id.favourite_imageview_video);
                favouriteNumvideo = holder.getView(R.id.favourite_number_video);
                favPosition = position;
                favouriteCard(cardId, userId);
            }
        });
    }

    /**
     * Unlikes the tapped post, storing the same views and index that unfavHandler updates.
     */
    private void clickUnlike(IxnedexPostDetailNormalAdapter adapter) {
        adapter.setOnUnFavouritePostByCardId(new IxnedexPostDetailNormalAdapter.onUnFavouritePostByCardId() {
            @Override
            public void unFavouritePostByCardId(View v, int position, CommonViewHolder holder) {
                if (!SpUtilSup.isLogin()) {
                    ActivityHelper.changeOtherPageNeedLogin(PostDetailNormalActivity.this, PostDetailNormalActivity.class, null);
                    return;
                }
                PostBean.ModelBean temp = postdata.get(position);
                //在回调中调用获取cardid的方法
                String cardId = temp.getId();
                String userId = temp.getUserId();
                //用来记录点击动态的那个数量，用于切换页面时，修改状态
                favouriteblue = holder.getView(R.id.favourite_imageview_blue);
                favouritewhite = holder.getView(R.id.favourite_imageview);
                favouriteNum = holder.getView(R.id.favourite_number);
                //点赞图标变化（动态中）
                favouritebluevideo = holder.getView(R.id.favourite_imageview_blue_video);
                favouritewhitevideo = holder.getView(R.id.favourite_imageview_video);
                favouriteNumvideo = holder.getView(R.id.favourite_number_video);
                favPosition = position;
                unfavouriteCard(cardId, userId);
            }
        });
    }

    /**
     * Collects the tapped post when logged in; otherwise the login redirect runs.
     */
    private void clickCollect(IxnedexPostDetailNormalAdapter adapter) {
        adapter.setOnCollectPostByCardId(new IxnedexPostDetailNormalAdapter.onCollectPostByCardId() {
            @Override
            public void collectByCardId(View v, int position, CommonViewHolder holder) {
                if (SpUtilSup.isLogin()) {
                    PostBean.ModelBean temp = postdata.get(position);
                    //在回调中调用获取cardid的方法
                    String userId = temp.getUserId();
                    //用来记录点击动态的那个数量，用于切换页面时，修改状态
                    collectblue = holder.getView(R.id.collect_imageview_blue);
                    collectwhite = holder.getView(R.id.collect_imageview);
                    collectNum = holder.getView(R.id.collect_tv_number);
                    //收藏图标变化（动态中）
                    collectbluevideo = holder.getView(R.id.collect_imageview_blue_video);
                    collectwhitevideo = holder.getView(R.id.collect_imageview_video);
                    collectNumvideo = holder.getView(R.id.collect_tv_number_video);
                    collectPosition = position;
                    // The row's views and collectPosition must be set before this request, because
                    // collcetHandler reads them on reply.
                    collectCard(temp.getId(), userId);
                }else {
                    ActivityHelper.changeOtherPageNeedLogin(PostDetailNormalActivity.this, PostDetailNormalActivity.class, null);
                }
            }
        });
    }

    /**
     * Uncollects the tapped post, storing the views and index that uncollcetHandler reads.
     */
    private void clickUncollect(IxnedexPostDetailNormalAdapter adapter) {
        adapter.setOnUnCollectPostByCardId(new IxnedexPostDetailNormalAdapter.onUnCollectPostByCardId() {
            @Override
            public void unCollectPostByCardId(View v, int position, CommonViewHolder holder) {
                if (SpUtilSup.isLogin()) {
                    PostBean.ModelBean temp = postdata.get(position);
                    //在回调中调用获取cardid的方法
                    String userId = temp.getUserId();
                    //用来记录点击动态的那个数量，用于切换页面时，修改状态
                    collectblue = holder.getView(R.id.collect_imageview_blue);
                    collectwhite = holder.getView(R.id.collect_imageview);
                    collectNum = holder.getView(R.id.collect_tv_number);
                    //收藏图标变化（动态中）
                    collectbluevideo = holder.getView(R.id.collect_imageview_blue_video);
                    collectwhitevideo = holder.getView(R.id.collect_imageview_video);
                    collectNumvideo = holder.getView(R.id.collect_tv_number_video);
                    collectPosition = position;
                    uncollectCard(temp.getId(), userId);
                }else {
                  ActivityHelper.changeOtherPageNeedLogin(PostDetailNormalActivity.this,PostDetailNormalActivity.class,null);
                }
            }
        });
    }

    /**
     * Follows the tapped post's author. The author id and both button pairs are stored so
     * followhandler can update them.
     */
    private void clickFollow(IxnedexPostDetailNormalAdapter adapter) {
        adapter.setOnFollowUserByuserId(new IxnedexPostDetailNormalAdapter.onFollowUserByuserId() {
            @Override
            public void followUserByUserById(View v, int position, CommonViewHolder holder) {
                if (!SpUtilSup.isLogin()) {
                    ActivityHelper.changeOtherPageNeedLogin(PostDetailNormalActivity.this, PostDetailNormalActivity.class, null);
                    return;
                }
                PostBean.ModelBean temp = postdata.get(position);
                //用户的唯一id
                followuserId = temp.getUserId();
                follow_tv = holder.getView(R.id.follow_tv);
                unfollow_tv = holder.getView(R.id.un_follow_tv);
                //动态中
                follow_tv_video = holder.getView(R.id.follow_tv_video);
                unfollow_tv_video = holder.getView(R.id.un_follow_tv_video);
                followUser(followuserId);
            }
        });
    }

    /**
     * Unfollows the tapped post's author, storing the same fields for unfollowhandler.
     */
    private void clickUnfollow(IxnedexPostDetailNormalAdapter adapter) {
        adapter.setOnUnFollowUserByuserId(new IxnedexPostDetailNormalAdapter.onUnFollowUserByuserId() {
            @Override
            public void unFollowUserByUserId(View v, int position, CommonViewHolder holder) {
                if (!SpUtilSup.isLogin()) {
                    ActivityHelper.changeOtherPageNeedLogin(PostDetailNormalActivity.this, PostDetailNormalActivity.class, null);
                    return;
                }
                PostBean.ModelBean temp = postdata.get(position);
                //用户的唯一id
                followuserId = temp.getUserId();
                follow_tv = holder.getView(R.id.follow_tv);
                unfollow_tv = holder.getView(R.id.un_follow_tv);
                //动态中
                follow_tv_video = holder.getView(R.id.follow_tv_video);
                unfollow_tv_video = holder.getView(R.id.un_follow_tv_video);
                unfollowUser(followuserId);
            }
        });
    }

    /**
     * Checks for a stored uid and sends a guest to login; for a logged-in user it only reads the
     * tapped bean.
     */
    private void clickPrivteLetter(IxnedexPostDetailNormalAdapter adapter) {
        adapter.setOnPrivateLetterClick(new IxnedexPostDetailNormalAdapter.onPrivateLetterClick() {
            @Override
            public void privateletter(View v, int position) {
                if (SpUtilSup.getUid() == null || SpUtilSup.getUid().equals("")) {
                    ActivityHelper.changeOtherPageNeedLogin(PostDetailNormalActivity.this, PostDetailNormalActivity.class, null);
                    return;
                }
                PostBean.ModelBean bean = postdata.get(position);
            }
        });
    }

    /**
     * Like and unlike use the same endpoint; status 1 here and 0 in unfavouriteCard pick the
     * action, and the Handler passed decides how the reply is shown.
     */
    private void favouriteCard(String cardId, String userId) {
        Map<String, Object> map = new HashMap<>();
        map.put("cardId", cardId);
        map.put("userId", userId);
        map.put("status", 1);
        Log.e("print", "==" + map.toString());
        HttpConnectionManager.getManager().favouriteCardById(map, favHandler);
    }
    private void unfavouriteCard(String cardId, String userId) {
        Map<String, Object> map = new HashMap<>();
        map.put("cardId", cardId);
        map.put("userId", userId);
        map.put("status", 0);
        Log.e("print", "==" + map.toString());
        HttpConnectionManager.getManager().favouriteCardById(map, unfavHandler);
    }

    /**
     * Collect and uncollect share CollectCardById, with status 1 or 0 and separate reply Handlers.
     */
    private void collectCard(String cardId, String userId) {
        Map<String, Object> map = new HashMap<>();
        map.put("cardId", cardId);
        map.put("userId", userId);
        map.put("status", 1);
        HttpConnectionManager.getManager().CollectCardById(map, collcetHandler);
    }

    private void uncollectCard(String cardId, String userId) {
        Map<String, Object> map = new HashMap<>();
        map.put("cardId", cardId);
        map.put("userId", userId);
        map.put("status", 0);
        HttpConnectionManager.getManager().CollectCardById(map, uncollcetHandler);
    }

    //取消关注
    private void unfollowUser(String followuserId) {
        // Only the target user's id is sent; the server is left to identify the current user.
        Map<String, Object> map = new HashMap<>();
        map.put("unCollectUserId", followuserId);
        HttpConnectionManager.getManager().UnFollowUser(map, unfollowhandler);


    }

    //关注
    private void followUser(String followuserId) {
        // Sends the author's id as "collectUserId"; followhandler receives the reply.
        Map<String, Object> map = new HashMap<>();
        map.put("collectUserId", followuserId);
        HttpConnectionManager.getManager().FollowUser(map, followhandler);
    }

    /**
     * Sends one post request for pageIndex, or a random list when opened from the hot fragment
     * after a refresh, and marks loading.
     */
    private void loadData() {
        if (isloading) {
            swiperefreshlayout.setRefreshing(false);
            return;
        }
        // The random request gets no parameters, so it carries no page, size or type.
        if (IxnedexHotPostFragment.sIsRequested && mFrom == sFromIxnedexHotPostFragment) {
            HttpConnectionManager.getManager().getMyAllPostListRand(null, loadhandler);
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("currentPage", pageIndex);
            // The page size of 10 is the same threshold loadhandler uses for hasMore and for the
            // footer.
            map.put("pageSize", 10);
            map.put("type", type);
            map.put("order", 1);
            Log.e("post", "" + map);
            HttpConnectionManager.getManager().getMyAllPostList(map, loadhandler);
        }
        // Set after the request is handed off; loadhandler clears it again whatever the outcome.
        isloading = true;
        adapter.setLoadingstatus(BaseAdapter.STATUS_LOADING);
    }


 



    /**
     * Builds and shows a fresh bottom sheet each time, wiring the length limit, review paging,
     * reply targeting, review praise and send.
     */
    private void showCommentDailog() throws Throwable {
        passiveReviewUserId = "";   // a new sheet comments on the post until a comment is tapped
        parentReviewId = "";

        // 1、使用Dialog、设置style
        commentbottomDialog = new Dialog(this, R.style.BottomDialog);
        //  2、设置布局
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_post_comment, null);
        // The views found below belong to this dialog, so et_comment_detail and the list fields
        // point at the newest sheet.
        commentbottomDialog.setContentView(view);
        LinearLayout cancle = view.findViewById(R.id.cancle_comment_layout);
        LinearLayout send = view.findViewById(R.id.send_comment_layout);
        et_comment_detail = view.findViewById(R.id.comment_edit);


        et_comment_detail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                wordNum = s;//实时记录输入的字数
            }

            @Override
            public void afterTextChanged(Editable s) {
                int number = s.length();
                selectionStart = et_comment_detail.getSelectionStart();
                selectionEnd = et_comment_detail.getSelectionEnd();
                // Over the limit, the character just before the cursor is removed. For example,
                // typing a 101st character at the end deletes the range 100 to 101, leaving 100,
                // and shows a toast.
                if (wordNum.length() > mMaxNum) {
                    //删除多余输入的字（不会显示出来）
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    et_comment_detail.setText(s);//设置现有内容
                    et_comment_detail.setSelection(tempSelection);//设置光标在最后
                    TextHelper.setSelectionInLast(et_comment_detail);
                    ToastUtil.showToast(PostDetailNormalActivity.this, R.string.input_edittext_comment_number);
                }
            }

        });

        tv_comment_num = view.findViewById(R.id.tv_comment_num);
        have_no_comment = view.findViewById(R.id.have_no_comment);
        lv_comment_detail = view.findViewById(R.id.lv_comment_detail);
        //添加刷新事件监听
        getReviewListByCardId(true);
        // Pull-down reloads from page 1 and pull-up fetches commentcurrentPage. Both only relabel
        // the header or footer before requesting.
        lv_comment_detail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                ILoadingLayout loadingLayoutPro = pullToRefreshBase.getLoadingLayoutProxy(true, false);
                loadingLayoutPro.setLastUpdatedLabel(label);
                loadingLayoutPro.setPullLabel(getResources().getString(R.string.down_refresh));
                loadingLayoutPro.setRefreshingLabel(getResources().getString(R.string.loading));
                loadingLayoutPro.setReleaseLabel(getResources().getString(R.string.go_refresh));
                reviewList.clear();
                getReviewListByCardId(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                ILoadingLayout loadingLayoutPro = pullToRefreshBase.getLoadingLayoutProxy(false, true);
                loadingLayoutPro.setLastUpdatedLabel(label);
                loadingLayoutPro.setPullLabel(getResources().getString(R.string.down_refresh));
                loadingLayoutPro.setRefreshingLabel(getResources().getString(R.string.loading));
                loadingLayoutPro.setReleaseLabel(getResources().getString(R.string.go_refresh));

                // Appends the next page; getlisthandler advances the counter when that page
                // arrives.
                getReviewListByCardId(false);
            }
        });
        // The adapter wraps reviewList itself, so the appends and clears made by the Handlers show
        // after each notify.
        commentAdapter = new CommentDetailAdapter(PostDetailNormalActivity.this, reviewList);
        lv_comment_detail.setAdapter(commentAdapter);
        lv_comment_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    et_comment_detail.setFocusable(true);
                    et_comment_detail.setFocusableInTouchMode(true);
                    et_comment_detail.requestFocus();
                    // reviewList 保存了所有已加载的评论，减 1 是列表头部
                    et_comment_detail.setHint(getResources().getString(R.string.replyto) + reviewList.get(position - 1).getReviewUserName());
                    InputMethodManager imm2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm2.showSoftInput(et_comment_detail, 0);

                    // Stores whom the next send replies to and under which parent review; the same
                    // minus one maps the row to reviewList.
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
                // This index is used without the header offset that the row-click handler
                // subtracts.
                curPosition = position;
                reviewId = reviewList.get(curPosition).getId();
                isPraise = reviewList.get(curPosition).getIsPraise();
                //点赞、取消点赞。0:点赞  1:取消点赞
               // status的值影响到是点赞还是取消，

                if (String.valueOf(isPraise).equals("0")) {
                    // isPraise 0 sends status 1 and isPraise 1 sends status 2; any other value
                    // leaves status as it was from the previous tap, which starts at 1.
                    status = 1;
                } else if (String.valueOf(isPraise).equals("1")) {
                    status = 2;
                }

                changeReviewPraise();
            }
        });



        // Only this control closes the sheet, since back presses and outside touches are disabled
        // below.
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentbottomDialog.dismiss();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a completely empty input is refused; text made of spaces is still sent.
                if (et_comment_detail.getText().toString().isEmpty()) {
                    ToastUtil.showToast(PostDetailNormalActivity.this, R.string.input_comment_content);
                    return;
                }
                addReview();
            }
        });

        Window window = commentbottomDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams params = window.getAttributes();
        // The sheet takes 70% of the display height and its full width; for example, a 2000 px
        // tall display gives a 1400 px sheet.
        params.height = (int) (d.getHeight() * 0.7);
        params.width = (int) (d.getWidth() * 1.0);
        window.setAttributes(params);
        // Together with the line below, this keeps the sheet open until the cancel control is
        // pressed.
        commentbottomDialog.setCancelable(false);
        //点击外部Dialog不消失
        commentbottomDialog.setCanceledOnTouchOutside(false);
        commentbottomDialog.show();
    }

    /**
     * Requests one page of reviews for commentcardid. A refresh first resets to page 1 and empties
     * the list.
     */
    private void getReviewListByCardId(boolean isRefresh) {
        if (isRefresh) {
            commentcurrentPage = 1;//刷新是默认显示第一页内容
            reviewList.clear();
            // The shown list is told at once, so it lays out or scrolls no row that is gone. A new
            // sheet asks for its first page before its adapter is made.
            if (commentAdapter != null) {
                commentAdapter.notifyDataSetChanged();
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put("pageSize", 10);
        // On refresh this is 1; otherwise it is whichever page getlisthandler last moved the
        // counter to.
        map.put("currentPage", commentcurrentPage);
        map.put("cardId", commentcardid);
        HttpConnectionManager.getManager().getCardReviewListById(map, getlisthandler);

    }

    /**
     * Posts the input text with the current reply target; both empty strings mean a top-level
     * comment on the post.
     */
    private void addReview() {
        Map<String, Object> map = new HashMap<>();
        map.put("content", et_comment_detail.getText().toString());
        map.put("passiveReviewUserId", passiveReviewUserId);
        map.put("parentReviewId", parentReviewId);
        map.put("cardId", commentcardid);
        HttpConnectionManager.getManager().ReviewCardById(map, reviewhandler);
    }

    //给评论点赞、取消点赞
    private void changeReviewPraise() {
        // reviewId and status are set by the praise tap in the sheet just before this call.
        Map<String, Object> map = new HashMap<>();
        map.put("reviewId", reviewId);
        map.put("status", status);
        HttpConnectionManager.getManager().changeReviewPraise(map, changereviewhandler);

    }

    String cardReviewNum;

    /**
     * Receives the footprint reply; nothing is shown or changed whatever the result.
     */
    Handler addfoothandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                String msgCode = (String) map.get("msgCode");
                if (msgCode.equals("200")) {
                }
            }
        }
    };

    /**
     * Records that the stored user viewed this post. The userId comes from SPUtil with an empty
     * default, while callers check SpUtilSup's uid.
     */
    private void addFootprint(PostBean.ModelBean temp) {
        Map<String, Object> map = new HashMap<>();
        String userId = (String) SPUtil.get(this, "userId", "");
        map.put("userId", userId);
        map.put("cardId", temp.getId());
        HttpConnectionManager.getManager().addFootprint(map, addfoothandler);
    }

    @Override
    public void onBackPressed() {
        // When the video player consumes the back press, the activity stays open.
        if (JzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }


    /**
     * Marks the adapter to show image info and pauses the playing video when the screen loses
     * focus.
     */
    @Override
    protected void onPause() {
        super.onPause();
        adapter.showImageinfo = true;
        Log.e("detaillog", "onPause---releaseAllVideos");
        JzvdStd.goOnPlayOnPause();
    }


    /**
     * Unregisters the receiver registered in onCreate and releases every video player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        JzvdStd.releaseAllVideos();
    }
}
