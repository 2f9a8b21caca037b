/*
 * Binds hot search keywords into item_search_hot_key rows through BaseQuickAdapter.
 * BaseQuickAdapter inflates the layout, and convert writes each KeyWord's content into the menu
 * text view.
 */
package com.zalvora.far.subluego.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.network.netSupport.data.KeyWord;

import java.util.List;

public class SearchKeyAdapter extends BaseQuickAdapter<KeyWord, BaseViewHolder> {
    public SearchKeyAdapter(List<KeyWord> data) {
        super(R.layout.item_search_hot_key, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, KeyWord item) {
        helper.setText(R.id.menu,item.getKeywordContent() );
    }
}
