/*
 * Loads a post's media thumbnails into one to four ImageViews with Glide. Every request uses the
 * same gray rounded placeholder, the device_text color on error, and a center crop followed by
 * GlideRoundTransform with 5. The caller picks the method that matches the number of views it
 * shows. Each method reads list entries by fixed index from 0 upward, so the list must hold at
 * least as many entries as views, or get throws IndexOutOfBoundsException. Loads are asynchronous,
 * so the methods return before any image appears.
 */
package com.zalvora.far.subluego.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.bean.PostBean;
import com.zalvora.far.subluego.widget.GlideRoundTransform;

import java.util.List;

public class DisplayPostMoreImageUtils {

    /**
     * Fills one view from either the video's postUrl or the first media entry, chosen by
     * postUrlType, and sets the video overlay to match.
     */
    public static void displayOneImage(int postUrlType, String postUrl, Context context,
                                       final List<PostBean.ModelBean.MediaUrlBean> urlUrlBeanList,
                                       ImageView simple, ImageView videoImage) {
        // Type 2 is handled as video: the overlay is shown and the thumbnail comes from postUrl,
        // so the media list is not read and may be empty.
        if (postUrlType == 2) {
            videoImage.setVisibility(View.VISIBLE);
            // CenterCrop runs before the rounding transform, so the corners are cut from the
            // cropped image that already fills the view.
            Glide.with(context)
                    .load(postUrl)
                    .placeholder(R.drawable.shape_gray_corner_5)
                    .error(R.color.device_text)
                    .transform(new CenterCrop(),new GlideRoundTransform(context,5))
                    .into(simple);
        } else if (postUrlType == 1) {
            // Type 1 is handled as an image: the overlay is hidden and entry 0 is loaded. Any
            // other type changes neither view, so they keep what they showed before.
            videoImage.setVisibility(View.GONE);
            Glide.with(context)
                    .load(urlUrlBeanList.get(0).getImg())
                    .placeholder(R.drawable.shape_gray_corner_5)
                    .error(R.color.device_text)
                    .transform(new CenterCrop(),new GlideRoundTransform(context,5))
                    .into(simple);
        }
    }

    /**
     * Loads entries 0 and 1 into the two views in order, so the list needs at least two entries.
     */
    public static void displayTwoImage(Context context,
                                       final List<PostBean.ModelBean.MediaUrlBean> urlUrlBeanList,
                                       ImageView simpleOne, ImageView simpleTwo) {
        // Each view gets its own request, so a failed URL shows the error color only in that view.
        Glide.with(context)
                .load(urlUrlBeanList.get(0).getImg())
                .placeholder(R.drawable.shape_gray_corner_5)
                .error(R.color.device_text)
                .transform(new CenterCrop(),new GlideRoundTransform(context,5))
                .into(simpleOne);
        Glide.with(context)
                .load(urlUrlBeanList.get(1).getImg())
                .placeholder(R.drawable.shape_gray_corner_5)
                .error(R.color.device_text)
                .transform(new CenterCrop(),new GlideRoundTransform(context,5))
                .into(simpleTwo);
    }

    /**
     * Follows the same pattern for three views, using entries 0 to 2.
     */
    public static void displayThreeImage(Context context,
                                         final List<PostBean.ModelBean.MediaUrlBean> urlUrlBeanList,
                                         ImageView simpleOne, ImageView simpleTwo,
                                         ImageView simpleThree) {
        Glide.with(context)
                .load(urlUrlBeanList.get(0).getImg())
                .placeholder(R.drawable.shape_gray_corner_5)
                .error(R.color.device_text)
                .transform(new CenterCrop(),new GlideRoundTransform(context,5))
                .into(simpleOne);
        Glide.with(context)
                .load(urlUrlBeanList.get(1).getImg())
                .placeholder(R.drawable.shape_gray_corner_5)
                .error(R.color.device_text)
                .transform(new CenterCrop(),new GlideRoundTransform(context,5))
                .into(simpleTwo);
        Glide.with(context)
                .load(urlUrlBeanList.get(2).getImg())
                .placeholder(R.drawable.shape_gray_corner_5)
                .error(R.color.device_text)
                .transform(new CenterCrop(),new GlideRoundTransform(context,5))
                .into(simpleThree);
    }

    /**
     * Uses four views with entries 0 to 3. Entries past index 3 are not read.
     */
    public static void displayFourImage(Context context,
                                        final List<PostBean.ModelBean.MediaUrlBean> urlUrlBeanList,
                                        ImageView simpleOne, ImageView simpleTwo,
                                        ImageView simpleThree, ImageView simpleFour) {
        Glide.with(context)
                .load(urlUrlBeanList.get(0).getImg())
                .placeholder(R.drawable.shape_gray_corner_5)
                .error(R.color.device_text)
                .transform(new CenterCrop(),new GlideRoundTransform(context,5))
                .into(simpleOne);
        Glide.with(context)
                .load(urlUrlBeanList.get(1).getImg())
                .placeholder(R.drawable.shape_gray_corner_5)
                .error(R.color.device_text)
                .transform(new CenterCrop(),new GlideRoundTransform(context,5))
                .into(simpleTwo);
        Glide.with(context)
                .load(urlUrlBeanList.get(2).getImg())
                .placeholder(R.drawable.shape_gray_corner_5)
                .error(R.color.device_text)
                .transform(new CenterCrop(),new GlideRoundTransform(context,5))
                .into(simpleThree);
        Glide.with(context)
                .load(urlUrlBeanList.get(3).getImg())
                .placeholder(R.drawable.shape_gray_corner_5)
                .error(R.color.device_text)
                .transform(new CenterCrop(),new GlideRoundTransform(context,5))
                .into(simpleFour);
    }

    /**
     * Loads exactly the first four entries, as displayFourImage does. For a list of six images,
     * the last two do not appear in these views.
     */
    public static void displayMoreImage(Context context,
                                        final List<PostBean.ModelBean.MediaUrlBean> urlUrlBeanList,
                                        ImageView simpleOne, ImageView simpleTwo,
                                        ImageView simpleThree, ImageView simpleFour) {
        Glide.with(context)
                .load(urlUrlBeanList.get(0).getImg())
                .placeholder(R.drawable.shape_gray_corner_5)
                .error(R.color.device_text)
                .transform(new CenterCrop(),new GlideRoundTransform(context,5))
                .into(simpleOne);
        Glide.with(context)
                .load(urlUrlBeanList.get(1).getImg())
                .placeholder(R.drawable.shape_gray_corner_5)
                .error(R.color.device_text)
                .transform(new CenterCrop(),new GlideRoundTransform(context,5))
                .into(simpleTwo);
        Glide.with(context)
                .load(urlUrlBeanList.get(2).getImg())
                .placeholder(R.drawable.shape_gray_corner_5)
                .error(R.color.device_text)
                .transform(new CenterCrop(),new GlideRoundTransform(context,5))
                .into(simpleThree);
        Glide.with(context)
                .load(urlUrlBeanList.get(3).getImg())
                .placeholder(R.drawable.shape_gray_corner_5)
                .error(R.color.device_text)
                .transform(new CenterCrop(),new GlideRoundTransform(context,5))
                .into(simpleFour);
    }

}
