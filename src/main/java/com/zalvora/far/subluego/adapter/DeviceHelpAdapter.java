/*
 * Shows the fixed device-help menu from DefaultMenu.getDeviceHelpMenu as icon and label rows.
 * Tapping a row opens DeviceHelpDeviceTypeActivity with the help type that matches the row.
 */
package com.zalvora.far.subluego.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.my.DeviceHelpDeviceTypeActivity;
import com.zalvora.far.subluego.bean.extra.DefaultMenu;

public class DeviceHelpAdapter extends BaseQuickAdapter<DefaultMenu, BaseViewHolder> {

    public DeviceHelpAdapter() {
        super(R.layout.item_device_help, DefaultMenu.getDeviceHelpMenu());
    }

    @Override
    protected void convert(BaseViewHolder helper, final DefaultMenu item) {

        helper.setImageResource(R.id.image, item.getMipmapId());
        helper.setText(R.id.menu, item.getMenu());
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The row is found by comparing its label with localized string resources, so each
                // label must equal one of these strings in the current locale. A label that
                // matches none of the three ignores the tap.
                String menu = item.getMenu();

                if (menu.equals(getContext().getString(R.string.userManual))) {

                    DeviceHelpDeviceTypeActivity.launch(DeviceHelpDeviceTypeActivity.TYPE_USER_MANUAL);

                } else if (menu.equals(getContext().getString(R.string.videoTutorial))) {

                    DeviceHelpDeviceTypeActivity.launch(DeviceHelpDeviceTypeActivity.TYPE_VIDEO_TUTORIAL);

                } else if (menu.equals(getContext().getString(R.string.FAQ))) {

                    DeviceHelpDeviceTypeActivity.launch(DeviceHelpDeviceTypeActivity.TYPE_FAQ);

                }

            }
        });

    }
}
