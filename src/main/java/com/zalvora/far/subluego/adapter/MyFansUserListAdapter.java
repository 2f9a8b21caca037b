/*
 * Shows a list of users for the follow and follower screens, with a loading footer after the last
 * user. Each user row shows a circular avatar, the nickname, and either a follow button or an
 * already-followed button chosen from the row's follow flag. Both buttons are hidden on the
 * signed-in user's own row. Taps on the avatar and on the two buttons go to three separately
 * settable callbacks, and each callback receives the row's current layout position and holder.
 * getItemCount and getItemViewType together reserve the last position for the footer, and
 * onCreateViewHolder and onBindViewHolder branch on that type.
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

/**
 * 关注与被关注 用户的列表
 **/
public class MyFansUserListAdapter extends BaseAdapter<SearchUserBean.ModelBean> {

    private Context mContext;
    /**
     * These callbacks may stay null; each click handler checks for null before calling one.
     */
    private followClickListener followClickListener;
    private unfollowClickListener unfollowClickListener;
    private onScanOtherPeopleInfo onScanOtherPeopleInfo;

    public MyFansUserListAdapter(Context context, List<SearchUserBean.ModelBean> list) {
        super(context, list);
        mContext = context;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommonViewHolder commonViewHolder = null;
        // Type 1 inflates a user row and type 2 inflates the footer; getItemViewType returns only
        // these two values.
        if (viewType == 1) {
            return new CommonViewHolder(getView(parent, R.layout.item_my_fans_user));
        } else if (viewType == 2) {
            //返回底部Holder视图
            return new CommonViewHolder(getView(parent, R.layout.item_footer));
        }
        return commonViewHolder;
    }

    @Override
    public void onBindViewHolder(final CommonViewHolder commonViewHolder, int i) {
        super.onBindViewHolder(commonViewHolder, i);
        if (getItemViewType(i) == 1) {
            // Positions before the footer index the user list directly, because the footer is the
            // only extra row and it comes after the last user.
            SearchUserBean.ModelBean modelBean = getList().get(i);
            int userFollowYn = modelBean.getUserFollowYn();
            final ImageView head_iamge = (ImageView) commonViewHolder.getView(R.id.head_iamge);
            TextView name = (TextView) commonViewHolder.getView(R.id.name);
            //关注
            TextView follow_user_tv = (TextView) commonViewHolder.getView(R.id.follow_user_tv);
            TextView yi_follow_user_tv = (TextView) commonViewHolder.getView(R.id.yi_follow_user_tv);
            String userId =
                    (String) SPUtil.get(mContext, "userId", "");
            Log.e("userId", userId);
            Log.e("modelBean.getId()", modelBean.getId());
            // On the signed-in user's own row both buttons are made INVISIBLE rather than GONE, so
            // they keep their layout space but cannot be tapped.
            if (modelBean.getId().equals(userId)) {
                yi_follow_user_tv.setVisibility(View.INVISIBLE);
                follow_user_tv.setVisibility(View.INVISIBLE);
            } else {
                // A follow flag of 0 shows the follow button, and any other value shows the
                // already-followed button, so exactly one of the two is visible on another user's
                // row.
                if (userFollowYn == 0) {
                    yi_follow_user_tv.setVisibility(View.INVISIBLE);
                    follow_user_tv.setVisibility(View.VISIBLE);
                } else {
                    yi_follow_user_tv.setVisibility(View.VISIBLE);
                    follow_user_tv.setVisibility(View.INVISIBLE);
                }
            }
            head_iamge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //条目点击事件的外抛接口不为空是执行回调
                    if (onScanOtherPeopleInfo != null) {
                        onScanOtherPeopleInfo
                                .scanOtherPeople(v, commonViewHolder.getLayoutPosition(), commonViewHolder);
                    }
                }
            });

            //关注
            follow_user_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //条目点击事件的外抛接口不为空是执行回调
                    if (followClickListener != null) {
                        followClickListener
                                .followClickListener(v, commonViewHolder.getLayoutPosition(), commonViewHolder);
                    }
                }
            });

            //取消关注
            yi_follow_user_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //条目点击事件的外抛接口不为空是执行回调
                    if (unfollowClickListener != null) {
                        unfollowClickListener
                                .unfollowClickListener(v, commonViewHolder.getLayoutPosition(), commonViewHolder);
                    }
                }
            });

            name.setText(modelBean.getNickName());

            // The avatar is loaded as a center-cropped bitmap, then wrapped in a
            // RoundedBitmapDrawable set to circular before it is placed in the ImageView.
            Glide.with(mContext).asBitmap()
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

            // Returning here keeps user rows out of the footer branch below.
            return;
        }
        if (getItemViewType(i) == 2) {
            // The footer shows whatever getLoadingStatus returns at bind time, and the text
            // changes only when this row is bound again.
            commonViewHolder.setText(R.id.tv_loadingStatus, getLoadingStatus());
        }

    }

    public void setfollowClickListener(followClickListener followClickListener) {
        this.followClickListener = followClickListener;
    }

    public void setunfollowClickListener(
            MyFansUserListAdapter.unfollowClickListener unfollowClickListener) {
        this.unfollowClickListener = unfollowClickListener;
    }

    public com.zalvora.far.subluego.adapter.MyFansUserListAdapter.onScanOtherPeopleInfo getOnScanOtherPeopleInfo() {
        return onScanOtherPeopleInfo;
    }

    public void setOnScanOtherPeopleInfo(
            com.zalvora.far.subluego.adapter.MyFansUserListAdapter.onScanOtherPeopleInfo onScanOtherPeopleInfo) {
        this.onScanOtherPeopleInfo = onScanOtherPeopleInfo;
    }

    /**
     * 条目item的类型
     *
     * @param position 当前条目的索引
     * @return 返回条目类型 1为用户条目 2为底部加载
     */
    @Override
    public int getItemViewType(int position) {
        // The last position is the footer. With 3 users getItemCount is 4, so positions 0 to 2
        // give 1 and position 3 gives 2.
        if ((position + 1) == getItemCount()) {
            return 2;
        }
        return 1;
    }

    @Override
    public int getItemCount() {
        // An empty list yields zero rows, so no footer is shown until at least one user is
        // present.
        if (getList().size() == 0) {
            return 0;
        }
        return getList().size() + 1;//加1是为了底部添加Item显示footerItem的状态
    }

    //关注
    public interface followClickListener {
        void followClickListener(View v, int position, CommonViewHolder commonViewHolder);
    }

    //取消关注
    public interface unfollowClickListener {
        void unfollowClickListener(View v, int position, CommonViewHolder commonViewHolder);
    }

    //查看他人信息
    public interface onScanOtherPeopleInfo {
        void scanOtherPeople(View v, int potion, CommonViewHolder commonViewHolder);
    }

}
