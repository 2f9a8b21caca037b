/*
 * Binds the picker grid: each cell loads the medium's thumbnail through ConfigManager's loader,
 * draws a checkbox from SelectionManager's state and, for media whose mime is exactly "video",
 * shows a mm:ss duration. Taps on the thumbnail and on the mark go to one OnItemClickListener as
 * onMediaClick and onMediaCheck, with the cell's current adapter position. The adapter changes no
 * selection itself, so the listener must update SelectionManager and rebind the cell before the
 * mark changes. getMediaFile gives those callbacks bounds-checked access to the list.
 */
package com.jalrato.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvora.far.subluego.R;
import com.jalrato.bean.MediaFile;
import com.jalrato.manager.ConfigManager;
import com.jalrato.manager.SelectionManager;

import java.util.List;
import java.util.Locale;

/**
 * The picker's grid: a thumbnail per medium, its selection mark and, for a video, its length.
 * A tap on the thumbnail opens the preview, a tap on the mark selects or unselects.
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.MediaHolder> {
    private final Context mContext;
    private final List<MediaFile> mMediaFileList;
    private OnItemClickListener mOnItemClickListener;

    public ImagePickerAdapter(Context context, List<MediaFile> mediaFileList) {
        mContext = context;
        mMediaFileList = mediaFileList;
    }

    @NonNull
    @Override
    public MediaHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MediaHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recyclerview_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final MediaHolder holder, int position) {
        MediaFile mediaFile = mMediaFileList.get(position);
        if (ConfigManager.getInstance().getImageLoader() != null) {
            ConfigManager.getInstance().getImageLoader().loadImage(holder.image, mediaFile.getPath());
        }
        // The mark is recomputed on every bind from SelectionManager, which matches media by path,
        // so a recycled cell never keeps the previous medium's state.
        holder.check.setImageResource(SelectionManager.getInstance().isImageSelect(mediaFile)
                ? android.R.drawable.checkbox_on_background : android.R.drawable.checkbox_off_background);
        // The mime here is the short "image"/"video" tag set by ImageLoadTask.query, not a full
        // MIME type, so an exact match is enough.
        if ("video".equals(mediaFile.getMime())) {
            // The duration is in milliseconds and is truncated to whole seconds: 125,900 ms gives
            // 125 s, shown as "02:05". Minutes are not wrapped into hours, so 3,700 s shows
            // "61:40".
            long seconds = mediaFile.getDuration() / 1000;
            holder.duration.setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
            holder.duration.setVisibility(View.VISIBLE);
        } else {
            // GONE is needed because holders are recycled; a picture cell reusing a video's holder
            // would otherwise keep the old duration.
            holder.duration.setVisibility(View.GONE);
        }
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // The adapter position is read at tap time. It may be -1 during updates, which
                    // getMediaFile turns into null.
                    mOnItemClickListener.onMediaClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onMediaCheck(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mMediaFileList == null ? 0 : mMediaFileList.size();
    }

    public MediaFile getMediaFile(int position) {
        // Returns null for any position outside the list, including NO_POSITION (-1), so callers
        // must check for null.
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        return mMediaFileList.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    static class MediaHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView check;
        TextView duration;

        MediaHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_item_image);
            check = itemView.findViewById(R.id.iv_item_check);
            duration = itemView.findViewById(R.id.tv_item_duration);
        }
    }

    public interface OnItemClickListener {
        void onMediaClick(View view, int position);

        void onMediaCheck(View view, int position);
    }
}
