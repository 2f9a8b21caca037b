/*
 * Shows one post, fetched by its card id, in a vertical RecyclerView that snaps one item at a
 * time, and lets the user like, collect and share it, follow its author, open the author's page,
 * and read, write and praise comments in a bottom sheet. Each adapter callback stores the tapped
 * row's views in fields and sends a request through HttpConnectionManager with one of the Handler
 * fields. That handler then flips those stored views and adjusts their counts. The like, collect,
 * follow and comment-list handlers also broadcast "UpdateComment" within the package on code
 * "200". The comment sheet shares reviewList, commentcurrentPage, commentcardid and the reply
 * targets between its list, its paging and addReview. A receiver replaces imageurl, which sharing
 * an image post uses, from "refresh_image_url" broadcasts.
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
import com.zalvora.far.subluego.adapter.PostOneDetailAdapter;
import com.zalvora.far.subluego.bean.GetReviewList;
import com.zalvora.far.subluego.bean.PostBean;
import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.network.HttpEventHandler;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.utils.SPUtils.SPUtil;
import com.zalvora.far.subluego.utils.SPUtils.SpUtilSup;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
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

public class PostOneDetailActivity extends BaseActivity{

    private RecyclerView recyclerview;
    private LinearLayoutManager manager;
    private SwipeRefreshLayout swiperefreshlayout;
    private PostOneDetailAdapter adapter;
    /**
     * The adapter is given this same list in initView and again through setList. detailHandler
     * fills it, and every click callback indexes it by the adapter position it receives.
     */
    private List<PostBean.ModelBean> postdata = new ArrayList<>();
    /**
     * Read from the launch extra "cardId" in onCreate and sent by loadCardById and addFootprint.
     */
    String cardId;
    CommentDetailAdapter commentAdapter;
    /**
     * A new dialog is built each time showCommentDailog runs, so this holds the most recent sheet.
     */
    Dialog commentbottomDialog;

    /**
     * These three views belong to the most recent sheet. getlisthandler and reviewhandler write
     * into whichever sheet was built last.
     */
    EditText et_comment_detail;
    private TextView tv_comment_num,have_no_comment;
    private PullToRefreshListView lv_comment_detail;

    /**
     * The collect views are those of the row whose collect button was tapped last. Picture and
     * video variants are both kept because the handlers update both.
     */
    private ImageView collectwhite;
    private ImageView collectblue;
    private ImageView collectwhitevideo;
    private ImageView collectbluevideo;
    private TextView collectNum, collectNumvideo;
    /**
     * Shared by several handlers and overwritten by each response that reads them.
     * unfollowhandler, followhandler and addfoothandler use local variables instead.
     */
    private String msgCode;
    private String msgInfo;
    /**
     * Id of the post whose comments the sheet shows. It is set before showCommentDailog and sent
     * by both getReviewListByCardId and addReview.
     */
    private String commentcardid;
    /**
     * Comment-count labels of the row whose comment button opened the sheet. Each successful page
     * response writes the server's total into both.
     */
    private TextView commentNum, commentNumvideo;
    /**
     * The next page to request. It starts at 1 on a fresh load and is raised by one only after a
     * page is loaded successfully.
     */
    private int commentcurrentPage = 1;
    /**
     * Holds every loaded page. It is the same list CommentDetailAdapter displays, so clearing or
     * appending here shows up after a notify.
     */
    private List<GetReviewList.ModelBean.ReviewListBean> reviewList = new ArrayList<>();
    /**
     * Total comment count as returned with the most recent page.
     */
    String cardReviewNum;
    String passiveReviewUserId = "";
    String parentReviewId = "";
    /**
     * Value sent by changeReviewPraise: 1 when the tapped comment's isPraise is 0, and 2 when it
     * is 1. For any other isPraise it keeps its previous value.
     */
    int status = 1;
    private String reviewId;
    private int isPraise;
    int curPosition = 0;
    /**
     * Makes a fling stop on one whole post rather than between two.
     */
    private PagerSnapHelper snapHelper;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    MyReceiver receiver;
    /**
     * First set from the first image of the first loaded post, then replaced by each
     * "refresh_image_url" broadcast. Sharing a type 1 post sends this value.
     */
    private String imageurl;

    /**
     * Follow views of the row tapped last. followuserId is kept so the follow handlers can update
     * every loaded post by that author.
     */
    TextView follow_tv, unfollow_tv,follow_tv_video,unfollow_tv_video;
    String followuserId;

    /**
     * Like views of the row tapped last, picture and video variants. favHandler and unfavHandler
     * flip these and change their counts.
     */
    private ImageView favouriteblue;
    private ImageView favouritewhite;
    private ImageView favouritebluevideo;
    private ImageView favouritewhitevideo;
    private TextView favouriteNum,favouriteNumvideo;

    /**
     * State for the comment length limit. wordNum is the whole current text, and mMaxNum is the
     * highest number of characters allowed.
     */
    private CharSequence wordNum;
    private int selectionStart;
    private int selectionEnd;
    private int num = 0;
    public int mMaxNum = 100;

    /**
     * Puts the id under "cardId", the key onCreate reads back, and hands the bundle and this class
     * to ActivityHelper.changeActivity.
     */
    public static void launch(String cardId){
        Bundle mBundle = new Bundle();
        mBundle.putString("cardId", cardId);
        ActivityHelper.changeActivity(mBundle, PostOneDetailActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.transparencyBar(this);
        setContentView(R.layout.activity_post_info_detail);

        // initView has to run before loadCardById, because loadCardById and detailHandler both use
        // the adapter that initView creates.
        cardId = getIntent().getStringExtra("cardId");
        initView();
        loadCardById();
        registerBroadcast();
        addFootprint();
    }

    /**
     * The receiver listens only for "refresh_image_url", which MyReceiver uses to replace
     * imageurl.
     */
    private void registerBroadcast() {
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("refresh_image_url");
        // From Android 13 (TIRAMISU) the flag form of registerReceiver is available.
        // RECEIVER_NOT_EXPORTED accepts broadcasts from this app only.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver,filter, RECEIVER_NOT_EXPORTED);
        }else{
            registerReceiver(receiver,filter);
        }

    }

    private void initView() {
        swiperefreshlayout = findViewById(R.id.swiperefreshlayout);
        // Pull-to-refresh is turned off here; the only other setting on this layout is its colour.
        swiperefreshlayout.setEnabled(false);

        recyclerview = findViewById(R.id.recyclerview);
        ((SimpleItemAnimator) recyclerview.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerview.getItemAnimator().setChangeDuration(0);
        // Attaching a PagerSnapHelper makes each scroll settle on exactly one post, which gives
        // the vertical list a paging feel.
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerview);

        manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerview.setLayoutManager(manager);

        swiperefreshlayout.setColorSchemeColors(Color.parseColor("#0073CE"));
        // The adapter is given postdata itself, so detailHandler's addAll becomes visible once it
        // calls notifyDataSetChanged.
        adapter = new PostOneDetailAdapter(this, postdata);
        recyclerview.setAdapter(adapter);
        // The callbacks are registered once, on the single adapter instance.
        allClick(adapter);
    }

    /**
     * Registers one adapter callback for each action on a post row.
     */
    private void allClick(PostOneDetailAdapter adapter) {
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

    private void clickOtherInfo(PostOneDetailAdapter adapter) {
        adapter.setOnScanOtherInfoClick(new PostOneDetailAdapter.OnScanOtherInfoClick() {
            @Override
            public void scanotherInfo(View view, int pos, CommonViewHolder holder) {
                // Reads the author of the post at the tapped position and passes that id to the
                // profile screen under "userId".
                String userId = postdata.get(pos).getUserId();
                Bundle mBundle = new Bundle();
                mBundle.putString("userId", userId);
                ActivityHelper.changeOtherPageNeedLogin(PostOneDetailActivity.this, ScanOtherPeopleInfoActivity.class, mBundle);
            }
        });
    }

    private void clickBack(PostOneDetailAdapter adapter) {
        adapter.setOnBackLayoutFinish(new PostOneDetailAdapter.onBackLayoutFinish() {
            @Override
            public void backLayoutFinish(View view, int pos) {
                // Sets the same static adapter flag that onPause sets before the activity closes.
                PostOneDetailAdapter.showImageinfo = true;
                finish();
            }
        });
    }

    private void clickComment(PostOneDetailAdapter adapter){
        adapter.setOnCommentPostByCardId(new PostOneDetailAdapter.onCommentPostByCardId() {
            @Override
            public void commentByCardId(View view, int pos, CommonViewHolder holder) {
                // When the user is not logged in, the login helper is handed this activity class
                // and no bundle.
                if (!SpUtilSup.isLogin()) {
                    ActivityHelper.changeOtherPageNeedLogin(PostOneDetailActivity.this, PostOneDetailActivity.class,null);
                } else {
                    PostBean.ModelBean modelBean = postdata.get(pos);
                    commentcardid = modelBean.getId();
                    // The count labels must be stored before the sheet opens, because the sheet's
                    // first page response writes the total into them.
                    commentNum = holder.getView(R.id.comment_tv_number);
                    commentNumvideo = holder.getView(R.id.comment_tv_number_video);
                    showCommentDailog();
                }
            }
        });
    }
    /**
     * Builds a new bottom sheet for the post in commentcardid and starts loading its first page.
     * It wires replies, praise, paging, send and cancel, then shows the sheet at full width and
     * 70% of the screen height.
     */
    private void showCommentDailog() {
        passiveReviewUserId = "";   // a new sheet comments on the post until a comment is tapped
        parentReviewId = "";
        commentbottomDialog = new Dialog(PostOneDetailActivity.this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(PostOneDetailActivity.this).inflate(R.layout.dialog_post_comment, null);
        commentbottomDialog.setContentView(contentView);
        LinearLayout cancleCommentLayout = contentView.findViewById(R.id.cancle_comment_layout);
        LinearLayout sendCommentLayout = contentView.findViewById(R.id.send_comment_layout);
        et_comment_detail = contentView.findViewById(R.id.comment_edit);

        et_comment_detail.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Saves the whole current text so afterTextChanged can compare its length with
                // mMaxNum.
                wordNum = s;//实时记录输入的内容
            }
            @Override
            public void afterTextChanged(Editable s) {
                selectionStart = et_comment_detail.getSelectionStart();
                selectionEnd = et_comment_detail.getSelectionEnd();
                // 超出最大字数时删除最后输入的字符
                if (wordNum.length() > mMaxNum) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    // setText runs this watcher again. The text is then back at the limit, so the
                    // second pass changes nothing.
                    et_comment_detail.setText(s);
                    et_comment_detail.setSelection(tempSelection);
                    TextHelper.setSelectionInLast(et_comment_detail);
                    ToastUtil.showToast(PostOneDetailActivity.this, R.string.input_edittext_comment_number);
                }
            }
        });


        tv_comment_num = contentView.findViewById(R.id.tv_comment_num);
        have_no_comment = contentView.findViewById(R.id.have_no_comment);
        lv_comment_detail = contentView.findViewById(R.id.lv_comment_detail);

        // Relies on commentcardid, which the comment click sets before it calls this method.
        getReviewListByCardId(true);
        lv_comment_detail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The label shows the current date and time in abbreviated form as the header's
                // last-updated text.
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                //以下设置针对下拉刷新下拉效果
                ILoadingLayout startLabels = refreshView
                        .getLoadingLayoutProxy(true, false);
                startLabels.setLastUpdatedLabel(label);
                startLabels.setPullLabel(getResources().getString(R.string.down_refresh));
                startLabels.setRefreshingLabel(getResources().getString(R.string.loading));
                startLabels.setReleaseLabel(getResources().getString(R.string.go_refresh));

                // A pull-down starts again from page one. getReviewListByCardId(true) also clears
                // the list and resets the page.
                reviewList.clear();
                getReviewListByCardId(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // The arguments (false, true) return the footer labels only, which belong to the
                // pull-up gesture.
                ILoadingLayout endLabels = refreshView
                        .getLoadingLayoutProxy(false, true);
                endLabels.setLastUpdatedLabel(label);
                endLabels.setPullLabel(getResources().getString(R.string.down_refresh));
                endLabels.setRefreshingLabel(getResources().getString(R.string.loading));
                endLabels.setReleaseLabel(getResources().getString(R.string.go_refresh));

                // Keeps the loaded pages and asks for commentcurrentPage. The handler appends the
                // result and moves on to the next page.
                getReviewListByCardId(false);
            }
        });

        // The adapter wraps the shared reviewList, so the first page can arrive before this line
        // or after it and still be shown.
        commentAdapter = new CommentDetailAdapter(this, reviewList);
        lv_comment_detail.setAdapter(commentAdapter);

        // A tap turns the tapped comment into the reply target. It focuses the input, sets a
        // "reply to" hint and opens the keyboard.
        lv_comment_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position that does not map to an entry makes reviewList.get throw. The catch
                // only prints the exception, so no hint or reply target is set for that tap.
                try {
                    et_comment_detail.setFocusable(true);
                    et_comment_detail.setFocusableInTouchMode(true);
                    et_comment_detail.requestFocus();
                    // reviewList holds every loaded page; the index subtracts one for the list header.
                    et_comment_detail.setHint(getResources().getString(R.string.replyto) + reviewList.get(position - 1).getReviewUserName());
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(et_comment_detail, 0);
                    // These two values are kept after sending, so the next addReview sends them
                    // again until another item is tapped or the sheet is opened again.
                    passiveReviewUserId = reviewList.get(position - 1).getReviewUserId();
                    parentReviewId = reviewList.get(position - 1).getId();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //评论列表中对评论点赞的点击事件
        commentAdapter.changeReviewPraiseSetOnclick(new CommentDetailAdapter.ChangeReviewPraiseInterface() {
            @Override
            public void onclick(int pos) {
                // Here pos is used directly as the index into reviewList, with no header offset.
                curPosition = pos;
                reviewId = reviewList.get(pos).getId();
                isPraise = reviewList.get(pos).getIsPraise();
                // Example: a comment with isPraise 0 is sent with status 1, and one with isPraise
                // 1 is sent with status 2.
                if(String.valueOf(isPraise).equals("0")){
                    status = 1;
                }else if(String.valueOf(isPraise).equals("1")){
                    status = 2;
                }
                changeReviewPraise();
            }
        });

        cancleCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing the sheet keeps the reply-target fields, but the next
                // showCommentDailog resets them.
                commentbottomDialog.dismiss();
            }
        });
        sendCommentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty text is rejected here; text made of spaces alone is still sent.
                if (et_comment_detail.getText().toString().isEmpty()) {
                    ToastUtil.showToast(PostOneDetailActivity.this, R.string.input_comment_content);
                    return;
                }
                addReview();
            }
        });

        Window window = commentbottomDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        Display d = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams lp = window.getAttributes(); // 获取对话框当前的参数值
        // Example: on a display 2000 pixels tall the sheet is 1400 pixels high. The width factor
        // of 1.0 gives the full display width.
        lp.height = (int) (d.getHeight() * 0.7); // 高度设置为屏幕的0.7
        double widthTemp = 1.0;
        lp.width = (int) (d.getWidth() * widthTemp); // 宽度设置为屏幕
        window.setAttributes(lp);

        // Back and taps outside the sheet cannot close it, so the cancel layout is the only way to
        // close it.
        commentbottomDialog.setCancelable(false);
        commentbottomDialog.setCanceledOnTouchOutside(false);
        commentbottomDialog.show();
    }

    /**
     * 分享
     */
    private void clickShare(PostOneDetailAdapter adapter) {
        adapter.setOnSharePostByCardId(new PostOneDetailAdapter.onSharePostByCardId() {
            @Override
            public void sharePostBycardId(View view, int pos, CommonViewHolder holder) {
                // The whole post model goes to the share screen, together with "downloadtype" set
                // to "detail".
                PostBean.ModelBean modelBean = postdata.get(pos);
                Intent intent = new Intent(PostOneDetailActivity.this, PostShareAndSaveActivity.class);
                intent.putExtra("modelBean", modelBean);
                intent.putExtra("downloadtype", "detail");
                // A type 1 post shares imageurl, the first image or the last broadcast value. A
                // type 2 post shares its thumbnail, and any other type sends no "imageurl" extra.
                if (modelBean.getType() == 1) {
                    intent.putExtra("imageurl", imageurl);
                } else if (modelBean.getType() == 2) {
                    intent.putExtra("imageurl", modelBean.getThumbnailUrl());
                }
                startActivity(intent);
            }
        });
    }

    private void clickLike(PostOneDetailAdapter adapter) {
        adapter.setOnFavouritePostByCardId(new PostOneDetailAdapter.onFavouritePostByCardId() {
            @Override
            public void favouritePostByCardId(View view, int pos, CommonViewHolder holder) {
                if (!SpUtilSup.isLogin()) {
                    ActivityHelper.changeOtherPageNeedLogin(PostOneDetailActivity.this, PostOneDetailActivity.class,null);
                } else {
                    PostBean.ModelBean modelBean = postdata.get(pos);
                    // This local cardId hides the field, so the request targets the tapped post
                    // rather than the launched one.
                    String cardId = modelBean.getId();
                    String userId = modelBean.getUserId();

                    // The row's views are stored before the request because favHandler updates
                    // them after the response arrives. Both the picture and video layouts are
                    // stored.
                    favouriteblue = holder.getView(R.id.favourite_imageview_blue);
                    favouritewhite = holder.getView(R.id.favourite_imageview);
                    favouriteNum = holder.getView(R.id.favourite_number);

                    favouritebluevideo = holder.getView(R.id.favourite_imageview_blue_video);
                    favouritewhitevideo = holder.getView(R.id.favourite_imageview_video);
                    favouriteNumvideo = holder.getView(R.id.favourite_number_video);

                    favouriteCard(cardId, userId);
                }
            }
        });
    }

    private void clickUnlike(PostOneDetailAdapter adapter) {
        adapter.setOnUnFavouritePostByCardId(new PostOneDetailAdapter.onUnFavouritePostByCardId() {
            @Override
            public void unFavouritePostByCardId(View view, int pos, CommonViewHolder holder) {
                if (!SpUtilSup.isLogin()) {
                    ActivityHelper.changeOtherPageNeedLogin(PostOneDetailActivity.this, PostOneDetailActivity.class,null);
                } else {
                    PostBean.ModelBean modelBean = postdata.get(pos);
                    String cardId = modelBean.getId();
                    String userId = modelBean.getUserId();

                    // Same views as for a like, because unfavHandler reverses what favHandler
                    // shows.
                    favouriteblue = holder.getView(R.id.favourite_imageview_blue);
                    favouritewhite = holder.getView(R.id.favourite_imageview);
                    favouriteNum = holder.getView(R.id.favourite_number);

                    favouritebluevideo = holder.getView(R.id.favourite_imageview_blue_video);
                    favouritewhitevideo = holder.getView(R.id.favourite_imageview_video);
                    favouriteNumvideo = holder.getView(R.id.favourite_number_video);

                    unfavouriteCard(cardId, userId);
                }
            }
        });
    }

    private void clickCollect(PostOneDetailAdapter adapter) {
        adapter.setOnCollectPostByCardId(new PostOneDetailAdapter.onCollectPostByCardId() {
            @Override
            public void collectByCardId(View view, int pos, CommonViewHolder holder) {
                // The login check comes first here, but the outcome is the same as in the like
                // callbacks: no login means the login screen.
                if (SpUtilSup.isLogin()) {
                    PostBean.ModelBean modelBean = postdata.get(pos);
                    String userId = modelBean.getUserId();

                    // Views stored for collcetHandler, which shows the filled icon and raises both
                    // counts on success.
                    collectblue = holder.getView(R.id.collect_imageview_blue);
                    collectwhite = holder.getView(R.id.collect_imageview);
                    collectNum = holder.getView(R.id.collect_tv_number);

                    collectbluevideo = holder.getView(R.id.collect_imageview_blue_video);
                    collectwhitevideo = holder.getView(R.id.collect_imageview_video);
                    collectNumvideo = holder.getView(R.id.collect_tv_number_video);

                    collectCard(modelBean.getId(), userId);
                } else {
                    ActivityHelper.changeOtherPageNeedLogin(PostOneDetailActivity.this, PostOneDetailActivity.class,null);
                }
            }
        });
    }

    private void clickUncollect(PostOneDetailAdapter adapter) {
        adapter.setOnUnCollectPostByCardId(new PostOneDetailAdapter.onUnCollectPostByCardId() {
            @Override
            public void unCollectPostByCardId(View view, int pos, CommonViewHolder holder) {
                if (SpUtilSup.isLogin()) {
                    PostBean.ModelBean modelBean = postdata.get(pos);
                    String userId = modelBean.getUserId();

                    // Views stored for uncollcetHandler, which restores the outline icon and
                    // lowers both counts.
                    collectblue = holder.getView(R.id.collect_imageview_blue);
                    collectwhite = holder.getView(R.id.collect_imageview);
                    collectNum = holder.getView(R.id.collect_tv_number);

                    collectbluevideo = holder.getView(R.id.collect_imageview_blue_video);
                    collectwhitevideo = holder.getView(R.id.collect_imageview_video);
                    collectNumvideo = holder.getView(R.id.collect_tv_number_video);

                    uncollectCard(modelBean.getId(), userId);
                } else {
                    ActivityHelper.changeOtherPageNeedLogin(PostOneDetailActivity.this, PostOneDetailActivity.class,null);
                }
            }
        });
    }

    private void clickFollow(PostOneDetailAdapter adapter) {
        adapter.setOnFollowUserByuserId(new PostOneDetailAdapter.onFollowUserByuserId() {
            @Override
            public void followUserByUserById(View view, int pos, CommonViewHolder holder) {
                if (!SpUtilSup.isLogin()) {
                    ActivityHelper.changeOtherPageNeedLogin(PostOneDetailActivity.this, PostOneDetailActivity.class,null);
                } else {
                    PostBean.ModelBean modelBean = postdata.get(pos);
                    // The author id stays in followuserId so followhandler can mark every loaded
                    // post by that author.
                    followuserId = modelBean.getUserId();
                    follow_tv = holder.getView(R.id.follow_tv);
                    unfollow_tv = holder.getView(R.id.un_follow_tv);

                    follow_tv_video = holder.getView(R.id.follow_tv_video);
                    unfollow_tv_video = holder.getView(R.id.un_follow_tv_video);
                    followUser(followuserId);
                }
            }
        });
    }

    private void clickUnfollow(PostOneDetailAdapter adapter) {
        adapter.setOnUnFollowUserByuserId(new PostOneDetailAdapter.onUnFollowUserByuserId() {
            @Override
            public void unFollowUserByUserId(View view, int pos, CommonViewHolder holder) {
                if (!SpUtilSup.isLogin()) {
                    ActivityHelper.changeOtherPageNeedLogin(PostOneDetailActivity.this, PostOneDetailActivity.class,null);
                } else {
                    PostBean.ModelBean modelBean = postdata.get(pos);
                    // Stored for unfollowhandler, which clears the follow mark on every loaded
                    // post whose userId matches.
                    followuserId = modelBean.getUserId();
                    follow_tv = holder.getView(R.id.follow_tv);
                    unfollow_tv = holder.getView(R.id.un_follow_tv);

                    follow_tv_video = holder.getView(R.id.follow_tv_video);
                    unfollow_tv_video = holder.getView(R.id.un_follow_tv_video);
                    unfollowUser(followuserId);
                }
            }
        });
    }
    /**
     *  私信
     */
    private void clickPrivteLetter(PostOneDetailAdapter adapter) {
        adapter.setOnPrivateLetterClick(new PostOneDetailAdapter.onPrivateLetterClick() {
            @Override
            public void privateletter(View view, int pos) {
                // Login is judged here by a null or empty uid rather than by SpUtilSup.isLogin.
                if (SpUtilSup.getUid() == null || SpUtilSup.getUid().equals("")) {
                    ActivityHelper.changeOtherPageNeedLogin(PostOneDetailActivity.this, PostOneDetailActivity.class,null);
                } else {
                    PostBean.ModelBean modelBean = postdata.get(pos);

                }
            }
        });
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
     * the main thread. That lets these handlers change views directly.
     */
    Handler favHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any what other than NET_CONNECTION_SUCCESS is ignored by this handler.
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>)msg.obj;
                msgInfo = (String)map.get("msgInfo");
                msgCode = (String)map.get("msgCode");
                // On "200" it shows the filled icon, raises both counts by one and vibrates. On
                // "700001" it only shows the filled icon. Any other code changes nothing.
                if (msgCode.equals("200")) {

                    Intent intentWD = new Intent();
                    intentWD.setAction("UpdateComment");
                    intentWD.setPackage(getPackageName());
                    sendBroadcast(intentWD);

                    favouriteblue.setVisibility(View.VISIBLE);
                    favouritewhite.setVisibility(View.GONE);

                    favouritebluevideo.setVisibility(View.VISIBLE);
                    favouritewhitevideo.setVisibility(View.GONE);
                    // The label must hold a plain integer: for example, "12" becomes 13. Other
                    // text makes parseInt throw.
                    int favournum = Integer.parseInt(favouriteNum.getText().toString()) + 1;
                    favouriteNum.setText("" + favournum);

                    int favournumVideo = Integer.parseInt(favouriteNumvideo.getText().toString()) + 1;
                    favouriteNumvideo.setText("" + favournumVideo);

                    FeedbackHelper.vibrate(PostOneDetailActivity.this);//震动
                }else if(msgCode.equals("700001")){
                    favouriteblue.setVisibility(View.VISIBLE);
                    favouritewhite.setVisibility(View.GONE);

                    favouritebluevideo.setVisibility(View.VISIBLE);
                    favouritewhitevideo.setVisibility(View.GONE);
                }
            }
        }
    };

    Handler unfavHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>)msg.obj;
                msgInfo = (String)map.get("msgInfo");
                msgCode = (String)map.get("msgCode");

                // On "200" both the picture and video labels drop by one and the outline icons
                // return. Any other code shows the "already cancelled" toast.
                if (msgCode.equals("200")) {

                    Intent intentWD = new Intent();
                    intentWD.setAction("UpdateComment");
                    intentWD.setPackage(getPackageName());
                    sendBroadcast(intentWD);

                    favouriteblue.setVisibility(View.GONE);
                    favouritewhite.setVisibility(View.VISIBLE);
                    favouritebluevideo.setVisibility(View.GONE);
                    favouritewhitevideo.setVisibility(View.VISIBLE);

                    int favournum = Integer.parseInt(favouriteNum.getText().toString()) - 1;
                    favouriteNum.setText("" + favournum);

                    int favournumVideo = Integer.parseInt(favouriteNumvideo.getText().toString()) - 1;
                    favouriteNumvideo.setText("" + favournumVideo);

                } else {
                    ToastUtil.showToast(PostOneDetailActivity.this, R.string.already_cancle_favourite);
                }
            }
        }
    };

    Handler unfollowhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>)msg.obj;
                // This local msgCode hides the field, and msgInfo is not read here.
                String msgCode = (String)map.get("msgCode");

                if (msgCode.equals("200")) {

                    Intent intentWD = new Intent();
                    intentWD.setAction("UpdateComment");
                    intentWD.setPackage(getPackageName());
                    sendBroadcast(intentWD);

                    follow_tv.setVisibility(View.VISIBLE);
                    unfollow_tv.setVisibility(View.GONE);
                    follow_tv_video.setVisibility(View.VISIBLE);
                    unfollow_tv_video.setVisibility(View.GONE);
                    // Each loaded post by the same author is marked as not followed, so rows bound
                    // later show the right button.
                    for(int i=0;i<postdata.size();i++){
                        if(postdata.get(i).getUserId().equals(followuserId)){
                            postdata.get(i).setUserFollowYn(0);
                        }
                    }
                    ToastUtil.showToast(PostOneDetailActivity.this, R.string.cancle_follow);

                }
            } else {
                ToastUtil.showToast(PostOneDetailActivity.this, R.string.request_timeout);
            }

        }
    };

    Handler collcetHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>)msg.obj;
                msgInfo = (String)map.get("msgInfo");
                msgCode = (String)map.get("msgCode");

                // On "200" the icons switch and both counts rise by one. On "700005" only the
                // icons switch, and any other code does nothing.
                if (msgCode.equals("200")) {
                    Intent intentWD = new Intent();
                    intentWD.setAction("UpdateComment");
                    intentWD.setPackage(getPackageName());
                    sendBroadcast(intentWD);
                    collectwhite.setVisibility(View.GONE);
                    collectblue.setVisibility(View.VISIBLE);
                    collectwhitevideo.setVisibility(View.GONE);
                    collectbluevideo.setVisibility(View.VISIBLE);
                    int collectnum = Integer.parseInt(collectNum.getText().toString()) + 1;
                    collectNum.setText("" + collectnum);

                    int collectnumVideo = Integer.parseInt(collectNumvideo.getText().toString()) + 1;
                    collectNumvideo.setText("" + collectnumVideo);

                    ToastUtil.showToast(PostOneDetailActivity.this,R.string.collect_card);

                } else if (msgCode.equals("700005")) {

                    collectwhite.setVisibility(View.GONE);
                    collectblue.setVisibility(View.VISIBLE);
                    collectwhitevideo.setVisibility(View.GONE);
                    collectbluevideo.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    Handler uncollcetHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>)msg.obj;
                msgInfo = (String)map.get("msgInfo");
                msgCode = (String)map.get("msgCode");

                // On "200" the outline icons return and both counts fall by one. Any other code
                // shows the "already cancelled" toast.
                if (msgCode.equals("200")) {
                    Intent intentWD = new Intent();
                    intentWD.setAction("UpdateComment");
                    intentWD.setPackage(getPackageName());
                    sendBroadcast(intentWD);
                    collectwhite.setVisibility(View.VISIBLE);
                    collectblue.setVisibility(View.GONE);
                    collectwhitevideo.setVisibility(View.VISIBLE);
                    collectbluevideo.setVisibility(View.GONE);

                    int collectnum = Integer.parseInt(collectNum.getText().toString()) - 1;
                    collectNum.setText("" + collectnum);

                    int collectnumVideo = Integer.parseInt(collectNumvideo.getText().toString()) - 1;
                    collectNumvideo.setText("" + collectnumVideo);

                    ToastUtil.showToast(PostOneDetailActivity.this,R.string.cancle_collect_card);

                } else {
                    ToastUtil.showToast(PostOneDetailActivity.this,R.string.already_cancle_collect);
                }
            }
        }
    };

    Handler followhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>)msg.obj;
                String msgCode = (String)map.get("msgCode");

                if (msgCode.equals("200")) {
                    Intent intentWD = new Intent();
                    intentWD.setAction("UpdateComment");
                    intentWD.setPackage(getPackageName());
                    sendBroadcast(intentWD);

                    follow_tv.setVisibility(View.GONE);
                    unfollow_tv.setVisibility(View.VISIBLE);
                    follow_tv_video.setVisibility(View.GONE);
                    unfollow_tv_video.setVisibility(View.VISIBLE);
                    // Sets the follow mark on every loaded post by that author, which mirrors the
                    // loop in unfollowhandler.
                    for(int i=0;i<postdata.size();i++){
                        if(postdata.get(i).getUserId().equals(followuserId)){
                            postdata.get(i).setUserFollowYn(1);
                        }
                    }

                    ToastUtil.showToast(PostOneDetailActivity.this, R.string.follow_user);
                }
            } else {
                ToastUtil.showToast(PostOneDetailActivity.this, R.string.request_timeout);
            }

        }
    };

    /**
     * Each successful page brings the server's total count and one page of comments. The total
     * updates the sheet title and the post row's labels, and the page is appended to reviewList.
     */
    Handler getlisthandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {

                Map<String, Object> map = (Map<String, Object>)msg.obj;
                msgInfo = (String)map.get("msgInfo");
                msgCode = (String)map.get("msgCode");
                if (msgCode.equals("200")) {
                    cardReviewNum = (String)map.get("cardReviewNum");
                    List<GetReviewList.ModelBean.ReviewListBean> bean = (List<GetReviewList.ModelBean.ReviewListBean>)map.get("reviewList");
                    tv_comment_num.setText(cardReviewNum + getResources().getString(R.string.review_number));
                    // These labels come from the row whose comment button opened the sheet.
                    commentNum.setText(cardReviewNum);
                    commentNumvideo.setText(cardReviewNum);
                    Intent intentWD = new Intent();
                    intentWD.setAction("UpdateComment");
                    intentWD.setPackage(getPackageName());
                    sendBroadcast(intentWD);
                    // Pages are appended. Example: a fresh load that returns 10 comments leaves 10
                    // items and next page 2, and a pull-up then adds page 2 after them.
                    reviewList.addAll(bean);
                    // An empty list after loading hides the list and shows the "no comments" text.
                    if (reviewList.size() <= 0) {
                        have_no_comment.setVisibility(View.VISIBLE);
                        lv_comment_detail.setVisibility(View.GONE);
                    } else {
                        have_no_comment.setVisibility(View.GONE);
                        lv_comment_detail.setVisibility(View.VISIBLE);
                    }
                    commentcurrentPage++;
                    commentAdapter.notifyDataSetChanged();
                    // Stops the pull-to-refresh animation that started this request.
                    lv_comment_detail.onRefreshComplete();
                } else {
                    ToastUtil.showToast(PostOneDetailActivity.this, R.string.request_timeout);
                }
            }


        }
    };

    Handler reviewhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>)msg.obj;
                msgInfo = (String)map.get("msgInfo");
                msgCode = (String)map.get("msgCode");
                // On "200" it hides the keyboard and empties the input. It then reloads from page
                // one so the new comment and the new total appear.
                if (msgCode.equals("200")) {
                    ToastUtil.showToast(PostOneDetailActivity.this, R.string.reviewSuccess);
                    //收起键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The activity window's token is used, which closes the keyboard opened for
                    // the sheet's input.
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                    // Emptying the text runs the length watcher once; the text is under the limit,
                    // so the watcher changes nothing.
                    et_comment_detail.setText(null);
                    getReviewListByCardId(true);
                } else {
                    ToastUtil.showToast(PostOneDetailActivity.this, R.string.request_timeout);
                }

            }

        }
    };

    //修改评论点赞状态
    Handler changereviewhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>)msg.obj;
                msgInfo = (String)map.get("msgInfo");
                msgCode = (String)map.get("msgCode");
                if (msgCode.equals("200")) {
                    // The whole list is reloaded from page one rather than flipping the one
                    // comment, so counts and praise state come from the server.
                    getReviewListByCardId(true);
                } else {
                    ToastUtil.showToast(PostOneDetailActivity.this, R.string.request_timeout);
                }

            }
        }
    };


    /**
     * Status 1 marks a like. unfavouriteCard calls the same endpoint with status 0 and a different
     * handler.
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
     * Collect and uncollect share CollectCardById and differ only in status, 1 or 0, and in the
     * handler that receives the result.
     */
    private void collectCard(String cardId, String userId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cardId", cardId);
        params.put("userId", userId);
        params.put("status", 1);
        HttpConnectionManager.getManager().CollectCardById(params, collcetHandler);
    }

    private void uncollectCard(String cardId, String userId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("cardId", cardId);
        params.put("userId", userId);
        params.put("status", 0);
        HttpConnectionManager.getManager().CollectCardById(params, uncollcetHandler);
    }

    /**
     * Unfollow sends the author under "unCollectUserId", while followUser uses "collectUserId".
     */
    private void unfollowUser(String userId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("unCollectUserId", userId);
        HttpConnectionManager.getManager().UnFollowUser(params, unfollowhandler);
    }

    private void followUser(String userId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("collectUserId", userId);
        HttpConnectionManager.getManager().FollowUser(params, followhandler);
    }

    /**
     * With isfresh true the request starts again from page one on an empty list. With false it
     * asks for commentcurrentPage and keeps what is loaded.
     */
    private void getReviewListByCardId(boolean isfresh) {
        if (isfresh) {
            commentcurrentPage = 1;
            reviewList.clear();
            // The shown list is told at once, so it lays out or scrolls no row that is gone. A new
            // sheet asks for its first page before its adapter is made.
            if (commentAdapter != null) {
                commentAdapter.notifyDataSetChanged();
            }
        }

        Map<String, Object> map = new HashMap<>();
        // Each request asks for 10 comments on page commentcurrentPage of the post in
        // commentcardid.
        map.put("pageSize", 10);
        map.put("currentPage", commentcurrentPage);
        map.put("cardId", commentcardid);
        HttpConnectionManager.getManager().getCardReviewListById(map, getlisthandler);

    }

    //发表评论
    private void addReview() {
        Map<String, Object> map = new HashMap<>();
        map.put("content", et_comment_detail.getText().toString());
        map.put("passiveReviewUserId", passiveReviewUserId);
        map.put("parentReviewId", parentReviewId);
        map.put("cardId", commentcardid);
        HttpConnectionManager.getManager().ReviewCardById(map, reviewhandler);
    }

    //修改评论点赞状态
    private void changeReviewPraise() {
        Map<String, Object> map = new HashMap<>();
        map.put("reviewId", reviewId);
        map.put("status", status);
        HttpConnectionManager.getManager().changeReviewPraise(map, changereviewhandler);
    }

    //获取帖子详情信息
    Handler detailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>)msg.obj;
                msgInfo = (String)map.get("msgInfo");
                msgCode = (String)map.get("msgCode");
                if (msgCode.equals("200")) {

                    List<PostBean.ModelBean> postlist = (List<PostBean.ModelBean>)map.get("postlist");
                    if (postlist != null) {
                        postdata.addAll(postlist);
                    }
                    // Requires at least one loaded post with at least one media item. Otherwise
                    // get(0) throws.
                    imageurl = postdata.get(0).getMediaUrl().get(0).getImg();
                    adapter.setLoadingstatus(BaseAdapter.STATUS_NO_MORE);
                    // The list passed is the one the adapter already holds, so the notify that
                    // follows is what redraws it.
                    adapter.setList(postdata);
                    adapter.notifyDataSetChanged();
                }

            }
        }
    };

    /**
     * Requests the post named by the launch extra, and sets the adapter's loading status once the
     * request is handed off.
     */
    private void loadCardById() {
        Map<String, Object> map = new HashMap<>();
        map.put("cardId", cardId);
        HttpConnectionManager.getManager().getPostDetailInfoByCardId(map, detailHandler);
        adapter.setLoadingstatus(BaseAdapter.STATUS_LOADING);
    }

    Handler addfoothandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>)msg.obj;
                String msgCode = (String)map.get("msgCode");

                // The response code is read, but neither branch acts on it.
                if (msgCode.equals("200")) {
                } else {
                }
            }
        }
    };

    /**
     * Sends the stored userId, or "" when none is saved, together with the launched post's cardId.
     */
    private void addFootprint() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId",(String) SPUtil.get(PostOneDetailActivity.this,"userId",""));
        map.put("cardId",cardId);
        HttpConnectionManager.getManager().addFootprint(map,addfoothandler);
    }

    @Override
    public void onBackPressed() {
        // JzvdStd.backPress returns true when the video player used the press itself, and in that
        // case the activity stays open.
        if (JzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resets the same static flag that the back button sets, then pauses the current video.
        PostOneDetailAdapter.showImageinfo = true;
        JzvdStd.goOnPlayOnPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from registerBroadcast and frees every video player.
        unregisterReceiver(receiver);
        JzvdStd.releaseAllVideos();
    }

    /**
     * Replaces imageurl with the "imageurl" extra of each "refresh_image_url" broadcast. Sharing a
     * type 1 post then uses that value.
     */
    class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("refresh_image_url")) {
                imageurl = intent.getStringExtra("imageurl");
                Log.e("tomasz", "onReceive--imageurl:" + imageurl);
            }
        }
    }

}
