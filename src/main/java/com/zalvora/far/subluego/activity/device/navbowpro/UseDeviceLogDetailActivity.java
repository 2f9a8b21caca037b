/*
 * Shows one published device-use log. onCreate reads the card id and log item from the intent,
 * marks the viewer's own log as read, then loads the log detail. The detail fills the header, the
 * media preview, the depth, temperature and attitude charts, the summary values and four
 * environment tags. The owner can change each tag through a bottom picker or a custom-text dialog,
 * and each change is sent to the server with only that tag filled in. Like, collect and comment
 * actions go through HttpConnectionManager with Handler callbacks that update the counters and
 * layouts held in fields, and comments appear in a bottom sheet whose list is paged ten at a time.
 */
package com.zalvora.far.subluego.activity.device.navbowpro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.appConfig.DeviceConfig;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solmeTra.data.IncomeBean;
import com.solmeTra.manager.LineChartAttitudeManager;
import com.solmeTra.manager.LineChartDepthManager;
import com.solmeTra.manager.LineChartTempManager;
import com.colordialog.InputCustomDialog;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.device.vapor.VaporAttitudeActivity;
import com.zalvora.far.subluego.activity.imagegallery.DefaultImageGalleryActivity;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.activity.videoplay.JiaoZiVideoPlayerActivity;
import com.zalvora.far.subluego.adapter.CommentDetailAdapter;
import com.zalvora.far.subluego.bean.CardBean;
import com.zalvora.far.subluego.bean.GetReviewList;
import com.zalvora.far.subluego.bean.extra.DefaultMenu;
import com.zalvora.far.subluego.bean.extra.UnitConversion;
import com.zalvora.far.subluego.constant.DepthTemperatureUnitConversion;
import com.zalvora.far.subluego.constant.StartActivityIntentCode;
import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.network.HttpEventHandler;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.ServerConstant;
import com.zalvora.far.subluego.network.netSupport.data.LogDetail;
import com.zalvora.far.subluego.network.netSupport.data.LogItem;
import com.zalvora.far.subluego.network.netSupport.data.MediaUrlItem;
import com.zalvora.far.subluego.network.netSupport.request.CardRequest;
import com.zalvora.far.subluego.network.netSupport.request.DeviceRequest;
import com.zalvora.far.subluego.network.netSupport.request.LogRequest;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.utils.SPUtils.SPUtil;
import com.zalvora.far.subluego.utils.SPUtils.SpUtilSup;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.zalvora.far.subluego.utils.deviceutils.DeviceUseShareDataUtils;
import com.zalvora.far.subluego.widget.LoadingDialogN;
import com.zalvora.far.subluego.widget.MyMoreText;
import com.zalvora.far.subluego.widget.RoundImageView;
import com.zalvora.far.subluego.widget.dialog.BottomMenuDialog;
import com.github.mikephil.charting.charts.LineChart;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.interfacers.OnSelectMenuListener;
import com.evvotec.ActivityHelper;
import com.evvotec.DateUtil;
import com.evvotec.EventBusManager.EventManager;
import com.evvotec.EventBusManager.EventType;
import com.evvotec.FeedbackHelper;
import com.evvotec.ListHelper;
import com.evvotec.NetHelper;
import com.evvotec.StringTools.TextHelper;
import com.tools.SpannableStringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

//显示已发布的log日志详情
public class UseDeviceLogDetailActivity extends BaseActivity implements View.OnClickListener {

    //修改图片
    private ImageView update_image_iv;
    //多张图片
    ImageView mManyImage;
    //图表布局及标记
    private LineChart lineChartdepth;
    private LineChart lineCharttemp;
    private LineChartDepthManager linedepthChartManager;
    private LineChartTempManager linetempChartManager;
    /**
     * Chart points rebuilt on every detail load. Each entry is labelled with its 1-based index as
     * a string, and its value is already converted to the display unit. Both lists are cleared
     * just before their JSON array is re-read, so a reload after an edit replaces the points
     * instead of adding to them.
     */
    private List<IncomeBean> indepthBeanList = new ArrayList<>();
    private List<IncomeBean> intempBeanList = new ArrayList<>();
    //深度和温度趋势按钮
    private ImageView scan_depth_trend_iv;
    private ImageView scan_temp_trend_iv;
    //线性布局返回退出
    LinearLayout mBackLayout;
    //更多菜单布局
    LinearLayout mMenuLayout;
    //更多菜单对话框
    BottomMenuDialog mLogMenuDialog;
    //log日志请求
    LogRequest mLogRequest = new LogRequest();
    /**
     * Server id of the log card, taken from the launching intent. The detail request, the like and
     * collect calls, comment paging and posting, and the edit screen all use it, so every request
     * from this page targets the same card.
     */
    private String cardId;
    //加载圈
    private LoadingDialogN dialog;
    //用户头像
    ImageView mHeadImage;
    //用户名称
    TextView mNameView;
    //发布时间
    TextView mTimeView;
    //设备类型
    private String type;
    //分享
    ImageView mShareImage;
    //日志图像
    RoundImageView mLogImage;
    //设备分类
    ImageView mDeviceImage;
    TextView mDeviceNameView;
    //标题
    TextView mTitleView;
    //使用时间
    TextView mUseTimeView;
    TextView mUseTimeUnitView;
    //最大深度
    TextView mMaxDepthView;
    TextView mMaxDepthView2;
    //最低温度
    TextView mMinTemperatureView;
    TextView mMinTemperatureView2;
    //平均深度
    TextView mAverageDepthView;
    TextView mAverageDepthView2;
    //平均温度
    TextView mAverageTemperatureView;
    TextView mAverageTemperatureView2;
    //姿态图表
    ImageView mScanAttitudeImage;
    LineChart mAttitudeChart;
    CardView mAttitudeCard;
    //当前日志
    LogItem mLogItem;
    //正文内容
    private TextView contenttv;
    //详细日志信息
    LogDetail mLogDetail;
    //标签布局
    private LinearLayout event_layout, shuiliu_layout, animal_layout, weather_layout;
    //标签
    private TextView event_tv, shuiliu_tv, animal_tv, weather_tv;
    /**
     * One picker per environment tag, built in onCreate before initView runs. Their listeners only
     * touch the tag TextViews when a user acts, so those views exist by then. Each picker is
     * filled from the matching CardBean list loaded just before it.
     */
    private OptionsPickerView pveventOptions, pvshuiliuOptions, pvanimalOptions, pvweatherOptions;
    //日志标签数据源
    private ArrayList<CardBean> eventcardItem = new ArrayList<>();
    private ArrayList<CardBean> shuiliucardItem = new ArrayList<>();
    private ArrayList<CardBean> animalcardItem = new ArrayList<>();
    private ArrayList<CardBean> weathercardItem = new ArrayList<>();
    //图片地址
    String thumbnailUrl;
    //更新环境信息请求
    CardRequest mCardRequest = new CardRequest();
    //日志评论标记位
    private TextView comment;
    private TextView like;
    private TextView collect;
    private TextView unlike;
    private TextView uncollect;
    private LinearLayout comment_layout, favourite_layout, un_favourite_layout, collect_layout, un_collect_layout;
    // 点赞数量
    private int praiseNum;
    // 收藏数量
    private int collectNum;
    /**
     * Saved depth and temperature unit settings, read once in onCreate with "0" as the default.
     * The value "255" switches both the unit label and the per-point conversion of the chart data.
     * The two-decimal format in df is separate from the one-decimal format used in setDeepAndTemp.
     */
    String deptc, tempc;
    DecimalFormat df;
    private TextView depth_unit_setting_tv, temp_unit_setting_tv;
    //日志分享
    private RelativeLayout share_layout;
    private ImageView shareiv;
    //评论内容
    private PullToRefreshListView lv_comment_detail;
    /**
     * Next comment page to request. A reset load sets it to 1, and each successful page response
     * adds one. Example: opening the sheet loads page 1 and leaves 2, one pull-up loads page 2 and
     * leaves 3, and a pull-down starts again at 1.
     */
    private int commentcurrentPage = 1;
    CommentDetailAdapter commentAdapter;
    private List<GetReviewList.ModelBean.ReviewListBean> reviewList = new ArrayList<GetReviewList.ModelBean.ReviewListBean>();
    private TextView tv_comment_num;//评论数量

