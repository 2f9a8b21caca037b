/*
 * Lists device types for one help section. Tapping a row opens the FAQ, video tutorial or user
 * manual screen for that type's id and name, as chosen by the section type set through setType.
 */
package com.zalvora.far.subluego.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.my.DeviceHelpDeviceTypeActivity;
import com.zalvora.far.subluego.activity.my.FaqActivity;
import com.zalvora.far.subluego.activity.my.UserManualActivity;
import com.zalvora.far.subluego.activity.my.VideoTutorialActivity;
import com.zalvora.far.subluego.network.netSupport.data.DeviceTypeIdAndName;

public class DeviceHelpDeviceTypeAdapter extends BaseQuickAdapter<DeviceTypeIdAndName, BaseViewHolder> {

    /**
     * Defaults to the FAQ section. It is read when a row is tapped, not when it is bound, so a
     * later setType call changes where rows already on screen lead. A value that matches none of
     * the three types makes taps do nothing.
     */
    int mType = DeviceHelpDeviceTypeActivity.TYPE_FAQ;

    public DeviceHelpDeviceTypeAdapter() {
        // Created with no data, so the list is empty until items are supplied.
        super(R.layout.item_device_help_device_type, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, final DeviceTypeIdAndName item) {

        helper.setText(R.id.menu, item.getName());
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mType == DeviceHelpDeviceTypeActivity.TYPE_FAQ) {
                    FaqActivity.launch(item.getId(), item.getName());
                } else if (mType == DeviceHelpDeviceTypeActivity.TYPE_VIDEO_TUTORIAL) {
                    VideoTutorialActivity.launch(item.getId(), item.getName());
                } else if (mType == DeviceHelpDeviceTypeActivity.TYPE_USER_MANUAL) {
                    UserManualActivity.launch(item.getId(), item.getName());
                }

            }
        });

    }

    public void setType(int type) {
        mType = type;
    }
}
