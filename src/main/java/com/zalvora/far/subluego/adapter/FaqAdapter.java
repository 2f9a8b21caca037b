/*
 * Binds a list of Faq entries to item_faq rows through BaseQuickAdapter. Each row shows a numbered
 * title, and tapping the row opens AnswerActivity with that entry's id and name.
 */
package com.zalvora.far.subluego.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.my.AnswerActivity;
import com.zalvora.far.subluego.network.netSupport.data.Faq;

import java.util.List;

public class FaqAdapter extends BaseQuickAdapter<Faq, BaseViewHolder> {

    public FaqAdapter(List<Faq> list) {
        super(R.layout.item_faq, list);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, final Faq faq) {

        StringBuilder menuName = new StringBuilder();
        // Numbering starts at one from the row's layout position, so the first row reads "1, "
        // followed by its name.
        menuName.append(baseViewHolder.getLayoutPosition()+1);
        menuName.append(", ");
        menuName.append(faq.getName());
        baseViewHolder.setText(R.id.menu, menuName);
        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnswerActivity.launch(faq.getId(),faq.getName());
            }
        });
    }
}
