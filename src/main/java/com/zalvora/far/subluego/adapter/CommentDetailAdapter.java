/*
 * Fills a list view with review rows. getView inflates a row or reuses one, keeps its child views
 * in a ViewHolder stored as the row's tag, then binds the item at that position: avatar, name,
 * text, praise state and count, an optional quoted parent review and a formatted time. The avatar
 * URL gets a resize query parameter before Glide loads it as a circle. Praise clicks are not
 * handled here; they are passed by position to the ChangeReviewPraiseInterface set through
 * changeReviewPraiseSetOnclick.
 */
package com.zalvora.far.subluego.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.bean.GetReviewList;
import com.zalvora.far.subluego.utils.TimeUtils.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class CommentDetailAdapter extends android.widget.BaseAdapter {

    /**
     * Reassigned on every getView call to the holder of the row being bound, so it carries nothing
     * from one row to the next.
     */
    ViewHolder holder = null;

    private LayoutInflater mInflater;

    Context context;

    private int isPraise;

    /**
     * Held by reference as the caller passed it; getCount returns its size, so the caller must
     * notify the adapter after changing it.
     */
    private List<GetReviewList.ModelBean.ReviewListBean> reviewList;

    /**
     * 点赞/取消点赞回调接口
     */
    private ChangeReviewPraiseInterface changeReviewPraise;

    public CommentDetailAdapter(Context context, List<GetReviewList.ModelBean.ReviewListBean> reviewList) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.reviewList = reviewList;
    }

    @Override
    public int getCount() {
        return reviewList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new ViewHolder();

            // Inflated with no parent, so the root layout_* attributes of the row XML have no
            // parent to apply against.
            convertView = mInflater.inflate(R.layout.item_comment_detail, null);
            holder.img_commentHead = (ImageView) convertView.findViewById(R.id.img_commentHead);
            holder.tv_comment_username = (TextView) convertView.findViewById(R.id.tv_comment_username);
            holder.tv_comment_content = (TextView) convertView.findViewById(R.id.tv_comment_content);
            holder.tv_praiseNum = (TextView) convertView.findViewById(R.id.tv_praiseNum);
            holder.tv_username = (TextView) convertView.findViewById(R.id.tv_username);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.lin_parent_review = (LinearLayout) convertView.findViewById(R.id.lin_parent_review);
            holder.bt_likedetail = (Button) convertView.findViewById(R.id.bt_likedetail);
            // 将ViewHolder存储在View中（即将控件的引用添加到View中）
            convertView.setTag(holder);

        } else {
            // 已经存在则进行缓存
            holder = (ViewHolder) convertView.getTag();
        }

        //图片
        Glide.with(context).asBitmap().load(reviewList.get(position).getReviewUserImgUrl() + "?x-oss-process=image/resize,w_100")
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.mipmap.logo_icon).dontAnimate()
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(holder.img_commentHead);
        holder.tv_comment_username.setText(reviewList.get(position).getReviewUserName());
        holder.tv_comment_content.setText(reviewList.get(position).getContent());
        // The flag is turned into text before the test, so only a value whose string form is
        // exactly "0" picks the first image; any other value, including null, picks the second.
        // Both branches show the same praise count.
        if (String.valueOf(reviewList.get(position).getIsPraise()).equals("0")) {
            holder.bt_likedetail.setBackgroundResource(R.mipmap.like_comment_image);
            holder.tv_praiseNum.setText(String.valueOf(reviewList.get(position).getPraiseNum()));
        } else {
            holder.bt_likedetail.setBackgroundResource(R.mipmap.nolike_comment_image);
            holder.tv_praiseNum.setText(String.valueOf(reviewList.get(position).getPraiseNum()));
        }

        // A new listener is set on every bind, so a recycled button reports the position it now
        // shows. With no callback registered, a click does nothing.
        holder.bt_likedetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (changeReviewPraise != null) {
                    changeReviewPraise.onclick(position);
                }
            }
        });

        // The quote block is hidden when there is no parent review, so a recycled row never keeps
        // the previous item's quote.
        if (reviewList.get(position).getParentReview() != null) {
            holder.tv_username.setText("@" + reviewList.get(position).getParentReview().getReviewUserName());
            holder.tv_content.setText(reviewList.get(position).getParentReview().getContent());
            holder.lin_parent_review.setVisibility(View.VISIBLE);
        } else {
            holder.lin_parent_review.setVisibility(View.GONE);
        }
        // createTime must match this pattern exactly. The parsed Date and the context go to
        // TimeUtils.getTimeFormatText, and its result is the text shown.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            holder.tv_time.setText(TimeUtils.getTimeFormatText(simpleDateFormat.parse(reviewList.get(position).getCreateTime()), context));
        } catch (ParseException e) {
            // On a parse failure the time text is cleared, so a recycled row does not keep the
            // previous item's time.
            holder.tv_time.setText("");
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * The callback field is read at click time, so registering it after rows are bound still takes
     * effect; passing null turns praise clicks off.
     */
    public void changeReviewPraiseSetOnclick(ChangeReviewPraiseInterface changeReviewPraise) {
        this.changeReviewPraise = changeReviewPraise;
    }

    /**
     * Gets the position of the row whose praise button was clicked, as an index into the list
     * passed to the constructor.
     */
    public interface ChangeReviewPraiseInterface {
        /**
         * 回调函数
         * position 点击的位置
         */
        void onclick(int position);
    }

    /**
     * ViewHolder 相当于存储到View的一些控件元素，加快界面显示速度，用于缓存
     */
    public final class ViewHolder {

        public ImageView img_commentHead;

        public TextView tv_comment_username,tv_comment_content,tv_praiseNum,tv_username,tv_content,tv_time;

        public Button bt_likedetail;

        public LinearLayout lin_parent_review;

    }
}
