/*
 * Turns the shared media list into ViewPager2 pages, picking an image or a video layout from each
 * item's mime type. Images load through Glide. Video items get a PreviewJzvd set up with the real
 * path, a Glide poster loaded from the path, and the play-state listener. Each bound player is
 * stored in mJzvdMap under its path, so the activity can start playback by path. The adapter
 * itself reads only the play-state listener; the select-type and click-start listeners are stored
 * here for the host to fire.
 */
package com.ixnedex.phoneshell.photoAlbumPreview;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixnedex.phoneshell.R;
import com.ixnedex.phoneshell.photoAlbumPreview.extraLibrary.LocalMedia;
import com.ixnedex.phoneshell.photoAlbumPreview.extraLibrary.PictureMimeType;
import com.ixnedex.phoneshell.photoAlbumPreview.jzvd.PreviewJzvd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    LayoutInflater mLayoutInflater;

    /**
     * The constructor replaces this with the caller's list, so items the caller adds show up after
     * it notifies the adapter.
     */
    List<LocalMedia> mMediaList = new ArrayList<>();
    /**
     * Distinct view-type codes; the activity compares them with == to decide whether to show the
     * video menu.
     */
    public static final int TYPE_IMAGE = 1003;
    public static final int TYPE_VIDEO = 1004;
    OnSelectTypeListener mOnSelectTypeListener;
    OnClickStartListener mOnClickStartListener;

    /**
     * Keyed by getPath. Rebinding the same path overwrites its entry, and a recycled holder keeps
     * its old key too, until destroyJzvdMap clears everything.
     */
    public Map<String, PreviewJzvd> mJzvdMap = new HashMap<>();
    String TAG = PreviewAdapter.class.getSimpleName();

    public PreviewAdapter(Context context, List<LocalMedia> mediaList) {
        mContext = context;
        mMediaList = mediaList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Any mime type that isHasVideo does not accept is shown as an image.
        String mimeType = mMediaList.get(position).getMimeType();
        if (PictureMimeType.isHasVideo(mimeType)) {
            //视频
            return TYPE_VIDEO;
        } else {
            //图片
            return TYPE_IMAGE;
        }
    }

    /**
     * Returns getPath for any item, image or video; it is the same value used as the map key,
     * which lets the activity look up players with it.
     */
    public String getVideoPath(int position) {
        return mMediaList.get(position).getPath();
    }

    public PreviewJzvd getPreviewJzvd(String videoPath) {
        return mJzvdMap.get(videoPath);
    }

    public void destroyJzvdMap() {
        mJzvdMap.clear();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, so only video items get the player layout.
        if (viewType == TYPE_VIDEO) {
            return new VideoJzHolder(mLayoutInflater.inflate(R.layout.item_video_jz, parent, false));
        } else {
            return new ImageHolder(mLayoutInflater.inflate(R.layout.item_image, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        LocalMedia localMedia = mMediaList.get(position);
        String filePath = localMedia.getPath();
        if (holder instanceof ImageHolder) {
            //加载图片
            Glide.with(mContext).load(filePath)
                    .into(((ImageHolder) holder).mPhotoView);
        } else if (holder instanceof VideoJzHolder){
            // The player is set up with getRealPath and an empty title, while the poster and the
            // map key use getPath.
            Log.i(TAG, "onBindViewHolder: " + localMedia.getRealPath());
            ((VideoJzHolder) holder).mPreviewJzvd.setUp(localMedia.getRealPath(),
                    "");
            Glide.with(mContext).load(filePath)
                    .into(((VideoJzHolder) holder).mPreviewJzvd.posterImageView);
            // The player must be registered here for the activity's play key to find it by path.
            mJzvdMap.put(filePath, ((VideoJzHolder) holder).mPreviewJzvd);

            // Only players bound after the listener is set receive it; the activity sets it before
            // attaching the adapter.
            if (getOnPlayStateListener() != null) {
                ((VideoJzHolder) holder).mPreviewJzvd.setOnPlayStateListener(getOnPlayStateListener());
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 when the list is null.
        return mMediaList != null ? mMediaList.size() : 0;
    }

    public class ImageHolder extends RecyclerView.ViewHolder {
        ImageView mPhotoView;
        public ImageHolder(@NonNull View itemView) {
            super(itemView);
            mPhotoView = itemView.findViewById(R.id.photo_view);
        }
    }

    public class VideoJzHolder extends RecyclerView.ViewHolder {
        /**
         * Found by the video id inside item_video_jz.
         */
        PreviewJzvd mPreviewJzvd;

        public VideoJzHolder(@NonNull View itemView) {
            super(itemView);
            mPreviewJzvd = itemView.findViewById(R.id.video);
        }
    }

    public interface OnSelectTypeListener {
        void onSelectType(int type, int position);
    }

    public void setOnSelectTypeListener(OnSelectTypeListener onSelectTypeListener) {
        mOnSelectTypeListener = onSelectTypeListener;
    }

    public OnSelectTypeListener getOnSelectTypeListener() {
        return mOnSelectTypeListener;
    }

    public interface OnClickStartListener {
        void onClickStart(String videoPath);
    }

    public void setOnClickStartListener(OnClickStartListener onClickStartListener) {
        mOnClickStartListener = onClickStartListener;
    }

    public OnClickStartListener getOnClickStartListener() {
        return mOnClickStartListener;
    }

    OnPlayStateListener mOnPlayStateListener;

    public interface OnPlayStateListener {
        void onPlayState(boolean isPlaying);
    }

    public OnPlayStateListener getOnPlayStateListener() {
        return mOnPlayStateListener;
    }

    public void setOnPlayStateListener(OnPlayStateListener onPlayStateListener) {
        mOnPlayStateListener = onPlayStateListener;
    }
}
