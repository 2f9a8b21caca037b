/*
 * Binds saved device-use entries into rows of the item_device_use_record_map layout, showing
 * title, location name, photo, start time, total time, maximum depth and average temperature.
 * Units are read from the "depthunit" and "tempunit" preferences on each bind, with "255" choosing
 * feet or Fahrenheit and any other value metres or Celsius. The only interaction wired during
 * binding is a tap on the row body, sent to the base class item-click listener with the bound
 * position.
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

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的模块中数据列表的Adapter
 **/
public class DeviceUseRecordMapListAdapter extends BaseAdapter{

    private Context mContext;
    private List<DeviceUseBean> list = new ArrayList<>();
    public deleteDeviceInterface deleteDeviceInterface;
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
            // The gray placeholder and error color cover loading and unreadable files, and both
            // source and decoded data are disk-cached.
            Glide
                    .with(mContext)
                    .load(uri)
                    .centerCrop()
                    .placeholder(R.color.gray)
                    .error(R.color.gray)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(select_image);

        } else {
            // A null model still replaces any request left on this view by a recycled row.
            Glide.with(mContext).load((Uri) null).into(select_image);
        }

        //获取单位
        String depthunit = (String) SPUtil.get(mContext, "depthunit", "0");
        String tempunit = (String) SPUtil.get(mContext, "tempunit", "0");

        // Used only for converted values, always with two decimals: a result of 12.3456 prints as
        // "12.35".
        DecimalFormat df = new DecimalFormat("##0.00");
        //如果是0则设置M
        if(depthunit.equals("255")){
            // Only the feet path parses depth, so non-numeric depth text throws only when feet are
            // selected.
            double v = DepthTemperatureUnitConversion.depthConversionFT(Double.parseDouble(depth));
            String format = df.format(v);
            max_depth.setText(format + "ft");
        }else{
            max_depth.setText(depth + "m");
        }

        if(tempunit.equals("255")){
            // The same rule holds for temperature: only the Fahrenheit path parses the text.
            double v = DepthTemperatureUnitConversion.temperatureConversionF(Double.parseDouble(temperature));
            String format = df.format(v);
            average_temp.setText(format + "°F");
        }else{
            average_temp.setText(temperature + "°C");
        }
        start_use_time.setText(useTime);
        use_total_time.setText(useTotalTime);
        //点击事件
        commonViewHolder.getView(R.id.device_use_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getOnItemClickListener() != null){
                    // position is the value given to this bind call, not re-read at tap time.
                    getOnItemClickListener().onItemClickListener(view, position);
                }
            }
        });
    }

    public interface deleteDeviceInterface {
        void deleteDevice(View view, int postion);
    }

    /**
     * Keeps the caller's list reference, read by position during binding.
     */
    public DeviceUseRecordMapListAdapter(Context context, List<DeviceUseBean> list) {
        super(context, list);
        this.list = list;
        mContext = context;
    }

    public DeviceUseRecordMapListAdapter.deleteDeviceInterface getDeleteDeviceInterface() {
        return deleteDeviceInterface;
    }

    public void setDeleteDeviceInterface(DeviceUseRecordMapListAdapter.deleteDeviceInterface deleteDeviceInterface) {
        this.deleteDeviceInterface = deleteDeviceInterface;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new CommonViewHolder(getView(parent, R.layout.item_device_use_record_map));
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
