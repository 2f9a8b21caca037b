/*
 * Feeds a list of hot posts framed by one banner header row and one loading-status footer row.
 * getItemViewType splits adapter positions into header (0), post (1) and footer (2).
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills each row, mapping a
 * post row's position minus the header count into postdata. Banner data arrives asynchronously:
 * getHomeFieldConfigList sends the request with bannerHandler, and the reply refills bannerdata
 * and triggers a full rebind so the header's loop pager gets the new image URLs. Taps on a post
 * row are forwarded to optional listener interfaces that callers set through setters.
 */
package com.zalvora.far.subluego.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.login.WebViewActivity;
import com.zalvora.far.subluego.bean.PostBannerBean;
import com.zalvora.far.subluego.bean.PostBean;
import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.network.HttpEventHandler;
import com.zalvora.far.subluego.utils.DisplayPostMoreImageUtils;
import com.zalvora.far.subluego.utils.LocalManageUtil;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.utils.SPUtils.SPUtil;
import com.zalvora.far.subluego.widget.banner.BannerLoopPagerAdapter;
import com.zalvora.far.subluego.widget.banner.NormalLoopPagerAdapter;
import com.evvotec.StringTools.TextHelper;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 热门帖子列表，带头部轮播图和底部加载状态
 */


public class IxnedexHotPostListAdapter extends BaseAdapter<PostBean.ModelBean> {

    /**
     * Used for Glide loads, resource access, the stored user id lookup and the locale choice when
     * requesting banners.
     */
    private Context mContext;
    /**
     * Holds the same list reference given to the base constructor, not a copy. Post index i sits
     * at adapter position i + mHeaderCount, and getItemCount reads its size on every call, so
     * caller edits show after a notify.
     */
    private List<PostBean.ModelBean>postdata;
    /**
     * Each listener stays null until its setter is called, and every click handler checks for null
     * first, so an unset listener makes that tap do nothing.
     */
    private onFavouritePostByCardId onFavouritePostByCardId;
    private onUnFavouritePostByCardId onUnFavouritePostByCardId;
    private onCollectPostByCardId onCollectPostByCardId;
    private onUnCollectPostByCardId onUnCollectPostByCardId;
    private onScanOtherPeopleInfo onScanOtherPeopleInfo;
    private FollowUserPostList followUserPostList;
    private onSharePostByCardId onSharePostByCardId;
    private UnfollowUserPostList unfollowUserPostList;
    private Banner banner;


    /**
     * Stores the context and the post list as given. The banner stays empty until setBannerdata or
     * the reply to getHomeFieldConfigList fills it.
     */
    public IxnedexHotPostListAdapter(Context context, List<PostBean.ModelBean>postlist) {
        super(context, postlist);
        this.mContext=context;
        this.postdata=postlist;
    }

    //头部和尾部的数量
    private int mHeaderCount = 1;//头部View个数
    /**
     * getItemCount adds this to the post count, so the footer exists even with no posts: an empty
     * postdata gives two rows, the header at 0 and the footer at 1.
     */
    private int mFooterCount = 1;//底部View个数

    /**
     * Replaces the list reference rather than its contents. A later banner reply clears and
     * refills whichever list this field then holds, and the header shows the new data only on its
     * next bind.
     */
    public void setBannerdata(List<PostBannerBean.ModelBean.CarouselBean> bannerdata) {
        this.bannerdata = bannerdata;
    }

