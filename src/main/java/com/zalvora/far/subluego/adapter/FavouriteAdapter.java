/*
 * Renders NewsAllBean.ModelBean notifications in a RecyclerView and adds one loading footer row
 * after them. getItemCount adds a slot past the data, getItemViewType marks that last slot as type
 * 2, and onCreateViewHolder inflates a layout for each type. onBindViewHolder then fills either a
 * notification row or the footer's loading text. Each notification row picks its visible
 * sub-layouts from the bean's type and card id. Taps go to four optional callbacks set by the
 * host, each given the holder's current layout position.
 */
package com.zalvora.far.subluego.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.bean.NewsAllBean;
import com.zalvora.far.subluego.utils.SPUtils.SPUtil;
import com.zalvora.far.subluego.widget.CircleImageView;
import com.zalvora.far.subluego.widget.GlideRoundTransform;
import com.zalvora.far.subluego.widget.RoundImageView;

import java.util.List;

public class FavouriteAdapter extends BaseAdapter<NewsAllBean.ModelBean> {
  
    /**
     * Kept for SharedPreferences reads, string and drawable resources, and Glide loads during
     * binding.
     */
    private Context mContext;
  
    public FavouriteAdapter(Context context, List<NewsAllBean.ModelBean> list) {
        super(context, list);
        mContext = context;
    }
  
    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
  
