/*
 * Sets up an MPAndroidChart LineChart whose left Y axis is inverted, so 0 sits at the top and
 * larger values are drawn lower. The constructor caches the axes and calls initChart for fixed
 * styling. One of the show methods then builds a single series from IncomeBean values indexed by
 * position, sets the Y top from the data and replaces the chart data. addLine and resetLine need
 * that data to exist, because they append or swap datasets built from CompositeIndexBean rates.
 * setMarkerView, setChartFillDrawable and setDescription adjust the chart afterwards and redraw
 * it, while neither show method calls invalidate itself.
 */
package com.solmeTra.manager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.solmeTra.data.CompositeIndexBean;
import com.solmeTra.data.IncomeBean;
import com.solmeTra.view.DepthLineChartMarkView;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.utils.TimeToMinuteSecondUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LineChartDepthManager {
    /**
     * The chart every method reads and writes; axis and legend fields point at its own components.
     */
    private LineChart lineChart;
    /**
     * X轴.
     */
    private XAxis xAxis;
    /**
     * 左侧Y轴.
     */
    private YAxis leftYAxis;
    /**
     * 右侧Y轴.
     */
    private YAxis rightYAxis;
    /**
     * 图例.
     */
    private Legend legend;
    /**
     * Caches the axes before initChart, which looks them up again and applies the fixed styling.
     */
    public LineChartDepthManager(LineChart lineChart) {
        this.lineChart = lineChart;
        leftYAxis = lineChart.getAxisLeft();
        rightYAxis = lineChart.getAxisRight();
        xAxis = lineChart.getXAxis();

        initChart(lineChart);
    }



    /**
     * 初始化折线图.
     *
     * @param lineChart
     */
    private void initChart(LineChart lineChart) {
        /***图表设置***/
        //是否绘制网格背景
        lineChart.setDrawGridBackground(false);
        //背景色
        lineChart.setBackgroundColor(Color.TRANSPARENT);
        //是否显示边界
        lineChart.setDrawBorders(false);
        //双击放大
        lineChart.setDoubleTapToZoomEnabled(false);
        // 设置描述
        Description description = new Description();
        // A disabled description hides the description text. setDescription later swaps in a new
        // Description object.
        description.setEnabled(false);
        lineChart.setDescription(description);

        /***XY轴的设置***/
        //X,Y轴的数据
        xAxis = lineChart.getXAxis();
        leftYAxis = lineChart.getAxisLeft();
        rightYAxis = lineChart.getAxisRight();

        //是否绘制X轴上的网格线（背景里面的竖线）
        xAxis.setDrawGridLines(false);
        //是否绘制Y轴上的网格线
        rightYAxis.setDrawGridLines(false);
        // Horizontal grid lines start off. The dash pattern set next only matters once a show
        // method enables them.
        leftYAxis.setDrawGridLines(false);
        leftYAxis.enableGridDashedLine(10,10,0);

        //是否绘制右侧的轴线
        rightYAxis.setEnabled(false);
        // Both Y axes are inverted, so the axis minimum is drawn at the top edge and the maximum
        // at the bottom.
        rightYAxis.setInverted(true);
        leftYAxis.setInverted(true);
        // 设置X轴的值（信息）
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Integer granularity keeps x labels on whole indices when the view is zoomed.
        xAxis.setAxisMinimum(0);
        xAxis.setGranularity(1f);
        // Fixes the Y floor at 0, which the inversion places at the top of the chart.
        leftYAxis.setAxisMinimum(0);
        rightYAxis.setAxisMinimum(0);

        //不显示图例（学名：注释）
        legend = lineChart.getLegend();
        //设置显示类型，LINE CIRCLE SQUARE EMPTY 等等 多种方式，查看LegendForm 即可
        legend.setForm( Legend.LegendForm.LINE);
        // These legend settings take effect only if the legend is enabled again, because this
        // method disables it at the end.
        legend.setTextSize(12f);
        //显示位置 左下方
        legend.setVerticalAlignment( Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment( Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation( Legend.LegendOrientation.HORIZONTAL);
        //是否绘制在图表里面
        legend.setDrawInside(false);

        //设置是否显示
        legend.setEnabled(false);
    }

    /**
     * 设置线的样式.
     *
     * @param mLineDataSet 设置
     * @param color        颜色
     * @param mode         曲线弧度
     */
    private void initLineDataSet(LineDataSet mLineDataSet, int color, LineDataSet.Mode mode) {
        // Circles and value text are turned off, so the circle colour, radius, hole and text size
        // only apply if those are switched on later. Every caller in this class passes LINEAR.
        mLineDataSet.setColor(color);
        mLineDataSet.setCircleColor(color);
        mLineDataSet.setLineWidth(1f);
        mLineDataSet.setCircleRadius(3f);
        mLineDataSet.setDrawCircles(false);
        mLineDataSet.setDrawValues(false);
        //设置曲线值的圆点是实心还是空心
        mLineDataSet.setDrawCircleHole(true);
        mLineDataSet.setValueTextSize(10f);
        //设置折线图填充
        mLineDataSet.setDrawFilled(false);
        mLineDataSet.setFormLineWidth(1f);
        mLineDataSet.setFormSize(15.f);

        if (mode == null) {
            //未指定时默认折线
            mLineDataSet.setMode(LineDataSet.Mode.LINEAR);
        } else {
            //按指定方式展示曲线
            mLineDataSet.setMode(mode);
        }

    }
    /**
     * A new Description replaces the disabled one from initChart and carries the given text; the
     * chart is redrawn at once.
     */
    public void setDescription(String string){
        Description description = new Description();
        description.setText(string);
        lineChart.setDescription(description);
        lineChart.invalidate();
    }
    public void setChartFillDrawable(Drawable drawable) {
        // Does nothing without data. Otherwise only the first dataset gets the fill drawable, not
        // any added by addLine.
        if (lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
            LineDataSet lineDataSet = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            lineDataSet.setDrawFilled(true);
            lineDataSet.setFillDrawable(drawable);
            lineChart.invalidate();
        }
    }

    /**
     * The list must not be empty, because getYAxismax on an empty list throws
     * NoSuchElementException. Each bean's list index becomes its x value. The call ends with
     * setData, so addLine and resetLine can build on the data set here.
     */
    public void showLineChart(final List<IncomeBean> incomeBeanList, String name, int color) {
        List<Entry> entryList = new ArrayList<>();
        for (int i = 0; i < incomeBeanList.size(); i++) {
            IncomeBean scores = incomeBeanList.get(i);
            entryList.add(new Entry(i, (float) scores.getValue()));
        }
        Log.e("yangyang","集合大小："+incomeBeanList.size());
        //设置x轴的文本
        xAxis.setLabelCount(6, false);
        xAxis.setDrawAxisLine(false);
        xAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Adds 1 before converting, so index 0 is labelled switchtime(1) and index 5
                // switchtime(6).
                return TimeToMinuteSecondUtils.switchtime((int)value+1);
            }
        });

        leftYAxis.setLabelCount(6,true);
        IncomeBean maxIncome = getYAxismax(incomeBeanList);
        // For example, values 2, 7.5 and 4 give a fixed maximum of 7.5, while values that are all
        // 0 or below give a maximum of 1.
        double YaxisMax = maxIncome.getValue();
        // When the largest value is above 0, the axis top is exactly that value, so the highest
        // point touches the bottom edge of the inverted chart. Otherwise the axis runs from 0 to 1.
        if (YaxisMax<=0){
            leftYAxis.setAxisMaximum(1);
        }else {
            leftYAxis.setAxisMaximum((float) YaxisMax);
        }
        leftYAxis.setDrawAxisLine(true);
        leftYAxis.setDrawZeroLine(true);
        leftYAxis.setZeroLineColor(Color.GRAY);
        leftYAxis.setZeroLineWidth(1);
        leftYAxis.setAxisLineWidth(1);
        leftYAxis.setAxisLineColor(Color.GRAY);

        LineDataSet lineDataSet = new LineDataSet(entryList, name);
        initLineDataSet(lineDataSet, color, LineDataSet.Mode.LINEAR);

        // Used only if value text is turned back on, since initLineDataSet disables it. It prints
        // the float's Java string, so 2.5 shows as "2.5" and 3 as "3.0".
        lineDataSet.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return value+"";
            }
        });


        LineData data = new LineData(lineDataSet);
        // Replaces all existing datasets, including any added through addLine.
        lineChart.setData(data);
    }

    /*
    显示浮点格式的数据
     */
    public void showLineChartWithYefei(List<IncomeBean> incomeBeanList, String name, int color) {
        List<Entry> entryList = new ArrayList<>();
        for (int i = 0; i < incomeBeanList.size(); i++) {
            IncomeBean scores = incomeBeanList.get(i);
            entryList.add(new Entry(i, (float) scores.getValue()));
        }
        Log.e("yangyang","集合大小："+incomeBeanList.size());
        //设置x轴的文本
        xAxis.setLabelCount(6, true);
        xAxis.setDrawAxisLine(false);
        xAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return TimeToMinuteSecondUtils.switchtime((int)value+1);
            }
        });
        // Replaces the 10-on, 10-off dash pattern from initChart.
        leftYAxis.enableGridDashedLine(0,0,0);
        leftYAxis.setLabelCount(6,true);
        // getYAxismax throws NoSuchElementException on an empty list.
        if (!incomeBeanList.isEmpty()) {
        IncomeBean maxIncome = getYAxismax(incomeBeanList);
        double YaxisMax = maxIncome.getValue();
        // Logs the maximum on every call, under the same tag as the size line above.
        Log.e("yangyang","最大value="+(float)YaxisMax);
        if (YaxisMax<=0){
            leftYAxis.setAxisMaximum(1);
        }else {
            // On an empty list this whole block is skipped, so the axis keeps whatever maximum an
            // earlier call set.
            leftYAxis.setAxisMaximum((float) YaxisMax);
        }
        }
        leftYAxis.setDrawAxisLine(true);
        leftYAxis.setDrawZeroLine(true);
        // Turns on the horizontal grid lines that initChart left off, coloured from
        // R.color.gray_d7.
        leftYAxis.setDrawGridLines(true);
        leftYAxis.setGridColor(BaseApplication.getInstance().getColor(R.color.gray_d7));
        // Here the zero line is white; showLineChart draws it gray.
        leftYAxis.setZeroLineColor(Color.WHITE);
        leftYAxis.setZeroLineWidth(1);
        leftYAxis.setAxisLineWidth(1);
        leftYAxis.setAxisLineColor(Color.GRAY);


        LineDataSet lineDataSet = new LineDataSet(entryList, name);
        initLineDataSet(lineDataSet, color, LineDataSet.Mode.LINEAR);

        lineDataSet.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return value+"";
            }
        });


        LineData data = new LineData(lineDataSet);
        lineChart.setData(data);
    }
    /**
     * Returns the bean with the largest value, comparing the doubles directly. It throws
     * NoSuchElementException when the list is empty.
     */
    public IncomeBean getYAxismax(List<IncomeBean> incomeBeanList){
        return Collections.max(incomeBeanList, new Comparator<IncomeBean>() {
            @Override
            public int compare(IncomeBean o1, IncomeBean o2) {
                double v1 = o1.getValue();
                double v2 = o2.getValue();
                if (v1>v2){
                    return 1;
                }else if(v1==v2){
                    return 0;
                }
                return -1;
            }
        });
    }

    /**
     * Appends a series of CompositeIndexBean rates, each placed at its list index. A show method
     * must have set chart data first, because getLineData() is dereferenced directly. The Y axis
     * maximum is not recomputed here, so the limit fixed by the show method still applies.
     */
    public void addLine(final List<CompositeIndexBean> incomeBeanList, String name, int color) {
        List<Entry> entryList = new ArrayList<>();
        for (int i = 0; i < incomeBeanList.size(); i++) {
            CompositeIndexBean scores = incomeBeanList.get(i);
            entryList.add(new Entry(i, (float) scores.getRate()));
        }



        LineDataSet lineDataSet = new LineDataSet(entryList, name);
        initLineDataSet(lineDataSet, color, LineDataSet.Mode.LINEAR);
        // notifyDataSetChanged makes the chart recompute its layout for the new dataset before
        // invalidate redraws it.
        lineChart.getLineData().addDataSet(lineDataSet);
        lineChart.notifyDataSetChanged();
        lineChart.invalidate();
    }

    /**
     * Replaces the dataset at index pos with a new series built from the rates. Chart data must
     * already exist. An index equal to or past the dataset count returns without any change, and
     * other datasets keep their order.
     */
    public void resetLine(int pos, final List<CompositeIndexBean> incomeBeanList, String name, int color) {
        LineData lineData = lineChart.getData();
        if (lineData.getDataSets().size() <= pos) return;
        List<Entry> entryList = new ArrayList<>();
        for (int i = 0; i < incomeBeanList.size(); i++) {
            CompositeIndexBean scores = incomeBeanList.get(i);
            entryList.add(new Entry(i, (float) scores.getRate()));
        }
        LineDataSet lineDataSet = new LineDataSet(entryList, name);
        initLineDataSet(lineDataSet, color, LineDataSet.Mode.LINEAR);
        // Writes into the list held by the LineData. notifyDataChanged then recomputes its cached
        // value ranges, and the chart notification updates the axes.
        lineData.getDataSets().set(pos, lineDataSet);
        lineData.notifyDataChanged();
        lineChart.notifyDataSetChanged();
        lineChart.invalidate();
    }

    public void setMarkerView(Context context){
        // The marker receives the x formatter the axis holds at this moment. Call this after a
        // show method so it gets the index-plus-one time formatter rather than the default one.
        DepthLineChartMarkView mv = new DepthLineChartMarkView(context, xAxis.getValueFormatter());
        mv.setChartView(lineChart); // For bounds control
        lineChart.setMarker(mv); // Set the marker to the chart
        lineChart.invalidate();
    }


}
