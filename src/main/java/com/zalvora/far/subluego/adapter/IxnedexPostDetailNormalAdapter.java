/*
 * Fills a RecyclerView post-detail list. Each post row shows either an image pager or a looping
 * video player, and every position past the post list is a single footer row that shows a loading
 * status. onBindViewHolder runs a fixed chain of show* helpers and then allclick; most helpers
 * fill two parallel sets of views, a plain set and a "_video" set, so whichever layout the post
 * type reveals is up to date. Taps call the optional listener interfaces with the row's layout
 * position at tap time. State shared across rows: the static showImageinfo flag, the
 * backgroundimageview field that each image bind reassigns, and playPosition, which the host
 * screen sets.
 */
package com.zalvora.far.subluego.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.bean.PostBean;
import com.zalvora.far.subluego.utils.CountryCodeUtils.CountryCodeAndCountryUtils;
import com.zalvora.far.subluego.utils.SPUtils.SPUtil;
import com.zalvora.far.subluego.widget.MaxHeightRecyclerView;
import com.jiaozivideoplayer.JZDataSource;
import com.jiaozivideoplayer.JzvdStd;
import com.evvotec.StringTools.TextHelper;
import com.jalrato.view.HackyViewPager;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * Row data is the PostBean.ModelBean list given to the constructor. View type 1 is a post and type
 * 2 is the footer, and getItemViewType decides which by position alone.
 */
public class IxnedexPostDetailNormalAdapter extends BaseAdapter<PostBean.ModelBean> {
    private Context mContext;
    /**
     * Reassigned on every image-post bind, so it holds the pager adapter of the image row bound
     * most recently, not of the row on screen.
     */
    public ImagePostSearchAdapter mImagePreViewAdapter;
    private onBackLayoutFinish onBackLayoutFinish;
    /**
     * Reassigned on every image-post bind. Callbacks that read it later would load into the
     * background of the row bound most recently, not necessarily the row that fired.
     */
    public ImageView backgroundimageview;
    /**
     * Static, so one flag is shared by every row and every instance of this adapter. Hiding the
     * info bars on one post keeps them hidden for the next post bound. A bind sets the bars
     * VISIBLE while the flag is true and GONE while it is false.
     */
    public static boolean showImageinfo = true;
    /**
     * The listener fields start null and are set through the public setters. Every click handler
     * checks for null first, so a listener left unset turns that tap into a no-op.
     */
    private OnScanOtherInfoClick onScanOtherInfoClick;
    private onPrivateLetterClick onPrivateLetterClick;
    private onSharePostByCardId onSharePostByCardId;
    private onCommentPostByCardId onCommentPostByCardId;
    private onFavouritePostByCardId onFavouritePostByCardId;
    private onUnFavouritePostByCardId onUnFavouritePostByCardId;
    private onCollectPostByCardId onCollectPostByCardId;
    private onUnCollectPostByCardId onUnCollectPostByCardId;
    private onFollowUserByuserId onFollowUserByuserId;
    private onUnFollowUserByuserId onUnFollowUserByuserId;
    /**
     * Kept as the same reference the caller passed in. Its size drives getItemCount and its items
     * are read at bind time, so the caller must notify the adapter after changing the list.
     */
    private List<PostBean.ModelBean> postdata;
    /**
     * The page the screen shows. Only that row's video starts when bound; rows bound while a
     * finger or a fling brings them in stay still. The screen moves it on each page change.
     */
    public int playPosition;

    /**
     * The list reference goes both to the base adapter and to postdata. This class reads rows only
     * through postdata.
     */
    public IxnedexPostDetailNormalAdapter(Context context, List<PostBean.ModelBean> postdata) {
        super(context, postdata);
        this.mContext = context;
        this.postdata = postdata;
    }

    /**
     * Number of footer rows appended after the posts. With 1, a list of 5 posts gives 6 items.
     */
    private int mFooterCount = 1;

