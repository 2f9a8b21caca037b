/*
 * Binds video search results into cards, followed by one footer row that shows the loading status.
 * Each card shows the post text clipped to two lines, read, share, like and collect counts
 * formatted by TextHelper.formatBigNum, and the cover from thumbnailUrl with rounded corners.
 * There is no type check, media list or badge logic; every item is drawn as a video card. A tap on
 * a card goes to the base adapter's item click listener with the bound position. The footer is one
 * extra last slot, present only when the list is non-empty.
 */
package com.zalvora.far.subluego.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.bean.PostBean;
import com.zalvora.far.subluego.widget.GlideRoundTransform;
import com.evvotec.StringTools.TextHelper;

import java.util.List;

public class SearchVideoListAdapter extends BaseAdapter<PostBean.ModelBean> {
    private Context mContext;

    public SearchVideoListAdapter(Context baseContext, List<PostBean.ModelBean> finds) {
        super(baseContext, finds);
        this.mContext = baseContext;
    }


    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                return new CommonViewHolder(getView(parent, R.layout.item_search_video));
            case 2:
                return new CommonViewHolder(getView(parent, R.layout.item_footer));
        }

        return null;
    }

    @Override
    public void onBindViewHolder(final CommonViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (getItemViewType(position) == 1) {
            PostBean.ModelBean modelBean = getList().get(position);
            // The cover comes only from thumbnailUrl; the post's media list is never read here.
            String thumbnailUrl = modelBean.getThumbnailUrl();// 视频封面
            String txt = modelBean.getTextContent();
            ImageView post_image = (ImageView) holder.getView(R.id.post_image);

            TextView card_content_tv = (TextView) holder.getView(R.id.card_content_tv);
            // The line limit and ellipsis are set on every bind, so long text always ends with "…"
            // after two lines.
            card_content_tv.setMaxLines(2);
            card_content_tv.setEllipsize(TextUtils.TruncateAt.END);
            card_content_tv.setText(txt);

            TextView read_card_number = (TextView) holder.getView(R.id.read_card_number);//阅读
            TextView share_tv_number = (TextView) holder.getView(R.id.share_tv_number);//分享
            TextView favourite_tv_number = (TextView) holder.getView(R.id.favourite_tv_number);//点赞
            TextView collect_tv_number = (TextView) holder.getView(R.id.collect_tv_number);//收藏

            // Each count is turned into a string for formatBigNum, and the leading "" makes the
            // result a String for setText.
            read_card_number.setText(""+TextHelper.formatBigNum("" + modelBean.getReadNum()));
            share_tv_number.setText(""+TextHelper.formatBigNum("" + modelBean.getShareNum()));
            favourite_tv_number.setText(""+TextHelper.formatBigNum("" + modelBean.getPraiseNum()));
            collect_tv_number.setText(""+ TextHelper.formatBigNum("" + modelBean.getCollectNum()));

            LinearLayout video_layout = (LinearLayout) holder.getView(R.id.video_layout);
            video_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getOnItemClickListener() != null) {
                        // The listener captures the position passed to this bind, not the holder's
                        // current layout position.
                        getOnItemClickListener().onItemClickListener(v, position);
                    }
                }
            });

                // CenterCrop runs before GlideRoundTransform with radius 5, so the rounding
                // applies to the cropped cover. The transparent placeholder and error images keep
                // the slot blank while loading or when loading fails.
                Glide.with(mContext)
                        .load(thumbnailUrl)//资源地址
                        .centerCrop()
                        .placeholder(R.color.transparent)
                        .error(R.color.transparent)
                        .transform(new CenterCrop(), new GlideRoundTransform(mContext, 5))
                        .into(post_image);//设置控件

        } else if (getItemViewType(position) == 2) {
            // The footer text comes from the base adapter's getLoadingStatus.
            holder.setText(R.id.tv_loadingStatus, getLoadingStatus());
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 videos the count is 4, so position 3 is the footer and positions 0 to 2
        // are cards.
        return position + 1 == getItemCount() ? 2 : 1;
    }

    @Override
    public int getItemCount() {
        // An empty list reports no rows, so no footer is shown without results.
        if (getList().size() == 0) {
            return 0;
        }
        return getList().size() + 1;
    }
}
