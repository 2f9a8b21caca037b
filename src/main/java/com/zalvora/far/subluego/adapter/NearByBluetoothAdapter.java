/*
 * Lists nearby Bluetooth LE devices, showing each device's name and a signal-bar image chosen from
 * its RSSI. A tap on a row's title area reports the row position to an optional selection
 * callback. The adapter keeps its own reference to the list passed in and overrides getList to
 * return it, so the item count and the bound rows both read that same list.
 */
package com.zalvora.far.subluego.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.clj.fastble.data.BleDevice;
import com.zalvora.far.subluego.R;

import java.util.ArrayList;
import java.util.List;

// 周围蓝牙信号的adapter
public class NearByBluetoothAdapter extends BaseAdapter {
    private Context mContext;

    private List<BleDevice> list=new ArrayList<>();

    public NearByBluetoothAdapter(Context context, List<BleDevice> list) {
        super(context, list);
        // The field's empty ArrayList is replaced by the caller's list, so changes the caller
        // makes to that list appear here once the adapter is refreshed.
        this.list = list;
        this.mContext = context;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CommonViewHolder(getView(parent, R.layout.item_bluetooth));
    }

    /**
     * Optional; while it is null, taps on a row are ignored.
     */
    private OnSelectItemClickListener selectClickListener;

    public OnSelectItemClickListener getSelectClickListener() {
        return selectClickListener;
    }

    public void setSelectClickListener(OnSelectItemClickListener selectClickListener) {
        this.selectClickListener = selectClickListener;
    }

    //选择蓝牙设备
    public interface OnSelectItemClickListener {
        void onSelectClick(int pos);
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
        BleDevice bleDevice = list.get(position);
        int rssi = bleDevice.getRssi();
        holder.setText(R.id.bluetooth_name, bleDevice.getName());
        // 按信号强度区间显示0~4格信号
        final ImageView signal_level = (ImageView) holder.getView(R.id.signal_level);
        // Each range includes its lower bound and excludes its upper bound. For example, an RSSI
        // of -80 fails the first two tests and falls in [-85, -75), so two bars are shown; -85
        // itself also shows two bars, not one.
        if ((-100<=rssi)&&(rssi<-95)){
            // [-100, -95)：0格信号
            signal_level.setImageResource(R.mipmap.signalzero);
        }else if ((-95<=rssi)&&(rssi<-85)){
            // [-95, -85)：1格信号
            signal_level.setImageResource(R.mipmap.signalone);
        }else if ((-85<=rssi)&&(rssi<-75)){
            // [-85, -75)：2格信号
            signal_level.setImageResource(R.mipmap.signaltwo);
        }else if ((-75<=rssi)&&(rssi<-65)){
            // [-75, -65)：3格信号
            signal_level.setImageResource(R.mipmap.signalthree);
        }else if ((-65<=rssi)&&(rssi<0)){
            // [-65, 0)：4格信号
            signal_level.setImageResource(R.mipmap.signalfour);
        }


        holder.getView(R.id.title_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               //提示是否连接蓝牙
                if (selectClickListener != null) {
                    // position is the index captured when the row was bound, and it indexes the
                    // list returned by getList.
                    selectClickListener.onSelectClick(position);
                }
            }
        });
    }

    @Override
    public List<BleDevice> getList() {
        return list;
    }

}
