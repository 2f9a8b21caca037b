/*
 * Binds one row per use record inside a nested list, filling start clock time, total use time and
 * maximum depth into two sets of views, the plain ids and the _2 ids. The select value decides the
 * spinner, the finished icon and which of select_layout and unselect_layout shows, while an
 * uploaded record is forced to unselect_layout with a green image and a disabled item view. Taps
 * on either layout go to the select or unselect callbacks, and long presses go to
 * OnItemLongClickListener, each with the holder's layout position at that moment. The outer
 * adapter supplies these callbacks and changes select values in the list both adapters share.
 */
package com.zalvora.far.subluego.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.bean.DeviceUseRecord;
import com.zalvora.far.subluego.constant.DepthTemperatureUnitConversion;
import com.zalvora.far.subluego.utils.DivisionSaveOneNumberUtils;
import com.zalvora.far.subluego.utils.SPUtils.SPUtil;
import com.zalvora.far.subluego.utils.TimeUtils.TimestampToStringUtils;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 同步数据的最小adapter
 **/
public class DeviceUseRecordDetailAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Typed view of the raw list passed to the constructor; elements are cast to UseRecord when
     * read, so a list holding other types fails during binding.
     */
    private List<DeviceUseRecord.ModelBean.UseRecord> list = new ArrayList<>();
    OnItemLongClickListener mOnItemLongClickListener;
    public void setOnItemLongClickListener(OnItemLongClickListener l){
        this.mOnItemLongClickListener = l;
    }
    @Override
    public void onBindViewHolder(CommonViewHolder commonViewHolder, int i) {
        super.onBindViewHolder(commonViewHolder, i);
        DeviceUseRecord.ModelBean.UseRecord useRecord = list.get(i);
        String startTime = useRecord.getStartTime();
        String useTime = useRecord.getUseTime();
        // The code also handles 3, which shows the finished icon in place of the spinner. Values 0
        // and 1 hide the spinner and the finished icon.
        int selectedState = useRecord.getSelect();//0:未选,1:选中,2:等待
        boolean isUpload = useRecord.isUpload();

        RelativeLayout select_layout = (RelativeLayout) commonViewHolder.getView(R.id.select_layout);
        RelativeLayout unselect_layout = (RelativeLayout) commonViewHolder.getView(R.id.unselect_layout);

        TextView use_all_time = (TextView) commonViewHolder.getView(R.id.use_all_time);
        TextView start_time = (TextView) commonViewHolder.getView(R.id.start_time);
        TextView max_depth = (TextView) commonViewHolder.getView(R.id.max_depth);

        TextView use_all_time_2 = (TextView) commonViewHolder.getView(R.id.use_all_time_2);
        TextView start_time_2 = (TextView) commonViewHolder.getView(R.id.start_time_2);
        TextView max_depth_2 = (TextView) commonViewHolder.getView(R.id.max_depth_2);
        ImageView selected_image_2 = (ImageView) commonViewHolder.getView(R.id.selected_image_2);
        AVLoadingIndicatorView loading_anim = commonViewHolder.getView(R.id.loading_anim);
        ImageView syn_finish_iv = commonViewHolder.getView(R.id.syn_finish_iv);


        // State 2 shows unselect_layout with a running spinner in place of the check image.
        if(selectedState == 2){

            select_layout.setVisibility(View.GONE);
            unselect_layout.setVisibility(View.VISIBLE);
            selected_image_2.setVisibility(View.GONE);
            loading_anim.setVisibility(View.VISIBLE);
            loading_anim.show();
            syn_finish_iv.setVisibility(View.GONE);

        }else if(selectedState == 3){
            select_layout.setVisibility(View.GONE);
            unselect_layout.setVisibility(View.VISIBLE);
            selected_image_2.setVisibility(View.GONE);
            loading_anim.setVisibility(View.GONE);
            loading_anim.hide();
            syn_finish_iv.setVisibility(View.VISIBLE);
        }else{
            selected_image_2.setVisibility(View.VISIBLE);
            loading_anim.setVisibility(View.GONE);
            loading_anim.hide();
            syn_finish_iv.setVisibility(View.GONE);
        }

        // startTime must be decimal digits within int range, or Integer.parseInt throws; the
        // characters at indexes 11 to 18 of the formatted text are taken as the clock part, and a
        // result shorter than 19 characters throws.
        String startDateTime = TimestampToStringUtils.timestampToString(Integer.parseInt(startTime));
        String startClockTime = startDateTime.substring(11, 19);
        Log.i("wenbo", "onBindViewHolder: " + useTime);
        // useTime is parsed as a long, so a non-numeric value throws here.
        String useTotalTime = TimestampToStringUtils.formatTimeS(Long.parseLong(useTime));
        use_all_time.setText(useTotalTime);
        start_time.setText(startClockTime);
        use_all_time_2.setText(useTotalTime);
        start_time_2.setText(startClockTime);

        //最大深度换算
        String maxDepth = DivisionSaveOneNumberUtils.division(Integer.parseInt(useRecord.getMaxDepth()), 100);
        // The raw max depth is divided by 100 into maxDepth, and for feet that text is parsed back to a
        // double. A "depthunit" of "255" selects feet; any other value, including the "0" default
        // when unset, shows metres. The stored value must be a String, or the cast throws.
        String depthunit = (String) SPUtil.get(mContext, "depthunit", "0");

        // The pattern always prints two decimals and at least one integer digit: 3.2808 becomes
        // "3.28" and 0.5 becomes "0.50".
        DecimalFormat df = new DecimalFormat("##0.00");

        if(depthunit.equals("255")){
            double v = DepthTemperatureUnitConversion.depthConversionFT(Double.parseDouble(maxDepth));
            String format = df.format(v);
            max_depth.setText(format + "ft");
            max_depth_2.setText(format + "ft");
        }else{
            // Metres show the division result as returned, without the two-decimal format.
            max_depth.setText(maxDepth + "m");
            max_depth_2.setText(maxDepth + "m");
        }

        //选择
        selected_image_2.setImageResource(R.mipmap.blue_selected_image);
        // Runs after the state branch and decides the layouts: 0 shows select_layout, while 1, 2,
        // 3 or any other value show unselect_layout, which matches what the branch already set for
        // 2 and 3.
        if (useRecord.getSelect() == 0) {
            select_layout.setVisibility(View.VISIBLE);
            unselect_layout.setVisibility(View.GONE);
        } else {
            select_layout.setVisibility(View.GONE);
            unselect_layout.setVisibility(View.VISIBLE);
        }

        // Runs last, so an uploaded record overrides the select value and always shows
        // unselect_layout with the green image.
        if(isUpload){
            commonViewHolder.itemView.setEnabled(false);
            select_layout.setVisibility(View.GONE);
            unselect_layout.setVisibility(View.VISIBLE);
            selected_image_2.setImageResource(R.mipmap.green_selected_image);
        }else{
            // Re-enables the item view, because a recycled holder may have been disabled for an
            // uploaded record.
            commonViewHolder.itemView.setEnabled(true);
        }

        //选中
        select_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectRecordList != null) {
                    // Passes the layout position at tap time; the outer callback indexes its
                    // record list with it.
                    selectRecordList.select(v, commonViewHolder.getLayoutPosition(), commonViewHolder);
                }
            }
        });

        //取消
        unselect_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unselectRecordList != null) {
                    unselectRecordList.unselect(v, commonViewHolder.getLayoutPosition(), commonViewHolder);
                }
            }
        });

        select_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(mOnItemLongClickListener != null){
                    mOnItemLongClickListener.onItemLongClick(DeviceUseRecordDetailAdapter.this, useRecord, commonViewHolder,
                            commonViewHolder.getLayoutPosition());
                }
                // Returning true consumes the long press, so the layout's click listener does not
                // also fire; this holds even when no long-click listener is set.
                return true;
            }
        });

        unselect_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if(mOnItemLongClickListener != null){
                    mOnItemLongClickListener.onItemLongClick(DeviceUseRecordDetailAdapter.this,
                            useRecord, commonViewHolder, commonViewHolder.getLayoutPosition());
                }
                return true;
            }
        });
    }

    /**
     * Set by the outer adapter; when null, taps on unselect_layout do nothing.
     */
    private unselectRecordList unselectRecordList;//取消接口
    private selectRecordList selectRecordList;//选中

    /**
     * Keeps the caller's list reference, so select changes the outer adapter makes on it appear on
     * the next notify.
     */
    public DeviceUseRecordDetailAdapter(Context context, List list) {
        super(context, list);
        this.list = list;
        mContext = context;
    }

    public interface OnItemLongClickListener{
        void onItemLongClick(DeviceUseRecordDetailAdapter adapter, DeviceUseRecord.ModelBean.UseRecord data,
                             CommonViewHolder holder, int position);
    }

    public DeviceUseRecordDetailAdapter.selectRecordList getSelectRecordList() {
        return selectRecordList;
    }

    public void setSelectRecordList(DeviceUseRecordDetailAdapter.selectRecordList selectRecordList) {
        this.selectRecordList = selectRecordList;
    }

    public DeviceUseRecordDetailAdapter.unselectRecordList getUnselectRecordList() {
        return unselectRecordList;
    }

    public void setUnselectRecordList(DeviceUseRecordDetailAdapter.unselectRecordList unselectRecordList) {
        this.unselectRecordList = unselectRecordList;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new CommonViewHolder(getView(parent, R.layout.item_synchronize_record_data));
    }

    @Override
    public int getItemCount() {
        // Row count comes from the base class list; 0 when that list is empty.
        if (getList().size() == 0) {
            return 0;
        }
        return getList().size();
    }

    public interface unselectRecordList {
        void unselect(View view, int postion, CommonViewHolder holder);
    }

    public interface selectRecordList {
        void select(View view, int postion, CommonViewHolder holder);
    }
}
