/*
 * Shows a grid of picked media files, each with a thumbnail, a duration label and a delete button.
 * Remote paths load a thumbnail URL, falling back to the path itself; local paths load from a file
 * Uri. Delete taps go to a listener set from outside through setmDeleteClickListener.
 * getLocationMedia returns the files that report isLocation.
 */
package com.zalvora.far.subluego.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.utils.TimeUtils.LongmillsToMinuteSecond;
import com.jalrato.bean.MediaFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UseLogVideoAdapter extends BaseAdapter {
    private Context mContext;
    private List<MediaFile> list = new ArrayList<>();
    /**
     * Can be null. Delete taps are ignored until a listener is set.
     */
    private deletevideoOnclick mDeleteClickListener;

    public UseLogVideoAdapter(Context context, List<MediaFile> data) {
        super(context, data);
        this.mContext = context;
        list = data;
    }


    @Override
    public void onBindViewHolder(final CommonViewHolder commonViewHolder, final int position) {

        super.onBindViewHolder(commonViewHolder, position);
        final MediaFile model = list.get(position);
        // If the model is null or its path is empty, nothing in the row is set and no delete
        // listener is attached.
        if (model!=null && !TextUtils.isEmpty(model.getPath())){
            TextView duration = (TextView) commonViewHolder.getView(R.id.tv_duration);
            ImageView iv_star =(ImageView) commonViewHolder.getView(R.id.iv_video_play);
            long time = model.getDuration();
            // The play icon appears only when the duration is above zero, so a file with duration
            // 0 gets no play icon.
            if (time > 0) {
                iv_star.setVisibility(View.VISIBLE);
            } else {
                iv_star.setVisibility(View.GONE);
            }
            duration.setText(LongmillsToMinuteSecond.generateTime(time));
            ImageView fiv = (ImageView) commonViewHolder.getView(R.id.fiv);
            String filePath = model.getPath();
            String thumburl = model.getThumburl();
            //远程文件
            if (filePath.contains("https://app-media.example")) {
                // A non-empty thumburl is preferred. Otherwise the remote path is loaded directly,
                // and both remote loads show the default background image if they fail.
                if (!TextUtils.isEmpty(thumburl)) {
                    Glide.with(mContext)
                            .load(thumburl)
                            .centerCrop()
                            .error(R.mipmap.use_detail_bgimage_default)
                            .into(fiv);
                } else {
                    Glide.with(mContext)
                            .load(filePath)
                            .centerCrop()
                            .error(R.mipmap.use_detail_bgimage_default)
                            .into(fiv);
                }
            } else {
                // A local path is turned into a file Uri. This branch sets no error image.
                Uri uri = Uri.fromFile(new File(filePath));
                Glide.with(mContext).load(uri).centerCrop().into(fiv);
            }

            ImageView iv_del = (ImageView) commonViewHolder.getView(R.id.iv_del);
            iv_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mDeleteClickListener != null) {
                        // The position is read at click time rather than the one captured at bind
                        // time, so it follows the row after items have been added or removed.
                        mDeleteClickListener.deletevideo(view, commonViewHolder.getLayoutPosition(),commonViewHolder);
                    }
                }
            });
        }
    }


    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommonViewHolder(getView(parent, R.layout.gv_filter_video));
    }

    @Override
    public int getItemCount() {
        if (getList().size() == 0) {
            return 0;
        } else {
            return getList().size();
        }

    }

    /**
     * Returns a new list of the entries whose isLocation is true, in their original order, and
     * leaves the adapter's list unchanged.
     */
    public List<MediaFile> getLocationMedia() {
        List<MediaFile> locationMedia = new ArrayList<>();
        for (MediaFile mediaFile : list) {
            if (mediaFile.isLocation()) {
                locationMedia.add(mediaFile);
            }
        }
        return locationMedia;
    }

    /**
     * Called with the tapped view, the holder's current layout position and the holder.
     */
    public interface deletevideoOnclick {
        void deletevideo(View view, int position, CommonViewHolder holder);
    }

    public deletevideoOnclick getmDeleteClickListener() {
        return mDeleteClickListener;
    }

    public void setmDeleteClickListener(deletevideoOnclick mDeleteClickListener) {
        this.mDeleteClickListener = mDeleteClickListener;
    }


}
