/*
 * Shows report reasons as item_report rows with the reason name. A tap on the click_layout area is
 * passed to the base class's item click listener, if one is set.
 */
package com.zalvora.far.subluego.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.bean.ReportList;

import java.util.ArrayList;
import java.util.List;

public class ReportListAdapter  extends BaseAdapter<ReportList.ModelBean> {
    private Context mContext;
    private List<ReportList.ModelBean> list=new ArrayList<>();
    public ReportListAdapter(Context context, List<ReportList.ModelBean> list) {
        super(context,list);
        this.list=list;
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(CommonViewHolder commonViewHolder, int position) {
        super.onBindViewHolder(commonViewHolder, position);
        final CommonViewHolder holder = commonViewHolder;
        holder.setText(R.id.report_tv, list.get(position).getName());

        holder.getView(R.id.click_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnItemClickListener() != null) {
                    // Position is read with getLayoutPosition at click time, not taken from bind
                    // time, so it matches the row's current place.
                    getOnItemClickListener().onItemClickListener(v, holder.getLayoutPosition());
                }      }
        });
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommonViewHolder(getView(parent, R.layout.item_report));
    }

    @Override
    public int getItemCount() {
        // Same as the list size; an empty list gives no rows.
        if(getList().size()==0){
            return 0;
        }else{
            return getList().size();

        }
    }
}
