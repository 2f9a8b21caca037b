/*
 * Binds a feed of posts into a RecyclerView laid out as one header row, the post rows and one
 * footer row. It wires each post row's buttons to callbacks that the hosting screen sets. The
 * header row holds a horizontal list of people, filled by a network request whose reply reaches
 * followlistHandler and refills the shared followBeanList. Following or unfollowing someone in
 * that header sends a request through HttpConnectionManager; forViews ties the reply to that row's
 * two buttons, and followhandler or unfollowhandler then swaps which one is visible. Post
 * callbacks get positions with the header row already subtracted, so the number they receive is an
 * index into postdata.
 */
package com.zalvora.far.subluego.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.postlist.ScanOtherPeopleInfoActivity;
import com.zalvora.far.subluego.bean.FollowPeopleBean;
import com.zalvora.far.subluego.bean.PostBean;
import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.network.HttpEventHandler;
import com.zalvora.far.subluego.utils.DisplayPostMoreImageUtils;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.utils.SPUtils.SPUtil;
import com.evvotec.StringTools.TextHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter positions map as follows, with n being postdata.size(): 0 is the header, 1 to n are
 * posts and n + 1 is the footer. With three posts, getItemCount gives 5 and adapter position 3
 * shows postdata.get(2).
 */
public class IxnedexFollowPostListAdapter extends BaseAdapter<PostBean.ModelBean> {
    Context mContext;
    /**
     * Holds the list reference given to the constructor. getItemCount, getItemViewType and the
     * post rows all read it, so a change to that list followed by a notify call changes what is
     * shown.
     */
    private List<PostBean.ModelBean> postdata;
    /**
     * Subtracted from adapter positions to get postdata indexes. getItemViewType uses a literal 1
     * for the same header offset, so the two values have to stay equal.
     */
    private int mHeaderCount = 1;//头部View个数
    private int mFooterCount = 1;//底部View个数
    /**
     * Callbacks are set by the host through the setters below. Each click handler checks its
     * callback for null first, so with no callback set the click does nothing.
     */
    private onFavouritePostByCardId onFavouritePostByCardId;
    private onUnFavouritePostByCardId onUnFavouritePostByCardId;
    private onCollectPostByCardId onCollectPostByCardId;
    private onUnCollectPostByCardId onUnCollectPostByCardId;
    private onScanOtherPeopleInfo onScanOtherPeopleInfo;
    private FollowUserPostList followUserPostList;
    private UnfollowUserPostList unfollowUserPostList;
    private onSharePostByCardId onSharePostByCardId;
    /**
     * Reassigned each time the header row is bound.
     */
    RecyclerView followPeoplerecycleView;
    /**
     * FollowPeopleAdapter receives this same reference. followlistHandler refills it in place with
     * clear and addAll rather than replacing it, so that adapter keeps seeing the current entries.
     */
    private List<FollowPeopleBean.ModelBean> followBeanList=new ArrayList<>();
    /**
     * Replaced on each header bind, together with its three listeners.
     */
    private FollowPeopleAdapter followPeopleAdapter;
    /**
     * Buttons of the header person whose follow or unfollow is in progress. The header listeners
     * set them before a request, forViews sets them again when that request's reply arrives, and
     * followhandler and unfollowhandler read them.
     */
    private TextView follow_tv;
    private TextView unfollow_tv;

