/*
 * Small wrap-sized dialog that shows one piece of content text. setContent stores the text, and
 * show writes it after super.show() has let BaseDialog create the view. A null or empty text
 * leaves the layout's own text in place.
 */
package com.zalvora.far.subluego.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalvora.far.subluego.R;

public class DefaultRequestDialog extends BaseDialog {


    String mContent;
    TextView mContentView;

    public DefaultRequestDialog(Context context) {
        super(context);
    }

    @Override
    public void init() {
        super.init();
        mContentView = mView.findViewById(R.id.content);
    }


    public DefaultRequestDialog setContent(String content) {
        this.mContent = content;
        return this;
    }

    @Override
    public void show() {
        super.show();
        if (!TextUtils.isEmpty(mContent)) {
            mContentView.setText(mContent);
        }

    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_request;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }


}
