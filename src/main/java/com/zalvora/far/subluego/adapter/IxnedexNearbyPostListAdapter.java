/*
 * Shows a feed of posts as one list made of a single header row, one row per post, and a single
 * footer row. getItemViewType turns each adapter position into a row type, and onCreateViewHolder
 * and onBindViewHolder both branch on that type. Binding the header sends a request for followed
 * people. The reply arrives later on followHandler, which fills followBeanList and attaches a new
 * FollowPeopleAdapter to the horizontal RecyclerView that the header bind stored in
 * followPeoplerecycleView. Each post row shows a circular avatar, name, country, text and praise
 * count, then picks one of five image layouts by the size of the media list.
 */
package com.zalvora.far.subluego.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.bean.FollowPeopleBean;
import com.zalvora.far.subluego.bean.PostBean;
import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.network.HttpEventHandler;
import com.zalvora.far.subluego.utils.CountryCodeUtils.CountryCodeAndCountryUtils;
import com.zalvora.far.subluego.utils.DisplayPostMoreImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Post rows read from postdata, which is the same list given to the base class, so changes made to
 * that list outside this adapter show up here once the adapter is notified.
 */
public class IxnedexNearbyPostListAdapter extends BaseAdapter<PostBean.ModelBean> {
    private int mHeaderCount = 1;//头部View个数
    private int mFooterCount = 1;//底部View个数
    private Context mContext;
    /**
     * Post data is indexed from zero, but adapter positions are shifted by mHeaderCount, so post i
     * sits at adapter position i + 1.
     */
    private List<PostBean.ModelBean> postdata;
    /**
     * Shared by every follow-list reply: each successful reply replaces its contents, and each
     * FollowPeopleAdapter built in followHandler wraps this same list.
     */
    private List<FollowPeopleBean.ModelBean> followBeanList= new ArrayList<>();
    private FollowPeopleAdapter followPeopleAdapter;
    /**
     * Set by each header bind and read later by followHandler when a follow-list reply comes in.
     */
    RecyclerView followPeoplerecycleView;

    public IxnedexNearbyPostListAdapter(Context context, List<PostBean.ModelBean> list) {
        super(context, list);
        this.mContext = context;
        this.postdata=list;
    }