    /**
     * Read by the header bind for image URLs and by the banner click listener, which indexes it
     * with the tapped banner position to find the page link.
     */
    public List<PostBannerBean.ModelBean.CarouselBean> bannerdata=new ArrayList<>();
    public List<String> titles=new ArrayList<>();
    public List<String> imageList =new ArrayList<>();
    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * constructs the adapter, and handleMessage runs there. A reply is used only when what is
     * NET_CONNECTION_SUCCESS and the map's msgCode is "200"; otherwise the banner keeps its
     * previous contents.
     */
    Handler bannerHandler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==HttpEventHandler.NET_CONNECTION_SUCCESS){
                Map m= (Map) msg.obj;
                if(m.get("msgCode").equals("200")){
                    // A null banner list leaves the current banner untouched, while an empty one
                    // clears it and rebinds with no images.
                    List<PostBannerBean.ModelBean.CarouselBean> bannerlist= (List<PostBannerBean.ModelBean.CarouselBean>) m.get("bannerlist");

                    if(bannerlist!=null){
                        bannerdata.clear();
                        bannerdata.addAll(bannerlist);
                        imageList.clear();
                        titles.clear();

                        // imageList and titles are rebuilt in bannerdata's order, so index i in
                        // each list refers to the same carousel entry.
                        for (int i = 0; i < bannerdata.size(); i++) {
                            PostBannerBean.ModelBean.CarouselBean carouselBean = bannerdata.get(i);
                            imageList.add(carouselBean.getImgUrl());
                            titles.add(carouselBean.getImgText());
                        }
                        // The header was usually bound before this reply, so it is bound again.
                        notifyDataSetChanged();
                    }

                }
            }
        }
    };
    /**
     * Created lazily by the first header bind and reused afterwards, so it stays attached to the
     * ViewPager of that first header view.
     */
    BannerLoopPagerAdapter mNormalLoopPagerAdapter;
    /**
     * Maps the three types from getItemViewType to layouts: 0 is the banner header, 1 the post
     * card and 2 the loading footer. Any other type yields null, and getItemViewType never
     * produces one.
     */
    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {//创建Item布局
        if (viewType==0){
            return new CommonViewHolder(getView(parent, R.layout.item_header2));
        }else if(viewType==2){
            return new CommonViewHolder(getView(parent, R.layout.item_footer));
        }else if(viewType==1){
            return new CommonViewHolder(getView(parent,R.layout.item_hot_post));
        }else{
            return null;
        }
    }

    /**
     * Runs the base bind first and then fills the row by its type. A post row takes its data from
     * postdata.get(position - mHeaderCount), so position 1 shows post 0.
     */
    @Override
    public void onBindViewHolder(CommonViewHolder holder, final int position) {//绑定Item布局中展示数据
        super.onBindViewHolder(holder, position);
        if(getItemViewType(position)==1){
            //头像
            final ImageView myheadImage=(ImageView)holder.getView(R.id.my_head_image);
            // 名字
            final TextView name=(TextView)holder.getView(R.id.my_name);
            //发布帖子的时间
            final TextView createtime=(TextView)holder.getView(R.id.card_create_time);
            //发布帖子的地点
            final TextView location=(TextView)holder.getView(R.id.card_create_location);
            //关注按钮
            final TextView followuser_tv=(TextView)holder.getView(R.id.follow_user_tv);
            final TextView unfollowuser_tv=(TextView)holder.getView(R.id.un_follow_user_tv);
            //国旗
            final ImageView countryImage=(ImageView)holder.getView(R.id.country_image);
            //帖子浏览的人数
            final TextView seenumber=(TextView)holder.getView(R.id.see_number);
            //国家的名称
            final TextView country=(TextView)holder.getView(R.id.my_country);
            //文字内容
            LinearLayout content=(LinearLayout)holder.getView(R.id.content);
            TextView tv=(TextView)holder.getView(R.id.tv);
            //收藏和喜欢
            TextView favoutiteTv = (TextView) holder.getView(R.id.favoutite_tv);
            final TextView collect_tv = (TextView) holder.getView(R.id.collect_tv);
            final LinearLayout favourite_layout=(LinearLayout)holder.getView(R.id.favourite_layout);
            final LinearLayout collect_layout=(LinearLayout)holder.getView(R.id.collect_layout);
            final ImageView favourite_imageview=(ImageView)holder.getView(R.id.favourite_imageview);
            final ImageView favourite_imageview_blue=(ImageView)holder.getView(R.id.favourite_imageview_blue);
            final ImageView collect_imageview=(ImageView)holder.getView(R.id.collect_imageview);
            final ImageView collect_imageview_blue=(ImageView)holder.getView(R.id.collect_imageview_blue);

            //图片
            final RelativeLayout imagelayout=(RelativeLayout)holder.getView(R.id.image_one_layout);
            final RelativeLayout imagelayout2=(RelativeLayout)holder.getView(R.id.image_two_layout);
            final RelativeLayout imagelayout3=(RelativeLayout)holder.getView(R.id.image_three_layout);
            final RelativeLayout imagelayout4=(RelativeLayout)holder.getView(R.id.image_four_layout);
            final RelativeLayout imagelayout5=(RelativeLayout)holder.getView(R.id.image_five_layout);
            //视频时此图标的显示的位置
            final ImageView typeicon = (ImageView) holder.getView(R.id.imageView);

            // Row and image taps pass the position captured at bind time minus the header count,
            // while the action buttons below read holder.getLayoutPosition() when tapped. For a
            // row at position 3 both give post index 2.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(getOnItemClickListener()!=null)
                        getOnItemClickListener().onItemClickListener(v, position - mHeaderCount);
                }
            });

            // All five image layouts share the row's click behaviour, so a tap on any picture
            // reports the same post index as a tap on the row.
            imagelayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(getOnItemClickListener()!=null)
                        getOnItemClickListener().onItemClickListener(v, position - mHeaderCount);
                }
            });
            imagelayout2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(getOnItemClickListener()!=null)
                        getOnItemClickListener().onItemClickListener(v, position - mHeaderCount);
                }
            });
            imagelayout3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(getOnItemClickListener()!=null)
                        getOnItemClickListener().onItemClickListener(v, position - mHeaderCount);
                }
            });
            imagelayout4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(getOnItemClickListener()!=null)
                        getOnItemClickListener().onItemClickListener(v, position - mHeaderCount);
                }
            });
            imagelayout5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(getOnItemClickListener()!=null)
                        getOnItemClickListener().onItemClickListener(v, position - mHeaderCount);
                }
            });
            // The stored login id, an empty string when none is stored. It is compared below with
            // the post author's id to choose which follow button to show.
            String userid= (String) SPUtil.get(mContext,"userId","");
            Log.e("userId",userid);
            PostBean.ModelBean hotpostBean=postdata.get(position-mHeaderCount);
            //帖子发布者的头像
            String headimageUrl=hotpostBean.getUserImgUrl();
            //帖子发布者的名字
            String nameString=hotpostBean.getUserName();
            //帖子发布者国家名称代码
            final String countryNameCode=hotpostBean.getUserNationCode();
            //帖子发布者创建的内容（文字内容）
            String textContent=hotpostBean.getTextContent();
            String timeString=hotpostBean.getCreateTime();
            String uerId=hotpostBean.getUserId();
            int userFollowYn=hotpostBean.getUserFollowYn();
            int praiseYn=hotpostBean.getPraiseYn();
            int collectYn=hotpostBean.getCollectYn();

            // Praise and collect each have an outline icon and a blue icon, and exactly one of the
            // pair is shown for 0 or 1. Any other value changes neither icon.
            if (praiseYn==0){
                //未点赞
                favourite_imageview_blue.setVisibility(View.GONE);
                favourite_imageview.setVisibility(View.VISIBLE);
            }else if(praiseYn==1){
               //已经赞了
                favourite_imageview_blue.setVisibility(View.VISIBLE);
                favourite_imageview.setVisibility(View.GONE);
            }

            if (collectYn==0){
                //未收藏
                collect_imageview_blue.setVisibility(View.GONE);
                collect_imageview.setVisibility(View.VISIBLE);
            }else if(collectYn==1){
                //已经收藏
                collect_imageview_blue.setVisibility(View.VISIBLE);
                collect_imageview.setVisibility(View.GONE);
            }

            // With no stored user id, the follow button is shown. On the viewer's own post neither
            // button is shown. Otherwise a userFollowYn of 0 shows follow and any other value shows
            // unfollow.
            if (userid==null||userid.equals("")){
                unfollowuser_tv.setVisibility(View.GONE);
                followuser_tv.setVisibility(View.VISIBLE);
            }else{
                if(uerId.equals(userid)){
                    followuser_tv.setVisibility(View.GONE);
                    unfollowuser_tv.setVisibility(View.GONE);
                }else{
                    if(userFollowYn==0){
                        unfollowuser_tv.setVisibility(View.GONE);
                        followuser_tv.setVisibility(View.VISIBLE);
                    }else{
                        unfollowuser_tv.setVisibility(View.VISIBLE);
                        followuser_tv.setVisibility(View.GONE);
                    }
                }
            }

            // The outline icon asks for a like and the blue icon for an unlike. The adapter does
            // not swap the icons itself, so any visible change comes from the listener, through
            // the passed holder or a rebind.
            favourite_imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onFavouritePostByCardId!=null){
                        onFavouritePostByCardId.favouritePostByCardId(v,holder.getLayoutPosition()-mHeaderCount,holder);
                    }
                }
            });

            favourite_imageview_blue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onUnFavouritePostByCardId!=null){
                        onUnFavouritePostByCardId.unFavouritePostByCardId(v,holder.getLayoutPosition()-mHeaderCount,holder);
                    }
                }
            });

            collect_imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCollectPostByCardId!=null){
                        onCollectPostByCardId.collectByCardId(v,holder.getLayoutPosition()-mHeaderCount,holder);
                    }
                }
            });

            collect_imageview_blue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onUnCollectPostByCardId!=null){
                        onUnCollectPostByCardId.unCollectPostByCardId(v,holder.getLayoutPosition()-mHeaderCount,holder);
                    }
                }
            });

            // Only the avatar opens the author's profile, because the name view gets no listener.
            View.OnClickListener onClickListener=new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onScanOtherPeopleInfo!=null)
                        onScanOtherPeopleInfo.scanOtherPeople(v,holder.getLayoutPosition()-mHeaderCount,holder);
                }
            };
            myheadImage.setOnClickListener(onClickListener);

            followuser_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (followUserPostList!=null)
                        followUserPostList.followUser(v,holder.getLayoutPosition()-mHeaderCount,holder);
                }
            });

            // Share taps on the whole share_layout area report the post index through the share
            // listener.
            RelativeLayout shareLayout=(RelativeLayout)holder.getView(R.id.share_layout);
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onSharePostByCardId!=null)
                        onSharePostByCardId.sharePostBycardId(v,holder.getLayoutPosition()-mHeaderCount,holder);
                }
            });

            unfollowuser_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(unfollowUserPostList!=null){
                        unfollowUserPostList.unFollowUser(v,holder.getLayoutPosition()-mHeaderCount,holder);
                    }
                }
            });

            // The location is shown only when the location object exists and its name is
            // non-empty. Both other cases hide the view, so a reused row does not keep an earlier
            // post's place.
            PostBean.ModelBean.LocationBean locationBean=hotpostBean.getLocation();
            if(hotpostBean.getLocation()!=null){
                String locationName=locationBean.getName();
                Log.e("test331","locationname:"+locationBean.getName());
                if(!TextUtils.isEmpty(locationName)){
                    location.setVisibility(View.VISIBLE);
                    location.setText(hotpostBean.getLocation().getName());
                }else {
                    location.setVisibility(View.GONE);
                }
            }else {
                location.setVisibility(View.GONE);
            }

            // Keeps the first ten characters and turns hyphens into slashes, so a value shaped
            // yyyy-MM-dd HH:mm:ss is shown as yyyy/MM/dd. A string shorter than ten characters
            // makes substring throw.
            String time=timeString.substring(0,10).replace("-","/");
            createtime.setText(time);

            // The read, collect and praise counts are turned into strings and passed to
            // TextHelper.formatBigNum, and its result is shown as the label text.
            int favOuTiteNumber=hotpostBean.getPraiseNum();
            int collectnumber=hotpostBean.getCollectNum();
            seenumber.setText(""+TextHelper.formatBigNum(""+hotpostBean.getReadNum()));
            collect_tv.setText("" + TextHelper.formatBigNum("" + collectnumber));
            favoutiteTv.setText("" + TextHelper.formatBigNum("" + favOuTiteNumber));
            //设置国旗
            String nationImgUrl=hotpostBean.getUserNationImg();
            // The flag is loaded only for a non-empty URL. The transparent placeholder and error
            // drawables leave a blank flag while loading or on failure, and an empty URL hides the
            // view.
            if(!TextUtils.isEmpty(nationImgUrl)){
                countryImage.setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .load(nationImgUrl)
                        .placeholder(R.color.transparent)
                        .error(R.color.transparent)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(countryImage);
            }else{
                countryImage.setVisibility(View.GONE);
            }


            //圆形头像
            Glide.with(mContext)
                    .asBitmap()
                    .load(headimageUrl)
                    .centerCrop()
                    .into(new BitmapImageViewTarget(myheadImage) {
                        // Wraps the decoded, centre-cropped bitmap in a RoundedBitmapDrawable set
                        // to circular, so the avatar is drawn as a circle instead of the plain
                        // bitmap the target would set.
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            myheadImage.setImageDrawable(circularBitmapDrawable);
                        }
                    });
            name.setText(nameString);

            Paint p = new Paint();
            float countrylength=p.measureText(nameString);
            // A null or empty nation code hides the country label. Otherwise
            // TextHelper.getCountryName turns the code into the text shown.
            if(countryNameCode == null || countryNameCode.equals("")){
                country.setVisibility(View.GONE);
            }else{
                country.setVisibility(View.VISIBLE);
                country.setText(TextHelper.getCountryName(countryNameCode));
            }
            // Post text is capped at two lines with an ellipsis at the end. Null or empty text
            // hides the whole content block.
            tv.setMaxLines(2);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            if(TextUtils.isEmpty(textContent)){
                content.setVisibility(View.GONE);
            }else{
                content.setVisibility(View.VISIBLE);
                tv.setText(textContent);
            }
            final List<PostBean.ModelBean.MediaUrlBean> list=hotpostBean.getMediaUrl();
            // Exactly one of the five image layouts is made visible for each count. The other four
            // are hidden explicitly because row views are reused across posts. A null or empty
            // list hides all five.
            if(list!=null&&list.size()>0){

                // A single media item uses the post's thumbnail URL and type rather than the list
                // entry. typeicon is passed along, and displayOneImage decides how to use it.
                if(list.size()==1){
                    //只要一张图片
                    ImageView imageView=(ImageView)holder.getView(R.id.post_image);
                    String imageurl=hotpostBean.getThumbnailUrl();
                    int num=hotpostBean.getType();
                    imagelayout.setVisibility(View.VISIBLE);
                    imagelayout2.setVisibility(View.GONE);
                    imagelayout3.setVisibility(View.GONE);
                    imagelayout4.setVisibility(View.GONE);
                    imagelayout5.setVisibility(View.GONE);
                    DisplayPostMoreImageUtils.displayOneImage(num,imageurl,mContext,list,imageView,typeicon);
                }else if(list.size()==2){
                    //只要两张图片
                    imagelayout2.setVisibility(View.VISIBLE);
                    imagelayout.setVisibility(View.GONE);
                    imagelayout3.setVisibility(View.GONE);
                    imagelayout4.setVisibility(View.GONE);
                    imagelayout5.setVisibility(View.GONE);
                    ImageView img1=(ImageView)holder.getView(R.id.imageView21);
                    ImageView img2=(ImageView)holder.getView(R.id.imageView22);
                    DisplayPostMoreImageUtils.displayTwoImage(mContext,list,img1,img2);
                }else if(list.size()==3){
                    //只要3张图片
                    imagelayout3.setVisibility(View.VISIBLE);
                    imagelayout2.setVisibility(View.GONE);
                    imagelayout.setVisibility(View.GONE);
                    imagelayout4.setVisibility(View.GONE);
                    imagelayout5.setVisibility(View.GONE);
                    ImageView img3=(ImageView)holder.getView(R.id.imageView31);
                    ImageView img4=(ImageView)holder.getView(R.id.imageView32);
                    ImageView img5=(ImageView)holder.getView(R.id.imageView33);
                    DisplayPostMoreImageUtils.displayThreeImage(mContext,list,img3,img4,img5);
                }else if(list.size()==4){
                    //只要4张图片
                    imagelayout4.setVisibility(View.VISIBLE);
                    imagelayout3.setVisibility(View.GONE);
                    imagelayout2.setVisibility(View.GONE);
                    imagelayout.setVisibility(View.GONE);
                    imagelayout5.setVisibility(View.GONE);

                    ImageView img6=(ImageView)holder.getView(R.id.imageView41);
                    ImageView img7=(ImageView)holder.getView(R.id.imageView42);
                    ImageView img8=(ImageView)holder.getView(R.id.imageView43);
                    ImageView img9=(ImageView)holder.getView(R.id.imageView44);
                    DisplayPostMoreImageUtils.displayFourImage(mContext,list,img6,img7,img8,img9);
                }else if(list.size()>4){
                    //五张及以上图片
                    imagelayout5.setVisibility(View.VISIBLE);
                    imagelayout4.setVisibility(View.GONE);
                    imagelayout3.setVisibility(View.GONE);
                    imagelayout2.setVisibility(View.GONE);
                    imagelayout.setVisibility(View.GONE);
                    ImageView img1=(ImageView)holder.getView(R.id.imageView1);
                    ImageView img2=(ImageView)holder.getView(R.id.imageView2);
                    ImageView img3=(ImageView)holder.getView(R.id.imageView3);
                    ImageView img4=(ImageView)holder.getView(R.id.imageView4);
                    TextView img5tv=(TextView)holder.getView(R.id.image_more_tv);
                    // Only the first four images are drawn, and this label carries the remainder:
                    // seven media items give "+3".
                    img5tv.setText("+"+(list.size()-4));
                    DisplayPostMoreImageUtils.displayMoreImage(mContext,list,img1,img2,img3,img4);
                }
            }else{
                imagelayout.setVisibility(View.GONE);
                imagelayout2.setVisibility(View.GONE);
                imagelayout3.setVisibility(View.GONE);
                imagelayout4.setVisibility(View.GONE);
                imagelayout5.setVisibility(View.GONE);
            }

        }else if(getItemViewType(position)==2){
            //设置底部刷新状态
            holder.setText(R.id.tv_loadingStatus,getLoadingStatus());

        }else if( getItemViewType(position)==0){

            //头部
            List<String> images =new ArrayList<>();
            // URLs are collected from bannerdata on every header bind, so the rebind that follows
            // a banner reply passes the current list to the pager.
            for (PostBannerBean.ModelBean.CarouselBean carouselBean : bannerdata) {
                images.add(carouselBean.getImgUrl());
            }
            // The pager adapter and its click listener are set up only once. Later header binds
            // skip this block and only push new images.
            if (mNormalLoopPagerAdapter == null) {
                ViewPager viewPager  = (ViewPager) holder.getView(R.id.include_banner_viewPager);
                mNormalLoopPagerAdapter = new BannerLoopPagerAdapter(viewPager,
                        (LinearLayout) holder.getView(R.id.include_banner_indicators));
                viewPager.setAdapter(mNormalLoopPagerAdapter);

                mNormalLoopPagerAdapter.setOnBannerItemClickListener(new NormalLoopPagerAdapter.OnBannerItemClickListener(){

                    @Override
                    public void onBannerItemClick(int position) {
                        // This position is the banner index handed back by the pager adapter, not
                        // the list row, and it indexes bannerdata directly. A null or empty
                        // htmlUrl makes the tap do nothing.
                        String htmlUrl= bannerdata.get(position).getHtmlUrl();
                        if(htmlUrl!=null&&!htmlUrl.equals("")){
                            //打开webview
                            WebViewActivity.launch(bannerdata.get(position).getHtmlUrl());
                        }

                    }
                });
            }

            // Gives the pager the fresh URL list along with the indicator drawable. When
            // bannerdata is empty, an empty list is passed.
            mNormalLoopPagerAdapter.notifyDataSetChanged(images, R.drawable.selector_banner_indicatior_blue);

        }

    }
    //把单位dp转换为像素,
    public static  int dip2px(Context context,float dpValue){
        // Multiplies by the screen density and adds 0.5 before truncating, which rounds positive
        // results to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        float scale=context.getResources().getDisplayMetrics().density;
        return (int)(dpValue*scale+0.5f);
    }
    //判断手机上有没有安装指定包名的应用
    public static boolean isPkgInstalled(Context context,String pkgName){
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed. The
            // catch turns that into a null result, and the method returns false.
            packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        }catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        if (packageInfo==null){
            return false;
        }
        return true;
    }
    //用能处理该链接的应用打开链接
    public static void gotoShop(Context context,String url){
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            // Asks the package manager which activities can handle ACTION_VIEW for the URI, and
            // starts the intent only when at least one exists, so no activity-not-found error is
            // raised from this branch.
            List<ResolveInfo> appList = context.getPackageManager().queryIntentActivities(intent, 0);
            if (appList.size()>0) {
                context.startActivity(intent);
            }else{
                ToastUtil.showToast(context,"");
            }
        }catch (Exception e){
            // Any exception, whether from parsing the URL or from starting the activity, is
            // printed and swallowed, so the caller gets no signal that it failed.
            e.printStackTrace();
        }
    }

    public void getHomeFieldConfigList() {
        // The request body carries a single language field, chosen from the app's configured
        // locale rather than the system default.
        Map<String,Object> getconfiglisrmap=new HashMap<>();
        Log.e("post",""+getconfiglisrmap);

        Locale locale = LocalManageUtil.getSetLanguageLocale(mContext);
        Log.e("locale",""+locale);
        // Only the language part is compared, so a Chinese locale of any region sends "zh-Hans",
        // and every other language, French for example, sends "en".
        if(locale.getLanguage().equals("zh")){
            getconfiglisrmap.put("language","zh-Hans");
        }else{
            getconfiglisrmap.put("language","en");
        }
        Log.e("getLanguage",""+locale.getLanguage());
        // The result is not returned: it arrives later in bannerHandler, and the header updates
        // only after that message is handled.
        HttpConnectionManager.getManager().getHotPostBannerList(getconfiglisrmap,bannerHandler);//获取热门专题主页热门banner
    }

    @Override
    public int getItemViewType(int position) {
        // With three posts the positions run 0 to 4: position 0 is the header (0), positions 1 to
        // 3 are posts (1), and position 4 is the footer (2).
        int contentItemCount = getContentItemCount();
        if (position < mHeaderCount){
            return 0;
        }else if (position >= mHeaderCount+contentItemCount){
            return 2;
        }else{
            return 1;
        }
    }

    /**
     * Gives the number of post rows, read from postdata's size at each call.
     */
    public int getContentItemCount() {
        return postdata.size();
    }

    @Override
    public int getItemCount() {
        // Counts one header, every post and one footer, so three posts give five rows.
        return mHeaderCount +postdata.size()+mFooterCount;
    }


    /**
     * In these callbacks, position is the post index, which is the layout position minus the
     * header count. holder is the tapped row, so the listener can change that row's views
     * directly.
     */
    public interface onFavouritePostByCardId{
        void favouritePostByCardId(View view, int position, CommonViewHolder holder);
    }

    public onFavouritePostByCardId getOnFavouritePostByCardId() {
        return onFavouritePostByCardId;
    }

    public void setOnFavouritePostByCardId(onFavouritePostByCardId onFavouritePostByCardId) {
        this.onFavouritePostByCardId = onFavouritePostByCardId;
    }

    public interface onUnFavouritePostByCardId{
        void unFavouritePostByCardId(View view, int position, CommonViewHolder holder);
    }

    public onUnFavouritePostByCardId getOnUnFavouritePostByCardId() {
        return onUnFavouritePostByCardId;
    }

    public void setOnUnFavouritePostByCardId(onUnFavouritePostByCardId onUnFavouritePostByCardId) {
        this.onUnFavouritePostByCardId = onUnFavouritePostByCardId;
    }

    public interface onCollectPostByCardId{
        void collectByCardId(View view, int position, CommonViewHolder holder);
    }
    public onCollectPostByCardId getOnCollectPostByCardId() {
        return onCollectPostByCardId;
    }

    public void setOnCollectPostByCardId(onCollectPostByCardId onCollectPostByCardId) {
        this.onCollectPostByCardId = onCollectPostByCardId;
    }

    public interface onUnCollectPostByCardId{
        void unCollectPostByCardId(View view, int position, CommonViewHolder holder);
    }
    public onUnCollectPostByCardId getOnUnCollectPostByCardId() {
        return onUnCollectPostByCardId;
    }

    public void setOnUnCollectPostByCardId(onUnCollectPostByCardId onUnCollectPostByCardId) {
        this.onUnCollectPostByCardId = onUnCollectPostByCardId;
    }

    public interface onScanOtherPeopleInfo{
        void scanOtherPeople(View view, int position, CommonViewHolder holder);
    }
    public onScanOtherPeopleInfo getOnScanOtherPeopleInfo() {
        return onScanOtherPeopleInfo;
    }
    public void setOnScanOtherPeopleInfo(onScanOtherPeopleInfo onScanOtherPeopleInfo) {
        this.onScanOtherPeopleInfo = onScanOtherPeopleInfo;
    }

    /**
     * Fired by the follow button. The button is visible when no user id is stored, or when the
     * post is by another author and userFollowYn is 0.
     */
    public interface FollowUserPostList{
        void followUser(View view, int position, CommonViewHolder holder);
    }

    public FollowUserPostList getFollowUserPostList() {
        return followUserPostList;
    }

    public void setFollowUserPostList(FollowUserPostList followUserPostList) {
        this.followUserPostList = followUserPostList;
    }

    /**
     * Fired by the unfollow button. That button is visible only when a stored user id differs from
     * the author's and userFollowYn is non-zero.
     */
    public interface UnfollowUserPostList{
        void unFollowUser(View v, int i, CommonViewHolder holder);
    }

    public UnfollowUserPostList getUnfollowUserPostList() {
        return unfollowUserPostList;
    }

    public void setUnfollowUserPostList(UnfollowUserPostList unfollowUserPostList) {
        this.unfollowUserPostList = unfollowUserPostList;
    }

    /**
     * Fired by a tap on the share_layout area of a post row, with the post index computed from the
     * holder's layout position.
     */
    public interface onSharePostByCardId{
        void sharePostBycardId(View v, int i, CommonViewHolder holder);
    }

    public onSharePostByCardId getOnSharePostByCardId() {
        return onSharePostByCardId;
    }

    public void setOnSharePostByCardId(onSharePostByCardId onSharePostByCardId) {
        this.onSharePostByCardId = onSharePostByCardId;
    }


}
