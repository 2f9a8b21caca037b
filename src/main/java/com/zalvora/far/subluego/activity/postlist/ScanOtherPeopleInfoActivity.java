/*
 * Shows another user's profile page: the user id comes from the launching intent, the views are
 * built, and two network requests are sent whose replies arrive on main-thread Handlers that fill
 * in the profile details and the follow, fan and like counts. Three tabs (log list, video, image)
 * share one container, and setChoice hides every tab fragment already created before adding or
 * showing the chosen one in a single transaction. The fragment fields therefore also record which
 * tabs exist. Handler callbacks write shared fields such as msgCode and the count strings, and
 * onClick later reads those counts when it opens the follower or following list. The follow and
 * unfollow buttons send requests whose replies swap which of the two buttons is visible, and
 * onDestroy clears pending messages on all four handlers.
 */
package com.zalvora.far.subluego.activity.postlist;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.activity.my.OtherFollowAndFansActivity;
import com.zalvora.far.subluego.fragment.device.LogListFragment;
import com.zalvora.far.subluego.fragment.my.OtherPeopleImageFragment;
import com.zalvora.far.subluego.fragment.my.OtherPeopleVideoFragment;
import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.network.HttpEventHandler;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.utils.SPUtils.SpUtilSup;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.zalvora.far.subluego.widget.dialog.DefaultTwoBtnDialog;
import com.evvotec.MeasureHelper;
import com.evvotec.NetHelper;
import com.evvotec.ScreenCompatHelper;
import com.evvotec.StringTools.TextHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers itself as the click listener for every clickable view in initView, so onClick
 * dispatches on the view id.
 */
