/*
 * Builds a tall, shareable summary of one usage log and exports it as a picture. onCreateView
 * takes the log detail and four environment strings from the arguments, and the depth and
 * temperature unit codes from preferences. initView then binds the views and fills in the
 * environment text, user and device info, summary values, unit labels, the depth, temperature and
 * attitude charts, and a QR code; it stops after the environment text when no log was given. Every
 * save or share action first renders the whole content of scroll_view into a bitmap with
 * getBitmapByView. It then saves that bitmap to DCIM, passes it to WXShare or ShareWrapper, or
 * uploads it through AliCloudManager and posts it as a card via CardRequest.
 */
package com.zalvora.far.subluego.fragment.device;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.appConfig.Config;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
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
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.data.LogDetail;
import com.zalvora.far.subluego.network.netSupport.data.MediaInfo;
import com.zalvora.far.subluego.network.netSupport.request.CardRequest;
import com.zalvora.far.subluego.network.netSupport.ServerConstant;
import com.zalvora.far.subluego.utils.ClickFastUtil;
import com.zalvora.far.subluego.utils.IsInstallWeixinUtils;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.utils.QRCodeGenerateUtil;
import com.zalvora.far.subluego.utils.SPUtils.SPUtil;
import com.zalvora.far.subluego.widget.RoundImageView;
import com.zalvora.far.subluego.wxapi.WXShare;
import com.github.mikephil.charting.charts.LineChart;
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

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as the single click listener for the five action rows registered in initView; onClick
 * dispatches on the clicked view's id.
 */
public class UseLogShareLongImageFragment extends Fragment implements View.OnClickListener {

    /**
     * QR bitmap made by generateQrcodeAndDisplay and shown in zxing_code_image, so it is part of
     * every exported snapshot.
     */
    private Bitmap qrcode_bitmap;

    private ScrollView scroll_view;
    private TextView user_name;
    private ImageView head_image;
    private ImageView location_icon;
    private TextView location_tv;
    private TextView device_type;
    private ImageView device_image;
    private TextView use_time_tv;
    private TextView use_log_time;
    private TextView mAverageDepthView;
    private TextView mMaxDepthView;
    private TextView mMinTemperatureView;
    private TextView mAverageTemperatureView;
    private LineChart lineChartdepth;
    private LineChart lineCharttemp;
    /**
     * Chart points for the depth and temperature series, with one-based x labels; showDepth and
     * showTemperature append to these lists rather than replacing them.
     */
    private List<IncomeBean> indepthBeanList = new ArrayList<>();
    private List<IncomeBean> intempBeanList = new ArrayList<>();

    private LineChartDepthManager linedepthChartManager;
    private LineChartTempManager linetempChartManager;
    private LogDetail mLogDetail;

    private TextView mAverageDepthView2;
    private TextView mMaxDepthView2;
    private TextView mMinTemperatureView2;
    private TextView mAverageTemperatureView2;

    private TextView depth_unit_setting_tv;
    private TextView temp_unit_setting_tv;

    /**
     * Unit preference codes read in onCreateView, defaulting to "0"; only the value "255" changes
     * behaviour, switching the labels in setUnit and the chart values to the ft and F conversions.
     */
    String deptc;
    String tempc;

    private RoundImageView image_bg;
    private ImageView zxing_code_image;

    private LinearLayout save_image;
    private LinearLayout share_friend;
    private LinearLayout share_friend_circle;

    private TextView event_tv;
    private TextView shuiliu_tv;
    private TextView animal_tv;
    private TextView weather_tv;
    private View mview;
    /**
     * Environment strings from the fragment arguments; setEnvironment replaces a null or empty one
     * with "--" before showing it.
     */
    String weather;
    String activity;
    String waterFlow;
    String animal;

