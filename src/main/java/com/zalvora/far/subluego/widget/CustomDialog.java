/*
 * Builds its whole layout in code in onCreate, with no XML: a white vertical panel holding the
 * title and message text views and then a row of cancel and OK buttons. Button clicks go to the
 * listener given by setClicklistener. Without a listener either button just dismisses the dialog.
 * With one, the buttons leave the dialog open, and the callback must dismiss it.
 */
package com.zalvora.far.subluego.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A title, a message and two buttons (confirm, cancel) reported to a ClickListenerInterface.
 */
public class CustomDialog extends Dialog {
    public interface ClickListenerInterface {
        void doConfirm();

        void doCancel();
    }

    private final String mTitle;
    private final String mContent;
    private ClickListenerInterface mListener;

    public CustomDialog(Context context, String title, String content) {
        super(context);
        mTitle = title;
        mContent = content;
    }

    public void setClicklistener(ClickListenerInterface listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature is requested before any content is set, because a window feature
        // can no longer be requested once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // 16 dp of padding, cut down to whole pixels rather than rounded.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);
        // The title comes first, then the message. Comparing with mTitle by identity picks the
        // title style (black, 18 sp) over the message style (dark gray, 14 sp).
        for (String text : new String[]{mTitle, mContent}) {
            TextView view = new TextView(context);
            view.setText(text);
            view.setTextColor(text == mTitle ? Color.BLACK : Color.DKGRAY);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, text == mTitle ? 18 : 14);
            view.setGravity(Gravity.CENTER);
            // A null or empty text hides its view, so a dialog with only a message shows no blank
            // title line.
            view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
            root.addView(view);
        }
        LinearLayout buttons = new LinearLayout(context);
        // Cancel is on the left and OK on the right, both labelled with the platform's own
        // strings.
        buttons.addView(button(context, android.R.string.cancel, false));
        buttons.addView(button(context, android.R.string.ok, true));
        root.addView(buttons);
        setContentView(root);
    }

    private Button button(Context context, int label, final boolean confirm) {
        Button button = new Button(context);
        button.setText(label);
        // Zero width with weight 1 splits the row equally between the two buttons.
        button.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener == null) {
                    dismiss();
                } else if (confirm) {
                    mListener.doConfirm();
                } else {
                    mListener.doCancel();
                }
            }
        });
        return button;
    }
}
