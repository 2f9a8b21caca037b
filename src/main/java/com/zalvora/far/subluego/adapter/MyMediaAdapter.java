/*
 * Shows the media menu entries, each with a label, a count and an image loaded with rounded
 * corners, and opens a screen that depends on which row is tapped. The item's own mipmap is used
 * as both placeholder and error image, so an icon still shows when the URL is missing or fails to
 * load.
 */
package com.zalvora.far.subluego.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.device.navbowpro.DeviceUseRecordSyncedActivity;
import com.zalvora.far.subluego.activity.my.FragmentWrapperActivity;
import com.zalvora.far.subluego.bean.extra.MyMediaMenu;
import com.evvotec.MeasureHelper;

import java.util.List;

public class MyMediaAdapter extends BaseQuickAdapter<MyMediaMenu, BaseViewHolder> {

  public MyMediaAdapter(List<MyMediaMenu> data) {
    super(R.layout.item_my_midea, data);

  }

  @Override
  protected void convert(final BaseViewHolder holder, MyMediaMenu item) {
    holder.setText(R.id.menu, item.getMenu());
    holder.setText(R.id.count, item.getCount());
    ImageView image = holder.getView(R.id.image);
    Glide
        .with(image.getContext())
        .load(item.getUrl())
        .apply(
            RequestOptions
                .bitmapTransform(new RoundedCorners(MeasureHelper.dip2px(10)))
        )
        .placeholder(item.getMipmapId())
        .error(item.getMipmapId())
        .into(image);
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The target is chosen by the row's layout position, not by the item. The data list must
        // therefore hold images, videos and synced device use records at positions 0, 1 and 2. A
        // tap on any later row does nothing.
        switch (holder.getLayoutPosition()) {
          case 0:
            FragmentWrapperActivity.launch(FragmentWrapperActivity.TYPE_IMAGE);
            break;
          case 1:
            FragmentWrapperActivity.launch(FragmentWrapperActivity.TYPE_VIDEO);
            break;
          case 2:
            DeviceUseRecordSyncedActivity.launch();
            break;
          default:
            break;
        }
      }
    });
  }
}
