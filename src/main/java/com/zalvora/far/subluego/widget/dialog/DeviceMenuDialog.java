/*
 * Bottom sheet that lists DeviceTypeIdAndName entries by name and reports the tapped one. It
 * reuses BottomMenuDialog's window setup and recycler. It declares its own mList, mMyAdapter and
 * mOnSelectMenuListener, which hide the parent's fields, and setDeviceData, its adapter and its
 * listener all use these. show runs the parent's show first, which creates the views, then binds
 * this class's adapter.
 */
package com.zalvora.far.subluego.widget.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.network.netSupport.data.DeviceTypeIdAndName;
import com.interfacers.OnSelectMenuListener;
import com.evvotec.ListHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备类型选项
 */
public class DeviceMenuDialog extends BottomMenuDialog {

    List<DeviceTypeIdAndName> mList = new ArrayList<>();
    MyAdapter mMyAdapter;
    OnSelectMenuListener mOnSelectMenuListener;

    public DeviceMenuDialog(Context context) {
        super(context);
    }

    public DeviceMenuDialog setDeviceData(List<DeviceTypeIdAndName> deviceTypes) {
        mList.clear();
        mList.addAll(deviceTypes);
        return this;
    }

    @Override
    public void show() {
        // The parent's show works on its own DefaultMenu list, which setDeviceData does not fill;
        // the adapter set below is the one that holds the device entries.
        super.show();

        if (ListHelper.isValidCollection(mList)) {
            mMyAdapter = new MyAdapter();
            mRecyclerView.setAdapter(mMyAdapter);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mMyAdapter.setOnItemClickListener((adapter, view, position) -> {
                dismiss();
                if (mOnSelectMenuListener != null) {
                    // After dismissing, reports the position and the device's name; the id is not
                    // passed.
                    mOnSelectMenuListener.onSelectMenu(position, mList.get(position).getName());
                }
            });

        }
    }

    @Override
    public void setOnSelectMenuListener(OnSelectMenuListener onSelectMenuListener) {
        this.mOnSelectMenuListener = onSelectMenuListener;
    }

    public class MyAdapter extends BaseQuickAdapter<DeviceTypeIdAndName, BaseViewHolder> {

        public MyAdapter() {
            super(R.layout.item_pop_log_menu, mList);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder baseViewHolder, DeviceTypeIdAndName deviceType) {
            baseViewHolder.setText(R.id.menu, deviceType.getName());
        }
    }
}
