/*
 * Builds a shareable summary card for one device use log. onCreateView reads a LogDetail from the
 * fragment arguments and the user's depth and temperature unit settings, then inflates either a
 * vapor-specific layout or the general one. It fills the fixed stats and sets up the photo pager.
 * Rows on the card toggle overlays through boolean flags handled in onClick, and the depth,
 * temperature and attitude trend charts share one container, so only one of them shows at a time.
 * The capture area share_image_layout is snapshotted as a bitmap for saving to the gallery,
 * sending to WeChat or Facebook, or uploading and posting as a card.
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
import androidx.viewpager2.widget.ViewPager2;

import com.appConfig.Config;
import com.bumptech.glide.Glide;
import com.solmeTra.data.IncomeBean;
import com.solmeTra.manager.LineChartAttitudeManager;
import com.solmeTra.manager.LineChartDepthManager;
import com.solmeTra.manager.LineChartTempManager;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.device.navbowpro.DeviceUseLogShareActivity;
import com.zalvora.far.subluego.activity.main.MainActivity;
import com.zalvora.far.subluego.bean.Card;
import com.zalvora.far.subluego.bean.extra.SelectorMedia;
import com.zalvora.far.subluego.bean.extra.UnitConversion;
import com.zalvora.far.subluego.constant.DepthTemperatureUnitConversion;
import com.zalvora.far.subluego.facebook.LoginWrapper;
import com.zalvora.far.subluego.facebook.ShareWrapper;
import com.zalvora.far.subluego.fragment.device.egl.ColorData;
import com.zalvora.far.subluego.fragment.device.egl.EglLogHelper;
import com.zalvora.far.subluego.fragment.device.egl.ImageAdapter;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.data.LogDetail;
import com.zalvora.far.subluego.network.netSupport.data.MediaInfo;
import com.zalvora.far.subluego.network.netSupport.data.MediaUrlItem;
import com.zalvora.far.subluego.network.netSupport.request.CardRequest;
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
import com.evvotec.ListHelper;
import com.evvotec.MeasureHelper;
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
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Every tappable row and share button registers this fragment as its listener, so all taps end up
 * in onClick and are dispatched there by view id.
 */
public class UseLogShareQualityImageFragment2 extends Fragment implements View.OnClickListener {
    private LinearLayout depth_layout, temp_layout,time_layout;
    private ImageView video_image;
    private TextView unit_type_tv, max_number_tv, min_number_tv;
    private LineChart lineChartdepth,lineCharttemp;
    private TextView depth_tv, temp_tv, activity_time_tv, max_depth_tv, min_temp_tv, average_depth_tv, average_tmep_tv,device_type,averagedepth_tv,averagetemp_tv,avtivity_tv;
    private ImageView depth_trend_iv, temp_trend_iv, ixnedex_icon_iv, color_huanyuan_iv,ixnedex_white_iv;
    private LinearLayout maxdepth_layout,mintemp_layout,usetime_layout,averagedepth_layout,averagetemp_layout,show_depth_temp_layout;
    private RelativeLayout share_image_layout;
    /**
     * Index of the pager page last reported by onPageSelected. It stays -1 until the first report,
     * and while it is -1 clickColor returns without doing anything.
     */
    int mCurrentPosition = -1;
    private LogDetail mLogDetail;
    /**
     * Chart samples rebuilt from the log's JSON on every showDepth or showtemp call. Each call
     * clears its list first, so toggling a trend on again does not append duplicate samples.
     */
    private List<IncomeBean> indepthBeanList = new ArrayList<>();
    private List<IncomeBean> intempBeanList = new ArrayList<>();
    /**
     * Toggle state for each overlay row. onClick reads a flag to decide whether a tap shows or
     * hides its part, and it clears the flags of rows that compete for the same slot on the card.
     */
    private boolean showsublue=false,showmaxdepth=false,showmintemp=false,showusetime=false,showaveragedepth=false,showaveragetemp=false,showdepthtrend=false,showtemptrend=false,colorhuanyuan=false;

    /**
     * The login wrapper's callback manager is handed to the Facebook photo share in shareFb, and
     * onActivityResult forwards activity results to the same wrapper.
     */
    ShareWrapper mShareWrapper = new ShareWrapper();
    LoginWrapper mLoginWrapper = new LoginWrapper();
    CardRequest mCardRequest = new CardRequest();
    ViewPager2 mViewPager2;
    LinearLayout mShareFbLayout, mShareIxnedexLayout;
    LinearLayout mLinearLayout;
    ImageAdapter mImageAdapter;
    /**
     * Backing list given to mImageAdapter through setList. clickColor changes the show and restore
     * state of an entry in place and then only calls notifyItemChanged for that index.
     */
    List<ColorData> mDataList = new ArrayList<>();

    /**
     * Unit settings are read in onCreateView with a default of "0". The value "255" switches chart
     * samples to feet in showDepth and to Fahrenheit in showtemp. mTypeId selects the layout to
     * inflate.
     */
    String tempc,deptc,mTypeId;
    private ImageView mAttitudeTrendIv;
    private LineChart mLineChartAttitude;
    private LinearLayout mAttitudeLayout;
    private boolean showAttitude=false;