    //点赞评论
    private int isPraise;
    /**
     * Id of the comment whose like state is being toggled. The adapter's click callback sets it
     * together with curPosition and status, and changeReviewPraise sends it.
     */
    private String reviewId;
    /**
     * Reply targets for a new comment. An empty string in both this field and parentReviewId sends
     * a top-level comment on the log. Tapping a list row fills both with that comment's author and
     * id.
     */
    String passiveReviewUserId = "";
    /**
     * Like action sent for a comment: 1 when the tapped comment has isPraise 0, and 2 when it has
     * 1. Any other isPraise value leaves the value from the previous tap, which starts at 1.
     */
    int status = 1;
    int curPosition = 0;
    //评论字数限定
    private int num = 0;//记录剩余输入字数
    private CharSequence wordNum;//记录用户输入字数
    /**
     * Limit enforced in afterTextChanged. Input longer than this loses the character before the
     * cursor and shows a toast.
     */
    public int mMaxNum = 100;//设置最大字数
    private int selectionStart;
    private int selectionEnd;
    EditText et_comment_detail;
    //双击评论的标记  用于回复评论或者楼中楼回复评论
    String parentReviewId = "";
    /**
     * Bottom sheet created anew by every showCommentDailog call. The list and input views it holds
     * are written back into fields, so the list handlers always work on the newest sheet.
     */
    Dialog commentbottomDialog;

    //网络数据返回标记位
    private String msgInfo;
    /**
     * Code and message of the latest network reply. The handlers share these fields and overwrite
     * them. Only "200" counts as success anywhere in this class.
     */
    private String msgCode;
    /**
     * Total comment count as the server sends it with each page. It is kept as a string and
     * formatted for both the sheet header and the counter on the page.
     */
    String cardReviewNum;

    private String userId;

    DeviceRequest mDeviceRequest = new DeviceRequest();

    String TAG = "UseDeviceLogDetailActivity";

    /**
     * 跳转到该Activity
     */
    public static void launchForResult(Activity from, String cardId, LogItem logItem) {
        // Packs the card id and log item under the same keys onCreate reads back. The screen is
        // started for a result with the UPDATE_USE_RECORD_DETAIL request code, so the caller can
        // react when it closes.
        Bundle intentBundle = new Bundle();
        intentBundle.putString("cardId", cardId);
        intentBundle.putSerializable("logItem", logItem);
        ActivityHelper.changeActivityForResult(from, intentBundle,
                UseDeviceLogDetailActivity.class, StartActivityIntentCode.UPDATE_USE_RECORD_DETAIL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here. The tag lists load before the pickers because setPicker reads them.
        // The unit settings load before initView because the label choice there reads deptc and
        // tempc. The menu dialog is built before any click can open it.
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_device_use_detail_update);

        dialog = new LoadingDialogN(this, getResources().getString(R.string.saving_data));

        cardId = getIntent().getStringExtra("cardId");
        mLogItem = (LogItem) getIntent().getSerializableExtra("logItem");
        Log.i(TAG, "onCreate: " + cardId + " - " + mLogItem);

        // Choices for the four tag pickers, read from DeviceUseShareDataUtils. Each picker maps
        // its selected index back into the matching list, so these lists must stay the ones the
        // pickers were given.
        eventcardItem = DeviceUseShareDataUtils.getEvent(this);
        shuiliucardItem = DeviceUseShareDataUtils.getWaterflow(this);
        animalcardItem = DeviceUseShareDataUtils.getAnimal(this);
        weathercardItem = DeviceUseShareDataUtils.getWeather(this);

        initEventOptionPicker();
        initshuiliuOptionPicker();
        initAnimalOptionPicker();
        initWeatherOptionPicker();


        deptc = (String) SPUtil.get(mContext, "depthunit", "0");
        tempc = (String) SPUtil.get(mContext, "tempunit", "0");
        df = new DecimalFormat("##0.00");

        initView();

        mLogMenuDialog = new BottomMenuDialog(this);

        String myUserId = (String) SPUtil.get(this, "userId", "");
        // Without a log item the screen stays as initView left it: no read mark, no detail
        // request, and empty views.
        if (mLogItem == null) {
            return;
        }
        //自己的日志先标记已读再获取详情
        if (myUserId.equals(mLogItem.getUserId())) {
            // Marks the viewer's own log as read before loading the detail, so the detail request
            // waits for the read call's response. Other users' logs load at once and are never
            // marked.
            readUseLog(mLogItem);
        } else {
            Log.e("yangyang", "他人阅读，不走阅读接口");
            getUseLogDetail();
        }
    }

    /**
     * 初始化
     */
    private void initView() {
        // 初始化评论图表以及各种标签
        comment_layout = (LinearLayout) findViewById(R.id.comment_layout);
        favourite_layout = (LinearLayout) findViewById(R.id.favourite_layout);
        un_favourite_layout = (LinearLayout) findViewById(R.id.un_favourite_layout);
        collect_layout = (LinearLayout) findViewById(R.id.collect_layout);
        un_collect_layout = (LinearLayout) findViewById(R.id.un_collect_layout);
        //添加点击事件
        comment_layout.setOnClickListener(this);
        favourite_layout.setOnClickListener(this);
        collect_layout.setOnClickListener(this);
        un_favourite_layout.setOnClickListener(this);
        un_collect_layout.setOnClickListener(this);
        /**
         * 初始化评论，点赞，收藏
         */
        comment = (TextView) findViewById(R.id.comment);
        like = (TextView) findViewById(R.id.like);
        collect = (TextView) findViewById(R.id.collect);
        unlike = (TextView) findViewById(R.id.un_like);
        uncollect = (TextView) findViewById(R.id.un_collect);
        /**
         * 分享按钮
         */
        shareiv = (ImageView) findViewById(R.id.share);
        shareiv.setOnClickListener(this);
        share_layout = (RelativeLayout) findViewById(R.id.share_layout);
        share_layout.setOnClickListener(this);
        /**
         * 深度图表
         */
        depth_unit_setting_tv = (TextView) findViewById(R.id.depth_unit_setting_tv);
        temp_unit_setting_tv = (TextView) findViewById(R.id.temp_unit_setting_tv);
        // Picks each unit label from the saved setting. "255" selects the alternate resource, and
        // any other value, including the default "0", selects the standard one.
        if (deptc.equals("255")) {
            depth_unit_setting_tv.setText(getResources().getString(R.string.depth_uselog_ft_unit));
        } else {
            depth_unit_setting_tv.setText(getResources().getString(R.string.depth_uselog_unit));
        }
        if (tempc.equals("255")) {
            temp_unit_setting_tv.setText(getResources().getString(R.string.temp_uselog_F_unit));
        } else {
            temp_unit_setting_tv.setText(getResources().getString(R.string.temp_uselog_unit));
        }
        scan_depth_trend_iv = (ImageView) findViewById(R.id.scan_depth_trend_iv);
        scan_temp_trend_iv = (ImageView) findViewById(R.id.scan_temp_trend_iv);
        //设置深度图表监听
        scan_depth_trend_iv.setOnClickListener(this);
        scan_temp_trend_iv.setOnClickListener(this);
        /**
         * 正文内容
         */
        contenttv = (TextView) findViewById(R.id.detail_content);

        /**
         * 姿态图表信息标记
         */
        mScanAttitudeImage = (ImageView) findViewById(R.id.scan_attitude_trend_iv);
        mScanAttitudeImage.setOnClickListener(this);
        mAttitudeChart = (LineChart) findViewById(R.id.lineChartAttitudeAngle);
        mAttitudeCard = (CardView) findViewById(R.id.attitudeCard);

        update_image_iv = (ImageView) findViewById(R.id.update_image_iv);
        update_image_iv.setOnClickListener(this);
        /**
         * 深度和温度图表布局标记
         */
        lineChartdepth = (LineChart) findViewById(R.id.lineChart);
        lineCharttemp = (LineChart) findViewById(R.id.lineChart_temp);
        /**
         * 返回按钮
         */
        mBackLayout = (LinearLayout) findViewById(R.id.back_layout);
        mBackLayout.setOnClickListener(this);
        /**
         * 更多菜单按钮
         */
        mMenuLayout = (LinearLayout) findViewById(R.id.more_layout);
        // The more-menu entry is hidden, so clickMore is reached only if this visibility is
        // changed elsewhere.
        mMenuLayout.setVisibility(View.GONE);
        mMenuLayout.setOnClickListener(this);

        mHeadImage = (ImageView) findViewById(R.id.use_head_image);
        mNameView = (TextView) findViewById(R.id.use_name);
        mTimeView = (TextView) findViewById(R.id.use_time);

        mDeviceImage = (ImageView) findViewById(R.id.deviceImage);
        mDeviceNameView = (TextView) findViewById(R.id.deviceName);

        mTitleView = (TextView) findViewById(R.id.title);
        mUseTimeView = (TextView) findViewById(R.id.use_time_tv);
        mUseTimeUnitView = (TextView) findViewById(R.id.use_time_unit);

        mMaxDepthView = (TextView) findViewById(R.id.maxDepth);
        mMinTemperatureView = (TextView) findViewById(R.id.minTemperature);
        mAverageDepthView = (TextView) findViewById(R.id.averageDepth);
        mAverageTemperatureView = (TextView) findViewById(R.id.averageTemperature);

        mMaxDepthView2 = (TextView) findViewById(R.id.maxDepth2);
        mMinTemperatureView2 = (TextView) findViewById(R.id.minTemperature2);
        mAverageDepthView2 = (TextView) findViewById(R.id.averageDepth2);
        mAverageTemperatureView2 = (TextView) findViewById(R.id.averageTemperature2);
        /**
         * 设置监听
         */
        event_layout = (LinearLayout) findViewById(R.id.event_layout);
        shuiliu_layout = (LinearLayout) findViewById(R.id.shuiliu_layout);
        animal_layout = (LinearLayout) findViewById(R.id.animal_layout);
        weather_layout = (LinearLayout) findViewById(R.id.weather_layout);

        event_layout.setOnClickListener(this);
        shuiliu_layout.setOnClickListener(this);
        animal_layout.setOnClickListener(this);
        weather_layout.setOnClickListener(this);

        event_tv = (TextView) findViewById(R.id.event_tv);
        shuiliu_tv = (TextView) findViewById(R.id.shuiliu_tv);
        animal_tv = (TextView) findViewById(R.id.animal_tv);
        weather_tv = (TextView) findViewById(R.id.weather_tv);

        // mShareImage and shareiv reference the same view, so the second setOnClickListener on it
        // only replaces the identical listener.
        mShareImage = (ImageView) findViewById(R.id.share);
        mShareImage.setOnClickListener(this);
        mLogImage = (RoundImageView) findViewById(R.id.logImage);
        mLogImage.setOnClickListener(this);

        mManyImage = (ImageView) findViewById(R.id.many_image_iv);
        mManyImage.setOnClickListener(this);

    }

