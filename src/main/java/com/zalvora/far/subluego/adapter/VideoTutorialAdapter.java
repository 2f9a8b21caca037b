/*
 * Lists video tutorials, each with a cropped, round-cornered thumbnail, a title and a text.
 * Tapping a row starts JiaoZiVideoPlayerActivity, passing the video URL and thumbnail URL as
 * Intent extras.
 */
package com.zalvora.far.subluego.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.videoplay.JiaoZiVideoPlayerActivity;
import com.zalvora.far.subluego.network.netSupport.data.VideoTutorial;

public class VideoTutorialAdapter extends BaseQuickAdapter<VideoTutorial, BaseViewHolder> {

    public VideoTutorialAdapter() {
        super(R.layout.item_video_tutorial, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, final VideoTutorial videoTutorial) {
        ImageView imageV = holder.getView(R.id.image);
        // The thumbnail is centre-cropped first and its corners rounded afterwards with a radius
        // of 14. In that order the rounding is applied to the final cropped image.
        Glide.with(getContext()).load(videoTutorial.getThumbnailUrl())
                .apply(
                        new RequestOptions()
                                .transform(new CenterCrop(),
                                        new RoundedCorners(14)))
                .into(imageV);
        holder.setText(R.id.title,videoTutorial.getTitle());
        holder.setText(R.id.content,videoTutorial.getContent());
        // The listener captures this row's VideoTutorial, so a tap opens the video that was bound
        // to the row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(getContext(), JiaoZiVideoPlayerActivity.class);
                // The extras go under the keys "videourl" and "thumbnailUrl". Changing either key
                // changes what the player activity receives.
                in.putExtra("videourl",videoTutorial.getUrl());
                in.putExtra("thumbnailUrl",videoTutorial.getThumbnailUrl());
                // The activity is started from the adapter's context.
                getContext().startActivity(in);
            }
        });
    }
}
