/*
 * Shows one device usage log as a shareable card and lets the user send it out. onCreateView reads
 * the log from the fragment arguments and the depth and temperature unit preferences. It then
 * fills the summary texts and loads the log's media into a non-swiping pager or a single image
 * view. Taps toggle overlay panels, two trend charts, a logo and a color-restore mode; a boolean
 * field per item records whether it is shown. share_image_layout is captured as a bitmap and saved
 * to DCIM, sent to WeChat or Facebook, or uploaded to Alibaba Cloud OSS and posted as a community
 * card. Later calls read the views and mLogDetail that onCreateView sets, so it must run first.
 */
package com.zalvora.far.subluego.fragment.device;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.appConfig.Config;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solmeTra.data.IncomeBean;
import com.solmeTra.manager.LineChartDepthManager;
import com.solmeTra.manager.LineChartTempManager;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.device.navbowpro.DeviceUseLogShareActivity;
import com.zalvora.far.subluego.activity.main.MainActivity;
import com.zalvora.far.subluego.adapter.ShareQualityImagePagerAdapter;
import com.zalvora.far.subluego.bean.Card;
import com.zalvora.far.subluego.bean.extra.SelectorMedia;
import com.zalvora.far.subluego.bean.extra.UnitConversion;
import com.zalvora.far.subluego.constant.DepthTemperatureUnitConversion;
import com.zalvora.far.subluego.facebook.LoginWrapper;
import com.zalvora.far.subluego.facebook.ShareWrapper;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.data.LogDetail;
import com.zalvora.far.subluego.network.netSupport.data.MediaInfo;
import com.zalvora.far.subluego.network.netSupport.data.MediaUrlItem;
import com.zalvora.far.subluego.network.netSupport.request.CardRequest;
import com.zalvora.far.subluego.network.netSupport.ServerConstant;
import com.zalvora.far.subluego.utils.ClickFastUtil;
import com.zalvora.far.subluego.utils.IsInstallWeixinUtils;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.utils.SPUtils.SPUtil;
import com.zalvora.far.subluego.utils.SpanUtil;
import com.zalvora.far.subluego.utils.TimeUtils.TimestampToStringUtils;
import com.zalvora.far.subluego.wxapi.WXShare;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.evvotec.DateUtil;
import com.evvotec.DirHelper;
import com.evvotec.EventBusManager.EventManager;
import com.evvotec.EventBusManager.EventType;
import com.evvotec.FileHelper;
import com.evvotec.Image.ImageConvertRgbYuvHelper;
import com.evvotec.ListHelper;
import com.evvotec.StringTools.TextHelper;
import com.evvotec.aliCloud.AliCloudManager;
import com.evvotec.aliCloud.AliOssData;
import com.tools.SpannableStringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 用途：使用日志分享界面
 */
@Deprecated
public class UseLogShareQualityImageFragment extends Fragment implements View.OnClickListener {
    /**
     * Image URLs taken from the log's media items, plus one fixed entry for logs that are neither
     * image nor video type. The same list is handed to the pager adapter at setup and again after
     * each color-restore toggle.
     */
    List<String> mList = new ArrayList<String>();
    /**
     * Created in initdata, which returns before this line when no log was passed in; the
     * color-restore click case calls it directly.
     */
    ShareQualityImagePagerAdapter mNormalLoopPagerAdapter;
    ViewPager mViewPager;
    LinearLayout mLinearLayout;
    LinearLayout mShareFbLayout;
    LinearLayout mShareIxnedexLayout;
    private TextView device_type;
    private TextView depth_tv;
    private LinearLayout depth_layout;
    private TextView temp_tv;
    private LinearLayout temp_layout;
    /**
     * deptc and tempc hold the unit preference strings read in onCreateView, defaulting to "0". In
     * showDepth and showtemp, only the value "255" switches the chart points and labels to feet or
     * Fahrenheit; any other value keeps the raw values with "m" or "℃".
     */
    String deptc;
    String tempc;

    private LineChart lineChartdepth;
    /**
     * Points for the depth chart. showDepth clears the list before refilling it, so toggling the
     * depth trend on several times does not pile up duplicate points.
     */
    private List<IncomeBean> indepthBeanList = new ArrayList<>();

    private LineChart lineCharttemp;
    /**
     * Points for the temperature chart, cleared and rebuilt by showtemp in the same way.
     */
    private List<IncomeBean> intempBeanList = new ArrayList<>();


    private LinearLayout time_layout;
    private ImageView video_image;
    private TextView unit_type_tv;
    private TextView max_number_tv;
    private TextView min_number_tv;
    private TextView avtivity_tv;
    private TextView average_depth_tv;
    private TextView average_tmep_tv;
    private TextView max_depth_tv;
    private TextView min_temp_tv;
    private TextView activity_time_tv;
    private TextView averagedepth_tv;
    private TextView averagetemp_tv;
    private LinearLayout maxdepth_layout;
    private LinearLayout mintemp_layout;
    private LinearLayout usetime_layout;
    private LinearLayout averagedepth_layout;
    private LinearLayout averagetemp_layout;
    private LinearLayout show_depth_temp_layout;


