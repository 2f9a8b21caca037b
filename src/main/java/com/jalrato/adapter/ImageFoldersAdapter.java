/*
 * Binds a list of MediaFolder to rows showing each folder's name, its media count and a cover
 * image loaded through ConfigManager's loader. A tap on a row is reported to the one registered
 * OnImageFolderChangeListener with the row's adapter position. The constructor keeps the caller's
 * list by reference without copying it, so the owner must notify the adapter after changing that
 * list.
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
import com.jalrato.bean.MediaFolder;
import com.jalrato.manager.ConfigManager;

import java.util.List;

/**
 * The folder list of the picker's folder window: cover, name and number of media per folder.
 */
public class ImageFoldersAdapter extends RecyclerView.Adapter<ImageFoldersAdapter.FolderHolder> {
    private final Context mContext;
    private final List<MediaFolder> mMediaFolderList;
    private OnImageFolderChangeListener mListener;

    public ImageFoldersAdapter(Context context, List<MediaFolder> mediaFolderList) {
        mContext = context;
        mMediaFolderList = mediaFolderList;
    }

    @NonNull
    @Override
    public FolderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With attachToRoot false, RecyclerView adds the item view itself; the parent is passed
        // only so that the layout's params apply.
        return new FolderHolder(LayoutInflater.from(mContext).inflate(R.layout.item_recyclerview_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final FolderHolder holder, int position) {
        MediaFolder folder = mMediaFolderList.get(position);
        holder.name.setText(folder.getFolderName());
        // The count is the size of the folder's list, so the "all" folder built by
        // MediaLoadTask.toFolders shows the total of every medium.
        holder.size.setText(String.valueOf(folder.getMediaFileList().size()));
        if (ConfigManager.getInstance().getImageLoader() != null) {
            ConfigManager.getInstance().getImageLoader().loadImage(holder.cover, folder.getFolderCover());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The position is read at tap time rather than captured at bind time, so it
                    // stays right after items move. It can be NO_POSITION (-1) while the list is
                    // being updated, and the listener receives that value unchanged.
                    mListener.onImageFolderChange(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty window instead of throwing.
        return mMediaFolderList == null ? 0 : mMediaFolderList.size();
    }

    public void setOnImageFolderChangeListener(OnImageFolderChangeListener listener) {
        mListener = listener;
    }

    static class FolderHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView name;
        TextView size;

        FolderHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_item_imageCover);
            name = itemView.findViewById(R.id.tv_item_folderName);
            size = itemView.findViewById(R.id.tv_item_imageSize);
        }
    }

    /**
     * Callback for a tapped folder row; the position indexes the list given to the constructor.
     */
    public interface OnImageFolderChangeListener {
        void onImageFolderChange(View view, int position);
    }
}
