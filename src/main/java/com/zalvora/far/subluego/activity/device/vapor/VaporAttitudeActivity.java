/*
 * Shows one log's yaw, roll and pitch series on a single line chart. launch packs a LogDetail into
 * a Bundle under "logDetail", and onCreate reads it back from the intent extras. initView then
 * wires the back button and finds the lowest sample across all three series. It hands the chart,
 * that floor and the three lists to LineChartAttitudeManager, then calls show.
 */
package com.zalvora.far.subluego.activity.device.vapor;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.solmeTra.manager.LineChartAttitudeManager;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.network.netSupport.data.LogDetail;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.github.mikephil.charting.charts.LineChart;
import com.evvotec.ActivityHelper;

import java.util.List;

public class VaporAttitudeActivity extends BaseActivity {

    private LinearLayout backlayout;
    private LineChart mAttitudeChart;

    String mYawStr;
    String mPitchStr;
    String mRollStr;

    LogDetail mLogDetail;
    LineChartAttitudeManager mLineChartAttitudeManager;

    /**
     * The key must match the one read in onCreate, and LogDetail travels as a Serializable.
     */
    public static void launch(LogDetail logDetail) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("logDetail", logDetail);
        ActivityHelper.changeActivity(bundle, VaporAttitudeActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_vapor_attitude);
        mLogDetail = (LogDetail) getIntent().getExtras().getSerializable("logDetail");
        initView();
    }

    private void initView() {
        //初始化下控件
        backlayout = findViewById(R.id.back_layout);
        backlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mAttitudeChart = (LineChart) findViewById(R.id.lineChart);
        List<Double> yawList = mLogDetail.getYaw();
        List<Double> rollList = mLogDetail.getRoll();
        List<Double> pitchList = mLogDetail.getPitch();
        // An empty series falls back to positive infinity, so it never lowers the overall minimum;
        // for yaw [3, -5], an empty pitch and roll [2], the result is -5.
        double yawMin = yawList.stream().min((e1, e2) -> e1.compareTo(e2)).orElse(Double.POSITIVE_INFINITY);
        double pitchMin = pitchList.stream().min((e1, e2) -> e1.compareTo(e2)).orElse(Double.POSITIVE_INFINITY);
        double rollMin = rollList.stream().min((e1, e2) -> e1.compareTo(e2)).orElse(Double.POSITIVE_INFINITY);
        double minValue = Math.min(Math.min(yawMin, pitchMin), rollMin);
        // The minimum stays infinite only when all three lists are empty, and 0 is used instead.
        if (Double.isInfinite(minValue)) {
            minValue = 0;
        }
        mLineChartAttitudeManager = new LineChartAttitudeManager(mAttitudeChart,minValue);
        // The lists go in yaw, roll, pitch order, not the yaw, pitch, roll order used for the
        // minimum above.
        mLineChartAttitudeManager.setData(yawList, rollList, pitchList);
        mLineChartAttitudeManager.show();
    }


}
