/*
 * Lists labels for selection. Each row shows the label name and shows the "add" marker only for
 * labels without an id, and a tap on a row is passed to the base class's item-click listener with
 * that row's position.
 */
package com.zalvora.far.subluego.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.bean.LabelBean;

import java.util.ArrayList;
import java.util.List;

public class TagAddSelectAdapter extends BaseAdapter {
    private List<LabelBean.ModelBean> list=new ArrayList<>();
    private Context mContext;
    public TagAddSelectAdapter(Context context, List<LabelBean.ModelBean> data) {
        super(context, data);
        // Rows are read from this list, while getItemCount reads getList() from the base class.
        // Both start out as the same list, the one passed into the constructor.
        this.list=data;
        this.mContext=context;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommonViewHolder(getView(parent,R.layout.item_add_select_tag));
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // There is no header row, so the adapter position is used directly as the list index.
        LabelBean.ModelBean labelBean=list.get(position);
        holder.setText(R.id.add_select_tag,labelBean.getTabName());
        LinearLayout selectLayout= (LinearLayout) holder.getView(R.id.select_tag_layout);
        TextView addTag= (TextView) holder.getView(R.id.add_tag);
        //已有id的标签隐藏添加按钮
        if(labelBean.getId()!=null&&!labelBean.getId().equals("")){
            addTag.setVisibility(View.GONE);
        }else{
            addTag.setVisibility(View.VISIBLE);
        }
        selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getOnItemClickListener()!=null) {
                    // The position passed on is the one captured when the row was bound.
                    getOnItemClickListener().onItemClickListener(v, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Both branches return the list size, so an empty list gives 0 rows.
        if(getList().size()==0){
            return 0;
        }else{
            return getList().size();
        }

    }
}
