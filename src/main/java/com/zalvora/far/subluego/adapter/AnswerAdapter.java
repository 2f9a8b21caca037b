/*
 * Shows a numbered FAQ list in which tapping a question row toggles its answer in place.
 */
package com.zalvora.far.subluego.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.network.netSupport.data.FaqAnswer;

import java.util.List;

public class AnswerAdapter extends BaseQuickAdapter<FaqAnswer, BaseViewHolder> {

    public AnswerAdapter(List<FaqAnswer> data) {
        super(R.layout.item_faq, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, FaqAnswer faqAnswer) {
        StringBuilder menuStr = new StringBuilder();
        // Numbers come from the row's layout position, so position 0 reads "1, " followed by the
        // question.
        menuStr.append(holder.getLayoutPosition() + 1).append(", ").append(faqAnswer.getQuestion());
        holder.setText(R.id.menu, menuStr);
        holder.setGone(R.id.content, !faqAnswer.isShowAnswer());
        holder.setText(R.id.content, faqAnswer.getAnswer());

        holder.getView(R.id.menuLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag lives on the FaqAnswer itself, and setData rebinds just this row so the
                // setGone call above shows or hides the answer.
                faqAnswer.setShowAnswer(!faqAnswer.isShowAnswer());
                setData(holder.getLayoutPosition(), faqAnswer);
            }
        });
    }
}
