/*
 * Shows the images or video a user has picked, in a list that also holds tappable "add image" and
 * "add video" tiles. Tapping an add tile asks for read/write permission and opens PictureSelector.
 * Picked images go straight into the list. A picked video is first compressed to 720P behind a
 * progress dialog and is added only on success. Adding media of one kind removes the other kind's
 * add tile, and deleting the last item of a kind brings that tile back, so images and a video are
 * not picked together. Call notifyChangeDataInit to seed the two add tiles before the first
 * display.
 */
package com.zalvora.far.subluego.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.appConfig.Config;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseDelegateMultiAdapter;
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.bean.extra.SelectorMedia;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.evvotec.DialogHelper;
import com.evvotec.Image.GlideEngine;
import com.evvotec.aliCloud.AliCloudManager;
import com.evvotec.mediaCompressor.MediaCompressor;
import com.evvotec.mediaCompressor.video.VideoSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Items are told apart by an int type code: 1356 is an image, 1357 a video, 1358 the add-image
 * tile and 1359 the add-video tile. The counting and lookup helpers below all scan getData() for
 * these codes.
 */
public class SelectorMediaAdapter extends BaseDelegateMultiAdapter<SelectorMedia ,BaseViewHolder> {
    Activity mActivity;
    /**
     * The two add tiles are single shared instances, so remove() and the has...Menu checks always
     * refer to these same objects.
     */
    SelectorMedia mAddImageData = new SelectorMedia(1358);
    SelectorMedia mAddVideoData = new SelectorMedia(1359);
    String TAG = "SelectorMediaAdapter";
    /**
     * These are upper limits on picked images and videos. They are checked when adding, deleting
     * and opening the gallery, not when a setter changes them.
     */
    int mMaxSelectImageCount = 9;
    int mMaxSelectVideoCount = 1;
    /**
     * Created once here and reused by every video compression: it is shown on start, its message
     * is updated on progress, and it is dismissed on success or error.
     */
    ProgressDialog mProgressDialog ;
    public SelectorMediaAdapter(Activity activity) {
        super();
        this.mActivity = activity;
        mProgressDialog = DialogHelper.showProgressDialog(activity,"");
        // Each item's own type code is its view type, which picks one of the layouts registered
        // below.
        setMultiTypeDelegate(new BaseMultiTypeDelegate<SelectorMedia>() {
            @Override
            public int getItemType(List<? extends SelectorMedia> data, int position) {
                return data.get(position).getType();
            }
        });

        // 1358: 添加图片菜单, 1359: 添加视频菜单, 1356: 图片, 1357: 视频
        getMultiTypeDelegate()
                .addItemType(1358, R.layout.item_selector_add_image_menu)
                .addItemType(1359, R.layout.item_selector_add_video_menu)
                .addItemType(1356, R.layout.item_selector_image)
                .addItemType(1357, R.layout.item_selector_video);
    }

    @Override
    protected void convert(BaseViewHolder holder, SelectorMedia data) {
        // Only image and video items get a delete button and a thumbnail. A video thumbnail is
        // loaded by Glide from the original file path, not the compressed one.
        int itemViewType = holder.getItemViewType();
        if (itemViewType == 1356 || itemViewType == 1357) {
            deleteListener(holder,data);
            ImageView mImageView = (ImageView) holder.getView(R.id.image);
            Glide.with(mActivity)
                    .load(data.getFilePath())
                    .apply(RequestOptions.centerCropTransform())
                    .into(mImageView);
        }
        // Attached to every item, but the click does something only for the two add tiles.
        clickItemListener(holder,holder.getItemViewType());
    }

    /**
     * 设置最大选择图片数量
     */
    public void setMaxSelectImageCount(int mMaxSelectImageCount) {
        this.mMaxSelectImageCount = mMaxSelectImageCount;
    }

    /**
     * 设置最大选择视频数量
     */
    public void setMaxSelectVideoCount(int mMaxSelectVideoCount) {
        this.mMaxSelectVideoCount = mMaxSelectVideoCount;
    }

