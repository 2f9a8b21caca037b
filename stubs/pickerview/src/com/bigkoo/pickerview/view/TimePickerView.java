// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview, not served): one wheel per field
// switched on by the type flags (year, month, day, hour, minute, second), kept within the date range;
// returnData() reports the picked date to the listener.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener listener;
    private final Calendar current;
    private final Calendar start;
    private final Calendar end;
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];

    public TimePickerView(Context context, OnTimeSelectListener listener, int layoutRes, CustomListener customListener,
                          boolean outSideCancelable, Calendar date, Calendar startDate, Calendar endDate,
                          boolean[] type, String[] labels, int textSize) {
        super(context, layoutRes, customListener, outSideCancelable);
        this.listener = listener;
        start = startDate;
        end = endDate;
        current = (Calendar) (date != null ? date : Calendar.getInstance()).clone();
        clamp();
        for (int i = 0; i < FIELDS.length; i++) {
            // With no type flags all six wheels are shown here, while the library's default shows
            // only year, month and day.
            if (type == null || (i < type.length && type[i])) {
                final int index = i;
                final String label = labels != null && i < labels.length && labels[i] != null ? labels[i] : "";
                final int shown = FIELDS[i] == Calendar.MONTH ? 1 : 0;
                pickers[i] = addWheel(textSize);
                pickers[i].setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return (value + shown) + label;
                    }
                });
                pickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                    @Override
                    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                        set(FIELDS[index], newVal);
                    }
                });
            }
        }
        refresh();
    }

    private void set(int field, int value) {
        int day = current.get(Calendar.DAY_OF_MONTH);
        current.set(Calendar.DAY_OF_MONTH, 1);
        current.set(field, value);
        if (field != Calendar.DAY_OF_MONTH) {
            current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
        }
        clamp();
        refresh();
    }

    private void clamp() {
        if (start != null && current.before(start)) {
            current.setTimeInMillis(start.getTimeInMillis());
        }
        if (end != null && current.after(end)) {
            current.setTimeInMillis(end.getTimeInMillis());
        }
    }

    /** Sets each wheel's bounds: a field is limited by the range only while all larger fields sit on its edge. */
    private void refresh() {
        boolean atStart = start != null, atEnd = end != null;
        for (int i = 0; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            // Without a range, the year wheel spans Calendar's whole year range, whereas the
            // library falls back to the years 1900 to 2100.
            int min = atStart ? start.get(field) : current.getActualMinimum(field);
            int max = atEnd ? end.get(field) : current.getActualMaximum(field);
            if (pickers[i] != null) {
                pickers[i].setMinValue(min);
                pickers[i].setMaxValue(max);
                pickers[i].setValue(current.get(field));
            }
            atStart = atStart && current.get(field) == start.get(field);
            atEnd = atEnd && current.get(field) == end.get(field);
        }
    }

    public void returnData() {
        if (listener != null) {
            listener.onTimeSelect(current.getTime(), null);
        }
    }
}
