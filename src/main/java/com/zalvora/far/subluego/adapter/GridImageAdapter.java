/*
 * Shows picked media in a grid of at most selectMax entries, with one extra "add" tile after the
 * last item while there is room. getItemCount and isShowAddItem together decide where that tile
 * goes: it is the position equal to list.size(), which exists only when the count was padded.
 * onBindViewHolder connects the add tile to the callback given in the constructor, and real items
 * to the optional delete, click and long-click listeners, which are read at bind time. setList,
 * remove and the listener setters do not notify the RecyclerView, so callers must refresh it;
 * delete() sends its own notifications.
 */
package com.zalvora.far.subluego.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalvora.far.subluego.R;
import com.jalrato.bean.MediaFile;
import com.jalrato.listener.OnDeleteClickListener;
import com.jalrato.listener.OnItemClickListener;
import com.jalrato.listener.OnItemLongClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @desc 自定义适配器
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {

    public static final String TAG = "PictureSelector";

    /**
     * View type for the add tile. Both types inflate the same layout and differ only in how they
     * are bound.
     */
    public static final int TYPE_CAMERA = 1;

    public static final int TYPE_PICTURE = 2;

    private LayoutInflater mInflater;

    private List<MediaFile> list = new ArrayList<>();


    /**
     * Maximum number of items, 9 by default. With 3 items there are 4 rows and the last is the add
     * tile; with 9 items there are 9 rows and no add tile.
     */
    private int selectMax = 9;

    /**
     * 点击添加图片跳转
     */
    private onAddPicClickListener mOnAddPicClickListener;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    private Context mContext;

    /**
     * The callback given here is the one the add tile calls when it is tapped.
     */
    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
        this.mContext = context;
    }

    public void delete(int position) {
        try {
            // Skips NO_POSITION (-1), which a delete tap can report, and any index at or past the
            // end; otherwise it removes the entry and notifies.
            if (position != RecyclerView.NO_POSITION && list.size() > position) {
                list.remove(position);
                notifyItemRemoved(position);
                // Rebinds the rows from the removed position onward, so rows that shifted up get
                // fresh positions; e.g. removing index 2 of 5 leaves 4 items and rebinds from
                // index 2.
                notifyItemRangeChanged(position, list.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setSelectMax(int selectMax) {
        this.selectMax = selectMax;
    }

    /**
     * Replaces the reference without notifying, so the caller must refresh the RecyclerView
     * afterwards.
     */
    public void setList(List<MediaFile> list) {
        this.list = list;
    }

    /**
     * Never returns null: when the list is null, a fresh empty list is returned.
     */
    public List<MediaFile> getData() {
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * Unlike delete(), this checks no range and sends no notification.
     */
    public void remove(int position) {
        if (list != null) {
            list.remove(position);
        }
    }

    @Override
    public int getItemCount() {
        // Adds one to the count for the add tile, but only while there are fewer than selectMax
        // items.
        if (list.size() < selectMax) {
            return list.size() + 1;
        } else {
            return list.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isShowAddItem(position)) {
            return TYPE_CAMERA;
        } else {
            return TYPE_PICTURE;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.gv_filter_image, parent, false);
        return new ViewHolder(view);
    }

    /**
     * 创建ViewHolder
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mImg;
        ImageView mIvDel;
        TextView tvDuration;

        public ViewHolder(View view) {
            super(view);
            mImg = (ImageView) view.findViewById(R.id.fiv);
            mIvDel = (ImageView) view.findViewById(R.id.iv_del);
            tvDuration = (TextView) view.findViewById(R.id.tv_duration);
        }
    }

    /**
     * 判断是否是添加图片的item
     */
    private boolean isShowAddItem(int position) {
        // The add tile is the slot just past the data, e.g. position 2 when there are 2 items;
        // when the list is full, no position reaches it.
        int size = list.size() == 0 ? 0 : list.size();
        return position == size;
    }

    /**
     * 设置值
     */
    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        //少于最大数量时，显示继续添加的图标
        if (getItemViewType(position) == TYPE_CAMERA) {
            holder.mImg.setImageResource(R.mipmap.ic_add_image);
            holder.mImg.setOnClickListener(v -> {
                mOnAddPicClickListener.onAddPicClick();
            });
            // GONE removes the delete icon from the add tile's layout entirely.
            holder.mIvDel.setVisibility(View.GONE);
        } else {
            holder.mIvDel.setVisibility(View.VISIBLE);
            if (mDeleteClickListener != null) {
                // The position is read when the icon is tapped, not at bind time, so removals made
                // after binding are counted; delete() skips the NO_POSITION case.
                holder.mIvDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        int index = holder.getAdapterPosition();
                        // 这里有时会返回-1
                        mDeleteClickListener.onDeleteClick(index, view);
                    }
                });
            }
            // An empty entry or one without a path stops binding here, before the click listeners
            // below are attached.
            MediaFile media = list.get(position);
            if (media == null || TextUtils.isEmpty(media.getPath())) {
                return;
            }
            long duration = media.getDuration();
            // A zero duration is treated as a still image: the duration label is hidden and the
            // path is turned into a file Uri for Glide.
            if (duration == 0) {
                holder.tvDuration.setVisibility(View.GONE);
                String path;
                path = media.getPath();
                Log.e("parse",Uri.parse(path)+"");
                Uri uri=Uri.fromFile(new File(path));
                Log.e("uri",uri+"");

                // The placeholder colour shows until decoding finishes; DiskCacheStrategy.ALL
                // caches both the source and the transformed result on disk.
                Glide.with(holder.itemView.getContext())
                        .load(uri)
                        .centerCrop()
                        .placeholder(R.color.app_color_f6)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.mImg);
            }

            // These listeners are checked when the row is bound, so a listener set later only
            // reaches rows bound after that.
            if (mItemClickListener != null) {
                holder.itemView.setOnClickListener(v -> {
                    int adapterPosition = holder.getAdapterPosition();
                    mItemClickListener.onItemClick(adapterPosition, v);
                });
            }

            if (mItemLongClickListener != null) {
                holder.itemView.setOnLongClickListener(v -> {
                    int adapterPosition = holder.getAdapterPosition();
                    mItemLongClickListener.onItemLongClick(holder, adapterPosition, v);
                    // Returning true consumes the long press, so the plain click listener does not
                    // fire as well.
                    return true;
                });
            }
        }

    }

    private OnDeleteClickListener mDeleteClickListener;

    public void setmDeleteClickListener(OnDeleteClickListener mDeleteClickListener) {
        this.mDeleteClickListener = mDeleteClickListener;
    }

    private OnItemClickListener mItemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }

    private OnItemLongClickListener mItemLongClickListener;

    public void setItemLongClickListener(OnItemLongClickListener mItemClickListener) {
        this.mItemLongClickListener = mItemClickListener;
    }

}
