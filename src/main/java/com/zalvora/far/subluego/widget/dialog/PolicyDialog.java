/*
 * Builds its layout in code in onCreate: a title, a message in which the privacy policy and user
 * agreement names are tappable, and two equal-width buttons. Both buttons route through onClick to
 * the OnClickMenuListener. They do not dismiss the dialog, so the listener must close it. The
 * constructor makes the dialog ignore the back key and touches outside it.
 */
package com.zalvora.far.subluego.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.login.PrivacyPolicyActivity2;
import com.zalvora.far.subluego.activity.login.UserAgreementActivity;

/**
 * First-run dialog asking the user to accept the privacy policy and the user agreement (both
 * names open their pages). Left = disagree, right = agree; it cannot be dismissed otherwise.
 */
public class PolicyDialog extends AppCompatDialog implements View.OnClickListener {

    public interface OnClickMenuListener {
        void onClickLeft();

        void onClickRight();
    }

    private OnClickMenuListener mOnClickMenuListener;
    private Button mLeftView;
    private Button mRightView;

    public PolicyDialog(Context context) {
        super(context);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // AppCompat takes the no-title request here because no content has been set yet.
        supportRequestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        Context context = getContext();
        int pad = dp(20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // 20 dp on the top and sides and half that at the bottom, below the buttons.
        root.setPadding(pad, pad, pad, pad / 2);
        root.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(context);
        title.setText(R.string.warmPrompt);
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setGravity(Gravity.CENTER);
        root.addView(title);

        String policy = context.getString(R.string.privacy_policy);
        String agreement = context.getString(R.string.user_agreement);
        // The two names are formatted into the content string and then found in it again by
        // link(), so each name gets its own tap target.
        String text = context.getString(R.string.policy_dialog_content, policy, agreement);
        SpannableString content = new SpannableString(text);
        link(content, text, policy, new Runnable() {
            @Override
            public void run() {
                PrivacyPolicyActivity2.launch();
            }
        });
        link(content, text, agreement, new Runnable() {
            @Override
            public void run() {
                UserAgreementActivity.launch();
            }
        });
        TextView contentView = new TextView(context);
        contentView.setText(content);
        contentView.setTextColor(Color.DKGRAY);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Without this movement method, taps would not reach the ClickableSpans.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(contentView);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        mLeftView = button(context, context.getString(R.string.policy_dialog_disagree), Color.GRAY);
        mRightView = button(context, context.getString(R.string.agreeAndGo), Color.rgb(0x1E, 0x88, 0xE5));
        buttons.addView(mLeftView);
        buttons.addView(mRightView);
        root.addView(buttons);
        // The panel is fixed at 300 dp wide, and its height follows the content.
        setContentView(root, new ViewGroup.LayoutParams(dp(300), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private Button button(Context context, String text, int color) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(color);
        // Weight 1 with zero width splits the row equally, with 4 dp kept on each side of each
        // button.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        lp.setMargins(dp(4), 0, dp(4), 0);
        button.setLayoutParams(lp);
        // Both buttons share the dialog as their listener, and onClick tells them apart by
        // identity.
        button.setOnClickListener(this);
        return button;
    }

    private static void link(SpannableString span, String text, String part, final Runnable open) {
        // Only the first occurrence of the name is linked. If the name is not found in the text,
        // no link is added and nothing fails.
        int start = text.indexOf(part);
        if (start < 0) {
            return;
        }
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                open.run();
            }
        }, start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Rounds to the nearest pixel: 20 dp at density 2.625 gives 52.5 + 0.5, so 53.
     */
    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setOnClickMenuListener(OnClickMenuListener listener) {
        mOnClickMenuListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Without a listener the buttons do nothing, and since the dialog cannot be cancelled, it
        // then stays on screen.
        if (mOnClickMenuListener == null) {
            return;
        }
        if (v == mLeftView) {
            mOnClickMenuListener.onClickLeft();
        } else if (v == mRightView) {
            mOnClickMenuListener.onClickRight();
        }
    }
}
