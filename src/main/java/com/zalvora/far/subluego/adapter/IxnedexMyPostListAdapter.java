/*
 * Binds posts to rows that show the author, location, date, counts, text and a media grid, and
 * ends the list with a footer row that shows the loading status. getItemCount returns zero for an
 * empty list and otherwise the post count plus one. getItemViewType makes the last position the
 * footer (type 2) and every other position a post (type 1). onBindViewHolder fills a post row from
 * its PostBean.ModelBean and wires its views: taps on the media layouts go to the base adapter's
 * item click listener, while like, unlike, collect, uncollect and share taps go to the listener
 * fields set through the setters. Those action callbacks receive the tapped view, the holder's
 * layout position at tap time and the holder.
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

public class IxnedexMyPostListAdapter extends BaseAdapter<PostBean.ModelBean> {

    /**
     * Share callback; it is null until set, and while it is null a tap on the share layout does
     * nothing.
     */
    private onSharePostByCardId onSharePostByCardId;

    Context mContext;
    /**
     * Holds the same list reference that is given to the constructor. Binding reads posts from it
     * by position, while getItemCount counts getList() from the base adapter.
     */
    private List<PostBean.ModelBean> postdata;

    public onSharePostByCardId getOnSharePostByCardId() {
        return onSharePostByCardId;
    }

    public void setOnSharePostByCardId(IxnedexMyPostListAdapter.onSharePostByCardId onSharePostByCardId) {
        this.onSharePostByCardId = onSharePostByCardId;
    }
    /**
     * Like callback, invoked from the plain favourite icon, which is visible while the post is not
     * liked.
     */
    private onFavouritePostByCardId onFavouritePostByCardId;

    public onFavouritePostByCardId getOnFavouritePostByCardId() {
        return onFavouritePostByCardId;
    }

    public void setOnFavouritePostByCardId(IxnedexMyPostListAdapter.onFavouritePostByCardId onFavouritePostByCardId) {
        this.onFavouritePostByCardId = onFavouritePostByCardId;
    }
    /**
     * Unlike callback, invoked from the blue favourite icon, which is visible while the post is
     * liked.
     */
    private onUnFavouritePostByCardId onUnFavouritePostByCardId;

    public onUnFavouritePostByCardId getOnUnFavouritePostByCardId() {
        return onUnFavouritePostByCardId;
    }

    public void setOnUnFavouritePostByCardId(IxnedexMyPostListAdapter.onUnFavouritePostByCardId onUnFavouritePostByCardId) {
        this.onUnFavouritePostByCardId = onUnFavouritePostByCardId;
    }
    /**
     * Collect callback, invoked from the plain collect icon, which is shown while the post is not
     * collected.
     */
    private onCollectPostByCardId onCollectPostByCardId;

    public onCollectPostByCardId getOnCollectPostByCardId() {
        return onCollectPostByCardId;
    }

    public void setOnCollectPostByCardId(IxnedexMyPostListAdapter.onCollectPostByCardId onCollectPostByCardId) {
        this.onCollectPostByCardId = onCollectPostByCardId;
    }
    /**
     * Uncollect callback, invoked from the blue collect icon, which is shown while the post is
     * collected.
     */
    private onUnCollectPostByCardId onUnCollectPostByCardId;

    public onUnCollectPostByCardId getOnUnCollectPostByCardId() {
        return onUnCollectPostByCardId;
    }

    public void setOnUnCollectPostByCardId(IxnedexMyPostListAdapter.onUnCollectPostByCardId onUnCollectPostByCardId) {
        this.onUnCollectPostByCardId = onUnCollectPostByCardId;
    }
    private FollowUserPostList followUserPostList;

    public FollowUserPostList getFollowUserPostList() {
        return followUserPostList;
    }

    public void setFollowUserPostList(FollowUserPostList followUserPostList) {
        this.followUserPostList = followUserPostList;
    }



    private UnfollowUserPostList unfollowUserPostList;

    public UnfollowUserPostList getUnfollowUserPostList() {
        return unfollowUserPostList;
    }

    public void setUnfollowUserPostList(UnfollowUserPostList unfollowUserPostList) {
        this.unfollowUserPostList = unfollowUserPostList;
    }
    public IxnedexMyPostListAdapter(Context mContext, List<PostBean.ModelBean> data) {
        super(mContext, data);
        this.mContext=mContext;
        this.postdata=data;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 inflates the post row and type 2 inflates the footer; getItemViewType produces no
        // other value, and any other type gets no holder.
        if (viewType == 1) {
            return new CommonViewHolder(getView(parent, R.layout.item_other_post));
        }else if (viewType == 2) {
            return new CommonViewHolder(getView(parent, R.layout.item_footer));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(CommonViewHolder commonViewHolder, int position) {
        super.onBindViewHolder(commonViewHolder, position);
        if (getItemViewType(position) == 1) {
            ImageView headImagView= (ImageView) commonViewHolder.getView(R.id.my_head_image);
            TextView tvName=(TextView) commonViewHolder.getView(R.id.my_name);
            TextView tvLocation=(TextView) commonViewHolder.getView(R.id.card_create_location);
            TextView add=(TextView) commonViewHolder.getView(R.id.follow_user_tv);
            TextView yi_add=(TextView) commonViewHolder.getView(R.id.un_follow_user_tv);
            ImageView country_image=(ImageView) commonViewHolder.getView(R.id.country_image);
            TextView tvCreate_time=(TextView) commonViewHolder.getView(R.id.card_create_time);

            TextView tvReadCount=(TextView) commonViewHolder.getView(R.id.see_number);
            ImageView favourite_ImageView= (ImageView) commonViewHolder.getView(R.id.favourite_imageview);
            ImageView favourite_blue_ImageView= (ImageView) commonViewHolder.getView(R.id.favourite_imageview_blue);
            ImageView collect_ImageView= (ImageView) commonViewHolder.getView(R.id.collect_imageview);
            ImageView collect_blue_ImageView= (ImageView) commonViewHolder.getView(R.id.collect_imageview_blue);

            TextView tvCountryCode=(TextView) commonViewHolder.getView(R.id.my_country);

            LinearLayout tvContentLayout=(LinearLayout) commonViewHolder.getView(R.id.content);
            TextView tvContent=(TextView) commonViewHolder.getView(R.id.tv);
            TextView tvFenxiang_num=(TextView) commonViewHolder.getView(R.id.favoutite_tv);
            TextView tvPinlun_num=(TextView) commonViewHolder.getView(R.id.collect_tv);


            RelativeLayout imageOneLayout=(RelativeLayout) commonViewHolder.getView(R.id.image_one_layout);
            RelativeLayout twoImageLayout=(RelativeLayout) commonViewHolder.getView(R.id.image_two_layout);
            RelativeLayout threeImageLayout=(RelativeLayout) commonViewHolder.getView(R.id.image_three_layout);
            RelativeLayout fourImageLayout=(RelativeLayout) commonViewHolder.getView(R.id.image_four_layout);
            RelativeLayout imageFiveLayout=(RelativeLayout) commonViewHolder.getView(R.id.image_five_layout);

            ImageView vidioImageView= (ImageView) commonViewHolder.getView(R.id.imageView);
            // The five media layouts report taps with the position captured at this bind. The
            // action icons below instead read getLayoutPosition at tap time, so the two can differ
            // if rows shift without a rebind.
            imageOneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getOnItemClickListener() != null) {
                        //回调点击事件onItemClickListener
                        getOnItemClickListener().onItemClickListener(v,position);
                    }
                }
            });
            twoImageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getOnItemClickListener() != null) {
                        //回调点击事件onItemClickListener
                        getOnItemClickListener().onItemClickListener(v,position);
                    }
                }
            });
            threeImageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getOnItemClickListener() != null) {
                        //回调点击事件onItemClickListener
                        getOnItemClickListener().onItemClickListener(v,position);
                    }
                }
            });
            fourImageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getOnItemClickListener() != null) {
                        //回调点击事件onItemClickListener
                        getOnItemClickListener().onItemClickListener(v,position);
                    }
                }
            });
            imageFiveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getOnItemClickListener() != null) {
                        //回调点击事件onItemClickListener
                        getOnItemClickListener().onItemClickListener(v,position);
                    }
                }
            });
            // Listeners are set again on every bind and replace those left from the row this
            // holder showed before, so each tap acts on the row that is bound now.
            favourite_ImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onFavouritePostByCardId != null){
                        //点赞
                        onFavouritePostByCardId.favouritePostByCardId(view, commonViewHolder.getLayoutPosition(),commonViewHolder);
                    }
                }
            });
            favourite_blue_ImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onUnFavouritePostByCardId != null){
                        //取消点赞
                        onUnFavouritePostByCardId.unFavouritePostByCardId(view, commonViewHolder.getLayoutPosition(),commonViewHolder);
                    }
                }
            });
            collect_ImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onCollectPostByCardId != null){
                        //收藏
                        onCollectPostByCardId.collectByCardId(view, commonViewHolder.getLayoutPosition(),commonViewHolder);
                    }
                }
            });
            collect_blue_ImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onUnCollectPostByCardId != null){
                        //取消收藏
                        onUnCollectPostByCardId.unCollectPostByCardId(view, commonViewHolder.getLayoutPosition(),commonViewHolder);
                    }
                }
            });
            RelativeLayout share_layout=(RelativeLayout) commonViewHolder.getView(R.id.share_layout);
            share_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onSharePostByCardId != null){
                        onSharePostByCardId.sharePostBycardId(view, commonViewHolder.getLayoutPosition(),commonViewHolder);
                    }
                }
            });

            // The user id stored in preferences, with an empty string as the default; it is
            // compared below with the post's author id to detect the user's own posts.
            String id= (String) SPUtil.get(mContext,"userId","");
            Log.e("userId",id);


            // Post rows sit at positions 0 to size-1, so position indexes postdata directly, and
            // the footer position never reaches this branch.
            PostBean.ModelBean modelBean = postdata.get(position);
            String imgUrl=modelBean.getUserImgUrl();
            String name=modelBean.getUserName();
            String countryCode=modelBean.getUserNationCode();
            String content = modelBean.getTextContent();

            //时间
            String create_time=modelBean.getCreateTime();
            String userId=modelBean.getUserId();
            modelBean.getUserFollowYn();

            //点赞
            int isLick = modelBean.getPraiseYn();
            // praiseYn and collectYn decide which icon of each pair is visible. Any value other
            // than 0 or 1 leaves both icons as they were, for example as set for the row this
            // holder showed before.
            int isCollected = modelBean.getCollectYn();
            //收藏未收藏
            if (isLick == 0) {
                // 1 点击 0 没有点击
                favourite_blue_ImageView.setVisibility(View.GONE);
                favourite_ImageView.setVisibility(View.VISIBLE);
            } else if(isLick == 1) {
                favourite_blue_ImageView.setVisibility(View.VISIBLE);
                favourite_ImageView.setVisibility(View.GONE);
            }

            if (isCollected == 0) {
                // 1 点击 0 没有点击
                collect_blue_ImageView.setVisibility(View.GONE);
                collect_ImageView.setVisibility(View.VISIBLE);
            } else if(isCollected == 1) {
                collect_blue_ImageView.setVisibility(View.VISIBLE);
                collect_ImageView.setVisibility(View.GONE);
            }

            // Both follow views are hidden only when a stored id exists and equals the post's
            // author id; nothing else in this method sets their visibility.
            if(id !=null&&!id.equals("")){
                if(userId.equals(id)){
                    //是自己发的帖子
                    add.setVisibility(View.GONE);
                    yi_add.setVisibility(View.GONE);

                }
            }
            // The location line is shown only when the location is non-null and its name is
            // non-null and non-empty. Every other case hides the line, so a reused holder never
            // keeps an earlier row's location.
            if(modelBean.getLocation()!=null){
                if (modelBean.getLocation().getName() != null&&!modelBean.getLocation().getName().equals("")) {
                    tvLocation.setVisibility(View.VISIBLE);
                    tvLocation.setText(modelBean.getLocation().getName());
                }else {
                    tvLocation.setVisibility(View.GONE);
                }
            }else {
                tvLocation.setVisibility(View.GONE);
            }

            // Takes the first ten characters of the creation time and turns dashes into slashes,
            // so yyyy-MM-dd HH:mm:ss becomes yyyy/MM/dd; a string shorter than ten characters
            // throws here.
            tvCreate_time.setText(create_time.substring(0,10).replace("-","/"));

            //浏览次数
            int praiseNum = modelBean.getPraiseNum();
            int readNum=modelBean.getReadNum();
            int collectNum=modelBean.getCollectNum();

            // Each count is turned into a String and passed to TextHelper.formatBigNum. The
            // favourite text shows the praise count, the collect text shows the collect count, and
            // the see text shows the read count.
            tvFenxiang_num.setText("" + TextHelper.formatBigNum(""+praiseNum));
            tvPinlun_num.setText("" + TextHelper.formatBigNum(""+collectNum));
            tvReadCount.setText("" + TextHelper.formatBigNum(""+readNum));

            // The flag is loaded as a bitmap with all disk caching and no animation, and its view
            // is hidden when the URL is null or empty.
            String nationImg= modelBean.getUserNationImg();
            if(!TextUtils.isEmpty(nationImg)){
                country_image.setVisibility(View.VISIBLE);
                Glide.with(mContext)
                        .asBitmap()
                        .load(nationImg)
                        .placeholder(R.color.transparent)
                        .error(R.color.transparent)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(country_image);
            }else {
                country_image.setVisibility(View.GONE);
            }


            // The avatar is loaded as a centre-cropped bitmap and wrapped in a
            // RoundedBitmapDrawable set to circular, so it is drawn as a circle; no placeholder or
            // error image is set for it.
            Glide.with(mContext)
                    .asBitmap()
                    .load(imgUrl)
                    .centerCrop()
                    .into(new BitmapImageViewTarget(headImagView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            headImagView.setImageDrawable(circularBitmapDrawable);
                        }
                    });
            tvName.setText(name);
            // A non-empty nation code is passed, together with its TextView, to
            // CountryCodeAndCountryUtils.countryCodeToCountry; a null or empty code hides that
            // view.
            if(countryCode !=null&&!countryCode.equals("")) {
                tvCountryCode.setVisibility(View.VISIBLE);
                CountryCodeAndCountryUtils.countryCodeToCountry(countryCode,tvCountryCode);
            }else {
                tvCountryCode.setVisibility(View.GONE);
            }

            // Text is limited to two lines that end in an ellipsis. Null or empty text hides the
            // whole content layout instead of leaving a blank line.
            tvContent.setMaxLines(2);
            tvContent.setEllipsize(TextUtils.TruncateAt.END);
            if (TextUtils.isEmpty(content)) {
                tvContentLayout.setVisibility(View.GONE);
            }else {
                tvContentLayout.setVisibility(View.VISIBLE);

                tvContent.setText(content);
            }

            // Exactly one media layout is made visible by image count and the other four are
            // hidden, since the holder may still show a layout from an earlier row. With a null or
            // empty list, all five layouts are hidden.
            List mediaUrl=modelBean.getMediaUrl();
            if (mediaUrl !=null&&mediaUrl.size() >0){
                // Only the single-image case passes on the post type, the thumbnail URL and the
                // video icon view, so the one-image layout is the only layout that receives them.
                if (mediaUrl.size() == 1){
                    ImageView image=(ImageView) commonViewHolder.getView(R.id.post_image);
                    String thumbnailUrl=modelBean.getThumbnailUrl();
                    int type=modelBean.getType();


                    imageOneLayout.setVisibility(View.VISIBLE);
                    twoImageLayout.setVisibility(View.GONE);
                    threeImageLayout.setVisibility(View.GONE);
                    fourImageLayout.setVisibility(View.GONE);
                    imageFiveLayout.setVisibility(View.GONE);
                    DisplayPostMoreImageUtils.displayOneImage(type,thumbnailUrl,mContext,mediaUrl,image,vidioImageView);

                }else if (mediaUrl.size() == 2){
                    twoImageLayout.setVisibility(View.VISIBLE);
                    imageOneLayout.setVisibility(View.GONE);
                    threeImageLayout.setVisibility(View.GONE);
                    fourImageLayout.setVisibility(View.GONE);
                    imageFiveLayout.setVisibility(View.GONE);

                    ImageView twoImage_one= (ImageView) commonViewHolder.getView(R.id.imageView21);
                    ImageView twoImage_two= (ImageView) commonViewHolder.getView(R.id.imageView22);
                    DisplayPostMoreImageUtils.displayTwoImage(mContext,mediaUrl,twoImage_one,twoImage_two);

                }else if (mediaUrl.size() == 3){
                    threeImageLayout.setVisibility(View.VISIBLE);
                    twoImageLayout.setVisibility(View.GONE);
                    imageOneLayout.setVisibility(View.GONE);
                    fourImageLayout.setVisibility(View.GONE);
                    imageFiveLayout.setVisibility(View.GONE);

                    ImageView threeImage_one= (ImageView) commonViewHolder.getView(R.id.imageView31);
                    ImageView threeImage_two= (ImageView) commonViewHolder.getView(R.id.imageView32);
                    ImageView threeImage_three= (ImageView) commonViewHolder.getView(R.id.imageView33);
                    DisplayPostMoreImageUtils.displayThreeImage(mContext,mediaUrl,threeImage_one,threeImage_two
                            ,threeImage_three);

                }else if (mediaUrl.size() == 4){
                    fourImageLayout.setVisibility(View.VISIBLE);
                    threeImageLayout.setVisibility(View.GONE);
                    twoImageLayout.setVisibility(View.GONE);
                    imageOneLayout.setVisibility(View.GONE);
                    imageFiveLayout.setVisibility(View.GONE);

                    ImageView fourImage_one= (ImageView) commonViewHolder.getView(R.id.imageView41);
                    ImageView fourImage_two= (ImageView) commonViewHolder.getView(R.id.imageView42);
                    ImageView fourImage_three= (ImageView) commonViewHolder.getView(R.id.imageView43);
                    ImageView fourImage_four= (ImageView) commonViewHolder.getView(R.id.imageView44);
                    DisplayPostMoreImageUtils.displayFourImage(mContext,mediaUrl,fourImage_one,fourImage_two
                            ,fourImage_three,fourImage_four);

                }else if (mediaUrl.size() > 4) {
                    // Five or more images share one layout that has four image views and a counter
                    // for the rest; for example, 7 images fill four views and the counter shows
                    // +3.
                    imageFiveLayout.setVisibility(View.VISIBLE);
                    fourImageLayout.setVisibility(View.GONE);
                    threeImageLayout.setVisibility(View.GONE);
                    twoImageLayout.setVisibility(View.GONE);
                    imageOneLayout.setVisibility(View.GONE);

                    ImageView fiveImage_one= (ImageView) commonViewHolder.getView(R.id.imageView1);
                    ImageView fiveImage_two= (ImageView) commonViewHolder.getView(R.id.imageView2);
                    ImageView fiveImage_three= (ImageView) commonViewHolder.getView(R.id.imageView3);
                    ImageView fiveImage_four= (ImageView) commonViewHolder.getView(R.id.imageView4);
                    TextView tvNumber= (TextView) commonViewHolder.getView(R.id.image_more_tv);
                    tvNumber.setText("+" + (mediaUrl.size() - 4));

                    DisplayPostMoreImageUtils.displayMoreImage(mContext,mediaUrl,fiveImage_one,fiveImage_two
                            ,fiveImage_three,fiveImage_four);
                }
            }else {
                imageOneLayout.setVisibility(View.GONE);
                twoImageLayout.setVisibility(View.GONE);
                threeImageLayout.setVisibility(View.GONE);
                fourImageLayout.setVisibility(View.GONE);
                imageFiveLayout.setVisibility(View.GONE);
            }

        }
        else if (getItemViewType(position) == 2) {
            // The footer row only shows the base adapter's loading status text.
            commonViewHolder.setText(R.id.tv_loadingStatus, getLoadingStatus());
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 5 posts getItemCount is 6, so positions 0 to 4 are posts and position 5 is
        // the footer.
        if ((position + 1) == getItemCount()) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        // An empty list returns 0, so no footer row appears. Otherwise one slot is added for the
        // footer; for example, 3 posts give 4.
        int i = 0;
        if (getList().size() == 0) {
            i = 0;
        } else {
            i = getList().size() + 1;
        }
        return i;
    }
    /**
     * Each callback here receives the tapped view, a position and that row's holder.
     */
    public interface FollowUserPostList {
        public void followUser(View view, int position, CommonViewHolder holder);
    }
    public interface UnfollowUserPostList {
        public void unFollowUser(View view, int position, CommonViewHolder holder);
    }
    /**
     * The share, unlike, like, uncollect and collect callbacks are invoked from the share layout
     * and the icon pairs in onBindViewHolder, using the layout position at tap time.
     */
    public interface onSharePostByCardId {
        public void sharePostBycardId(View view, int position, CommonViewHolder holder);
    }
    public interface onUnFavouritePostByCardId {
        public void unFavouritePostByCardId(View view, int position, CommonViewHolder holder);
    }
    public interface onFavouritePostByCardId{
        public void favouritePostByCardId(View view, int position, CommonViewHolder holder);
    }public interface onUnCollectPostByCardId {
        public void unCollectPostByCardId(View view, int position, CommonViewHolder holder);
    }
    public interface onCollectPostByCardId{
        public void collectByCardId(View view, int position, CommonViewHolder holder);
    }

}
