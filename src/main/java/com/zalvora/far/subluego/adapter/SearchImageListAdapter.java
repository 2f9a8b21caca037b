/*
 * Shows search results as post cards with a loading-status footer row after the last post. Each
 * card shows the first media image rounded, a marker when a post has more than one image, two
 * lines of text, and read, share, praise and collect counts. A tap on the image area goes to the
 * item click listener with the position from bind time. getItemCount adds the footer only when the
 * list has posts.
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

/**
 * 搜索
 */
public class SearchImageListAdapter extends BaseAdapter<PostBean.ModelBean> {
    private Context mContext;
    public SearchImageListAdapter(Context context, List<PostBean.ModelBean> list) {
        super(context, list);
        this.mContext = context;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new CommonViewHolder(getView(parent, R.layout.item_search_image));
        }else if (viewType == 2) {
            return new CommonViewHolder(getView(parent, R.layout.item_footer));
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(final CommonViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        if(getItemViewType(position)==1){
            final PostBean.ModelBean modelBean=getList().get(position);
            // The number of media entries decides whether the multi-image marker is shown.
            int imgSize=modelBean.getMediaUrl().size();
            final ImageView post_image=(ImageView)holder.getView(R.id.post_image);
            final  ImageView imageView=(ImageView)holder.getView(R.id.imageView);

            // Visibility is set in both branches because cards are recycled; a post with one image
            // must clear the marker left by a previous post with several.
            if(imgSize>1){
                imageView.setVisibility(View.VISIBLE);

            }else{
                imageView.setVisibility(View.GONE);

            }

            String text_content=modelBean.getTextContent();
            final TextView card_content_tv=(TextView) holder.getView(R.id.card_content_tv);
            // Limits the text to two lines, ending in an ellipsis at the end when it is longer.
            card_content_tv.setMaxLines(2);
            card_content_tv.setEllipsize(TextUtils.TruncateAt.END);
            card_content_tv.setText(text_content);


            TextView read_card_number=(TextView) holder.getView(R.id.read_card_number);
            TextView share_tv_number=(TextView) holder.getView(R.id.share_tv_number);
            TextView favourite_tv_number=(TextView) holder.getView(R.id.favourite_tv_number);
            TextView collect_tv_number=(TextView) holder.getView(R.id.collect_tv_number);

            // Each count is turned into a string and passed through TextHelper.formatBigNum before
            // display.
            read_card_number.setText(""+ TextHelper.formatBigNum(modelBean.getReadNum()+""));
            share_tv_number.setText(""+ TextHelper.formatBigNum(modelBean.getShareNum()+""));
            favourite_tv_number.setText(""+ TextHelper.formatBigNum(modelBean.getPraiseNum()+""));
            collect_tv_number.setText(""+ TextHelper.formatBigNum(modelBean.getCollectNum()+""));


            LinearLayout image_layout=(LinearLayout)holder.getView(R.id.image_layout);

            image_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getOnItemClickListener() != null) {
                        // Passes the position captured at bind time, not the holder's current
                        // layout position.
                        getOnItemClickListener().onItemClickListener(view, position);
                    }
                }
            });

            // Only the first media entry's image is loaded. CenterCrop runs before
            // GlideRoundTransform, so the corners are rounded on the cropped image; a transparent
            // color shows while loading and on error.
            Glide.with(mContext).load(modelBean.getMediaUrl().get(0).getImg()).centerCrop().placeholder(R.color.transparent).error(R.color.transparent).transform(new CenterCrop(), new GlideRoundTransform(mContext, 5)).into(post_image);


        }else if(getItemViewType(position)==2){
            holder.setText(R.id.tv_loadingStatus,getLoadingStatus());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer takes the last position: with 4 posts getItemCount is 5 and only position 4
        // gives type 2.
        return  position+1== getItemCount()?2:1;

    }


    @Override
    public int getItemCount() {
        if(getList().size()==0){
            return 0;
        }else{
            return getList().size()+1;

        }
    }
}
