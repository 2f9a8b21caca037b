/*
 * Serves thumbnails for the picture library's grid through Glide, and createGlideEngine hands out
 * one lazily created shared instance.
 */
package com.evvotec.Image;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.engine.ImageEngine;

/**
 * Loads the media picker's thumbnails with Glide, centre-cropped.
 */
public class GlideEngine implements ImageEngine {
    private static GlideEngine sInstance;

    public static GlideEngine createGlideEngine() {
        if (sInstance == null) {
            sInstance = new GlideEngine();
        }
        return sInstance;
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        // Centre crop scales the image to fill the cell and cuts off what overflows.
        Glide.with(context).load(url).apply(RequestOptions.centerCropTransform()).into(imageView);
    }
}
