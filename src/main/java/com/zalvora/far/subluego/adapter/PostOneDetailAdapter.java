/*
 * Binds a full-screen detail view for each post in a list, where every row uses one layout that
 * holds an image section and a video section, and each section has its own copy of the author,
 * tag, text, like, collect, follow, comment and share views. onBindViewHolder runs a fixed
 * sequence of show methods that fill both copies from the post bean, then wires click listeners
 * that forward taps to callbacks set from outside, each reading the holder's layout position at
 * tap time. Type 1 posts page through their images in a view pager with a blurred backdrop and
 * broadcast the URL of the image in view. Type 2 posts play their first media entry through a
 * proxied, looping video player. A static flag shared by every instance decides whether the info
 * bar and the back button are shown, and the image pager's hide-or-show callback or a tap on the
 * video surface flips it.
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
import com.zalvora.far.subluego.activity.main.MainActivity;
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
 * Items are PostBean.ModelBean entries, and the same list reference is kept in postdata and handed
 * to the base class, so binding and getItemCount read the caller's list directly rather than a
 * copy.
 */
public class PostOneDetailAdapter extends BaseAdapter<PostBean.ModelBean> {
    //外部接口
    private onBackLayoutFinish onBackLayoutFinish;
    /**
     * Every callback field starts null. Each click handler reads its field only when the tap
     * happens, so a callback set after binding still takes effect, and a null field turns the tap
     * into a no-op.
     */
    private onCommentPostByCardId onCommentPostByCardId;
    private onSharePostByCardId onSharePostByCardId;
    private onPrivateLetterClick onPrivateLetterClick;
    private onFavouritePostByCardId onFavouritePostByCardId;
    private onUnFavouritePostByCardId onUnFavouritePostByCardId;
    private onCollectPostByCardId onCollectPostByCardId;
    private onUnCollectPostByCardId onUnCollectPostByCardId;
    private onFollowUserByuserId onFollowUserByuserId;
    private onUnFollowUserByuserId onUnFollowUserByuserId;
    private OnScanOtherInfoClick onScanOtherInfoClick;
    /**
     * Used for Glide loads, inflation, resources, preferences and the page broadcast.
     */
    private Context mContext;
    private List<PostBean.ModelBean> postdata;
    /**
     * Replaced by a new pager adapter on every bind of an image post, so it refers only to the
     * adapter of the most recently bound image post, not to a fixed item.
     */
    private ImagePostSearchAdapter mImagePreViewAdapter;
    /**
     * Static, so one value is shared by every instance of this adapter and by every item: hiding
     * the bar on one post makes later binds of any post hide it too, until a tap flips it back. It
     * starts true.
     */
    public static boolean showImageinfo = true;
    /**
     * Reassigned by showBlur on each bind and by the page listener on each page selection, so it
     * points at the backdrop of whichever holder touched it last.
     */
    public ImageView backgroundimageview;
    Bitmap blurBitmap;

    /**
     * Neither the context nor the list is copied; later changes to the caller's list show up in
     * the item count and on the next bind.
     */
    public PostOneDetailAdapter(Context context, List<PostBean.ModelBean> list) {
        super(context, list);
        this.mContext = context;
        this.postdata = list;

    }

