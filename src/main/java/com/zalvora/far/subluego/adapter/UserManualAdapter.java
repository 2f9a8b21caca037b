/*
 * Lists manual entries by title, and tapping an entry logs its URL and opens NormalPdfActivity
 * through its launch method with that URL.
 */
package com.zalvora.far.subluego.adapter;

import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.my.NormalPdfActivity;
import com.zalvora.far.subluego.network.netSupport.data.PdfUrl;

public class UserManualAdapter extends BaseQuickAdapter<PdfUrl, BaseViewHolder> {

    public UserManualAdapter() {
        // Each row uses the item_faq layout. No data list is given at construction.
        super(R.layout.item_faq, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, final PdfUrl pdfUrl) {
        // Joining with an empty string passes setText a String built from the title.
        holder.setText(R.id.menu,pdfUrl.getTitle()+"");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("UserManual", "onClick: "+pdfUrl.getUrl());
                // The URL is read from the item bound to this row and passed to
                // NormalPdfActivity.launch.
                NormalPdfActivity.launch(pdfUrl.getUrl());
            }
        });
    }
}
