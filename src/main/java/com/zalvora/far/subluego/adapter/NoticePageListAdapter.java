/*
 * Lists notices with a loading-status footer row after the last notice. getItemCount and
 * getItemViewType work together: each data position gets the notice layout, and the one extra
 * final position gets the footer, whose text comes from getLoadingStatus. Each notice row shows a
 * title, content and creation time, and its image is drawn as a circle.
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
import com.zalvora.far.subluego.bean.NoticeListBean;

import java.util.List;

public class NoticePageListAdapter  extends BaseAdapter<NoticeListBean.ModelBean> {
    private Context mContext;

    public NoticePageListAdapter(Context context, List<NoticeListBean.ModelBean> list) {
        super(context, list);
        this.mContext = context;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new CommonViewHolder(getView(parent, R.layout.item_news_notice));
        }else if (viewType == 2) {
            return new CommonViewHolder(getView(parent, R.layout.item_footer));
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(final CommonViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        // Type 1 positions run from 0 to getList().size()-1, so get(position) stays in range; the
        // footer position equals the list size and takes the other branch.
        if(getItemViewType(position)==1){
            final NoticeListBean.ModelBean modelBean=getList().get(position);
            final ImageView head_iamge=(ImageView)holder.getView(R.id.head_iamge);
            final TextView nameView=(TextView)holder.getView(R.id.name);
            final TextView commentView=(TextView)holder.getView(R.id.comment_text);
            final TextView timeView=(TextView)holder.getView(R.id.time);

            // The image is loaded as a bitmap so the custom target gets a Bitmap it can wrap,
            // cropped to the view before the circle is applied.
            Glide.with(mContext).asBitmap().load(modelBean.getImg_url()).centerCrop().into(new BitmapImageViewTarget(head_iamge) {
                @Override
                protected void setResource(Bitmap resource) {
                    // Overriding setResource replaces the plain bitmap assignment, so the
                    // ImageView shows the circular drawable instead.
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    head_iamge.setImageDrawable(circularBitmapDrawable);
                }
            });

            String content=modelBean.getContent();
            String title=modelBean.getTitle();
            String createTime=modelBean.getCreateTime();

            nameView.setText(title);
            commentView.setText(content);
            timeView.setText(createTime);

        }else if(getItemViewType(position)==2){
            holder.setText(R.id.tv_loadingStatus,getLoadingStatus());
        }

    }

    @Override
    public int getItemViewType(int position) {
        // With 3 notices getItemCount is 4, so positions 0–2 give type 1 and position 3 gives type
        // 2 (the footer).
        return  position+1== getItemCount()?2:1;

    }


    @Override
    public int getItemCount() {
        // An empty list shows no rows at all, not even the footer.
        if(getList().size()==0){
            return 0;
        }else{
            return getList().size()+1;

        }
    }
}
