/*
 * Shows a full-screen line chart of the temperatures stored in one log. onCreate reads the
 * minimum-temperature text and the LogDetail from the launching intent and the unit settings from
 * SPUtil, then initView parses the JSON temperature list into IncomeBean points labelled by their
 * 1-based index. When the stored temperature unit is "255" each value goes through
 * temperatureConversionF; any other value plots the value unchanged. The finished list is handed
 * to LineChartTempManager together with a line colour, a fill drawable and a marker view.
 */
package com.zalvora.far.subluego.activity.device.navbowpro;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solmeTra.data.IncomeBean;
import com.solmeTra.manager.LineChartTempManager;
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

public class TempChartlandscapeActivity extends BaseActivity {
    private TextView min_temp_tv;
    private LinearLayout backlayout;
    private LineChart lineCharttemp;
    private LineChartTempManager linetempChartManager;
    private String mintemp;
    LogDetail mLogDetail;
    String temperatureList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //更改状态栏文字为黑色
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_temp_fullchart);
        // The minimum temperature arrives already formatted and is shown as given, with no unit
        // conversion.
        mintemp = getIntent().getStringExtra("mintemp");
        mLogDetail = (LogDetail) getIntent().getSerializableExtra("mLogDetail");

        // Must be read before initView, which parses this string.
        temperatureList = mLogDetail.getTemperatureList();
        deptc = (String) SPUtil.get(mContext, "depthunit", "0");
        // Defaults to "0" when nothing is stored, which takes the branch that leaves values
        // unchanged.
        tempc = (String) SPUtil.get(mContext, "tempunit", "0");
        df = new DecimalFormat("##0.00");
        initView();
    }

    String deptc;
    DecimalFormat df;
    String tempc;


    private void initView() {
        backlayout = findViewById(R.id.back_layout);
        backlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        min_temp_tv = findViewById(R.id.min_temp_tv);
        min_temp_tv.setText(mintemp);
        lineCharttemp = findViewById(R.id.lineChart);

        try {
            // A malformed list string throws here and leaves the chart empty; a bad element
            // further in stops the loop, and the points parsed so far are kept.
            JSONArray mJSONArray = new JSONArray(temperatureList);
            for (int i = 0; i < mJSONArray.length(); i++) {
                // For the list [20.5, 21.0] the points are ("1", 20.5) and ("2", 21.0), or their
                // converted values when the unit is "255".
                double temperature = mJSONArray.getDouble(i);
                if (tempc.equals("255")) {
                    //华氏度
                    intempBeanList.add(new IncomeBean((i + 1) + "", DepthTemperatureUnitConversion.temperatureConversionF(temperature)));
                } else {
                    //摄氏度
                    intempBeanList.add(new IncomeBean((i + 1) + "", temperature));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The manager is built only after the point list is filled, so the chart is drawn from the
        // complete data.
        linetempChartManager = new LineChartTempManager(lineCharttemp);
        linetempChartManager.showLineChartWithYefei(intempBeanList, "", getResources().getColor(R.color.chart_tmep_color));
        Drawable drawable = getResources().getDrawable(R.drawable.fade_red);
        // The fill drawable and marker are applied after showLineChartWithYefei has set up the
        // chart with its data.
        linetempChartManager.setChartFillDrawable(drawable);
        linetempChartManager.setMarkerView(this);
    }

    /**
     * A field initializer, so the list exists before onCreate and initView add points to it.
     */
    private List<IncomeBean> intempBeanList = new ArrayList<>();
}
