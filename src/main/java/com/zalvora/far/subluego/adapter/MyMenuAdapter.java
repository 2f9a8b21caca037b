/*
 * Shows fixed menu rows, each with a label and an icon taken from the menu item, and opens a
 * screen for the row that is tapped.
 */
package com.zalvora.far.subluego.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.login.WebViewActivity;
import com.zalvora.far.subluego.activity.my.DeviceHelpActivity;
import com.zalvora.far.subluego.activity.my.ProblemFeedbackActivity;
import com.zalvora.far.subluego.activity.my.ProductSuggestActivity;
import com.zalvora.far.subluego.activity.postlist.CardHistoryActivity;
import com.zalvora.far.subluego.activity.postlist.PostCollectListActivity;
import com.zalvora.far.subluego.bean.extra.DefaultMenu;

import java.util.List;

public class MyMenuAdapter extends BaseQuickAdapter<DefaultMenu, BaseViewHolder> {

  public MyMenuAdapter(List<DefaultMenu> datas) {

    super(R.layout.item_my_menu, datas);
  }

  @Override
  protected void convert(final BaseViewHolder holder, DefaultMenu item) {
    holder.setText(R.id.menu, item.getMenu());
    holder.setImageResource(R.id.image, item.getMipmapId());
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The destination depends only on layout position, so the list passed in must hold its
        // seven rows in the order of these cases. Positions 2 and 3 open two different web pages
        // in WebViewActivity. A tap on any row from position 7 onward does nothing.
        switch (holder.getLayoutPosition()) {
          case 0:
            PostCollectListActivity.launch();
            break;
          case 1:
            CardHistoryActivity.launch();
            break;
          case 2:
            WebViewActivity.launch("https://shop.example");
            break;
          case 3:
            WebViewActivity.launch("http://support.example/#/zh-support");
            break;
          case 4:
            DeviceHelpActivity.launch();
            break;
          case 5:
            ProductSuggestActivity.launch();
            break;
          case 6:
            ProblemFeedbackActivity.launch();
            break;
          default:
            break;
        }
      }
    });
  }
}
