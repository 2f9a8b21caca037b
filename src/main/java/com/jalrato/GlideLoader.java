/*
 * Loads local image files into ImageViews with Glide. loadImage center-crops for thumbnails,
 * loadPreImage keeps Glide's default fitting, and clearMemoryCache empties Glide's memory cache
 * through the application's context.
 */
package com.jalrato;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Shows the picker's thumbnails and previews with Glide.
 */
public class GlideLoader {

    public void loadImage(ImageView imageView, String imagePath) {
        Glide.with(imageView.getContext()).load(new File(imagePath))
                .apply(new RequestOptions().centerCrop()).into(imageView);
    }

    public void loadPreImage(ImageView imageView, String imagePath) {
        Glide.with(imageView.getContext()).load(new File(imagePath)).into(imageView);
    }

    public void clearMemoryCache() {
        Glide.get(com.zalvora.far.subluego.app.BaseApplication.mContext).clearMemory();
    }
}
