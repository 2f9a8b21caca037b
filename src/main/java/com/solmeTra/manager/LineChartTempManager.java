/*
 * Sets up an MPAndroidChart LineChart with a normal, non-inverted Y axis whose range follows the
 * data, and with Y labels rounded to two decimals. The constructor caches the axes and calls
 * initChart for fixed styling. showLineChart and showLineChartWithYefei each build one series from
 * IncomeBean values indexed by position, choose the Y bounds differently and replace the chart
 * data without redrawing. setMarkerView, setChartFillDrawable and setDescription then adjust the
 * chart and call invalidate.
 */
package com.solmeTra.manager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import com.solmeTra.data.IncomeBean;
import com.solmeTra.view.LineChartMarkView;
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

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LineChartTempManager {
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
    public LineChartTempManager(LineChart lineChart) {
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
        //是否显示网格背景线
        lineChart.setDrawGridBackground(false);
        //背景色
        lineChart.setBackgroundColor(Color.TRANSPARENT);
        //是否显示边界
        lineChart.setDrawBorders(false);
        //双击放大
        lineChart.setDoubleTapToZoomEnabled(false);
        // 设置描述
        Description description = new Description();
        // Hides the description text until setDescription swaps in a new Description.
        description.setEnabled(false);
        lineChart.setDescription(description);


        /***XY轴的设置***/
        //X,Y轴的数据
        xAxis = lineChart.getXAxis();
        leftYAxis = lineChart.getAxisLeft();
        rightYAxis = lineChart.getAxisRight();

        //是否显示X轴上的网格线（背景里面的竖线）
        xAxis.setDrawGridLines(false);
        //是否显示Y轴上的网格线
        rightYAxis.setDrawGridLines(false);
        leftYAxis.setDrawGridLines(false);
        // The dash pattern matters only once grid lines are enabled, and showLineChartWithYefei
        // replaces it with (0,0,0).
        leftYAxis.enableGridDashedLine(10,10,0);


        //是否显示右侧的轴线
        rightYAxis.setEnabled(false);
        // Not inverted, so the axis minimum is at the bottom and larger values are drawn higher.
        rightYAxis.setInverted(false);
        leftYAxis.setInverted(false);


        // 设置X轴的值（信息）
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
       xAxis.setAxisMinimum(0);
        // Integer granularity keeps x labels on whole indices when the view is zoomed.
        xAxis.setGranularity(1f);
        // This minimum of 0 stays in place unless showLineChartWithYefei moves it, or showLineChart
        // gets data below 0.
        leftYAxis.setAxisMinimum(0);
        // The right axis is disabled, so its minimum has no visible effect.
        rightYAxis.setAxisMinimum(0);



        //不显示图例（学名：注释）
        legend = lineChart.getLegend();
        //设置显示类型，LINE CIRCLE SQUARE EMPTY 等等 多种方式，查看LegendForm 即可
        legend.setForm(Legend.LegendForm.LINE);
        // The legend settings only apply if the legend is enabled again, since it is turned off at
        // the end of this method.
        legend.setTextSize(12f);
        //显示位置 左下方
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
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
        // Circles and value text are off, so the circle and text settings only apply if those are
        // switched on later. Both callers pass LINEAR.
        mLineDataSet.setColor(color);
        mLineDataSet.setCircleColor(color);
        mLineDataSet.setLineWidth(1f);
        mLineDataSet.setCircleRadius(3f);
        mLineDataSet.setDrawCircles(false);
        mLineDataSet.setDrawValues(false);
        //设置曲线值的圆点是实心还是空心
        mLineDataSet.setDrawCircleHole(false);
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
        // Does nothing without data; otherwise only the first dataset gets the fill drawable.
        if (lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
            LineDataSet lineDataSet = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            lineDataSet.setDrawFilled(true);
            lineDataSet.setFillDrawable(drawable);
            lineChart.invalidate();
        }
    }

    /**
     * Each bean's list index becomes its x value. The Y range starts at 0, or at the lowest value
     * when that is below 0, and its top scales with the data.
     */
    public void showLineChart(final List<IncomeBean> incomeBeanList, String name, int color) {
        List<Entry> entryList = new ArrayList<>();
        for (int i = 0; i < incomeBeanList.size(); i++) {
            IncomeBean scores = incomeBeanList.get(i);
            entryList.add(new Entry(i, (float) scores.getValue()));
        }
        //设置x轴的文本
        xAxis.setLabelCount(6, false);
        xAxis.setDrawAxisLine(false);
        xAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Adds 1 before converting, so index 0 is labelled switchtime(1).
                return TimeToMinuteSecondUtils.switchtime((int)value+1);
            }
        });

        leftYAxis.setLabelCount(6,true);
        // The floor is the smaller of 0 and the lowest value, and an empty list falls back to 0.
        // Values 3, -1.5 and 2 give -1.5, while values 3 and 5 give 0. The maximum is not set
        // here, so a maximum fixed by an earlier showLineChartWithYefei call stays in place.
        leftYAxis.setAxisMinimum((float) Math.min(0, incomeBeanList.stream().mapToDouble(IncomeBean::getValue).min().orElse(0)));
        leftYAxis.setDrawAxisLine(true);
        leftYAxis.setDrawZeroLine(true);
        leftYAxis.setZeroLineColor(Color.GRAY);
        leftYAxis.setZeroLineWidth(1);
        leftYAxis.setAxisLineWidth(1);
        leftYAxis.setAxisLineColor(Color.GRAY);
        leftYAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Turns the float into an exact BigDecimal, rounds it half-up to two places and
                // prints it as a float. For example, 3.14159 shows as "3.14" and 18.5 as "18.5".
                BigDecimal bigDecimal = new BigDecimal(value);
                return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()+"";
            }
        });

        LineDataSet lineDataSet = new LineDataSet(entryList, name);
        initLineDataSet(lineDataSet, color, LineDataSet.Mode.LINEAR);

        // Used only if value text is turned back on, since initLineDataSet disables it. It prints
        // the float's Java string, so 3 shows as "3.0".
        lineDataSet.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return value+"";
            }
        });


        LineData data = new LineData(lineDataSet);
        // Replaces any earlier data with this single series; no invalidate follows.
        lineChart.setData(data);
    }

    /*
     * 显示浮点格式的数据
     */
    public void showLineChartWithYefei(List<IncomeBean> incomeBeanList, String name, int color) {
        List<Entry> entryList = new ArrayList<>();
        for (int i = 0; i < incomeBeanList.size(); i++) {
            IncomeBean scores = incomeBeanList.get(i);
            entryList.add(new Entry(i, (float) scores.getValue()));
        }


        // On an empty list both axis bounds keep their earlier values, and the entries below stay
        // empty.
        if (!incomeBeanList.isEmpty()) {
        // Picks the bean with the largest value by comparing the doubles; equal values compare as
        // 0.
        IncomeBean maxIncome = Collections.max(incomeBeanList, new Comparator<IncomeBean>() {
            @Override
            public int compare(IncomeBean o1, IncomeBean o2) {
                if (o1.getValue()>o2.getValue()){
                    return 1;
                }else if(o1.getValue()<o2.getValue()){
                    return -1;
                }
                return 0;
            }
        });
        double YaxisMax = maxIncome.getValue();

        // Picks the bean with the smallest value, using the same comparison.
        IncomeBean minIncome = Collections.min(incomeBeanList, new Comparator<IncomeBean>() {
            @Override
            public int compare(IncomeBean o1, IncomeBean o2) {
                if (o1.getValue()>o2.getValue()){
                    return 1;
                }else if(o1.getValue()<o2.getValue()){
                    return -1;
                }
                return 0;
            }
        });
        double YaxisMin = minIncome.getValue();
        //在数据上下各留2的余量
        // Adds a margin of 2 on each side. The bottom goes below 0 only for data below 0. For
        // example, min 20.5 and max 30 give 18.5..32, min 1 and max 5 give 0..7, and min -1.5
        // and max 1.5 give -3.5..3.5.
        float yMin = YaxisMin-2>=0 || YaxisMin<0 ?(float) (YaxisMin - 2):0f;
        leftYAxis.setAxisMinimum(yMin);
        // The top is always the largest value plus 2, with no clamping; a maximum of 30 gives 32.
        leftYAxis.setAxisMaximum((float) YaxisMax + 2);
        }


        //设置x轴的文本
        xAxis.setLabelCount(6, true);
        xAxis.setDrawAxisLine(false);
        xAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return TimeToMinuteSecondUtils.switchtime((int)value+1);
            }
        });


        // Replaces the 10-on, 10-off dash pattern set in initChart.
        leftYAxis.enableGridDashedLine(0,0,0);
        leftYAxis.setLabelCount(6,true);

        leftYAxis.setDrawAxisLine(true);
        leftYAxis.setDrawZeroLine(true);
        // Turns on the horizontal grid lines that initChart left off, coloured from
        // R.color.gray_d7.
        leftYAxis.setDrawGridLines(true);
        leftYAxis.setGridColor(BaseApplication.getInstance().getColor(R.color.gray_d7));
        leftYAxis.setZeroLineColor(Color.GRAY);
        leftYAxis.setZeroLineWidth(1);
        leftYAxis.setAxisLineWidth(1);
        leftYAxis.setAxisLineColor(Color.GRAY);
        // Same two-decimal rounding as showLineChart, so 32.0 shows as "32.0".
        leftYAxis.setValueFormatter(new IndexAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                BigDecimal bigDecimal = new BigDecimal(value);
                return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue()+"";
            }
        });


        LineDataSet lineDataSet = new LineDataSet(entryList, name);
        initLineDataSet(lineDataSet, color, LineDataSet.Mode.LINEAR);

        lineDataSet.setValueFormatter(new IValueFormatter() {
            @Override
            public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return value+"";
            }
        });


        LineData data = new LineData(lineDataSet);
        // Replaces any earlier data with this single series; no invalidate follows.
        lineChart.setData(data);
    }

    public void setMarkerView(Context context) {
        // The marker receives the x formatter the axis holds right now. Call this after a show
        // method so it gets the index-plus-one time formatter.
        LineChartMarkView mv = new LineChartMarkView(context, xAxis.getValueFormatter());
        mv.setChartView(lineChart); // For bounds control
        lineChart.setMarker(mv); // Set the marker to the chart
        lineChart.invalidate();
    }
}