    /**
     * 点击添加的时候，打开图库
     */
    private void clickItemListener(BaseViewHolder holder,int type) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1358 || type == 1359){
                    // The tile type decides the media kind and the selection count in openGallery.
                    openGallery(type);
                }
            }
        });
    }

    /**
     * 用户获取所有的选择了的图片地址，只获取 List<SelectorMedia> 图片地址
     */
    public List<SelectorMedia> getSelectImageList(){
        // Image items in list order, leaving out the tiles and any video.
        List<SelectorMedia> list = new ArrayList<>();
        for (SelectorMedia item : getData()){
            if (item.getType() == 1356){
                list.add(item);
            }
        }
        return list;
    }

    /**
     * 用户获取选择的视频，没有则返回 null
     */
    public SelectorMedia getSelectVideo(){
        // Returns the first video item found; the default video limit is one.
        for (SelectorMedia item : getData()){
            if (item.getType() == 1357){
                return item;
            }
        }
        return null;
    }


    /**
     * 求出所有的图片数量
     */
    private int getSelectImageCount() {
        int selectImageCount = 0;
        for (SelectorMedia item : getData()){
            if (item.getType() == 1356){
                selectImageCount++;
            }
        }
        return selectImageCount;
    }

    /**
     * 求出所有的视频数量
     */
    private int getSelectVideoCount() {
        int selectVideoCount = 0;
        for (SelectorMedia item : getData()){
            if (item.getType() == 1357){
                selectVideoCount++;
            }
        }
        return selectVideoCount;
    }


    /**
     * 查找有没有 添加image的图标
     */
    private boolean hasAddImageDataMenu (){
        for (SelectorMedia item : getData()){
            if (item.getType() == 1358){
                return true;
            }
        }
        return false;
    }
    /**
     * 查找有没有 添加video的图标
     */
    private boolean hasAddVideoDataMenu (){
        for (SelectorMedia item : getData()){
            if (item.getType() == 1359){
                return true;
            }
        }
        return false;
    }

    /**
     * 初始化 AddData List 。有的时候选择完外面，需要删除全部，然后重新选择
     */
    public void notifyChangeDataInit() {
        // Rebuilds the list as [add-image tile, add-video tile], dropping every picked item.
        getData().clear();
        addData(mAddImageData);
        addData(mAddVideoData);
    }

    /**
     * 添加数据后刷新
     *
     * 添加图片或视频的时候刷新，最主要的逻辑 List<SelectorMedia> data
     */
    private void notifyChangeDataAdd(int type , List<SelectorMedia> data) {
        // Counts are taken before the new items are appended, so data.size() plus the current
        // count is the total afterwards. With a limit of 9, 3 images already shown and 6 picked, 6
        // + 3 = 9 reaches the limit and the add-image tile is removed. With 2 picked, the tile is
        // kept or put back at index 0. The other kind's tile is removed first, and the new items
        // go to the end.
        if (type == 1356){
            remove(mAddVideoData);
            // 删除完之后重新查找一遍，看有没有达到最大的索引
            if ( data.size() + getSelectImageCount() >= mMaxSelectImageCount){
                remove(mAddImageData);
            }
            else if (!hasAddImageDataMenu()) {
                addData(0,mAddImageData);
            }
            addData(data);
        }
        else if (type == 1357){
            remove(mAddImageData);
            // With the default limit of one, picking one video gives 1 + 0 >= 1, so the list ends
            // up holding only that video.
            if (data.size() + getSelectVideoCount() >= mMaxSelectVideoCount){
                remove(mAddVideoData);
            }
            else if (!hasAddVideoDataMenu()){
                addData(0,mAddVideoData);
            }
            addData(data);
        }
    }

    /**
     * 删除之后刷新
     *
     */
    private void notifyChangeDataDelete(int type , SelectorMedia deleteData) {
        remove(deleteData);
        // An empty list is reset to both tiles. This happens, for example, after deleting the lone
        // video when both tiles were gone.
        if (getItemCount() <= 0){
            notifyChangeDataInit();
            return;
        }

        if (type == 1356){
            // With no images left, the add-video tile returns at the front so the user may pick
            // either kind again.
            if (getSelectImageCount() == 0){
                addData(0,mAddVideoData);
                return ;
            }
            // 删除完之后重新查找一遍，看有没有达到最大的索引
            if (getSelectImageCount() < mMaxSelectImageCount && !hasAddImageDataMenu() ){
                addData(0,mAddImageData);
            }
        }
        else if (type == 1357){
            // With no video left, the add-image tile returns at the front.
            if (getSelectVideoCount() == 0){
                addData(0,mAddImageData);
                return ;
            }
            // Only matters for a video limit above one, because deleting the single video makes
            // the count zero and the branch above returns.
            if (getSelectVideoCount() < mMaxSelectVideoCount && !hasAddVideoDataMenu()){
                addData(0,mAddVideoData);
            }
        }
    }


    private void openGallery(int type) {
        // Defaults to images with one slot. For the add-image tile the slots are what remains
        // under the limit, e.g. 9 - 3 = 6, while a video pick always allows one.
        int mimeType = SelectMimeType.ofImage();
        int remainSelectNum = 1;
        // 选择视频
        if (type == 1359){
            mimeType = SelectMimeType.ofVideo();
        }
        // 选择图片
        else {
            if (type == 1358){
                remainSelectNum = mMaxSelectImageCount - getSelectImageCount();
            }
        }
        // Effectively final copies so the anonymous listener can read them.
        int finalMimeType = mimeType;
        int finalRemainSelectNum = remainSelectNum;
        // If permission is refused, nothing opens and the list is left as it is.
        Config.getReadWritePermission(mActivity, new Config.OnPassReadWriteListener() {
            @Override
            public void readWrite(boolean canPass) {
                if (canPass) {
                    PictureSelector.create(mActivity)
                            .openGallery(finalMimeType)
                            .setImageEngine(GlideEngine.createGlideEngine())
                            .setRecordVideoMaxSecond(180)
                            .setRecordVideoMinSecond(5)
                            .setMaxSelectNum(finalRemainSelectNum)
                            .forResult(new OnResultCallbackListener<LocalMedia>() {
                                @Override
                                public void onResult(ArrayList<LocalMedia> result) {
                                    // 表示用户选择的是 video ，那么把video和image分开添加在集合中
                                    if (type == 1359) {
                                        // Only the first result is used; the picker was opened
                                        // with a maximum of one.
                                        SelectorMedia selectorMedia = new SelectorMedia(result.get(0).getRealPath(), 1357);
                                        // 用户在这里选择了视频，那么首先压缩视频，压缩完成之后再添加到列表中显示
                                        compressVideo(selectorMedia);
                                    }
                                    // 表示用户选择的是 image ，把image进行添加到集合之中
                                    else if (type == 1358) {
                                        List<SelectorMedia> selectImageList = new ArrayList<>();
                                        for (LocalMedia item : result) {
                                            Log.i(TAG, "onResult: path = " + item.getPath());
                                            Log.i(TAG, "onResult: real = " + item.getRealPath());
                                            // Items keep the real path; the path and the real path
                                            // are only logged.
                                            selectImageList.add(new SelectorMedia(item.getRealPath(), 1356));
                                        }
                                        notifyChangeDataAdd(1356, selectImageList);
                                    }
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                }
            }
        });
    }


    /**
     * 压缩视频完成之后进行表示在列表上
     */
    private void compressVideo(SelectorMedia selectorMedia) {
        // The compression output directory is created if missing. The output file path is that
        // directory constant followed by the source file's name.
        File file = new File(AliCloudManager.PATH_COMPRESS_VIDEO);
        if (!file.exists()){
            file.mkdirs();
        }
        File sourceVideoFile = new File(selectorMedia.getFilePath());
        MediaCompressor.compressVideoTo720P(getContext(), sourceVideoFile,
                AliCloudManager.PATH_COMPRESS_VIDEO + sourceVideoFile.getName(), new VideoSupport.OnVideoCompressListener() {

                    @Override
                    public void onStart() {
                        mProgressDialog.show();
                    }

                    @Override
                    public void onProgress(float progress) {
                        Log.i(TAG, "onProgress: " + progress);
                        // progress is treated as a fraction: 0.456 shows 45%, since the cast
                        // truncates.
                        mProgressDialog.setMessage(
                                getContext().getString(R.string.Compressed_schedule)+ (int)(progress*100) + "%");
                    }

                    @Override
                    public void onSuccess(String videoPath) {
                        Log.i(TAG, "onSuccess: " + videoPath + " -- " + selectorMedia.getFilePath());
                        // The original path stays in the item alongside the compressed one.
                        selectorMedia.setCompressPath(videoPath);
                        mProgressDialog.dismiss();
                        List<SelectorMedia> list = new ArrayList<>();
                        list.add(selectorMedia);
                        notifyChangeDataAdd(1357,list);
                    }

                    @Override
                    public void onError() {
                        // On failure the picked video is dropped and only a toast is shown,
                        // because the video is added to the list only on success.
                        mProgressDialog.dismiss();
                        ToastUtil.showToast(getContext(),getContext().getString(R.string.videoCompressFail));
                    }
                });
    }


    private void deleteListener(BaseViewHolder holder,SelectorMedia selectorMedia) {
        // The holder's current view type is read at click time and passed as the kind being
        // deleted.
        holder.getView(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyChangeDataDelete(holder.getItemViewType(),selectorMedia);
            }
        });
    }
}
