package com.jalrato;

import android.app.Activity;
import android.content.Intent;

import com.jalrato.activity.ImagePickerActivityModify;
import com.jalrato.bean.MediaFile;
import com.jalrato.manager.ConfigManager;

import java.util.ArrayList;

/**
 * Sets up and opens the picker screen; its result comes back to the calling activity's
 * onActivityResult ("selectItems": the picked MediaFiles). Each getInstance() starts a new set-up.
 */
public class ImagePicker {
    private static final ImagePicker sInstance = new ImagePicker();

    public static ImagePicker getInstance() {
        ConfigManager.getInstance().setImages(null);
        ConfigManager.getInstance().setTitle(null);
        return sInstance;
    }

    /** Media picked before, shown first and selected again. */
    public ImagePicker setImages(ArrayList<MediaFile> images) {
        ConfigManager.getInstance().setImages(images);
        return this;
    }

    public ImagePicker setTitle(String title) {
        ConfigManager.getInstance().setTitle(title);
        return this;
    }

    /** "image", "video" or "uselogvideo". */
    public ImagePicker setType(String type) {
        ConfigManager.getInstance().setType(type);
        return this;
    }

    public ImagePicker showImage(boolean showImage) {
        ConfigManager.getInstance().setShowImage(showImage);
        return this;
    }

    public ImagePicker showVideo(boolean showVideo) {
        ConfigManager.getInstance().setShowVideo(showVideo);
        return this;
    }

    public ImagePicker setMaxCount(int maxCount) {
        ConfigManager.getInstance().setMaxCount(maxCount);
        return this;
    }

    public ImagePicker setImageLoader(GlideLoader imageLoader) {
        ConfigManager.getInstance().setImageLoader(imageLoader);
        return this;
    }

    /** One medium, returned at the first tap. */
    public void start(Activity activity, int requestCode) {
        open(activity, requestCode, ConfigManager.SELECT_MODE_SINGLE);
    }

    /** Up to maxCount pictures, returned by the commit button. */
    public void startModiyfYangyang(Activity activity, int requestCode) {
        open(activity, requestCode, ConfigManager.SELECT_MODE_MULTI);
    }

    /** Up to maxCount videos, returned by the commit button. */
    public void startVideo(Activity activity, int requestCode) {
        open(activity, requestCode, ConfigManager.SELECT_MODE_MULTI);
    }

    private void open(Activity activity, int requestCode, int selectionMode) {
        ConfigManager.getInstance().setSelectionMode(selectionMode);
        activity.startActivityForResult(new Intent(activity, ImagePickerActivityModify.class), requestCode);
    }
}
