/*
 * Dialog with a title, three subtitle lines and submit, cancel and extra buttons; it reports
 * presses to an OnClickBtnListener. The fluent setters only store strings. show calls super.show()
 * so BaseDialog.init finds the views, then copies the strings into them. A click must pass a
 * fast-click check and a listener check before it reaches the callback; submit and cancel close
 * the dialog, extra does not.
 */
package com.zalvora.far.subluego.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.utils.ClickFastUtil;
import com.evvotec.MeasureHelper;

public class DefaultThreeBtnDialog extends BaseDialog implements View.OnClickListener {


    String mTitle;
    String mSubTitle1;
    String mSubTitle2;
    String mSubTitle3;
    String mSubmit;
    String mCancel;
    String mExtra;
    TextView mTitleView;
    TextView mSub1View;
    TextView mSub2View;
    TextView mSub3View;
    TextView mSubmitView;
    TextView mCancelView;
    TextView mExtraView;
    OnClickBtnListener mOnClickBtnListener;

    public DefaultThreeBtnDialog(Context context) {
        super(context);
    }

    @Override
    public void init() {
        super.init();
        mTitleView = mView.findViewById(R.id.title);
        mSub1View = mView.findViewById(R.id.subTitle1);
        mSub2View = mView.findViewById(R.id.subTitle2);
        mSub3View = mView.findViewById(R.id.subTitle3);
        mSubmitView = mView.findViewById(R.id.submit);
        mCancelView = mView.findViewById(R.id.cancel);
        mExtraView = mView.findViewById(R.id.extra);

        mSubmitView.setOnClickListener(this);
        mCancelView.setOnClickListener(this);
        mExtraView.setOnClickListener(this);
    }

    @Override
    public int getWidth() {
        // In landscape, where height is less than width, the width is 80% of the screen height: a
        // 2340 by 1080 screen gives 864. Otherwise BaseDialog's default width is used.
        int screenWidth = MeasureHelper.getScreenWidth();
        int screenHeight = MeasureHelper.getScreenHeight();
        if (screenHeight < screenWidth) {
            return (int) (MeasureHelper.getScreenHeight() * 0.8f);
        }
        return super.getWidth();
    }

    public DefaultThreeBtnDialog setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public DefaultThreeBtnDialog setSubTitle1(String subTitle) {
        this.mSubTitle1 = subTitle;
        return this;
    }

    public DefaultThreeBtnDialog setSubTitle2(String subTitle) {
        this.mSubTitle2 = subTitle;
        return this;
    }

    public DefaultThreeBtnDialog setSubTitle3(String subTitle) {
        this.mSubTitle3 = subTitle;
        return this;
    }

    public DefaultThreeBtnDialog setSubmit(String submit) {
        this.mSubmit = submit;
        return this;
    }

    public DefaultThreeBtnDialog setCancel(String cancel) {
        this.mCancel = cancel;
        return this;
    }

    public DefaultThreeBtnDialog setExtra(String extra) {
        this.mExtra = extra;
        return this;
    }

    @Override
    public void show() {
        super.show();
        // A null or empty value leaves the layout's text showing, and no view in this dialog is
        // ever hidden.
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleView.setText(mTitle);
        }

        if (!TextUtils.isEmpty(mSubTitle1)) {
            mSub1View.setText(mSubTitle1);
        }

        if (!TextUtils.isEmpty(mSubTitle2)) {
            mSub2View.setText(mSubTitle2);
        }

        if (!TextUtils.isEmpty(mSubTitle3)) {
            mSub3View.setText(mSubTitle3);
        }

        if (!TextUtils.isEmpty(mSubmit)) {
            mSubmitView.setText(mSubmit);
        }

        if (!TextUtils.isEmpty(mCancel)) {
            mCancelView.setText(mCancel);
        }

        if (!TextUtils.isEmpty(mExtra)) {
            mExtraView.setText(mExtra);
        }
    }


    @Override
    public void onClick(View view) {

        // A click that ClickFastUtil.isFastClick(500) flags is dropped without dismissing, so the
        // dialog stays open.
        if (ClickFastUtil.isFastClick(500)) {
            return;
        }

        // With no listener set, every button press is ignored and the dialog stays open.
        if (mOnClickBtnListener == null) {
            return;
        }

        switch (view.getId()) {
            case R.id.submit:
                // Submit and cancel dismiss before the callback runs; extra calls back and leaves
                // the dialog showing.
                dismiss();
                mOnClickBtnListener.onClickSubmit();
                break;
            case R.id.cancel:
                dismiss();
                mOnClickBtnListener.onClickCancel();
                break;
            case R.id.extra:
                mOnClickBtnListener.onClickExtra();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_three_btn;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }


    public void setOnClickBtnListener(OnClickBtnListener onClickBtnListener) {
        this.mOnClickBtnListener = onClickBtnListener;
    }

    /**
     * onClickExtra is called with the dialog still open; the other two are called after it is
     * dismissed.
     */
    public interface OnClickBtnListener {
        void onClickSubmit();

        void onClickCancel();

        void onClickExtra();
    }


}
