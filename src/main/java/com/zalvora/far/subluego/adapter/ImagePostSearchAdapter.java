/*
 * Pages through a post's media images in a ViewPager, with one zoomable PhotoView per page.
 * instantiateItem inflates the page, starts the Glide load, adds the page to the container and
 * returns the page view itself as its key. Because of that key, isViewFromObject compares by
 * identity and destroyItem removes that same view. A tap on an image reports the page and its
 * position to an optional callback.
 */
package com.zalvora.far.subluego.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.bean.PostBean;
import com.github.chrisbanes.photoview.PhotoView;

import java.util.List;

public class ImagePostSearchAdapter extends PagerAdapter {
    private List<PostBean.ModelBean.MediaUrlBean> mMediaFileList;
    private Context mContext;
    public ImagePostSearchAdapter(Context context, List<PostBean.ModelBean.MediaUrlBean> fileList) {
        this.mContext = context;
        this.mMediaFileList = fileList;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return mMediaFileList == null ? 0 : mMediaFileList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // 页面要显示的内容
        PostBean.ModelBean.MediaUrlBean file = mMediaFileList.get(position);
        // Inflated with no parent, because the page is added to the container explicitly further
        // down.
        final View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_viewpager_image, null);
        final PhotoView imageView = (PhotoView) itemView.findViewById(R.id.iv_item_image);

        Glide.with(mContext)
                .load(file.getImg())
                .placeholder(R.color.transparent)
                .error(R.color.transparent)
                .into(imageView);
        // The callback is read at tap time, so it can be set after pages exist; the position is
        // the one fixed when the page was created.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onHideOrShowClick!=null){
                    onHideOrShowClick.hideOrShow(itemView,position);
                }
            }
        });
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    private ImagePostSearchAdapter.OnHideOrShowClick onHideOrShowClick;

    public OnHideOrShowClick getOnHideOrShowClick() {
        return onHideOrShowClick;
    }

    public void setOnHideOrShowClick(OnHideOrShowClick onHideOrShowClick) {
        this.onHideOrShowClick = onHideOrShowClick;
    }

    /**
     * Receives the whole page view, not the PhotoView, along with the page index.
     */
    public interface OnHideOrShowClick{
        void hideOrShow(View v,int position);
    }
}