    /**
     * The view type decides the layout: 0 is the header, 1 is a post and 2 is the footer.
     * getItemViewType below yields only these three values, so every type it produces has a layout
     * here.
     */
    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new CommonViewHolder(getView(parent, R.layout.item_nearby_header));
        } else if (viewType == 2) {
            return new CommonViewHolder(getView(parent, R.layout.item_footer));
        } else if (viewType == 1) {
            return new CommonViewHolder(getView(parent, R.layout.item_hot_post));
        }
        // Reached only for view types other than 0, 1 and 2.
        return null;
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        if (getItemViewType(position) == 1) {//内容
            ImageView headImageview=(ImageView) holder.getView(R.id.my_head_image);
            TextView nameTv = (TextView) holder.getView(R.id.my_name);
            TextView countryTv = (TextView) holder.getView(R.id.my_country);
            TextView contentTv=(TextView)holder.getView(R.id.tv);
            TextView favouriteTv=(TextView)holder.getView(R.id.favourite_tv);
            RelativeLayout imageOneLayout=(RelativeLayout)holder.getView(R.id.image_one_layout);
            RelativeLayout imageTwoLayout=(RelativeLayout)holder.getView(R.id.image_two_layout);
            RelativeLayout imageThreelayout=(RelativeLayout) holder.getView(R.id.image_three_layout);
            RelativeLayout imageFourlayout=(RelativeLayout)holder.getView(R.id.image_four_layout);
            RelativeLayout imageFivelayout=(RelativeLayout)holder.getView(R.id.image_five_layout);
            ImageView userVipImage=(ImageView)holder.getView(R.id.imageView);
            // The position is adjusted by mHeaderCount to index postdata. For example, adapter
            // position 1 reads post 0.
            PostBean.ModelBean postBean = postdata.get(position - mHeaderCount);
            String userImg=postBean.getUserImgUrl();
            String userName=postBean.getUserName();
            String userNationCode=postBean.getUserNationCode();
            String textContent=postBean.getTextContent();
            int praiseNum=postBean.getPraiseNum();
            // Loads the avatar as a Bitmap so that setResource below can wrap it in a circular
            // drawable before it is shown.
            Glide.with(mContext).asBitmap()
                    .load(userImg)
                    .centerCrop()
                    .into(new BitmapImageViewTarget(headImageview) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // Replaces the square centre-cropped bitmap with a
                            // RoundedBitmapDrawable marked circular, so the avatar is drawn as a
                            // circle.
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            headImageview.setImageDrawable(circularBitmapDrawable);
                        }
                    });
            nameTv.setText(userName);
            // Only a non-empty nation code is converted. Otherwise countryTv is cleared.
            if (userNationCode!=null&&!userNationCode.equals("")) {
                CountryCodeAndCountryUtils.countryCodeToCountry(userNationCode, countryTv);
            } else {
                countryTv.setText("");
            }
            contentTv.setText(textContent);
            // Joining with an empty string passes a String. Calling TextView.setText(int) would
            // instead treat the count as a resource id.
            favouriteTv.setText(""+praiseNum);
            List<PostBean.ModelBean.MediaUrlBean> list =postBean.getMediaUrl();
            // With a null or empty media list, all five image layouts are hidden.
            if(list!=null&&list.size()>0) {
                // Each branch shows exactly one of the five image layouts and hides the other
                // four, because a reused holder may still show the layout of the post it held
                // before.
                if (list.size() == 1) {
                    ImageView post_img = (ImageView) holder.getView(R.id.post_image);
                    String thumburl = postBean.getThumbnailUrl();
                    int type = postBean.getType();
                    imageOneLayout.setVisibility(View.VISIBLE);
                    imageTwoLayout.setVisibility(View.GONE);
                    imageThreelayout.setVisibility(View.GONE);
                    imageFourlayout.setVisibility(View.GONE);
                    imageFivelayout.setVisibility(View.GONE);
                    // A single media item also passes the post type, thumbnail and the view
                    // userVipImage, so the one-image helper can draw it using those values.
                    DisplayPostMoreImageUtils.displayOneImage(type, thumburl, mContext, list, post_img, userVipImage);
                } else if (list.size() == 2) {
                    imageTwoLayout.setVisibility(View.VISIBLE);
                    imageOneLayout.setVisibility(View.GONE);
                    imageThreelayout.setVisibility(View.GONE);
                    imageFourlayout.setVisibility(View.GONE);
                    imageFivelayout.setVisibility(View.GONE);
                    ImageView post1 = (ImageView) holder.getView(R.id.imageView21);
                    ImageView post2 = (ImageView) holder.getView(R.id.imageView22);
                    DisplayPostMoreImageUtils.displayTwoImage(mContext, list, post1, post2);
                } else if (list.size() == 3) {
                    imageThreelayout.setVisibility(View.VISIBLE);
                    imageTwoLayout.setVisibility(View.GONE);
                    imageOneLayout.setVisibility(View.GONE);
                    imageFourlayout.setVisibility(View.GONE);
                    imageFivelayout.setVisibility(View.GONE);
                    ImageView post1 = (ImageView) holder.getView(R.id.imageView31);
                    ImageView post2 = (ImageView) holder.getView(R.id.imageView32);
                    ImageView post3 = (ImageView) holder.getView(R.id.imageView33);
                    DisplayPostMoreImageUtils.displayThreeImage(mContext, list, post1, post2, post3);
                } else if(list.size()==4){
                    imageFourlayout.setVisibility(View.VISIBLE);
                    imageThreelayout.setVisibility(View.GONE);
                    imageTwoLayout.setVisibility(View.GONE);
                    imageOneLayout.setVisibility(View.GONE);
                    imageFivelayout.setVisibility(View.GONE);
                    ImageView post1 = (ImageView) holder.getView(R.id.imageView41);
                    ImageView post2 = (ImageView) holder.getView(R.id.imageView42);
                    ImageView post3 = (ImageView) holder.getView(R.id.imageView43);
                    ImageView post4 = (ImageView) holder.getView(R.id.imageView44);
                    DisplayPostMoreImageUtils.displayFourImage(mContext, list, post1, post2, post3, post4);
                }else if(list.size()>4){
                    imageFivelayout.setVisibility(View.VISIBLE);
                    imageFourlayout.setVisibility(View.GONE);
                imageThreelayout.setVisibility(View.GONE);
                imageTwoLayout.setVisibility(View.GONE);
                imageOneLayout.setVisibility(View.GONE);
                ImageView post1 = (ImageView) holder.getView(R.id.imageView1);
                ImageView post2 = (ImageView) holder.getView(R.id.imageView2);
                ImageView post3 = (ImageView) holder.getView(R.id.imageView3);
                ImageView post4 = (ImageView) holder.getView(R.id.imageView4);
                DisplayPostMoreImageUtils.displayMoreImage(mContext, list, post1, post2, post3, post4);
            }
            } else {
                imageOneLayout.setVisibility(View.GONE);
                imageTwoLayout.setVisibility(View.GONE);
                imageThreelayout.setVisibility(View.GONE);
                imageFourlayout.setVisibility(View.GONE);
                imageFivelayout.setVisibility(View.GONE);
            }
        }else if (getItemViewType(position) == 2) {//底部
            // The footer shows the loading status text that the base class supplies.
            holder.setText(R.id.tv_loadingStatus, getLoadingStatus());
        }else if (getItemViewType(position)==0){
            //获取关注的人的信息
            getHomeFieldConfigList();

            // The view is stored in a field because the follow list arrives later, and
            // followHandler needs this view to attach its adapter.
            followPeoplerecycleView = (RecyclerView) holder.getView(R.id.follow_people_recycle);
            LinearLayoutManager followlayoutManager = new LinearLayoutManager(mContext);
            // The followed-people strip scrolls sideways inside the vertical feed.
            followlayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            followPeoplerecycleView.setLayoutManager(followlayoutManager);
        }
    }
    //这是获取关注人的逻辑代码
    public void getHomeFieldConfigList() {
        // The request is sent with an empty parameter map. The result is posted to followHandler,
        // not returned.
        HashMap param = new HashMap();
        Log.e("post",""+param);
        HttpConnectionManager.getManager().getFollowPeopleList(param, followHandler);
    }
    /**
     * With no Looper argument, this Handler uses the looper of the thread that creates the
     * adapter, so handleMessage runs on that thread.
     */
    Handler followHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Only NET_CONNECTION_SUCCESS is handled. Every other message type is ignored and the
            // strip is left as it was.
            switch (msg.what) {
                case HttpEventHandler.NET_CONNECTION_SUCCESS:
                    //调用成功
                    Map<String, Object> followResponse = (Map<String, Object>) msg.obj;
                    String followmsgCode = (String) followResponse.get("msgCode");
                    // Only msgCode "200" updates the strip. Any other code leaves followBeanList
                    // and the current adapter unchanged.
                    if (followmsgCode.equals("200")) {
                        List<FollowPeopleBean.ModelBean> followlist = (List<FollowPeopleBean.ModelBean>) followResponse.get("peoplelist");
                        // If peoplelist is null, the previous contents of followBeanList are kept,
                        // but a fresh adapter is still built over them.
                        if (followlist!=null) {
                            followBeanList.clear();
                            followBeanList.addAll(followlist);
                        }
                        // A new adapter is created for every successful reply and replaces
                        // whatever adapter the RecyclerView held before.
                        followPeopleAdapter = new FollowPeopleAdapter(mContext, followBeanList);
                        followPeoplerecycleView.setAdapter(followPeopleAdapter);
                        followPeopleAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Example with 3 posts: position 0 returns 0 (header), positions 1 to 3 return 1 (posts 0 to
     * 2), and position 4 returns 2 because 4 >= 1 + 3.
     */
    @Override
    public int getItemViewType(int position) {
        int itemCount = getContentItemCount();
        if (position < mHeaderCount) { //头部View
            return 0;
        } else if (position >= mHeaderCount + itemCount) { //底部View
            return 2;
        } else { //内容View
            return 1;
        }
    }
    /**
     * 获取列表内容的个数
     *
     * @return
     */
    public int getContentItemCount() {
        // Counts only posts, not the header or footer rows.
        return postdata.size();
    }
    @Override
    public int getItemCount() {
        // With an empty post list this is still 2, so the header and footer are shown even when
        // there are no posts.
        return mHeaderCount + postdata.size() + mFooterCount;
    }
}