    /**
     * Reads the log before inflating because the layout choice depends on its device type id.
     * initView runs before initdata because initdata uses the pager, the indicator row and
     * video_image that initView binds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        deptc=(String) SPUtil.get(requireActivity(),"depthunit","0");
        tempc=(String)SPUtil.get(requireActivity(),"tempunit","0");
        if (arguments != null) {
            // The log arrives as a Serializable stored under the "response" key.
            mLogDetail = (LogDetail) arguments.getSerializable("response");
        }

        mTypeId = mLogDetail.getDeviceTypeId();
        View view;
        // Only the exact id "vapor" gets its own layout. "vaporP" and every other id use the
        // general share layout.
        if (mTypeId.equals("vapor")) {
            view = inflater.inflate(R.layout.fragment_uselog_share_pinzhi2_vapor, container, false);

        } else {
            view = inflater.inflate(R.layout.fragment_uselog_share_pinzhi2, container, false);
        }
        initView(view);
        initdata(mLogDetail);
        return view;
    }

    private void initView(View view) {
        depth_layout = (LinearLayout) view.findViewById(R.id.depth_layout);
        temp_layout = (LinearLayout) view.findViewById(R.id.temp_layout);
        time_layout = (LinearLayout) view.findViewById(R.id.time_layout);
        video_image = (ImageView) view.findViewById(R.id.video_image);
        unit_type_tv = (TextView) view.findViewById(R.id.unit_type_tv);
        max_number_tv = (TextView) view.findViewById(R.id.max_number_tv);
        min_number_tv = (TextView) view.findViewById(R.id.min_number_tv);
        depth_tv = (TextView) view.findViewById(R.id.depth_tv);
        temp_tv = (TextView) view.findViewById(R.id.temp_tv);
        avtivity_tv = view.findViewById(R.id.avtivity_tv);
        // Sans-serif bold italic matches the other large overlay numbers styled in setDeepAndTemp.
        avtivity_tv.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);
        max_depth_tv = (TextView) view.findViewById(R.id.max_depth_tv);
        min_temp_tv = (TextView) view.findViewById(R.id.min_temp_tv);
        activity_time_tv = (TextView) view.findViewById(R.id.activity_time_tv);
        average_depth_tv = (TextView) view.findViewById(R.id.average_depth_tv);
        average_tmep_tv = (TextView) view.findViewById(R.id.average_tmep_tv);
        depth_trend_iv = (ImageView) view.findViewById(R.id.depth_trend_iv);
        temp_trend_iv = (ImageView) view.findViewById(R.id.temp_trend_iv);
        mAttitudeTrendIv = (ImageView) view.findViewById(R.id.attitude_trend_iv);
        ixnedex_icon_iv = (ImageView) view.findViewById(R.id.ixnedex_icon_iv);
        color_huanyuan_iv = (ImageView) view.findViewById(R.id.color_huanyuan_iv);
        ixnedex_white_iv = (ImageView) view.findViewById(R.id.ixnedex_white_iv);
        device_type = (TextView) view.findViewById(R.id.device_type);
        maxdepth_layout = (LinearLayout) view.findViewById(R.id.maxdepth_layout);
        mintemp_layout = (LinearLayout) view.findViewById(R.id.mintemp_layout);
        usetime_layout = (LinearLayout) view.findViewById(R.id.usetime_layout);
        averagedepth_layout = (LinearLayout) view.findViewById(R.id.averagedepth_layout);
        averagetemp_layout=(LinearLayout)view.findViewById(R.id.averagetemp_layout);
        show_depth_temp_layout =(LinearLayout)view.findViewById(R.id.show_depth_temp_layout);
        averagedepth_tv = (TextView) view.findViewById(R.id.averagedepth_tv);
        averagetemp_tv = (TextView) view.findViewById(R.id.averagetemp_tv);
        share_image_layout = (RelativeLayout) view.findViewById(R.id.share_image_layout);
        mViewPager2 = view.findViewById(R.id.viewPager);
        mLinearLayout = view.findViewById(R.id.include_banner_indicators);

        // These row containers are needed only to attach click listeners, so they stay local. The
        // fields bound above are the views that onClick and the fill methods change later.
        LinearLayout max_depth_layout = (LinearLayout) view.findViewById(R.id.max_depth_layout);
        LinearLayout depth_trend_layout = (LinearLayout) view.findViewById(R.id.depth_trend_layout);
        LinearLayout min_temp_layout = (LinearLayout) view.findViewById(R.id.min_temp_layout);
        LinearLayout avger_depth_layout=(LinearLayout)view.findViewById(R.id.avger_depth_layout);
        LinearLayout temp_trend_layout = (LinearLayout) view.findViewById(R.id.temp_trend_layout);
        LinearLayout avger_temp_layout = (LinearLayout) view.findViewById(R.id.avger_temp_layout);
        LinearLayout activity_time_layout = (LinearLayout) view.findViewById(R.id.activity_time_layout);
        LinearLayout ixnedex_layout = (LinearLayout) view.findViewById(R.id.ixnedex_layout);
        LinearLayout color_huanyuan_layout=(LinearLayout)view.findViewById(R.id.color_huanyuan_layout);

        max_depth_layout.setOnClickListener(this);
        depth_trend_layout.setOnClickListener(this);
        min_temp_layout.setOnClickListener(this);
        avger_depth_layout.setOnClickListener(this);
        temp_trend_layout.setOnClickListener(this);
        avger_temp_layout.setOnClickListener(this);
        activity_time_layout.setOnClickListener(this);
        ixnedex_layout.setOnClickListener(this);
        color_huanyuan_layout.setOnClickListener(this);

        LinearLayout save_image = (LinearLayout) view.findViewById(R.id.save_image);
        LinearLayout share_friend = (LinearLayout) view.findViewById(R.id.share_friend);
        LinearLayout share_friend_circle = (LinearLayout) view.findViewById(R.id.share_friend_circle);
        save_image.setOnClickListener(this);
        share_friend.setOnClickListener(this);
        share_friend_circle.setOnClickListener(this);

        // The charts appear only inside a captured image, so touch is off and the left axis is
        // disabled. setlineChart, called below, strips the remaining axis lines and labels.
        lineChartdepth = (LineChart) view.findViewById(R.id.lineChart);
        lineChartdepth.setTouchEnabled(false);
        lineChartdepth.getAxisLeft().setEnabled(false);
        lineCharttemp=(LineChart) view.findViewById(R.id.lineChart_temp);
        lineCharttemp.setTouchEnabled(false);
        lineCharttemp.getAxisLeft().setEnabled(false);
        mAttitudeLayout = view.findViewById(R.id.attitude_layout);
        mAttitudeLayout.setOnClickListener(this);
        mLineChartAttitude = view.findViewById(R.id.lineChart_attitude);
        mLineChartAttitude.setTouchEnabled(false);
        mLineChartAttitude.getAxisLeft().setEnabled(false);
        // Without a log, the stats, the chart styling and the Facebook and ixnedex share buttons
        // are left unbound, so those two buttons get no listener.
        if(mLogDetail == null)return;

        // Text stats are filled here, once. The trend charts get their data only when the matching
        // toggle is turned on in onClick.
        showusetime(mLogDetail);
        setDeepAndTemp(mLogDetail);
        setlineChart(lineChartdepth);
        setlineChart(lineCharttemp);
        setlineChart(mLineChartAttitude);

        mShareFbLayout = view.findViewById(R.id.shareFb);
        mShareFbLayout.setOnClickListener(this);
        mShareIxnedexLayout = view.findViewById(R.id.shareIxnedex);
        mShareIxnedexLayout.setOnClickListener(this);
    }

    /**
     * Maps the device type id to a fixed display name. An id not listed here leaves device_type
     * with whatever text the layout gave it. The same activity time text then goes to both the row
     * label and the large overlay.
     */
    private void showusetime(LogDetail logDetail){
        String deviceType = logDetail.getDeviceTypeId();
        if(deviceType.equals("seabowPro")){
            // This name uses a full-width plus sign, unlike the ASCII plus in "H1+".
            device_type.setText("Navbow＋");
        }else if(deviceType.equals("h1Pro")){
            device_type.setText("H1+");
        }else if(deviceType.equals("h1")){
            device_type.setText("H1");
        }else if(deviceType.equals("altivs")){
            device_type.setText("Altivs");
        }else if(deviceType.equals("vapor")){
            device_type.setText("Vapor");
        }else if(deviceType.equals("vaporP")){
            device_type.setText("VaporPro");
        }else if(deviceType.equals("titan")){
            device_type.setText("Titan");
        }
        String usetime=TextHelper.getMinuteSecondsFromSeconds(logDetail.getActivityTime())+"min";
        // The span covers the last three characters, which are the appended "min". The suffix gets
        // SpanUtil's absolute size of 48, while the number part keeps the view's own text size.
        SpannableStringBuilder spanat= SpanUtil.AbsoluteSizeSpan(usetime,usetime.length()-3,usetime.length(),48);
        activity_time_tv.setText(spanat);
        // The same span builder instance is set on both views.
        avtivity_tv.setText(spanat);

    }
    /**
     * Hides axis lines and labels on the right, left and x axes, leaving only the plotted line and
     * its fill in the captured card.
     */
    private void setlineChart(LineChart lineChart) {
        YAxis yAxis = lineChart.getAxisRight();
        yAxis.setDrawAxisLine(false);
        yAxis.setDrawLabels(false);

        XAxis xAxis =lineChart.getXAxis();
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawLabels(false);

        YAxis yAxisL = lineChart.getAxisLeft();
        yAxisL.setDrawAxisLine(false);
        yAxisL.setDrawLabels(false);
    }
    /**
     * Fills both the small value labels in the toggle rows and the large overlay numbers. Values
     * pass through UnitConversion and then DecimalFormat "##0.0", which keeps one decimal and at
     * least one integer digit, so 7.26 becomes "7.3".
     */
    private void setDeepAndTemp(LogDetail logDetail){
        DecimalFormat mdeci = new DecimalFormat("##0.0");
        UnitConversion deepcon = UnitConversion.getDeepConversionValue(logDetail.getMaxDepth());
        String unit=deepcon.getUnit();
        String deep=mdeci.format(deepcon.getValue())+unit;
        SpannableStringBuilder spanunit= null;
        // The unit suffix is sized on its own. "m" is one character, and any other unit is treated
        // as two, so in "18.4ft" the span covers the last two characters.
        if (unit.equals("m")){
            spanunit=SpanUtil.AbsoluteSizeSpan(deep,deep.length()-1,deep.length(),48);
        }
        else {
            spanunit=SpanUtil.AbsoluteSizeSpan(deep,deep.length()-2,deep.length(),48);
        }
        depth_tv.setText(spanunit);
        depth_tv.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);
        // The row label gets the same text as a plain string, with no span.
        max_depth_tv.setText(mdeci.format(deepcon.getValue())+deepcon.getUnit());

