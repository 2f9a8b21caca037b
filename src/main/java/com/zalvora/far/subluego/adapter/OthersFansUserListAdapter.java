/*
 * Lists users with follow and unfollow buttons plus a loading-status footer row after the last
 * user. Each user row hides both buttons for the user whose id matches the "userId" stored through
 * SPUtil. Otherwise it shows follow or unfollow depending on userFollowYn. Clicks on the avatar,
 * follow and unfollow views are forwarded to three optional callbacks, which the caller registers
 * through the setters. Each callback receives the row's current layout position and its holder, so
 * the caller can update that bean and refresh the row.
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

public class OthersFansUserListAdapter extends BaseAdapter<SearchUserBean.ModelBean> {
    private Context mContext;
    /**
     * Each callback may stay null; every click handler checks for null before calling it, so a
     * click with no listener registered does nothing.
     */
    private  followClickListener followClickListener;
    private  unfollowClickListener unfollowClickListener;
    private  onScanOtherPeopleInfo onScanOtherPeopleInfo;

    public OthersFansUserListAdapter(Context context, List<SearchUserBean.ModelBean> list) {
        super(context, list);
        this.mContext = context;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new CommonViewHolder(getView(parent, R.layout.item_others_fans_user));
        }else if (viewType == 2) {
            return new CommonViewHolder(getView(parent, R.layout.item_footer));
        } else {
            return null;
        }
    }

    @Override
    public void onBindViewHolder(final CommonViewHolder commonViewHolder, int position) {
        super.onBindViewHolder(commonViewHolder, position);
        if(getItemViewType(position)==1){
            final SearchUserBean.ModelBean modelBean=getList().get(position);
            final int userFollowYn=modelBean.getUserFollowYn();
            final ImageView head_iamge=(ImageView)commonViewHolder.getView(R.id.head_iamge);
            final TextView nameView=(TextView)commonViewHolder.getView(R.id.name);
            final TextView followView=(TextView)commonViewHolder.getView(R.id.follow_user_tv);
            final TextView unfollowView=(TextView)commonViewHolder.getView(R.id.yi_follow_user_tv);

            // Falls back to an empty string when no id is stored, so the equals check below still
            // gets a non-null argument.
            String userId = (String) SPUtil.get(mContext,"userId","");

            Log.e("userId",userId);
            Log.e("modelBean.getId()",modelBean.getId());


            // Both branches set both buttons' visibility because rows are recycled; setting only
            // one would leave the previous user's button state on the reused view.
            if(modelBean.getId().equals(userId)){
                unfollowView.setVisibility(View.GONE);
                followView.setVisibility(View.GONE);
            }else{
                // Only 0 counts as not followed, so it shows the follow button; any other value
                // shows the unfollow button.
                if(userFollowYn==0){
                    unfollowView.setVisibility(View.GONE);
                    followView.setVisibility(View.VISIBLE);
                }else{
                    unfollowView.setVisibility(View.VISIBLE);
                    followView.setVisibility(View.GONE);
                }
            }



            // Listeners are reassigned on every bind, replacing the ones from the row that last
            // used this view. getLayoutPosition is read at click time, so the reported position
            // follows later moves of the row.
            head_iamge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onScanOtherPeopleInfo!=null){
                        onScanOtherPeopleInfo.scanOtherPeople(v,commonViewHolder.getLayoutPosition(),commonViewHolder);
                    }
                }
            });

            //关注此用户
            followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(followClickListener!=null){
                        followClickListener.followClickListener(v,commonViewHolder.getLayoutPosition(),commonViewHolder);
                    }
                }
            });

            //取消关注
            unfollowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(unfollowClickListener!=null){
                        unfollowClickListener.unfollowClickListener(v,commonViewHolder.getLayoutPosition(),commonViewHolder);
                    }
                }
            });


            String nicksName=modelBean.getNickName();
            nameView.setText(nicksName);

            // Loads the avatar as a bitmap cropped to the view, then wraps it in a circular
            // RoundedBitmapDrawable instead of showing the raw bitmap.
            Glide.with(mContext).asBitmap().load(modelBean.getImgUrl()).centerCrop().into(new BitmapImageViewTarget(head_iamge) {
                @Override
                protected void setResource(Bitmap resource) {
                    RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                    circularBitmapDrawable.setCircular(true);
                    head_iamge.setImageDrawable(circularBitmapDrawable);
                }
            });

        }else if(getItemViewType(position)==2){
            commonViewHolder.setText(R.id.tv_loadingStatus,getLoadingStatus());
        }
    }

    /**
     * Replaces any listener set earlier; passing null turns off follow-click handling.
     */
    public  void setfollowClickListener(OthersFansUserListAdapter.followClickListener followClickListener) {
        this.followClickListener = followClickListener;
    }

    public  void setunfollowClickListener(OthersFansUserListAdapter.unfollowClickListener unfollowClickListener ) {
        this.unfollowClickListener = unfollowClickListener;
    }

    public onScanOtherPeopleInfo getOnScanOtherPeopleInfo() {
        return onScanOtherPeopleInfo;
    }

    public void setOnScanOtherPeopleInfo(OthersFansUserListAdapter.onScanOtherPeopleInfo onScanOtherPeopleInfo ) {
        this.onScanOtherPeopleInfo = onScanOtherPeopleInfo;
    }

    /**
     * 关注此用户
     */
    public interface followClickListener {
        void followClickListener(View view, int position, CommonViewHolder holder);
    }

    /**
     * 取消关注此用户
     */
    public interface unfollowClickListener {
        void unfollowClickListener(View view, int position, CommonViewHolder holder);
    }
    /**
     * 查看他人详情
     */
    public interface onScanOtherPeopleInfo {
        void scanOtherPeople(View view, int position, CommonViewHolder holder);
    }

    @Override
    public int getItemViewType(int position) {
        // The last reported position is the footer: with 2 users getItemCount is 3, so position 2
        // gives type 2 and positions 0 and 1 give type 1.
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