    /**
     * Handles replies to followUser. In this class it is reached only through the wrapper built by
     * forViews, which calls handleMessage on it directly.
     */
    Handler followhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only a success message whose map carries msgCode "200" changes the buttons. Other
            // message codes and other msgCode values are dropped without any feedback.
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                // The reply object is expected to be a map with a String stored under msgCode.
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                String msgCode = (String) map.get("msgCode");
                if (msgCode.equals("200")) {
                    // follow_tv and unfollow_tv are set to the views of the header item whose
                    // request this reply answers, so this updates that item's buttons.
                    follow_tv.setVisibility(View.GONE);
                    unfollow_tv.setVisibility(View.VISIBLE);
                    ToastUtil.showToast(mContext, R.string.follow_user);
                }
            }
        }
    };
    /**
     * Mirrors followhandler for unfollow replies. On code 200 it shows the follow button again,
     * hides the unfollow button and shows the cancel toast.
     */
    Handler unfollowhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                String msgCode = (String) map.get("msgCode");
                if (msgCode.equals("200")) {
                    follow_tv.setVisibility(View.VISIBLE);
                    unfollow_tv.setVisibility(View.GONE);
                    ToastUtil.showToast(mContext, R.string.cancle_follow_user);
                }
            }
        }
    };
    /**
     * Handles the people list requested by getHomeFieldConfigList and pushes it into the header's
     * horizontal list.
     */
    Handler followlistHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                String msgCode = (String) map.get("msgCode");
                if (msgCode.equals("200")) {
                    // The reply map carries the people under peoplelist, as a list of
                    // FollowPeopleBean.ModelBean.
                    List<FollowPeopleBean.ModelBean> list = (List<FollowPeopleBean.ModelBean>) map.get("peoplelist");
                    // A null peoplelist keeps the previous entries, and the adapter below is still
                    // refreshed with them.
                    if (list != null) {
                        followBeanList.clear();
                        followBeanList.addAll(list);
                    }
                    // Reads followPeopleAdapter when the reply is handled, so the list goes to
                    // whichever adapter the latest header bind created.
                    followPeopleAdapter.setList(followBeanList);
                    followPeopleAdapter.notifyDataSetChanged();
                }
            }
        }
    };
    /**
     * Keeps the context for Glide, toasts, preferences and starting activities, and keeps the post
     * list reference for indexing.
     */
    public IxnedexFollowPostListAdapter(Context mContext, List<PostBean.ModelBean> data) {
        super(mContext, data);
        this.mContext = mContext;
        this.postdata = data;
    }

    /**
     * viewType comes from getItemViewType: 0 inflates the header, 1 a post card and 2 the footer.
     * getItemViewType returns no other value, and any other value would return null here.
     */
    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new CommonViewHolder(getView(parent, R.layout.item_follow_header));
        } else if (viewType == 2) {
            return new CommonViewHolder(getView(parent, R.layout.item_footer));
        } else if (viewType == 1) {
            return new CommonViewHolder(getView(parent, R.layout.item_hot_post));
        }
        return null;
    }

    /**
     * Post rows are filled from postdata and get fresh click listeners on every bind. The header
     * row also starts a new people-list request every time it is bound.
     */
    @Override
    public void onBindViewHolder(final CommonViewHolder commonViewHolder, final int position) {
        super.onBindViewHolder(commonViewHolder, position);

        //按类型加载布局＼
        int type = getItemViewType(position);
        if (type == 1) {
            final ImageView headImage = (ImageView) commonViewHolder.getView(R.id.my_head_image);
            final TextView name = (TextView) commonViewHolder.getView(R.id.my_name);
            final TextView country = (TextView) commonViewHolder.getView(R.id.my_country);
            final TextView create_time = (TextView) commonViewHolder.getView(R.id.card_create_time);
            final TextView locationTextView = (TextView) commonViewHolder.getView(R.id.card_create_location);
            final TextView contentTextView = (TextView) commonViewHolder.getView(R.id.tv);
            final LinearLayout content = (LinearLayout) commonViewHolder.getView(R.id.content);

            final TextView favoutite_tv = (TextView) commonViewHolder.getView(R.id.favoutite_tv);
            final TextView collect_tv = (TextView) commonViewHolder.getView(R.id.collect_tv);
            final LinearLayout favourite_layout = (LinearLayout) commonViewHolder.getView(R.id.favourite_layout);
            final LinearLayout collect_layout = (LinearLayout) commonViewHolder.getView(R.id.collect_layout);
            final ImageView favourite_imageview = (ImageView) commonViewHolder.getView(R.id.favourite_imageview);
            final ImageView favourite_imageview_blue = (ImageView) commonViewHolder.getView(R.id.favourite_imageview_blue);
            final ImageView collect_imageview = (ImageView) commonViewHolder.getView(R.id.collect_imageview);
            final ImageView collect_imageview_blue = (ImageView) commonViewHolder.getView(R.id.collect_imageview_blue);

            final RelativeLayout imageOneLayout = (RelativeLayout) commonViewHolder.getView(R.id.image_one_layout);
            final RelativeLayout imageTwoLayout = (RelativeLayout) commonViewHolder.getView(R.id.image_two_layout);
            final RelativeLayout imageThreeLayout = (RelativeLayout) commonViewHolder.getView(R.id.image_three_layout);
            final RelativeLayout imageFourLayout = (RelativeLayout) commonViewHolder.getView(R.id.image_four_layout);
            final RelativeLayout imageFiveLayout = (RelativeLayout) commonViewHolder.getView(R.id.image_five_layout);
            ImageView imageView = (ImageView)commonViewHolder.getView(R.id.imageView);
            TextView follow_user_tv = (TextView)commonViewHolder.getView(R.id.follow_user_tv);
            TextView un_follow_user_tv = (TextView)commonViewHolder.getView(R.id.un_follow_user_tv);

            // These five listeners capture the position from bind time. The share, like, collect,
            // avatar and follow listeners further down read getLayoutPosition at click time
            // instead. Both subtract the header, so adapter position 3 gives postdata index 2.
            imageOneLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getOnItemClickListener() != null) getOnItemClickListener().onItemClickListener(v,position-mHeaderCount);
                }
            });
            imageTwoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getOnItemClickListener() != null) getOnItemClickListener().onItemClickListener(v,position-mHeaderCount);
                }
            });
            imageThreeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getOnItemClickListener() != null) getOnItemClickListener().onItemClickListener(v,position-mHeaderCount);
                }
            });
            imageFourLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getOnItemClickListener() != null) getOnItemClickListener().onItemClickListener(v,position-mHeaderCount);
                }
            });
            imageFiveLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getOnItemClickListener() != null) getOnItemClickListener().onItemClickListener(v,position-mHeaderCount);
                }
            });

            /**
             * 获取当前位置的动态数据＼
             */
            PostBean.ModelBean bean = postdata.get(position - mHeaderCount);
            // The logged-in user's id from preferences, with an empty string as the default. It
            // decides below whether the follow buttons on this card are touched at all.
            String userId = (String) SPUtil.get(mContext, "userId", "");
            String imgurl = bean.getUserImgUrl();
            String userName = bean.getUserName();
            String code = bean.getUserNationCode();
            String text = bean.getTextContent();
            String time = bean.getCreateTime();
            // The location line shows only when a location exists and its name is non-empty.
            // Otherwise it is hidden, so a recycled holder does not keep another post's place.
            if(bean.getLocation()!=null){//判断locaton是否有值
                if(bean.getLocation().getName()!=null &&!bean.getLocation().getName().equals("")){//判断位置名称是否为空,如果不为空显示位置＼
                    locationTextView.setText(bean.getLocation().getName());
                    locationTextView.setVisibility(View.VISIBLE);
                }else{
                    locationTextView.setVisibility(View.GONE);
                }
            }else{
                locationTextView.setVisibility(View.GONE);
            }
            // Takes the first ten characters of createTime and swaps dashes for slashes, so a
            // value starting yyyy-MM-dd is shown as yyyy/MM/dd. createTime must be non-null and at
            // least ten characters long.
            create_time.setText(time.substring(0,10).replace("-","/"));//按照规定格式加载时间＼
            final ImageView countryImage = (ImageView) commonViewHolder.getView(R.id.country_image);
            final TextView see_number = (TextView) commonViewHolder.getView(R.id.see_number);

            int praiseNum = bean.getPraiseNum();
            int collectNum = bean.getCollectNum();
            int readNum = bean.getReadNum();
            String userNationImg = bean.getUserNationImg();//用户的国旗图片地址
            // 0 means the viewer does not follow the author yet; the check below treats any other
            // value as following.
            int userFollowYn = bean.getUserFollowYn();//是否已经关注过

            final String userFollowUserId = bean.getUserId();
            // praiseYn 0 shows the grey like icon and 1 shows the blue one. The grey icon carries
            // the like listener and the blue one the unlike listener, so the visible icon decides
            // which callback a tap fires. Any other value leaves both icons as the holder had
            // them.
            int praiseYn = bean.getPraiseYn();
            // collectYn works like praiseYn: 0 shows the grey collect icon, wired to the collect
            // callback, and 1 shows the blue icon, wired to the uncollect callback.
            int collectYn = bean.getCollectYn();

            //判断是否已经点过赞了＼
            if (praiseYn == 0) {
                favourite_imageview_blue.setVisibility(View.GONE);
                favourite_imageview.setVisibility(View.VISIBLE);
            } else if (praiseYn == 1) {
                favourite_imageview_blue.setVisibility(View.VISIBLE);
                favourite_imageview.setVisibility(View.GONE);
            }
            //判断是否已经收藏过＼
            if (collectYn == 0) {
                collect_imageview_blue.setVisibility(View.GONE);
                collect_imageview.setVisibility(View.VISIBLE);
            } else if (collectYn == 1) {
                collect_imageview_blue.setVisibility(View.VISIBLE);
                collect_imageview.setVisibility(View.GONE);
            }

            //处理已经关注和未关注的用户
            if (userId != null && !userId.equals("")) {
                // On the viewer's own posts both follow buttons are hidden. On other posts exactly
                // one is shown, chosen by userFollowYn. With no stored userId, neither button's
                // visibility is set here, so the holder keeps its earlier state.
                if (userFollowUserId.equals(userId)) {
                    follow_user_tv.setVisibility(View.GONE);
                    un_follow_user_tv.setVisibility(View.GONE);
                } else {
                    if (userFollowYn == 0) {
                        un_follow_user_tv.setVisibility(View.GONE);
                        follow_user_tv.setVisibility(View.VISIBLE);
                    } else {
                        un_follow_user_tv.setVisibility(View.VISIBLE);
                        follow_user_tv.setVisibility(View.GONE);
                    }
                }
            }

            //是否展示国家旗帜＼
            if (!TextUtils.isEmpty(userNationImg)) {
                // The flag is loaded as a bitmap with a transparent placeholder and a transparent
                // error image. It is cached on disk in all forms and shown without a fade, so a
                // failed load leaves the view empty.
                countryImage.setVisibility(View.VISIBLE);
                Glide.with(mContext).asBitmap()
                        .load(userNationImg)
                        .placeholder(R.color.transparent)
                        .error(R.color.transparent)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .into(countryImage);
            } else {
                countryImage.setVisibility(View.GONE);
            }

            //头像处理＼
            Glide.with(mContext).asBitmap()
                    .load(imgurl)
                    .centerCrop()
                    .into(new BitmapImageViewTarget(headImage) {
                        // Overrides setResource so the decoded, center-cropped avatar is wrapped
                        // in a circular RoundedBitmapDrawable before it is placed in headImage.
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                            drawable.setCircular(true);
                            headImage.setImageDrawable(drawable);
                        }
                    });
            //中间文件部分＼
            name.setText(userName);
            // The country label text comes from TextHelper using the nation code. A null or empty
            // code hides the label.
            if (code != null && !code.equals("")) {
                country.setVisibility(View.VISIBLE);
                country.setText(TextHelper.getCountryName(code));
            } else {
                country.setVisibility(View.GONE);
            }
            contentTextView.setMaxLines(2);//表示2行
            contentTextView.setEllipsize(TextUtils.TruncateAt.END);//多余部分用省略号＼
            //尾部咨询部分处理＼
            //内容区域
            if (TextUtils.isEmpty(text)) {
                // Empty or null text hides the whole content block, not just the text view.
                content.setVisibility(View.GONE);
            } else {
                content.setVisibility(View.VISIBLE);
                contentTextView.setText(text);
            }
            // Each count is turned into a string before TextHelper.formatBigNum, and the result is
            // concatenated to an empty string before setText.
            favoutite_tv.setText(""+ TextHelper.formatBigNum(""+praiseNum));
            collect_tv.setText(""+ TextHelper.formatBigNum(""+collectNum));
            see_number.setText(""+ TextHelper.formatBigNum(""+readNum));

            RelativeLayout share_layout = (RelativeLayout) commonViewHolder.getView(R.id.share_layout);
            share_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onSharePostByCardId!=null){
                        // Share, like, collect, avatar and follow callbacks all receive the
                        // clicked view, the postdata index and the holder, and through the holder
                        // the host can reach this card's views.
                        onSharePostByCardId.sharePostBycardId(v,commonViewHolder.getLayoutPosition()-mHeaderCount,commonViewHolder);
                    }
                }
            });

            /**
             * 操作按钮的点击事件＼
             */
            favourite_imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onFavouritePostByCardId != null) {
                        onFavouritePostByCardId.favouritePostByCardId(v, commonViewHolder.getLayoutPosition()-mHeaderCount, commonViewHolder);
                    }
                }
            });
            favourite_imageview_blue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onUnFavouritePostByCardId != null) {
                        onUnFavouritePostByCardId.unFavouritePostByCardId(v, commonViewHolder.getLayoutPosition()-mHeaderCount, commonViewHolder);
                    }
                }
            });
            collect_imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onCollectPostByCardId != null) {
                        onCollectPostByCardId.collectByCardId(v, commonViewHolder.getLayoutPosition()-mHeaderCount, commonViewHolder);
                    }
                }
            });
            collect_imageview_blue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onUnCollectPostByCardId != null) {
                        onUnCollectPostByCardId.unCollectPostByCardId(v, commonViewHolder.getLayoutPosition()-mHeaderCount, commonViewHolder);
                    }
                }
            });
            headImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onScanOtherPeopleInfo != null) {
                        onScanOtherPeopleInfo.scanOtherPeople(v, commonViewHolder.getLayoutPosition()-mHeaderCount, commonViewHolder);
                    }
                }
            });

            // Follow and unfollow on a post card only go to the host's callbacks. The header's
            // follow buttons are different: this adapter sends their requests to the server
            // itself.
            follow_user_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(followUserPostList!=null){
                        followUserPostList.followUser(v,commonViewHolder.getLayoutPosition()-mHeaderCount,commonViewHolder);
                    }
                }
            });

            un_follow_user_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(unfollowUserPostList!=null){
                        unfollowUserPostList.unFollowUser(v,commonViewHolder.getLayoutPosition()-mHeaderCount,commonViewHolder);
                    }
                }
            });
            /**
             * 处理动态封面的图片处理：分单张图片和多张图片
             */
            List<PostBean.ModelBean.MediaUrlBean> mediaUrl = bean.getMediaUrl();
            // The number of media entries selects exactly one of the five layouts, and the other
            // four are hidden. A null or empty list hides all five layouts.
            if(mediaUrl!=null &&mediaUrl.size()>0) {
                if(mediaUrl.size()==1){
                    //只有一张封面的情况
                    ImageView bigImage = (ImageView) commonViewHolder.getView(R.id.post_image);
                    // A single media item uses the post's thumbnail and type. Both go to
                    // displayOneImage along with the media list, the large post_image view and
                    // imageView.
                    String cardCoverUrl = bean.getThumbnailUrl();
                    int cardType = bean.getType();
                    imageOneLayout.setVisibility(View.VISIBLE);
                    imageTwoLayout.setVisibility(View.GONE);
                    imageThreeLayout.setVisibility(View.GONE);
                    imageFourLayout.setVisibility(View.GONE);
                    imageFiveLayout.setVisibility(View.GONE);
                    DisplayPostMoreImageUtils.displayOneImage(cardType,cardCoverUrl,mContext,mediaUrl,bigImage,imageView);
                }else if(mediaUrl.size() == 2){
                    //有两张封面的情况
                    imageTwoLayout.setVisibility(View.VISIBLE);
                    imageOneLayout.setVisibility(View.GONE);
                    imageThreeLayout.setVisibility(View.GONE);
                    imageFourLayout.setVisibility(View.GONE);
                    imageFiveLayout.setVisibility(View.GONE);
                    // Layouts for two, three and four items get one image view per item, and the
                    // matching display helper fills them from the media list.
                    ImageView one_image = (ImageView)commonViewHolder.getView(R.id.imageView21);
                    ImageView two_image = (ImageView)commonViewHolder.getView(R.id.imageView22);
                    DisplayPostMoreImageUtils.displayTwoImage(mContext,mediaUrl,one_image,two_image);
                }else if(mediaUrl.size() == 3){
                    //有三张封面的情况
                    imageThreeLayout.setVisibility(View.VISIBLE);
                    imageTwoLayout.setVisibility(View.GONE);
                    imageOneLayout.setVisibility(View.GONE);
                    imageFourLayout.setVisibility(View.GONE);
                    imageFiveLayout.setVisibility(View.GONE);
                    ImageView one_image = (ImageView)commonViewHolder.getView(R.id.imageView31);
                    ImageView two_image = (ImageView)commonViewHolder.getView(R.id.imageView32);
                    ImageView three_image = (ImageView)commonViewHolder.getView(R.id.imageView33);
                    DisplayPostMoreImageUtils.displayThreeImage(mContext,mediaUrl,one_image,two_image,three_image);
                }else if(mediaUrl.size() == 4){
                    //有四张封面的情况
                    imageFourLayout.setVisibility(View.VISIBLE);
                    imageThreeLayout.setVisibility(View.GONE);
                    imageTwoLayout.setVisibility(View.GONE);
                    imageOneLayout.setVisibility(View.GONE);
                    imageFiveLayout.setVisibility(View.GONE);
                    ImageView one_image = (ImageView)commonViewHolder.getView(R.id.imageView41);
                    ImageView two_image = (ImageView)commonViewHolder.getView(R.id.imageView42);
                    ImageView three_image = (ImageView)commonViewHolder.getView(R.id.imageView43);
                    ImageView four_image = (ImageView)commonViewHolder.getView(R.id.imageView44);
                    DisplayPostMoreImageUtils.displayFourImage(mContext,mediaUrl,one_image,two_image,three_image,four_image);
                }else if(mediaUrl.size() > 4){
                    //有多于四张封面的情况
                    imageFiveLayout.setVisibility(View.VISIBLE);
                    imageFourLayout.setVisibility(View.GONE);
                    imageThreeLayout.setVisibility(View.GONE);
                    imageTwoLayout.setVisibility(View.GONE);
                    imageOneLayout.setVisibility(View.GONE);
                    // More than four items share the four views of the fifth layout.
                    // displayMoreImage receives the whole list and those four views.
                    ImageView one_image = (ImageView)commonViewHolder.getView(R.id.imageView1);
                    ImageView two_image = (ImageView)commonViewHolder.getView(R.id.imageView2);
                    ImageView three_image = (ImageView)commonViewHolder.getView(R.id.imageView3);
                    ImageView four_image = (ImageView)commonViewHolder.getView(R.id.imageView4);
                    DisplayPostMoreImageUtils.displayMoreImage(mContext,mediaUrl,one_image,two_image,three_image,four_image);
                }
            }else {
                imageOneLayout.setVisibility(View.GONE);
                imageTwoLayout.setVisibility(View.GONE);
                imageThreeLayout.setVisibility(View.GONE);
                imageFourLayout.setVisibility(View.GONE);
                imageFiveLayout.setVisibility(View.GONE);
            }
        } else if(getItemViewType(position) == 2) {//底部View
            // The footer shows the loading status text that BaseAdapter currently holds.
            commonViewHolder.setText(R.id.tv_loadingStatus, getLoadingStatus());
        }else if(getItemViewType(position) == 0){
            // Sends a new people-list request each time the header row is bound, for example after
            // notifyDataSetChanged on this adapter.
            getHomeFieldConfigList();

            followPeoplerecycleView = (RecyclerView)commonViewHolder.getView(R.id.follow_people_recycle);
            // A horizontal LinearLayoutManager makes the people list scroll sideways inside the
            // header row.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            followPeoplerecycleView.setLayoutManager(linearLayoutManager);
            // The new adapter shares followBeanList, so entries from an earlier reply appear at
            // once and later replies fill the same list.
            followPeopleAdapter = new FollowPeopleAdapter(mContext,followBeanList);
            followPeoplerecycleView.setAdapter(followPeopleAdapter);

            followPeopleAdapter.setOnFollowUserByuserId(new FollowPeopleAdapter.onFollowUserByuserId() {
                @Override
                public void followUserByUserById(View v, int position, CommonViewHolder commonViewHolder) {
                    // position here is an index inside the people list, so it indexes
                    // followBeanList directly with no header offset.
                    FollowPeopleBean.ModelBean bean = followBeanList.get(position);
                    // These views are stored before the request is sent, so followhandler knows
                    // which item's buttons to toggle. Each request keeps its own copy of them.
                    follow_tv = (TextView) commonViewHolder.getView(R.id.follow_click_tv);
                    unfollow_tv = (TextView) commonViewHolder.getView(R.id.un_follow_click_tv);
                    IxnedexFollowPostListAdapter.this.followUser(bean.getId());
                }
            });

            followPeopleAdapter.setOnUnFollowUserByuserId(new FollowPeopleAdapter.onUnFollowUserByuserId() {
                @Override
                public void unFollowUserByUserId(View v, int position, CommonViewHolder commonViewHolder) {
                    // Same capture as the follow listener above: the row's two buttons are stored
                    // before the request so the unfollow reply toggles this row.
                    FollowPeopleBean.ModelBean bean = followBeanList.get(position);
                    follow_tv = (TextView) commonViewHolder.getView(R.id.follow_click_tv);
                    unfollow_tv = (TextView) commonViewHolder.getView(R.id.un_follow_click_tv);
                    IxnedexFollowPostListAdapter.this.unfollowUser(bean.getId());
                }
            });

            followPeopleAdapter.setOnScanOtherDetailByUserId(new FollowPeopleAdapter.onScanOtherDetailByUserId() {
                @Override
                public void scanOtherDetail(View v, int position, CommonViewHolder commonViewHolder) {
                    // Opens the profile screen with the person's id as the userId extra. If that
                    // id matches the logged-in user's id, only a toast is shown instead.
                    FollowPeopleBean.ModelBean bean = followBeanList.get(position);
                    String userId = bean.getId();
                    String loginUserId = (String)SPUtil.get(mContext,"userId","");
                    if (userId.equals(loginUserId)){
                        ToastUtil.showToast(mContext,mContext.getResources().getString(R.string.click_into_my_info));
                    }else{
                        Intent intent = new Intent(mContext, ScanOtherPeopleInfoActivity.class);
                        intent.putExtra("userId",userId);
                        mContext.startActivity(intent);
                    }
                }
            });

        }
    }

    /**
     * Sends the follow request with the person's id under collectUserId. The reply goes to a
     * forViews wrapper that holds the buttons current at send time, so a tap on another person
     * before the reply arrives does not redirect it.
     */
    private void followUser(String id ) {
        Map<String, Object> map = new HashMap<>();
        map.put("collectUserId", id);
        Log.e("print","=="+map.toString());
        HttpConnectionManager.getManager().FollowUser(map, forViews(followhandler, follow_tv, unfollow_tv));
    }

    /**
     * Wraps target in a new Handler that first restores the follow and unfollow views captured
     * here, then passes the same message to target. Both fields are shared by every request, so
     * restoring them per reply sends each reply to the row that made the request. The wrapper uses
     * the no-argument constructor and therefore the looper of the calling thread, which is the one
     * running the click listener.
     */
    private Handler forViews(final Handler target, final TextView followView, final TextView unfollowView) {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                follow_tv = followView;
                unfollow_tv = unfollowView;
                // Calls handleMessage directly instead of sending the message on. The reply
                // therefore stays on this wrapper's thread and skips target's own queue.
                target.handleMessage(msg);
            }
        };
    }
    /**
     * Same flow as followUser, but the id goes under unCollectUserId and the reply ends in
     * unfollowhandler.
     */
    private void unfollowUser(String id ) {
        Map<String, Object> map = new HashMap<>();
        map.put("unCollectUserId", id);
        Log.e("print","=="+map.toString());
        HttpConnectionManager.getManager().UnFollowUser(map, forViews(unfollowhandler, follow_tv, unfollow_tv));
    }

    /**
     * Requests the header's people list with an empty parameter map; followlistHandler handles the
     * reply.
     */
    public void getHomeFieldConfigList() {
        Map<String, Object> map = new HashMap<>();
        Log.e("post", "" + map);
        HttpConnectionManager.getManager().getFollowPeopleList(map, followlistHandler);
    }

    /**
     * Maps positions to view types with a fixed header of one row. Position 0 is the header (0),
     * positions from 1 + postdata.size() on are the footer (2), and everything between is a post
     * (1). With two posts, positions 0, 1, 2 and 3 give 0, 1, 1 and 2.
     */
    @Override
    public int getItemViewType(int position) {
        int contentitemCount = getContentItemCount();
        if (position < 1) {
            return 0;
        } else if (position >= 1 + contentitemCount) {
            return 2;
        }
        return 1;
    }
    /**
     * 内容总数
     */
    public int getContentItemCount() {
        return postdata.size();
    }
    /**
     * One header and one footer are always counted, so an empty postdata still gives two rows: the
     * header and the footer.
     */
    @Override
    public int getItemCount() {
        return mHeaderCount + postdata.size() + mFooterCount;
    }

    public onFavouritePostByCardId getOnFavouritePostByCardId() {
        return onFavouritePostByCardId;
    }

    public void setOnFavouritePostByCardId(onFavouritePostByCardId onFavouritePostByCardId) {
        this.onFavouritePostByCardId = onFavouritePostByCardId;
    }

    public onUnFavouritePostByCardId getOnUnFavouritePostByCardId() {
        return onUnFavouritePostByCardId;
    }

    public void setOnUnFavouritePostByCardId(onUnFavouritePostByCardId onUnFavouritePostByCardId) {
        this.onUnFavouritePostByCardId = onUnFavouritePostByCardId;
    }

    public onCollectPostByCardId getOnCollectPostByCardId() {
        return onCollectPostByCardId;
    }

    public void setOnCollectPostByCardId(onCollectPostByCardId onCollectPostByCardId) {
        this.onCollectPostByCardId = onCollectPostByCardId;
    }

    public onUnCollectPostByCardId getOnUnCollectPostByCardId() {
        return onUnCollectPostByCardId;
    }

    public void setOnUnCollectPostByCardId(onUnCollectPostByCardId onUnCollectPostByCardId) {
        this.onUnCollectPostByCardId = onUnCollectPostByCardId;
    }
    public onScanOtherPeopleInfo getOnScanOtherPeopleInfo() {
        return onScanOtherPeopleInfo;
    }

    public void setOnScanOtherPeopleInfo(onScanOtherPeopleInfo onScanOtherPeopleInfo) {
        this.onScanOtherPeopleInfo = onScanOtherPeopleInfo;
    }

    /**
     * Fired by the grey like icon. position is already a postdata index.
     */
    public interface onFavouritePostByCardId {
        void favouritePostByCardId(View v, int position, CommonViewHolder commonViewHolder);
    }

    /**
     * Fired by the blue like icon, which is shown when praiseYn is 1.
     */
    public interface onUnFavouritePostByCardId {
        void unFavouritePostByCardId(View v, int position, CommonViewHolder commonViewHolder);
    }

    /**
     * Fired by the grey collect icon.
     */
    public interface onCollectPostByCardId {
        void collectByCardId(View v, int position, CommonViewHolder commonViewHolder);
    }

    /**
     * Fired by the blue collect icon, which is shown when collectYn is 1.
     */
    public interface onUnCollectPostByCardId {
        void unCollectPostByCardId(View v, int position, CommonViewHolder commonViewHolder);
    }

    /**
     * Fired by tapping a post author's avatar.
     */
    public interface onScanOtherPeopleInfo {
        void scanOtherPeople(View v, int position, CommonViewHolder commonViewHolder);
    }

    /**
     * Fired by a post card's follow button. The adapter sends no request of its own for it, so the
     * host has to do that.
     */
    public interface FollowUserPostList {
        void followUser(View v, int position, CommonViewHolder commonViewHolder);
    }

    /**
     * Fired by a post card's unfollow button, and handled only by the host, like the follow
     * callback.
     */
    public interface UnfollowUserPostList {
        void unFollowUser(View v, int position, CommonViewHolder commonViewHolder);
    }
    public FollowUserPostList getFollowUserPostList() {
        return followUserPostList;
    }

    public void setFollowUserPostList(FollowUserPostList followUserPostList) {
        this.followUserPostList = followUserPostList;
    }
    public UnfollowUserPostList getUnfollowUserPostList() {
        return unfollowUserPostList;
    }

    public void setUnfollowUserPostList(UnfollowUserPostList unfollowUserPostList) {
        this.unfollowUserPostList = unfollowUserPostList;
    }

    public onSharePostByCardId getOnSharePostByCardId() {
        return onSharePostByCardId;
    }

    public void setOnSharePostByCardId(onSharePostByCardId onSharePostByCardId) {
        this.onSharePostByCardId = onSharePostByCardId;
    }

    /**
     * Fired by the share layout of a post card.
     */
    public  interface onSharePostByCardId{
        void sharePostBycardId(View v, int position, CommonViewHolder commonViewHolder);
    }
}