    /**
     * 替换当前logItem
     */
    public void setNewLogItem() {
        // Copies the freshly loaded title and location into the list item and posts
        // LOG_LIST_ITEM_CHANGE, so listeners can refresh that row. Nothing is posted unless the
        // item id equals the detail's device log id, and an item without an id is ignored.
        if (mLogItem != null && mLogDetail != null && !TextUtils.isEmpty(mLogItem.getId())) {
            if (mLogItem.getId().equals(mLogDetail.getDeviceLogId())) {
                mLogItem.setTitle(mLogDetail.getTitle());
                mLogItem.setLocation(mLogDetail.getLocation());
                EventManager.post(EventType.LOG_LIST_ITEM_CHANGE, mLogItem);
            }
        }
    }

    /**
     * 替换当前logItem
     */
    private void setReadLogItem() {
        // Sets the item's read flag to 1 and posts the same change event, so listeners can update
        // the row's read state. An item with an empty id is skipped.
        if (mLogItem != null && !TextUtils.isEmpty(mLogItem.getId())) {
            mLogItem.setLogIsRead(1);
            EventManager.post(EventType.LOG_LIST_ITEM_CHANGE, mLogItem);
        }
    }

    /**
     * 阅读日志
     */
    private void readUseLog(final LogItem logItem) {
        // Sends the log id and device type id to the read endpoint. Only on its response does it
        // update the list item and load the detail. If the read call never answers, the detail is
        // never requested from this path.
        mDeviceRequest.readDeviceUseLog(logItem.getId(), logItem.getDeviceTypeId(), new OnModelCallBack<String>() {
            @Override
            public void onResponse(String model) {
                Log.e("yangyang", "阅读了此日志" + model);
                setReadLogItem();


                getUseLogDetail();
            }
        });
    }