    /**
     * The view types here must match getItemViewType: 2 inflates the footer layout and 1 inflates
     * the post-detail layout.
     */
    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == 2) {
            return new CommonViewHolder(getView(parent, R.layout.item_footer));
        } else if (viewType == 1) {
            return new CommonViewHolder(getView(parent, R.layout.item_post_normal_detail));
        }

        return null;

    }

    /**
     * Post rows are filled by the show* helpers in order and then have their click listeners
     * wired. The footer row gets only its status text.
     */
    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        // The base class bind runs before any row-specific work, for both view types.
        super.onBindViewHolder(holder, position);
        if (getItemViewType(position) == 1) {
            // Set before showImageOrVideo, because both of its branches load the blurred
            // background into this field during the same bind.
            backgroundimageview = (ImageView) holder.getView(R.id.back_imageview);

            // Safe indexing, because type 1 is returned only for positions below postdata.size().
            PostBean.ModelBean item = postdata.get(position);

            showImageOrVideo(holder, item);

            showCountry(holder, item);

            showInfo(holder, item);

            showTab(holder, item);

            showContent(holder, item);

            showFollow(holder, item);

            showPraiseCollect(holder, item);

            showCommentAndShare(holder, item);

            // Listeners are attached on every bind. setOnClickListener replaces the previous
            // listener, so a recycled holder does not pile up handlers from earlier posts.
            allclick(holder, item);

        } else if (getItemViewType(position) == 2) {
            // getLoadingStatus comes from the base adapter. The footer shows whatever text it
            // currently returns.
            holder.setText(R.id.tv_loadingStatus, getLoadingStatus());
        }
    }

    /**
     * The back bar reports the holder's layout position read at tap time, not at bind time, so the
     * position is still current after items shift.
     */
    private void backPost(CommonViewHolder holder) {
        LinearLayout back = holder.getView(R.id.back_layout);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBackLayoutFinish != null)
                    onBackLayoutFinish.backLayoutFinish(v, holder.getLayoutPosition());
            }
        });
    }

    /**
     * Picks the media mode from item.getType(): 1 shows the image pager and 2 shows the video
     * player. For any other value neither branch runs, and the row keeps the visibilities from its
     * layout or from a previous bind.
     */
    private void showImageOrVideo(CommonViewHolder holder, PostBean.ModelBean item) {
        //动态图片布局
        RelativeLayout imagepostLayout = holder.getView(R.id.imagepost_layout);
        JzvdStd jzvdStd = holder.getView(R.id.jiaozivideoplayer);
        LinearLayout backlayout = holder.getView(R.id.back_layout);
        int type = item.getType();

        if (type == 1) {
            HackyViewPager viewPager = (HackyViewPager) holder.getView(R.id.vp_main_preImage);
            TextView imageListPosition = (TextView) holder.getView(R.id.image_list_position);
            LinearLayout bottom_info_show = (LinearLayout) holder.getView(R.id.bottom_info_show);


            // Giving the bar a click listener makes it clickable, so taps on it are taken here and
            // only logged instead of reaching views underneath.
            bottom_info_show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("postdetail", "不隐藏和显示页面-----");
                }
            });

            // Image mode shows the pager layout and the position counter and hides the video
            // player. The video branch does the reverse.
            imagepostLayout.setVisibility(View.VISIBLE);
            jzvdStd.setVisibility(View.GONE);
            imageListPosition.setVisibility(View.VISIBLE);

            List<PostBean.ModelBean.MediaUrlBean> mediaUrl = item.getMediaUrl();
            //加载一张模糊的图片
            String url = mediaUrl.get(0).getImg();
            // The first image, blurred, becomes the row background. The transparent placeholder
            // and error colour keep a failed or pending load from showing any default image.
            Glide.with(context)
                    .load(url)
                    .placeholder(R.color.transparent)
                    .error(R.color.transparent)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(300, 8))).into(backgroundimageview);

            // Starts the counter at the first page. For 3 images it reads "1/3".
            imageListPosition.setText("1" + "/" + mediaUrl.size());
            // A fresh pager adapter is built for each bind over this post's media list and stored
            // in the public field.
            mImagePreViewAdapter = new ImagePostSearchAdapter(mContext, mediaUrl);
            viewPager.setAdapter(mImagePreViewAdapter);

            // Applies the shared static flag, so a row bound after the user hid the bars on
            // another post starts with them hidden too.
            if (showImageinfo == true) {
                bottom_info_show.setVisibility(View.VISIBLE);
                backlayout.setVisibility(View.VISIBLE);
            } else {
                bottom_info_show.setVisibility(View.GONE);
                backlayout.setVisibility(View.GONE);
            }
            // A tap reported by the pager adapter flips both bars and the static flag together.
            // Because the flag is static, every row bound later follows the new state.
            mImagePreViewAdapter.setOnHideOrShowClick(new ImagePostSearchAdapter.OnHideOrShowClick() {
                @Override
                public void hideOrShow(View view, int position) {
                    if (showImageinfo == true) {
                        bottom_info_show.setVisibility(View.GONE);
                        backlayout.setVisibility(View.GONE);
                        showImageinfo = false;
                    } else if (showImageinfo == false) {
                        bottom_info_show.setVisibility(View.VISIBLE);
                        backlayout.setVisibility(View.VISIBLE);
                        showImageinfo = true;
                    }
                }
            });

            // Clearing first matters for recycled holders. Without it, listeners from earlier
            // binds would stay attached and keep writing their own, older media lists into this
            // row's counter and background.
            viewPager.clearOnPageChangeListeners();
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Converts the zero-based page index to a one-based counter. Selecting index 1
                    // of 3 images shows "2/3".
                    imageListPosition.setText((position + 1) + "/" + mediaUrl.size());
                    Intent intent = new Intent();
                    // The size check skips the background reload and the broadcast when the index
                    // falls outside this row's media list.
                    if (mediaUrl != null && mediaUrl.size() > position) {
                        String url = mediaUrl.get(position).getImg();

                        // Loads into this holder's own back_imageview rather than the shared
                        // field, so the new background lands in the row whose pager moved even
                        // after other rows have been bound.
                        Glide.with(context)
                                .load(url)
                                .placeholder(R.color.transparent)
                                .error(R.color.transparent)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 8))).into((ImageView) holder.getView(R.id.back_imageview));

                        // Sends an in-app broadcast with action "refresh_image_url" that carries
                        // the selected image URL under "imageurl". setPackage limits delivery to
                        // receivers in this app.
                        intent.putExtra("imageurl",mediaUrl.get(position).getImg());
                        intent.setAction("refresh_image_url");
                        intent.setPackage(context.getPackageName());
                        mContext.sendBroadcast(intent);

                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    int index = state % list.size();
                }
            });


        } else if (type == 2) {
            //加载一张模糊的图片

            String thumbnailUrl = item.getThumbnailUrl();

            // Video mode blurs the post's thumbnail into the background instead of a media image.
            Glide.with(context)
                    .load(thumbnailUrl)
                    .placeholder(R.color.transparent)
                    .error(R.color.transparent)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 8))).into(backgroundimageview);

            LinearLayout bottom_info_show_video = (LinearLayout) holder.getView(R.id.bottom_info_show_video);

            // As in image mode, this makes the video info bar clickable so taps on it are taken
            // and only logged.
            bottom_info_show_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("postdetail", "不隐藏和显示页面-----");
                }
            });
            // A tap on the player's surface container toggles both video info bars and the shared
            // static flag, the same way the image pager's tap does.
            FrameLayout frameLayout = (FrameLayout) holder.getView(R.id.surface_container);


            // Same static-flag rule as the image branch: while the flag is false a newly bound
            // video row starts with its bars gone.
            if (showImageinfo == true) {
                bottom_info_show_video.setVisibility(View.VISIBLE);
                backlayout.setVisibility(View.VISIBLE);
            } else {
                bottom_info_show_video.setVisibility(View.GONE);
                backlayout.setVisibility(View.GONE);
            }

            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("postdetail0702", "showImageinfo--" +showImageinfo);
                    Log.e("postdetail0702", "frameLayout--onClick");
                    if (showImageinfo == true) {
                        showImageinfo = false;
                        bottom_info_show_video.setVisibility(View.GONE);
                        backlayout.setVisibility(View.GONE);
                    } else {
                        showImageinfo = true;
                        bottom_info_show_video.setVisibility(View.VISIBLE);
                        backlayout.setVisibility(View.VISIBLE);
                    }
                }
            });

            // Video mode hides the image pager and shows the player.
            imagepostLayout.setVisibility(View.GONE);
            jzvdStd.setVisibility(View.VISIBLE);
            List<PostBean.ModelBean.MediaUrlBean> mediaUrl = item.getMediaUrl();
            // The first media entry's img value is used as the video URL, so the media list must
            // hold at least one entry here too.
            String videourl = mediaUrl.get(0).getImg();
            // Playback starts only when this holder's layout position equals playPosition. With
            // playPosition 3, a row bound at position 4 gets the player set up and its poster
            // loaded but stays paused.
            videoplayer(videourl, thumbnailUrl, jzvdStd, holder.getLayoutPosition() == playPosition);

        }
    }

    /**
     * Sets the player up for one source, loads the poster and optionally starts playback. setUp
     * has to run before startVideo so that there is a data source to play.
     */
    private void videoplayer(String url, String thumbnailUrl, JzvdStd jzvdStd, boolean play) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // The player gets the URL returned by the application's proxy for this video, not the raw
        // URL.
        String proxyUrl = BaseApplication.getProxy(mContext).getProxyUrl(url);
        map.put("高清", proxyUrl);
        // The map holds a single entry, and currentUrlIndex 0 selects it.
        JZDataSource jzDataSource = new JZDataSource(map, "");
        // Looping is enabled and startVideo() runs at the end of this method for the page shown.
        // That video therefore plays as soon as its row is bound and restarts when it ends.
        jzDataSource.looping = true;
        jzDataSource.currentUrlIndex = 0;
        jzDataSource.headerMap.put("key", "value");
        jzvdStd.setUp(jzDataSource, 0);

        //获取首帧图
        Glide.with(mContext)
                .load(thumbnailUrl)
                .into(jzvdStd.posterImageView);
        if (play) {
            jzvdStd.startVideo();
        }
    }

    /**
     * Fills the two country-flag images, one per layout, from the post author's flag image URL.
     */
    private void showCountry(CommonViewHolder holder, PostBean.ModelBean item) {
        ImageView countryImage = holder.getView(R.id.country_image);
        ImageView countryImageVideo = holder.getView(R.id.country_image_video);

        String countryCodeImage = item.getUserNationImg();
        // Both flags are hidden when the URL is null or empty, and shown with Glide loads
        // otherwise. dontAnimate() keeps Glide from cross-fading the flag in.
        if (!TextUtils.isEmpty(countryCodeImage)) {
            countryImage.setVisibility(View.VISIBLE);
            countryImageVideo.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(countryCodeImage)
                    .placeholder(R.color.transparent)
                    .error(R.color.transparent)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .into(countryImage);

            Glide.with(mContext)
                    .load(countryCodeImage)
                    .placeholder(R.color.transparent)
                    .error(R.color.transparent)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .into(countryImageVideo);
        } else {
            countryImage.setVisibility(View.GONE);
            countryImageVideo.setVisibility(View.GONE);
        }
    }

    /**
     * Fills avatar, nickname and country name in both layouts and wires avatar taps to the profile
     * listener.
     */
    private void showInfo(CommonViewHolder holder, PostBean.ModelBean item) {
        String userUrlHeadImage = item.getUserImgUrl();
        String userName = item.getUserName();
        String countryCode = item.getUserNationCode();
        //数据填充部分

        ImageView head_imageview = holder.getView(R.id.head_imageview);
        TextView userNickname = holder.getView(R.id.user_name);
        TextView countryName = holder.getView(R.id.country_tv);

        ImageView head_imageview_video = holder.getView(R.id.head_imageview_video);
        TextView userNickname_video = holder.getView(R.id.user_name_video);
        TextView countryName_video = holder.getView(R.id.country_tv_video);


        //用户头像图片
        Glide.with(mContext)
                .asBitmap()
                .load(userUrlHeadImage)
                .centerCrop()
                .into(new BitmapImageViewTarget(head_imageview) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // Overriding setResource replaces the default bitmap-setting step, so the
                        // view receives the circular drawable instead of the raw bitmap.
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        head_imageview.setImageDrawable(circularBitmapDrawable);
                    }
                });

        Glide.with(mContext)
                .asBitmap()
                .load(userUrlHeadImage)
                .centerCrop()
                .into(new BitmapImageViewTarget(head_imageview_video) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        head_imageview_video.setImageDrawable(circularBitmapDrawable);
                    }
                });

        //用户昵称
        userNickname.setText(userName);
        userNickname_video.setText(userName);


        // A null or empty nation code hides both country labels. Otherwise the code and each label
        // are handed to CountryCodeAndCountryUtils.
        if (countryCode == null || countryCode.equals("")) {
            countryName.setVisibility(View.GONE);
            countryName_video.setVisibility(View.GONE);
        } else {
            countryName.setVisibility(View.VISIBLE);
            countryName_video.setVisibility(View.VISIBLE);
            CountryCodeAndCountryUtils.countryCodeToCountry(countryCode, countryName);
            CountryCodeAndCountryUtils.countryCodeToCountry(countryCode, countryName_video);
        }

        // Each avatar reports the layout position at tap time together with the holder, so the
        // listener can read or change that row's views.
        head_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onScanOtherInfoClick != null)
                    onScanOtherInfoClick.scanotherInfo(v, holder.getLayoutPosition(), holder);
            }
        });

        head_imageview_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onScanOtherInfoClick != null)
                    onScanOtherInfoClick.scanotherInfo(v, holder.getLayoutPosition(), holder);
            }
        });

    }

    /**
     * Builds the tag chips for both layouts. getTabs() must not return null, because its size is
     * read right away.
     */
    private void showTab(CommonViewHolder holder, PostBean.ModelBean item) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        TagFlowLayout mFlowLayout = holder.getView(R.id.id_flowlayout);
        TagFlowLayout mFlowLayout_video = holder.getView(R.id.id_flowlayout_video);

        List<PostBean.ModelBean.TabsBean> tabs = item.getTabs();
        int tabsSize = tabs.size();

        // With no tags both flow layouts are hidden, yet both still get an adapter below, over the
        // empty list.
        if (tabsSize == 0) {
            mFlowLayout.setVisibility(View.GONE);
            mFlowLayout_video.setVisibility(View.GONE);

        } else {
            mFlowLayout.setVisibility(View.VISIBLE);
            mFlowLayout_video.setVisibility(View.VISIBLE);
        }

        // Each tag is inflated as its own TextView. The flow layout is passed for layout
        // parameters only, and attachToRoot is false, so the TagAdapter adds the view itself.
        mFlowLayout.setAdapter(new TagAdapter(tabs) {
            @Override
            public View getView(FlowLayout parent, int position, Object o) {
                TextView tv = (TextView) mInflater.inflate(R.layout.item_search_detail_label_tv, mFlowLayout, false);
                tv.setText(tabs.get(position).getTabName());
                return tv;
            }
        });

        mFlowLayout_video.setAdapter(new TagAdapter(tabs) {
            @Override
            public View getView(FlowLayout parent, int position, Object o) {
                TextView tv = (TextView) mInflater.inflate(R.layout.item_search_detail_label_tv, mFlowLayout_video, false);
                tv.setText(tabs.get(position).getTabName());
                return tv;
            }
        });
    }

    /**
     * Shows the post text through a one-item list in each of the two MaxHeightRecyclerViews.
     */
    private void showContent(CommonViewHolder holder, PostBean.ModelBean item) {
        String content = item.getTextContent();
        MaxHeightRecyclerView contentRecycle = holder.getView(R.id.content_recycle);
        MaxHeightRecyclerView contentRecycle_video = holder.getView(R.id.content_recycle_video);

        // The list always holds exactly one element, the content string, so the size check below
        // always passes. Visibility is decided by whether that string is empty.
        List<String> contentlist = new ArrayList<>();
        contentlist.clear();
        contentlist.add(content);
        int contentlistSize = contentlist.size();

        // Null or empty text hides both lists, because TextUtils.isEmpty treats null as empty. The
        // adapters are still set over the one-element list.
        if (contentlistSize > 0) {
            if (!TextUtils.isEmpty(contentlist.get(0))) {
                contentRecycle.setVisibility(View.VISIBLE);
                contentRecycle_video.setVisibility(View.VISIBLE);
            } else {
                contentRecycle.setVisibility(View.GONE);
                contentRecycle_video.setVisibility(View.GONE);
            }
        } else {
            contentRecycle.setVisibility(View.GONE);
            contentRecycle_video.setVisibility(View.GONE);
        }
        // A new layout manager and a new PostContentAdapter are created for each list on every
        // bind.
        contentRecycle.setLayoutManager(new LinearLayoutManager(mContext));
        contentRecycle.setAdapter(new PostContentAdapter(mContext, contentlist));

        contentRecycle_video.setLayoutManager(new LinearLayoutManager(mContext));
        contentRecycle_video.setAdapter(new PostContentAdapter(mContext, contentlist));
    }

    /**
     * Shows the like and collect state as pairs of icons, one plain and one blue, in both layouts,
     * and fills their counts.
     */
    private void showPraiseCollect(CommonViewHolder holder, PostBean.ModelBean item) {

        ImageView mFavouriteImageviewBlue = holder.getView(R.id.favourite_imageview_blue);
        ImageView mFavouriteImageview = holder.getView(R.id.favourite_imageview);
        ImageView mCollectImageviewBlue = holder.getView(R.id.collect_imageview_blue);
        ImageView mCollectImageview = holder.getView(R.id.collect_imageview);

        ImageView mFavouriteImageviewBlue_video = holder.getView(R.id.favourite_imageview_blue_video);
        ImageView mFavouriteImageview_video = holder.getView(R.id.favourite_imageview_video);
        ImageView mCollectImageviewBlue_video = holder.getView(R.id.collect_imageview_blue_video);
        ImageView mCollectImageview_video = holder.getView(R.id.collect_imageview_video);

        int praiseYn = item.getPraiseYn();
        int collectYn = item.getCollectYn();
        // praiseYn 0 shows the plain heart and 1 shows the blue one. Any other value leaves the
        // icons as the layout or an earlier bind left them. collectYn follows the same rule below.
        if (praiseYn == 0) {
            //红心未点赞
            mFavouriteImageviewBlue.setVisibility(View.GONE);
            mFavouriteImageview.setVisibility(View.VISIBLE);
            mFavouriteImageviewBlue_video.setVisibility(View.GONE);
            mFavouriteImageview_video.setVisibility(View.VISIBLE);


        } else if (praiseYn == 1) {
            //红心点赞
            mFavouriteImageviewBlue.setVisibility(View.VISIBLE);
            mFavouriteImageview.setVisibility(View.GONE);
            mFavouriteImageviewBlue_video.setVisibility(View.VISIBLE);
            mFavouriteImageview_video.setVisibility(View.GONE);
        }

        if (collectYn == 0) {
            //蓝心未收藏
            mCollectImageviewBlue.setVisibility(View.GONE);
            mCollectImageview.setVisibility(View.VISIBLE);
            mCollectImageviewBlue_video.setVisibility(View.GONE);
            mCollectImageview_video.setVisibility(View.VISIBLE);
        } else if (collectYn == 1) {
            //蓝心收藏
            mCollectImageviewBlue.setVisibility(View.VISIBLE);
            mCollectImageview.setVisibility(View.GONE);
            mCollectImageviewBlue_video.setVisibility(View.VISIBLE);
            mCollectImageview_video.setVisibility(View.GONE);
        }

        // The counts pass through TextHelper.formatBigNum as strings. The empty-string prefix
        // makes the result a String for setText.
        TextView mFavouriteNumber = holder.getView(R.id.favourite_number);
        TextView mCollectionNumber = holder.getView(R.id.collect_tv_number);
        TextView mFavouriteNumber_video = holder.getView(R.id.favourite_number_video);
        TextView mCollectionNumber_video = holder.getView(R.id.collect_tv_number_video);

        mFavouriteNumber.setText("" + TextHelper.formatBigNum(item.getPraiseNum() + ""));
        mCollectionNumber.setText("" + TextHelper.formatBigNum(item.getCollectNum() + ""));
        mFavouriteNumber_video.setText("" + TextHelper.formatBigNum(item.getPraiseNum() + ""));
        mCollectionNumber_video.setText("" + TextHelper.formatBigNum(item.getCollectNum() + ""));


    }

    /**
     * Shows either the follow or the unfollow label for the post author, or neither when the post
     * belongs to the signed-in user.
     */
    private void showFollow(CommonViewHolder holder, PostBean.ModelBean item) {
        int followYn = item.getUserFollowYn();
        String followId = item.getUserId();

        TextView mFollowTextview = holder.getView(R.id.follow_tv);
        TextView mUnfollowTextview = holder.getView(R.id.un_follow_tv);
        TextView mFollowTextview_video = holder.getView(R.id.follow_tv_video);
        TextView mUnfollowTextview_video = holder.getView(R.id.un_follow_tv_video);

        // The signed-in user id is read from SPUtil under "userId", with "" as the default.
        String user_id = (String) SPUtil.get(mContext, "userId", "");

        // When no user id is stored, none of the four labels is touched, so they keep the
        // visibility from the layout or a previous bind.
        if (user_id != null && !user_id.equals("")) {
            // getUserId() must not be null here, since equals is called on it. Matching ids hide
            // both labels in both layouts.
            if (followId.equals(user_id)) {
                mFollowTextview.setVisibility(View.GONE);
                mUnfollowTextview.setVisibility(View.GONE);
                mFollowTextview_video.setVisibility(View.GONE);
                mUnfollowTextview_video.setVisibility(View.GONE);
            } else {
                Log.e("postdetail78", "userFollowYn:" + followYn);
                // followYn 0 shows "follow". Any other value counts as already followed and shows
                // "unfollow".
                if (followYn == 0) {
                    //未关注
                    mUnfollowTextview.setVisibility(View.GONE);
                    mUnfollowTextview_video.setVisibility(View.GONE);
                    mFollowTextview.setVisibility(View.VISIBLE);
                    mFollowTextview_video.setVisibility(View.VISIBLE);

                } else {
                    //关注
                    mUnfollowTextview.setVisibility(View.VISIBLE);
                    mUnfollowTextview_video.setVisibility(View.VISIBLE);
                    mFollowTextview.setVisibility(View.GONE);
                    mFollowTextview_video.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Fills the comment count and wires the comment and share bars in both layouts. Each bar
     * reports the layout position at tap time together with the holder.
     */
    private void showCommentAndShare(CommonViewHolder holder, PostBean.ModelBean item) {

        TextView commentTv = holder.getView(R.id.comment_tv_number);
        commentTv.setText("" + TextHelper.formatBigNum(item.getReviewNum() + ""));
        LinearLayout commentLayout = holder.getView(R.id.comment_post_layout);
        TextView commentTv_video = holder.getView(R.id.comment_tv_number_video);
        commentTv_video.setText("" + TextHelper.formatBigNum(item.getReviewNum() + ""));
        LinearLayout commentLayout_video = holder.getView(R.id.comment_post_layout_video);


        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCommentPostByCardId != null)
                    onCommentPostByCardId.commentByCardId(v, holder.getLayoutPosition(), holder);
            }
        });

        commentLayout_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCommentPostByCardId != null)
                    onCommentPostByCardId.commentByCardId(v, holder.getLayoutPosition(), holder);
            }
        });


        //分享
        LinearLayout shareLayout = holder.getView(R.id.share_re_layout);
        LinearLayout shareLayout_video = holder.getView(R.id.share_re_layout_video);

        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSharePostByCardId != null)
                    onSharePostByCardId.sharePostBycardId(v, holder.getLayoutPosition(), holder);
            }
        });


        shareLayout_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onSharePostByCardId != null)
                    onSharePostByCardId.sharePostBycardId(v, holder.getLayoutPosition(), holder);
            }
        });
    }

    /**
     * Wires the back, follow, unfollow, like, unlike, collect and uncollect taps. Comment, share
     * and avatar taps are wired inside their show* helpers.
     */
    private void allclick(CommonViewHolder holder, PostBean.ModelBean item) {
        backPost(holder);
        followUser(holder);
        unFollowUser(holder);
        like(holder);
        unlike(holder);
        collect(holder);
        unCollect(holder);
    }

    //关注用户
    private void followUser(CommonViewHolder holder) {
        // The follow label only reports the tap. Nothing in this adapter switches to the unfollow
        // label; that happens when the row is rebound with an updated userFollowYn.
        TextView followUserTextview = holder.getView(R.id.follow_tv);
        TextView followUserTextview_video = holder.getView(R.id.follow_tv_video);
        followUserTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFollowUserByuserId != null)
                    onFollowUserByuserId.followUserByUserById(v, holder.getLayoutPosition(), holder);
            }
        });
        followUserTextview_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFollowUserByuserId != null)
                    onFollowUserByuserId.followUserByUserById(v, holder.getLayoutPosition(), holder);
            }
        });
    }

    //取消关注用户
    private void unFollowUser(CommonViewHolder holder) {
        // The unfollow label is wired the same way as follow but calls onUnFollowUserByuserId.
        TextView unFollowUserTextview = holder.getView(R.id.un_follow_tv);
        TextView unFollowUserTextview_video = holder.getView(R.id.un_follow_tv_video);

        unFollowUserTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onUnFollowUserByuserId != null)
                    onUnFollowUserByuserId.unFollowUserByUserId(v, holder.getLayoutPosition(), holder);
            }
        });
        unFollowUserTextview_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onUnFollowUserByuserId != null)
                    onUnFollowUserByuserId.unFollowUserByUserId(v, holder.getLayoutPosition(), holder);
            }
        });
    }

    //点赞
    private void like(CommonViewHolder holder) {
        // Tapping the plain heart calls the like listener. The adapter does not swap the icons
        // itself; they change on the next bind once praiseYn is updated.
        ImageView favourite_imageview = holder.getView(R.id.favourite_imageview);
        ImageView favourite_imageview_video = holder.getView(R.id.favourite_imageview_video);
        favourite_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFavouritePostByCardId != null)
                    onFavouritePostByCardId.favouritePostByCardId(v, holder.getLayoutPosition(), holder);
            }
        });

        favourite_imageview_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onFavouritePostByCardId != null)
                    onFavouritePostByCardId.favouritePostByCardId(v, holder.getLayoutPosition(), holder);
            }
        });
    }

    //取消点赞
    private void unlike(CommonViewHolder holder) {
        // The blue heart is the liked state, so tapping it calls the unlike listener.
        ImageView favourite_imageview = holder.getView(R.id.favourite_imageview_blue);
        ImageView favourite_imageview_video = holder.getView(R.id.favourite_imageview_blue_video);
        favourite_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onUnFavouritePostByCardId != null)
                    onUnFavouritePostByCardId.unFavouritePostByCardId(v, holder.getLayoutPosition(), holder);
            }
        });
        favourite_imageview_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onUnFavouritePostByCardId != null)
                    onUnFavouritePostByCardId.unFavouritePostByCardId(v, holder.getLayoutPosition(), holder);
            }
        });
    }

    //收藏
    private void collect(CommonViewHolder holder) {
        // Tapping the plain collect icon calls the collect listener. Icons change only on a later
        // bind once collectYn is updated.
        ImageView collect_imageview = holder.getView(R.id.collect_imageview);
        ImageView collect_imageview_video = holder.getView(R.id.collect_imageview_video);
        collect_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCollectPostByCardId != null)
                    onCollectPostByCardId.collectByCardId(v, holder.getLayoutPosition(), holder);
            }
        });
        collect_imageview_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCollectPostByCardId != null)
                    onCollectPostByCardId.collectByCardId(v, holder.getLayoutPosition(), holder);
            }
        });
    }


    //取消收藏
    private void unCollect(CommonViewHolder holder) {
        // The blue collect icon is the collected state, so tapping it calls the uncollect
        // listener.
        ImageView collect_imageview = holder.getView(R.id.collect_imageview_blue);
        ImageView collect_imageview_video = holder.getView(R.id.collect_imageview_blue_video);
        collect_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onUnCollectPostByCardId != null)
                    onUnCollectPostByCardId.unCollectPostByCardId(v, holder.getLayoutPosition(), holder);
            }
        });

        collect_imageview_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onUnCollectPostByCardId != null)
                    onUnCollectPostByCardId.unCollectPostByCardId(v, holder.getLayoutPosition(), holder);
            }
        });
    }

    /**
     * Positions from postdata.size() upward are footers. With 5 posts, positions 0 to 4 return 1
     * and position 5 returns 2.
     */
    @Override
    public int getItemViewType(int position) {
        if (position >= getContentItemCount()) {
            // 最后一个item设置为footerView
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Counts post rows only, leaving out the footer. getItemViewType uses it as the boundary.
     */
    public int getContentItemCount() {
        return postdata.size();
    }

    /**
     * Post count plus footer count. An empty post list still yields one item, the footer.
     */
    @Override
    public int getItemCount() {
        return postdata.size() + mFooterCount;
    }


    /**
     * Fired by the back bar. Unlike most listeners here, it receives no holder, only the view and
     * the layout position.
     */
    public interface onBackLayoutFinish {
        void backLayoutFinish(View v, int layoutPosition);
    }

    public onBackLayoutFinish getOnBackLayoutFinish() {
        return onBackLayoutFinish;
    }

    public void setOnBackLayoutFinish(onBackLayoutFinish onBackLayoutFinish) {
        this.onBackLayoutFinish = onBackLayoutFinish;
    }

    /**
     * Fired by either comment bar. The holder lets the listener reach that row's views.
     */
    public interface onCommentPostByCardId {
        void commentByCardId(View v, int layoutPosition, CommonViewHolder holder);
    }

    public onCommentPostByCardId getOnCommentPostByCardId() {
        return onCommentPostByCardId;
    }

    public void setOnCommentPostByCardId(onCommentPostByCardId onCommentPostByCardId) {
        this.onCommentPostByCardId = onCommentPostByCardId;
    }

    /**
     * Fired by either share bar, with the layout position read at tap time.
     */
    public interface onSharePostByCardId {
        void sharePostBycardId(View v, int layoutPosition, CommonViewHolder holder);
    }

    public onSharePostByCardId getOnSharePostByCardId() {
        return onSharePostByCardId;
    }

    public void setOnSharePostByCardId(onSharePostByCardId onSharePostByCardId) {
        this.onSharePostByCardId = onSharePostByCardId;
    }

    public interface onPrivateLetterClick {
        void privateletter(View v, int layoutPosition);
    }

    public onPrivateLetterClick getOnPrivateLetterClick() {
        return onPrivateLetterClick;
    }

    public void setOnPrivateLetterClick(onPrivateLetterClick onPrivateLetterClick) {
        this.onPrivateLetterClick = onPrivateLetterClick;
    }


    /**
     * Fired by the plain heart in either layout. The blue heart fires onUnFavouritePostByCardId
     * instead.
     */
    public interface onFavouritePostByCardId {
        void favouritePostByCardId(View v, int layoutPosition, CommonViewHolder holder);
    }

    public onFavouritePostByCardId getOnFavouritePostByCardId() {
        return onFavouritePostByCardId;
    }

    public void setOnFavouritePostByCardId(onFavouritePostByCardId onFavouritePostByCardId) {
        this.onFavouritePostByCardId = onFavouritePostByCardId;
    }

    public interface onUnFavouritePostByCardId {
        void unFavouritePostByCardId(View v, int layoutPosition, CommonViewHolder holder);
    }

    public onUnFavouritePostByCardId getOnUnFavouritePostByCardId() {
        return onUnFavouritePostByCardId;
    }

    public void setOnUnFavouritePostByCardId(onUnFavouritePostByCardId onUnFavouritePostByCardId) {
        this.onUnFavouritePostByCardId = onUnFavouritePostByCardId;
    }


    /**
     * Fired by the plain collect icon in either layout. The blue one fires
     * onUnCollectPostByCardId.
     */
    public interface onCollectPostByCardId {
        void collectByCardId(View v, int layoutPosition, CommonViewHolder holder);
    }

    public onCollectPostByCardId getOnCollectPostByCardId() {
        return onCollectPostByCardId;
    }

    public void setOnCollectPostByCardId(onCollectPostByCardId onCollectPostByCardId) {
        this.onCollectPostByCardId = onCollectPostByCardId;
    }

    public interface onUnCollectPostByCardId {
        void unCollectPostByCardId(View v, int layoutPosition, CommonViewHolder holder);
    }

    public onUnCollectPostByCardId getOnUnCollectPostByCardId() {
        return onUnCollectPostByCardId;
    }

    public void setOnUnCollectPostByCardId(onUnCollectPostByCardId onUnCollectPostByCardId) {
        this.onUnCollectPostByCardId = onUnCollectPostByCardId;
    }

    /**
     * Fired by the follow label, which is visible only when the author is someone else and
     * followYn is 0.
     */
    public interface onFollowUserByuserId {
        void followUserByUserById(View v, int layoutPosition, CommonViewHolder holder);
    }

    public onFollowUserByuserId getOnFollowUserByuserId() {
        return onFollowUserByuserId;
    }

    public void setOnFollowUserByuserId(onFollowUserByuserId onFollowUserByuserId) {
        this.onFollowUserByuserId = onFollowUserByuserId;
    }

    public interface onUnFollowUserByuserId {
        void unFollowUserByUserId(View v, int layoutPosition, CommonViewHolder holder);
    }

    public onUnFollowUserByuserId getOnUnFollowUserByuserId() {
        return onUnFollowUserByuserId;
    }

    public void setOnUnFollowUserByuserId(onUnFollowUserByuserId onUnFollowUserByuserId) {
        this.onUnFollowUserByuserId = onUnFollowUserByuserId;
    }

    /**
     * Fired by a tap on either avatar view, with the layout position and the holder.
     */
    public interface OnScanOtherInfoClick {
        void scanotherInfo(View v, int layoutPosition, CommonViewHolder holder);
    }

    public OnScanOtherInfoClick getOnScanOtherInfoClick() {
        return onScanOtherInfoClick;
    }

    public void setOnScanOtherInfoClick(OnScanOtherInfoClick onScanOtherInfoClick) {
        this.onScanOtherInfoClick = onScanOtherInfoClick;
    }

}
