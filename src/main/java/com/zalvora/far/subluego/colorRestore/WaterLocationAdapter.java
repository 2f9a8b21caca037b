/*
 * Shows the four corner labels and keeps at most one selected position. A tap toggles that
 * position, redraws every label so the highlight follows, and passes the corner's id and the new
 * on or off state to the listener. IDS and NAMES share their order, so a position indexes both.
 */
package com.zalvora.far.subluego.colorRestore;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvora.far.subluego.R;

/**
 * The four watermark corners (ids 1810 left-top, 1811 right-top, 1812 left-bottom,
 * 1813 right-bottom). Tapping a corner selects it (isEnable true); tapping the selected corner
 * again takes the watermark off (isEnable false).
 */
public class WaterLocationAdapter extends RecyclerView.Adapter<WaterLocationAdapter.LocationHolder> {
    private static final int[] IDS = {1810, 1811, 1812, 1813};
    private static final int[] NAMES = {R.string.water_left_top, R.string.water_right_top,
            R.string.water_left_bottom, R.string.water_right_bottom};
    /**
     * -1 means no corner is selected, so no label is highlighted.
     */
    private int mSelected = -1;
    private OnSelectLocationListener mOnSelectLocationListener;

    public void setOnSelectLocationListener(OnSelectLocationListener listener) {
        mOnSelectLocationListener = listener;
    }

    @NonNull
    @Override
    public LocationHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setGravity(Gravity.CENTER);
        // 12 dp in pixels: at density 2.0 the padding is 24 px on each side.
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return new LocationHolder(textView);
    }

    @Override
    public void onBindViewHolder(@NonNull final LocationHolder holder, int position) {
        TextView textView = (TextView) holder.itemView;
        textView.setText(NAMES[position]);
        textView.setTextColor(position == mSelected ? Color.WHITE : Color.DKGRAY);
        textView.setBackgroundColor(position == mSelected ? 0xFF1E88E5 : 0xFFEEEEEE);
        textView.setOnClickListener(v -> {
            // The position is read at tap time, not taken from bind time; NO_POSITION while the
            // item is being removed or laid out.
            int clicked = holder.getAdapterPosition();
            if (clicked == RecyclerView.NO_POSITION) {
                return;
            }
            // With corner 1 selected, tapping 1 gives enable false and mSelected -1; tapping 2
            // then gives enable true and mSelected 2.
            boolean enable = clicked != mSelected;
            mSelected = enable ? clicked : -1;
            // A full redraw also clears the highlight of the corner selected before.
            notifyDataSetChanged();
            if (mOnSelectLocationListener != null) {
                mOnSelectLocationListener.onSelectLocation(IDS[clicked], enable);
            }
        });
    }

    @Override
    public int getItemCount() {
        return IDS.length;
    }

    static class LocationHolder extends RecyclerView.ViewHolder {
        LocationHolder(TextView itemView) {
            super(itemView);
        }
    }

    public interface OnSelectLocationListener {
        void onSelectLocation(int id, boolean isEnable);
    }
}