    /**
     * 获取详细日志信息
     */
    private void getUseLogDetail() {
        // The loading dialog is shown only while the activity is not finishing. The callback
        // checks again because the response can arrive after the user has left the page.
        if (!isFinishing()) {
            dialog.show();
        }
        mLogRequest.getDeviceLogDetail(cardId, new OnModelCallBack<LogDetail>() {
            @Override
            public void onResponse(LogDetail model) {
                // When the page is finishing or destroyed, the response is discarded. The dialog
                // is dismissed only if the window still exists, because dismissing after destroy
                // would touch a window that is gone.
                if (isDestroyed() || isFinishing()) {
                    if (!isDestroyed()) {
                        dialog.dismiss();
                    }
                    return;
                }
                dialog.dismiss();
                mLogDetail = model;
                //保存用户id
                userId = model.getUserId();
                // The owner keeps the edit button and the tappable tag rows. For anyone else the
                // edit button is hidden and the four tag rows are disabled, which stops their
                // pickers from opening.
                if (userId.equals(SpUtilSup.getUid())) {
                    //用户是自己则需要显示修改提示信息
                } else {
                    //用户
                    update_image_iv.setVisibility(View.GONE);
                    event_layout.setEnabled(false);
                    shuiliu_layout.setEnabled(false);
                    animal_layout.setEnabled(false);
                    weather_layout.setEnabled(false);
                }

                //缩略图
                thumbnailUrl = model.getThumbnailUrl();

                //点赞数量
                praiseNum = model.getPraiseNum();
                // praiseNum and collectNum seed the local counters that the like and collect
                // handlers change by one without asking the server again.
                collectNum = model.getCollectNum();

                //评论数量
                comment.setText("" + TextHelper.formatBigNum("" + model.getReviewNum()));
                //点赞数量
                like.setText("" + TextHelper.formatBigNum("" + model.getPraiseNum()));
                //收藏数量
                collect.setText("" + TextHelper.formatBigNum("" + model.getCollectNum()));
                //点赞数量
                unlike.setText("" + TextHelper.formatBigNum("" + model.getPraiseNum()));
                //收藏数量
                uncollect.setText("" + TextHelper.formatBigNum("" + model.getCollectNum()));

                //是否已点赞
                int praiseYn = model.getPraiseYn();
                //是否已收藏
                int collectYn = model.getCollectYn();

                // Exactly one of each pair is visible. The liked layout shows when praiseYn is 1,
                // and the collected layout shows when collectYn is 1. Which layout is visible
                // decides whether a tap sends status 1 or status 0.
                if (praiseYn == 1) {
                    favourite_layout.setVisibility(View.GONE);
                    un_favourite_layout.setVisibility(View.VISIBLE);
                } else {
                    favourite_layout.setVisibility(View.VISIBLE);
                    un_favourite_layout.setVisibility(View.GONE);
                }
                collect_layout.setVisibility(collectYn == 1 ? View.GONE : View.VISIBLE);
                un_collect_layout.setVisibility(collectYn == 1 ? View.VISIBLE : View.GONE);

                // Runs after mLogDetail is assigned, because setNewLogItem compares the item id
                // against the detail.
                setNewLogItem();

                Glide.with(UseDeviceLogDetailActivity.this)
                        .load(model.getUserImgUrl())
                        .apply(RequestOptions.circleCropTransform())
                        .error(R.mipmap.use_record_head_image)
                        .into(mHeadImage);

                mNameView.setText(model.getUserName());
                // The log timestamp is multiplied by 1000L, so it is treated as seconds and scaled
                // to milliseconds as a long before it is formatted as year/month/day.
                mTimeView.setText(DateUtil.longToString(model.getLogTimestamp() * 1000L, "yyyy/MM/dd"));

                //设备类型
                type = model.getDeviceTypeId();
                // Sets the device icon and name for known type ids. An unknown id keeps whatever
                // icon and name the layout had.
                if (type.equals("seabowPro")) {
                    mDeviceImage.setImageResource(R.mipmap.navbowpro_image);
                    mDeviceNameView.setText("Navbow＋");
                } else if (type.equals("h1Pro")) {
                    mDeviceImage.setImageResource(R.mipmap.img_h1_gray);
                    mDeviceNameView.setText("H1＋");
                } else if (type.equals("altivs")) {
                    mDeviceImage.setImageResource(R.mipmap.img_altivs_label);
                    mDeviceNameView.setText("Altivs");
                } else if (type.equals("vapor")) {
                    mDeviceImage.setImageResource(R.mipmap.img_vapor_label);
                    mDeviceNameView.setText("Vapor");
                } else if (type.equals("vaporP")) {
                    mDeviceImage.setImageResource(R.mipmap.img_vapor_pro_label);
                    mDeviceNameView.setText("VaporPlus");
                } else if (type.equals("titan")) {
                    mDeviceImage.setImageResource(R.mipmap.img_titan);
                    mDeviceNameView.setText("Titan");
                }

                String title = model.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    mTitleView.setText(title);
                    mTitleView.setVisibility(View.VISIBLE);
                } else {
                    mTitleView.setVisibility(View.GONE);
                }
                //添加正文内容
                String content = model.getTextContent();
                if (!TextUtils.isEmpty(content)) {
                    //传入TextView内容
                    MyMoreText.getInstance().getLastIndexForLimit(contenttv, 2, content);
                    contenttv.setVisibility(View.VISIBLE);
                } else {
                    contenttv.setVisibility(View.GONE);
                }

                //设置多张图片显示
                mManyImage.setVisibility(View.GONE);
                mManyImage.setVisibility(View.GONE);
                // Only the first media item is previewed. An image log loads its image, and a
                // video log loads the thumbnail URL instead. Without any media the default
                // background is set directly.
                if (ListHelper.isValidCollection(model.getMediaUrl())) {
                    String imgUrl = model.getMediaUrl().get(0).getImg();
                    int logType = mLogDetail.getLogType();
                    if (logType == ServerConstant.LOG_TYPE_IMAGE) {
                        Glide.with(UseDeviceLogDetailActivity.this)
                                .load(model.getMediaUrl().get(0).getImg())
                                .error(R.mipmap.use_detail_bgimage_default)
                                .into(mLogImage);
                        if (model.getMediaUrl().size() > 1) {
                            mManyImage.setVisibility(View.VISIBLE);
                            mManyImage.setImageResource(R.mipmap.many_image_icon);
                        }
                    } else if (logType == ServerConstant.LOG_TYPE_VIDEO) {
                        Glide.with(UseDeviceLogDetailActivity.this)
                                .load(model.getThumbnailUrl())
                                .error(R.mipmap.use_detail_bgimage_default)
                                .into(mLogImage);
                        mManyImage.setVisibility(View.VISIBLE);
                        mManyImage.setImageResource(R.mipmap.bofang);
                    } else {
                        mManyImage.setVisibility(View.GONE);
                    }
                } else {
                    mLogImage.setImageResource(R.mipmap.use_detail_bgimage_default);
                }

                // The unit view is hidden because the formatted minutes-and-seconds string stands
                // alone.
                int useTime = model.getActivityTime();
                mUseTimeView.setText(TextHelper.getMinuteSecondsFromSeconds(useTime));
                mUseTimeUnitView.setVisibility(View.GONE);
                String depthresult = model.getDepthList();
                String tempresult = model.getTemperatureList();
                // Both arrays are parsed inside one try. If the depth string fails to parse, the
                // temperature array is skipped too, and both lists keep their previous contents
                // because clear runs only after the JSONArray is built. Example: depth "[1.5,3.0]"
                // gives points ("1",1.5) and ("2",3.0), each passed through the depth conversion
                // when the setting is "255".
                try {
                    JSONArray jsonArray = new JSONArray(depthresult);
                    indepthBeanList.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        double data = jsonArray.getDouble(i); // 可以进行转换
                        if (deptc.equals("255")) {
                            indepthBeanList.add(new IncomeBean((i + 1) + "", DepthTemperatureUnitConversion.depthConversionFT(data)));
                        } else {
                            indepthBeanList.add(new IncomeBean((i + 1) + "", data));
                        }

                    }

                    JSONArray jsonArray_temp = new JSONArray(tempresult);
                    intempBeanList.clear();
                    for (int i = 0; i < jsonArray_temp.length(); i++) {
                        double data = jsonArray_temp.getDouble(i); // 可以进行转换
                        if (tempc.equals("255")) {
                            intempBeanList.add(new IncomeBean((i + 1) + "", DepthTemperatureUnitConversion.temperatureConversionF(data)));
                        } else {
                            intempBeanList.add(new IncomeBean((i + 1) + "", data));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A chart is drawn only when its list has points, so an empty or unparsable series
                // leaves that chart as it was. Each draw creates a new manager bound to the same
                // LineChart.
                if (ListHelper.isValidCollection(indepthBeanList)) {
                    setChartAttributes();
                    linedepthChartManager = new LineChartDepthManager(lineChartdepth);
                    linedepthChartManager.showLineChartWithYefei(indepthBeanList, "", getResources().getColor(R.color.blue));
                    Drawable d2 = getResources().getDrawable(R.drawable.fade_blue);
                    linedepthChartManager.setChartFillDrawable(d2);
                }

                if (ListHelper.isValidCollection(intempBeanList)) {
                    setChartAttributes();
                    linetempChartManager = new LineChartTempManager(lineCharttemp);
                    linetempChartManager.showLineChartWithYefei(intempBeanList, "", getResources().getColor(R.color.chart_tmep_color));
                    Drawable d2 = getResources().getDrawable(R.drawable.fade_red);
                    linetempChartManager.setChartFillDrawable(d2);
                }

                //显示最大深度，最低温度
                setDeepAndTemp(model);

                // Lowest value across all three attitude series, passed to the attitude chart
                // manager. It is computed only when every series is non-empty, and otherwise stays
                // 0. Example: yaw [3,-2], roll [1], pitch [5,-7] gives -7.
                double minValue = 0;
                List<Double> yaw = mLogDetail.getYaw();
                List<Double> roll = mLogDetail.getRoll();
                List<Double> pitch = mLogDetail.getPitch();
                if (ListHelper.isValidCollection(yaw) && ListHelper.isValidCollection(roll) && ListHelper.isValidCollection(pitch)) {
                    double yawMin = yaw.stream().min((o1, o2) -> o1.compareTo(o2)).get();
                    double rollMin = roll.stream().min((o1, o2) -> o1.compareTo(o2)).get();
                    double pitchMin = pitch.stream().min((o1, o2) -> o1.compareTo(o2)).get();
                    minValue = Math.min(Math.min(yawMin, rollMin), pitchMin);
                }
                // Only the two type ids named here show the attitude card and draw the series. For
                // every other device the card keeps its layout visibility.
                if (mLogDetail.getDeviceTypeId().equals("vapor")) {
                    mAttitudeCard.setVisibility(View.VISIBLE);
                    LineChartAttitudeManager lineChartAttitudeManager = new LineChartAttitudeManager(mAttitudeChart, minValue);
                    lineChartAttitudeManager.setChartDisable();
                    lineChartAttitudeManager.setData(yaw, roll, pitch);
                    lineChartAttitudeManager.show();

                } else if (mLogDetail.getDeviceTypeId().equals("vaporP")) {
                    mAttitudeCard.setVisibility(View.VISIBLE);
                    LineChartAttitudeManager lineChartAttitudeManager = new LineChartAttitudeManager(mAttitudeChart, minValue);
                    lineChartAttitudeManager.setChartDisable();
                    lineChartAttitudeManager.setData(yaw, roll, pitch);
                    lineChartAttitudeManager.show();
                }

                //设置标签
                String event = model.getActivity();//Activity标签
                // An empty tag is shown as "--". That text is later passed on to the share and
                // edit screens as it appears.
                event = TextUtils.isEmpty(event) ? "--" : event;
                event_tv.setText(event);

                String shuiliu = model.getWaterFlow();//水流标签
                shuiliu = TextUtils.isEmpty(shuiliu) ? "--" : shuiliu;
                shuiliu_tv.setText(shuiliu);

                String animal = model.getAnimal();//动物标签
                animal = TextUtils.isEmpty(animal) ? "--" : animal;
                animal_tv.setText(animal);

                String weather = model.getWeather();//天气标签
                weather = TextUtils.isEmpty(weather) ? "--" : weather;
                weather_tv.setText(weather);
            }
        });
    }

    /**
     * 图表内部样式
     */
    private void setChartAttributes() {
        // Turns off touch, drag, scaling and double-tap zoom on both charts. It runs before either
        // manager draws.
        lineChartdepth.setTouchEnabled(false);
        lineChartdepth.setDragEnabled(false);//是否可以拖拽false
        lineChartdepth.setScaleEnabled(false);// 是否可以缩放false
        lineChartdepth.setDoubleTapToZoomEnabled(false);//是否双击放大
        lineCharttemp.setTouchEnabled(false);
        lineCharttemp.setDragEnabled(false);//是否可以拖拽false
        lineCharttemp.setScaleEnabled(false);// 是否可以缩放false
        lineCharttemp.setDoubleTapToZoomEnabled(false);//是否双击放大
    }

    /**
     * 设置深度和温度内容
     *
     * @param details
     */
    private void setDeepAndTemp(LogDetail details) {
        // Each value is shown twice: once as a span with a bold number and the unit at 0.7 size,
        // and once as plain text in the second view. The format keeps one decimal, so 12.34
        // becomes "12.3". The unit and converted value come from UnitConversion.
        DecimalFormat df = new DecimalFormat("##0.0");
        UnitConversion unitConversion = UnitConversion.getDeepConversionValue(details.getMaxDepth());
        mMaxDepthView.setText(SpannableStringUtils.getBuilder(df.format(unitConversion.getValue()))
                .setBold()
                .append(unitConversion.getUnit()).setProportion(0.7f)
                .create());
        mMaxDepthView2.setText(df.format(unitConversion.getValue()) + unitConversion.getUnit());

        // The minimum temperature comes from getMixTemperature and goes through the temperature
        // conversion.
        unitConversion = UnitConversion.getTempConversionValue(details.getMixTemperature());
        mMinTemperatureView.setText(SpannableStringUtils.getBuilder(df.format(unitConversion.getValue()))
                .setBold()
                .append(unitConversion.getUnit()).setProportion(0.7f)
                .create());
        mMinTemperatureView2.setText(df.format(unitConversion.getValue()) + unitConversion.getUnit());

        // The average depth is parsed from its string before the clamp, then turned back into a
        // string for the conversion.
        double averageDepth = TextHelper.parseString(details.getAverageDepth());
        //非Altivs设备 0~0.1米之间显示为0.1米
        if (!details.getDeviceTypeId().equals("altivs")) {
            // Except for the type id excluded above, an average at or above 0 and below 0.1 is
            // raised to 0.1 before conversion. Example: 0.04 becomes 0.1, while -0.2 and 0.15 stay
            // unchanged.
            if (averageDepth >= 0 && averageDepth < 0.1) {
                averageDepth = 0.1;
            }
        }
        unitConversion = UnitConversion.getDeepConversionValue(Double.toString(averageDepth));
        mAverageDepthView.setText(SpannableStringUtils.getBuilder(df.format(unitConversion.getValue()))
                .setBold().append(unitConversion.getUnit()).setProportion(0.7f).create());
        mAverageDepthView2.setText(df.format(unitConversion.getValue()) + unitConversion.getUnit());

        unitConversion = UnitConversion.getTempConversionValue(details.getAverageTemperature());
        mAverageTemperatureView.setText(SpannableStringUtils.getBuilder(df.format(unitConversion.getValue()))
                .setBold().append(unitConversion.getUnit()).setProportion(0.7f).create());
        mAverageTemperatureView2.setText(df.format(unitConversion.getValue()) + unitConversion.getUnit());
    }

    @Override
    public void onClick(View v) {
        // One listener serves every clickable view registered in initView, and the view id chooses
        // the action. The like and collect rows send different status values depending on which of
        // the paired layouts is visible.
        switch (v.getId()) {
            case R.id.back_layout:
                // 退出页面
                finish();
                break;
            case R.id.more_layout:
                //点击更多菜单按钮
                clickMore();
                break;
            case R.id.logImage:
                //默认显示大图
                goToDefaultImageGallery();
                break;
            case R.id.many_image_iv:
                //默认显示多图
                goToDefaultImageGallery();
                break;
            case R.id.scan_attitude_trend_iv:
                // The attitude screen opens only after a detail has loaded.
                if (mLogDetail != null) {
                    VaporAttitudeActivity.launch(mLogDetail);
                }
                break;
            case R.id.collect_layout: // 收藏按钮
                // 调用收藏接口
                collectCard(cardId, SpUtilSup.getUid());

                break;
            case R.id.comment_layout: // 评论按钮
                // 显示评论对话框
                showCommentDailog();
                break;
            case R.id.favourite_layout: // 喜欢按钮
                // 调用喜欢接口
                favouriteCard(cardId, SpUtilSup.getUid());
                break;
            case R.id.scan_depth_trend_iv:
                //查看深度图表
                Intent depthintent = new Intent(UseDeviceLogDetailActivity.this, DepthChartlandscapeActivity.class);
                // The depth screen receives the span text of the maximum depth, unit included,
                // plus the whole detail. The temperature screen below gets the minimum temperature
                // the same way.
                depthintent.putExtra("maxdepth", mMaxDepthView.getText().toString());
                depthintent.putExtra("mLogDetail", mLogDetail);
                startActivity(depthintent);
                break;
            case R.id.scan_temp_trend_iv:
                //查看温度图表
                Intent tempintent = new Intent(UseDeviceLogDetailActivity.this, TempChartlandscapeActivity.class);
                tempintent.putExtra("mLogDetail", mLogDetail);
                tempintent.putExtra("mintemp", mMinTemperatureView.getText().toString());
                startActivity(tempintent);
                break;
            case R.id.share_layout:
            case R.id.share:
                // Sharing starts only when NetHelper reports a connection. It passes the loaded
                // detail and the four tag texts as shown, including "--" for empty tags.
                if (NetHelper.isNetworkConnected()) {
                    //调用分享接口
                    Intent shareintent = new Intent(this, DeviceUseLogShareActivity.class);
                    shareintent.putExtra("logDetail", mLogDetail);
                    //设置标签
                    shareintent.putExtra("activity", event_tv.getText().toString());
                    shareintent.putExtra("waterFlow", shuiliu_tv.getText().toString());
                    shareintent.putExtra("animal", animal_tv.getText().toString());
                    shareintent.putExtra("weather", weather_tv.getText().toString());
                    startActivity(shareintent);
                }
                break;
            case R.id.un_favourite_layout:// 取消点赞
                unfavouriteCard(cardId, SpUtilSup.getUid());

                break;
            case R.id.un_collect_layout: // 取消收藏
                uncollectCard(cardId, SpUtilSup.getUid());
                break;
            case R.id.update_image_iv: // 编辑图片
                // The edit screen opens for a result, so onActivityResult can reload the detail
                // when it returns RESULT_OK. The type and tag texts are passed as strings prefixed
                // with "" so null becomes "null".
                if (NetHelper.isNetworkConnected()) {
                    Intent update = new Intent(UseDeviceLogDetailActivity.this, UseDeviceDetailUpdateActivity.class);
                    update.putExtra("cardId", cardId);
                    update.putExtra("type", "" + type);
                    update.putExtra("event", "" + event_tv.getText().toString());
                    update.putExtra("shuiliu", "" + shuiliu_tv.getText().toString());
                    update.putExtra("animal", "" + animal_tv.getText().toString());
                    update.putExtra("weather", "" + weather_tv.getText().toString());
                    startActivityForResult(update, StartActivityIntentCode.REQUEST_UPDATE_USELOG_CODE);
                }
                break;
            case R.id.event_layout:
                //显示数据选择器
                pveventOptions.show();
                break;
            case R.id.shuiliu_layout:
                pvshuiliuOptions.show();
                break;
            case R.id.animal_layout:
                pvanimalOptions.show();
                break;
            case R.id.weather_layout:
                pvweatherOptions.show();
                break;
        }
    }

    /**
     * 点赞请求
     */
    private void favouriteCard(String cardId, String userId) {
        // Status 1 likes the card and status 0 in unfavouriteCard unlikes it. Both go to the same
        // endpoint, but each reports to its own handler so the reply updates the right layout.
        Map<String, Object> body = new HashMap<>();
        body.put("cardId", cardId);
        body.put("userId", userId);
        body.put("status", 1);
        Log.e("print", "==" + body.toString());
        HttpConnectionManager.getManager().favouriteCardById(body, favHandler);
    }

    /**
     * 取消点赞
     */
    private void unfavouriteCard(String cardId, String userId) {
        Map<String, Object> body = new HashMap<>();
        body.put("cardId", cardId);
        body.put("userId", userId);
        body.put("status", 0);
        Log.e("print", "==" + body.toString());
        HttpConnectionManager.getManager().favouriteCardById(body, unfavHandler);
    }

    /**
     * 收藏请求
     */
    private void collectCard(String cardId, String userId) {
        // Collect and uncollect follow the same pattern: status 1 or 0 on one endpoint, with a
        // separate handler for each.
        Map<String, Object> body = new HashMap<>();
        body.put("cardId", cardId);
        body.put("userId", userId);
        body.put("status", 1);
        Log.e("print", "==" + body.toString());
        HttpConnectionManager.getManager().CollectCardById(body, collcetHandler);
    }

    /**
     * 取消收藏
     */
    private void uncollectCard(String cardId, String userId) {
        Map<String, Object> body = new HashMap<>();
        body.put("cardId", cardId);
        body.put("userId", userId);
        body.put("status", 0);
        Log.e("print", "==" + body.toString());
        HttpConnectionManager.getManager().CollectCardById(body, uncollcetHandler);
    }

    /**
     * 下面是点赞取消收藏返回的
     * 喜欢卡片
     */
    Handler favHandler = new Handler() {
        // Created as an activity field with the default Handler constructor, so it is bound to the
        // main thread's looper and updates views directly. Only NET_CONNECTION_SUCCESS messages
        // are handled, and other message codes are ignored.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HttpEventHandler.NET_CONNECTION_SUCCESS: {
                    Map<String, String> response = (Map<String, String>) msg.obj;
                    msgInfo = response.get("msgInfo");
                    msgCode = response.get("msgCode");
                    // On success the liked layout is shown, and the local counter rises by one and
                    // is written to the view on that layout. Example: 5 likes becomes "6". A
                    // "700001" reply changes nothing.
                    if (msgCode.equals("200")) {
                        favourite_layout.setVisibility(View.GONE);
                        un_favourite_layout.setVisibility(View.VISIBLE);

                        praiseNum = praiseNum + 1;
                        unlike.setText("" + praiseNum);
                        FeedbackHelper.vibrate(UseDeviceLogDetailActivity.this);
                    } else if (msgCode.equals("700001")) {

                    }
                    break;
                }
            }
        }
    };

    /**
     * 取消收藏卡片
     */
    Handler uncollcetHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HttpEventHandler.NET_CONNECTION_SUCCESS: {
                    Map<String, String> response = (Map<String, String>) msg.obj;
                    msgInfo = response.get("msgInfo");
                    msgCode = response.get("msgCode");
                    // On success the uncollected layout is shown again. Any other code shows the
                    // already-uncancelled toast.
                    if (msgCode.equals("200")) {
                        collect_layout.setVisibility(View.VISIBLE);
                        un_collect_layout.setVisibility(View.GONE);
                        // The stored collect count is decreased by one and written to the view on
                        // the uncollected layout.
                        int coll = collectNum;
                        //收藏数量减一
                        coll = coll - 1;
                        collectNum = coll;
                        //显示减少后的收藏个数
                        collect.setText("" + coll);
                        ToastUtil.showToast(UseDeviceLogDetailActivity.this, R.string.cancle_collect_card);

                    } else {
                        ToastUtil.showToast(UseDeviceLogDetailActivity.this, R.string.already_cancle_collect);
                    }
                    break;
                }
            }
        }
    };

    /**
     * 取消喜欢卡片
     */
    Handler unfavHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HttpEventHandler.NET_CONNECTION_SUCCESS: {
                    Map<String, String> response = (Map<String, String>) msg.obj;
                    msgInfo = response.get("msgInfo");
                    msgCode = response.get("msgCode");
                    if (msgCode.equals("200")) {
                        favourite_layout.setVisibility(View.VISIBLE);
                        un_favourite_layout.setVisibility(View.GONE);

                        // The counter falls by one and is written to the view on the unliked
                        // layout, which is shown again. A non-200 reply shows a toast and keeps
                        // both layouts as they are.
                        praiseNum = praiseNum - 1;
                        like.setText("" + praiseNum);
                    } else {
                        ToastUtil.showToast(UseDeviceLogDetailActivity.this, R.string.already_cancle_favourite);
                    }
                    break;
                }
            }
        }
    };

    /**
     * 收藏卡片
     */
    Handler collcetHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HttpEventHandler.NET_CONNECTION_SUCCESS: {
                    Map<String, String> response = (Map<String, String>) msg.obj;
                    msgInfo = response.get("msgInfo");
                    msgCode = response.get("msgCode");
                    // On success the collected layout is shown and gets the count plus one. A
                    // "700005" reply changes nothing.
                    if (msgCode.equals("200")) {
                        collect_layout.setVisibility(View.GONE);
                        un_collect_layout.setVisibility(View.VISIBLE);
                        // The stored collect count is increased by one and written to the view on
                        // the collected layout.
                        int coll = collectNum;
                        //收藏数量加一
                        coll = coll + 1;
                        collectNum = coll;
                        //显示自增后的收藏个数
                        uncollect.setText("" + coll);
                        ToastUtil.showToast(UseDeviceLogDetailActivity.this, R.string.collect_card);

                    } else if (msgCode.equals("700005")) {

                    }
                    break;
                }
            }
        }
    };

    private TextView have_no_comment;

    /**
     * 显示评论对话框，弹出键盘
     */
    private void showCommentDailog() {
        passiveReviewUserId = "";   // a new sheet comments on the log until a comment is tapped
        parentReviewId = "";
        // A new dialog and views are built on every open, and the list views found here replace
        // the fields the list handlers write to.
        commentbottomDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_post_comment, null);
        commentbottomDialog.setContentView(contentView);
        LinearLayout cil = (LinearLayout) contentView.findViewById(R.id.cancle_comment_layout);
        LinearLayout sil = (LinearLayout) contentView.findViewById(R.id.send_comment_layout);
        et_comment_detail = (EditText) contentView.findViewById(R.id.comment_edit);
        // onTextChanged records the current text before afterTextChanged runs, so the length check
        // sees the new text.
        et_comment_detail.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                wordNum = s;//实时记录输入的字数
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                /** 得到光标开始和结束位置 ,超过最大数后记录刚超出的数字索引进行控制 */
                int remaining = num - s.length();
                selectionStart = et_comment_detail.getSelectionStart();
                selectionEnd = et_comment_detail.getSelectionEnd();
                // Example: with 100 characters and the cursor at the end, typing one more gives
                // start and end 101. Deleting from 100 to 101 removes the new character. setText
                // then triggers the watcher again, but at 100 characters nothing more is removed.
                if (wordNum.length() > mMaxNum) {
                    s.delete(selectionStart - 1, selectionEnd);
                    int tempSelection = selectionEnd;
                    et_comment_detail.setText(s);
                    et_comment_detail.setSelection(tempSelection);//设置光标在最后
                    TextHelper.setSelectionInLast(et_comment_detail);
                    ToastUtil.showToast(UseDeviceLogDetailActivity.this, R.string.input_edittext_comment_number);
                }
            }
        });
        tv_comment_num = (TextView) contentView.findViewById(R.id.tv_comment_num);
        have_no_comment = (TextView) contentView.findViewById(R.id.have_no_comment);
        lv_comment_detail = (PullToRefreshListView) contentView.findViewById(R.id.lv_comment_detail);
        // The first page is requested before the adapter exists. The reset branch skips notify
        // while commentAdapter is null, and the adapter is attached below before any reply arrives
        // on the main thread.
        getReviewListByCardId(true);//获取评论列表
        Log.e("PRINT1230", "reviewList:" + reviewList.size());
        Log.e("PRINT1230", "number:" + cardReviewNum);
        // Pull-down clears the list and reloads from page 1. Pull-up appends the next page using
        // commentcurrentPage. Both only relabel the loading layout before the request.
        lv_comment_detail.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                ILoadingLayout layout = refreshView.getLoadingLayoutProxy(true, false);
                layout.setLastUpdatedLabel(label);
                layout.setPullLabel(getResources().getString(R.string.down_refresh));
                layout.setRefreshingLabel(getResources().getString(R.string.loading));
                layout.setReleaseLabel(getResources().getString(R.string.go_refresh));
                // Do work to refresh the list here.
                reviewList.clear();
                getReviewListByCardId(true);//获取评论列表
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                ILoadingLayout layout = refreshView.getLoadingLayoutProxy(false, true);
                layout.setLastUpdatedLabel(label);
                layout.setPullLabel(getResources().getString(R.string.up_load));
                layout.setRefreshingLabel(getResources().getString(R.string.loading));
                layout.setReleaseLabel(getResources().getString(R.string.go_refresh));
                // Do work to refresh the list here.
                getReviewListByCardId(false);//获取评论列表
            }

        });
        // The adapter shares reviewList itself, so every clear and addAll in this class followed
        // by notifyDataSetChanged changes what the list shows.
        commentAdapter = new CommentDetailAdapter(this, reviewList);
        lv_comment_detail.setAdapter(commentAdapter);
        lv_comment_detail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    et_comment_detail.setFocusable(true);
                    et_comment_detail.setFocusableInTouchMode(true);
                    et_comment_detail.requestFocus();
                    // reviewList holds every loaded page; the index subtracts one for the list
                    // header. A position outside the list throws, and the catch below swallows it,
                    // so the hint and reply targets keep their old values.
                    et_comment_detail.setHint(getResources().getString(R.string.replyto) + reviewList.get(i - 1).getReviewUserName());
                    InputMethodManager inputManager =
                            (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(et_comment_detail, 0);
                    passiveReviewUserId = reviewList.get(i - 1).getReviewUserId();
                    parentReviewId = reviewList.get(i - 1).getId();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        commentAdapter.changeReviewPraiseSetOnclick(new CommentDetailAdapter.ChangeReviewPraiseInterface() {
            @Override
            public void onclick(int cardposition) {
                // cardposition indexes reviewList directly, with no header offset, unlike the row
                // click above.
                curPosition = cardposition;
                //取出被点击的评论
                reviewId = reviewList.get(cardposition).getId();
                isPraise = reviewList.get(cardposition).getIsPraise();
                if (String.valueOf(isPraise).equals("0")) {
                    status = 1;
                } else if (String.valueOf(isPraise).equals("1")) {
                    status = 2;
                }
                changeReviewPraise();
            }
        });
        cil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentbottomDialog.dismiss();
            }
        });
        sil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty input shows a toast. Otherwise the text is sent with the current reply
                // targets: empty for a top-level comment, or those of the last tapped row.
                if (et_comment_detail.getText().toString().isEmpty()) {
                    ToastUtil.showToast(UseDeviceLogDetailActivity.this, R.string.input_comment_content);
                } else {
                    addReview();
                }
            }
        });
        Window window = commentbottomDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = window.getAttributes(); //获取对话框当前的参数值
        // The sheet is sized from the display: 70% of its height and its full width. Example: a
        // 1920-pixel-tall display gives 1344 pixels. It sits at the bottom with a slide animation.
        p.height = (int) (d.getHeight() * 0.7); //高度设置为屏幕的0.7
        p.width = (int) (d.getWidth() * 1.0); //宽度设置为屏幕的1.0
        window.setAttributes(p);
        // Back and outside taps cannot close the sheet, so the cancel row is the only way to
        // dismiss it.
        commentbottomDialog.setCancelable(false);
        commentbottomDialog.setCanceledOnTouchOutside(false);
        commentbottomDialog.show();
    }

    /**
     * 获取所有评论接口
     */
    private void getReviewListByCardId(boolean flag) {
        // flag true starts over: page 1, an empty list, and a refreshed adapter. flag false keeps
        // the loaded rows and asks for commentcurrentPage. Each request asks for 10 comments.
        if (flag) {
            commentcurrentPage = 1;
            reviewList.clear();
            if (commentAdapter != null) {
                commentAdapter.notifyDataSetChanged();
            }
        }
        Map<String, Object> body = new HashMap<>();
        body.put("pageSize", 10);
        body.put("currentPage", commentcurrentPage);
        body.put("cardId", cardId);
        HttpConnectionManager.getManager().getCardReviewListById(body, getlisthandler);
    }

    /**
     * 添加一条评论
     */
    private void addReview() {
        // A top-level comment sends empty strings for both reply fields. These are reset only when
        // the sheet is opened again, so after a reply the next send keeps the same targets unless
        // another row is tapped.
        Map<String, Object> body = new HashMap<>();
        body.put("content", et_comment_detail.getText().toString());
        body.put("passiveReviewUserId", passiveReviewUserId);
        body.put("parentReviewId", parentReviewId);
        body.put("cardId", cardId);
        HttpConnectionManager.getManager().ReviewCardById(body, reviewhandler);
    }

    /**
     * 点赞评论接口
     */
    private void changeReviewPraise() {
        // Sends the target comment id and the status chosen in the adapter callback. A successful
        // reply reloads the list from page 1, so the like state shown comes from the server.
        Map<String, Object> body = new HashMap<>();
        body.put("reviewId", reviewId);
        body.put("status", status);
        HttpConnectionManager.getManager().changeReviewPraise(body, changereviewhandler);
    }

    /**
     * 获取评论表
     */
    Handler getlisthandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HttpEventHandler.NET_CONNECTION_SUCCESS: {
                    Map<String, Object> response = (Map<String, Object>) msg.obj;
                    msgInfo = (String) response.get("msgInfo");
                    msgCode = (String) response.get("msgCode");
                    // The count and the page both come from this reply. The page is appended to
                    // whatever reviewList already holds, so a reset before the request is what
                    // keeps pages from repeating.
                    if (msgCode.equals("200")) {
                        cardReviewNum = (String) response.get("cardReviewNum");
                        List<GetReviewList.ModelBean.ReviewListBean> list = (List<GetReviewList.ModelBean.ReviewListBean>) response.get("reviewList");
                        tv_comment_num.setText(TextHelper.formatBigNum("" + cardReviewNum) +
                                getResources().getString(R.string.review_number));
                        comment.setText(TextHelper.formatBigNum("" + cardReviewNum));
                        // The empty-text view shows only when no comment has been loaded at all.
                        // An empty later page keeps the list visible.
                        reviewList.addAll(list);
                        if (reviewList.size() <= 0) {
                            have_no_comment.setVisibility(View.VISIBLE);
                            lv_comment_detail.setVisibility(View.GONE);
                        } else {
                            have_no_comment.setVisibility(View.GONE);
                            lv_comment_detail.setVisibility(View.VISIBLE);
                        }
                        // The page number only moves forward on success, so a failed pull-up asks
                        // for the same page again next time. onRefreshComplete ends the pull
                        // animation in both branches.
                        commentcurrentPage += 1;
                        commentAdapter.notifyDataSetChanged();
                        lv_comment_detail.onRefreshComplete();
                    } else {
                        ToastUtil.showToast(UseDeviceLogDetailActivity.this, msgInfo);
                        lv_comment_detail.onRefreshComplete();
                    }
                }
                break;
            }
        }
    };

    /**
     * 添加一条评论
     */
    Handler reviewhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HttpEventHandler.NET_CONNECTION_SUCCESS: {
                    Map<String, String> response = (Map<String, String>) msg.obj;
                    msgInfo = response.get("msgInfo");
                    msgCode = response.get("msgCode");
                    // On success the keyboard is hidden, the input is cleared and the list reloads
                    // from page 1, so the new comment appears in the server's order. A failed post
                    // leaves the text in place for another try.
                    if (msgCode.equals("200")) {
                        ToastUtil.showToast(UseDeviceLogDetailActivity.this, R.string.reviewSuccess);
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                        et_comment_detail.setText(null);
                        getReviewListByCardId(true);//获取评论列表
                    }
                    break;
                }
            }
        }
    };

    /**
     * 刷新评论内容
     */

    Handler changereviewhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HttpEventHandler.NET_CONNECTION_SUCCESS: {
                    Map<String, String> response = (Map<String, String>) msg.obj;
                    msgInfo = response.get("msgInfo");
                    msgCode = response.get("msgCode");
                    if (msgCode.equals("200")) {
                        getReviewListByCardId(true);//获取评论列表
                    } else {
                        ToastUtil.showToast(UseDeviceLogDetailActivity.this, msgInfo);
                    }
                    break;
                }
            }
        }
    };

    /**
     * 显示所有大图
     */
    public void goToDefaultImageGallery() {
        // Collects the image URL of every media item. An image log opens the gallery with all of
        // them. A video log opens the player with the thumbnail and the first URL. Any other log
        // type opens the gallery with a single placeholder entry. Nothing happens before the
        // detail loads, or for an image or video log with no media.
        if (mLogDetail != null) {
            int logType = mLogDetail.getLogType();
            ArrayList<String> imageItems = new ArrayList<>();
            List<MediaUrlItem> mediaUrlItems = mLogDetail.getMediaUrl();
            if (ListHelper.isValidCollection(mediaUrlItems)) {
                for (MediaUrlItem item : mediaUrlItems) {
                    imageItems.add(item.getImg());
                }
            }
            if (logType == ServerConstant.LOG_TYPE_IMAGE || logType == ServerConstant.LOG_TYPE_VIDEO) {
                if (ListHelper.isValidCollection(imageItems)) {
                    if (logType == ServerConstant.LOG_TYPE_IMAGE) {
                        DefaultImageGalleryActivity.launch(imageItems);
                    } else if (logType == ServerConstant.LOG_TYPE_VIDEO) {
                        Intent jiaoZiintent = new Intent(UseDeviceLogDetailActivity.this, JiaoZiVideoPlayerActivity.class);
                        jiaoZiintent.putExtra("thumbnailUrl", thumbnailUrl);
                        jiaoZiintent.putExtra("videourl", imageItems.get(0));
                        startActivity(jiaoZiintent);
                        //视频格式
                    }
                }
            } else {
                ArrayList<String> defaultImages = new ArrayList<>();
                String DEFAULT_LOG_IMAGE = "sDEFAULT_LOG_IMAGE";
                defaultImages.add(DEFAULT_LOG_IMAGE);
                DefaultImageGalleryActivity.launch(defaultImages);
            }
        }
    }

    /**
     * 显示更多菜单
     */
    private void clickMore() {
        // The menu choice only shows a toast with the index and label, and no menu action runs
        // here.
        mLogMenuDialog.setListData(DefaultMenu.getLogMenu());
        mLogMenuDialog.setOnSelectMenuListener(new OnSelectMenuListener() {
            @Override
            public void onSelectMenu(int index, String b) {
                ToastUtil.showToast(UseDeviceLogDetailActivity.this, index + b);
            }
        });
        mLogMenuDialog.show();
    }

    /**
     * 更新环境信息
     */
    private void updateEnvironment(String event, String waterFlow, String animal, String weatherInfo) {
        // Maps the detail's type id to the number the update request takes: 4 when DeviceConfig
        // matches the first branch, 5, 6 and 7 for the three ids named below, and 3 for anything
        // else. Nothing is sent before a detail has loaded.
        int deviceType = 4;
        if (mLogDetail == null) {
            return;
        }
        if (DeviceConfig.getDeviceTypeByDeviceTypeId(mLogDetail.getDeviceTypeId()).equals("H1+")) {
            deviceType = 4;
        } else if (mLogDetail.getDeviceTypeId().equals("altivs")) {
            deviceType = 5;
        } else if (mLogDetail.getDeviceTypeId().equals("vapor")) {
            deviceType = 6;
        } else if (mLogDetail.getDeviceTypeId().equals("vaporP")) {
            deviceType = 7;
        } else {
            //navpowpro
            deviceType = 3;
        }
        // Sent with only the changed tag set and the other three null. The reply is ignored, so
        // the label already shown is not rolled back if the update fails.
        mCardRequest.updateSurroundingsInfo(mLogDetail.getId(), deviceType, event, waterFlow, animal, weatherInfo, new OnModelCallBack<String>() {
            @Override
            public void onResponse(String model) {
            }
        });
    }

    /**
     * 初始化环境信息Activity标签库选择框
     */
    private void initEventOptionPicker() {
        // Picking an entry copies its text into the event label. The custom finish button calls
        // returnData, which runs that select listener, and then reads the label back to decide the
        // next step.
        pveventOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String tx = eventcardItem.get(options1).getPickerViewText();
                event_tv.setText(tx);
            }
        }).setLayoutRes(R.layout.pickerview_depth_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                final ImageView tv_cancle = (ImageView) v.findViewById(R.id.iv_cancel);
                tv_finish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pveventOptions.returnData();
                        String tx = event_tv.getText().toString();
                        Log.e("print", "---------------------" + tx);
                        // The "+" entry opens the custom-text dialog and resets the label to "--"
                        // until that dialog confirms a text. The picker stays open underneath. Any
                        // other entry closes the picker and sends the event tag alone.
                        if (tx.equals("+")) {
                            showCustomDialog("event", event_tv, pveventOptions);
                            event_tv.setText("--");
                        } else {
                            pveventOptions.dismiss();
                            updateEnvironment(tx, null, null, null);
                        }
                    }
                });
                tv_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pveventOptions.dismiss();
                    }
                });
            }
        }).setOutSideCancelable(false).build();
        //默认显示底部
        Dialog mDialog = pveventOptions.getDialog();
        // Full-width layout at the bottom with no side margins, a slide animation and a 0.3 dim
        // behind the dialog. The other three pickers repeat these same settings.
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pveventOptions.getDialogContainerLayout().setLayoutParams(params);

            Window window = mDialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.picker_view_slide_anim);
                window.setGravity(Gravity.BOTTOM);
                window.setDimAmount(0.3f);
            }
        }
        pveventOptions.setPicker(eventcardItem);
    }

    /**
     * 水流数据选择框
     */
    private void initshuiliuOptionPicker() {
        // Same flow as the event picker, but it writes the water-flow label and sends that tag as
        // the second argument of updateEnvironment.
        pvshuiliuOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String tx = shuiliucardItem.get(options1).getPickerViewText();
                shuiliu_tv.setText(tx);
            }
        }).setLayoutRes(R.layout.pickerview_depth_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                final ImageView tv_cancle = (ImageView) v.findViewById(R.id.iv_cancel);
                tv_finish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pvshuiliuOptions.returnData();
                        String tx = shuiliu_tv.getText().toString();
                        Log.e("print", "---------------------" + tx);
                        if (tx.equals("+")) {
                            showCustomDialog("waterflow", shuiliu_tv, pvshuiliuOptions);
                            shuiliu_tv.setText("--");
                        } else {
                            pvshuiliuOptions.dismiss();
                            updateEnvironment(null, tx, null, null);
                        }
                    }
                });
                tv_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pvshuiliuOptions.dismiss();
                    }
                });
            }
        }).setOutSideCancelable(false).build();
        //默认显示底部
        Dialog mDialog = pvshuiliuOptions.getDialog();
        if (mDialog != null) {

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvshuiliuOptions.getDialogContainerLayout().setLayoutParams(params);

            Window window = mDialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.picker_view_slide_anim);
                window.setGravity(Gravity.BOTTOM);
                window.setDimAmount(0.3f);
            }
        }
        pvshuiliuOptions.setPicker(shuiliucardItem);
    }

    /**
     * 动物数据选择框
     */
    private void initAnimalOptionPicker() {
        // Same flow as the event picker, for the animal label, sent as the third argument.
        pvanimalOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String tx = animalcardItem.get(options1).getPickerViewText();
                animal_tv.setText(tx);
            }
        }).setLayoutRes(R.layout.pickerview_depth_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                final ImageView tv_cancle = (ImageView) v.findViewById(R.id.iv_cancel);
                tv_finish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pvanimalOptions.returnData();
                        String tx = animal_tv.getText().toString();
                        Log.e("print", "---------------------" + tx);
                        if (tx.equals("+")) {
                            showCustomDialog("animal", animal_tv, pvanimalOptions);
                            animal_tv.setText("--");
                        } else {
                            pvanimalOptions.dismiss();
                            updateEnvironment(null, null, tx, null);
                        }
                    }
                });
                tv_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pvanimalOptions.dismiss();
                    }
                });
            }
        }).setOutSideCancelable(false).build();
        //默认显示底部
        Dialog mDialog = pvanimalOptions.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvanimalOptions.getDialogContainerLayout().setLayoutParams(params);
            Window window = mDialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.picker_view_slide_anim);
                window.setGravity(Gravity.BOTTOM);
                window.setDimAmount(0.3f);
            }
        }
        pvanimalOptions.setPicker(animalcardItem);
    }

    /**
     * 天气数据选择框
     */
    private void initWeatherOptionPicker() {
        // Same flow as the event picker, for the weather label, sent as the fourth argument.
        pvweatherOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String tx = weathercardItem.get(options1).getPickerViewText();
                weather_tv.setText(tx);
            }
        }).setLayoutRes(R.layout.pickerview_depth_custom_options, new CustomListener() {
            @Override
            public void customLayout(View v) {
                final TextView tv_finish = (TextView) v.findViewById(R.id.tv_finish);
                final ImageView tv_cancle = (ImageView) v.findViewById(R.id.iv_cancel);
                tv_finish.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pvweatherOptions.returnData();
                        String tx = weather_tv.getText().toString();
                        Log.e("print", "---------------------" + tx);
                        if (tx.equals("+")) {
                            showCustomDialog("weather", weather_tv, pvweatherOptions);
                            weather_tv.setText("--");
                        } else {
                            pvweatherOptions.dismiss();
                            updateEnvironment(null, null, null, tx);

                        }
                    }
                });
                tv_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pvweatherOptions.dismiss();
                    }
                });
            }
        }).setOutSideCancelable(false).build();
        //默认显示底部
        Dialog mDialog = pvweatherOptions.getDialog();
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvweatherOptions.getDialogContainerLayout().setLayoutParams(params);
            Window window = mDialog.getWindow();
            if (window != null) {
                window.setWindowAnimations(R.style.picker_view_slide_anim);
                window.setGravity(Gravity.BOTTOM);
                window.setDimAmount(0.3f);
            }
        }
        pvweatherOptions.setPicker(weathercardItem);
    }

    /**
     * 用于显示标签名
     *
     * @param type
     * @param inputtv
     */
    private void showCustomDialog(String type, TextView inputtv, OptionsPickerView optionsPickerView) {
        // type chooses both the dialog title and which argument of updateEnvironment receives the
        // text. Any other type leaves the title null and sends nothing.
        String title = null;
        if (type.equals("event")) {
            title = getResources().getString(R.string.custom_event);
        } else if (type.equals("waterflow")) {
            title = getResources().getString(R.string.custom_flow);
        } else if (type.equals("animal")) {
            title = getResources().getString(R.string.custom_animal);
        } else if (type.equals("weather")) {
            title = getResources().getString(R.string.custom_weather);
        }
        InputCustomDialog dialog = new InputCustomDialog(this);
        dialog.setDialogType(4)
                .setAnimationEnable(true)
                .setTitleText(title)
                .setPositiveListener(getResources().getString(R.string.sure), new InputCustomDialog.OnPositiveListener() {
                    @Override
                    public void onClick(InputCustomDialog dialog, EditText editText) {
                        // An empty entry shows a toast and keeps the dialog open. Otherwise the
                        // text replaces the "--" label, the picker and the dialog close, and only
                        // that tag is sent.
                        String s = editText.getText().toString();
                        if (TextUtils.isEmpty(s)) {
                            ToastUtil.showToast(UseDeviceLogDetailActivity.this, R.string.input_customize_content);
                            return;
                        } else {
                            inputtv.setText(s);
                            optionsPickerView.dismiss();
                            dialog.dismiss();
                            if (type.equals("event")) {
                                updateEnvironment(s, null, null, null);
                            } else if (type.equals("waterflow")) {
                                updateEnvironment(null, s, null, null);
                            } else if (type.equals("animal")) {
                                updateEnvironment(null, null, s, null);
                            } else if (type.equals("weather")) {
                                updateEnvironment(null, null, null, s);
                            }
                        }

                    }
                })
                .setNegativeListener(getResources().getString(R.string.cancle), new InputCustomDialog.OnNegativeListener() {
                    @Override
                    public void onClick(InputCustomDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
        // Back and outside taps are blocked, so only the two buttons close the input dialog.
        // Cancelling leaves the label at "--".
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A successful edit reloads the whole detail: counters, media, charts and tags. Any other
        // result leaves the page as it is.
        if (requestCode == StartActivityIntentCode.REQUEST_UPDATE_USELOG_CODE) {
            if (resultCode == RESULT_OK) {
                getUseLogDetail();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the loading dialog so its window does not outlive the activity.
        dialog.dismiss();
        super.onDestroy();
    }
}
