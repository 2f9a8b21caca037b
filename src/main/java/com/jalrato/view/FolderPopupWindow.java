/*
 * A popup that shows the given folders in a vertical RecyclerView through ImageFoldersAdapter. The
 * owner registers a folder-change listener on getAdapter() and handles dismissing or refreshing
 * the window itself.
 */
package com.jalrato.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.adapter.ImageFoldersAdapter;
import com.jalrato.bean.MediaFolder;

import java.util.List;

/**
 * Window listing the media folders; picking one is reported through its adapter.
 */
public class FolderPopupWindow extends PopupWindow {
    private final ImageFoldersAdapter mAdapter;

    public FolderPopupWindow(Context context, List<MediaFolder> mediaFolderList) {
        super(context);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new ImageFoldersAdapter(context, mediaFolderList);
        recyclerView.setAdapter(mAdapter);
        setContentView(recyclerView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The height is three fifths of the screen: on a display 2400 px tall, 2400 * 3 / 5 = 1440
        // px. Multiplying before dividing loses less to integer truncation.
        setHeight(context.getResources().getDisplayMetrics().heightPixels * 3 / 5);
        // A background, together with the outside-touchable and focusable settings, lets a tap
        // outside the window or the back key dismiss it.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public ImageFoldersAdapter getAdapter() {
        return mAdapter;
    }
}
