/*
 * Binds usage log entries to cards in a BaseQuickAdapter list that also implements the library's
 * load-more module. For each entry it shows an unread marker only on the signed-in user's own
 * logs, and picks a card image and a default name from the device type string. It also formats the
 * timestamp, maximum depth, temperature and activity time for display, with UnitConversion
 * supplying both the number and the unit for depth and temperature. A single entry can be
 * refreshed by replacing an equal item in place.
 */
package com.zalvora.far.subluego.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.appConfig.DeviceConfig;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.bean.extra.UnitConversion;
import com.zalvora.far.subluego.network.netSupport.data.LogItem;
import com.zalvora.far.subluego.utils.SPUtils.SPUtil;
import com.evvotec.DateUtil;
import com.evvotec.StringTools.TextHelper;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 使用日志适配器
 */
public class LogAdapter extends BaseQuickAdapter<LogItem, BaseViewHolder> implements LoadMoreModule {

  String TAG = "LogAdapter";
  /**
   * Always shows one decimal place and at least one integer digit, so 5 shows as "5.0" and 12.34
   * as "12.3".
   */
  DecimalFormat mDecimalFormat = new DecimalFormat("##0.0");

  public LogAdapter(List<LogItem> data) {
    super(R.layout.item_log, data);

  }

  @Override
  protected void convert(BaseViewHolder holder, LogItem item) {
    String deviceTypeId = item.getDeviceTypeId();
    String userId = item.getUserId();
    String spUserId =
        (String) SPUtil.get(getContext(), "userId", "");
    TextView uselog_read_tv = holder.getView(R.id.uselog_read_tv);//未读

    int logIsRead = item.getLogIsRead();//是否查看0未读1已读
    Log.e("yangyang", "spUserId=" + spUserId);
    Log.e("yangyang", "userId=" + userId);
    //仅当前用户自己的日志显示未读标记
    if (spUserId.equals(userId)) {
      if (logIsRead == 0) {
        uselog_read_tv.setVisibility(View.VISIBLE);
      } else if (logIsRead == 1) {
        uselog_read_tv.setVisibility(View.GONE);
      }

    } else {
      uselog_read_tv.setVisibility(View.GONE);
    }

    //卡片图片
    String deviceView = DeviceConfig.getDeviceTypeByDeviceTypeId(deviceTypeId);

    // Device type strings are compared exactly and case-sensitively, so "VaporPro" and "VAPOR" are
    // different types. A type not listed here clears the image.
    if (deviceView.equals("H1+")) {
      holder.setImageResource(R.id.image, R.mipmap.img_h1plus_log);
    } else if (deviceView.equals("Navbow+")) {
      holder.setImageResource(R.id.image, R.mipmap.img_navbowplus);
    } else if (deviceView.equals("Altivs")) {
      holder.setImageResource(R.id.image, R.mipmap.img_altivs_log);
    } else if (deviceView.equals("VaporPro")) {
      holder.setImageResource(R.id.image, R.mipmap.img_vapor_pro_log);
    } else if (deviceView.equals("VAPOR")) {
      holder.setImageResource(R.id.image, R.mipmap.img_vapor_log);
    } else if (deviceView.equals("Titan")) {
      holder.setImageResource(R.id.image, R.mipmap.img_titan);
    } else {
      holder.setImageDrawable(R.id.image, null);
    }
    String title = item.getTitle();
    Log.e("yangyang", "title=" + title);
    // A non-empty title from the entry takes priority; only a null or empty title falls back to a
    // name chosen from the device type, and VaporPro and VAPOR use the same string.
    if (TextUtils.isEmpty(title)) {
      //名称
      if (deviceView.equals("H1+")) {
        holder.setText(R.id.name, getContext().getResources().getString(R.string.h1plusLog));
      } else if (deviceView.equals("Navbow+")) {
        holder.setText(R.id.name, getContext().getResources().getString(R.string.navbowPlusLog));
      } else if (deviceView.equals("Altivs")) {
        holder.setText(R.id.name, getContext().getResources().getString(R.string.AltivsLog));
      } else if (deviceView.equals("VaporPro")) {
        holder.setText(R.id.name, getContext().getResources().getString(R.string.vaporLog));
      } else if (deviceView.equals("VAPOR")) {
        holder.setText(R.id.name, getContext().getResources().getString(R.string.vaporLog));
      } else if (deviceView.equals("Titan")) {
        holder.setText(R.id.name, getContext().getResources().getString(R.string.titanLog));
      } else {
        holder.setText(R.id.name, "UNKNOW");
      }
    } else {
      holder.setText(R.id.name, title);
    }

    //日志时间
    holder.setText(R.id.time, DateUtil
        .longToString(item.getLogTimestamp() * 1000L, "yyyy/MM/dd HH:mm:ss"));

    //使用深度
    UnitConversion deepValue = UnitConversion.getDeepConversionValue(item.getMaxDepth());
    // The converted number and its unit are joined with no space, so a value of 12.34 with unit U
    // shows as "12.3U".
    holder
        .setText(R.id.depth, mDecimalFormat.format(deepValue.getValue()) + deepValue.getUnit());

    //使用温度
    UnitConversion tempValue = UnitConversion.getTempConversionValue(item.getMixTemperature());
    // Temperature is formatted the same way as depth, with one decimal place and the unit
    // appended.
    holder
        .setText(R.id.temperature, mDecimalFormat.format(tempValue.getValue()) + tempValue.getUnit());

    //使用时长
    holder.setText(R.id.activityTime, TextHelper
        .getMinuteSecondsFromSeconds(item.getActivityTime()));
  }

  /**
   * 局部刷新
   */
  public void notifyDataChangeItem(LogItem item) {
    // Scans from the start using equals and replaces only the first matching entry through
    // setData(index, item), which also refreshes that one row. If no entry matches, nothing
    // changes. The scan is linear in the list size.
    for (int i = 0; i < getData().size(); i++) {
      if (getData().get(i).equals(item)) {
        setData(i, item);
        return;
      }
    }
  }


}