public class ScanOtherPeopleInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView nickname, mailorphone, countrytv;
    private TextView attention_number, fans_number, like_number, follow_yn_tv, un_follow_yn_tv;
    private LinearLayout followLayout, fansLayout, favourite_layout, backLayout, signature_layout;
    private ImageView img_head, bg_imageview, img_sex, countryIv;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    public String userId;
    LogListFragment mLogListFragment;
    private TextView allpostTv, videoTv, imageTv, signature_tv;
    private OtherPeopleVideoFragment videoFragment;
    private OtherPeopleImageFragment imageFragment;
    private View allDownlineView, videoDownlineView, imageDownlineView;
    /**
     * Counts are kept as the raw strings from the server. userAttentionCount and userFansCount
     * stay null until loadhandler receives a 200 reply, and onClick treats that null as a count of
     * 0.
     */
    String allcardsNum, videocardsNum, imagecardsNum, likeCount, userAttentionCount, userFansCount;
    ImageView mBackImage;
    /**
     * Shared by personhandler and loadhandler; whichever reply arrives last overwrites it.
     */
    private String msgCode;
    private String msgInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is added, so this call comes before
        // setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        StatusBarUtil.transparencyBar(this);  //透明状态栏
        StatusBarUtil.StatusBarLightMode(this); //设置状态栏颜色和黑色和灰色样式，设置白色为默认状态
        setContentView(R.layout.activity_other_people_info);
        // Obtained before initView, because initView ends with setChoice(2), which needs the
        // manager.
        fragmentManager = getSupportFragmentManager();
        // After recreation the fragment manager restores the tab fragments, so reuse them.
        for (Fragment f : fragmentManager.getFragments()) {
            if (f instanceof OtherPeopleVideoFragment) videoFragment = (OtherPeopleVideoFragment) f;
            else if (f instanceof OtherPeopleImageFragment) imageFragment = (OtherPeopleImageFragment) f;
            else if (f instanceof LogListFragment) mLogListFragment = (LogListFragment) f;
        }
        // Used unchanged as the id for every request and fragment argument. The two load methods
        // send nothing when it equals the empty string.
        userId = getIntent().getStringExtra("userId");

        // initView must run before the loads because the reply handlers write into the views it
        // looks up. The loads are asynchronous, so their replies are handled later on the main
        // thread.
        initView();
        loadPersonInfo();  //加载个人信息
        loadFansLikeNumber();  //加载关注，粉丝和喜欢数目
    }

    private void initView() {
        signature_layout = (LinearLayout) findViewById(R.id.signature_layout);  //个人简介
        follow_yn_tv = (TextView) findViewById(R.id.follow_yn_tv);  //关注
        un_follow_yn_tv = (TextView) findViewById(R.id.un_follow_yn_tv);  //取消关注
        mBackImage = (ImageView) findViewById(R.id.backImage);
        // Read once and captured by the posted Runnable below.
        final int statusBarHeight = ScreenCompatHelper.getStatusBarHeight(this);
        // post defers the margin change to a later pass of the main message queue instead of
        // running it during onCreate.
        mBackImage.post(new Runnable() {
            @Override
            public void run() {
                // Only a status bar taller than 40dp moves the back image. For example, if 40dp is
                // 120px and the bar is 132px, topMargin becomes 142px, while a 72px bar leaves the
                // layout margin alone. The cast requires the back image's parent to be a
                // LinearLayout.
                if (statusBarHeight > MeasureHelper.dip2px(40)){
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mBackImage.getLayoutParams();
                    // The added 10 is in raw pixels, not dp.
                    params.topMargin = statusBarHeight+10;
                    mBackImage.setLayoutParams(params);
                }
            }
        });
        follow_yn_tv.setOnClickListener(this);  //关注
        un_follow_yn_tv.setOnClickListener(this);  //取消关注
        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);
        signature_tv = (TextView) findViewById(R.id.signature_tv);  //个人简介内容
        bg_imageview = (ImageView) findViewById(R.id.bg_imageview);
        nickname = (TextView) findViewById(R.id.nick_name);
        mailorphone = (TextView) findViewById(R.id.mailorphone);
        countrytv = (TextView) findViewById(R.id.country_tv);
        countryIv = (ImageView) findViewById(R.id.country_iv);
        img_sex = (ImageView) findViewById(R.id.img_sex);
        //关注，粉丝，喜欢
        attention_number = (TextView) findViewById(R.id.attention_number);
        fans_number = (TextView) findViewById(R.id.fans_number);
        like_number = (TextView) findViewById(R.id.like_number);

        followLayout = (LinearLayout) findViewById(R.id.follow_layout);
        fansLayout = (LinearLayout) findViewById(R.id.fans_layout);
        favourite_layout = (LinearLayout) findViewById(R.id.favourite_layout);
        followLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        favourite_layout.setOnClickListener(this);
        img_head = (ImageView) findViewById(R.id.img_head);

        allpostTv = (TextView) findViewById(R.id.my_all_number);
        videoTv = (TextView) findViewById(R.id.my_video_number);
        imageTv = (TextView) findViewById(R.id.my_image_number);
        allpostTv.setOnClickListener(this);
        videoTv.setOnClickListener(this);
        imageTv.setOnClickListener(this);

        allDownlineView = findViewById(R.id.my_all_down_line);
        videoDownlineView = findViewById(R.id.my_video_down_line);
        imageDownlineView = findViewById(R.id.my_image_down_line);

        // The video tab is selected first. After recreation it shows the restored video fragment
        // instead of creating a new one.
        setChoice(2);
    }

    /**
     * 设置点击选择项
     */
    private void setChoice(int i) {
        // A fresh transaction is started on each call; the field only holds it until the commit at
        // the end of this method.
        this.transaction = fragmentManager.beginTransaction();
        // Hiding every existing tab first means only the fragment chosen below ends up visible.
        HideFragment(this.transaction);
        // Resets all three labels and underlines; each case below then recolors its own label and
        // underline.
        clearChioce();
        switch (i) {
            case 1:  //所有
                allpostTv.setTextColor(getResources().getColor(R.color.select_text_color));
                allDownlineView.setVisibility(View.VISIBLE);
                videoDownlineView.setVisibility(View.GONE);
                imageDownlineView.setVisibility(View.GONE);

                // Each tab fragment is created the first time its tab is chosen and only shown
                // after that. Because tabs are never removed, each keeps its state while hidden.
                if (this.mLogListFragment == null) {
                    // The log list gets the user id through its factory, while the video and image
                    // fragments receive it under the "data" argument key.
                    this.mLogListFragment = LogListFragment.newInstance(userId);
                    this.transaction.add(R.id.main_ll_fragment, this.mLogListFragment);
                } else {
                    this.transaction.show(this.mLogListFragment);
                }
                break;
            case 2:  //视频
                videoTv.setTextColor(getResources().getColor(R.color.select_text_color));
                allDownlineView.setVisibility(View.GONE);
                videoDownlineView.setVisibility(View.VISIBLE);
                imageDownlineView.setVisibility(View.GONE);

                if (this.videoFragment == null) {
                    Bundle bun = new Bundle();
                    bun.putString("data", userId);
                    this.videoFragment = new OtherPeopleVideoFragment();
                    videoFragment.setArguments(bun);
                    this.transaction.add(R.id.main_ll_fragment, this.videoFragment);
                } else {
                    Bundle bun = new Bundle();
                    bun.putString("data", userId);
                    this.videoFragment.setArguments(bun);
                    this.transaction.show(this.videoFragment);
                }
                break;
            case 3:   //图片
                imageTv.setTextColor(getResources().getColor(R.color.select_text_color));
                allDownlineView.setVisibility(View.GONE);
                videoDownlineView.setVisibility(View.GONE);
                imageDownlineView.setVisibility(View.VISIBLE);

                if (this.imageFragment == null) {
                    Bundle bun = new Bundle();
                    bun.putString("data", userId);
                    this.imageFragment = new OtherPeopleImageFragment();
                    imageFragment.setArguments(bun);
                    this.transaction.add(R.id.main_ll_fragment, this.imageFragment);
                } else {
                    Bundle bun = new Bundle();
                    bun.putString("data", userId);
                    this.imageFragment.setArguments(bun);
                    this.transaction.show(this.imageFragment);
                }
                break;
        }
        // commit schedules the transaction rather than running it at once. An argument other than
        // 1, 2 or 3 matches no case, so the committed transaction only hides every tab.
        this.transaction.commit();
    }

    /*
     * 清除所有选择项
     */
    private void clearChioce() {
        allpostTv.setTextColor(getResources().getColor(R.color.color_333));
        videoTv.setTextColor(getResources().getColor(R.color.color_333));
        imageTv.setTextColor(getResources().getColor(R.color.color_333));
        allDownlineView.setVisibility(View.GONE);
        videoDownlineView.setVisibility(View.GONE);
        imageDownlineView.setVisibility(View.GONE);
    }

    /**
     * Only fragments already created are hidden; null fields are skipped, so this is safe on the
     * first call.
     */
    private void HideFragment(FragmentTransaction ft) {
        if (this.videoFragment != null)
            ft.hide(this.videoFragment);
        if (this.imageFragment != null)
            ft.hide(this.imageFragment);
        if (this.mLogListFragment != null)
            ft.hide(this.mLogListFragment);

    }

    /**
     * Sends the profile request only for a non-empty id. The reply is delivered to personhandler.
     */
    private void loadPersonInfo() {
        Map<String, Object> map = new HashMap<>();
        if (!userId.equals("")) {
            map.put("userId", userId);
            Log.e("post", "" + map);
            HttpConnectionManager.getManager().getPersonInfo(map, personhandler);
        }
    }

    /**
     * Created with the no-argument constructor while the activity is constructed on the main
     * thread, so its messages are handled on the main thread. Any what value other than success
     * shows the timeout toast.
     */
    Handler personhandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {//成功
                // The reply object is expected to be a Map whose values are cast to String.
                Map maps = (Map) message.obj;
                msgCode = (String) maps.get("msgCode");
                // For this msgCode, a dialog with only a "sure" button is shown. Because it cannot
                // be cancelled, the only way out is that button, which finishes the activity.
                if (msgCode.equals("300048")) {
                    DefaultTwoBtnDialog defaultTwoBtnDialog = new DefaultTwoBtnDialog(ScanOtherPeopleInfoActivity.this);
                    defaultTwoBtnDialog.setTitle(getString(R.string.warmPrompt));
                    defaultTwoBtnDialog.setContent(getString(R.string.userHasLogout));
                    defaultTwoBtnDialog.setSubmit(null);
                    defaultTwoBtnDialog.setCancel(getString(R.string.sure));
                    defaultTwoBtnDialog.setCancelable(false);
                    defaultTwoBtnDialog.setOnClickBtnListener(new DefaultTwoBtnDialog.OnClickBtnListener() {
                        @Override
                        public void onClickCancel() {
                            finish();
                        }

                        @Override
                        public void onClickSubmit() {

                        }
                    });
                    defaultTwoBtnDialog.show();
                    // Returns so none of the profile fields below are filled in.
                    return;
                } else if (msgCode.equals("200")) {
                    allcardsNum = (String) maps.get("deviceLogCount");
                    // Each tab label becomes its string resource, a space and the count, for
                    // example the video label followed by " 12".
                    allpostTv.setText(getResources().getString(R.string.record_log) + " " + allcardsNum);
                    videocardsNum = (String) maps.get("videoCardCount");
                    videoTv.setText(getResources().getString(R.string.video_card) + " " + videocardsNum);
                    imagecardsNum = (String) maps.get("imgCardCount");
                    imageTv.setText(getResources().getString(R.string.image_card) + " " + imagecardsNum);
                    String sex = (String) maps.get("sex");
                    String imgUrl = (String) maps.get("imgUrl");  //头像
                    String nickName = (String) maps.get("nickName");
                    String phoneNumber = (String) maps.get("phoneNumber");
                    String accountNumber = (String) maps.get("accountNumber");
                    String mail = (String) maps.get("mail");
                    String oneDistrictName = (String) maps.get("oneDistrictName");//国籍中文名
                    String userNationUrl = (String) maps.get("userNationUrl");//国籍图片路径
                    String backgroundUrl = (String) maps.get("backgroundUrl");//主页背景图片
                    String signature = (String) maps.get("signature");  //个人简介
                    String userFollowYn = (String) maps.get("userFollowYn");  //是否关注了该用户  1：是
                    // On one's own page both follow buttons are hidden. Otherwise userFollowYn
                    // decides between them: "1" shows unfollow, and any other value shows follow.
                    if (SpUtilSup.getUid().equals(userId)) {  //自己的主页
                        follow_yn_tv.setVisibility(View.GONE);
                        un_follow_yn_tv.setVisibility(View.GONE);
                    } else {
                        if (userFollowYn.equals("1")) {  //已关注，需要显示取消关注
                            follow_yn_tv.setVisibility(View.GONE);
                            un_follow_yn_tv.setVisibility(View.VISIBLE);
                        } else {  //需要显示关注
                            follow_yn_tv.setVisibility(View.VISIBLE);
                            un_follow_yn_tv.setVisibility(View.GONE);
                        }
                    }
                    //个人简介的获取
                    Log.e("profile", "他人的个人简介：" + signature);
                    // TextUtils.isEmpty treats both null and "" as no signature and hides the
                    // whole row.
                    if (TextUtils.isEmpty(signature)){  //个人简介为空的情况
                        signature_layout.setVisibility(View.GONE);
                    } else {
                        signature_layout.setVisibility(View.VISIBLE);
                        signature_tv.setText(signature);
                    }

                    // The background load is skipped when the URL is null, empty or the literal
                    // text "null". The transparent placeholder and error images keep the layout's
                    // own background visible, and DiskCacheStrategy.ALL caches both the source and
                    // the transformed image.
                    if (!(backgroundUrl == null || backgroundUrl.equals("") || backgroundUrl.equals("null"))) {
                        // Glide.with on a destroyed activity throws, so each load is guarded by
                        // the destroyed and finishing checks.
                        if (!isDestroyed() && !isFinishing() ) {
                            Glide.with(ScanOtherPeopleInfoActivity.this)
                                    .asBitmap()
                                    .load(backgroundUrl)
                                    .placeholder(R.color.transparent)
                                    .error(R.color.transparent)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .dontAnimate()
                                    .into(bg_imageview);
                        }
                    }

                    if (!isDestroyed() && !isFinishing()) {
                        // The avatar is center-cropped, and setResource is overridden to wrap the
                        // bitmap in a circular RoundedBitmapDrawable, so the head image is drawn
                        // as a circle.
                        Glide.with(ScanOtherPeopleInfoActivity.this).asBitmap().load(imgUrl).centerCrop().into(new BitmapImageViewTarget(img_head) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                img_head.setImageDrawable(circularBitmapDrawable);
                            }
                        });
                    }
                    // Made visible first and then hidden again unless sex is "1" (male icon) or
                    // "2" (female icon).
                    img_sex.setVisibility(View.VISIBLE);
                    if (sex.equals("1")) {
                        img_sex.setImageResource(R.mipmap.male_icon);
                    } else if (sex.equals("2")) {
                        img_sex.setImageResource(R.mipmap.female_icon);
                    } else {
                        img_sex.setVisibility(View.GONE);
                    }
                    nickname.setText(nickName);
                    //账号
                    if (!(mail == null || mail.equals(""))) {
                        // The account line shows the label resource followed directly by
                        // accountNumber.
                        mailorphone.setText(getResources().getString(R.string.account_number) + accountNumber);
                    } else {
                        mailorphone.setText(getResources().getString(R.string.account_number) + accountNumber);
                    }
                    //国籍
                    String userNationCode = (String) maps.get("userNationCode");
                    Log.e("profile", "userNationCode==" + userNationCode);
                    // Uses the same null, empty and "null" test as the background. The country
                    // name is looked up from the code, while the flag below is loaded from its own
                    // URL.
                    if (!(userNationCode == null || userNationCode.equals("") || userNationCode.equals("null"))) {
                        countrytv.setVisibility(View.VISIBLE);
                        countrytv.setText(TextHelper.getCountryName(userNationCode));
                    } else {
                        countrytv.setVisibility(View.GONE);
                    }
                    // The flag is loaded whatever the nation-code test decided, with transparent
                    // placeholder and error images.
                    if (!isDestroyed() && !isFinishing()) {
                        Glide.with(ScanOtherPeopleInfoActivity.this)
                                .asBitmap()
                                .load(userNationUrl)
                                .placeholder(R.color.transparent)
                                .error(R.color.transparent)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .dontAnimate()
                                .into(countryIv);
                    }
                }
            } else {
                ToastUtil.showToast(ScanOtherPeopleInfoActivity.this, R.string.request_timeout);
            }
        }
    };

    /**
     * Independent of loadPersonInfo, so the two replies may arrive in either order.
     */
    private void loadFansLikeNumber() {
        Map<String, Object> map = new HashMap<>();
        if (!userId.equals("")) {
            map.put("userId", userId);
            Log.e("post", "" + map);
            HttpConnectionManager.getManager().getFocusFansFavourite(map, loadhandler);
        }
    }

    Handler loadhandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {//成功
                Map maps = (Map) message.obj;
                msgCode = (String) maps.get("msgCode");
                if (msgCode.equals("200")) {
                    userAttentionCount = (String) maps.get("userAttentionCount");
                    userFansCount = (String) maps.get("userFansCount");
                    likeCount = (String) maps.get("likeCount");
                    // String concatenation turns a missing count into the text "null" before it
                    // reaches formatBigNum.
                    attention_number.setText("" + TextHelper.formatBigNum("" + userAttentionCount));
                    fans_number.setText("" + TextHelper.formatBigNum("" + userFansCount));
                    like_number.setText("" + TextHelper.formatBigNum("" + likeCount));
                }
            } else {
                ToastUtil.showToast(ScanOtherPeopleInfoActivity.this, R.string.request_timeout);
            }
        }
    };


    /**
     * The three tab labels switch tabs, back finishes the page, and the remaining cases open lists
     * or send follow requests.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_all_number:
                //日志
                setChoice(1);
                break;
            case R.id.my_video_number:
                setChoice(2);
                break;
            case R.id.my_image_number:
                setChoice(3);
                break;
            case R.id.back_layout:
                finish();
                break;
            case R.id.fans_layout:
                //粉丝
                if (!NetHelper.isNetworkConnected()) return;
                Intent followintent = new Intent(this, OtherFollowAndFansActivity.class);
                // An empty or not-yet-loaded count is passed as 0. Otherwise parseInt needs the
                // raw server string to be a plain integer, such as "1200", because the formatted
                // display text is not used here.
                if (TextUtils.isEmpty(userFansCount)) {
                    followintent.putExtra("getCount", 0);
                } else {
                    followintent.putExtra("getCount", Integer.parseInt(userFansCount));
                }
                // The fans list is opened with type tv_fans and userflag myfans, and the following
                // list with tv_follow and myfollow; both receive the viewed user's id.
                followintent.putExtra("type", "tv_fans");
                followintent.putExtra("userflag", "myfans");
                followintent.putExtra("userId", userId);
                startActivity(followintent);
                break;
            case R.id.follow_layout:
                //关注
                if (!NetHelper.isNetworkConnected()) return;
                Intent fansintent = new Intent(this, OtherFollowAndFansActivity.class);
                if (TextUtils.isEmpty(userAttentionCount)) {
                    fansintent.putExtra("getCount", 0);
                } else {
                    fansintent.putExtra("getCount", Integer.parseInt(userAttentionCount));
                }

                fansintent.putExtra("type", "tv_follow");
                fansintent.putExtra("userflag", "myfollow");
                fansintent.putExtra("userId", userId);
                startActivity(fansintent);
                break;
            case R.id.follow_yn_tv:  //关注该用户
                // No network check is made here. These buttons are hidden on one's own page, so
                // they are only reachable for other users.
                followByUserid();
                break;
            case R.id.un_follow_yn_tv:  //取消关注该用户
                unfollowByUserid();
                break;
        }
    }

    /**
     * Sends the viewed id as collectUserId; the reply is handled by followhandler.
     */
    private void followByUserid() {
        Map<String, Object> map = new HashMap<>();
        map.put("collectUserId", userId);
        Log.e("print", "==" + map.toString());
        HttpConnectionManager.getManager().FollowUser(map, followhandler);
    }

    Handler followhandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {//成功
                Map maps = (Map) message.obj;
                // On 200 the buttons are swapped locally. The fan count shown on the page is not
                // reloaded.
                if (((String) maps.get("msgCode")).equals("200")) {
                    follow_yn_tv.setVisibility(View.GONE);
                    un_follow_yn_tv.setVisibility(View.VISIBLE);
                    ToastUtil.showToast(ScanOtherPeopleInfoActivity.this, R.string.follow_user);
                }
            } else {
                ToastUtil.showToast(ScanOtherPeopleInfoActivity.this, R.string.request_timeout);
            }
        }
    };


    /**
     * Sends the viewed id as unCollectUserId; the reply is handled by unfollowhandler.
     */
    private void unfollowByUserid() {
        Map<String, Object> map = new HashMap<>();
        map.put("unCollectUserId", userId);
        Log.e("print", "==" + map.toString());
        HttpConnectionManager.getManager().UnFollowUser(map, unfollowhandler);
    }

    Handler unfollowhandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {//成功
                Map maps = (Map) message.obj;
                // On 200 the follow button is shown again, mirroring followhandler.
                if (((String) maps.get("msgCode")).equals("200")) {
                    follow_yn_tv.setVisibility(View.VISIBLE);
                    un_follow_yn_tv.setVisibility(View.GONE);
                    ToastUtil.showToast(ScanOtherPeopleInfoActivity.this, R.string.cancle_follow_user);
                }
            } else {
                ToastUtil.showToast(ScanOtherPeopleInfoActivity.this, R.string.request_timeout);
            }
        }
    };

    /**
     * A null token makes removeCallbacksAndMessages drop every message already queued on each
     * handler, so replies waiting in the queue are not handled after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        followhandler.removeCallbacksAndMessages(null);
        unfollowhandler.removeCallbacksAndMessages(null);
        loadhandler.removeCallbacksAndMessages(null);
        personhandler.removeCallbacksAndMessages(null);
    }
}
