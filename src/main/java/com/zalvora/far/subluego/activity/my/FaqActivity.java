/*
 * Shows the FAQ categories for one id under a title taken from the launch extras, and serves as
 * the base for AnswerActivity. onCreate reads the extras, builds the action bar, then calls
 * setRecyclerView and refresh in that order. Subclasses override both methods, and refresh's
 * callback relies on the adapter already existing.
 */
package com.zalvora.far.subluego.activity.my;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.adapter.FaqAdapter;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.data.Faq;
import com.zalvora.far.subluego.network.netSupport.request.SupportRequest;
import com.jaeger.library.StatusBarUtil;
import com.evvotec.ActionBarHelper;
import com.evvotec.ActivityHelper;
import com.evvotec.International;

import java.util.List;

public class FaqActivity extends BaseActivity {

    public static void launch(String id, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("title", title);
        ActivityHelper.changeActivity(bundle, FaqActivity.class);
    }

    /**
     * Read from the id and title extras that launch puts in; both are null when the activity is
     * started without them.
     */
    String mId,mTitle;

    ActionBarHelper mActionBarHelper;
    RecyclerView mRecyclerView;

    SupportRequest mSupportRequest=new SupportRequest();
    FaqAdapter mFaqAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightMode(this);
        setContentView(R.layout.activity_actionbar_list);

        mId = getIntent().getStringExtra("id");
        mTitle = getIntent().getStringExtra("title");
        mActionBarHelper = new ActionBarHelper(this);
        mActionBarHelper.setWhiteStyle();
        mActionBarHelper.setTitle(mTitle);

        mRecyclerView = findViewById(R.id.recycler);
        setRecyclerView();

        refresh();
    }

    public void setRecyclerView(){
        // Created with no data, so the list stays empty until refresh's response fills it.
        mFaqAdapter = new FaqAdapter(null);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mFaqAdapter);
    }

    public void refresh(){
        // showId is 1 when International.isChinese() returns true and 2 otherwise, and is sent
        // with mId; for example, a Chinese locale and id "abc" request getFaqType("abc", 1, ...).
        int showId= International.isChinese()?1:2;
        mSupportRequest.getFaqType(mId, showId, new OnModelCallBack<List<Faq>>() {
            @Override
            public void onResponse(List<Faq> data) {
                mFaqAdapter.setNewInstance(data);
            }
        });
    }


}
