/*
 * Shows a list of location results, each row giving a name and the city joined to the address, and
 * reports taps on a row to the item click listener held by the base adapter. Rows are bound from
 * the list passed to the constructor, and each bind installs a new click handler for that row's
 * position.
 */
package com.zalvora.far.subluego.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.bean.LocationListBean;

import java.util.ArrayList;
import java.util.List;

public class LocationListAdapter extends BaseAdapter {
    private Context mContext;

    private List<LocationListBean.ResultBean> list = new ArrayList<>();

    public LocationListAdapter(Context context, List<LocationListBean.ResultBean> list) {
        super(context, list);
        this.list = list;
        this.mContext = context;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommonViewHolder(getView(parent, R.layout.item_location_detail));
    }

    @Override
    public int getItemCount() {
        if (getList().size() == 0) {
            return 0;
        }
        return getList().size();
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        LocationListBean.ResultBean bean = list.get(position);
        holder.setText(R.id.tv_name, bean.getName());
        // City and address are joined with two spaces, so city "CityA" and address "Street 1" show
        // as "CityA  Street 1".
        holder.setText(R.id.tv_address, bean.getCity() + "  " + bean.getAddress());
        holder.getView(R.id.location_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //条目点击事件的外抛接口不为空是执行回调
                if (getOnItemClickListener() != null) {
                    // The listener is looked up when the tap happens, so a listener set after
                    // binding still receives the tap, together with the position captured at bind
                    // time.
                    getOnItemClickListener().onItemClickListener(v, position);
                }
            }
        });
    }


}
