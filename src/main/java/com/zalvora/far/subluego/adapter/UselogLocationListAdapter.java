/*
 * Lists location results, each row showing a name and a line made from city and address. A tap on
 * a row is passed to the base class's item-click listener with that row's position.
 */
package com.zalvora.far.subluego.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.bean.LocationListBean;

import java.util.ArrayList;
import java.util.List;

public class UselogLocationListAdapter extends BaseAdapter {
    private List<LocationListBean.ResultBean> list=new ArrayList<>();
    private Context mContext;
    public UselogLocationListAdapter(Context context, List<LocationListBean.ResultBean> data) {
        super(context, data);
        this.list=data;
        this.mContext=context;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommonViewHolder(getView(parent,R.layout.item_use_log_location_detail));
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        LocationListBean.ResultBean locationBean=list.get(position);
        holder.setText(R.id.tv_name,locationBean.getName());
        // The city and address are joined with two spaces. For example, city "Lyon" and address
        // "Rue 5" give "Lyon  Rue 5".
        holder.setText(R.id.tv_address,locationBean.getCity()+"  "+locationBean.getAddress());
        View selectLocationlayout=holder.getView(R.id.location_layout);
        // The listener is looked up at tap time, so one set after binding still gets the click.
        selectLocationlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(getOnItemClickListener()!=null) {
                    getOnItemClickListener().onItemClickListener(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Both branches return the list size from the base class, so an empty list gives 0 rows.
        if(getList().size()==0){
            return 0;
        }else{
            return getList().size();
        }

    }
}
