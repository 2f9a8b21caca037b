package com.zalvora.far.subluego.widget;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Shows a long text folded to a number of lines; a tap on the text unfolds or folds it again.
 */
public class MyMoreText {
    private static final MyMoreText sInstance = new MyMoreText();

    public static MyMoreText getInstance() {
        return sInstance;
    }

    public void getLastIndexForLimit(final TextView textView, final int maxLine, String content) {
        textView.setText(content);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setMaxLines(maxLine);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textView.setMaxLines(textView.getMaxLines() == maxLine ? Integer.MAX_VALUE : maxLine);
            }
        });
    }
}
