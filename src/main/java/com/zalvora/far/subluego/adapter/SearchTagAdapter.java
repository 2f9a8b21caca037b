/*
 * Shows label tags as item_search_tag rows with each label's tab name. A tap on the
 * select_tag_layout area is passed to the base class's item click listener with the bound
 * position. It keeps its own reference to the same list given to the base class.
 */
package com.zalvora.far.subluego.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.bean.LabelBean;

import java.util.ArrayList;
import java.util.List;

public class SearchTagAdapter extends BaseAdapter {
    private Context mContext;
    private List<LabelBean.ModelBean> list=new ArrayList<>();
    public SearchTagAdapter(Context context, List<LabelBean.ModelBean> list) {
        super(context,list);
        this.list=list;
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // Reads from this adapter's own list field, which is the same object passed to super.
        holder.setText(R.id.add_select_tag, list.get(position).getTabName());
        LinearLayout select_tag_layout=(LinearLayout)holder.getView(R.id.select_tag_layout);
        select_tag_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing happens when no listener is set; otherwise the position captured at bind
                // time is reported.
                if (getOnItemClickListener() != null) {
                    getOnItemClickListener().onItemClickListener(view, position);
                }
            }
        });
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommonViewHolder(getView(parent, R.layout.item_search_tag));
    }

    @Override
    public int getItemCount() {
        if(getList().size()==0){
            return 0;
        }else{
            return getList().size();

        }
    }
}