        UnitConversion tempcon = UnitConversion.getTempConversionValue(logDetail.getMixTemperature());
        String tempunit=tempcon.getUnit();
        Log.e("qualityshare0714","tempunit="+tempunit);
        String temp=mdeci.format(tempcon.getValue())+tempunit;
        SpannableStringBuilder spantemp=null;
        // Only the ℃ and ℉ units get a span. For any other unit spantemp stays null, and TextView
        // shows null as empty text.
        if (tempunit.equals("℃")||tempunit.equals("℉")) {
            spantemp=SpanUtil.AbsoluteSizeSpan(temp,temp.length()-1,temp.length(),48);
        }
        temp_tv.setText(spantemp);
        temp_tv.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);
        min_temp_tv.setText(mdeci.format(tempcon.getValue())+tempcon.getUnit());

        double averageDepth = TextHelper.parseString(logDetail.getAverageDepth());
        // Except for altivs logs, an average depth in [0, 0.1) is raised to 0.1 so the card does
        // not show 0.0. For example, 0.04 and 0 both become 0.1, while a negative value, or one of
        // 0.1 and above, passes through unchanged.
        if (!logDetail.getDeviceTypeId().equals("altivs"))
            averageDepth = averageDepth >= 0 && averageDepth < 0.1 ? 0.1 : averageDepth;
        // The clamped double is turned back into a string with Double.toString before it goes to
        // getDeepConversionValue.
        UnitConversion avdeep = UnitConversion.getDeepConversionValue(Double.toString(averageDepth));
        // The row label uses avdeep's own unit as plain text.
        average_depth_tv.setText(SpannableStringUtils.getBuilder(mdeci.format(avdeep.getValue())).append(avdeep.getUnit()).create());
        // The large average label reuses unit from the maximum depth, so both large depth numbers
        // carry the same suffix and the same span width.
        String avdeep2=mdeci.format(avdeep.getValue())+unit;
        SpannableStringBuilder averagedept=null;
        if (unit.equals("m")){
            averagedept=SpanUtil.AbsoluteSizeSpan(avdeep2,avdeep2.length()-1,avdeep2.length(),48);
        }
        else {
            averagedept=SpanUtil.AbsoluteSizeSpan(avdeep2,avdeep2.length()-2,avdeep2.length(),48);
        }
        averagedepth_tv.setText(averagedept);
        averagedepth_tv.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);

        UnitConversion averagecon = UnitConversion.getTempConversionValue(logDetail.getAverageTemperature());
        average_tmep_tv.setText(SpannableStringUtils.getBuilder(mdeci.format(averagecon.getValue())).append(averagecon.getUnit()).create());
        // Likewise, the large average temperature reuses tempunit from the minimum temperature,
        // and it stays empty when that unit is neither ℃ nor ℉.
        String averagecon2=mdeci.format(averagecon.getValue())+tempunit;
        SpannableStringBuilder averagetemp=null;
        if (tempunit.equals("℃")||tempunit.equals("℉")) {
            averagetemp=SpanUtil.AbsoluteSizeSpan(averagecon2,averagecon2.length()-1,averagecon2.length(),48);
        }
        averagetemp_tv.setText(averagetemp);
        averagetemp_tv.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC);
    }
    /**
     * Builds the pager pages. logType 1 contributes one page per media item's image url, and any
     * other type gets a single default picture. A type-1 log with no media leaves the pager with
     * no pages and the indicator row empty.
     */
    private void initdata(LogDetail logDetail) {
        if(logDetail == null)return;
        // Cleared first, so a repeat call does not append a second set of pages.
        mDataList.clear();
        int type = logDetail.getLogType();
        List<MediaUrlItem> imageurlItem = logDetail.getMediaUrl();
        if(ListHelper.isValidCollection(imageurlItem) && type == 1){
            for (MediaUrlItem urlItem : imageurlItem) {
                mDataList.add(new ColorData(urlItem.getImg(), null, false));
            }
        }
        if (type != 1) {
            mDataList.add(new ColorData(R.mipmap.use_detail_bgimage_default, null, false));
        }
        // video_image is hidden here, and the pager shows the pictures instead.
        video_image.setVisibility(View.GONE);
        Log.e("test326", "logType=" + type);

        mImageAdapter = new ImageAdapter();
        mImageAdapter.setList(mDataList);
        mViewPager2.setAdapter(mImageAdapter);

        // Each page change records the index, redraws the dots and reapplies the colour toggle. A
        // page reached while the toggle is on therefore gets restored as well.
        mViewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                mCurrentPosition = position;
                setIndicatorsView(position);
                clickColor();
            }
        });
    }

    /**
     * Rebuilds the dot row from scratch on every call, with one 8dp dot and 6dp side margins per
     * page, activated only at position. For example, 3 pages at position 1 give off, on, off.
     */
    private void setIndicatorsView(int position) {
        mLinearLayout.removeAllViews();
        for (int i = 0; i < mDataList.size(); i++) {
            ImageView mImageView = new ImageView(getActivity());
            LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(MeasureHelper.dip2px(8), MeasureHelper.dip2px(8));
            mLayoutParams.setMargins(MeasureHelper.dip2px(6), 0, MeasureHelper.dip2px(6), 0);
            mImageView.setLayoutParams(mLayoutParams);
            mImageView.setImageResource(R.drawable.selector_banner_indicatior);
            if (position == i) {
                mImageView.setActivated(true);
            } else {
                mImageView.setActivated(false);
            }
            mLinearLayout.addView(mImageView);
        }
    }
    /**
     * Called each time the depth trend is turned on. min_number_tv shows the converted maximum
     * depth, the samples come from the depth list JSON, and a new chart manager is created on
     * every call.
     */
    private void showDepth(LogDetail mLogDetail){
        indepthBeanList.clear();
        unit_type_tv.setText(getActivity().getResources().getString(R.string.depth));
        DecimalFormat mfin = new DecimalFormat("##0.0");
        UnitConversion maxdepth = UnitConversion.getDeepConversionValue(mLogDetail.getMaxDepth());
        min_number_tv.setText(mfin.format(maxdepth.getValue())+maxdepth.getUnit());
        try {
            // A malformed string makes JSONArray throw before any sample is read. A bad element
            // stops the loop at that index but keeps the samples read before it, and the chart is
            // drawn from whatever was collected.
            JSONArray array = new JSONArray(mLogDetail.getDepthList());
            for (int i = 0; i < array.length(); i++) {
                Double depth = array.getDouble(i);
                // Each x label comes from the sample's 1-based index passed to timestampToString,
                // so a label depends only on the sample's position in the list.
                String timep = TimestampToStringUtils.timestampToString(i + 1);
                // With "255", each sample is converted to feet before charting. Any other setting
                // keeps the raw value.
                if (deptc.equals("255")){
                    indepthBeanList.add(new IncomeBean(timep, DepthTemperatureUnitConversion.depthConversionFT(depth)));
                }else {
                    indepthBeanList.add(new IncomeBean(timep, depth));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Labels and chart are set only when at least one sample was parsed. Otherwise
        // max_number_tv and the chart keep their earlier content.
        if (ListHelper.isValidCollection(indepthBeanList)) {
            // The depth axis is inverted (0 at the top), so the upper label takes the smallest
            // sample; min_number_tv above holds the log's maximum depth.
            double maxv = indepthBeanList.stream().mapToDouble(IncomeBean::getValue).min().getAsDouble();
            double minv = indepthBeanList.stream().mapToDouble(IncomeBean::getValue).min().getAsDouble();
            String maxvalue = null;
            // The suffix follows deptc, which matches the conversion applied to the samples above.
            if (deptc.equals("255")){
                maxvalue = mfin.format(maxv);
                max_number_tv.setText(maxvalue+"ft");
            }else {
                maxvalue = mfin.format(maxv);
                max_number_tv.setText(maxvalue+"m");
            }


            // The chart uses the fade_white drawable as the fill under the line.
            LineChartDepthManager chartManager = new LineChartDepthManager(lineChartdepth);
            chartManager.showLineChartWithYefei(indepthBeanList, "", this.getResources().getColor(R.color.chart_color));
            chartManager.setChartFillDrawable(this.getResources().getDrawable(R.drawable.fade_white));
        }

    }
    /**
     * Same flow as showDepth, applied to temperature. min_number_tv gets the converted minimum
     * temperature and max_number_tv gets the largest sample. For example, samples 20.5, 22.1 and
     * 21.0 give "22.1℃" when tempc is not "255".
     */
    private void showtemp(LogDetail mLogDetail){
        intempBeanList.clear();
        unit_type_tv.setText(getActivity().getResources().getString(R.string.temper));
        DecimalFormat mfin = new DecimalFormat("##0.0");
        UnitConversion mintemp = UnitConversion.getTempConversionValue(mLogDetail.getMixTemperature());
        min_number_tv.setText(mfin.format(mintemp.getValue())+mintemp.getUnit());
        try {
            JSONArray array = new JSONArray(mLogDetail.getTemperatureList());
            for (int i = 0; i < array.length(); i++) {
                Double temperature = array.getDouble(i);
                String timep = TimestampToStringUtils.timestampToString(i + 1);
                // With "255", each sample is converted to Fahrenheit. Any other setting keeps the
                // raw value.
                if (tempc.equals("255")){
                    intempBeanList.add(new IncomeBean(timep, DepthTemperatureUnitConversion.temperatureConversionF(temperature)));
                }else {
                    intempBeanList.add(new IncomeBean(timep, temperature));
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // As with depth, the label and chart are updated only when the list holds at least one
        // sample.
        if (ListHelper.isValidCollection(intempBeanList)) {
            double maxv = intempBeanList.stream().mapToDouble(IncomeBean::getValue).max().getAsDouble();
            String maxvalue = null;
            if (tempc.equals("255")){
                maxvalue = mfin.format(maxv);
                max_number_tv.setText(maxvalue+"℉");
            }else {
                maxvalue = mfin.format(maxv);
                max_number_tv.setText(maxvalue+"℃");
            }

            LineChartTempManager chartManager = new LineChartTempManager(lineCharttemp);
            chartManager.showLineChartWithYefei(intempBeanList, "", this.getResources().getColor(R.color.chart_color));
            chartManager.setChartFillDrawable(this.getResources().getDrawable(R.drawable.fade_white));
        }

    }
    /**
     * Shows the overall extremes across yaw, roll and pitch. For example, maxima 30.2, 12.0 and
     * -5.5 give "30.2°". An empty list is left out, and with all three empty both show 0.
     */
    private void showAttitude() {

        // The shared unit label is switched to the attitude caption, replacing the depth or
        // temperature caption.
        unit_type_tv.setText(this.getString(R.string.attitudeAngleLabel));
        DecimalFormat dec = new DecimalFormat("##0.0");
        List<Double> yaw = mLogDetail.getYaw();
        List<Double> roll = mLogDetail.getRoll();
        List<Double> pitch = mLogDetail.getPitch();
        // The orElse sentinels keep an empty list from affecting the result, because negative
        // infinity never wins a max and positive infinity never wins a min.
        double maxYaw = yaw.stream().mapToDouble(v -> v).max().orElse(Double.NEGATIVE_INFINITY);
        double maxRoll = roll.stream().mapToDouble(v -> v).max().orElse(Double.NEGATIVE_INFINITY);
        double maxPitch = pitch.stream().mapToDouble(v -> v).max().orElse(Double.NEGATIVE_INFINITY);
        double max = Math.max(Math.max(maxYaw, maxRoll), maxPitch);

        double minYaw = yaw.stream().min((value1, value2) -> value1.compareTo(value2)).orElse(Double.POSITIVE_INFINITY);
        double minRoll = roll.stream().min((value1, value2) -> value1.compareTo(value2)).orElse(Double.POSITIVE_INFINITY);
        double minPitch = pitch.stream().min((value1, value2) -> value1.compareTo(value2)).orElse(Double.POSITIVE_INFINITY);
        double min = Math.min(Math.min(minYaw, minRoll), minPitch);
        // max stays at negative infinity only when every list is empty, so checking max alone is
        // enough to catch that case.
        if (Double.isInfinite(max)) {
            max = 0;
            min = 0;
        }
        max_number_tv.setText(dec.format(max) + "°");
        min_number_tv.setText(dec.format(min) + "°");

        // The manager receives the overall minimum, which is 0 when all three lists are empty.
        LineChartAttitudeManager manager = new LineChartAttitudeManager(mLineChartAttitude, min);
        manager.setChartDisable();
        manager.setData(yaw, roll, pitch);
        manager.show();
    }

    /**
     * Rows fall into groups. Max and average depth share depth_layout, min and average temperature
     * share temp_layout, and the three trend toggles share show_depth_temp_layout. Turning one row
     * on clears the other flags in its group. Hiding a container uses INVISIBLE, so it keeps its
     * space on the card, while inner labels use GONE.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.max_depth_layout:
                if (showmaxdepth){
                    depth_layout.setVisibility(View.INVISIBLE);
                    maxdepth_layout.setVisibility(View.GONE);
                    showmaxdepth=false;
                    max_depth_tv.setTextColor(getActivity().getResources().getColor(R.color.share_quality_color));
                }else {
                    depth_layout.setVisibility(View.VISIBLE);
                    showaveragedepth=false;
                    averagedepth_layout.setVisibility(View.GONE);
                    average_depth_tv.setTextColor(getActivity().getResources().getColor(R.color.share_quality_color));
                    maxdepth_layout.setVisibility(View.VISIBLE);
                    showmaxdepth=true;
                    max_depth_tv.setTextColor(getActivity().getResources().getColor(R.color.share_quality_blue));

                }
                break;
            case R.id.depth_trend_layout:
                // Turning the depth trend off hides the shared chart container and resets only
                // this row's icon.
                if (showdepthtrend){
                    showdepthtrend=false;
                    show_depth_temp_layout.setVisibility(View.GONE);
                    depth_trend_iv.setImageResource(R.mipmap.depth_trend_un_share);

                }else {
                    // Turning it on clears the other two trend flags and shows only the depth
                    // chart, then loads its data. All three icons are set so that only depth looks
                    // selected.
                    showtemptrend=false;
                    showAttitude=false;
                    showdepthtrend=true;
                    show_depth_temp_layout.setVisibility(View.VISIBLE);
                    lineChartdepth.setVisibility(View.VISIBLE);
                    lineCharttemp.setVisibility(View.GONE);
                    mLineChartAttitude.setVisibility(View.GONE);
                    showDepth(mLogDetail);
                    depth_trend_iv.setImageResource(R.mipmap.share_duantu_depth);
                    temp_trend_iv.setImageResource(R.mipmap.share_wendu_duantu_icon);
                    mAttitudeTrendIv.setImageResource(R.mipmap.share_attitude_duantu_icon);
                }

                break;
            case R.id.min_temp_layout:
                // Min temperature follows the same pattern as max depth: off hides temp_layout,
                // and on replaces any average temperature label.
                if (showmintemp){
                    temp_layout.setVisibility(View.INVISIBLE);
                    mintemp_layout.setVisibility(View.GONE);
                    showmintemp=false;
                    min_temp_tv.setTextColor(getActivity().getResources().getColor(R.color.share_quality_color));
                }else {
                    temp_layout.setVisibility(View.VISIBLE);
                    showaveragetemp=false;
                    averagetemp_layout.setVisibility(View.GONE);
                    average_tmep_tv.setTextColor(getActivity().getResources().getColor(R.color.share_quality_color));
                    mintemp_layout.setVisibility(View.VISIBLE);
                    showmintemp=true;
                    min_temp_tv.setTextColor(getActivity().getResources().getColor(R.color.share_quality_blue));
                }
                break;
            case R.id.temp_trend_layout:
                if (showtemptrend){
                    showtemptrend=false;
                    show_depth_temp_layout.setVisibility(View.GONE);
                    temp_trend_iv.setImageResource(R.mipmap.share_wendu_duantu_icon);
                }else {
                    // Turning the temperature trend on clears the depth and attitude flags, shows
                    // only the temperature chart and reloads its samples.
                    showdepthtrend=false;
                    showAttitude=false;
                    showtemptrend=true;
                    show_depth_temp_layout.setVisibility(View.VISIBLE);
                    lineChartdepth.setVisibility(View.GONE);
                    lineCharttemp.setVisibility(View.VISIBLE);
                    mLineChartAttitude.setVisibility(View.GONE);
                    showtemp(mLogDetail);
                    depth_trend_iv.setImageResource(R.mipmap.depth_trend_un_share);
                    temp_trend_iv.setImageResource(R.mipmap.temp_trend_shares);
                    mAttitudeTrendIv.setImageResource(R.mipmap.share_attitude_duantu_icon);
                }

                break;
            case R.id.activity_time_layout:
                // Activity time has no competing row, so this toggle only shows or hides
                // time_layout and recolours its label.
                if (showusetime){
                    time_layout.setVisibility(View.INVISIBLE);
                    usetime_layout.setVisibility(View.GONE);
                    showusetime=false;
                    activity_time_tv.setTextColor(getActivity().getResources().getColor(R.color.share_quality_color));
                }else {
                    time_layout.setVisibility(View.VISIBLE);
                    usetime_layout.setVisibility(View.VISIBLE);
                    showusetime=true;
                    activity_time_tv.setTextColor(getActivity().getResources().getColor(R.color.share_quality_blue));
                }

                break;
            case R.id.avger_temp_layout:
                // Average temperature replaces the min temperature label inside temp_layout when
                // on, and hides temp_layout when off.
                if (showaveragetemp){
                    showaveragetemp=false;
                    temp_layout.setVisibility(View.INVISIBLE);
                    averagetemp_layout.setVisibility(View.GONE);
                    average_tmep_tv.setTextColor(getActivity().getResources().getColor(R.color.share_quality_color));
                }else {
                    showaveragetemp=true;
                    showmintemp=false;
                    min_temp_tv.setTextColor(getActivity().getResources().getColor(R.color.share_quality_color));
                    mintemp_layout.setVisibility(View.GONE);
                    temp_layout.setVisibility(View.VISIBLE);
                    averagetemp_layout.setVisibility(View.VISIBLE);
                    average_tmep_tv.setTextColor(getActivity().getResources().getColor(R.color.share_quality_blue));
                }
                break;
            case R.id.avger_depth_layout:
                // The flag is tested negated here, but the rule is the same: on clears the maximum
                // depth row, and off hides depth_layout.
                if (!showaveragedepth){
                    showmaxdepth=false;
                    showaveragedepth=true;
                    max_depth_tv.setTextColor(getActivity().getResources().getColor(R.color.share_quality_color));
                    maxdepth_layout.setVisibility(View.GONE);
                    depth_layout.setVisibility(View.VISIBLE);
                    averagedepth_layout.setVisibility(View.VISIBLE);
                    average_depth_tv.setTextColor(getActivity().getResources().getColor(R.color.share_quality_blue));
                }else {
                    showaveragedepth=false;
                    depth_layout.setVisibility(View.INVISIBLE);
                    averagedepth_layout.setVisibility(View.GONE);
                    average_depth_tv.setTextColor(getActivity().getResources().getColor(R.color.share_quality_color));
                }
                break;
            // The colour toggle flips colorhuanyuan and its icon, then clickColor applies the new
            // state to the current page. Turning it off also resets video_image to the default
            // picture, though initdata keeps that view hidden.
            case R.id.color_huanyuan_layout:
                //原图
                if (colorhuanyuan){
                    colorhuanyuan=false;
                    color_huanyuan_iv.setImageResource(R.mipmap.share_pinzhi_secai_icon);
                    video_image.setImageResource(R.mipmap.use_detail_bgimage_default);
                }
                else {
                    colorhuanyuan=true;
                    color_huanyuan_iv.setImageResource(R.mipmap.color_huanyuanblue_icon);
                }
                clickColor();
                break;
            case R.id.ixnedex_layout:
                // Shows or hides the white ixnedex mark on the card and swaps the row icon to
                // match.
                if (showsublue){
                    ixnedex_white_iv.setVisibility(View.GONE);
                    showsublue=false;
                    ixnedex_icon_iv.setImageResource(R.mipmap.ixnedex_gray_icon);
                }else {
                    ixnedex_white_iv.setVisibility(View.VISIBLE);
                    showsublue=true;
                    ixnedex_icon_iv.setImageResource(R.mipmap.share_ixnedex_blue_icon);
                }

                break;
            case R.id.save_image:
                // Saving waits for the read/write permission callback and does nothing when
                // permission is refused. The file is named after the current time in milliseconds,
                // and a media scanner broadcast with a file URI lets the gallery pick it up.
                Config.getReadWritePermission(getActivity(), new Config.OnPassReadWriteListener() {
                    @Override
                    public void readWrite(boolean pass) {
                        if (pass) {
                            long time = System.currentTimeMillis();
                            final String savePath = saveBitmaptoImage(getCacheBitmapFromView(share_image_layout), String.valueOf(time));
                            File file = new File(savePath);
                            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file)));
                        }
                    }
                });
                break;
            case R.id.share_friend:
                //分享图片到微信好友
                Bitmap bitmap = getCacheBitmapFromView(share_image_layout);
                // When WeChat is missing or unsupported, the captured bitmap goes unused and only
                // a toast is shown.
                if (IsInstallWeixinUtils.isWxAppInstalledAndSupported(getActivity())) {
                    // The boolean picks the target: false here for a chat, true in the next case
                    // for the timeline.
                    WXShare.getInstance(getActivity()).shareImgMessage(false, bitmap);
                } else {
                    ToastUtil.showToast(getActivity(), R.string.install_weixin);
                }
                break;
            case R.id.share_friend_circle:
                //分享图片到朋友圈
                Bitmap bitmap1 = getCacheBitmapFromView(share_image_layout);
                if (IsInstallWeixinUtils.isWxAppInstalledAndSupported(getActivity())) {
                    WXShare.getInstance(getActivity()).shareImgMessage(true, bitmap1);
                } else {
                    ToastUtil.showToast(getActivity(), R.string.install_weixin);
                }
                break;
            case R.id.shareFb:
                shareFb();
                break;
            case R.id.shareIxnedex:
                shareIxnedex();
                break;
            case R.id.attitude_layout:
                // Turning attitude off hides the shared container and resets only its icon.
                // Turning it on clears the depth and temperature trend flags, shows only the
                // attitude chart and marks only its icon as selected.
                if (showAttitude) {
                    showAttitude = false;
                    show_depth_temp_layout.setVisibility(View.GONE);
                    mAttitudeTrendIv.setImageResource(R.mipmap.share_attitude_duantu_icon);

                } else {
                    showtemptrend = false;
                    showdepthtrend = false;
                    showAttitude = true;
                    show_depth_temp_layout.setVisibility(View.VISIBLE);
                    mLineChartAttitude.setVisibility(View.VISIBLE);
                    lineChartdepth.setVisibility(View.GONE);
                    lineCharttemp.setVisibility(View.GONE);

                    showAttitude();
                    depth_trend_iv.setImageResource(R.mipmap.depth_trend_un_share);
                    temp_trend_iv.setImageResource(R.mipmap.share_wendu_duantu_icon);
                    mAttitudeTrendIv.setImageResource(R.mipmap.share_attitude_duantu_icon_blue);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Applies the colour toggle to the page at mCurrentPosition, and does nothing when that index
     * is not valid in mDataList. When the toggle is off, the original image shows. When it is on
     * and a restored bitmap is already cached in the ColorData, that bitmap is reused. Otherwise
     * one is built in the background.
     */
    private void clickColor() {
        if (mCurrentPosition < 0 || mCurrentPosition >= mDataList.size()) return;
        final ColorData colorData = mDataList.get(mCurrentPosition);
        if (!colorhuanyuan) {
            colorData.setShow(false);
            mImageAdapter.notifyItemChanged(mCurrentPosition);
        } else {
            // The inner colorhuanyuan checks always hold in this else branch, so the choice
            // depends only on whether a restored bitmap is already cached.
            if (colorhuanyuan && colorData.getRestore() != null) {
                colorData.setShow(true);
                mImageAdapter.notifyItemChanged(mCurrentPosition);
            } else if (colorhuanyuan && colorData.getRestore() == null) {
                // Glide's submit().get() blocks until the bitmap loads, so the load runs on a new
                // worker thread rather than the caller's.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Bitmap bitmap = Glide.with(getActivity())
                                    .asBitmap()
                                    .load(colorData.getOrigin())
                                    .submit()
                                    .get();

                            // The EGL helper is sized to the loaded bitmap, so the restored output
                            // has the same dimensions as the original.
                            EglLogHelper helper = new EglLogHelper(getActivity(), bitmap.getWidth(), bitmap.getHeight());
                            helper.draw(bitmap, new EglLogHelper.OnGetBitmapListener() {
                                @Override
                                public void onGetBitmap(Bitmap bitmap) {
                                    // The restored bitmap is cached in the ColorData so later
                                    // toggles reuse it. The callback notifies whichever page is
                                    // current when it fires, then releases the helper.
                                    colorData.setRestore(bitmap);
                                    colorData.setShow(true);
                                    mImageAdapter.notifyItemChanged(mCurrentPosition);
                                    helper.release();
                                }
                            });
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        }
    }
    /**
     * 保存图片到本地
     *
     * @param bitmap
     * @param name
     */
    public String saveBitmaptoImage(Bitmap bitmap, String name) {
        // Makes sure the DCIM folder exists before writing. The toast and flush happen only
        // when compression succeeds, and the path is returned either way.
        DirHelper.checkOpenDCIM();
        // The JPEG goes straight into the DCIM directory as name plus ".jpg", and a later call
        // with the same name overwrites the earlier file.
        File file = new File(DirHelper.PATH_OPEN_DCIM, name + ".jpg");
        try (FileOutputStream outStream = new FileOutputStream(file)) {
            // 100 means no compression, the lower you go, the stronger the compression
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream)) {
                ToastUtil.showToast(getActivity(), R.string.save_image_success);
                outStream.flush();
                outStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned even when opening or compressing failed, so a caller cannot tell
        // from it alone whether the file was written.
        return file.getAbsolutePath();

    }

    /**
     * Snapshots a view through its drawing cache and returns the bitmap made from it by
     * createBitmap, or null when no cache was built. The cache is switched off again only in the
     * non-null branch.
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

    /**
     * Shares the captured card through ShareWrapper with the login wrapper's callback manager, and
     * results come back through onActivityResult.
     */
    public void shareFb() {
        mShareWrapper.sharePhoto(this, getCacheBitmapFromView(share_image_layout), mLoginWrapper.mCallbackManager, null);
    }

    public void shareIxnedex() {
        // Fast repeated taps are ignored. The card is written to a file named from the current
        // time with the pattern yyyyMMdd-HHmmssSSS, uploaded, and its URLs are then posted as a
        // new card using the log's title, text and location.
        if (!ClickFastUtil.isFastClick()) {
            if (getActivity() instanceof DeviceUseLogShareActivity) {
                ((DeviceUseLogShareActivity) getActivity()).showDialog();
            }
            Bitmap bitmap = getCacheBitmapFromView(share_image_layout);
            String path = FileHelper.saveBitmapToImage(bitmap, DateUtil.longToString(System.currentTimeMillis(), "yyyyMMdd" + "-" + "HHmmssSSS"));
            if (!TextUtils.isEmpty(path)) {
                // The saved path is wrapped as an IMAGE-type SelectorMedia, the form the upload
                // call takes.
                SelectorMedia selectorMedia = new SelectorMedia(path, AliCloudManager.IMAGE);
                new AliCloudManager().uploadImage(selectorMedia, new AliCloudManager.OnUploadCompleteListener() {
                    @Override
                    public void onBefore() {

                    }

                    @Override
                    public void onComplete(boolean status, SparseArray<AliOssData> aliOssDataSparseArray, SparseArray<AliOssData> aliOssDatas, String endpoint) {
                        if (status) {
                            MediaInfo mediaInfo = new MediaInfo();
                            // The uploaded object URLs become the MediaInfo image list. The card
                            // is posted with 1 as its third argument and with the endpoint
                            // returned by the upload.
                            mediaInfo.setImgUrl(AliOssData.getAliOssUrlList(aliOssDataSparseArray));
                            mCardRequest.add(mLogDetail.getTitle(), mLogDetail.getTextContent(), 1, null, mLogDetail.getLocation(), Collections.singletonList(mediaInfo), endpoint, null, new OnModelCallBack<Card>() {
                                @Override
                                public void onResponse(Card model) {
                                    // On success the user goes to MainActivity with 2, the card
                                    // list is told to refresh with the new card's id, and the host
                                    // activity is closed.
                                    ToastUtil.showToast(getActivity(), getString(R.string.shareSuccess));
                                    MainActivity.launch(2);
                                    EventManager.post(EventType.CARD_LIST_REFRESH, model.getId());
                                    getActivity().finish();
                                }
                            });
                        }
                        // The progress dialog is hidden when the upload completes, whether or not
                        // status is true and before the card request answers. A false status shows
                        // no message.
                        if (getActivity() instanceof DeviceUseLogShareActivity) {
                            ((DeviceUseLogShareActivity) getActivity()).hideDialog();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Upload errors show the failure toast and hide the dialog without posting
                        // anything.
                        ToastUtil.showToast(getActivity(), getString(R.string.shareFail));
                        if (getActivity() instanceof DeviceUseLogShareActivity) {
                            ((DeviceUseLogShareActivity) getActivity()).hideDialog();
                        }
                    }
                });

            } else {
                // An empty saved path skips the upload, reports failure and hides the dialog shown
                // above.
                ToastUtil.showToast(getActivity(), getString(R.string.shareFail));
                if (getActivity() instanceof DeviceUseLogShareActivity) {
                    ((DeviceUseLogShareActivity) getActivity()).hideDialog();
                }
            }
        }
    }

    /**
     * Forwarded so that the login wrapper's callback manager receives results from the Facebook
     * share started in shareFb.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mLoginWrapper.onActivityResult(requestCode, resultCode, data);

    }

}
