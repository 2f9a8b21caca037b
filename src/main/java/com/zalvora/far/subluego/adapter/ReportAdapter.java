/*
 * Shows one item_letter_report row per report reason, filling it with the name. A tap on a whole
 * row is passed to the base class's item click listener.
 */
package com.zalvora.far.subluego.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.bean.ReportList;

import java.util.List;

public class ReportAdapter extends BaseAdapter<ReportList.ModelBean> {

    public ReportAdapter(Context context, List<ReportList.ModelBean> list) {
        super(context, list);
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_letter_report, parent, false);
        return new CommonViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CommonViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        holder.setText(R.id.content, list.get(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when this row was last bound, together with the
                // row's itemView.
                getOnItemClickListener().onItemClickListener(holder.itemView, position);
            }
        });
    }
}
