/*
 * Shows an advert image in a wrap-sized dialog. showAd opens the dialog, which creates the views
 * through BaseDialog.init on the first show. It then loads the image with Glide and makes a tap on
 * the image open the advert's HTML URL in WebViewActivity. The delete icon closes the dialog
 * through onClick.
 */
package com.zalvora.far.subluego.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.login.WebViewActivity;
import com.zalvora.far.subluego.network.netSupport.data.AdvertAlert;

public class AdvertDialog extends BaseDialog implements View.OnClickListener {

    ImageView mAdImage;
    ImageView mDeleteImage;

    public AdvertDialog(Context mContext) {
        super(mContext);
    }

    @Override
    public void init() {
        super.init();
        // super.init must run first because it inflates the layout into mView; without it these
        // lookups have no view to search.
        mAdImage = mView.findViewById(R.id.image);
        mDeleteImage = mView.findViewById(R.id.delete);
        mAdImage.setOnClickListener(this);
        mDeleteImage.setOnClickListener(this);
    }

    public void showAd(AdvertAlert advertAlert) {
        // showAd 时必出 直接走 super.show
        super.show();
        Glide.with(mContext)
                .load(advertAlert.getImgUrl())
                .apply(RequestOptions.fitCenterTransform())
                .into(mAdImage);
        // Replaces the listener set in init, so after showAd a tap on the image no longer reaches
        // onClick. A tap does nothing when the HTML URL is empty; otherwise the dialog closes
        // before the page is launched.
        mAdImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(advertAlert.getHtmlUrl())) {
                    dismiss();
                    WebViewActivity.launch(advertAlert.getHtmlUrl());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the delete icon is handled here, because image taps go to the listener installed by
        // showAd.
        switch (view.getId()) {
            case R.id.delete:
                dismiss();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_advert;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
