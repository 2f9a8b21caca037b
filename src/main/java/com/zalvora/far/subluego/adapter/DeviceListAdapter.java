/*
 * Shows the device list with a footer row added at the end. getItemCount adds one slot after the
 * devices, and getItemViewType marks that last slot as type 2. onCreateViewHolder and
 * onBindViewHolder use the type to build and fill either a swipeable device row or the
 * loading-status footer. Delete on a device row closes the swipe layout and reports the row's
 * current position to deleteDeviceInterface; a tap on the row body goes to the base adapter's item
 * click listener.
 */
package com.zalvora.far.subluego.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.bean.DeviceListBean;
import com.zalvora.far.subluego.widget.SwipeItemLayout;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter<DeviceListBean.ModelBean.DevicesBean> {

    private Context mContext;

    public DeviceListAdapter(Context context, List<DeviceListBean.ModelBean.DevicesBean> list) {
        super(context, list);

        this.mContext = context;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 is a device row and type 2 the footer; these are the only two values
        // getItemViewType returns.
        if (viewType == 1) {
            return new CommonViewHolder(getView(parent, R.layout.item_delete_device));
        } else if (viewType == 2) {
            return new CommonViewHolder(getView(parent, R.layout.item_footer));
        }

        return null;
    }

    @Override
    public void onBindViewHolder(final CommonViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        if (getItemViewType(position) == 1) {
            // Reached only for positions below the list size, since the last slot is the footer,
            // so this index is always in range.
            final DeviceListBean.ModelBean.DevicesBean item = getList().get(position);
            String deviceTypeName = item.getDeviceName();

            String deviceTypeId = item.getDeviceTypeId();

            int isUpdate = item.getIsUpdate();

            TextView update_tv = holder.getView(R.id.update_tv);

            if (isUpdate == 0) {
                update_tv.setVisibility(View.GONE);
            } else {
                update_tv.setVisibility(View.VISIBLE);

            }
            holder.setText(R.id.device_type_name, deviceTypeName);

            ImageView deviceImage = holder.getView(R.id.device_type_image);
            // Any other id shows no image.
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

            final SwipeItemLayout swipeItemLayout = holder.getView(R.id.swipelayout);
            holder.getView(R.id.cancle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (swipeItemLayout.isOpen()) {
                        swipeItemLayout.close();
                    }
                }
            });
            holder.getView(R.id.delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When no delete callback is set, nothing happens, not even closing the swipe.
                    // Closing first means the row is already closed when the callback runs, for
                    // example when it removes the item.
                    if (deleteDeviceInterface != null) {

                        {
                            if (swipeItemLayout.isOpen()) {
                                swipeItemLayout.close();
                            }
                        }
                        deleteDeviceInterface.deleteDevice(v, holder.getLayoutPosition());

                    }
                }
            });
        } else if (getItemViewType(position) == 2) {

            // The footer text is read from getLoadingStatus at bind time, so it changes on screen
            // only when the footer is bound again.
            holder.setText(R.id.tv_loadingStatus, getLoadingStatus());

        }

    }

    public deleteDeviceInterface deleteDeviceInterface;

    public deleteDeviceInterface getDeleteDeviceInterface() {
        return deleteDeviceInterface;
    }

    public void setDeleteDeviceInterface(deleteDeviceInterface deleteDeviceInterface) {
        this.deleteDeviceInterface = deleteDeviceInterface;
    }

    public interface deleteDeviceInterface {
        /**
         * Item view 的子view被点击了
         *
         * @param v
         * @param position
         */
        void deleteDevice(View v, int position);
    }


    @Override
    public int getItemViewType(int position) {
        // With 3 devices getItemCount is 4: positions 0 to 2 give type 1, and position 3, the
        // last, gives the footer type 2.
        if (position + 1 == getItemCount()) {
            //底部布局
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        // An empty list shows nothing, not even the footer; otherwise one extra slot holds the
        // footer.
        if (getList().size() == 0) {
            return 0;
        }
        return getList().size() + 1;
    }


}
