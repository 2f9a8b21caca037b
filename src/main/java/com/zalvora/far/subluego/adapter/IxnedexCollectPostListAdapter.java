/*
 * Adapts a list of post beans into a scrolling list of post cards followed by one footer row that
 * shows a loading status. The adapter holds the caller's list by reference, and getItemCount adds
 * one footer slot to its size. getItemViewType marks only the last position as the footer.
 * onCreateViewHolder inflates one layout per view type, and onBindViewHolder fills each card:
 * avatar, name, country, date, location, counters, text and a grid of one to five image layouts.
 * Taps are not acted on here; each control passes the view, a position and the holder to a
 * listener interface set through its setter, and a tap does nothing while that listener is null.
 */
package com.zalvora.far.subluego.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.bean.PostBean;
import com.zalvora.far.subluego.utils.CountryCodeUtils.CountryCodeAndCountryUtils;
import com.zalvora.far.subluego.utils.DisplayPostMoreImageUtils;
import com.zalvora.far.subluego.utils.SPUtils.SPUtil;
import com.evvotec.StringTools.TextHelper;

import java.util.List;

/**
 * Generic over PostBean.ModelBean, so the base class and this subclass share one element type; the
 * same list object is given to both through the constructor.
 */
public class IxnedexCollectPostListAdapter extends BaseAdapter<PostBean.ModelBean> {
    /**
     * getItemViewType only ever returns these two values, so the null return at the end of
     * onCreateViewHolder is reached only if another caller passes a different type.
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;
    private Context mContext;
    /**
     * Kept as a reference to the constructor argument, not a copy, so changes the caller makes to
     * that list are seen by the next getItemCount and onBindViewHolder calls.
     */
    private List<PostBean.ModelBean> postdata;
    //添加加载更多
    private int mFooterCount = 1;
    /**
     * All eight callback fields start null and stay null until their setters run; every click
     * handler in onBindViewHolder checks its field for null at tap time, so a listener set after
     * binding still works for views already on screen.
     */
    private IxnedexCollectPostListAdapter.FollowUserPostList followUserPostList;
    private IxnedexCollectPostListAdapter.UnfollowUserPostList unfollowUserPostList;
    private onFavouritePostByCardId onFavouritePostByCardId;
    private onUnFavouritePostByCardId onUnFavouritePostByCardId;
    private onCollectPostByCardId onCollectPostByCardId;
    private onUnCollectPostByCardId onUnCollectPostByCardId;
    private onScanOtherPeopleInfo onScanOtherPeopleInfo ;
    private onSharePostByCardId onSharePostByCardId ;
    /**
     * The same list is passed to the superclass and stored here; getItemCount and onBindViewHolder
     * read postdata, not any copy the base class may keep.
     */
    public IxnedexCollectPostListAdapter(Context context, List<PostBean.ModelBean> datas) {
        super(context, datas);
        this.mContext = context;
        this.postdata = datas;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer and post cards use different layouts, and onBindViewHolder relies on the view
        // type chosen here to know which view ids exist in the holder.
        if (viewType == TYPE_FOOTER) {
            return new CommonViewHolder(getView(parent, R.layout.item_footer));
        } else if (viewType == TYPE_ITEM) {
            return new CommonViewHolder(getView(parent, R.layout.item_hot_post));
        }
        return null;
    }