    private ImageView depth_trend_iv;
    private ImageView temp_trend_iv;
    private ImageView ixnedex_icon_iv;
    private ImageView ixnedex_white_iv;
    private ImageView color_huanyuan_iv;
    private RelativeLayout share_image_layout;
    /**
     * Each flag records whether its overlay is currently shown, and onClick reads it to decide
     * whether the next tap hides or shows. Showing max depth clears average depth and the reverse,
     * and the same holds for min and average temperature and for the two trend charts, so at most
     * one item of each pair is on.
     */
    private boolean showsublue = false;
    private boolean showmaxdepth = false;
    private boolean showmintemp = false;
    private boolean showusetime = false;
    private boolean showaveragedepth = false;
    private boolean showaveragetemp = false;
    private boolean showdepthtrend = false;
    private boolean showtemptrend = false;
    private boolean colorhuanyuan = false;

    /**
     * 分享
     */
    ShareWrapper mShareWrapper = new ShareWrapper();
    /**
     * 登陆api
     */
    LoginWrapper mLoginWrapper = new LoginWrapper();

    /**
     * 分享到社区
     */
    CardRequest mCardRequest = new CardRequest();

    /**
     * 日志信息
     */
    private LogDetail mLogDetail;

    /**
     * Reads both unit preferences, takes the log from the "response" argument, binds views and
     * then fills the media area. initView must come before initdata because initdata uses
     * mViewPager, mLinearLayout and video_image, which initView assigns. Objects.requireNonNull
     * throws a NullPointerException if the fragment has no activity at this point.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_uselog_share_pinzhi, container, false);
        Bundle bundle = getArguments();
        deptc = (String) SPUtil.get(Objects.requireNonNull(getActivity()), "depthunit", "0");
        tempc = (String) SPUtil.get(Objects.requireNonNull(getActivity()), "tempunit", "0");

        if (bundle != null) {
            // Without a bundle mLogDetail stays null. initView then stops after the charts are set
            // up and initdata returns at once, so the summary texts, media and the two
            // community/Facebook listeners are never set.
            mLogDetail = (LogDetail) bundle.getSerializable("response");
        }
        initView(rootView);
        initdata(mLogDetail);
        return rootView;
    }


    /**
     * Binds every view field, wires all toggle rows and the save and WeChat buttons to onClick,
     * and sets up the charts. The log-dependent text filling and the Facebook and community
     * listeners follow only when a log is present.
     */
    private void initView(View rootView) {
        depth_layout = (LinearLayout) rootView.findViewById(R.id.depth_layout);
        temp_layout = (LinearLayout) rootView.findViewById(R.id.temp_layout);
        time_layout = (LinearLayout) rootView.findViewById(R.id.time_layout);
        video_image = (ImageView) rootView.findViewById(R.id.video_image);
        unit_type_tv = (TextView) rootView.findViewById(R.id.unit_type_tv);
        max_number_tv = (TextView) rootView.findViewById(R.id.max_number_tv);
        min_number_tv = (TextView) rootView.findViewById(R.id.min_number_tv);
        depth_tv = (TextView) rootView.findViewById(R.id.depth_tv);
        temp_tv = (TextView) rootView.findViewById(R.id.temp_tv);
        avtivity_tv = (TextView) rootView.findViewById(R.id.avtivity_tv);
        // The activity-time headline uses sans-serif bold italic, the same face applied later to
        // depth_tv, temp_tv and the average value texts.
        avtivity_tv.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);
        max_depth_tv = (TextView) rootView.findViewById(R.id.max_depth_tv);//最大下潜深度
        min_temp_tv = (TextView) rootView.findViewById(R.id.min_temp_tv);//最低温度
        activity_time_tv = (TextView) rootView.findViewById(R.id.activity_time_tv);//活动受益时间
        average_depth_tv = (TextView) rootView.findViewById(R.id.average_depth_tv);//平均深度
        average_tmep_tv = (TextView) rootView.findViewById(R.id.average_tmep_tv);//平均温度

        depth_trend_iv = (ImageView) rootView.findViewById(R.id.depth_trend_iv);//深度趋势
        temp_trend_iv = (ImageView) rootView.findViewById(R.id.temp_trend_iv);//温度趋势
        ixnedex_icon_iv = (ImageView) rootView.findViewById(R.id.ixnedex_icon_iv);//sublue图标
        color_huanyuan_iv = (ImageView) rootView.findViewById(R.id.color_huanyuan_iv);//色彩还原图标
        ixnedex_white_iv = (ImageView) rootView.findViewById(R.id.ixnedex_white_iv);
        device_type = (TextView) rootView.findViewById(R.id.device_type);
        maxdepth_layout = (LinearLayout) rootView.findViewById(R.id.maxdepth_layout);//最大下潜深度
        mintemp_layout = (LinearLayout) rootView.findViewById(R.id.mintemp_layout);//最低温度
        usetime_layout = (LinearLayout) rootView.findViewById(R.id.usetime_layout);//活动受益时间
        averagedepth_layout = (LinearLayout) rootView.findViewById(R.id.averagedepth_layout);//平均深度
        averagetemp_layout = (LinearLayout) rootView.findViewById(R.id.averagetemp_layout);//平均温度
        show_depth_temp_layout = (LinearLayout) rootView.findViewById(R.id.show_depth_temp_layout);//深度温度图标显示布局
        averagedepth_tv = (TextView) rootView.findViewById(R.id.averagedepth_tv);//平均深度具体数值
        averagetemp_tv = (TextView) rootView.findViewById(R.id.averagetemp_tv);//平均温度具体数值
        share_image_layout = (RelativeLayout) rootView.findViewById(R.id.share_image_layout);


