/*
 * Binds a comment list with one footer row after the items. getItemCount adds one slot when the
 * list is not empty, and getItemViewType marks that last slot as type 2. onCreateViewHolder and
 * onBindViewHolder switch on the same two types: comment rows are filled from the model, and the
 * footer shows the base class's loading status.
 */
package com.zalvora.far.subluego.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.bean.NewsAllBean;

import java.util.List;

public class CommentAdapter extends BaseAdapter<NewsAllBean.ModelBean> {
    private Context mContext;

    public CommentAdapter(Context context, List<NewsAllBean.ModelBean> list) {
        super(context, list);
        mContext = context;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1){
            return new CommonViewHolder(getView(parent, R.layout.item_news_comment));
        } else if (viewType == 2) {
            return new CommonViewHolder(getView(parent, R.layout.item_footer));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (getItemViewType(position) == 1){
            final NewsAllBean.ModelBean modelBean = getList().get(position);
            ImageView head_iamge = (ImageView) holder.getView(R.id.head_iamge);
            TextView name = (TextView) holder.getView(R.id.name);
            TextView comment_text = (TextView) holder.getView(R.id.comment_text);
            TextView time = (TextView) holder.getView(R.id.time);
            String createTime = modelBean.getCreateTime();
            String imgUrl = modelBean.getImgUrl();
            String content = modelBean.getContent();
            String nickName = modelBean.getNickName();
            // The avatar is fetched as a bitmap, center-cropped and wrapped in a
            // RoundedBitmapDrawable set to circular, so it shows as a circle without a separate
            // transform.
            Glide.with(mContext)
                    .asBitmap()
                    .load(imgUrl)
                    .centerCrop()
                    .into(new BitmapImageViewTarget(head_iamge) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            head_iamge.setImageDrawable(circularBitmapDrawable);
                        }
                    });

            name.setText(nickName);
            comment_text.setText(content);
            time.setText(createTime);
        } else if (getItemViewType(position) == 2) {
            holder.setText(R.id.tv_loadingStatus, getLoadingStatus());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With three comments the count is four, so positions 0 to 2 are type 1 and position 3 is
        // the footer; this holds because getItemCount adds exactly one slot.
        if (position + 1 == getItemCount()) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        // An empty list reports no rows at all, so neither the footer nor its loading status
        // appears until the list has items.
        if (getList().size() == 0) {
            return 0;
        } else {
            return getList().size() + 1;
        }
    }
}
