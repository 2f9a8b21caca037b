/*
 * Fills a marker view drawn above the highlighted point of a line chart holding temperatures. Each
 * of the first two data sets contributes its label and its value at the highlighted x, rounded to
 * two decimals with a °F or °C suffix, and the x value is shown through the supplied axis
 * formatter. The unit is read once in the constructor from a stored preference. refreshContent
 * sets the texts before calling the base class, which then measures the marker with them.
 */
package com.solmeTra.view;

import android.content.Context;
import android.widget.TextView;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.utils.SPUtils.SPUtil;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.MPPointF;

import java.math.BigDecimal;
import java.util.List;

public class LineChartMarkView extends MarkerView {
    private Context mContext;
    private TextView tvValue0;
    private TextView tvValue1;
    private TextView tvDate;
    private IAxisValueFormatter xAxisValueFormatter;
    private String tempc;
    public LineChartMarkView(Context context, IAxisValueFormatter xAxisValueFormatter) {
        super(context, R.layout.layout_markview);

        this.mContext = context;
        this.xAxisValueFormatter = xAxisValueFormatter;
        // Only the exact string "255" switches to °F; the default "0" or any other value gives °C,
        // and later changes are not seen by this instance.
        tempc = (String) SPUtil.get(mContext, "tempunit", "0");
        tvDate = findViewById(R.id.tv_date);
        tvValue0 = findViewById(R.id.tv_value0);
        tvValue1 = findViewById(R.id.tv_value1);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        Chart chart = getChartView();
        if (chart instanceof LineChart) {
            LineChart lineChart = (LineChart) chart;

            List<ILineDataSet> sets = lineChart.getLineData().getDataSets();
            // Sets after the second still go through the lookup below but set no text.
            for (int i = 0; i < sets.size(); i++) {
                LineDataSet dataSet = (LineDataSet) sets.get(i);
                // Casting e.getX() to int picks the entry by position, which assumes x equals the
                // entry's list index; an x of 5.0 reads the sixth entry.
                float res = dataSet.getValues().get((int) e.getX()).getY();
                if (i == 0){
                    if (tempc .equals("255")){
                        // Rounding is half up at two decimals, so 21.375 shows as 21.38.
                        double s1 = new BigDecimal(res).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        tvValue0.setText(dataSet.getLabel() + s1+"°F");
                    }else {
                        double s1 = new BigDecimal(res).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        tvValue0.setText(dataSet.getLabel() + s1+"°C");
                    }

                }
                if (i == 1) {
                    if (tempc .equals("255")){
                        double s1 = new BigDecimal(res).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        tvValue1.setText(dataSet.getLabel() + s1+"°F");
                    }else {
                        double s1 = new BigDecimal(res).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        tvValue1.setText(dataSet.getLabel() + s1+"°C");
                    }

                }
            }
            tvDate.setText(this.xAxisValueFormatter.getFormattedValue(e.getX(), null));


        }
        super.refreshContent(e, highlight);
    }

    /**
     * A marker 200 px wide and 80 px tall gets an offset of (-100, -80).
     */
    @Override
    public MPPointF getOffset() {
        // 将MarkerView水平居中显示在选中点的正上方
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }
}
