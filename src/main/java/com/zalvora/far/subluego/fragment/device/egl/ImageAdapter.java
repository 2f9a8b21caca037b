/*
 * Binds each ColorData to an ImageView in the item layout and loads either the restored bitmap or
 * the origin with Glide, depending on the entry's show flag.
 */
package com.zalvora.far.subluego.fragment.device.egl;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zalvora.far.subluego.R;

public class ImageAdapter extends BaseQuickAdapter<ColorData, BaseViewHolder> {

    public ImageAdapter() {
        super(R.layout.item_share_quality_image2);
    }

    @Override
    protected void convert(BaseViewHolder holder, ColorData data) {
        ImageView imageView = (ImageView) holder.getView(R.id.itemImage);
        // Because origin is a plain Object, it can be anything Glide's load accepts.
        if (data.isShow()){
            Glide.with(getContext()).load(data.getRestore()).into(imageView);
        }else {
            Glide.with(getContext()).load(data.origin).into(imageView);
        }

    }
}