    CardView mAttitudeCard;
    LineChart mAttitudeChart;
    /**
     * ShareWrapper posts the snapshot in shareFb, and LoginWrapper's callback manager is handed to
     * it and fed by onActivityResult, so both live as long as the fragment.
     */
    ShareWrapper mShareWrapper = new ShareWrapper();
    LoginWrapper mLoginWrapper = new LoginWrapper();
    LinearLayout mShareFbLayout;
    LinearLayout mShareIxnedexLayout;
    /**
     * Used by shareIxnedex to post the uploaded snapshot as a new card.
     */
    CardRequest mCardRequest = new CardRequest();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mview = inflater.inflate(R.layout.fragment_uselog_share_changtu,container, false);
        Bundle bundle = getArguments();
        // Unit codes are read before initView runs, because setUnit, showDepth and showTemperature
        // compare them during that call.
        deptc = (String) SPUtil.get(getActivity(), "depthunit", "0");
        tempc = (String) SPUtil.get(getActivity(), "tempunit", "0");
        // The log detail arrives as a Serializable under "response"; when it is absent, initView
        // fills only the environment rows.
        mLogDetail = (LogDetail) bundle.getSerializable("response");
        activity = bundle.getString("activity");
        waterFlow = bundle.getString("waterFlow");
        animal = bundle.getString("animal");
        weather = bundle.getString("weather");
        initView(mview);
        return mview;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    
    /**
     * Binds every view before any fill step, because the fill methods below write into these
     * fields; click listeners are attached to all five action rows here.
     */
    private void initView(View mView) {
        zxing_code_image = (ImageView) mView.findViewById(R.id.zxing_code_image);
        head_image = (ImageView) mView.findViewById(R.id.head_image);
        user_name = (TextView) mView.findViewById(R.id.user_name);
        location_icon = (ImageView) mView.findViewById(R.id.location_icon);
        location_tv = (TextView) mView.findViewById(R.id.location_tv);
        device_image = (ImageView) mView.findViewById(R.id.device_image);
        device_type = (TextView) mView.findViewById(R.id.device_type);
        image_bg = (RoundImageView) mView.findViewById(R.id.image_bg);
        use_time_tv = (TextView) mView.findViewById(R.id.use_time_tv);
        use_log_time = (TextView) mView.findViewById(R.id.use_log_time);
        mMaxDepthView = (TextView) mView.findViewById(R.id.maxDepth);
        mMinTemperatureView = (TextView) mView.findViewById(R.id.minTemperature);
        mAverageDepthView = (TextView) mView.findViewById(R.id.averageDepth);
        mAverageTemperatureView = (TextView) mView.findViewById(R.id.averageTemperature);

        mMaxDepthView2 = (TextView) mView.findViewById(R.id.maxDepth2);
        mMinTemperatureView2 = (TextView) mView.findViewById(R.id.minTemperature2);
        mAverageDepthView2 = (TextView) mView.findViewById(R.id.averageDepth2);
        mAverageTemperatureView2 = (TextView) mView.findViewById(R.id.averageTemperature2);

        lineChartdepth = (LineChart) mView.findViewById(R.id.lineChart);
        lineCharttemp = (LineChart) mView.findViewById(R.id.lineChart_temp);
        depth_unit_setting_tv = (TextView) mView.findViewById(R.id.depth_unit_setting_tv);
        temp_unit_setting_tv = (TextView) mView.findViewById(R.id.temp_unit_setting_tv);
        save_image = (LinearLayout) mView.findViewById(R.id.save_image);
        save_image.setOnClickListener(this);
        scroll_view = (ScrollView) mView.findViewById(R.id.scroll_view);

        event_tv = (TextView) mView.findViewById(R.id.event_tv);
        shuiliu_tv = (TextView) mView.findViewById(R.id.shuiliu_tv);
        animal_tv = (TextView) mView.findViewById(R.id.animal_tv);
        weather_tv = (TextView) mView.findViewById(R.id.weather_tv);

        share_friend = (LinearLayout) mView.findViewById(R.id.share_friend);
        share_friend.setOnClickListener(this);

        share_friend_circle = (LinearLayout) mView.findViewById(R.id.share_friend_circle);
        share_friend_circle.setOnClickListener(this);

        mShareFbLayout = mView.findViewById(R.id.shareFb);
        mShareFbLayout.setOnClickListener(this);

        mShareIxnedexLayout = mView.findViewById(R.id.shareIxnedex);
        mShareIxnedexLayout.setOnClickListener(this);

        mAttitudeCard = mView.findViewById(R.id.attitudeCard);
        mAttitudeChart = mView.findViewById(R.id.lineChartAttitudeAngle);
        
        // Environment rows depend only on the arguments, so they are filled even when mLogDetail
        // is null.
        setEnvironment();

        if (mLogDetail == null) {
            return;
        }
        // The fill steps run in this order: user info, summary numbers, unit labels, the two
        // series charts, the attitude chart and then the QR code, which needs the log id.
        showInfo(mLogDetail);
        setDeepAndTemp(mLogDetail);
        setUnit();
        showDepth(mLogDetail);
        showTemperature(mLogDetail);
        showAttitude(mLogDetail);
        generateQrcodeAndDisplay();
    }

