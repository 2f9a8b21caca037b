/*
 * Sets up an MPAndroidChart LineChart to plot three series, coloured red, green and blue, against
 * their sample index. The constructor sets every axis option once. The x axis labels each position
 * through TimeToMinuteSecondUtils.switchtime, the left Y axis gets a fixed floor and one-decimal
 * labels, and the right axis, legend and description are turned off. Callers then pass three lists
 * to setData and call show to request a redraw. setChartDisable can be called at any point to stop
 * the chart reacting to gestures.
 */
package com.solmeTra.manager;

import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.utils.TimeToMinuteSecondUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class LineChartAttitudeManager {
    /**
     * The wrapped chart; the constructor caches its three axes in the fields below so later calls
     * style the same objects.
     */
    LineChart mLineChart;

    XAxis mXAxis;                //X轴

    YAxis mLeftYAxis;           //左侧Y轴
    YAxis mRightYAxis;          //右侧Y轴

    /**
     * Delegates with a floor of 0, so the left Y axis starts at 0.
     */
    public LineChartAttitudeManager(LineChart lineChart) {
        this(lineChart,0);
    }

    /**
     * ymin becomes a fixed minimum for the left Y axis. No maximum is set, so the chart takes the
     * top from the data.
     */
    public LineChartAttitudeManager(LineChart lineChart, double ymin) {
        mLineChart = lineChart;
        mXAxis = mLineChart.getXAxis();
        mLeftYAxis = mLineChart.getAxisLeft();
        mRightYAxis = mLineChart.getAxisRight();
        // Not inverted, so larger values are drawn higher.
        mLeftYAxis.setInverted(false);
        mXAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        mLeftYAxis.setAxisMinimum((float) ymin);
        mLineChart.getLegend().setEnabled(false);
        // 设置X轴的值
        mXAxis.setDrawGridLines(false);
        // Because the count is forced, six labels are spread evenly over the range and may fall
        // between indices. The formatter below truncates them, so a label at 2.7 shows
        // switchtime(2).
        mXAxis.setLabelCount(6, true);
        mXAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return TimeToMinuteSecondUtils.switchtime((int)value);
            }
        });
        // Forced to six evenly spaced labels from the fixed floor up to the data-derived top.
        mLeftYAxis.setLabelCount(6, true);
        mLeftYAxis.setDrawGridLines(true);
        mLeftYAxis.setGridColor(ContextCompat.getColor(BaseApplication.mContext, R.color.gray_d7));
        mLeftYAxis.setZeroLineColor(Color.GRAY);
        mLeftYAxis.setDrawZeroLine(true);
        mLeftYAxis.setAxisLineWidth(1);
        mLeftYAxis.setZeroLineWidth(1);

        mLeftYAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Builds a new DecimalFormat on every call. The pattern keeps one decimal and at
                // least one integer digit, so 3.14 shows as "3.1" and 12 as "12.0".
                DecimalFormat df = new DecimalFormat("##0.0");
                return df.format(value);
            }
        });

        // 设置右方Y轴上刻度线的显示
        mRightYAxis.setEnabled(false);


        mLineChart.setDescription(null);
    }

    /**
     * Turns off touch, dragging, scaling and double-tap zoom, which leaves a chart that only
     * displays. It does not depend on whether data has been set yet.
     */
    public void setChartDisable(){
        mLineChart.setTouchEnabled(false);
        mLineChart.setDragEnabled(false);
        mLineChart.setScaleEnabled(false);
        mLineChart.setDoubleTapToZoomEnabled(false);
        mLineChart.setTouchEnabled(false);
        mLineChart.setDragEnabled(false);
        mLineChart.setScaleEnabled(false);
        mLineChart.setDoubleTapToZoomEnabled(false);
    }

    /**
     * 设置数据
     *
     * @param xDatas 三条曲线的数据（红、绿、蓝）
     */
    public void setData(List<Double>... xDatas) {
        // Reads only the first three lists, so passing fewer than three throws
        // ArrayIndexOutOfBoundsException and any extra lists are ignored. A null element fails
        // when it is unboxed. Each value's list index becomes its x position, so the three series
        // share one index scale.
        ArrayList<Entry> x = new ArrayList<>();
        for (int i = 0; i < xDatas[0].size(); i++) {
            double r = xDatas[0].get(i);
            x.add(new Entry(i, (float)r));
        }
        LineDataSet set1;
        // create a dataset and give it a type
        set1 = new LineDataSet(x, "");
        set1.setDrawValues(false);
        set1.setDrawCircles(false);
        // Draws smoothed curves between points, with no point circles and no value labels.
        set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set1.setColor(ContextCompat.getColor(BaseApplication.mContext,android.R.color.holo_red_dark));
        set1.setLineWidth(1);

        // Second list, built the same way as the first, drawn in green.
        ArrayList<Entry> x2 = new ArrayList<>();
        for (int i = 0; i < xDatas[1].size(); i++) {
            double r = xDatas[1].get(i);
            x2.add(new Entry(i, (float)r));
        }
        LineDataSet set2;
        // create a dataset and give it a type
        set2 = new LineDataSet(x2, "");
        set2.setDrawValues(false);
        set2.setDrawCircles(false);
        set2.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set2.setColor(ContextCompat.getColor(BaseApplication.mContext,android.R.color.holo_green_dark));
        set2.setLineWidth(1);

        // Third list, built the same way, drawn in blue.
        ArrayList<Entry> x3 = new ArrayList<>();
        for (int i = 0; i < xDatas[2].size(); i++) {
            double r = xDatas[2].get(i);
            x3.add(new Entry(i, (float)r));
        }
        LineDataSet set3;
        // create a dataset and give it a type
        set3 = new LineDataSet(x3, "");
        set3.setDrawValues(false);
        set3.setDrawCircles(false);
        set3.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set3.setColor(ContextCompat.getColor(BaseApplication.mContext,android.R.color.holo_blue_dark));
        set3.setLineWidth(1);

        // create a data object with the datasets
        LineData data = new LineData(set1,set2,set3);
        // Replaces any data already on the chart. Call show afterwards to request the redraw.
        mLineChart.setData(data);
    }

    public void show() {
        // Requests a redraw so that the current data and axis settings appear.
        mLineChart.invalidate();
    }
}
