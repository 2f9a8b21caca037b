/*
 * Renders SearchUserBean.ModelBean users in a RecyclerView with one loading footer row after them.
 * The count adds one slot past the data, and the last position is type 2. Each user row shows a
 * circular avatar, a nickname and either a follow button or an already-followed button, chosen by
 * userFollowYn. Both buttons are hidden on the signed-in user's own entry. Taps on the avatar and
 * the two buttons go to three optional callbacks, each given the holder's current layout position.
 */
package com.zalvora.far.subluego.adapter;

import android.content.Context;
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
import com.zalvora.far.subluego.bean.SearchUserBean;
import com.zalvora.far.subluego.utils.SPUtils.SPUtil;

import java.util.List;

public class FollowAndFansUserListAdapter extends BaseAdapter<SearchUserBean.ModelBean> {
  
    /**
     * Used for the SharedPreferences read, resources and Glide loads while binding.
     */
    private Context mContext;
  
    public FollowAndFansUserListAdapter(Context context, List<SearchUserBean.ModelBean> list) {
        super(context, list);
        mContext = context;
    }
  
    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
  
    // Type 1 inflates the user row and type 2 the footer; null is returned for other types, which
    // getItemViewType never yields.
    if (viewType == 1) {
        return new CommonViewHolder(getView(parent, R.layout.item_follow_fans_user));
    } else if (viewType == 2) {
    return new CommonViewHolder(getView(parent, R.layout.item_footer));
    }
        return null;
    }
  
    @Override
    public void onBindViewHolder(final CommonViewHolder commonViewHolder, int position) {
        super.onBindViewHolder(commonViewHolder, position);
    if (getItemViewType(position) == 1) {
        final SearchUserBean.ModelBean modelBean = getList().get(position);
        int userFollowYn=modelBean.getUserFollowYn();
        final ImageView head_iamge=commonViewHolder.getView(R.id.head_iamge);
        TextView name=commonViewHolder.getView(R.id.name);
        TextView follow_user_tv=commonViewHolder.getView(R.id.follow_user_tv);
        TextView yi_follow_user_tv=commonViewHolder.getView(R.id.yi_follow_user_tv);
        // The signed-in user's id is read from SharedPreferences under "userId" with an empty
        // default. getId must be non-null because equals is called on it below.
        String userId=(String) SPUtil.get(mContext,"userId","");
        Log.e("userId",userId);
        Log.e("modelBean.getId()",modelBean.getId());
        // No follow buttons on the current user's own entry
        if (modelBean.getId().equals(userId)){
            yi_follow_user_tv.setVisibility(View.GONE);
            follow_user_tv.setVisibility(View.GONE);
        }else {
            // A userFollowYn of 0 shows the follow button; any other value shows the
            // already-followed one. Every branch sets both views, so recycled holders never keep a
            // stale button.
            if (userFollowYn==0){
                yi_follow_user_tv.setVisibility(View.GONE);
                follow_user_tv.setVisibility(View.VISIBLE);
            }else {
                yi_follow_user_tv.setVisibility(View.VISIBLE);
                follow_user_tv.setVisibility(View.GONE);
            }
        }
        // Listeners read getLayoutPosition at click time, so callbacks get the row's current
        // position after list changes. Each checks its listener for null first.
        head_iamge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onScanOtherPeopleInfo != null) {
                    onScanOtherPeopleInfo.scanOtherPeople(v, commonViewHolder.getLayoutPosition(),
                            commonViewHolder);
                }
            }
        });
        follow_user_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (followClickListener != null) {
                    followClickListener.followClickListener(v, commonViewHolder.getLayoutPosition(),
                            commonViewHolder);
                }
            }
        });
        yi_follow_user_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unfollowClickListener != null) {
                    unfollowClickListener.unfollowClickListener(v, commonViewHolder.getLayoutPosition(),
                            commonViewHolder);
                }
            }
        });
        name.setText(modelBean.getNickName());
        // The loaded bitmap is wrapped in a circular RoundedBitmapDrawable, giving the avatar a
        // round crop.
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
    } else if (getItemViewType(position) == 2) {
            // The footer row shows the base class's current loading status text.
            commonViewHolder.setText(R.id.tv_loadingStatus, getLoadingStatus());
        }
    }

    /**
     * Only a setter is provided, with no getter, and the field stays null until the host sets it.
     */
    private followClickListener followClickListener;
    public interface followClickListener {
        void followClickListener(View v,
                                 final int pos,
                                 final CommonViewHolder
                                         commonViewHolder);
    }
    public void setfollowClickListener(followClickListener followClickListener) {
        this.followClickListener=followClickListener;
    }

    /**
     * Fired by the already-followed button, which is shown only when userFollowYn is non-zero on
     * another user's entry.
     */
    private unfollowClickListener unfollowClickListener;
    public interface unfollowClickListener {
        void unfollowClickListener(View v,
                                final int pos,
                                final CommonViewHolder
                                        commonViewHolder);
    }
    public void setunfollowClickListener(unfollowClickListener unfollowClickListener) {
        this.unfollowClickListener=unfollowClickListener;
    }

    private onScanOtherPeopleInfo onScanOtherPeopleInfo;
    /**
     * Fired when any user row's avatar is tapped, including the signed-in user's own.
     */
    public interface onScanOtherPeopleInfo {
        void scanOtherPeople(View v,
                                final int pos,
                                final CommonViewHolder
                                        commonViewHolder);
    }
    public onScanOtherPeopleInfo getOnScanOtherPeopleInfo() {
        return onScanOtherPeopleInfo;
    }

    public void setOnScanOtherPeopleInfo(onScanOtherPeopleInfo onScanOtherPeopleInfo) {
        this.onScanOtherPeopleInfo=onScanOtherPeopleInfo;
    }

    // The last position is the loading footer (type 2), all others are items (type 1).
    @Override
    public int getItemViewType(int position) {
        return position + 1 == getItemCount() ? 2 : 1;
    }
  
    @Override
    public int getItemCount() {
        // An empty list yields 0 rows with no footer. For example, 5 users give 6 rows, and
        // position 5 is the footer.
        return getList().size() == 0 ? 0 : getList().size() + 1;
    }
}
