/*
 * Adds a full-size white text overlay to the root view, hidden at first. If the root is not a
 * ViewGroup, the overlay is never attached, and show() has no visible effect. The overlay never
 * hides itself; the caller must call hide() once it is no longer needed.
 */
package com.zalvora.far.subluego.widget;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvotec.NetHelper;
import com.zalvora.far.subluego.R;

/**
 * "No network" overlay laid over a screen's root view. After reConnect, a tap on the overlay
 * checks the network again and, once it is back, calls the listener.
 */
public class NoWifiWidget {
    private final TextView mOverlay;

    public NoWifiWidget(View root) {
        mOverlay = new TextView(root.getContext());
        mOverlay.setText(R.string.connection_net_not_exist);
        mOverlay.setGravity(Gravity.CENTER);
        mOverlay.setTextColor(Color.DKGRAY);
        mOverlay.setBackgroundColor(Color.WHITE);
        // Being clickable, the overlay takes the touches so they do not reach the screen beneath
        // it.
        mOverlay.setClickable(true);
        mOverlay.setVisibility(View.GONE);
        if (root instanceof ViewGroup) {
            ((ViewGroup) root).addView(mOverlay, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void show() {
        mOverlay.setVisibility(View.VISIBLE);
        // Raises the overlay above any siblings that were added to the root after it.
        mOverlay.bringToFront();
    }

    public void hide() {
        mOverlay.setVisibility(View.GONE);
    }

    /**
     * Replaces any earlier tap handler, so only the latest listener is used. Each tap hands it to
     * NetHelper.isNetworkConnected again.
     */
    public void reConnect(final NetHelper.OnNetConnectedListener listener) {
        mOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetHelper.isNetworkConnected(listener);
            }
        });
    }
}