    // Type 1 rows inflate item_news_hudong and type 2 inflates the footer; any other type returns
    // null, but getItemViewType only produces 1 or 2.
    if (viewType == 1) {
        return new CommonViewHolder(getView(parent, R.layout.item_news_hudong));
    } else if (viewType == 2) {
    return new CommonViewHolder(getView(parent, R.layout.item_footer));
    }
        return null;
    }
    /**
     * These fields are overwritten on every bind of a type 1 row, so they hold the values of
     * whichever row was bound last, not of any particular position.
     */
    String userId,nickNamestr,cardId;
    @Override
    public void onBindViewHolder(final CommonViewHolder commonViewHolder, int position) {
        // The base class binding runs before this adapter's per-type binding.
        super.onBindViewHolder(commonViewHolder, position);
    if (getItemViewType(position) == 1) {
        String my_nickNamestr=(String) SPUtil.get(mContext,"nickName","");
        String my_imageUrl=(String) SPUtil.get(mContext,"imageUrl", "");
        final NewsAllBean.ModelBean modelBean = getList().get(position);
        String receiveNickName=modelBean.getReceiveNickName();
        String receiveImgUrl=modelBean.getReceiveImgUrl();
        TextView name=commonViewHolder.getView(R.id.name);
        TextView news_time=commonViewHolder.getView(R.id.news_time);
        // Shows the first ten characters of createTime; the string must be non-null and at least
        // ten characters long, or substring throws.
        news_time.setText(modelBean.getCreateTime().substring(0,10));
        LinearLayout scan_detail_layout=commonViewHolder.getView(R.id.scan_detail_layout);
        // Made visible on every bind because type 6 hides it, and a recycled holder would
        // otherwise keep it hidden.
        scan_detail_layout.setVisibility(View.VISIBLE);
        ImageView no_read_image=commonViewHolder.getView(R.id.no_read_image);
        int isRead=modelBean.getIsRead();
        // An isRead of 0 shows the unread marker; any other value hides it.
        if (isRead==0){
            no_read_image.setVisibility(View.VISIBLE);
        }else {
            no_read_image.setVisibility(View.GONE);
        }
        TextView comment_text=commonViewHolder.getView(R.id.comment_text);
        LinearLayout click_all_layout=commonViewHolder.getView(R.id.click_all_layout);
        // Listeners read getLayoutPosition at click time instead of capturing position, so the
        // callback gets the row's current position even after items shift.
        click_all_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickReadNews != null) {
                    clickReadNews.readnews(v, commonViewHolder.getLayoutPosition(),
                            commonViewHolder);
                }
            }
        });
        RelativeLayout user_layout=commonViewHolder.getView(R.id.user_layout);
        CircleImageView head_iamge=commonViewHolder.getView(R.id.head_iamge);
        ImageView image_other_head=commonViewHolder.getView(R.id.image_other_head);
        TextView my_nickname=commonViewHolder.getView(R.id.my_nickname);
        RelativeLayout card_layout=commonViewHolder.getView(R.id.card_layout);
        RoundImageView card_image=commonViewHolder.getView(R.id.card_image);
        TextView peroson_card_tv=commonViewHolder.getView(R.id.peroson_card_tv);
        userId=modelBean.getUserId();
        String nickName=modelBean.getNickName();
        String message=modelBean.getContent();
        String imgUrl=modelBean.getImgUrl();
        String thumbnailUrl=modelBean.getThumbnailUrl();
        cardId=modelBean.getCardId();
        int isReada=modelBean.getIsRead();
        int type=modelBean.getType();
        name.setText(nickName);
        // Known server messages, matched as exact strings, are replaced by localized resource
        // strings, and any other text is shown as is. message must be non-null because equals is
        // called on it.
        if (message.equals("赞了你的作品")){
            comment_text.setText(mContext.getResources().getString(R.string.likeProduct));
        } else if (message.equals("赞了你的评论")){
            comment_text.setText(mContext.getResources().getString(R.string.likeComment));
        } else if (message.equals("回复了你的评论")){
            comment_text.setText(mContext.getResources().getString(R.string.replayComment));
        }else if (message.equals("评论了你的作品")){
            comment_text.setText(mContext.getResources().getString(R.string.commentProduct));
        }else if (message.equals("关注了你")){
            comment_text.setText(mContext.getResources().getString(R.string.attentionYou));
        }else {
            comment_text.setText(message);
        }
        // Every type 1 row gets this head image listener, whatever its type value.
        head_iamge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickHeadImage != null) {
                    clickHeadImage.headimage(v, commonViewHolder.getLayoutPosition(),
                            commonViewHolder);
                }
            }
        });
        // type picks the layout. 1 shows the user block; 2 to 5 show the card block when cardId is
        // non-empty and neither block otherwise; 6 is a system message. Any other value leaves the
        // visibilities from this holder's previous binding.
        if (type==1){
            user_layout.setVisibility(View.VISIBLE);
            card_layout.setVisibility(View.GONE);
            user_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickMyselfInfo != null) {
                        clickMyselfInfo.myselfinfo(v, commonViewHolder.getLayoutPosition(),
                                commonViewHolder);
                    }
                }
            });
            // setResource is overridden to wrap the loaded bitmap in a circular
            // RoundedBitmapDrawable, which gives the sender's avatar a round crop.
            Glide.with(mContext)
                    .asBitmap()
                    .load(imgUrl)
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
            // The receiver's image gets CenterCrop and then GlideRoundTransform with 5. The
            // transparent placeholder and error drawables leave it blank while loading or on
            // failure.
            Glide.with(mContext)
                        .load(receiveImgUrl)
                        .centerCrop()
                        .placeholder(R.color.transparent)
                        .error(R.color.transparent)
                        .transform(new CenterCrop(),new GlideRoundTransform(mContext, 5))
                        .into(image_other_head);
            my_nickname.setText(receiveNickName);
        }else if (type==2||type==3||type==4||type==5){
            // A null or empty cardId falls through to the branch that hides both blocks.
            if (cardId!=null&&!cardId.equals("")){
                user_layout.setVisibility(View.GONE);
                card_layout.setVisibility(View.VISIBLE);
                card_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (clickPostWorks != null) {
                            clickPostWorks.postworks(v, commonViewHolder.getLayoutPosition(),
                                    commonViewHolder);
                        }
                    }
                });
                Glide.with(mContext)
                        .asBitmap()
                        .load(imgUrl)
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
                // Without a thumbnail URL the card shows the bundled default image, so a recycled
                // view does not keep the previous row's picture.
                if (!TextUtils.isEmpty(thumbnailUrl)){
                    Glide.with(mContext)
                            .load(thumbnailUrl)
                            .centerCrop()
                            .placeholder(R.color.transparent)
                            .error(R.color.transparent)
                            .transform(new CenterCrop(),new GlideRoundTransform(mContext, 6))
                            .into(card_image);
                }else {
                    card_image.setImageResource(R.mipmap.use_detail_bgimage_default);
                }
                // The card caption is the receiver's nickname followed by the de_card string.
                peroson_card_tv.setText(receiveNickName+mContext.getResources().getString(R.string.de_card));
            }else {
                // No card to show, so only the sender's circular avatar is loaded.
                user_layout.setVisibility(View.GONE);
                card_layout.setVisibility(View.GONE);
                Glide.with(mContext)
                        .asBitmap()
                        .load(imgUrl)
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
            }
        }else if (type==6){
            // Replaces the nickname set earlier with the system_message string and hides the user,
            // card and detail blocks.
            name.setText(mContext.getResources().getString(R.string.system_message));
            user_layout.setVisibility(View.GONE);
            card_layout.setVisibility(View.GONE);
            scan_detail_layout.setVisibility(View.GONE);
            head_iamge.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.logo_icon));
        }
    } else if (getItemViewType(position) == 2) {
            // The footer text comes from the base class's getLoadingStatus.
            commonViewHolder.setText(R.id.tv_loadingStatus, getLoadingStatus());
        }
    }
  
    // The last position is the loading footer (type 2), all others are items (type 1).
    @Override
    public int getItemViewType(int position) {
        return position + 1 == getItemCount() ? 2 : 1;
    }
  
    @Override
    public int getItemCount() {
        // An empty list shows nothing, not even the footer; otherwise one slot is added. For
        // example, 3 items give a count of 4, and getItemViewType(3) returns 2 for the footer.
        return getList().size() == 0 ? 0 : getList().size() + 1;
    }
    /**
     * All four callbacks are optional. Each click handler checks for null, so a tap does nothing
     * when its listener is unset.
     */
    private ClickMyselfInfo clickMyselfInfo;
    private ClickHeadImage clickHeadImage;
    private ClickPostWorks clickPostWorks;
    private ClickReadNews clickReadNews;

    /**
     * Called when the user block of a type 1 notification is tapped.
     */
    public interface ClickMyselfInfo {
        void myselfinfo(View v,
                        final int pos,
                        final CommonViewHolder
                commonViewHolder);
    }
    public ClickMyselfInfo getClickMyselfInfo() {
        return clickMyselfInfo;
    }
    public void setClickMyselfInfo(ClickMyselfInfo clickMyselfInfo) {
        this.clickMyselfInfo=clickMyselfInfo;
    }

    /**
     * Called when the round head image of any type 1 row is tapped.
     */
    public interface ClickHeadImage {
        void headimage(View v,
                        final int pos,
                        final CommonViewHolder
                                commonViewHolder);
    }
    public ClickHeadImage getClickHeadImage() {
        return clickHeadImage;
    }
    public void setClickHeadImage(ClickHeadImage clickHeadImage) {
        this.clickHeadImage=clickHeadImage;
    }

    /**
     * Called when the card block is tapped, which is visible only for types 2 to 5 with a
     * non-empty cardId.
     */
    public interface ClickPostWorks {
        void postworks(View v,
                       final int pos,
                       final CommonViewHolder
                               commonViewHolder);
    }
    public ClickPostWorks getClickPostWorks() {
        return clickPostWorks;
    }
    public void setClickPostWorks(ClickPostWorks clickPostWorks) {
        this.clickPostWorks=clickPostWorks;
    }

    /**
     * Called when the whole row area click_all_layout of any type 1 row is tapped.
     */
    public interface ClickReadNews {
        void readnews(View v,
                       final int pos,
                       final CommonViewHolder
                               commonViewHolder);
    }
    public ClickReadNews getClickReadNews() {
        return clickReadNews;
    }
    public void setClickReadNews(ClickReadNews clickReadNews) {
        this.clickReadNews=clickReadNews;
    }
}
