/*
 * Centered dialog with an optional title and content text above a list of strings; it reports the
 * tapped string to an OnSelectItemListener. The setters only store values. show calls super.show()
 * so BaseDialog.init inflates the layout and finds the views, then applies the title, content and
 * list. Width falls back to BaseDialog's default, while height wraps the content.
 */
package com.zalvora.far.subluego.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zalvora.far.subluego.R;
import com.evvotec.ListHelper;

import java.util.ArrayList;
import java.util.List;

public class DefaultListDialog extends BaseDialog {

    String mTitle;
    String mContent;
    TextView mTitleView;
    TextView mContentView;
    List<String> mList = new ArrayList<>();
    RecyclerView mRecyclerView;
    MyAdapter mMyAdapter;
    OnSelectItemListener mOnSelectItemListener;

    public DefaultListDialog(Context context) {
        super(context);
    }


    @Override
    public void init() {
        super.init();
        mTitleView = mView.findViewById(R.id.title);
        mContentView = mView.findViewById(R.id.content);
        mRecyclerView = mView.findViewById(R.id.recycler);
    }


    public DefaultListDialog setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public DefaultListDialog setContent(String content) {
        this.mContent = content;
        return this;
    }

    /**
     * Each call clears and replaces the stored items. Called with no arguments, it leaves the list
     * empty, so show sets no adapter.
     */
    public DefaultListDialog setListData(String... list) {
        mList.clear();

        for (String item : list) {
            mList.add(item);
        }


        return this;
    }

    @Override
    public void show() {
        super.show();
        // super.show() 先触发 init, 控件才可用


        // set title
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleView.setText(mTitle);
            mTitleView.setVisibility(View.VISIBLE);
        } else {
            // A null or empty title is set to GONE so it takes no space; the content view below
            // follows the same rule.
            mTitleView.setVisibility(View.GONE);
        }

        // set content
        if (!TextUtils.isEmpty(mContent)) {
            mContentView.setText(mContent);
            mContentView.setVisibility(View.VISIBLE);
        } else {
            mContentView.setVisibility(View.GONE);
        }


        // 数据加载下
        if (ListHelper.isValidCollection(mList)) {
            // An adapter is built only when ListHelper.isValidCollection accepts mList; otherwise
            // the recycler is left as it was.
            mMyAdapter = new MyAdapter();
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerView.setAdapter(mMyAdapter);
            mMyAdapter.setOnItemClickListener((adapter, view, position) -> {
                // Closes the dialog first, then reports the position and that item's string.
                // Without a listener, the tap only closes the dialog.
                dismiss();
                if (mOnSelectItemListener != null) {
                    mOnSelectItemListener.onSelect(position, mList.get(position));
                }
            });
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.pop_default_list;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }


    public void setOnSelectItemListener(OnSelectItemListener onSelectItemListener) {
        this.mOnSelectItemListener = onSelectItemListener;
    }

    /**
     * Callback for a tapped row; position is the index into the items passed to setListData.
     */
    public interface OnSelectItemListener {
        void onSelect(int position, String content);
    }


    public class MyAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public MyAdapter() {
            super(R.layout.item_default_list_dialog, mList);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder baseViewHolder, String content) {
            baseViewHolder.setText(R.id.menu, content);
        }
    }
}
