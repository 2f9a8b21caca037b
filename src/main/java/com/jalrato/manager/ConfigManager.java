/*
 * Holds, in one process-wide instance, the options of the next picker session: title, type,
 * whether images and videos are shown, selection mode, maximum count, image loader and the media
 * already picked. Callers set the fields before opening the picker, and the picker screens and
 * adapters read them back. The fields change only through the setters, so a value from one session
 * stays until a setter overwrites it.
 */
package com.jalrato.manager;

import com.jalrato.GlideLoader;
import com.jalrato.bean.MediaFile;

import java.util.ArrayList;

/**
 * The settings of the next picker screen, set through ImagePicker. Selection mode 0 returns the
 * first tap at once, mode 1 lets the user pick up to maxCount media and commit them.
 */
public class ConfigManager {
    public static final int SELECT_MODE_SINGLE = 0;
    public static final int SELECT_MODE_MULTI = 1;
    private static final ConfigManager sInstance = new ConfigManager();

    private String title;
    private String type = "image";
    private boolean showImage = true;
    private boolean showVideo = true;
    private int selectionMode = SELECT_MODE_MULTI;
    private int maxCount = 1;
    /**
     * This is null until set. ImagePickerAdapter, ImageFoldersAdapter and ImagePreActivity check
     * it for null and then load no images.
     */
    private GlideLoader imageLoader;
    private ArrayList<MediaFile> images = new ArrayList<>();

    public static ConfigManager getInstance() {
        return sInstance;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isShowImage() {
        return showImage;
    }

    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
    }

    public boolean isShowVideo() {
        return showVideo;
    }

    public void setShowVideo(boolean showVideo) {
        this.showVideo = showVideo;
    }

    public int getSelectionMode() {
        return selectionMode;
    }

    public void setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public GlideLoader getImageLoader() {
        return imageLoader;
    }

    public void setImageLoader(GlideLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public ArrayList<MediaFile> getImages() {
        return images;
    }

    public void setImages(ArrayList<MediaFile> images) {
        // Null is replaced by an empty list, and the field starts non-null, so getImages never
        // returns null and callers can iterate it without a check.
        this.images = images == null ? new ArrayList<MediaFile>() : images;
    }
}