        mViewPager = (ViewPager) rootView.findViewById(R.id.include_banner_viewPager);

        mLinearLayout = (LinearLayout) rootView.findViewById(R.id.include_banner_indicators);

        LinearLayout max_depth_layout = (LinearLayout) rootView.findViewById(R.id.max_depth_layout);
        LinearLayout depth_trend_layout = (LinearLayout) rootView.findViewById(R.id.depth_trend_layout);
        LinearLayout min_temp_layout = (LinearLayout) rootView.findViewById(R.id.min_temp_layout);
        LinearLayout avger_depth_layout = (LinearLayout) rootView.findViewById(R.id.avger_depth_layout);
        LinearLayout temp_trend_layout = (LinearLayout) rootView.findViewById(R.id.temp_trend_layout);
        LinearLayout avger_temp_layout = (LinearLayout) rootView.findViewById(R.id.avger_temp_layout);
        LinearLayout activity_time_layout = (LinearLayout) rootView.findViewById(R.id.activity_time_layout);
        LinearLayout ixnedex_layout = (LinearLayout) rootView.findViewById(R.id.ixnedex_layout);
        LinearLayout color_huanyuan_layout = (LinearLayout) rootView.findViewById(R.id.color_huanyuan_layout);

        max_depth_layout.setOnClickListener(this);
        depth_trend_layout.setOnClickListener(this);
        min_temp_layout.setOnClickListener(this);
        avger_depth_layout.setOnClickListener(this);
        temp_trend_layout.setOnClickListener(this);
        avger_temp_layout.setOnClickListener(this);
        activity_time_layout.setOnClickListener(this);
        ixnedex_layout.setOnClickListener(this);
        color_huanyuan_layout.setOnClickListener(this);

        // UseLogShareQualityImageFragment.this is the same object as this, so the save button
        // shares the one onClick with the other buttons.
        rootView.findViewById(R.id.save_image).setOnClickListener(UseLogShareQualityImageFragment.this);
        rootView.findViewById(R.id.share_friend).setOnClickListener(this);
        rootView.findViewById(R.id.share_friend_circle).setOnClickListener(this);