    /**
     * Fills a card or the footer. For a card, the creation time text is the first ten characters
     * of createTime with every hyphen turned into a slash, so a yyyy-MM-dd... value shows as
     * yyyy/MM/dd, and a string shorter than ten characters throws StringIndexOutOfBoundsException.
     */
    @Override
    public void onBindViewHolder(final CommonViewHolder commonViewHolder, final int position) {
        super.onBindViewHolder(commonViewHolder, position);
        // Recomputed from the position rather than read from the holder, which gives the same
        // answer because both come from getItemViewType.
        int viewType = getItemViewType(position);
        if (viewType == TYPE_ITEM) {
            ImageView headImageview = (ImageView) commonViewHolder.getView(R.id.my_head_image);//动态的用户头像
            TextView nameText = (TextView) commonViewHolder.getView(R.id.my_name);//动态的用户昵称
            TextView createTimeText = (TextView) commonViewHolder.getView(R.id.card_create_time);//动态的创建时间
            TextView locationText = (TextView) commonViewHolder.getView(R.id.card_create_location);//动态的创建位置
            TextView followText = (TextView) commonViewHolder.getView(R.id.follow_user_tv);//是否关注
            TextView unfollowText = (TextView)commonViewHolder.getView(R.id.un_follow_user_tv) ;//是否取消关注
            ImageView countryImage = (ImageView) commonViewHolder.getView(R.id.country_image);//用户国家图标
            TextView seeNumberText = (TextView)commonViewHolder.getView(R.id.see_number) ;//查看人数
            TextView countryText = (TextView)commonViewHolder.getView(R.id.my_country) ;//用户国家
            LinearLayout contentLayout = (LinearLayout)commonViewHolder.getView(R.id.content) ;//动态内容
            TextView contentText = (TextView)commonViewHolder.getView(R.id.tv) ;//动态内容
            TextView favouriteCountText = (TextView)commonViewHolder.getView(R.id.favoutite_tv) ;//点赞次数
            TextView collectCountText = (TextView)commonViewHolder.getView(R.id.collect_tv) ;//收藏次数
            ImageView favouriteImage = (ImageView)commonViewHolder.getView(R.id.favourite_imageview) ;//喜欢图片
            ImageView favouriteBlueImage = (ImageView)commonViewHolder.getView(R.id.favourite_imageview_blue) ;//喜欢后的图片
            ImageView collectImage = (ImageView)commonViewHolder.getView(R.id.collect_imageview) ;//收藏图片
            ImageView collectBlueImage = (ImageView)commonViewHolder.getView(R.id.collect_imageview_blue) ;//收藏后的图片
            RelativeLayout imageOneLayout = (RelativeLayout)commonViewHolder.getView(R.id.image_one_layout);
            RelativeLayout imageTwoLayout = (RelativeLayout)commonViewHolder.getView(R.id.image_two_layout);
            RelativeLayout imageThreeLayout = (RelativeLayout)commonViewHolder.getView(R.id.image_three_layout);
            RelativeLayout imageFourLayout = (RelativeLayout)commonViewHolder.getView(R.id.image_four_layout);
            RelativeLayout imageFiveLayout = (RelativeLayout)commonViewHolder.getView(R.id.image_five_layout);
            ImageView mainImageView = (ImageView)commonViewHolder.getView(R.id.imageView) ;

            //点击图片布局时回调条目点击
            imageOneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // These five image-layout handlers report the position captured when the card
                    // was bound. The like, collect, avatar, share and follow handlers below report
                    // getLayoutPosition read at tap time instead.
                    if (getOnItemClickListener()!=null){
                        getOnItemClickListener().onItemClickListener(view,position);
                    }
                }
            });
            imageTwoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getOnItemClickListener()!=null){
                        getOnItemClickListener().onItemClickListener(view,position);
                    }
                }
            });
            imageThreeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getOnItemClickListener()!=null){
                        getOnItemClickListener().onItemClickListener(view,position);
                    }
                }
            });
            imageFourLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getOnItemClickListener()!=null){
                        getOnItemClickListener().onItemClickListener(view,position);
                    }
                }
            });
            imageFiveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getOnItemClickListener()!=null){
                        getOnItemClickListener().onItemClickListener(view,position);
                    }
                }
            });
            // Read on every bind from SPUtil under the key userId, with an empty string as the
            // default, and cast to String; an empty value is treated further down as not signed
            // in.
            String userId = (String) SPUtil.get(mContext, "userId", "");//用户ID
            Log.e("userId",userId) ;
            // Safe to index because a card is bound only when position is below the footer slot,
            // that is, below postdata.size().
            PostBean.ModelBean postBean = postdata.get(position);
            //根据条目位置得到对应的数据
            String userImgUrl = postBean.getUserImgUrl();//获取创建用户的头像
            String userName = postBean.getUserName();//获取创建用户的用户名
            String userNationCode = postBean.getUserNationCode();//获取创建用户所在国家编码
            String textContent = postBean.getTextContent();//获取动态的文字内容
            String createTime = postBean.getCreateTime() ;//获取创建时间
            String postUserId = postBean.getUserId() ;//当时动态的创建用户Id
            int userFollowYn = postBean.getUserFollowYn() ;//用户是否关注动态的创建用户
            int praiseYn = postBean.getPraiseYn() ;//该条动态是否被用户喜欢过
            int collectYn = postBean.getCollectYn() ;//该条动态是否被用户收藏过
            // Only 0 and 1 are handled; any other praiseYn leaves both heart images with the
            // visibility they had from the holder's previous bind. The same holds for collectYn
            // below.
            if (praiseYn==0){
                //表示没有被点过喜欢
                favouriteBlueImage.setVisibility(View.GONE);
                favouriteImage.setVisibility(View.VISIBLE);
            }else if (praiseYn==1){
                //被点过喜欢了
                favouriteBlueImage.setVisibility(View.VISIBLE);
                favouriteImage.setVisibility(View.GONE);
            }
            if (collectYn==0){
                //表示没有被收藏
                collectBlueImage.setVisibility(View.GONE);
                collectImage.setVisibility(View.VISIBLE);
            }else if (collectYn==1){
                //表示已收藏了该条动态
                collectBlueImage.setVisibility(View.VISIBLE);
                collectImage.setVisibility(View.GONE);
            }

            // When the user id is empty, neither follow view's visibility is set here, so both
            // keep whatever the layout or a previous bind left. For a signed-in user, the user's
            // own post hides both, and otherwise userFollowYn 0 shows follow, while any other
            // value shows unfollow.
            if (userId!=null){
                if (!userId.equals("")){//用户Id不等于为空，即已经登陆过的用户
                    if (postUserId.equals(userId)){//用户只可以关注他人，而不能关注自己
                        followText.setVisibility(View.GONE);
                        unfollowText.setVisibility(View.GONE);
                    }else if (userFollowYn==0){//用户未关注该条动态的创建用户
                        unfollowText.setVisibility(View.GONE) ;
                        followText.setVisibility(View.VISIBLE);
                    }else {//用户已经关注了该用户
                        unfollowText.setVisibility(View.VISIBLE) ;
                        followText.setVisibility(View.GONE);
                    }
                }
            }
            // The like and unlike images are toggled by praiseYn above, so only one of them is
            // visible and tappable at a time; the handler only notifies the listener and does not
            // flip visibility itself.
            favouriteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //喜欢本条动态
                    if (onFavouritePostByCardId!=null){
                        onFavouritePostByCardId.favouritePostByCardId(view,commonViewHolder.getLayoutPosition(),commonViewHolder);
                    }
                }
            });
            favouriteBlueImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //取消喜欢本条动态
                    if (onUnFavouritePostByCardId!=null){
                        onUnFavouritePostByCardId.unFavouritePostByCardId(view,commonViewHolder.getLayoutPosition(),commonViewHolder);
                    }
                }
            });
            // Same pairing as the heart images: collectYn decides which of these two is visible,
            // and updating the bean and the view after a tap is left to the listener.
            collectImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //收藏该条动态
                    if (onCollectPostByCardId!=null){
                        onCollectPostByCardId.collectByCardId(view,commonViewHolder.getLayoutPosition(),commonViewHolder);
                    }
                }
            });
            collectBlueImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //取消收藏该条动态
                    if (onUnCollectPostByCardId!=null){
                        onUnCollectPostByCardId.unCollectPostByCardId(view,commonViewHolder.getLayoutPosition(),commonViewHolder);
                    }
                }
            });
            headImageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //用户点击头像查看他人用户信息
                    if (onScanOtherPeopleInfo!=null){
                        onScanOtherPeopleInfo.scanOtherPeople(view,commonViewHolder.getLayoutPosition(),commonViewHolder);
                    }
                }
            });
            RelativeLayout shareLayout = (RelativeLayout)commonViewHolder.getView(R.id.share_layout) ;
            // The share area is looked up only here and gets no visibility change, so it stays as
            // the layout defines it.
            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //分享该条动态
                    if (onSharePostByCardId!=null){
                        onSharePostByCardId.sharePostBycardId(view,commonViewHolder.getLayoutPosition(),commonViewHolder);
                    }
                }
            });
            followText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //关注该用户
                    if (followUserPostList!=null){
                        followUserPostList.followUser(view,commonViewHolder.getLayoutPosition(),commonViewHolder);
                    }
                }
            });
            unfollowText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //取消关注该用户
                    if (unfollowUserPostList!=null){
                        unfollowUserPostList.unFollowUser(view,commonViewHolder.getLayoutPosition(),commonViewHolder);
                    }
                }
            });
            //如果没有位置信息就不显示
            if (postBean.getLocation()!=null){//有位置信息
                // The label is shown only when a location object exists and its name is non-null
                // and non-empty; both missing cases hide it so a recycled card does not keep an
                // older post's place.
                if (postBean.getLocation().getName()!=null&&!"".equals(postBean.getLocation().getName())){
                    locationText.setVisibility(View.VISIBLE);
                    locationText.setText(postBean.getLocation().getName());
                }else {
                    //表示位置信息为空，不显示出来
                    locationText.setVisibility(View.GONE);
                }
            }else {
                //表示位置信息为空，不显示出来
                locationText.setVisibility(View.GONE);
            }
            //动态创建时间
            createTimeText.setText(createTime.substring(0,10).replace("-","/"));
            int praiseNum = postBean.getPraiseNum() ;//点赞次数
            int collectNum = postBean.getCollectNum() ;//收藏次数
            // Each count is turned into a decimal string and passed to TextHelper.formatBigNum,
            // and the empty-string prefix turns the result into a String for setText.
            seeNumberText.setText(""+TextHelper.formatBigNum(""+postBean.getReadNum()));
            favouriteCountText.setText(""+TextHelper.formatBigNum(""+praiseNum));
            collectCountText.setText(""+TextHelper.formatBigNum(""+collectNum));
            //用户国家图标
            String userNationImg = postBean.getUserNationImg();
            // An empty or null flag URL hides the image. Otherwise Glide loads it as a bitmap with
            // transparent placeholder and error drawables, caches it on disk, and turns off
            // Glide's fade-in.
            if (!TextUtils.isEmpty(userNationImg)){
                countryImage.setVisibility(View.VISIBLE);
                Glide
                        .with(mContext)
                        .asBitmap()
                        .load(userNationImg)
                        .placeholder(R.color.transparent)
                        .error(R.color.transparent)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(countryImage);
            }else {
                countryImage.setVisibility(View.GONE);
            }
            //用户头像
            Glide
                    .with(mContext)
                    .asBitmap()
                    .load(userImgUrl)
                    .centerCrop()
                    .into(new BitmapImageViewTarget(headImageview) {
                        // Overriding setResource replaces Glide's default bitmap display. The
                        // centre-cropped bitmap is wrapped in a RoundedBitmapDrawable with
                        // setCircular(true), so the avatar is drawn as a circle.
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                            roundedDrawable.setCircular(true);
                            headImageview.setImageDrawable(roundedDrawable);
                        }
                    });
            nameText.setText(userName);
            // The country name is written into countryText by CountryCodeAndCountryUtils from the
            // code; a null or empty code hides the view.
            if (userNationCode!=null&&!userNationCode.equals("")){
                countryText.setVisibility(View.VISIBLE);
                CountryCodeAndCountryUtils.countryCodeToCountry(userNationCode,countryText);
            }else {
                countryText.setVisibility(View.GONE);
            }
            // Text is cut to two lines with a trailing ellipsis; a null or empty text hides the
            // whole content layout, not just the text view.
            contentText.setMaxLines(2);//显示的最大行数
            contentText.setEllipsize(TextUtils.TruncateAt.END);//多的地方用省略号
            if (TextUtils.isEmpty(textContent)){
                contentLayout.setVisibility(View.GONE);
            }else {
                contentLayout.setVisibility(View.VISIBLE);
                contentText.setText(textContent);
            }
            List mediaUrl = postBean.getMediaUrl();//获取图片集合
            // For a list of one or more items, exactly one of the five image layouts is made
            // visible. Each branch hides the other four because a recycled holder may have shown a
            // different layout before. A null or empty list leaves all five hidden.
            imageOneLayout.setVisibility(View.GONE);
            imageTwoLayout.setVisibility(View.GONE);
            imageThreeLayout.setVisibility(View.GONE);
            imageFourLayout.setVisibility(View.GONE);
            imageFiveLayout.setVisibility(View.GONE);
            if (mediaUrl!=null){
                if (mediaUrl.size()>0){
                    // A single item is the only case that also passes the post type and thumbnail
                    // URL, along with the main image view, so one item can be displayed
                    // differently by type.
                    if (mediaUrl.size()==1){
                        ImageView postImage = (ImageView)commonViewHolder.getView(R.id.post_image) ;
                        String thumbnailUrl = postBean.getThumbnailUrl() ;//获取视频缩略图
                        int type = postBean.getType() ;
                        imageOneLayout.setVisibility(View.VISIBLE);
                        imageTwoLayout.setVisibility(View.GONE);
                        imageThreeLayout.setVisibility(View.GONE);
                        imageFourLayout.setVisibility(View.GONE);
                        imageFiveLayout.setVisibility(View.GONE);
                        DisplayPostMoreImageUtils.displayOneImage(type,thumbnailUrl,mContext,mediaUrl,postImage,mainImageView);
                    }else if (mediaUrl.size()==2){
                        imageTwoLayout.setVisibility(View.VISIBLE);
                        imageOneLayout.setVisibility(View.GONE);
                        imageThreeLayout.setVisibility(View.GONE);
                        imageFourLayout.setVisibility(View.GONE);
                        imageFiveLayout.setVisibility(View.GONE);
                        ImageView imageview21 = (ImageView)commonViewHolder.getView(R.id.imageView21) ;
                        ImageView imageview22 = (ImageView)commonViewHolder.getView(R.id.imageView22) ;
                        DisplayPostMoreImageUtils.displayTwoImage(mContext,mediaUrl,imageview21,imageview22);
                    }else if (mediaUrl.size()==3){
                        imageThreeLayout.setVisibility(View.VISIBLE);
                        imageTwoLayout.setVisibility(View.GONE);
                        imageOneLayout.setVisibility(View.GONE);
                        imageFourLayout.setVisibility(View.GONE);
                        imageFiveLayout.setVisibility(View.GONE);
                        ImageView imageview31 = (ImageView)commonViewHolder.getView(R.id.imageView31) ;
                        ImageView imageview32 = (ImageView)commonViewHolder.getView(R.id.imageView32) ;
                        ImageView imageview33 = (ImageView)commonViewHolder.getView(R.id.imageView33) ;
                        DisplayPostMoreImageUtils.displayThreeImage(mContext,mediaUrl,imageview31,imageview32,imageview33);
                    }else if (mediaUrl.size()==4){
                        imageFourLayout.setVisibility(View.VISIBLE);
                        imageThreeLayout.setVisibility(View.GONE);
                        imageTwoLayout.setVisibility(View.GONE);
                        imageOneLayout.setVisibility(View.GONE);
                        imageFiveLayout.setVisibility(View.GONE);
                        ImageView imageview41 = (ImageView)commonViewHolder.getView(R.id.imageView41) ;
                        ImageView imageview42 = (ImageView)commonViewHolder.getView(R.id.imageView42) ;
                        ImageView imageview43 = (ImageView)commonViewHolder.getView(R.id.imageView43) ;
                        ImageView imageview44 = (ImageView)commonViewHolder.getView(R.id.imageView44) ;
                        DisplayPostMoreImageUtils.displayFourImage(mContext,mediaUrl,imageview41,imageview42,imageview43,imageview44);
                    }else if (mediaUrl.size()>4){
                        imageFiveLayout.setVisibility(View.VISIBLE);
                        imageFourLayout.setVisibility(View.GONE);
                        imageThreeLayout.setVisibility(View.GONE);
                        imageTwoLayout.setVisibility(View.GONE);
                        imageOneLayout.setVisibility(View.GONE);
                        ImageView imageview1 = (ImageView)commonViewHolder.getView(R.id.imageView1) ;
                        ImageView imageview2 = (ImageView)commonViewHolder.getView(R.id.imageView2) ;
                        ImageView imageview3 = (ImageView)commonViewHolder.getView(R.id.imageView3) ;
                        ImageView imageview4 = (ImageView)commonViewHolder.getView(R.id.imageView4) ;
                        TextView moreText = (TextView)commonViewHolder.getView(R.id.image_more_tv) ;//多余四张的数量
                        // The counter is the number of items beyond four; for seven URLs it reads
                        // +3.
                        moreText.setText("+" + (mediaUrl.size() - 4));
                        DisplayPostMoreImageUtils.displayMoreImage(mContext,mediaUrl,imageview1,imageview2,imageview3,imageview4);
                    }
                }
            }
        } else if (viewType == TYPE_FOOTER) {
            // The footer text comes from the base class's getLoadingStatus at bind time, so a
            // status change appears only when the footer row is bound again.
            commonViewHolder.setText(R.id.tv_loadingStatus, getLoadingStatus());
        }
    }

    /**
     * The result of getContentItemCount is discarded here. A position is the footer when it is the
     * last index: with three posts getItemCount is four, so position 3 is the footer and 0 to 2
     * are cards. An empty list gives a single footer at position 0.
     */
    @Override
    public int getItemViewType(int position) {
        getContentItemCount();
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    //返回Item的总个数
    @Override
    public int getItemCount() {
        // mFooterCount is fixed at one, so the count is always the post count plus one, and an
        // empty list still yields one row.
        int contentItemCount = postdata.size();
        return contentItemCount + mFooterCount;
    }

    /**
     * 获取内容View的总个数
     */
    public int getContentItemCount() {
        // Counts only posts, without the footer slot, read live from the shared list.
        return postdata.size();
    }

    //声明一个用户关注这个用户发布的动态的接口
    public interface FollowUserPostList{
        /**
         * Called from the follow text view, which is visible only for a signed-in user viewing
         * another user's post that they do not follow yet.
         */
        void followUser(View view,int position,CommonViewHolder commonViewHolder) ;
    }

    public IxnedexCollectPostListAdapter.FollowUserPostList getFollowUserPostList() {
        return followUserPostList;
    }

    /**
     * Replaces any earlier listener; passing null makes later follow taps do nothing.
     */
    public void setFollowUserPostList(IxnedexCollectPostListAdapter.FollowUserPostList followUserPostList) {
        this.followUserPostList = followUserPostList;
    }

    public interface UnfollowUserPostList{
        /**
         * Called from the unfollow text view, which is shown when a signed-in user already follows
         * the post's author.
         */
        void unFollowUser(View view,int position,CommonViewHolder commonViewHolder) ;
    }

    public IxnedexCollectPostListAdapter.UnfollowUserPostList getUnfollowUserPostList() {
        return unfollowUserPostList;
    }

    public void setUnfollowUserPostList(IxnedexCollectPostListAdapter.UnfollowUserPostList unfollowUserPostList) {
        this.unfollowUserPostList = unfollowUserPostList;
    }
    //声明一个喜欢这个动态的接口
    public interface onFavouritePostByCardId{
        /**
         * Called from the heart image shown when praiseYn is 0, with the holder's layout position
         * at tap time.
         */
        void favouritePostByCardId(View view, int position, CommonViewHolder commonViewHolder) ;
    }

    public onFavouritePostByCardId getOnFavouritePostByCardId() {
        return onFavouritePostByCardId;
    }

    public void setOnFavouritePostByCardId(onFavouritePostByCardId onFavouritePostByCardId) {
        this.onFavouritePostByCardId = onFavouritePostByCardId;
    }
    //声明一个取消喜欢这个动态的接口
    public interface onUnFavouritePostByCardId{
        /**
         * Called from the highlighted heart image shown when praiseYn is 1.
         */
        void unFavouritePostByCardId(View view, int position, CommonViewHolder commonViewHolder) ;
    }

    public onUnFavouritePostByCardId getOnUnFavouritePostByCardId() {
        return onUnFavouritePostByCardId;
    }

    public void setOnUnFavouritePostByCardId(onUnFavouritePostByCardId onUnFavouritePostByCardId) {
        this.onUnFavouritePostByCardId = onUnFavouritePostByCardId;
    }
    //声明一个收藏这个动态的接口
    public interface onCollectPostByCardId{
        /**
         * Called from the collect image shown when collectYn is 0.
         */
        void collectByCardId(View view, int position, CommonViewHolder commonViewHolder) ;
    }

    public onCollectPostByCardId getOnCollectPostByCardId() {
        return onCollectPostByCardId;
    }

    public void setOnCollectPostByCardId(onCollectPostByCardId onCollectPostByCardId) {
        this.onCollectPostByCardId = onCollectPostByCardId;
    }
    //声明一个取消收藏这个动态的接口
    public interface onUnCollectPostByCardId{
        /**
         * Called from the highlighted collect image shown when collectYn is 1.
         */
        void unCollectPostByCardId(View view, int position, CommonViewHolder commonViewHolder) ;
    }

    public onUnCollectPostByCardId getOnUnCollectPostByCardId() {
        return onUnCollectPostByCardId;
    }

    public void setOnUnCollectPostByCardId(onUnCollectPostByCardId onUnCollectPostByCardId) {
        this.onUnCollectPostByCardId = onUnCollectPostByCardId;
    }
    //声明一个查看他人信息的接口
    public interface onScanOtherPeopleInfo{
        /**
         * Called when the avatar image is tapped, with the holder and its current layout position
         * so the listener can find the post and its author id in the list.
         */
        void scanOtherPeople(View view,int position,CommonViewHolder commonViewHolder) ;
    }

    public onScanOtherPeopleInfo getOnScanOtherPeopleInfo() {
        return onScanOtherPeopleInfo;
    }

    public void setOnScanOtherPeopleInfo(onScanOtherPeopleInfo onScanOtherPeopleInfo) {
        this.onScanOtherPeopleInfo = onScanOtherPeopleInfo;
    }
    //声明一个分享动态的接口
    public interface onSharePostByCardId{
        /**
         * Called when the share layout is tapped, with the holder and its layout position at tap
         * time.
         */
        void sharePostBycardId(View view, int position, CommonViewHolder commonViewHolder) ;
    }

    public onSharePostByCardId getOnSharePostByCardId() {
        return onSharePostByCardId;
    }

    /**
     * Like the other setters, this only stores the reference; the share handler reads the field on
     * each tap, so cards already bound use the new listener.
     */
    public void setOnSharePostByCardId(onSharePostByCardId onSharePostByCardId) {
        this.onSharePostByCardId = onSharePostByCardId;
    }
}
