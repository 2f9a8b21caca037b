/*
 * Bottom sheet that lists DefaultMenu entries in a RecyclerView and reports the tapped one.
 * Callers fill the list with setListData, attach an OnSelectMenuListener and call show. show first
 * lets BaseDialog create the views, then binds an adapter over mList. The window is full width,
 * wraps its height and sits at the bottom with the BottomDialogStyleG theme.
 */
package com.zalvora.far.subluego.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.bean.extra.DefaultMenu;
import com.interfacers.OnSelectMenuListener;
import com.evvotec.ListHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志 菜单选项
 */
public class BottomMenuDialog extends BaseDialog {

    RecyclerView mRecyclerView;
    List<DefaultMenu> mList = new ArrayList<>();
    MyAdapter mMyAdapter;
    OnSelectMenuListener mOnSelectMenuListener;

    public BottomMenuDialog(Context context) {
        super(context, R.style.BottomDialogStyleG);
    }

    @Override
    public void init() {
        super.init();
        mRecyclerView = mView.findViewById(R.id.recycler);

    }

    public BottomMenuDialog setListData(List<DefaultMenu> defaultMenus) {
        // Copies the entries, so later changes to the caller's list are not seen; each call
        // replaces the previous entries.
        mList.clear();
        mList.addAll(defaultMenus);
        return this;
    }

    public void setOnSelectMenuListener(OnSelectMenuListener mOnSelectMenuListener) {
        this.mOnSelectMenuListener = mOnSelectMenuListener;
    }

    @Override
    public void show() {
        super.show();

        // When ListHelper.isValidCollection rejects mList, no adapter is set. Otherwise a new
        // adapter is built on every show, after super.show() has run init and found mRecyclerView.
        if (ListHelper.isValidCollection(mList)) {
            mMyAdapter = new MyAdapter();
            mRecyclerView.setAdapter(mMyAdapter);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mMyAdapter.setOnItemClickListener((adapter, view, position) -> {
                // Dismisses before notifying, then passes the position together with that entry's
                // menu text. With no listener set, the tap only closes the sheet.
                dismiss();
                if (mOnSelectMenuListener != null) {
                    mOnSelectMenuListener.onSelectMenu(position, mList.get(position).getMenu());
                }
            });

        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.pop_log_menu;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }


    /**
     * Built over mList; each row shows the entry's menu text in R.id.menu.
     */
    public class MyAdapter extends BaseQuickAdapter<DefaultMenu, BaseViewHolder> {

        public MyAdapter() {
            super(R.layout.item_pop_log_menu, mList);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder baseViewHolder, DefaultMenu defaultMenu) {
            baseViewHolder.setText(R.id.menu, defaultMenu.getMenu());
        }
    }


}
