/*
 * Binds device rows. Each row shows the device name, a type image picked from the device type id,
 * and an update label shown only when an update is flagged. A tap on the row goes to the base
 * adapter's item click listener with the bound position; a tap on the update label goes to the
 * UpdateDeviceOnclickListener set through setUpdateDeviceOnclickListener.
 */
package com.zalvora.far.subluego.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.bean.DeviceListBean;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfoAdapter extends BaseAdapter {
    private List<DeviceListBean.ModelBean.DevicesBean> list = new ArrayList<>();

    private Context mContext;

    /**
     * Elements must be DevicesBean objects: the raw list is assigned without a check, and each
     * bind casts the element it reads.
     */
    public DeviceInfoAdapter(Context context, List list) {
        super(context, list);
        this.list = list;
        this.mContext = context;
    }

    @Override
    public void onBindViewHolder(final CommonViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final DeviceListBean.ModelBean.DevicesBean item = list.get(position);
        String deviceTypeName = item.getDeviceName();

        String deviceTypeId = item.getDeviceTypeId();

        int isUpdate = item.getIsUpdate();

        TextView update_tv = holder.getView(R.id.update_tv);
        // Only 0 hides the label, and any other value shows it. Both states are set on every bind,
        // so a recycled row is always correct.
        if (isUpdate == 0) {
            update_tv.setVisibility(View.GONE);
        } else {
            update_tv.setVisibility(View.VISIBLE);
        }
        holder.setText(R.id.device_type_name, deviceTypeName);

        ImageView deviceImage = holder.getView(R.id.device_type_image);
        // Ids match case-sensitively. Any other id shows no image.
        if (deviceTypeId.equals("swii")) {
            deviceImage.setImageResource(R.mipmap.swii);
        } else if (deviceTypeId.equals("mixPro")) {
            deviceImage.setImageResource(R.mipmap.pro);
        } else {
            deviceImage.setImageDrawable(null);
        }

        holder.getView(R.id.device_type_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getOnItemClickListener() != null) {
                    getOnItemClickListener().onItemClickListener(v, position);
                }
            }
        });
        // The row click uses the position captured at bind time. This click instead reads
        // holder.getLayoutPosition() when tapped, so it stays correct after items move without a
        // rebind.
        holder.getView(R.id.update_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 升级
                 */
                if (updateDeviceOnclickListener != null) {
                    updateDeviceOnclickListener.updateDeviceOnclickListener(v, holder.getLayoutPosition());
                }
            }
        });

    }

    public void setUpdateDeviceOnclickListener(UpdateDeviceOnclickListener listener) {
        this.updateDeviceOnclickListener = listener;
    }


    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommonViewHolder(getView(parent, R.layout.item_device_info_select));
    }

    @Override
    public int getItemCount() {
        // An empty list gives no rows; otherwise there is one row per device, with no header or
        // footer.
        if (getList().size() == 0) {
            return 0;
        }
        return getList().size();
    }

    private UpdateDeviceOnclickListener updateDeviceOnclickListener;

    public interface UpdateDeviceOnclickListener {
        /**
         * Item view 的子view被点击了
         *
         * @param v
         * @param position
         */
        void updateDeviceOnclickListener(View v, int position);
    }


}
