/*
 * Lists device types, each row showing the type name and an image chosen from that name. Row taps
 * go to the base adapter's item click listener with the bound position.
 */
package com.zalvora.far.subluego.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.bean.DeviceType;

import java.util.ArrayList;
import java.util.List;

public class DeviceTypeAdapter extends BaseAdapter {

    private List<DeviceType> list = new ArrayList<>();

    private Context mContext;

    public DeviceTypeAdapter(Context context, List<DeviceType> list) {
        super(context, list);
        this.list = list;
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // The type name must not be null, since it is set as text and then compared with equals.
        String deviceTypeName = list.get(position).getDeviceTypeName();
        holder.setText(R.id.device_type_name,deviceTypeName);

        ImageView deviceImage = holder.getView(R.id.device_type_image);
        // Names match exactly. The first two share the pro image, and any other name shows no
        // image.
        if (deviceTypeName.equals("Navbow")) {
            deviceImage.setImageResource(R.mipmap.pro);
        } else if (deviceTypeName.equals("Navbow+")) {
            deviceImage.setImageResource(R.mipmap.pro);
        } else if (deviceTypeName.equals("Swii")) {
            deviceImage.setImageResource(R.mipmap.swii);
        } else {
            deviceImage.setImageDrawable(null);
        }

        // The position is captured at bind time, so a tap reports the position the row had when it
        // was last bound.
        holder.getView(R.id.device_type_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnItemClickListener() != null) {
                    getOnItemClickListener().onItemClickListener(v, position);
                }
            }
        });

    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommonViewHolder(getView(parent, R.layout.item_device_type));
    }

    @Override
    public int getItemCount() {

        // An empty list gives no rows; otherwise there is one row per type.
        if (getList().size() ==0 ){
            return 0;
        }
        return getList().size() ;

    }
}
