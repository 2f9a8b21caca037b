/*
 * Keeps the relative layout square by measuring it and its children with the width constraint in
 * both directions, so the height follows the width.
 */
package com.jalrato.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareRelativeLayout extends RelativeLayout {

    public SquareRelativeLayout(Context context) {
        this(context, null);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Using the width spec for both dimensions gives the layout an exact-width height too, so
        // a fixed width yields a square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
