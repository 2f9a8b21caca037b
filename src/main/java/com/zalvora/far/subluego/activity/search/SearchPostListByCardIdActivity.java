/*
 * Lists the posts of one tab, passed as a LabelBean.ModelBean in the "modelBean" extra, with
 * pull-to-refresh and scroll-to-end paging in pages of 10. loadData sends the request for
 * pageIndex through HttpConnectionManager. postHandler receives the reply on the main thread; it
 * replaces the list for page 1 and appends for later pages. The isloading flag, set in loadData
 * and cleared when the reply arrives, allows one request at a time, and tempvideoandimagelist
 * keeps the last page so scrolling can decide whether to load more. Tapping a post opens its
 * detail screen.
 */
package com.zalvora.far.subluego.activity.search;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.activity.postdetail.PostOneDetailActivity;
import com.zalvora.far.subluego.adapter.BaseAdapter;
import com.zalvora.far.subluego.adapter.SearchVideoAndImageListAdapter;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.bean.LabelBean;
import com.zalvora.far.subluego.bean.PostBean;
import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.network.HttpEventHandler;
import com.zalvora.far.subluego.utils.LoadMoreOnScrollListener;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchPostListByCardIdActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backlinerlayout;
    private TextView tag_name;
    private TextView notFoundYettv;
    private SwipeRefreshLayout swiperefreshlayout;
    private RecyclerView recyclerview;
    private LinearLayoutManager manager;
    private SearchVideoAndImageListAdapter videoAndImageListAdapter;
    /**
     * Everything shown so far; the adapter is built over this list, and postHandler clears it when
     * a page-1 reply arrives.
     */
    private List<PostBean.ModelBean> videoandimagelist = new ArrayList<PostBean.ModelBean>();

    /**
     * Holds only the most recent non-null page; onLoadMore reads its size to decide whether
     * another page is requested.
     */
    private List<PostBean.ModelBean> tempvideoandimagelist = new ArrayList<PostBean.ModelBean>();
    private  LabelBean.ModelBean modelBean;

    /**
     * 1-based page number, sent as currentPage.
     */
    private int pageIndex = 1;
    /**
     * True from loadData's request until postHandler runs; refresh, load-more and loadData all
     * check it.
     */
    private boolean isloading;
    private  BaseApplication baseApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).transparentBar().init();
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_search_post_bycard_id);
        baseApplication=new BaseApplication();
        // modelBean must be present: initView reads its tab name and loadData reads its id.
        modelBean= (LabelBean.ModelBean) getIntent().getSerializableExtra("modelBean");
        initView();
        loadData();
    }

    private void initView() {
        backlinerlayout=(LinearLayout)findViewById(R.id.back_layout);
        backlinerlayout.setOnClickListener(this);
        tag_name=(TextView)findViewById(R.id.tag_name);
        tag_name.setText(modelBean.getTabName());

        notFoundYettv=(TextView)findViewById(R.id.not_found_yet);
        swiperefreshlayout=(SwipeRefreshLayout)findViewById(R.id.swiperefreshlayout);

        recyclerview=(RecyclerView)findViewById(R.id.recyclerview);
        manager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(manager);
        swiperefreshlayout.setColorSchemeColors(Color.parseColor("#0073CE"));
        videoAndImageListAdapter=new SearchVideoAndImageListAdapter(this,videoandimagelist);
        recyclerview.setAdapter(videoAndImageListAdapter);

        videoAndImageListAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                PostBean.ModelBean mbean=videoandimagelist.get(position);
                int type=mbean.getType();
                // Types 1 and 2 both open PostOneDetailActivity with the post id as "cardId";
                // other types do nothing.
                if(type==2) {
                    Intent intent1 = new Intent(SearchPostListByCardIdActivity.this, PostOneDetailActivity.class);
                    intent1.putExtra("cardId", mbean.getId());
                    startActivity(intent1);
                }else if(type==1){
                    Intent intent1 = new Intent(SearchPostListByCardIdActivity.this, PostOneDetailActivity.class);
                    intent1.putExtra("cardId", mbean.getId());
                    startActivity(intent1);
                }
            }
        });

        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                boolean isnet=baseApplication.isNetworkConnected(SearchPostListByCardIdActivity.this);
                if (!isnet){
                    ToastUtil.showToast(SearchPostListByCardIdActivity.this, R.string.connection_net_not_exist);
                    // Every early return stops the spinner that the swipe already started.
                    swiperefreshlayout.setRefreshing(false);
                    return;
                }
                if (isloading){
                    swiperefreshlayout.setRefreshing(false);
                    return;
                }
                // Back to the first page; postHandler clears the list when this reply arrives.
                pageIndex=1;
                loadData();
            }
        });
        //设置RecyclerView的滚动监听
        recyclerview.addOnScrollListener(new LoadMoreOnScrollListener(manager) {
            @Override
            public void onLoadMore() {
                boolean isnet=baseApplication.isNetworkConnected(SearchPostListByCardIdActivity.this);
                if (!isnet){
                    ToastUtil.showToast(SearchPostListByCardIdActivity.this, R.string.connection_net_not_exist);
                    swiperefreshlayout.setRefreshing(false);
                    return;
                }

                // More is requested only when the last page held 1 to 10 items. Example: page 1
                // returns 10 items, so scrolling asks for page 2; page 2 returns 0, which empties
                // this list and ends paging.
                if (tempvideoandimagelist.size() == 0) {
                    return;
                }
                if (tempvideoandimagelist.size() > 10) {
                    return;
                }
                if(isloading){
                    return;
                }
                // Incremented before the request and rolled back if the request fails.
                pageIndex++;
                loadData();
            }
        });
    }

    private void loadData() {
        // Second guard against overlapping requests; it also stops the refresh spinner.
        if(isloading){
            swiperefreshlayout.setRefreshing(false);
            return;
        }
        Map<String, Object> params = new HashMap();
        params.put("currentPage", pageIndex);
        // pageSize 10 matches the 10-item limit checked in onLoadMore.
        params.put("pageSize",10);
        params.put("tab",modelBean.getId());

        Log.e("print","=="+params.toString());
        // Set before the call so a scroll or swipe arriving meanwhile is turned away.
        isloading=true;
        HttpConnectionManager.getManager().SearchPostByTabId(params, postHandler);
        videoAndImageListAdapter.setLoadingstatus(BaseAdapter.STATUS_LOADING);//数据开始去请求
        videoAndImageListAdapter.notifyDataSetChanged();
    }

    Handler postHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Cleared first so any outcome, failure included, allows the next request.
            isloading=false;
            swiperefreshlayout.setRefreshing(false);
            // The || short-circuits, so msg.obj is cast to a Map only after a successful
            // connection. On failure a load-more page is rolled back, e.g. pageIndex 3 becomes 2
            // so the next scroll asks for 3 again, while page 1 stays 1.
            if (msg.what != HttpEventHandler.NET_CONNECTION_SUCCESS || !"200".equals(((Map<String, Object>) msg.obj).get("msgCode"))) {
                if (pageIndex > 1) {
                    pageIndex--;
                }
                return;
            }
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                String code=(String) map.get("msgCode");
                if(code.equals("200")) {
                    List<PostBean.ModelBean> list = (List<PostBean.ModelBean>) map.get("postlist");

                    if (pageIndex == 1) {
                        swiperefreshlayout.setRefreshing(false);
                        videoandimagelist.clear();
                    }

                    // A null list leaves the previous page in tempvideoandimagelist for paging
                    // decisions; an empty list clears it and stops load-more.
                    if(list!=null) {
                        tempvideoandimagelist.clear();
                        tempvideoandimagelist.addAll(list);
                    }

                    if(list!=null){
                        videoandimagelist.addAll(list);
                    }

                    // An empty total hides the list and shows the not-found text; any later
                    // non-empty reply swaps them back.
                    if (videoandimagelist.size() == 0) {
                        swiperefreshlayout.setVisibility(View.GONE);
                        notFoundYettv.setVisibility(View.VISIBLE);
                    }else {
                        swiperefreshlayout.setVisibility(View.VISIBLE);
                        notFoundYettv.setVisibility(View.GONE);
                    }


                    videoAndImageListAdapter.setList(videoandimagelist);
                    // The footer is refreshed from the total count after appending.
                    videoAndImageListAdapter.refreshFooterView(videoandimagelist.size());
                    videoAndImageListAdapter.notifyDataSetChanged();
                }
            }
        }
    };
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back_layout:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets paging without reloading, only when nothing has been loaded and no request
        // is outstanding.
        if (!isloading && videoandimagelist.isEmpty()) {
            pageIndex = 1;
            isloading = false;
        }
    }
}
