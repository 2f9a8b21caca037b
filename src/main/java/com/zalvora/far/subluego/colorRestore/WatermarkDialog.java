package com.zalvora.far.subluego.colorRestore;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.widget.dialog.BaseDialog;

/**
 * Bottom sheet of the restore screens: the author line of the watermark and the corner choice
 * (mWaterLocationAdapter, whose listener the screen sets).
 */
public class WatermarkDialog extends BaseDialog {
    public WaterLocationAdapter mWaterLocationAdapter = new WaterLocationAdapter();
    TextView mAuthorView;

    public WatermarkDialog(Context context) {
        super(context, R.style.BottomDialogStyleG);
    }

    @Override
    public void init() {
        super.init();
        hideBackground();
        mAuthorView = mView.findViewById(R.id.water_author);
        RecyclerView locations = mView.findViewById(R.id.water_location_list);
        locations.setLayoutManager(new GridLayoutManager(mContext, 4));
        locations.setAdapter(mWaterLocationAdapter);
    }

    /** Opens the sheet showing "@author" (or nothing while the name is unknown). */
    public void showAuthor(String author) {
        show();
        mAuthorView.setText(author == null ? "" : "@" + author);
    }

    @Override
    public int getWidth() {
        return FrameLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return FrameLayout.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_watermark;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }
}
