/*
 * Binds user search results into a list of user rows followed by one footer row that shows the
 * loading status. getItemCount adds the footer slot only when the list is non-empty, and
 * getItemViewType marks that last slot as type 2 and every other slot as type 1. For each user
 * row, the bind step fills in the account number and fan count and loads a round avatar. It also
 * picks which follow button to show by comparing the row's id with the id stored under "userId"
 * and by checking the follow flag. Follow and unfollow taps go to listeners set through the two
 * setters, and an avatar tap opens ScanOtherPeopleInfoActivity for that user.
 */
package com.zalvora.far.subluego.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.postlist.ScanOtherPeopleInfoActivity;
import com.zalvora.far.subluego.bean.SearchUserBean;
import com.zalvora.far.subluego.utils.SPUtils.SPUtil;

import java.util.List;

public class SearchUserListAdapter extends BaseAdapter<SearchUserBean.ModelBean> {
    private followClickListener followClickListener;
    private unfollowClickListener unfollowClickListener;
    private Context mContext;

    public SearchUserListAdapter(Context baseContext, List<SearchUserBean.ModelBean> finds) {
        super(baseContext, finds);
        this.mContext = baseContext;
    }


    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view types come from getItemViewType, which returns only 1 (user row) or 2 (footer).
        switch (viewType) {
            case 1:
                return new CommonViewHolder(getView(parent, R.layout.item_search_user_2));
            case 2:
                return new CommonViewHolder(getView(parent, R.layout.item_footer));
        }

        return null;
    }

    @Override
    public void onBindViewHolder(final CommonViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Only user rows index into the list; the footer's position equals the list size, so it
        // never reaches get(position).
        if (getItemViewType(position) == 1) {
            final SearchUserBean.ModelBean modelBean = getList().get(position);
            // Any value other than 0 is treated as already followed and shows the unfollow button.
            final int followYN = modelBean.getUserFollowYn();//0未关注
            ImageView head_iamge = (ImageView) holder.getView(R.id.head_iamge);
            TextView name = (TextView) holder.getView(R.id.name);
            TextView account = (TextView) holder.getView(R.id.account);
            TextView fans = (TextView) holder.getView(R.id.fans); // 粉丝
            TextView comment_text = (TextView) holder.getView(R.id.comment_text);

            TextView time = (TextView) holder.getView(R.id.time);//时间
            TextView followTv = (TextView) holder.getView(R.id.follow_user_tv);//关注
            TextView unfollowTv = (TextView) holder.getView(R.id.yi_follow_user_tv);//已关注
            // If nothing is stored under this key, the default is an empty string.
            String userId = (String) SPUtil.get(mContext, "userId", "");
            Log.e("userId", userId);
            Log.e("modelBean.getId()", modelBean.getId());
            account.setText(mContext.getString(R.string.account_number_tv) + "  " + modelBean.getAccountNumber());
            fans.setText(mContext.getString(R.string.fans) + "  " + modelBean.getUserFansCount());
            // The current user's own row hides both buttons, and this check runs first, so the
            // follow flag is ignored for that row.
            if (modelBean.getId().equals(userId)) {
                unfollowTv.setVisibility(View.GONE);
                followTv.setVisibility(View.GONE);
            } else if (followYN == 0) {
                unfollowTv.setVisibility(View.GONE);
                followTv.setVisibility(View.VISIBLE);
            } else {
                unfollowTv.setVisibility(View.VISIBLE);
                followTv.setVisibility(View.GONE);
            }

            // The listener is set again on every bind, so a recycled view always reports the model
            // it currently shows.
            followTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (followClickListener != null) {
                        // The position is read when the click happens, not captured at bind time,
                        // so it matches the row's layout position after items move.
                        followClickListener.followClickListener(v, holder.getLayoutPosition(), holder);
                    }
                }
            });

            unfollowTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (unfollowClickListener != null) {
                        unfollowClickListener.unfollowClickListener(v, holder.getLayoutPosition(), holder);
                    }
                }
            });

            name.setText(modelBean.getNickName());
            // Loading as a Bitmap lets setResource wrap the center-cropped image in a circular
            // RoundedBitmapDrawable, so the avatar is clipped to a circle.
            Glide.with(mContext)
                    .asBitmap()
                    .load(modelBean.getImgUrl())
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

            head_iamge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, ScanOtherPeopleInfoActivity.class);
                    // The target activity receives the clicked user's id under the same "userId"
                    // key.
                    intent.putExtra("userId", modelBean.getId());
                    mContext.startActivity(intent);
                }
            });

        } else if (getItemViewType(position) == 2) {
            // The footer text comes from the base adapter's getLoadingStatus.
            holder.setText(R.id.tv_loadingStatus, getLoadingStatus());
        }

    }

    /**
     * Until a listener is set, or after it is set to null, follow taps do nothing because the
     * click handler checks for null.
     */
    public void setfollowClickListener(SearchUserListAdapter.followClickListener listener) {
        this.followClickListener = listener;
    }


    /**
     * Unfollow taps follow the same null check as follow taps.
     */
    public void setunfollowClickListener(SearchUserListAdapter.unfollowClickListener listener) {
        this.unfollowClickListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 5 users the count is 6, so position 5 gives 5+1 == 6 and is the footer,
        // while positions 0 to 4 are user rows.
        return position + 1 == getItemCount() ? 2 : 1;
    }

    @Override
    public int getItemCount() {
        // An empty list reports no rows at all, so the footer never appears on its own.
        if (getList().size() == 0) {
            return 0;
        }
        return getList().size() + 1;
    }

    /**
     * The callback receives the clicked view, its layout position and its holder, so the caller
     * can find the model and update that row.
     */
    public interface followClickListener {
        void followClickListener(View v, int postion, CommonViewHolder holder);
    }


    public interface unfollowClickListener {
        void unfollowClickListener(View v, int postion, CommonViewHolder holder);
    }

}