    /**
     * Writes each of the four summary values twice: a spannable with a bold number and the unit at
     * 0.7 scale, and a plain number-plus-unit string in the matching view ending in 2. The
     * DecimalFormat "##0.0" keeps exactly one decimal and at least one integer digit, so 3.47
     * shows as 3.5 and 0.04 as 0.0.
     */
    private void setDeepAndTemp(LogDetail logDetail) {
        //深度最大值，温度最小值，深度和温度平均值
        DecimalFormat decimalFormat = new DecimalFormat("##0.0");//保留1位小数

        // The unit suffix comes from the same UnitConversion result as the number, so the number
        // and the unit shown beside it always come from one conversion.
        UnitConversion depthValue = UnitConversion.getDeepConversionValue(
                logDetail.getMaxDepth());

        mMaxDepthView.setText(SpannableStringUtils.getBuilder(decimalFormat.format(depthValue.getValue()))
                .setBold()
                .append(depthValue.getUnit())
                .setProportion(0.7f)
                .create());
        mMaxDepthView2.setText(decimalFormat.format(depthValue.getValue()) + depthValue.getUnit());

        //温度最小值
        UnitConversion conversionMinTemp = UnitConversion.getTempConversionValue(logDetail.getMixTemperature());

        mMinTemperatureView.setText(SpannableStringUtils.getBuilder(decimalFormat.format(conversionMinTemp.getValue()))
                .setBold()
                .append(conversionMinTemp.getUnit())
                .setProportion(0.7f)
                .create());
        mMinTemperatureView2.setText(decimalFormat.format(conversionMinTemp.getValue()) + conversionMinTemp.getUnit());

        //深度平均值
        double averageDepth = TextHelper.parseString(logDetail.getAverageDepth());
        // 非 altivs 设备的平均深度在 [0, 0.1) 内时按 0.1 显示
        if (!logDetail.getDeviceTypeId().equals("altivs")) {
            if (averageDepth >= 0 && averageDepth < 0.1) {
                averageDepth = 0.1;
            }
        }
        // The clamped double goes back through Double.toString because getDeepConversionValue
        // takes the string form; for example, 0.04 on a non-altivs device becomes 0.1 and is
        // printed as 0.1.
        UnitConversion conversionAverageDepth = UnitConversion.getDeepConversionValue(Double.toString(averageDepth));
        mAverageDepthView.setText(SpannableStringUtils.getBuilder(decimalFormat.format(conversionAverageDepth.getValue()))
                .setBold()
                .append(conversionAverageDepth.getUnit())
                .setProportion(0.7f)
                .create());
        mAverageDepthView2.setText(decimalFormat.format(conversionAverageDepth.getValue()) + conversionAverageDepth.getUnit());

        //温度平均值
        UnitConversion conversionAverageTemp = UnitConversion.getTempConversionValue(logDetail.getAverageTemperature());
        mAverageTemperatureView.setText(SpannableStringUtils.getBuilder(decimalFormat.format(conversionAverageTemp.getValue()))
                .setBold()
                .append(conversionAverageTemp.getUnit())
                .setProportion(0.7f)
                .create());
        mAverageTemperatureView2.setText(decimalFormat.format(conversionAverageTemp.getValue()) + conversionAverageTemp.getUnit());
    }

