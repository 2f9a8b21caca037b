/*
 * Dialog with a title, content text, and submit and cancel buttons; it reports presses to an
 * OnClickBtnListener. The setters only store strings. show calls super.show() so BaseDialog.init
 * finds the views, then fills them. The title and each button are hidden when their text is null
 * or empty, so a dialog given only a submit text shows a single button.
 */
package com.zalvora.far.subluego.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.utils.ClickFastUtil;

public class DefaultTwoBtnDialog extends BaseDialog implements View.OnClickListener {


    String mTitle;
    String mContent;
    String mSubmit;
    String mCancel;

    TextView mTitleView;
    TextView mContentView;
    TextView mSubmitView;
    TextView mCancelView;
    OnClickBtnListener mOnClickBtnListener;

    public DefaultTwoBtnDialog(Context context) {
        super(context);
    }

    @Override
    public void init() {
        super.init();
        mTitleView = mView.findViewById(R.id.title);
        mContentView = mView.findViewById(R.id.content);
        mSubmitView = mView.findViewById(R.id.submit);
        mCancelView = mView.findViewById(R.id.cancel);
        mSubmitView.setOnClickListener(this);
        mCancelView.setOnClickListener(this);

    }



    @Override
    public void onClick(View view) {

        // Dismiss runs before the fast-click and listener checks, so every press closes the
        // dialog, even when no callback follows.
        dismiss();

        // A press that ClickFastUtil.isFastClick(500) flags, or any press when no listener is set,
        // stops here after the dialog has already been dismissed.
        if (ClickFastUtil.isFastClick(500)) {
            return;
        }
        if (mOnClickBtnListener == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.cancel:
                mOnClickBtnListener.onClickCancel();
                break;
            case R.id.submit:
                mOnClickBtnListener.onClickSubmit();
                break;
        }
    }

    public DefaultTwoBtnDialog setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public DefaultTwoBtnDialog setContent(String content) {
        this.mContent = content;
        return this;
    }

    public DefaultTwoBtnDialog setSubmit(String submit) {
        this.mSubmit = submit;
        return this;
    }

    public DefaultTwoBtnDialog setCancel(String cancel) {
        this.mCancel = cancel;
        return this;
    }

    @Override
    public void show() {
        super.show();
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleView.setText(mTitle);
            mTitleView.setVisibility(View.VISIBLE);
        } else {
            mTitleView.setVisibility(View.GONE);
        }

        // Empty content keeps the layout's own text and stays visible, unlike the title and
        // buttons.
        if (!TextUtils.isEmpty(mContent)) {
            mContentView.setText(mContent);
        }

        if (!TextUtils.isEmpty(mSubmit)) {
            mSubmitView.setText(mSubmit);
            mSubmitView.setVisibility(View.VISIBLE);
        } else {
            mSubmitView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mCancel)) {
            mCancelView.setText(mCancel);
            mCancelView.setVisibility(View.VISIBLE);
        } else {
            mCancelView.setVisibility(View.GONE);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_two_btn;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public void setOnClickBtnListener(OnClickBtnListener onClickBtnListener) {
        this.mOnClickBtnListener = onClickBtnListener;
    }


    /**
     * onClickCancel has an empty default, so callers can supply only onClickSubmit, for example as
     * a lambda.
     */
    public interface OnClickBtnListener {
        default void onClickCancel() { }
        void onClickSubmit();
    }
}
