/*
 * Shows a list of tutorial videos for the category id passed in launch, under an action bar titled
 * with the passed title. It reads both extras first, builds the list, and then fetches the videos.
 * An empty reply is shown as a "no video" message.
 */
package com.zalvora.far.subluego.activity.my;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.adapter.VideoTutorialAdapter;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.data.VideoTutorial;
import com.zalvora.far.subluego.network.netSupport.request.SupportRequest;
import com.jaeger.library.StatusBarUtil;
import com.evvotec.ActionBarHelper;
import com.evvotec.ActivityHelper;
import com.evvotec.ListHelper;

import java.util.List;

public class VideoTutorialActivity extends BaseActivity {

    String mId;
    String mTitle;

    RecyclerView mRecyclerView;
    VideoTutorialAdapter mVideoTutorialAdapter;

    SupportRequest mSupportRequest = new SupportRequest();

    ActionBarHelper mActionBarHelper;
    public static void launch(String id,String title) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("title", title);
        ActivityHelper.changeActivity(bundle, VideoTutorialActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightMode(this);

        // Either value is null when the activity is started without these extras; mId is what
        // refresh sends to the server.
        mId = getIntent().getStringExtra("id");
        mTitle = getIntent().getStringExtra("title");

        // Must run before findViewById and ActionBarHelper, which look up views in this layout.
        setContentView(R.layout.activity_actionbar_list);

        mActionBarHelper = new ActionBarHelper(this);
        mActionBarHelper.setWhiteStyle();
        mActionBarHelper.setTitle(mTitle);

        mRecyclerView = (RecyclerView)findViewById(R.id.recycler);
        mVideoTutorialAdapter = new VideoTutorialAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mVideoTutorialAdapter);

        // Called last, so the adapter is already attached when the response arrives.
        refresh();
    }


    public void refresh() {
        mSupportRequest.getTeachingVideoList(mId,null, new OnModelCallBack<List<VideoTutorial>>() {
            @Override
            public void onResponse(List<VideoTutorial> videoTutorials) {
                // A valid list replaces all rows through setNewInstance.
                if(ListHelper.isValidCollection(videoTutorials)){
                    mVideoTutorialAdapter.setNewInstance(videoTutorials);
                }else{
                    // If ListHelper rejects the list, the rows are left as they were and an empty
                    // view with the noVideo text is attached. It is inflated with no parent, using
                    // mContext from BaseActivity.
                    View emptyView = LayoutInflater.from(mContext).inflate(R.layout.include_empty_view,null);
                    TextView textView =(TextView)emptyView.findViewById(R.id.emptyView);
                    textView.setText(getString(R.string.noVideo));
                    mVideoTutorialAdapter.setEmptyView(emptyView);
                }
            }
        });
    }
}