        // Both charts have touch turned off and their left axis disabled. They show no data until
        // a trend toggle calls showDepth or showtemp.
        lineChartdepth = (LineChart) rootView.findViewById(R.id.lineChart);
        lineChartdepth.setTouchEnabled(false);
        lineChartdepth.getAxisLeft().setEnabled(false);
        lineCharttemp = (LineChart) rootView.findViewById(R.id.lineChart_temp);
        lineCharttemp.setTouchEnabled(false);
        lineCharttemp.getAxisLeft().setEnabled(false);
        // Everything below needs the log. The shareFb and shareIxnedex buttons only get listeners
        // when a log was passed in.
        if (mLogDetail == null) return;
        // These calls read mLogDetail directly, which is why they sit after the null check.
        showusetime(mLogDetail);
        setDeepAndTemp(mLogDetail);
        setlineChart(lineChartdepth);
        setlineChart(lineCharttemp);
        mShareFbLayout = (LinearLayout) rootView.findViewById(R.id.shareFb);
        mShareFbLayout.setOnClickListener(this);
        mShareIxnedexLayout = (LinearLayout) rootView.findViewById(R.id.shareIxnedex);
        mShareIxnedexLayout.setOnClickListener(this);
    }

    /***
     * 设备类型和活动时间
     */
    private void showusetime(LogDetail mLogDetail) {
        // Maps three known device type ids to display names. Any other id leaves device_type with
        // the text from the layout.
        String device_type_str = mLogDetail.getDeviceTypeId();
        if (device_type_str.equals("seabowPro")) {
            device_type.setText("Navbow＋");

        } else if (device_type_str.equals("h1Pro")) {
            device_type.setText("H1+");

        } else if (device_type_str.equals("h1")) {
            device_type.setText("H1");

        }
        // Converts the activity seconds to text with TextHelper and appends "min". The span runs
        // from length-3 to length, so only the "min" suffix is drawn at absolute size 48. For an
        // 8-character result, the span covers indexes 5 to 8.
        String activity_time = TextHelper.getMinuteSecondsFromSeconds(mLogDetail.getActivityTime()) + "min";
        SpannableStringBuilder mactivity_time_stringBuilder = SpanUtil.AbsoluteSizeSpan(activity_time, activity_time.length() - 3, activity_time.length(), 48);
        activity_time_tv.setText(mactivity_time_stringBuilder);
        // The same styled builder goes to both the toggle row text and the large headline text.
        avtivity_tv.setText(mactivity_time_stringBuilder);
    }

    /***
     * 深度和温度线性图
     */
    private void setlineChart(LineChart mLineChart) {
        YAxis rightAxis = mLineChart.getAxisRight();
        rightAxis.setDrawAxisLine(false);
        rightAxis.setDrawLabels(false);
        XAxis xAxis = mLineChart.getXAxis();
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawLabels(false);
        YAxis leftAxis = mLineChart.getAxisLeft();
        leftAxis.setDrawAxisLine(false);
        leftAxis.setDrawLabels(false);
    }


    /***
     * 最大深度和最低温度
     */
    private void setDeepAndTemp(LogDetail mLogDetail) {
        SpannableStringBuilder stringBuilder = null;
        // The pattern always gives one fraction digit and no grouping separator. For example,
        // 1234.56 becomes "1234.6" and 5 becomes "5.0".
        DecimalFormat df = new DecimalFormat("##0.0");//格式化小数，不足的补0
        UnitConversion depUnitConversion = UnitConversion.getDeepConversionValue(mLogDetail.getMaxDepth());
        String deepunit = depUnitConversion.getUnit();
        String deepdatastr = df.format(depUnitConversion.getValue()) + deepunit;

        // "m" is one character, so the span covers only the last character. Any other depth unit
        // is treated as two characters long. For example, 12.34 in meters gives "12.3m" with the
        // span from 4 to 5.
        if (deepunit.equals("m")) {
            stringBuilder = SpanUtil.AbsoluteSizeSpan(deepdatastr, deepdatastr.length() - 1, deepdatastr.length(), 48);//单位部分字号设为48
        } else {
            stringBuilder = SpanUtil.AbsoluteSizeSpan(deepdatastr, deepdatastr.length() - 2, deepdatastr.length(), 48);//单位部分字号设为48
        }
        depth_tv.setText(stringBuilder);
        depth_tv.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);
        max_depth_tv.setText(df.format(depUnitConversion.getValue()) + depUnitConversion.getUnit());//最大深度

        SpannableStringBuilder stringBuilder2 = null;
        UnitConversion tempUnitConversion = UnitConversion.getTempConversionValue(mLogDetail.getMixTemperature()); //温度
        String tempunit = tempUnitConversion.getUnit();
        Log.e("ShareQuality", "tempunit=" + tempunit);
        String tempdatastr = df.format(tempUnitConversion.getValue()) + tempunit;

        // Only "℃" and "℉" produce a styled builder. For any other unit stringBuilder2 stays null,
        // and setText(null) leaves temp_tv showing empty text.
        if (tempunit.equals("℃") || tempunit.equals("℉")) {
            stringBuilder2 = SpanUtil.AbsoluteSizeSpan(tempdatastr, tempdatastr.length() - 1, tempdatastr.length(), 48);//单位部分字号设为48
        }
        temp_tv.setText(stringBuilder2);
        temp_tv.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);
        min_temp_tv.setText(df.format(tempUnitConversion.getValue()) + tempUnitConversion.getUnit());//最低温度
        // Average depths from 0 up to but not including 0.1 are raised to 0.1, so values such as 0
        // or 0.04 display as "0.1" instead of "0.0". Negative values pass through unchanged.
        double depth = TextHelper.parseString(mLogDetail.getAverageDepth());
        if (depth >= 0 && depth < 0.1) {
            depth = 0.1;
        }
        // The adjusted number goes back through the string-based converter via Double.toString, so
        // 0.1 is passed in as "0.1".
        UnitConversion depthUnitConversion = UnitConversion.getDeepConversionValue(Double.toString(depth));//平均深度
        average_depth_tv.setText(SpannableStringUtils.getBuilder(df.format(depthUnitConversion.getValue())).append(depthUnitConversion.getUnit()).create());

        // The headline text for average depth uses deepunit from the max-depth conversion as its
        // suffix, and the same one-or-two character span rule as above.
        String avergedepthdatastr = df.format(depthUnitConversion.getValue()) + deepunit;
        SpannableStringBuilder avergestringBuilder = null;
        if (deepunit.equals("m")) {
            avergestringBuilder = SpanUtil.AbsoluteSizeSpan(avergedepthdatastr, avergedepthdatastr.length() - 1, avergedepthdatastr.length(), 48);//单位部分字号设为48
        } else {
            avergestringBuilder = SpanUtil.AbsoluteSizeSpan(avergedepthdatastr, avergedepthdatastr.length() - 2, avergedepthdatastr.length(), 48);//单位部分字号设为48
        }
        averagedepth_tv.setText(avergestringBuilder);
        averagedepth_tv.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);

        UnitConversion tempunitConver = UnitConversion.getTempConversionValue(mLogDetail.getAverageTemperature()); //温度
        average_tmep_tv.setText(SpannableStringUtils.getBuilder(df.format(tempunitConver.getValue())).append(tempunitConver.getUnit()).create());
        // As with depth, the average temperature headline reuses tempunit from the
        // minimum-temperature conversion. The span is applied only for "℃" or "℉", and otherwise
        // the text is left empty.
        String aVergetempdatastr = df.format(tempunitConver.getValue()) + tempunit;
        SpannableStringBuilder avergestringBuilder2 = null;
        if (tempunit.equals("℃") || tempunit.equals("℉")) {
            avergestringBuilder2 = SpanUtil.AbsoluteSizeSpan(aVergetempdatastr, aVergetempdatastr.length() - 1, aVergetempdatastr.length(), 48);
        }
        averagetemp_tv.setText(avergestringBuilder2);
        averagetemp_tv.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);

    }

    /**
     * Fills mList from the log's media, picks either the single image view or the pager, and
     * attaches the pager adapter. A null log returns before anything is set.
     */
    private void initdata(LogDetail mLogDetail) {
        if (mLogDetail == null) return;
        int logType = mLogDetail.getLogType();
        List<MediaUrlItem> mediaUrl = mLogDetail.getMediaUrl();
        // Each media item contributes its getImg value, in list order. This runs only when
        // ListHelper accepts the list.
        if (ListHelper.isValidCollection(mediaUrl)) {
            for (MediaUrlItem mediaUrlItem : mediaUrl) {
                mList.add(mediaUrlItem.getImg());
            }
        }
        // For any log type other than image or video, one fixed entry is added after any media
        // images.
        if (logType != ServerConstant.LOG_TYPE_IMAGE && logType != ServerConstant.LOG_TYPE_VIDEO) {
            mList.add("sDEFAULT_LOG_IMAGE");
        }
        Log.e("test326", "logType=" + logType);
        // Log type 0 and video logs both show video_image and hide the pager. Every other type
        // shows the pager instead.
        if (logType == 0) {
            video_image.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
        } else if (logType == ServerConstant.LOG_TYPE_VIDEO) {
            video_image.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.GONE);
        } else {
            video_image.setVisibility(View.GONE);
            mViewPager.setVisibility(View.VISIBLE);

        }

        // The adapter gets the pager and the indicator layout. Scrolling is turned off before the
        // adapter is attached, and notifyDataSetChanged(mList) passes the image list in last.
        mNormalLoopPagerAdapter = new ShareQualityImagePagerAdapter(mViewPager, mLinearLayout);
        //禁止滑动
        mNormalLoopPagerAdapter.setCanScroll(false);
        //设置显示数据
        mViewPager.setAdapter(mNormalLoopPagerAdapter);
        mNormalLoopPagerAdapter.notifyDataSetChanged(mList);
        // Page clicks are given an empty listener, so tapping a page does nothing.
        mNormalLoopPagerAdapter.setOnBannerItemClickListener(page -> {});
    }

    /**
     * 深度和时间
     */
    private void showDepth(LogDetail mLogDetail) {
        indepthBeanList.clear();
        unit_type_tv.setText(getActivity().getResources().getString(R.string.depth));
        DecimalFormat df = new DecimalFormat("##0.0");//格式化小数，不足的补0
        UnitConversion mdepth = UnitConversion.getDeepConversionValue(mLogDetail.getMaxDepth());
        // min_number_tv receives the log's max depth through UnitConversion, while max_number_tv
        // below is filled from the chart points.
        min_number_tv.setText(df.format(mdepth.getValue()) + mdepth.getUnit());
        String depthlist = mLogDetail.getDepthList();
        try {
            JSONArray depth_array = new JSONArray(depthlist);
            for (int i = 0; i < depth_array.length(); i++) {
                double depth = depth_array.getDouble(i);
                String timestamp = TimestampToStringUtils.timestampToString(i + 1);
                if (deptc.equals("255")) {
                    indepthBeanList.add(new IncomeBean(timestamp, DepthTemperatureUnitConversion.depthConversionFT(depth)));
                } else {
                    indepthBeanList.add(new IncomeBean(timestamp, depth));
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (ListHelper.isValidCollection(indepthBeanList)) {
            // Takes the smallest value among the chart points, already in feet when deptc is
            // "255", and shows it with the unit that matches deptc.
            double mindepth = indepthBeanList.stream().mapToDouble(IncomeBean::getValue).min().getAsDouble();
            indepthBeanList.stream().mapToDouble(IncomeBean::getValue).min().getAsDouble();
            if (deptc.equals("255")) {
                max_number_tv.setText(df.format(mindepth) + "ft");
            } else {
                max_number_tv.setText(df.format(mindepth) + "m");
            }

            // A new LineChartDepthManager is built on each call. It draws the point list in
            // chart_color with the fade_white gradient beneath the line.
            LineChartDepthManager lineChart = new LineChartDepthManager(lineChartdepth);
            lineChart.showLineChart(indepthBeanList, "", getResources().getColor(R.color.chart_color));

            //渐变填充
            lineChart.setChartFillDrawable(getResources().getDrawable(R.drawable.fade_white));
        }
    }

    /***
     * 温度和时间
     */
    private void showtemp(LogDetail mLogDetail) {
        intempBeanList.clear();
        unit_type_tv.setText(getActivity().getResources().getString(R.string.temper));
        DecimalFormat df = new DecimalFormat("##0.0");//格式化小数，不足的补0
        UnitConversion mtemp = UnitConversion.getTempConversionValue(mLogDetail.getMixTemperature());
        min_number_tv.setText(df.format(mtemp.getValue()) + mtemp.getUnit());

        String templist = mLogDetail.getTemperatureList();

        try {
            JSONArray temp_array = new JSONArray(templist);
            for (int i = 0; i < temp_array.length(); i++) {
                double temp = temp_array.getDouble(i);
                String timestamp = TimestampToStringUtils.timestampToString(i + 1);
                if (tempc.equals("255")) {
                    intempBeanList.add(new IncomeBean(timestamp, DepthTemperatureUnitConversion.temperatureConversionF(temp)));

                } else {
                    intempBeanList.add(new IncomeBean(timestamp, temp));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (ListHelper.isValidCollection(intempBeanList)) {
            double maxTemperature = intempBeanList.stream().mapToDouble(IncomeBean::getValue).max().getAsDouble();
            if (tempc.equals("255")) {
                max_number_tv.setText(df.format(maxTemperature) + "℉");

            } else {
                max_number_tv.setText(df.format(maxTemperature) + "℃");
            }
            LineChartTempManager lineChart = new LineChartTempManager(lineCharttemp);
            lineChart.showLineChart(intempBeanList, "", getResources().getColor(R.color.chart_color));
            //渐变填充
            lineChart.setChartFillDrawable(getResources().getDrawable(R.drawable.fade_white));
        }
    }

    @Override
    public void onClick(View view) {
        // Toggle cases flip their flag, change which layouts are visible and recolor the row text:
        // share_quality_blue marks an item as on and share_quality_color marks it as off. The
        // share cases capture share_image_layout at tap time, so the image reflects whatever
        // overlays are currently on.
        switch (view.getId()) {
            case R.id.save_image:
                Config.getReadWritePermission(getActivity(), new Config.OnPassReadWriteListener() {
                    @Override
                    public void readWrite(boolean allow) {
                        if (allow) {
                            long mIdentification = System.currentTimeMillis();
                            Bitmap bitmap = getCacheBitmapFromView(share_image_layout);
                            String mPathName = saveBitmaptoImage(bitmap, String.valueOf(mIdentification));
                            File mFile = new File(mPathName);
                            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.parse("file://" + mFile)));
                        }
                    }
                });

                break;
            case R.id.activity_time_layout:
                if (showusetime) {
                    // time_layout turns INVISIBLE, which keeps its space in the layout, while
                    // usetime_layout is removed with GONE.
                    time_layout.setVisibility(View.INVISIBLE);
                    usetime_layout.setVisibility(View.GONE);
                    showusetime = false;
                    activity_time_tv.setTextColor(getActivity().getResources().getColor(R.color.share_quality_color));
                } else {
                    time_layout.setVisibility(View.VISIBLE);
                    usetime_layout.setVisibility(View.VISIBLE);
                    showusetime = true;
                    activity_time_tv.setTextColor(getActivity().getResources().getColor(R.color.share_quality_blue));
                }
                break;
            case R.id.max_depth_layout:
                if (showmaxdepth) {
                    depth_layout.setVisibility(View.INVISIBLE);
                    maxdepth_layout.setVisibility(View.GONE);
                    showmaxdepth = false;
                    max_depth_tv.setTextColor(getActivity().getResources().getColor(R.color.share_quality_color));
                } else {
                    // Max and average depth share depth_layout, so showing max depth first clears
                    // the average-depth flag, hides its layout and resets its row color.
                    depth_layout.setVisibility(View.VISIBLE);
                    showaveragedepth = false;
                    averagedepth_layout.setVisibility(View.GONE);
                    average_depth_tv.setTextColor(getActivity().getResources().getColor(R.color.share_quality_color));

                    maxdepth_layout.setVisibility(View.VISIBLE);
                    showmaxdepth = true;
                    max_depth_tv.setTextColor(getActivity().getResources().getColor(R.color.share_quality_blue));
                }
                break;
            case R.id.min_temp_layout:
                if (showmintemp) {
                    temp_layout.setVisibility(View.INVISIBLE);
                    mintemp_layout.setVisibility(View.GONE);
                    showmintemp = false;
                    min_temp_tv.setTextColor(getActivity().getResources().getColor(R.color.share_quality_color));
                } else {
                    // Same exclusivity for temperature: showing the minimum clears the
                    // average-temperature flag, layout and row color.
                    temp_layout.setVisibility(View.VISIBLE);
                    showaveragetemp = false;
                    averagetemp_layout.setVisibility(View.GONE);
                    average_tmep_tv.setTextColor(getActivity().getResources().getColor(R.color.share_quality_color));
                    mintemp_layout.setVisibility(View.VISIBLE);
                    showmintemp = true;
                    min_temp_tv.setTextColor(getActivity().getResources().getColor(R.color.share_quality_blue));
                }

                break;
            case R.id.avger_depth_layout:
                // Mirror of the max-depth case: turning average depth on clears max depth. Turning
                // it off hides depth_layout with INVISIBLE, even though the max-depth layout was
                // already hidden.
                if (!showaveragedepth) {
                    showmaxdepth = false;
                    showaveragedepth = true;
                    max_depth_tv.setTextColor(getActivity().getResources().getColor(R.color.share_quality_color));
                    maxdepth_layout.setVisibility(View.GONE);
                    depth_layout.setVisibility(View.VISIBLE);
                    averagedepth_layout.setVisibility(View.VISIBLE);
                    average_depth_tv.setTextColor(getActivity().getResources().getColor(R.color.share_quality_blue));
                } else {
                    showaveragedepth = false;
                    depth_layout.setVisibility(View.INVISIBLE);
                    averagedepth_layout.setVisibility(View.GONE);
                    average_depth_tv.setTextColor(getActivity().getResources().getColor(R.color.share_quality_color));
                }
                break;
            case R.id.avger_temp_layout:
                // Average temperature mirrors the average-depth logic on temp_layout, clearing the
                // minimum-temperature state when it is turned on.
                if (!showaveragetemp) {
                    showaveragetemp = true;
                    showmintemp = false;
                    min_temp_tv.setTextColor(getActivity().getResources().getColor(R.color.share_quality_color));
                    mintemp_layout.setVisibility(View.GONE);
                    temp_layout.setVisibility(View.VISIBLE);
                    averagetemp_layout.setVisibility(View.VISIBLE);
                    average_tmep_tv.setTextColor(getActivity().getResources().getColor(R.color.share_quality_blue));
                } else {
                    showaveragetemp = false;
                    temp_layout.setVisibility(View.INVISIBLE);
                    averagetemp_layout.setVisibility(View.GONE);
                    average_tmep_tv.setTextColor(getActivity().getResources().getColor(R.color.share_quality_color));
                }
                break;
            case R.id.depth_trend_layout:
                // Both charts sit in show_depth_temp_layout. Turning the depth trend on clears the
                // temperature trend flag, shows only the depth chart, rebuilds its data through
                // showDepth and swaps both icons. Turning it off hides the whole container.
                if (showdepthtrend) {
                    showdepthtrend = false;
                    show_depth_temp_layout.setVisibility(View.GONE);
                    depth_trend_iv.setImageResource(R.mipmap.depth_trend_un_share);
                } else {
                    showtemptrend = false;
                    showdepthtrend = true;
                    show_depth_temp_layout.setVisibility(View.VISIBLE);
                    lineChartdepth.setVisibility(View.VISIBLE);
                    lineCharttemp.setVisibility(View.GONE);
                    showDepth(mLogDetail);
                    depth_trend_iv.setImageResource(R.mipmap.share_duantu_depth);
                    temp_trend_iv.setImageResource(R.mipmap.share_wendu_duantu_icon);
                }
                break;
            case R.id.temp_trend_layout:
                // Same pattern for the temperature trend, rebuilding its chart through showtemp
                // each time it is turned on.
                if (showtemptrend) {
                    showtemptrend = false;
                    show_depth_temp_layout.setVisibility(View.GONE);
                    temp_trend_iv.setImageResource(R.mipmap.share_wendu_duantu_icon);
                } else {
                    showdepthtrend = false;
                    showtemptrend = true;
                    show_depth_temp_layout.setVisibility(View.VISIBLE);
                    lineChartdepth.setVisibility(View.GONE);
                    lineCharttemp.setVisibility(View.VISIBLE);
                    showtemp(mLogDetail);
                    depth_trend_iv.setImageResource(R.mipmap.depth_trend_un_share);
                    temp_trend_iv.setImageResource(R.mipmap.temp_trend_shares);
                }
                break;
            case R.id.ixnedex_layout:
                // Shows or hides the white logo overlay on the card and switches the row icon
                // between gray and blue.
                if (showsublue) {
                    ixnedex_white_iv.setVisibility(View.GONE);
                    showsublue = false;
                    ixnedex_icon_iv.setImageResource(R.mipmap.ixnedex_gray_icon);
                } else {
                    ixnedex_white_iv.setVisibility(View.VISIBLE);
                    showsublue = true;
                    ixnedex_icon_iv.setImageResource(R.mipmap.share_ixnedex_blue_icon);
                }
                break;
            case R.id.color_huanyuan_layout:
                // The adapter is told to force a refresh and given the new color-restore mode, and
                // notifyDataSetChanged(mList) at the end of the case makes the pager rebind its
                // pages. video_image is handled separately: turning the mode off sets the default
                // background resource directly.
                mNormalLoopPagerAdapter.setForceRefresh(true);
                if (colorhuanyuan) {
                    colorhuanyuan = false;
                    color_huanyuan_iv.setImageResource(R.mipmap.share_pinzhi_secai_icon);
                    mNormalLoopPagerAdapter.setColorRestore(false);
                    video_image.setImageResource(R.mipmap.use_detail_bgimage_default);
                } else {
                    colorhuanyuan = true;
                    color_huanyuan_iv.setImageResource(R.mipmap.color_huanyuanblue_icon);
                    mNormalLoopPagerAdapter.setColorRestore(true);
                    // Turning the mode on converts the default background resource, not the log's
                    // media, through ImageConvertRgbYuvHelper. The returned bitmap is then loaded
                    // into video_image, with the default image as the placeholder.
                    ImageConvertRgbYuvHelper.convert(R.mipmap.use_detail_bgimage_default, new ImageConvertRgbYuvHelper.OnGetYuvColorRestoreListener() {
                        @Override
                        public void onGetYuvColorRestore(byte[] yuv, Bitmap bitmap) {

                            // requireNonNull throws a NullPointerException if the fragment has no
                            // activity by the time the conversion callback runs.
                            Glide.with(Objects.requireNonNull(UseLogShareQualityImageFragment.this.getActivity()))
                                    .load(bitmap)
                                    .apply(RequestOptions.placeholderOf(R.mipmap.use_detail_bgimage_default))
                                    .into(video_image);

                        }
                    });
                }
                mNormalLoopPagerAdapter.notifyDataSetChanged(mList);
                break;
            case R.id.share_friend: // 分享到微信好友
                // Captures the card and shares it to WeChat only when the WeChat app is installed
                // and supported. Otherwise it shows the install_weixin toast. The boolean passed
                // to shareImgMessage is false here and true in the moments case below.
                Bitmap bitmap = getCacheBitmapFromView(share_image_layout);
                if (IsInstallWeixinUtils.isWxAppInstalledAndSupported(getActivity())) {
                    WXShare.getInstance(getActivity()).shareImgMessage(false, bitmap);
                } else {
                    ToastUtil.showToast(getActivity(), R.string.install_weixin);
                }
                break;

            case R.id.share_friend_circle: {// 分享到微信朋友圈
                Bitmap bitmapimg = getCacheBitmapFromView(share_image_layout);
                if (IsInstallWeixinUtils.isWxAppInstalledAndSupported(getActivity())) {
                    WXShare.getInstance(getActivity()).shareImgMessage(true, bitmapimg);
                } else {
                    ToastUtil.showToast(getActivity(), R.string.install_weixin);
                }
            }
            break;

            // These two cases are reached only when initView found a log and attached their
            // listeners.
            case R.id.shareFb:
                //截图分享到facebook
                shareFb();

                break;

            case R.id.shareIxnedex:
                //分享到社区
                shareIxnedex();
                break;

        }
    }

    /**
     * 图片保存到本地
     *
     * @return 图片路径
     */
    public String saveBitmaptoImage(Bitmap bitmap, String name) {
        DirHelper.checkOpenDCIM();
        File file = new File(DirHelper.PATH_OPEN_DCIM, name + ".jpg");
        try (FileOutputStream os = new FileOutputStream(file)) {
            boolean isSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            // Only a successful compression shows the toast and flushes the stream. The stream is
            // closed in every case.
            if (isSuccess) {
                ToastUtil.showToast(getActivity(), R.string.save_image_success);
                os.flush();
                os.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }


    /**
     * 获取view的截图，用于保存和分享
     *
     * @param view 需要截图的布局view，可以是任意的View，一般选择关键布局
     * @return 返回截图的bitmap，可以设置到imageview上去。
     */
    public static Bitmap getCacheBitmapFromView(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);
        final Bitmap drawingCache = view.getDrawingCache();
        Bitmap bitmap;
        if (drawingCache != null) {
            bitmap = Bitmap.createBitmap(drawingCache);
            view.setDrawingCacheEnabled(false);
        } else {
            bitmap = null;
        }
        return bitmap;
    }

    /***
     * 分享到facebook页面
     */
    public void shareFb() {
        // The login wrapper's callback manager is passed along, and onActivityResult forwards
        // results back to that wrapper.
        Bitmap bitmap = getCacheBitmapFromView(share_image_layout);
        mShareWrapper.sharePhoto(this, bitmap, mLoginWrapper.mCallbackManager, null);
    }

    /***
     * 分享到社区
     */
    public void shareIxnedex() {
        // Taps too close together are ignored by ClickFastUtil. The host's dialog is shown only
        // when the host is DeviceUseLogShareActivity. The captured card is saved under a
        // yyyyMMdd-HHmmssSSS name and uploaded to OSS as one image. An empty save path shows the
        // shareFail toast and hides the dialog without uploading.
        if (!ClickFastUtil.isFastClick()) {
            if (getActivity() instanceof DeviceUseLogShareActivity) ((DeviceUseLogShareActivity) getActivity()).showDialog();
            Bitmap shareBitmap = getCacheBitmapFromView(share_image_layout);
            String imagePath = FileHelper.saveBitmapToImage(shareBitmap,
                    DateUtil.longToString(Long.valueOf(System.currentTimeMillis()), "yyyyMMdd-HHmmssSSS"));
            if (!TextUtils.isEmpty(imagePath)) {
                SelectorMedia selectorMedia = new SelectorMedia(imagePath, AliCloudManager.IMAGE);
                new AliCloudManager().uploadImage(selectorMedia, new AliCloudManager.OnUploadCompleteListener() {
                    @Override
                    public void onBefore() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtil.showToast(getActivity(), getString(R.string.shareFail));
                        if (getActivity() instanceof DeviceUseLogShareActivity) ((DeviceUseLogShareActivity) getActivity()).hideDialog();
                    }

                    @Override
                    public void onComplete(boolean complete, SparseArray<AliOssData> imageDataArr, SparseArray<AliOssData> videoDataArr, String cover) {
                        // When the upload reports complete, the OSS URLs of the uploaded images go
                        // into a MediaInfo. A card is then posted with the log's title, text and
                        // location and the returned cover.
                        if (complete) {//AliOSS上传完毕
                            //构建参数
                            String title;
                            String content;
                            MediaInfo meDiaInfo = new MediaInfo();
                            title = mLogDetail.getTitle();
                            content = mLogDetail.getTextContent();
                            meDiaInfo.setImgUrl(AliOssData.getAliOssUrlList(imageDataArr));
                            mCardRequest.add(title, content, 1, null, mLogDetail.getLocation(),
                                    Collections.singletonList(meDiaInfo), cover, null, new OnModelCallBack<Card>() {
                                        @Override
                                        public void onResponse(Card response) {
                                            ToastUtil.showToast(getActivity(), getString(R.string.shareSuccess));
                                            MainActivity.launch(2);
                                            EventManager.post(EventType.CARD_LIST_REFRESH, response.getId());
                                            getActivity().finish();
                                        }
                                    });
                        }
                        // Runs whether complete is true or false, and right after the card request
                        // is sent, before its response arrives.
                        if (getActivity() instanceof DeviceUseLogShareActivity) ((DeviceUseLogShareActivity) getActivity()).hideDialog();
                    }
                });
            } else {
                ToastUtil.showToast(getActivity(), getString(R.string.shareFail));
                if (getActivity() instanceof DeviceUseLogShareActivity) ((DeviceUseLogShareActivity) getActivity()).hideDialog();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes results on to mLoginWrapper so its callback manager, which shareFb also hands to
        // the share call, receives them.
        super.onActivityResult(requestCode, resultCode, data);
        mLoginWrapper.onActivityResult(requestCode, resultCode, data);
    }
}
