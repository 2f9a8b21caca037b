/*
 * Groups the four views that make up one device entry on screen: its container layout, circular
 * progress bar, image and text label. It holds references only and has no logic; the constructor
 * sets all four, and each has a getter and setter. The fields are package-visible, so code in the
 * same package can also read or replace them directly.
 */
package com.zalvora.far.subluego.fragment.device;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dinuscxj.progressbar.CircleProgressBar;

public class DeviceWidgetData {
    LinearLayout deviceLayout;
    CircleProgressBar deviceProgressBar;
    ImageView deviceImage;
    TextView deviceView;

    /**
     * Arguments are stored as given; null views are not checked.
     */
    public DeviceWidgetData(LinearLayout deviceLayout, CircleProgressBar deviceProgressBar, ImageView deviceImage, TextView deviceView) {
        this.deviceLayout = deviceLayout;
        this.deviceProgressBar = deviceProgressBar;
        this.deviceImage = deviceImage;
        this.deviceView = deviceView;
    }

    public LinearLayout getDeviceLayout() {
        return deviceLayout;
    }

    public void setDeviceLayout(LinearLayout deviceLayout) {
        this.deviceLayout = deviceLayout;
    }

    public CircleProgressBar getDeviceProgressBar() {
        return deviceProgressBar;
    }

    public void setDeviceProgressBar(CircleProgressBar deviceProgressBar) {
        this.deviceProgressBar = deviceProgressBar;
    }

    public ImageView getDeviceImage() {
        return deviceImage;
    }

    public void setDeviceImage(ImageView deviceImage) {
        this.deviceImage = deviceImage;
    }

    public TextView getDeviceView() {
        return deviceView;
    }

    public void setDeviceView(TextView deviceView) {
        this.deviceView = deviceView;
    }
}
