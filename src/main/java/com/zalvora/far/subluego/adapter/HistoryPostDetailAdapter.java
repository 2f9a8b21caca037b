/*
 * Binds rows of past posts. Each row shows the post text, the author's nickname and a
 * centre-cropped, rounded picture. The picture comes from the thumbnail URL when there is one, and
 * from the first media entry's image otherwise. Rows are read from the list given to the
 * constructor, while the row count comes from the base adapter's getList().
 */
package com.zalvora.far.subluego.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.bean.HistoryNewPostBean;
import com.zalvora.far.subluego.widget.GlideRoundTransform;

import java.util.List;

public class HistoryPostDetailAdapter extends BaseAdapter<HistoryNewPostBean.NewPostBean.HistoryPostBean> {

    private List<HistoryNewPostBean.NewPostBean.HistoryPostBean> postdata;
    private Context mContext;

    public HistoryPostDetailAdapter(Context context, List<HistoryNewPostBean.NewPostBean.HistoryPostBean> postdata) {
        super(context, postdata);
        this.mContext = context;
        this.postdata = postdata;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        return new CommonViewHolder(getView(parent,R.layout.item_history_detail_post));

    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        HistoryNewPostBean.NewPostBean.HistoryPostBean modelBean = postdata.get(position);
        // The first media entry is read before anything else. It is null when getMediaUrl() is
        // null or holds no entry.
        String mediaUrl = modelBean.getMediaUrl() == null || modelBean.getMediaUrl().isEmpty() ? null
                : modelBean.getMediaUrl().get(0).getImg();
        String title = modelBean.getTextContent();
        String userName = modelBean.getNickName();
        String thumbnailUrl = modelBean.getThumbnailUrl();
        TextView tvTitle = (TextView)holder.getView(R.id.tv_title);
        TextView tvUserName = (TextView)holder.getView(R.id.tv_username);
        ImageView imagePost = (ImageView)holder.getView(R.id.img_thumbnail);
        tvTitle.setText(title);
        tvUserName.setText(userName);

        // A null or empty thumbnail falls back to the first media image; e.g. a post with
        // thumbnailUrl "" and two media entries shows the first entry's image.
        if(thumbnailUrl!=null &&!thumbnailUrl.equals("")){
            // CenterCrop runs before GlideRoundTransform, so the corners are rounded on the
            // already cropped image.
            Glide.with(mContext)
                    .load(thumbnailUrl)
                    .centerCrop()
                    .placeholder(R.color.transparent)
                    .error(R.color.transparent)
                    .transform(new CenterCrop(), new GlideRoundTransform(mContext,5))
                    .into(imagePost);
        }else {
            // mediaUrl is null here when the post has no media; the transparent drawable then
            // stays in the view.
            Glide.with(mContext)
                    .load(mediaUrl)
                    .centerCrop()
                    .placeholder(R.color.transparent)
                    .error(R.color.transparent)
                    .transform(new CenterCrop(), new GlideRoundTransform(mContext,5))
                    .into(imagePost);
        }
    }

    @Override
    public int getItemCount() {
        // The count is taken from the base adapter's list; an empty list gives zero rows.
        if(getList().size()==0){
            return 0;
        }
        return getList().size();
    }

}
