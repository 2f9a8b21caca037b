/*
 * Binds a list of history posts to a scrolling list that ends with one footer row. getItemCount
 * adds one footer slot to the post count. getItemViewType marks the last position as type 2 and
 * every earlier position as type 1. onCreateViewHolder and onBindViewHolder inflate and fill the
 * layout for each type. Post rows show a date, a two-line title, a nickname and a rounded
 * thumbnail, and report taps to the base adapter's item click listener; the footer row shows the
 * base adapter's loading status text.
 */
package com.zalvora.far.subluego.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.bean.HistoryPostBean;
import com.zalvora.far.subluego.utils.SPUtils.SPUtil;
import com.zalvora.far.subluego.widget.GlideRoundTransform;

import java.util.List;

public class IxnedexHistoryPostListAdapter extends BaseAdapter<HistoryPostBean.ModelBean> {

    /**
     * Follow and unfollow callbacks are kept for callers through the accessors below and stay null
     * until set.
     */
    private FollowUserPostList followUserPostList;

    public FollowUserPostList getFollowUserPostList() {
        return followUserPostList;
    }

    public void setFollowUserPostList(FollowUserPostList followUserPostList) {
        this.followUserPostList = followUserPostList;
    }

    public UnfollowUserPostList getUnfollowUserPostList() {
        return unfollowUserPostList;
    }

    public void setUnfollowUserPostList(UnfollowUserPostList unfollowUserPostList) {
        this.unfollowUserPostList = unfollowUserPostList;
    }

    private UnfollowUserPostList unfollowUserPostList;

    public IxnedexHistoryPostListAdapter(Context mContext, List<HistoryPostBean.ModelBean> data) {
        super(mContext, data);
        this.mContext=mContext;
        // postdata keeps the list reference given here, and binding reads posts from it by
        // position, so its size must match the count the list is drawn with.
        this.postdata=data;
    }

    //底部加载中布局相关变量
    private int mFooterCount = 1;
    private Context mContext;
    private List<HistoryPostBean.ModelBean> postdata;

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only produces types 1 and 2, and any other type gets no holder.
        if (viewType == 2) {
            return new CommonViewHolder(getView(parent, R.layout.item_footer));
        } else
        if (viewType == 1) {
            return new CommonViewHolder(getView(parent, R.layout.item_history_post));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(CommonViewHolder commonViewHolder, int position) {
        super.onBindViewHolder(commonViewHolder, position);
        if (getItemViewType(position) == 1) {
            String userId= (String) SPUtil.get(mContext,"userId","");
            Log.e("userId",userId);

            // Post rows occupy positions 0 to size-1, so position indexes postdata directly, and
            // the footer position never reaches this branch.
            HistoryPostBean.ModelBean modelBean = postdata.get(position);
            // The first media entry is read before the thumbnail check; a missing or empty media
            // list leaves imgUrl null.
            String imgUrl = modelBean.getMediaUrl() != null && !modelBean.getMediaUrl().isEmpty()
                    ? modelBean.getMediaUrl().get(0).getImg() : null;
            String title = modelBean.getTextContent();
            String create_time=modelBean.getCreateTime();
            String name = modelBean.getNickName();
            modelBean.getCardId();
            String thumbnailUrl= modelBean.getThumbnailUrl();
            // Keeps the first ten characters of the creation time and turns dashes into slashes,
            // so a value shaped like yyyy-MM-dd HH:mm:ss shows as yyyy/MM/dd; a string shorter
            // than ten characters throws here.
            String dateStr=create_time.substring(0,10).replace("-","/");

            TextView tvTime= (TextView) commonViewHolder.getView(R.id.tv_time);
            TextView tvTitle= (TextView) commonViewHolder.getView(R.id.tv_title);
            TextView tvName=(TextView) commonViewHolder.getView(R.id.tv_username);

            ImageView thumbnailImage= (ImageView) commonViewHolder.getView(R.id.img_thumbnail);


            tvTime.setText(dateStr);

            tvTitle.setMaxLines(2);
            tvTitle.setEllipsize(TextUtils.TruncateAt.END);
            tvTitle.setText(title);
            tvName.setText(name);
            // A non-empty thumbnail URL is used first; otherwise the first media image is used,
            // and that URL may be null. Both requests show a transparent color while loading and
            // on error, and both apply a centre crop followed by GlideRoundTransform with a value
            // of 5.
            if(thumbnailUrl != null&&!thumbnailUrl.equals("")){
                Glide.with(mContext)
                        .load(thumbnailUrl)
                        .centerCrop()
                        .placeholder(R.color.transparent)
                        .error(R.color.transparent)
                        .transform(new CenterCrop(),
                                new GlideRoundTransform(mContext, 5))
                        .into(thumbnailImage);
            }else {
                Glide.with(mContext)
                        .load(imgUrl)
                        .centerCrop()
                        .placeholder(R.color.transparent)
                        .error(R.color.transparent)
                        .transform(new CenterCrop(),
                                new GlideRoundTransform(mContext, 5))
                        .into(thumbnailImage);
            }

            // The position is read with getLayoutPosition at tap time rather than taken from this
            // bind, so the listener reports the row's current place in the layout.
            commonViewHolder.getView(R.id.history_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getOnItemClickListener() != null) {
                        //回调点击事件onItemClickListener
                       getOnItemClickListener().onItemClickListener(v,commonViewHolder.getLayoutPosition());
                    }
                }
            });
        }
        else if (getItemViewType(position) == 2) {
            commonViewHolder.setText(R.id.tv_loadingStatus, getLoadingStatus());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 posts getItemCount is 4, so positions 0 to 2 are posts and position 3 is
        // the footer; with no posts, position 0 is the footer.
        if ((position + 1) == getItemCount()) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * The count is always one more than the post count, so the footer row is shown even when there
     * are no posts.
     */
    @Override
    public int getItemCount() {
        // 多返回一部分用于显示底部加载中...
        return postdata.size() + mFooterCount;
    }
    /**
     * Each callback receives the tapped view, a position and that row's holder.
     */
    public interface FollowUserPostList {
        public void followUser(View view, int position, CommonViewHolder holder);
    }
    public interface UnfollowUserPostList {
        public void unFollowUser(View view, int position, CommonViewHolder holder);
    }
}
