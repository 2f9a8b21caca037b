// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview, not served): one wheel of options
// (IPickerViewData text, else the item's text); returnData() reports the picked position to the listener.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final OnOptionsSelectListener listener;
    private final NumberPicker wheel;
    private int selectOption;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int layoutRes,
                             CustomListener customListener, boolean outSideCancelable, int selectOption) {
        super(context, layoutRes, customListener, outSideCancelable);
        this.listener = listener;
        this.selectOption = selectOption;
        // The wheel keeps NumberPicker's own text size, while the library's options picker draws
        // its text at a configurable content size.
        wheel = addWheel(0);
    }

    public void setPicker(List<T> optionsItems) {
        int count = optionsItems == null ? 0 : optionsItems.size();
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(Math.max(0, count - 1));
        if (count > 0) {
            String[] texts = new String[count];
            for (int i = 0; i < count; i++) {
                T item = optionsItems.get(i);
                texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText()
                        : String.valueOf(item);
            }
            wheel.setDisplayedValues(texts);
        }
        wheel.setEnabled(count > 0);
        selectOption = Math.max(0, Math.min(selectOption, count - 1));
        wheel.setValue(selectOption);
    }

    public void returnData() {
        if (listener != null) {
            listener.onOptionsSelect(wheel.getValue(), 0, 0, null);
        }
    }
}
