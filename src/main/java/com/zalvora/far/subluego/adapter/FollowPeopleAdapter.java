/*
 * Binds rows for followed users. Each row shows a circular avatar loaded by Glide, the nickname
 * and the fan count, and sends taps on the avatar, the follow label and the unfollow label to
 * three optional callbacks. The row list goes to both this class and the base adapter at
 * construction. Binding reads rows from the reference kept here, but getItemCount asks the base
 * adapter through getList(), so both must describe the same items. Callbacks are read from their
 * fields when a tap happens, so they can be set before or after rows are bound.
 */
package com.zalvora.far.subluego.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.bean.FollowPeopleBean;

import java.util.ArrayList;
import java.util.List;

public class FollowPeopleAdapter extends BaseAdapter {
    /**
     * Holds the list passed to the constructor; onBindViewHolder reads row i from it by index.
     */
    private List<FollowPeopleBean.ModelBean> followBeanList = new ArrayList<>();
    private Context mContext;

    public FollowPeopleAdapter(Context mContext, List<FollowPeopleBean.ModelBean> followBeanList) {
        super(mContext, followBeanList);
        this.followBeanList = followBeanList;
        this.mContext = mContext;
    }

    @Override
    public void onBindViewHolder(final CommonViewHolder commonViewHolder, int i) {
        super.onBindViewHolder(commonViewHolder, i);
        FollowPeopleBean.ModelBean modelBean = followBeanList.get(i);
        final ImageView imageView = (ImageView) commonViewHolder.getView(R.id.image_head);

        // Loads the image as a Bitmap so the custom target gets raw pixels it can wrap; the centre
        // crop is applied before setResource sees the image.
        Glide.with(mContext)
                .asBitmap()
                .load(modelBean.getImgUrl())
                .centerCrop()
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // The bitmap is not set directly but wrapped in a RoundedBitmapDrawable
                        // marked circular, so the cropped square is drawn as a circle.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
        commonViewHolder.setText(R.id.follow_name_tv,modelBean.getNickName());
        // Concatenation turns the count into text, e.g. 120 becomes "120".
        commonViewHolder.setText(R.id.follow_number,modelBean.getUserFansCount()+"");
        TextView followTextView = (TextView)commonViewHolder.getView(R.id.follow_click_tv);
        TextView unFollowClick = (TextView)commonViewHolder.getView(R.id.un_follow_click_tv);
        // Each tap reports getLayoutPosition() read at tap time, not the bound index i, so a row
        // that has moved since binding reports where it is now; the null check on the callback
        // also runs at tap time.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onScanOtherDetailByUserId!=null){
                    onScanOtherDetailByUserId.scanOtherDetail(v,commonViewHolder.getLayoutPosition(),commonViewHolder);
                }
            }
        });
        followTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFollowUserByuserId!=null){
                    onFollowUserByuserId.followUserByUserById(v,commonViewHolder.getLayoutPosition(),commonViewHolder);
                }
            }
        });
        unFollowClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onUnFollowUserByuserId!=null){
                    onUnFollowUserByuserId.unFollowUserByUserId(v,commonViewHolder.getLayoutPosition(),commonViewHolder);
                }
            }
        });
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CommonViewHolder(getView(viewGroup, R.layout.item_ixnedex_follow_people));
    }
    @Override
    public int getItemCount() {
        // The count comes from the base adapter's list, and an empty list gives zero rows.
        if(getList().size()==0){
            return 0;
        }
        return getList().size();
    }


    /**
     * Callback for the follow label; while it is null, taps on that label do nothing.
     */
    private onFollowUserByuserId onFollowUserByuserId;

    public FollowPeopleAdapter.onFollowUserByuserId getOnFollowUserByuserId() {
        return onFollowUserByuserId;
    }

    public void setOnFollowUserByuserId(FollowPeopleAdapter.onFollowUserByuserId onFollowUserByuserId) {
        this.onFollowUserByuserId = onFollowUserByuserId;
    }

    /**
     * Receives the tapped view, the row's layout position and its holder, so the caller can find
     * the user and update that row.
     */
    public interface onFollowUserByuserId{
        void followUserByUserById(View v,int position, CommonViewHolder holder);
    }

    /**
     * Callback for the unfollow label; taps are ignored while it is null.
     */
    private onUnFollowUserByuserId onUnFollowUserByuserId;

    public FollowPeopleAdapter.onUnFollowUserByuserId getOnUnFollowUserByuserId() {
        return onUnFollowUserByuserId;
    }

    public void setOnUnFollowUserByuserId(FollowPeopleAdapter.onUnFollowUserByuserId onUnFollowUserByuserId) {
        this.onUnFollowUserByuserId = onUnFollowUserByuserId;
    }

    public interface onUnFollowUserByuserId{
        void unFollowUserByUserId(View v,int position, CommonViewHolder holder);
    }

    /**
     * Callback for avatar taps; taps are ignored while it is null.
     */
    private onScanOtherDetailByUserId onScanOtherDetailByUserId;

    public FollowPeopleAdapter.onScanOtherDetailByUserId getOnScanOtherDetailByUserId() {
        return onScanOtherDetailByUserId;
    }

    public void setOnScanOtherDetailByUserId(FollowPeopleAdapter.onScanOtherDetailByUserId onScanOtherDetailByUserId) {
        this.onScanOtherDetailByUserId = onScanOtherDetailByUserId;
    }

    /**
     * Takes the same three arguments as the follow callbacks, but is raised from the avatar image.
     */
    public interface onScanOtherDetailByUserId{
        void scanOtherDetail(View v,int position, CommonViewHolder holder);
    }
}
