/*
 * Lists user manual PDF links. It reuses FaqActivity's screen and changes only the adapter and the
 * data request, getting mRecyclerView, mSupportRequest and mId by inheritance.
 */
package com.zalvora.far.subluego.activity.my;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalvora.far.subluego.adapter.UserManualAdapter;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.data.PdfUrl;
import com.evvotec.ActivityHelper;

import java.util.List;

public class UserManualActivity extends FaqActivity {

    UserManualAdapter mUserManualAdapter;

    /**
     * Puts id and title in the bundle under the keys "id" and "title".
     */
    public static void launch(String id,String title) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("title", title);
        ActivityHelper.changeActivity(bundle, UserManualActivity.class);
    }

    @Override
    public void setRecyclerView() {
        mUserManualAdapter = new UserManualAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mUserManualAdapter);
    }
    @Override
    public void refresh() {
        // Each refresh replaces all adapter rows with the returned list. Unlike
        // VideoTutorialActivity, no empty view is set here.
        mSupportRequest.getUserManual(mId, new OnModelCallBack<List<PdfUrl>>() {
            @Override
            public void onResponse(List<PdfUrl> pdfUrls) {
                mUserManualAdapter.setNewInstance(pdfUrls);
            }
        });
    }
}
