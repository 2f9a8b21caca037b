/*
 * Lists the user's past posts grouped into entries, each showing a creation time above a nested
 * list of its posts, followed by a loading footer. Each time an entry is bound, a new
 * HistoryPostDetailAdapter and a new LinearLayoutManager are built for the nested RecyclerView
 * from that entry's post list.
 */
package com.zalvora.far.subluego.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.bean.HistoryNewPostBean;

import java.util.List;

/**
 * 我的历史动态列表
 **/
public class MyHistoryPostListAdapter extends BaseAdapter<HistoryNewPostBean.NewPostBean> {

  private Context mContext;

  private List<HistoryNewPostBean.NewPostBean> postdata;

  public MyHistoryPostListAdapter(Context context, List<HistoryNewPostBean.NewPostBean> postBeans) {
    super(context, postBeans);
    mContext = context;
    postdata = postBeans;
  }


  /**
   * Field initializers run before the constructor body, so this is already 1 when the constructor
   * finishes even though it is declared after it. Nothing here changes it, so one footer row is
   * always counted.
   */
  private int mFooterCount = 1;

  @Override
  public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    if (viewType == 2) {
      //返回底部Holder视图
      return new CommonViewHolder(getView(parent, R.layout.item_footer));
    } else if (viewType == 1) {
      return new CommonViewHolder(getView(parent, R.layout.item_my_history_post));
    }
    return null;
  }

  @Override
  public void onBindViewHolder(CommonViewHolder commonViewHolder, int i) {
    super.onBindViewHolder(commonViewHolder, i);
    if (getItemViewType(i) == 1) {
      // Index i maps straight into postdata, because the footer is the only extra row and it comes
      // last.
      HistoryNewPostBean.NewPostBean postBean = postdata.get(i);
      String createTime = postBean.getCreateTime();
      List<HistoryNewPostBean.NewPostBean.HistoryPostBean> modelBeanList = postBean.getModelBeanList();
      TextView time = (TextView) commonViewHolder.getView(R.id.tv_time);
      time.setText(createTime);
      RecyclerView post_recycle = (RecyclerView) commonViewHolder.getView(R.id.post_recycle);
      LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
      HistoryPostDetailAdapter historyPostDetailAdapter = new HistoryPostDetailAdapter(mContext, modelBeanList);
      post_recycle.setAdapter(historyPostDetailAdapter);
      post_recycle.setLayoutManager(layoutManager);
      return;
    }
    if (getItemViewType(i) == 2) {
      commonViewHolder.setText(R.id.tv_loadingStatus, getLoadingStatus());
    }

  }


  /**
   * 条目item的类型
   *
   * @param position 当前条目的索引
   * @return 返回条目类型 1为动态条目 2为底部加载
   */
  @Override
  public int getItemViewType(int position) {
    if ((position + 1) == getItemCount()) {
      return 2;
    }
    return 1;
  }

  @Override
  public int getItemCount() {
    // The footer is counted even when there are no posts, so an empty list still shows one footer
    // row. With 2 posts the count is 3, and position 2 is the footer.
    return postdata.size() + mFooterCount;
  }
}
