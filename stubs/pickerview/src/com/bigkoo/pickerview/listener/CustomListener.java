// Stand-in for Android-PickerView's CustomListener (com.bigkoo.pickerview, not served): receives the view
// inflated from the caller's own picker layout, to bind its buttons.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
