/*
 * Binds saved device-use entries into swipeable rows that show title, location name, photo, start
 * time, total time, maximum depth and average temperature. Depth and temperature units come from
 * the stored "depthunit" and "tempunit" preferences, read again on every bind, so a unit change
 * shows once rows are rebound. A tap on the row body goes to the base class item-click listener.
 * The swipe menu's cancel and delete buttons both close the menu, and delete also passes the row's
 * current position to deleteDeviceInterface.
 */
package com.zalvora.far.subluego.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.bean.DeviceUseBean;
import com.zalvora.far.subluego.constant.DepthTemperatureUnitConversion;
import com.zalvora.far.subluego.utils.SPUtils.SPUtil;
import com.zalvora.far.subluego.widget.SwipeItemLayout;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的模块中数据列表的Adapter
 **/
public class DeviceUseRecordListAdapter extends BaseAdapter{

    private Context mContext;
    private List<DeviceUseBean> list = new ArrayList<>();
    /**
     * Public and also settable; when null, the delete button does nothing and the swipe menu stays
     * open.
     */
    public DeviceUseRecordListAdapter.deleteDeviceInterface deleteDeviceInterface;
    @Override
    public void onBindViewHolder(CommonViewHolder commonViewHolder, int position) {
        super.onBindViewHolder(commonViewHolder, position);
        DeviceUseBean deviceUseBean = list.get(position);
        String useTime = deviceUseBean.getUseTime();
        String useTotalTime = deviceUseBean.getUseTotalTime();
        String depth = deviceUseBean.getDepth();
        String temperature = deviceUseBean.getTemperature();
        String imagepath = deviceUseBean.getImagepath();
        String locationName = deviceUseBean.getLocationName();

        TextView title_name = (TextView) commonViewHolder.getView(R.id.title_name);
        TextView start_use_time = commonViewHolder.getView(R.id.start_use_time);
        TextView max_depth = commonViewHolder.getView(R.id.max_depth);
        TextView average_temp = commonViewHolder.getView(R.id.average_temp);
        TextView use_total_time = commonViewHolder.getView(R.id.use_total_time);
        ImageView select_image = commonViewHolder.getView(R.id.select_image);
        TextView select_name = commonViewHolder.getView(R.id.select_name);

        //设置名称和地址名称
        title_name.setText(deviceUseBean.getTitle());
        select_name.setText(locationName);
        //设置图片
        if(!imagepath.equals("")) {
            Uri uri = Uri.fromFile(new File(imagepath));
            Log.e("uri",uri + "");
            // Gray shows while the file loads or if it cannot be decoded; the photo is
            // center-cropped into the view.
            Glide
                    .with(mContext)
                    .load(uri)
                    .centerCrop()
                    .placeholder(R.color.gray)
                    .error(R.color.gray)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(select_image);

        } else {
            // Loading a null model still sets a request on this view, replacing any earlier image
            // left by a recycled row.
            Glide.with(mContext).load((Uri) null).into(select_image);
        }
        //设置开始时间,最大深度,平均温度,使用总时间
        start_use_time.setText(useTime);

        //获取单位
        String depthunit = (String) SPUtil.get(mContext, "depthunit", "0");
        String tempunit = (String) SPUtil.get(mContext, "tempunit", "0");

        DecimalFormat df = new DecimalFormat("##0.00");
        //如果是0则设置M
        if(depthunit.equals("255")){
            // The feet path parses the depth text as a double, so it must be numeric there; the
            // metres path shows the text unchanged.
            double v = DepthTemperatureUnitConversion.depthConversionFT(Double.parseDouble(depth));
            String format = df.format(v);
            max_depth.setText(format + "ft");
        }else{
            max_depth.setText(depth + "m");
        }

        if(tempunit.equals("255")){
            // "255" in tempunit selects Fahrenheit; the converted value goes through the same
            // two-decimal format, so 77.0 would print as "77.00°F".
            double v = DepthTemperatureUnitConversion.temperatureConversionF(Double.parseDouble(temperature));
            String format = df.format(v);
            average_temp.setText(format + "°F");
        }else{
            average_temp.setText(temperature + "°C");
        }
        use_total_time.setText(useTotalTime);
        //点击事件
        commonViewHolder.getView(R.id.device_use_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getOnItemClickListener() != null){
                    // Reports the position captured when this row was bound, while delete below
                    // reads the position at tap time.
                    getOnItemClickListener().onItemClickListener(view, position);
                }
            }
        });
        SwipeItemLayout swipe_item_layout = commonViewHolder.getView(R.id.swipelayout);
        View cancle_tv = commonViewHolder.getView(R.id.cancle);
        cancle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the menu; no entry is removed.
                if(swipe_item_layout.isOpen()){
                    swipe_item_layout.close();
                }
            }
        });
        View delete_tv = commonViewHolder.getView(R.id.delete);
        delete_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(deleteDeviceInterface != null){
                    // The menu is closed before the callback runs, so a removal the callback
                    // triggers acts on a closed row.
                    if(swipe_item_layout.isOpen()){
                        swipe_item_layout.close();
                    }
                    deleteDeviceInterface.deleteDevice(v, commonViewHolder.getLayoutPosition());
                }
            }
        });

    }

    public interface deleteDeviceInterface {
        void deleteDevice(View view, int postion);
    }

    /**
     * Keeps the caller's list reference; binding reads entries from it by position.
     */
    public DeviceUseRecordListAdapter(Context context, List<DeviceUseBean> list) {
        super(context, list);
        this.list = list;
        mContext = context;
    }

    public DeviceUseRecordListAdapter.deleteDeviceInterface getDeleteDeviceInterface() {
        return deleteDeviceInterface;
    }

    public void setDeleteDeviceInterface(DeviceUseRecordListAdapter.deleteDeviceInterface deleteDeviceInterface) {
        this.deleteDeviceInterface = deleteDeviceInterface;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new CommonViewHolder(getView(parent, R.layout.item_device_use_record_delete));
    }

    @Override
    public int getItemCount() {
        // Row count comes from the base class list; 0 when that list is empty.
        if (getList().size() == 0) {
            return 0;
        }
        return getList().size();
    }
}
