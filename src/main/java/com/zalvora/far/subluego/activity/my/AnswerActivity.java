/*
 * Answer list for one FAQ entry that reuses FaqActivity's launch extras, action bar and onCreate
 * order but replaces its adapter and its data request. FaqActivity.onCreate calls setRecyclerView
 * before refresh, so mAnswerAdapter exists by the time the getFaqList response arrives.
 */
package com.zalvora.far.subluego.activity.my;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalvora.far.subluego.adapter.AnswerAdapter;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.data.FaqAnswer;
import com.evvotec.ActivityHelper;

import java.util.List;

public class AnswerActivity extends FaqActivity {


    public static void launch(String id, String title) {
        Bundle bundle = new Bundle();
        // Uses the same id and title keys that FaqActivity.onCreate reads into mId and mTitle.
        bundle.putString("id", id);
        bundle.putString("title", title);
        ActivityHelper.changeActivity(bundle, AnswerActivity.class);
    }

    AnswerAdapter mAnswerAdapter;

    @Override
    public void setRecyclerView() {
        // The adapter starts empty, and refresh fills it through setNewInstance.
        mAnswerAdapter = new AnswerAdapter(null);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAnswerAdapter);
    }

    @Override
    public void refresh() {
        mSupportRequest.getFaqList(mId, new OnModelCallBack<List<FaqAnswer>>() {
            @Override
            public void onResponse(List<FaqAnswer> data) {
                mAnswerAdapter.setNewInstance(data);
            }
        });
    }

}