    /**
     * Fills the header part of the picture: the avatar loaded with Glide and cropped to a circle
     * (with a bundled fallback on error), the user name, the location, the device label, the
     * background, the date and the duration.
     */
    private void showInfo(LogDetail mLogDetail) {
        //设置用户信息
        Glide.with(getActivity())
                .load(mLogDetail.getUserImgUrl())
                .apply(RequestOptions.circleCropTransform())
                .error(R.mipmap.use_record_head_image)
                .into(head_image);
        user_name.setText(mLogDetail.getUserName());

        // The location row shows only when a location exists and has a non-empty name; otherwise
        // the icon and the text are both hidden.
        if (mLogDetail.getLocation() != null) {
            if (!TextUtils.isEmpty(mLogDetail.getLocation().getName())) {
                location_icon.setVisibility(View.VISIBLE);
                location_tv.setText(mLogDetail.getLocation().getName());
            } else {
                location_icon.setVisibility(View.GONE);
                location_tv.setVisibility(View.GONE);
            }
        } else {
            location_icon.setVisibility(View.GONE);
            location_tv.setVisibility(View.GONE);
        }
        //设备类型
        String type = mLogDetail.getDeviceTypeId();
        // Device type picks the label icon and the display name; an empty or unmatched type leaves
        // whatever the layout defines.
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("seabowPro")) {
                device_image.setImageResource(R.mipmap.navbowpro_white_icon);
                device_type.setText("Navbow＋");
            } else if (type.equals("h1Pro")) {
                device_image.setImageResource(R.mipmap.h1_white_icon);
                device_type.setText("H1＋");
            } else if (type.equals("altivs")) {
                device_image.setImageResource(R.mipmap.altivs_label_white);
                device_type.setText("Altivs");
            } else if (type.equals("vapor")) {
                device_image.setImageResource(R.mipmap.img_vapor_label_white);
                device_type.setText("Vapor");
            } else if (type.equals("vaporP")) {
                device_image.setImageResource(R.mipmap.img_vapor_pro_label_white);
                device_type.setText("VaporPlus");
            } else if (type.equals("titan")) {
                device_image.setImageResource(R.mipmap.img_titan);
                device_type.setText("Titan");
            }
        }

        //背景图片
        if (!ListHelper.isValidCollection(mLogDetail.getMediaUrl())) {
            // A log without any media falls back to the bundled default background.
            image_bg.setImageResource(R.mipmap.use_detail_bgimage_default);
        } else {
            // When media is present, only an image log loads a background, taken from the first
            // entry; other log types keep the image_bg the layout provides.
            if (mLogDetail.getLogType() == ServerConstant.LOG_TYPE_IMAGE) {
                Glide.with(getActivity())
                        .load(mLogDetail.getMediaUrl().get(0).getImg())
                        .error(R.mipmap.use_detail_bgimage_default)
                        .into(image_bg);
            }
        }

        //使用时间
        use_log_time.setText(DateUtil.longToString(mLogDetail.getLogTimestamp() * 1000L, "yyyy/MM/dd"));

        //使用时长
        String hour_min = com.evvotec.StringTools.TextHelper.getMinuteSecondsFromSeconds
                (mLogDetail.getActivityTime());
        // Activity time is passed in seconds to getMinuteSecondsFromSeconds, and the result is
        // shown as is.
        use_time_tv.setText("" + hour_min);
    }

    /**
     * Each placeholder is written back into its field, so later reads of these strings see "--"
     * instead of null or empty.
     */
    private void setEnvironment() {
        if (TextUtils.isEmpty(activity)) {
            activity = "--";
        }
        event_tv.setText(activity);

        if (TextUtils.isEmpty(waterFlow)) {
            waterFlow = "--";
        }
        shuiliu_tv.setText(waterFlow);

        if (TextUtils.isEmpty(animal)) {
            animal = "--";
        }
        animal_tv.setText(animal);

        if (TextUtils.isEmpty(weather)) {
            weather = "--";
        }
        weather_tv.setText(weather);
    }

    /**
     * Changes only the axis unit labels; the plotted values are converted separately in showDepth
     * and showTemperature using the same deptc and tempc codes.
     */
    private void setUnit() {
        //更新单位
        if (deptc.equals("255")) {
            depth_unit_setting_tv.setText(getActivity().getResources().getString(R.string.depth_uselog_ft_unit));
        } else {
            depth_unit_setting_tv.setText(getActivity().getResources().getString(R.string.depth_uselog_unit));
        }
        if (tempc.equals("255")) {
            temp_unit_setting_tv.setText(getActivity().getResources().getString(R.string.temp_uselog_F_unit));
        } else {
            temp_unit_setting_tv.setText(getActivity().getResources().getString(R.string.temp_uselog_unit));
        }
    }

    /**
     * Parses the depth list JSON into chart points. The index is incremented before the label is
     * built, so [1.5, 3.0] gives ("1", 1.5) and ("2", 3.0). If the string itself fails to parse,
     * no points are added; if a later entry fails getDouble, the points added before it are kept.
     */
    private void showDepth(LogDetail mLogDetail) {
        try {
            JSONArray jsonDepthList = new JSONArray(mLogDetail.getDepthList());
            for (int i = 0; i < jsonDepthList.length(); ) {
                // getDouble reads a whole number written as 12 as well as 12.5.
                double depthValue = jsonDepthList.getDouble(i);
                i++;
                if (deptc.equals("255")) {
                    // With code "255" each depth goes through depthConversionFT; any other code
                    // plots the raw value.
                    indepthBeanList.add(new IncomeBean("" + i, DepthTemperatureUnitConversion.depthConversionFT(depthValue)));
                } else {
                    indepthBeanList.add(new IncomeBean("" + i, (depthValue)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An empty or unparsable list draws no chart, leaving lineChartdepth as inflated.
        if (ListHelper.isValidCollection(indepthBeanList)) {
            // setChartAttributes configures both charts, so calling it from both showDepth and
            // showTemperature leaves the same settings as a single call.
            setChartAttributes();
            linedepthChartManager = new LineChartDepthManager(lineChartdepth);
            linedepthChartManager.showLineChartWithYefei(indepthBeanList, "", getResources().getColor(R.color.blue));
            linedepthChartManager.setChartFillDrawable(getResources().getDrawable(R.drawable.fade_blue));
        }
    }

    /**
     * Same parsing and one-based labelling as showDepth, applied to the temperature list, with
     * temperatureConversionF used for code "255".
     */
    private void showTemperature(LogDetail mLogDetail) {
        try {
            JSONArray jsonTemperatureList = new JSONArray(mLogDetail.getTemperatureList());
            for (int i = 0; i < jsonTemperatureList.length(); ) {
                double temperatureValue = jsonTemperatureList.getDouble(i);
                i++;
                if (tempc.equals("255")) {
                    intempBeanList.add(new IncomeBean("" + i, DepthTemperatureUnitConversion.temperatureConversionF(temperatureValue)));
                } else {
                    intempBeanList.add(new IncomeBean("" + i, (temperatureValue)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (ListHelper.isValidCollection(intempBeanList)) {
            setChartAttributes();
            linetempChartManager = new LineChartTempManager(lineCharttemp);
            // The temperature series uses chart_tmep_color with the fade_red fill, where depth
            // uses blue with fade_blue.
            linetempChartManager.showLineChartWithYefei(intempBeanList, "", getResources().getColor(R.color.chart_tmep_color));
            linetempChartManager.setChartFillDrawable(getResources().getDrawable(R.drawable.fade_red));
        }
    }

    /**
     * Only vapor and vaporP logs make the attitude card visible and fill it; other device types
     * return, leaving the card as the layout defines it.
     */
    private void showAttitude(LogDetail mLogDetail) {
        if (mLogDetail.getDeviceTypeId().equals("vapor")
                || mLogDetail.getDeviceTypeId().equals("vaporP")) {
            mAttitudeCard.setVisibility(View.VISIBLE);
        } else {
            return;
        }

        List<Double> yaw = mLogDetail.getYaw();
        List<Double> roll = mLogDetail.getRoll();
        List<Double> pitch = mLogDetail.getPitch();
        // An empty list is left out. The overall minimum is the smallest of the three: yaw
        // -12.0, roll -3.5 and pitch -20.1 give -20.1; with all three empty it is 0.
        double yawMin = yaw.stream().min((a,b) -> a.compareTo(b)).orElse(Double.POSITIVE_INFINITY);
        double rollMin = roll.stream().min((a,b) -> a.compareTo(b)).orElse(Double.POSITIVE_INFINITY);
        double pitchMin = pitch.stream().min((a,b) -> a.compareTo(b)).orElse(Double.POSITIVE_INFINITY);
        double min = Math.min(yawMin, rollMin);
        min = Math.min(min, pitchMin);
        if (Double.isInfinite(min)) {
            min = 0;
        }
        // The combined minimum of all three angle lists is given to the LineChartAttitudeManager
        // constructor, and the three lists are then passed unchanged to setData before show.
        LineChartAttitudeManager attitudeChartManager = new LineChartAttitudeManager(mAttitudeChart, min);
        attitudeChartManager.setChartDisable();
        attitudeChartManager.setData(yaw, roll, pitch);
        attitudeChartManager.show();
    }

    /**
     * Turns off touch, drag, scaling and double-tap zoom on both series charts, so neither one
     * reacts to gestures.
     */
    private void setChartAttributes() {
        lineChartdepth.setTouchEnabled(false);
        lineChartdepth.setDragEnabled(false);
        lineChartdepth.setScaleEnabled(false);
        lineChartdepth.setDoubleTapToZoomEnabled(false);

        lineCharttemp.setTouchEnabled(false);
        lineCharttemp.setDragEnabled(false);
        lineCharttemp.setScaleEnabled(false);
        lineCharttemp.setDoubleTapToZoomEnabled(false);
    }

    //将当前视图绘制为一个图片
    public static Bitmap getBitmapByView(ScrollView scrollView) {
        // The bitmap height is the sum of the children's measured heights, which covers the full
        // scrollable content and not just the visible window, so the view must already be
        // measured; Bitmap.createBitmap throws on a zero width or height. RGB_565 uses 2 bytes per
        // pixel with no alpha, so 1080 × 5000 px takes 10,800,000 bytes.
        int h = 0;
        Bitmap bitmap = null;
        // 获取ScrollView实际高度
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getMeasuredHeight();
        }
        // 创建对应大小的bitmap
        bitmap = Bitmap.createBitmap(scrollView.getMeasuredWidth(), h, Bitmap.Config.RGB_565);
        scrollView.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes bmp as a quality-100 JPEG named imageName.jpg under DirHelper.PATH_OPEN_DCIM, after
     * checkOpenDCIM. The success toast appears only when compress returns true, while the absolute
     * path of dest is returned in every case, including after a caught exception.
     */
    public String saveBitmapToImage(Bitmap bmp,String imageName) {
        DirHelper.checkOpenDCIM();
        //生成文件名
        File dest = new File(DirHelper.PATH_OPEN_DCIM, imageName + ".jpg");
        try (FileOutputStream out = new FileOutputStream(dest)) {
            //压缩并保存
            if(bmp.compress(Bitmap.CompressFormat.JPEG, 100, out)){
                ToastUtil.showToast(getActivity(), getActivity()
                        .getResources().getString(R.string.save_image_success));
                out.flush();
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dest.getAbsolutePath();
    }

    /**
     * 生成和显示二维码
     */
    private void generateQrcodeAndDisplay(){
        // Encodes Config.setShareIp() followed by "cardId=" and the log id, as a 60 dp square in
        // black on white.
        qrcode_bitmap = QRCodeGenerateUtil.createQRCodeBitmap(Config.setShareIp() +
                        "cardId=" + mLogDetail.getId(), MeasureHelper.dip2px(60), MeasureHelper.dip2px(60),
                "UTF-8", "H", "1",
                Color.BLACK, Color.WHITE, null, 0F, null);
        zxing_code_image.setImageBitmap(qrcode_bitmap);
    }

    @Override
    public void onClick(View v) {
        Bitmap bitmap;
        switch (v.getId()) {
            case R.id.save_image:

                // Saving waits for the read/write permission callback; when isPass is false,
                // nothing is saved or reported.
                Config.getReadWritePermission(getActivity(), new Config.OnPassReadWriteListener() {
                    @Override
                    public void readWrite(boolean isPass) {
                        if(isPass) {
                            // The current time in milliseconds names the file, so repeated saves
                            // produce separate images.
                            String s = String.valueOf(System.currentTimeMillis());
                            Bitmap bitmap = getBitmapByView(scroll_view);
                            String path = saveBitmapToImage(bitmap, s);
                            File file = new File(path);
                            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.parse("file://" + file)));
                        }
                    }
                });
                break;
            case R.id.share_friend:
                // Both chat targets share the same snapshot and install check, and differ only in
                // the boolean passed to shareImgMessage: false here, true for share_friend_circle.
                bitmap = getBitmapByView(scroll_view);
                if (IsInstallWeixinUtils.isWxAppInstalledAndSupported(getActivity())) {
                    WXShare.getInstance(getActivity()).shareImgMessage(
                            false, bitmap);
                } else {
                    // Nothing is shared when the check fails; only the install_weixin toast is
                    // shown.
                    ToastUtil.showToast(getActivity(), R.string.install_weixin);
                }
                break;
            case R.id.share_friend_circle:
                bitmap = getBitmapByView(scroll_view);
                if (IsInstallWeixinUtils.isWxAppInstalledAndSupported(getActivity())) {
                    WXShare.getInstance(getActivity()).shareImgMessage(
                            true, bitmap);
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
        }
    }

    /**
     * Snapshots the page, saves it through FileHelper, uploads it with AliCloudManager and, on
     * success, posts it as a new card through CardRequest. The progress dialog is shown only when
     * the host is DeviceUseLogShareActivity, and it is hidden again in the save-failure,
     * upload-error and upload-complete branches.
     */
    public void shareIxnedex() {
        // Taps that come in quick succession are dropped before any dialog or upload starts.
        if (ClickFastUtil.isFastClick()) {
            return;
        }
        
        if (getActivity() instanceof DeviceUseLogShareActivity) {
            ((DeviceUseLogShareActivity) getActivity()).showDialog();
        }

        // The file name is the current time in yyyyMMdd-HHmmssSSS form, down to milliseconds.
        String path = FileHelper.saveBitmapToImage(getBitmapByView(scroll_view),
                DateUtil.longToString(System.currentTimeMillis(), "yyyyMMdd-HHmmssSSS"));
        // An empty path means the save failed: report failure and close the dialog without
        // uploading.
        if (TextUtils.isEmpty(path)) {
            ToastUtil.showToast(getActivity(), getString(R.string.shareFail));
            if (getActivity() instanceof DeviceUseLogShareActivity) {
                ((DeviceUseLogShareActivity) getActivity()).hideDialog();
            }
            return;
        }

        AliCloudManager aliCloudManager = new AliCloudManager();
        SelectorMedia selectorMedia = new SelectorMedia(path, AliCloudManager.IMAGE);
        aliCloudManager.uploadImage(selectorMedia, new AliCloudManager.OnUploadCompleteListener() {
            @Override
            public void onBefore() {

            }

            @Override
            public void onError(Throwable error) {
                // An upload error reports shareFail and closes the dialog; no card is posted.
                ToastUtil.showToast(getActivity(), getString(R.string.shareFail));
                if (getActivity() instanceof DeviceUseLogShareActivity) {
                    ((DeviceUseLogShareActivity) getActivity()).hideDialog();
                }
            }

            @Override
            public void onComplete(boolean success, SparseArray<AliOssData> ossDataList, SparseArray<AliOssData> ossDataThumbnailList, String aliMediaUrl) {
                if (success) {
                    MediaInfo mediaInfo = new MediaInfo();
                    // The uploaded image URLs from ossDataList become the card's single MediaInfo,
                    // and the card takes the log's title, text content and location.
                    mediaInfo.setImgUrl(AliOssData.getAliOssUrlList(ossDataList));
                    mCardRequest.add(mLogDetail.getTitle(),
                            mLogDetail.getTextContent(),
                            1,
                            null,
                            mLogDetail.getLocation(), Collections.singletonList(mediaInfo), aliMediaUrl, null
                            , new OnModelCallBack<Card>() {
                                @Override
                                public void onResponse(Card o) {
                                    // On the card response: a success toast,
                                    // MainActivity.launch(2), a CARD_LIST_REFRESH event carrying
                                    // the new card id, and then the host activity is finished.
                                    ToastUtil.showToast(getActivity(), getString(R.string.shareSuccess));
                                    Log.i("MyJPushMessageReceiver", "onResponse: " + Thread.currentThread().getName());
                                    MainActivity.launch(2);
                                    EventManager.post(EventType.CARD_LIST_REFRESH, o.getId());
                                    getActivity().finish();
                                }

                                @Override
                                public void onAfter() {
                                    super.onAfter();
                                }
                            });
                }
                // The dialog is hidden as soon as onComplete runs, before the card request
                // answers, and also when success is false.
                if (getActivity() instanceof DeviceUseLogShareActivity) {
                    ((DeviceUseLogShareActivity) getActivity()).hideDialog();
                }
            }
        });
    }

    /**
     * Shares the same full-page snapshot through ShareWrapper, passing LoginWrapper's callback
     * manager so that the result returns through onActivityResult.
     */
    public void shareFb() {
        Bitmap shareBitmap = getBitmapByView(scroll_view);
        mShareWrapper.sharePhoto(this, shareBitmap, mLoginWrapper.mCallbackManager, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result to mLoginWrapper lets the callback manager passed in shareFb
        // receive the share result; without it, that flow would get no result.
        mLoginWrapper.onActivityResult(requestCode, resultCode, data);
    }
}
