/*
 * Shows one log's depth samples as a full-screen line chart, with the maximum depth passed in as
 * text. onCreate reads the intent extras and the saved depth and temperature unit settings, and it
 * must do this before initView, which uses them. initView parses the log's depth JSON into
 * IncomeBean points labelled 1 to n, converting each value when the depth-unit setting is "255".
 * It then hands the list to LineChartDepthManager, which draws the line, the fill and the marker.
 */
package com.zalvora.far.subluego.activity.device.navbowpro;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmeTra.data.IncomeBean;
import com.solmeTra.manager.LineChartDepthManager;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.constant.DepthTemperatureUnitConversion;
import com.zalvora.far.subluego.network.netSupport.data.LogDetail;
import com.zalvora.far.subluego.utils.SPUtils.SPUtil;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.github.mikephil.charting.charts.LineChart;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DepthChartlandscapeActivity extends BaseActivity {
    private LinearLayout backlayout;
    private TextView max_depth_tv;
    private LineChartDepthManager linedepthChartManager;
    private LineChart lineChartdepth;
    private String maxdepth;
    /**
     * Filled only in initView, one entry per parsed depth value and in array order; the chart
     * manager receives this list unchanged.
     */
    private List<IncomeBean> indepthBeanList = new ArrayList<IncomeBean>();
    String depthList;
    LogDetail mLogDetail;
    String deptc;
    String tempc;

    DecimalFormat df;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_depth_fullchart);

        maxdepth = getIntent().getStringExtra("maxdepth");
        mLogDetail = (LogDetail) getIntent().getSerializableExtra("mLogDetail");
        // The LogDetail extra is cast and read straight away; its depth list is expected to be a
        // JSON array of numbers, which initView parses.
        depthList = mLogDetail.getDepthList();
        // When no unit has been saved, the default "0" is used, so depths are plotted unconverted
        // unless the setting is exactly "255".
        deptc= (String) SPUtil.get(mContext, "depthunit","0");
        tempc= (String) SPUtil.get(mContext, "tempunit","0");
        df = new DecimalFormat("##0.00");
        initView();
    }

    private void initView() {
        //返回
        backlayout = (LinearLayout) findViewById(R.id.back_layout);
        //监听返回按钮的点击事件
        backlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        max_depth_tv=(TextView)findViewById(R.id.max_depth_tv);
        max_depth_tv.setText(maxdepth);


        //图形
        lineChartdepth = (LineChart) findViewById(R.id.lineChart);
            try {
                // If parsing throws, the exception is only printed: points already added stay in
                // the list, and the chart below is still built from them, possibly with none.
                JSONArray array = new JSONArray(depthList);
                for (int i = 0; i < array.length(); i++) {
                    double aa = array.getDouble(i);
                    // Labels are 1-based; for example the array [1.5, 3.2] gives the points ("1",
                    // 1.5) and ("2", 3.2) when no conversion applies.
                    int b=i+1;
                    // Only the setting value "255" routes the depth through depthConversionFT; any
                    // other value keeps the raw number.
                    if (deptc.equals("255")){
                        indepthBeanList.add(new IncomeBean(b + "",DepthTemperatureUnitConversion.depthConversionFT(aa)));
                    }else {
                        indepthBeanList.add(new IncomeBean(b + "",aa));
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        //根据所需数据展示曲线图
        linedepthChartManager = new LineChartDepthManager(lineChartdepth);
        // The line is drawn in blue with an empty label, and the fill drawable and marker view are
        // set on the same manager afterwards.
        linedepthChartManager.showLineChartWithYefei(indepthBeanList, "", getResources().getColor(R.color.blue));
        Drawable fade_blue = getResources().getDrawable(R.drawable.fade_blue);
        linedepthChartManager.setChartFillDrawable(fade_blue);
        linedepthChartManager.setMarkerView(this);
    }

}