    /**
     * Only view type 1 is inflated. getItemViewType returns 1 for every position, so each holder
     * is built from item_post_normal_detail.
     */
    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommonViewHolder holder = null;
        if (viewType == 1) {
            holder = new CommonViewHolder(getView(parent, R.layout.item_post_normal_detail));
        }
        return holder;
    }

    /**
     * Runs the base bind first, then fills the holder in a fixed order: the show methods set
     * content and visibility, and allclick adds the remaining listeners. Holders are recycled, so
     * any view a step leaves untouched keeps whatever the previous post put there.
     */
    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        int viewType = getItemViewType(position);
        if (viewType == 1) {
            // Read from the same list the base class was given, so the index matches the position
            // being bound.
            PostBean.ModelBean postCollectionBean1 = postdata.get(position);
            //显示模糊图片
            showBlur(holder, postCollectionBean1);
            //返回显示
            backPost(holder);
            //显示图片
            showImageOrVideo(holder, postCollectionBean1);
            //显示国家
            showCountry(holder, postCollectionBean1);
            //显示用户信息
            showInfo(holder, postCollectionBean1);
            //显示标签
            showTab(holder, postCollectionBean1);
            //显示内容
            showContent(holder, postCollectionBean1);
            //关注信息
            showFollow(holder, postCollectionBean1);
            //点赞收藏信息
            showPraiseCollect(holder, postCollectionBean1);
            //评论分享信息
            showCommentAndShare(holder, postCollectionBean1);
            //点击事件
            allclick(holder, postCollectionBean1);
        }
    }

    /**
     * Loads a blurred copy of the post's image into the backdrop: the first media image for type
     * 1, the thumbnail URL for any other type. BlurTransformation(25, 8) blurs with radius 25
     * after downsampling by a factor of 8, which keeps the blur cheap on large images. The first
     * media entry is read before the type check, so every post, video posts included, needs a
     * non-empty media list or get(0) throws.
     */
    private void showBlur(CommonViewHolder holder, PostBean.ModelBean postBean) {
        backgroundimageview = (ImageView) holder.getView(R.id.back_imageview);
        //显示图片
        String img = postBean.getMediaUrl().get(0).getImg();
        int type = postBean.getType();
        String thumbnailUrl = postBean.getThumbnailUrl();
        if (type == 1) {
            Glide.with(context).load(img)
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 8)))
                    .into(backgroundimageview);

        } else {
            Glide.with(context).load(thumbnailUrl)
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 8)))
                    .into(backgroundimageview);

        }
    }

    /**
     * Wires the back, follow, unfollow, like, unlike, collect and uncollect buttons. backPost
     * already ran earlier in this bind; running it again assigns the same top margin and replaces
     * the back listener, so the end state is unchanged.
     */
    private void allclick(CommonViewHolder commonViewHolder, PostBean.ModelBean postBean) {
        //返回相关方法
        backPost(commonViewHolder);
        //关注相关方法
        followUser(commonViewHolder);
        //取消关注相关方法
        unFollowUser(commonViewHolder);
        //点赞相关方法
        like(commonViewHolder);
        //取消点赞相关方法
        unlike(commonViewHolder);
        //收藏相关方法
        collect(commonViewHolder);
        //取消收藏方法
        unCollect(commonViewHolder);
    }

    /**
     * Both the image and the video follow buttons forward to the same callback. The position comes
     * from getLayoutPosition when the tap happens rather than being captured at bind time, so it
     * reflects where the holder sits in the latest layout.
     */
    private void followUser(CommonViewHolder commonViewHolder) {
        TextView textview = commonViewHolder.getView(R.id.follow_tv);
        TextView textViewVideo = commonViewHolder.getView(R.id.follow_tv_video);
        textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onFollowUserByuserId != null) {
                    onFollowUserByuserId.followUserByUserById(view, commonViewHolder.getLayoutPosition(), commonViewHolder);
                }
            }
        });
        textViewVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onFollowUserByuserId != null) {
                    onFollowUserByuserId.followUserByUserById(view, commonViewHolder.getLayoutPosition(), commonViewHolder);
                }
            }
        });

    }

    /**
     * Follows the same pattern as followUser for the unfollow buttons. showFollow decides which of
     * the follow and unfollow pair is visible, and a GONE button receives no taps.
     */
    private void unFollowUser(CommonViewHolder commonViewHolder) {
        TextView textview = commonViewHolder.getView(R.id.un_follow_tv);
        TextView textviewVideo = commonViewHolder.getView(R.id.un_follow_tv_video);
        textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onUnFollowUserByuserId != null) {
                    onUnFollowUserByuserId.unFollowUserByUserId(view, commonViewHolder.getLayoutPosition(), commonViewHolder);

                }
            }
        });
        textviewVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onUnFollowUserByuserId != null) {
                    onUnFollowUserByuserId.unFollowUserByUserId(view, commonViewHolder.getLayoutPosition(), commonViewHolder);

                }
            }
        });

    }

    /**
     * The outline heart buttons, shown by showPraiseCollect when praiseYn is 0, forward to the
     * favourite callback. Passing the holder lets the receiver update this row's heart and count
     * views directly.
     */
    private void like(CommonViewHolder commonViewHolder) {
        ImageView imageView = commonViewHolder.getView(R.id.favourite_imageview);
        ImageView imageViewVideo = commonViewHolder.getView(R.id.favourite_imageview_video);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onFavouritePostByCardId != null) {
                    onFavouritePostByCardId.favouritePostByCardId(view, commonViewHolder.getLayoutPosition(), commonViewHolder);
                }
            }
        });
        imageViewVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onFavouritePostByCardId != null) {
                    onFavouritePostByCardId.favouritePostByCardId(view, commonViewHolder.getLayoutPosition(), commonViewHolder);
                }
            }
        });

    }

    /**
     * The blue heart buttons, shown when praiseYn is 1, forward to the unfavourite callback with
     * the same view, position and holder arguments as like.
     */
    private void unlike(CommonViewHolder commonViewHolder) {
        ImageView imageView = commonViewHolder.getView(R.id.favourite_imageview_blue);
        ImageView imageViewVideo = commonViewHolder.getView(R.id.favourite_imageview_blue_video);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onUnFavouritePostByCardId != null) {
                    onUnFavouritePostByCardId.unFavouritePostByCardId(view, commonViewHolder.getLayoutPosition(), commonViewHolder);
                }
            }
        });
        imageViewVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onUnFavouritePostByCardId != null) {
                    onUnFavouritePostByCardId.unFavouritePostByCardId(view, commonViewHolder.getLayoutPosition(), commonViewHolder);
                }
            }
        });

    }

    /**
     * The plain collect icons, shown when collectYn is 0, forward to the collect callback from
     * either copy.
     */
    private void collect(CommonViewHolder commonViewHolder) {
        ImageView imageView = commonViewHolder.getView(R.id.collect_imageview);
        ImageView imageViewVideo = commonViewHolder.getView(R.id.collect_imageview_video);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCollectPostByCardId != null) {
                    onCollectPostByCardId.collectByCardId(view, commonViewHolder.getLayoutPosition(), commonViewHolder);
                }
            }
        });
        imageViewVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCollectPostByCardId != null) {
                    onCollectPostByCardId.collectByCardId(view, commonViewHolder.getLayoutPosition(), commonViewHolder);
                }
            }
        });

    }

    /**
     * The blue collect icons, shown when collectYn is 1, forward to the uncollect callback from
     * either copy.
     */
    private void unCollect(CommonViewHolder commonViewHolder) {
        ImageView imageView = commonViewHolder.getView(R.id.collect_imageview_blue);
        ImageView imageViewVideo = commonViewHolder.getView(R.id.collect_imageview_blue_video);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onUnCollectPostByCardId != null) {
                    onUnCollectPostByCardId.unCollectPostByCardId(view, commonViewHolder.getLayoutPosition(), commonViewHolder);
                }
            }
        });
        imageViewVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onUnCollectPostByCardId != null) {
                    onUnCollectPostByCardId.unCollectPostByCardId(view, commonViewHolder.getLayoutPosition(), commonViewHolder);
                }
            }
        });


    }

    /**
     * Pushes the back button below the status bar by setting its top margin to
     * MainActivity.sStatusHeight plus 10, so a height of 60 gives a margin of 70. The margin is
     * assigned, not added, so repeated binds of a recycled holder do not push it further down. The
     * params are cast to FrameLayout.LayoutParams, so back_layout must stay a direct child of a
     * FrameLayout or the cast throws.
     */
    private void backPost(CommonViewHolder commonViewHolder) {
        LinearLayout linearLayout = commonViewHolder.getView(R.id.back_layout);
        FrameLayout.LayoutParams rela = (FrameLayout.LayoutParams) linearLayout.getLayoutParams();
        rela.topMargin = MainActivity.sStatusHeight + 10;
        linearLayout.setLayoutParams(rela);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onBackLayoutFinish != null) {
                    // Unlike the other callbacks, this one receives only the view and the
                    // position, not the holder.
                    onBackLayoutFinish.backLayoutFinish(view, commonViewHolder.getLayoutPosition());
                }
            }
        });
    }

    /**
     * Switches the holder between its image pager and its video player by post type. Type 1 shows
     * imagepost_layout and hides the player, and type 2 does the reverse. Any other type leaves
     * both sections as the previous bind left them. In both branches the info bar and the back
     * button follow the static showImageinfo flag.
     */
    private void showImageOrVideo(CommonViewHolder commonViewHolder, PostBean.ModelBean postBean) {
        RelativeLayout relativeLayout = commonViewHolder.getView(R.id.imagepost_layout);
        JzvdStd jzvdStd = commonViewHolder.getView(R.id.jiaozivideoplayer);
        // The back button is hidden and shown together with the info bar in both branches.
        LinearLayout linearLayout = commonViewHolder.getView(R.id.back_layout);
        int type = postBean.getType();
        //图片的时候
        if (type == 1) {
            HackyViewPager hackyViewPager = commonViewHolder.getView(R.id.vp_main_preImage);
            TextView textView = commonViewHolder.getView(R.id.image_list_position);
            LinearLayout bottom_info_show = commonViewHolder.getView(R.id.bottom_info_show);
            // Giving the bar its own listener makes it clickable, so a tap on the bar is handled
            // there and only logged, instead of reaching views behind it.
            bottom_info_show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("devlog", "不隐藏和显示页面-----");
                }
            });
            relativeLayout.setVisibility(View.VISIBLE);
            jzvdStd.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            List<PostBean.ModelBean.MediaUrlBean> mediaUrl = postBean.getMediaUrl();
            // Starts the counter at the first page, so a post with three images shows "1/3".
            textView.setText("1/" + mediaUrl.size());
            // A fresh pager adapter is built over the post's media list on every bind, replacing
            // the one left by the holder's previous post.
            mImagePreViewAdapter = new ImagePostSearchAdapter(mContext, mediaUrl);
            hackyViewPager.setAdapter(mImagePreViewAdapter);
            // Binding makes the bar and back button visible while the shared flag is true and
            // hides them when it is false, so a hidden state survives rebinding.
            if (showImageinfo) {
                bottom_info_show.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.VISIBLE);
            } else {
                bottom_info_show.setVisibility(View.GONE);
                linearLayout.setVisibility(View.GONE);
            }
            // The pager adapter reports taps through hideOrShow. Each report flips the shared flag
            // and both views together, so the flag and the screen stay in step, and the new value
            // also governs the next bind of any post.
            mImagePreViewAdapter.setOnHideOrShowClick(new ImagePostSearchAdapter.OnHideOrShowClick() {
                @Override
                public void hideOrShow(View view, int position) {
                    if (showImageinfo) {
                        bottom_info_show.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.GONE);
                        showImageinfo = false;
                    } else {
                        if (!showImageinfo) {
                            bottom_info_show.setVisibility(View.VISIBLE);
                            linearLayout.setVisibility(View.VISIBLE);
                            showImageinfo = true;
                        }
                    }

                }
            });
            //页面切换监听事件
            hackyViewPager.clearOnPageChangeListeners();
            // A recycled holder keeps its pager, so older listeners are cleared just before this
            // one is added. Without the clear, every past bind would leave behind a listener that
            // updates the counter and backdrop with another post's media.
            hackyViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                // For a newly selected page, updates the counter, announces the page's image URL
                // and reblurs the backdrop from that image. With three images, selecting index 2
                // shows "3/3" and broadcasts the third image's URL.
                @Override
                public void onPageSelected(int position) {
                    textView.setText((position + 1) + "/" + mediaUrl.size());
                    // The broadcast carries the URL under "imageurl" with the action
                    // "refresh_image_url". setPackage limits delivery to receivers in this app's
                    // own package, and the size check means an out-of-range position sends
                    // nothing.
                    Intent intent = new Intent();
                    if (mediaUrl != null) {
                        if (mediaUrl.size() > position) {
                            intent.putExtra("imageurl", mediaUrl.get(position).getImg());
                            intent.setAction("refresh_image_url");
                            intent.setPackage(context.getPackageName());
                            mContext.sendBroadcast(intent);
                        }
                    }
                    // Reads this holder's backdrop view again and stores it in the shared field,
                    // so the field follows the page being viewed.
                    backgroundimageview = (ImageView) commonViewHolder.getView(R.id.back_imageview);
                    //显示图片
                    String img = mediaUrl.get(position).getImg();
                    // Transparent placeholder and error drawables leave the backdrop empty while
                    // loading or after a failed load, and DiskCacheStrategy.ALL keeps both the
                    // source and the blurred result on disk, so returning to a page can reuse
                    // them.
                    Glide.with(context).load(img)
                            .placeholder(R.color.transparent)
                            .error(R.color.transparent)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .apply(RequestOptions.bitmapTransform(new BlurTransformation(25, 8)))
                            .into(backgroundimageview);

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    int offset = state % list.size();
                }
            });

        } else if (type == 2) {//1 图片 2 视频
            // Video posts have their own info bar, bottom_info_show_video, but share back_layout
            // with image posts, so both bars toggle the same back button.
            LinearLayout bottom_info_show = commonViewHolder.getView(R.id.bottom_info_show_video);
            bottom_info_show.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("devlog", "不隐藏和显示页面-----");
                }
            });
           //frameLayout点击事件
            FrameLayout frameLayout = commonViewHolder.getView(R.id.surface_container);
            // Applies the shared flag at bind time, as the image branch does, so a state hidden on
            // an earlier post carries over to this one.
            if (showImageinfo) {
                bottom_info_show.setVisibility(View.VISIBLE);
                linearLayout.setVisibility(View.VISIBLE);
            } else {
                bottom_info_show.setVisibility(View.GONE);
                linearLayout.setVisibility(View.GONE);
            }
            // A tap on the player's surface container flips the shared flag and both views.
            // setOnClickListener replaces any listener already set on that view.
            frameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("devlog0702", "showImageinfo--" + showImageinfo);
                    Log.e("devlog0702", "frameLayout--onClick");
                    if (showImageinfo) {
                        showImageinfo = false;
                        bottom_info_show.setVisibility(View.GONE);
                        linearLayout.setVisibility(View.GONE);
                    } else {
                        showImageinfo = true;
                        bottom_info_show.setVisibility(View.VISIBLE);
                        linearLayout.setVisibility(View.VISIBLE);
                    }
                }
            });
            relativeLayout.setVisibility(View.GONE);
            jzvdStd.setVisibility(View.VISIBLE);
            // The video address is the img field of the first media entry, and the poster is the
            // post's thumbnail URL.
            List<PostBean.ModelBean.MediaUrlBean> mediaUrlBeanList = postBean.getMediaUrl();
            String videoUrl = mediaUrlBeanList.get(0).getImg();
            String thumbnailUrl = postBean.getThumbnailUrl();
            videoplayer(videoUrl, thumbnailUrl, jzvdStd);
        }

    }

    /**
     * Sets up the player with a one-entry source map whose value is the address the application's
     * proxy returns for videoUrl, so the player is given the proxied address rather than the raw
     * one. currentUrlIndex 0 selects that only entry, and looping is switched on. The poster is
     * filled with the thumbnail, and startVideo begins playback as soon as the item is bound.
     */
    private void videoplayer(String videoUrl, String thumbnailUrl, JzvdStd jzvdStd) {
        LinkedHashMap urls = new LinkedHashMap();
        urls.put("高清", BaseApplication.getProxy(mContext).getProxyUrl(videoUrl));
        JZDataSource jzDataSource = new JZDataSource(urls, "");
        jzDataSource.looping = true;
        jzDataSource.currentUrlIndex = 0;
        jzDataSource.headerMap.put("key", "value");
        jzvdStd.setUp(jzDataSource, 0);
        Glide.with(mContext).load(thumbnailUrl).into(jzvdStd.posterImageView);
        jzvdStd.startVideo();
    }

    /**
     * Shows the author's flag image in both copies when userNationImg is non-empty and hides both
     * otherwise; TextUtils.isEmpty treats null and "" alike. dontAnimate shows the flag without
     * Glide's default fade, and the transparent placeholder and error drawables leave the slot
     * blank while loading or after a failed load.
     */
    private void showCountry(CommonViewHolder commonViewHolder, PostBean.ModelBean postBean) {
        ImageView countryImage = commonViewHolder.getView(R.id.country_image);
        ImageView countryImageVideo = commonViewHolder.getView(R.id.country_image_video);
        String userNationImg = postBean.getUserNationImg();
        if (!android.text.TextUtils.isEmpty(userNationImg)) {
            countryImage.setVisibility(View.VISIBLE);
            countryImageVideo.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(userNationImg)
                    .placeholder(R.color.transparent)
                    .error(R.color.transparent)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .into(countryImage);
            Glide.with(mContext)
                    .load(userNationImg)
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
     * Fills the avatar, name and country for both copies, and makes each avatar forward to
     * onScanOtherInfoClick. The avatar is loaded as a bitmap, center-cropped and wrapped in a
     * RoundedBitmapDrawable with setCircular(true), which clips it to a circle whose diameter is
     * the bitmap's shorter side. Overriding setResource replaces the target's default of setting
     * the plain bitmap.
     */
    private void showInfo(CommonViewHolder commonViewHolder, PostBean.ModelBean postBean) {
        String userImgUrl = postBean.getUserImgUrl();
        String userName = postBean.getUserName();
        String userNationCode = postBean.getUserNationCode();
        ImageView head_imageview = commonViewHolder.getView(R.id.head_imageview);
        TextView user_name = commonViewHolder.getView(R.id.user_name);
        TextView country_tv = commonViewHolder.getView(R.id.country_tv);
        ImageView head_imageview_video = commonViewHolder.getView(R.id.head_imageview_video);
        TextView user_name_video = commonViewHolder.getView(R.id.user_name_video);
        TextView country_tv_video = commonViewHolder.getView(R.id.country_tv_video);
        //AsBitmap 来转换 设置成圆角的
        Glide.with(mContext)
                .asBitmap()
                .load(userImgUrl)
                .centerCrop()
                .into(new BitmapImageViewTarget(head_imageview) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        head_imageview.setImageDrawable(circularBitmapDrawable);
                    }
                });
        Glide.with(mContext)
                .asBitmap()
                .load(userImgUrl)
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

        user_name.setText(userName);
        user_name_video.setText(userName);
        // The country text shows only for a non-null, non-empty code. Each copy's text view is
        // passed to CountryCodeAndCountryUtils together with the code, and both views are hidden
        // otherwise.
        if (userNationCode != null && !userNationCode.equals("")) {
            country_tv.setVisibility(View.VISIBLE);
            country_tv_video.setVisibility(View.VISIBLE);
            CountryCodeAndCountryUtils.countryCodeToCountry(userNationCode, country_tv);
            CountryCodeAndCountryUtils.countryCodeToCountry(userNationCode, country_tv_video);
        } else {
            country_tv.setVisibility(View.GONE);
            country_tv_video.setVisibility(View.GONE);
        }
        // Avatar taps pass the holder's position at tap time, so the receiver can look up the
        // post's author in the list.
        head_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onScanOtherInfoClick != null) {
                    onScanOtherInfoClick.scanotherInfo(view, commonViewHolder.getLayoutPosition(), commonViewHolder);
                }
            }
        });
        head_imageview_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onScanOtherInfoClick != null) {
                    onScanOtherInfoClick.scanotherInfo(view, commonViewHolder.getLayoutPosition(), commonViewHolder);
                }
            }
        });

    }

    /**
     * Shows the post's tabs as labels in two flow layouts and hides both when the tab list is
     * empty. getTabs must not return null, because size() is called on it directly. Each label is
     * inflated from item_search_detail_label_tv with attachToRoot false, so the flow layout adds
     * the returned view itself, and the label is named from the captured list by position rather
     * than from the tabsBean argument.
     */
    private void showTab(CommonViewHolder commonViewHolder, PostBean.ModelBean postBean) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        TagFlowLayout mFlowLayout = commonViewHolder.getView(R.id.id_flowlayout);
        TagFlowLayout mFlowLayout_video = commonViewHolder.getView(R.id.id_flowlayout_video);
        final List<PostBean.ModelBean.TabsBean> tabs = postBean.getTabs();
        if (tabs.size() == 0) {
            mFlowLayout.setVisibility(View.GONE);
            mFlowLayout_video.setVisibility(View.GONE);
        } else {
            mFlowLayout.setVisibility(View.VISIBLE);
            mFlowLayout_video.setVisibility(View.VISIBLE);
        }
        // Adapters are set even for an empty list, so the previous post's labels in a recycled
        // holder are replaced rather than left behind.
        mFlowLayout.setAdapter(new TagAdapter<PostBean.ModelBean.TabsBean>(tabs) {
            @Override
            public View getView(FlowLayout parent, int position, PostBean.ModelBean.TabsBean tabsBean) {
                TextView tv = (TextView) mInflater.inflate(R.layout.item_search_detail_label_tv, mFlowLayout, false);
                tv.setText(tabs.get(position).getTabName());
                return tv;
            }
        });
        mFlowLayout_video.setAdapter(new TagAdapter<PostBean.ModelBean.TabsBean>(tabs) {
            @Override
            public View getView(FlowLayout parent, int position, PostBean.ModelBean.TabsBean tabsBean) {
                TextView tv = (TextView) mInflater.inflate(R.layout.item_search_detail_label_tv, mFlowLayout_video, false);
                tv.setText(tabs.get(position).getTabName());
                return tv;
            }
        });

    }

    /**
     * Wraps the post text in a one-element list for PostContentAdapter. The list always holds
     * exactly that element, which may be null or empty, so visibility depends only on the text: an
     * empty or null text hides both recyclers.
     */
    private void showContent(CommonViewHolder commonViewHolder, PostBean.ModelBean postBean) {
        String textContent = postBean.getTextContent();
        MaxHeightRecyclerView content_recycle = commonViewHolder.getView(R.id.content_recycle);
        MaxHeightRecyclerView content_recycle_video = commonViewHolder.getView(R.id.content_recycle_video);
        List<String> list = new ArrayList<>();
        list.clear();
        list.add(textContent);
        if (list.size() > 0) {
            if (!TextUtils.isEmpty(list.get(0))) {
                content_recycle.setVisibility(View.VISIBLE);
                content_recycle_video.setVisibility(View.VISIBLE);
            } else {
                content_recycle.setVisibility(View.GONE);
                content_recycle_video.setVisibility(View.GONE);
            }
        } else {
            content_recycle.setVisibility(View.GONE);
            content_recycle_video.setVisibility(View.GONE);

        }
        // New layout managers and adapters are created on every bind. Both adapters are built on
        // the same list instance, so they always show the same text.
        content_recycle.setLayoutManager(new LinearLayoutManager(mContext));
        PostContentAdapter adapter = new PostContentAdapter(mContext, list);

        content_recycle.setAdapter(adapter);
        content_recycle_video.setLayoutManager(new LinearLayoutManager(mContext));
        PostContentAdapter adapterVideo = new PostContentAdapter(mContext, list);
        content_recycle_video.setAdapter(adapterVideo);

    }

    /**
     * Shows one of two icons per action from the bean's flags. praiseYn 0 shows the outline heart
     * and hides the blue one, praiseYn 1 does the reverse, and collectYn works the same way for
     * the collect icons. Any other flag value leaves the icons as they were, which on a recycled
     * holder means the previous post's state.
     */
    private void showPraiseCollect(CommonViewHolder commonViewHolder, PostBean.ModelBean postBean) {
        ImageView favourite_imageview_blue = commonViewHolder.getView(R.id.favourite_imageview_blue);
        ImageView favourite_imageview = commonViewHolder.getView(R.id.favourite_imageview);
        ImageView collect_imageview_blue = commonViewHolder.getView(R.id.collect_imageview_blue);
        ImageView collect_imageview = commonViewHolder.getView(R.id.collect_imageview);
        ImageView favourite_imageview_blueVideo = commonViewHolder.getView(R.id.favourite_imageview_blue_video);
        ImageView favourite_imageviewVideo = commonViewHolder.getView(R.id.favourite_imageview_video);
        ImageView collect_imageview_blueVideo = commonViewHolder.getView(R.id.collect_imageview_blue_video);
        ImageView collect_imageviewVideo = commonViewHolder.getView(R.id.collect_imageview_video);

        int praiseYn = postBean.getPraiseYn();
        int collectYn = postBean.getCollectYn();
        if (praiseYn == 0) {
            favourite_imageview_blue.setVisibility(View.GONE);
            favourite_imageview.setVisibility(View.VISIBLE);
            favourite_imageview_blueVideo.setVisibility(View.GONE);
            favourite_imageviewVideo.setVisibility(View.VISIBLE);
        } else if (praiseYn == 1) {
            favourite_imageview_blue.setVisibility(View.VISIBLE);
            favourite_imageview.setVisibility(View.GONE);
            favourite_imageview_blueVideo.setVisibility(View.VISIBLE);
            favourite_imageviewVideo.setVisibility(View.GONE);
        }
        if (collectYn == 0) {
            collect_imageview_blue.setVisibility(View.GONE);
            collect_imageview.setVisibility(View.VISIBLE);
            collect_imageview_blueVideo.setVisibility(View.GONE);
            collect_imageviewVideo.setVisibility(View.VISIBLE);
        } else if (collectYn == 1) {
            collect_imageview_blue.setVisibility(View.VISIBLE);
            collect_imageview.setVisibility(View.GONE);
            collect_imageview_blueVideo.setVisibility(View.VISIBLE);
            collect_imageviewVideo.setVisibility(View.GONE);
        }
        //点赞数量
        TextView favourite_number = commonViewHolder.getView(R.id.favourite_number);
        TextView collect_tv_number = commonViewHolder.getView(R.id.collect_tv_number);
        TextView favourite_numberVideo = commonViewHolder.getView(R.id.favourite_number_video);
        TextView collect_tv_numberVideo = commonViewHolder.getView(R.id.collect_tv_number_video);
        // Each count is turned into a string and passed through TextHelper.formatBigNum, and the
        // same formatted value goes to both copies.
        favourite_number.setText("" + TextHelper.formatBigNum("" + postBean.getPraiseNum()));
        collect_tv_number.setText("" + TextHelper.formatBigNum("" + postBean.getCollectNum()));
        favourite_numberVideo.setText("" + TextHelper.formatBigNum("" + postBean.getPraiseNum()));
        collect_tv_numberVideo.setText("" + TextHelper.formatBigNum("" + postBean.getCollectNum()));

    }

    /**
     * Picks which follow button to show by comparing the post author's id with the userId saved in
     * preferences. With no saved id (empty string default), nothing changes. For the viewer's own
     * post both buttons are hidden; otherwise userFollowYn 0 shows follow and any other value
     * shows unfollow. When an id is saved, getUserId must not return null, since equals is called
     * on it.
     */
    private void showFollow(CommonViewHolder commonViewHolder, PostBean.ModelBean postBean) {
        int userFollowYn = postBean.getUserFollowYn();
        String userId = postBean.getUserId();
        TextView follow_tv = commonViewHolder.getView(R.id.follow_tv);
        TextView un_follow_tv = commonViewHolder.getView(R.id.un_follow_tv);
        TextView follow_tv_video = commonViewHolder.getView(R.id.follow_tv_video);
        TextView un_follow_tv_video = commonViewHolder.getView(R.id.un_follow_tv_video);
        String userIdspSaved = (String) SPUtil.get(mContext, "userId", "");
        if (userIdspSaved != null && !userIdspSaved.equals("")) {
            if (userId.equals(userIdspSaved)) {
                follow_tv.setVisibility(View.GONE);
                un_follow_tv.setVisibility(View.GONE);
                follow_tv_video.setVisibility(View.GONE);
                un_follow_tv_video.setVisibility(View.GONE);
            } else {
                if (userFollowYn == 0) {
                    un_follow_tv.setVisibility(View.GONE);
                    un_follow_tv_video.setVisibility(View.GONE);
                    follow_tv.setVisibility(View.VISIBLE);
                    follow_tv_video.setVisibility(View.VISIBLE);
                } else {
                    un_follow_tv.setVisibility(View.VISIBLE);
                    un_follow_tv_video.setVisibility(View.VISIBLE);
                    follow_tv.setVisibility(View.GONE);
                    follow_tv_video.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Shows the review count in both copies and routes the comment and share layouts to their
     * callbacks, each with the holder's layout position at tap time.
     */
    private void showCommentAndShare(CommonViewHolder commonViewHolder, PostBean.ModelBean postBean) {
        //评论数量
        TextView comment_tv_number = commonViewHolder.getView(R.id.comment_tv_number);
        comment_tv_number.setText("" + TextHelper.formatBigNum("" + postBean.getReviewNum()));
        LinearLayout commentLayout = commonViewHolder.getView(R.id.comment_post_layout);
        TextView comment_tv_number_video = commonViewHolder.getView(R.id.comment_tv_number_video);
        comment_tv_number_video.setText("" + TextHelper.formatBigNum("" + postBean.getReviewNum()));
        LinearLayout commentLayoutVideo = commonViewHolder.getView(R.id.comment_post_layout_video);
        commentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCommentPostByCardId != null) {
                    onCommentPostByCardId.commentByCardId(view, commonViewHolder.getLayoutPosition(), commonViewHolder);
                }
            }
        });
        commentLayoutVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCommentPostByCardId != null) {
                    onCommentPostByCardId.commentByCardId(view, commonViewHolder.getLayoutPosition(), commonViewHolder);
                }
            }
        });
        //分享按钮相关事件
        LinearLayout share_re_layout = commonViewHolder.getView(R.id.share_re_layout);
        LinearLayout share_re_layoutVideo = commonViewHolder.getView(R.id.share_re_layout_video);
        share_re_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onSharePostByCardId != null) {
                    onSharePostByCardId.sharePostBycardId(view, commonViewHolder.getLayoutPosition(), commonViewHolder);
                }
            }
        });
        share_re_layoutVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onSharePostByCardId != null) {
                    onSharePostByCardId.sharePostBycardId(view, commonViewHolder.getLayoutPosition(), commonViewHolder);
                }
            }
        });

    }

    /**
     * Counts the shared postdata list, so the item count follows whatever the caller's list holds
     * at the time of the call.
     */
    @Override
    public int getItemCount() {
        return postdata.size();
    }

    public onBackLayoutFinish getOnBackLayoutFinish() {
        return onBackLayoutFinish;
    }

    /**
     * Read at tap time, so setting null turns back taps into no-ops even for rows already bound.
     */
    public void setOnBackLayoutFinish(onBackLayoutFinish onBackLayoutFinish) {
        this.onBackLayoutFinish = onBackLayoutFinish;
    }

    public PostOneDetailAdapter.onCommentPostByCardId getOnCommentPostByCardId() {
        return onCommentPostByCardId;
    }

    /**
     * Takes effect for rows that are already bound, because the comment listeners read this field
     * on every tap.
     */
    public void setOnCommentPostByCardId(PostOneDetailAdapter.onCommentPostByCardId onCommentPostByCardId) {
        this.onCommentPostByCardId = onCommentPostByCardId;
    }

    public onSharePostByCardId getOnSharePostByCardId() {
        return onSharePostByCardId;
    }

    /**
     * Read by both share layouts when tapped; null makes the taps do nothing.
     */
    public void setOnSharePostByCardId(onSharePostByCardId onSharePostByCardId) {
        this.onSharePostByCardId = onSharePostByCardId;
    }

    public onPrivateLetterClick getOnPrivateLetterClick() {
        return onPrivateLetterClick;
    }

    public void setOnPrivateLetterClick(onPrivateLetterClick onPrivateLetterClick) {
        this.onPrivateLetterClick = onPrivateLetterClick;
    }

    public onFavouritePostByCardId getOnFavouritePostByCardId() {
        return onFavouritePostByCardId;
    }

    /**
     * Shared by the outline heart in both copies.
     */
    public void setOnFavouritePostByCardId(onFavouritePostByCardId onFavouritePostByCardId) {
        this.onFavouritePostByCardId = onFavouritePostByCardId;
    }

    public onUnFavouritePostByCardId getOnUnFavouritePostByCardId() {
        return onUnFavouritePostByCardId;
    }

    /**
     * Shared by the blue heart in both copies.
     */
    public void setOnUnFavouritePostByCardId(onUnFavouritePostByCardId onUnFavouritePostByCardId) {
        this.onUnFavouritePostByCardId = onUnFavouritePostByCardId;
    }

    public onCollectPostByCardId getOnCollectPostByCardId() {
        return onCollectPostByCardId;
    }

    /**
     * Shared by the plain collect icon in both copies.
     */
    public void setOnCollectPostByCardId(onCollectPostByCardId onCollectPostByCardId) {
        this.onCollectPostByCardId = onCollectPostByCardId;
    }

    public onUnCollectPostByCardId getOnUnCollectPostByCardId() {
        return onUnCollectPostByCardId;
    }

    /**
     * Shared by the blue collect icon in both copies.
     */
    public void setOnUnCollectPostByCardId(onUnCollectPostByCardId onUnCollectPostByCardId) {
        this.onUnCollectPostByCardId = onUnCollectPostByCardId;
    }

    public onFollowUserByuserId getOnFollowUserByuserId() {
        return onFollowUserByuserId;
    }

    /**
     * Shared by follow_tv and follow_tv_video.
     */
    public void setOnFollowUserByuserId(onFollowUserByuserId onFollowUserByuserId) {
        this.onFollowUserByuserId = onFollowUserByuserId;
    }

    public onUnFollowUserByuserId getOnUnFollowUserByuserId() {
        return onUnFollowUserByuserId;
    }

    /**
     * Shared by un_follow_tv and un_follow_tv_video.
     */
    public void setOnUnFollowUserByuserId(onUnFollowUserByuserId onUnFollowUserByuserId) {
        this.onUnFollowUserByuserId = onUnFollowUserByuserId;
    }

    public PostOneDetailAdapter.OnScanOtherInfoClick getOnScanOtherInfoClick() {
        return onScanOtherInfoClick;
    }

    /**
     * Shared by both avatar views set up in showInfo.
     */
    public void setOnScanOtherInfoClick(PostOneDetailAdapter.OnScanOtherInfoClick onScanOtherInfoClick) {
        this.onScanOtherInfoClick = onScanOtherInfoClick;
    }

    /**
     * Every position reports type 1, the only type that onCreateViewHolder inflates and
     * onBindViewHolder fills.
     */
    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    //返回按钮监听
    public interface onBackLayoutFinish {
        /**
         * Receives the back button and the holder's layout position at the time of the tap.
         */
        void backLayoutFinish(View view, int position);
    }

    //评论按钮的监听
    public interface onCommentPostByCardId {
        /**
         * Called with the tapped comment layout from either copy; the holder lets the receiver
         * reach this row's views, such as comment_tv_number.
         */
        void commentByCardId(View view, int position, CommonViewHolder commonViewHolder);
    }

    //分享的监听
    public interface onSharePostByCardId {
        /**
         * Called with the tapped share layout from either copy, along with the position at tap
         * time and the holder.
         */
        void sharePostBycardId(View view, int position, CommonViewHolder commonViewHolder);
    }

    //私信的监听
    public interface onPrivateLetterClick {
        /**
         * Takes only a view and a position, with no holder.
         */
        void privateletter(View view, int position);
    }

    //点赞中点击爱心的监听
    public interface onFavouritePostByCardId {
        /**
         * Called from either outline heart; the position is read when the tap happens.
         */
        void favouritePostByCardId(View view, int position, CommonViewHolder commonViewHolder);
    }

    //点赞中点取消爱心的监听
    public interface onUnFavouritePostByCardId {
        /**
         * Called from either blue heart; the holder gives access to both heart pairs so that they
         * can be swapped.
         */
        void unFavouritePostByCardId(View view, int position, CommonViewHolder commonViewHolder);
    }

    //收藏中点击收藏监听
    public interface onCollectPostByCardId {
        /**
         * Called from either plain collect icon, with the same arguments as the favourite
         * callback.
         */
        void collectByCardId(View view, int position, CommonViewHolder commonViewHolder);
    }

    //收藏中点击取消收藏监听
    public interface onUnCollectPostByCardId {
        /**
         * Called from either blue collect icon, with the same arguments as the favourite callback.
         */
        void unCollectPostByCardId(View view, int position, CommonViewHolder commonViewHolder);
    }

    //关注相关接口
    public interface onFollowUserByuserId {
        /**
         * Called from either follow button; the position identifies the post whose author is
         * followed.
         */
        void followUserByUserById(View view, int position, CommonViewHolder commonViewHolder);
    }

    public interface onUnFollowUserByuserId {
        /**
         * Called from either unfollow button, with the same arguments as the follow callback.
         */
        void unFollowUserByUserId(View view, int position, CommonViewHolder commonViewHolder);
    }

    public interface OnScanOtherInfoClick {
        /**
         * Called from either avatar with the tapped image view, the position at tap time and the
         * holder.
         */
        void scanotherInfo(View view, int position, CommonViewHolder commonViewHolder);
    }

}
