/*
 * Binds an outer list where each row shows one DeviceUseRecord.ModelBean's create time and hosts a
 * nested RecyclerView, given a fresh DeviceUseRecordDetailAdapter over that row's use records on
 * every bind. Select and unselect taps in the inner rows write the record's select flag into the
 * shared child list and refresh the inner adapter. Long presses on inner rows are forwarded
 * through OnChildItemLongClickListener together with the whole child list. Fold and unfold icon
 * taps go to their callbacks with the outer row's layout position; every callback is read at tap
 * time, so one set after binding still takes effect.
 */
package com.zalvora.far.subluego.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.bean.DeviceUseRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步数据的最大adapter
 **/
public class DeviceUseRecordAdapter extends BaseAdapter<DeviceUseRecord.ModelBean> {
    private Context mContext;
    /**
     * Same list reference that is passed to the base class; binding indexes it by adapter
     * position, so every position counted from getList() must also be valid here.
     */
    private List<DeviceUseRecord.ModelBean> list = new ArrayList<>();
    /**
     * Receives inner-row long presses; when null, those long presses are still consumed by the
     * inner rows but go nowhere.
     */
    OnChildItemLongClickListener mOnChildItemLongClickListener;
    public void setOnChildItemLongClickListener(OnChildItemLongClickListener l){
        this.mOnChildItemLongClickListener = l;
    }
    private DeviceUseRecordAdapter.foldRecordList foldRecordList;//收起接口
    private DeviceUseRecordAdapter.unfoldRecordList unfoldRecordList;//展开接口

    /**
     * Keeps the caller's list reference rather than a copy, so later changes the caller makes to
     * it show after a notify call.
     */
    public DeviceUseRecordAdapter(Context context, List<DeviceUseRecord.ModelBean> list) {
        super(context, list);
        this.list = list;
        mContext = context;
    }

    public DeviceUseRecordAdapter.unfoldRecordList getUnfoldRecordList() {
        return unfoldRecordList;
    }

    public void setUnfoldRecordList(DeviceUseRecordAdapter.unfoldRecordList unfoldRecordList) {
        this.unfoldRecordList = unfoldRecordList;
    }

    public DeviceUseRecordAdapter.foldRecordList getFoldRecordList() {
        return foldRecordList;
    }

    public void setFoldRecordList(DeviceUseRecordAdapter.foldRecordList foldRecordList) {
        this.foldRecordList = foldRecordList;
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        return new CommonViewHolder(getView(parent, R.layout.item_synchronize_device_use));
    }

    @Override
    public void onBindViewHolder(CommonViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        DeviceUseRecord.ModelBean modelBean = list.get(position);
        String starttime = modelBean.getCreateTime();
        TextView start_time_tv = viewHolder.getView(R.id.timestamp);
        start_time_tv.setText(starttime);
        // The inner adapter is handed this same list, so the setSelect calls below change the
        // outer row's data and survive later rebinds.
        List<DeviceUseRecord.ModelBean.UseRecord> useRecords = modelBean.getUseRecords();
        RecyclerView recyclerView = viewHolder.getView(R.id.recycle_data);
        // A new layout manager and adapter are built on every bind, because a recycled holder may
        // have shown another row; the earlier nested adapter is replaced.
        LinearLayoutManager layoutmanager = new LinearLayoutManager(mContext);
        DeviceUseRecordDetailAdapter adapter = new DeviceUseRecordDetailAdapter(mContext, useRecords);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutmanager);

        //选中
        adapter.setSelectRecordList(new DeviceUseRecordDetailAdapter.selectRecordList() {
            @Override
            public void select(View view, int position, CommonViewHolder holder) {
                RelativeLayout select_layout = holder.getView(R.id.select_layout);
                RelativeLayout unselect_layout = holder.getView(R.id.unselect_layout);
                select_layout.setVisibility(View.GONE);
                unselect_layout.setVisibility(View.VISIBLE);
                // The flag must be written before notifyDataSetChanged, because the inner rebind
                // reads getSelect again and would otherwise restore the old layouts; position here
                // is the inner row's layout position.
                useRecords.get(position).setSelect(1);
                adapter.notifyDataSetChanged();
            }
        });

        //取消
        adapter.setUnselectRecordList(new DeviceUseRecordDetailAdapter.unselectRecordList() {
            @Override
            public void unselect(View view, int position, CommonViewHolder holder) {
                RelativeLayout select_layout = holder.getView(R.id.select_layout);
                RelativeLayout unselect_layout = holder.getView(R.id.unselect_layout);
                select_layout.setVisibility(View.VISIBLE);
                unselect_layout.setVisibility(View.GONE);
                // Writing 0 makes the inner rebind show select_layout again.
                useRecords.get(position).setSelect(0);
                adapter.notifyDataSetChanged();
            }
        });

        adapter.setOnItemLongClickListener(new DeviceUseRecordDetailAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(DeviceUseRecordDetailAdapter adapter, DeviceUseRecord.ModelBean.UseRecord childData,
                                        CommonViewHolder holder, int childPosition) {
                // Passes the whole child list as well as the pressed record and its position.
                if(mOnChildItemLongClickListener != null){
                    mOnChildItemLongClickListener.onChildItemLongClick(useRecords, adapter, childData, holder, childPosition);
                }
            }
        });
        //收起
        ImageView yincang_iv = viewHolder.getView(R.id.yincang);
        yincang_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (foldRecordList != null) {
                    // getLayoutPosition is read at tap time, not captured at bind time, so it
                    // reflects the row's place after later inserts or removals.
                    foldRecordList.fold(v, viewHolder.getLayoutPosition(), viewHolder);
                }
            }
        });

        //展开
        ImageView zhankai_iv = viewHolder.getView(R.id.zhankai);
        zhankai_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unfoldRecordList != null) {
                    unfoldRecordList.unfold(v, viewHolder.getLayoutPosition(), viewHolder);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position, List<Object> payloads) {
        // Logs each payload bind under the tag Test, then hands it to the base class unchanged.
        Log.e("Test", "onBindViewHolder");
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        // Row count comes from the base class list; 0 when that list is empty.
        if (getList().size() == 0) {
            return 0;
        }
        return getList().size();
    }

    public interface OnChildItemLongClickListener{
        void onChildItemLongClick(List<DeviceUseRecord.ModelBean.UseRecord> records, DeviceUseRecordDetailAdapter adapter,
                                  DeviceUseRecord.ModelBean.UseRecord childData, CommonViewHolder holder, int childPosition);
    }

    /**
     * Callback for the fold icon; postion is the outer row's layout position at the moment of the
     * tap.
     */
    public interface foldRecordList {
        void fold(View view, int postion, CommonViewHolder holder);
    }

    public interface unfoldRecordList {
        void unfold(View view, int postion, CommonViewHolder holder);
    }
}
