/*
 * Runs a search screen with four result tabs chosen by flag: 1 shows posts requested with type 2,
 * 2 shows posts requested with type 1, 3 shows users by nickname, and 4 shows labels by tab name.
 * A search starts from the keyboard search action, a tapped history record, a tapped hot keyword
 * or a tab click; each path sets the adapter and paging state, then calls one of the load methods,
 * which send a parameter map to HttpConnectionManager together with a Handler. That Handler later
 * fills the tab's list and refreshes its adapter. Paging relies on the shared fields pageIndex,
 * loadingPage and isloading, so a response for a page that is no longer current triggers a new
 * request instead of being shown. Search history lives in RecordsDao and is shown in reverse
 * through tempList and searchRecordsList. onCreate must call initView before initData, and
 * initData before bindAdapter, because each step uses views or lists that the one before it
 * creates.
 */
package com.zalvora.far.subluego.activity.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.colordialog.PromptDialog;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.activity.postdetail.PostOneDetailActivity;
import com.zalvora.far.subluego.adapter.BaseAdapter;
import com.zalvora.far.subluego.adapter.CommonViewHolder;
import com.zalvora.far.subluego.adapter.SearchImageListAdapter;
import com.zalvora.far.subluego.adapter.SearchKeyAdapter;
import com.zalvora.far.subluego.adapter.SearchRecordsAdapter;
import com.zalvora.far.subluego.adapter.SearchTagAdapter;
import com.zalvora.far.subluego.adapter.SearchUserListAdapter;
import com.zalvora.far.subluego.adapter.SearchVideoListAdapter;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.bean.LabelBean;
import com.zalvora.far.subluego.bean.PostBean;
import com.zalvora.far.subluego.bean.SearchUserBean;
import com.zalvora.far.subluego.dbSQLite.RecordsDao;
import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.network.HttpEventHandler;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.data.KeyWord;
import com.zalvora.far.subluego.network.netSupport.request.SearchRequest;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.utils.NoDoubleClickUtils;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.zalvora.far.subluego.widget.onLoadMoreListener;
import com.gyf.immersionbar.ImmersionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchIxnedexTestActivity extends BaseActivity implements View.OnClickListener {
    private BaseApplication baseApplication;//网络检测
    /*************************搜索记录相关*****************************/
    //搜索记录数据库操作类
    private RecordsDao recordsDao;
    //搜索记录ListView
    private ListView recordsListLv;
    //清空搜索记录
    private TextView clearAllRecordsTv;
    //搜索记录容器（只是一个标签）
    private LinearLayout searchRecordsLl;
    private TextView tv_history;
    private LinearLayout result_layout,seach_history_layout;
    private TextView cancelTv;
    private TextView notFoundYettv;
    //搜索记录数据结果
    private List<String> searchRecordsList;
    /**
     * Holds records in the order RecordsDao returns them; reversedList copies them backwards into
     * searchRecordsList, which is the list the history adapter displays.
     */
    private List<String> tempList;
    //搜索记录Adapter
    private SearchRecordsAdapter recordsAdapter;
    //搜索记录视图
    private View recordsHistoryView;

    //滑动监听事件
    private SwipeRefreshLayout swiperefreshlayout;
    //搜索Recyclerview
    private RecyclerView recyclerview;
    private LinearLayoutManager manager;
    //视频列表
    private List<PostBean.ModelBean> videoList = new ArrayList<>();
    /**
     * Holds only the most recently received video page; the load-more listener checks its size to
     * decide whether to ask for another page and adds that size into videototalcount.
     */
    private List<PostBean.ModelBean> videotmepList = new ArrayList<>();
    //图片列表
    private List<PostBean.ModelBean> imageList = new ArrayList<>();
    /**
     * Image-tab copy of the latest page, used by the load-more listener in the same way as
     * videotmepList.
     */
    private List<PostBean.ModelBean> imagetmepList = new ArrayList<>();
    //用户列表
    private List<SearchUserBean.ModelBean> userList = new ArrayList<>();
    /**
     * User-tab copy of the latest page, used by the load-more listener in the same way as
     * videotmepList.
     */
    private List<SearchUserBean.ModelBean> usertmepList = new ArrayList<>();
    //标签列表
    private List<LabelBean.ModelBean> labelBeanList = new ArrayList<>();
    SearchKeyAdapter mSearchKeyAdapter;
    SearchRequest mSearchRequest = new SearchRequest();
    /**
     * Row whose follow state is being changed; set at click time so the follow handlers can update
     * its follow flag when the reply arrives.
     */
    SearchUserBean.ModelBean mUserData;
    RecyclerView mHotRecyclerView;
    //视频资源
    private SearchVideoListAdapter videoListAdapter;
    //图片资源
    private SearchImageListAdapter imageListAdapter;
    //用户资源
    private SearchUserListAdapter userListAdapter;
    //标签资源
    private SearchTagAdapter searchTagAdapter;
    private ImageView videoView, imageView, userView, lableView;
    private TextView videoTv, imageTv, userTv, lableTv;
    /**
     * Selected tab, 1 to 4, read from the "flag" intent extra with 1 as the default; every search,
     * refresh and load-more path branches on it.
     */
    private int flag = 1;
    /**
     * One-based page number sent as currentPage; new searches, tab clicks and refreshes set it
     * back to 1, and load-more increments it before requesting.
     */
    private int pageIndex = 1;
    /**
     * The pageIndex captured when the last paged request was sent; a handler compares it with
     * pageIndex to spot a response for a page that has since changed.
     */
    private int loadingPage;
    /**
     * Running sum of the video page sizes received before the page now being requested, passed to
     * the footer once the list reaches 10 items; for example, after two pages of 10 it is 20 when
     * page 3 is requested.
     */
    private int videototalcount;
    private int imagetotalcount;
    private int usertotalcount;
    /**
     * True from the moment a paged request is sent until its handler runs; while it is true, the
     * load methods only stop the refresh spinner and return.
     */
    private boolean isloading;
    //edittext
    private EditText inputSearchEdit;
    //关注我的用户未关注状态 未关注
    TextView followUserTv;
    //关注我的用户已关注状态 已关注
    TextView yiFollowuser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is set up before setContentView so the layout is inflated under a
        // transparent, light-mode bar.
        ImmersionBar.with(SearchIxnedexTestActivity.this).transparentBar().init();
        StatusBarUtil.StatusBarLightMode(SearchIxnedexTestActivity.this);
        setContentView(R.layout.activity_search_test_ixnedex);
        baseApplication = new BaseApplication();
        // Must be read before initView, because initView ends with setChoice(flag) to highlight
        // the starting tab.
        flag = getIntent().getIntExtra("flag", 1);
        initView();
        initData();
        bindAdapter();
        initListener();
    }

    /**
     * Finds the views, creates the four result adapters with their click listeners, and installs
     * the refresh, load-more and keyboard-search listeners.
     */
    private void initView() {
        mHotRecyclerView = findViewById(R.id.hotRecycler);
        seach_history_layout = findViewById(R.id.seach_history_layout);
        result_layout = findViewById(R.id.result_layout);
        initRecordsView();

        searchRecordsLl = findViewById(R.id.search_content_show_ll);
        tv_history = findViewById(R.id.tv_history);
        cancelTv = findViewById(R.id.cancell_tv);
        cancelTv.setOnClickListener(this);
        notFoundYettv = findViewById(R.id.not_found_yet);

        swiperefreshlayout = findViewById(R.id.swiperefreshlayout);
        recyclerview = findViewById(R.id.recyclerview);
        manager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(manager);
        //下拉刷新
        swiperefreshlayout.setColorSchemeColors(Color.parseColor("#0073CE"));
        //视频列表
        videoListAdapter = new SearchVideoListAdapter(this, videoList);
        // A tapped video row opens PostOneDetailActivity with the post id as "cardId";
        // NoDoubleClickUtils suppresses a second open from a quick repeat tap.
        videoListAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View v, int position) {
                final PostBean.ModelBean modelBean = videoList.get(position);
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    Intent intent = new Intent(SearchIxnedexTestActivity.this, PostOneDetailActivity.class);
                    intent.putExtra("cardId", modelBean.getId());
                    startActivity(intent);
                }
            }
        });
        //图片列表
        imageListAdapter = new SearchImageListAdapter(this, imageList);
        imageListAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View v, int position) {
                final PostBean.ModelBean modelBean = imageList.get(position);
                if (!NoDoubleClickUtils.isDoubleClick()) {
                    Intent intent = new Intent(SearchIxnedexTestActivity.this, PostOneDetailActivity.class);
                    intent.putExtra("cardId", modelBean.getId());
                    startActivity(intent);
                }
            }

        });
        //用户列表
        userListAdapter = new SearchUserListAdapter(this, userList);
        // Captures the tapped row's two follow views and its bean before sending the request,
        // because followhandler works on these fields rather than on the position.
        userListAdapter.setfollowClickListener(new SearchUserListAdapter.followClickListener() {
            @Override
            public void followClickListener(View v, int position, CommonViewHolder holder) {
                followUserTv = holder.getView(R.id.follow_user_tv);
                yiFollowuser = holder.getView(R.id.yi_follow_user_tv);
                mUserData = userList.get(position);
                String userId = userList.get(position).getId();
                followUser(userId);
            }
        });
        // Same capture as the follow listener, but sends the unfollow request answered by
        // unfollowhandler.
        userListAdapter.setunfollowClickListener(new SearchUserListAdapter.unfollowClickListener() {
            @Override
            public void unfollowClickListener(View v, int position, CommonViewHolder holder) {
                followUserTv = holder.getView(R.id.follow_user_tv);
                yiFollowuser = holder.getView(R.id.yi_follow_user_tv);
                mUserData = userList.get(position);
                String userId = userList.get(position).getId();
                unfollowUser(userId);
            }
        });
        //标签列表
        searchTagAdapter = new SearchTagAdapter(this, labelBeanList);
        // A tapped label opens SearchPostListByCardIdActivity and passes the whole label bean as
        // the "modelBean" extra.
        searchTagAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View v, int position) {
                LabelBean.ModelBean label = labelBeanList.get(position);
                Intent intent = new Intent(SearchIxnedexTestActivity.this, SearchPostListByCardIdActivity.class);
                intent.putExtra("modelBean", label);
                startActivity(intent);
            }
        });


        // Pull-to-refresh reloads page 1 of the current tab after checking connectivity; without a
        // network it only shows a toast and stops the spinner.
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (!BaseApplication.isNetworkConnected(SearchIxnedexTestActivity.this)) {
                    ToastUtil.showToast(SearchIxnedexTestActivity.this, R.string.connection_net_not_exist);
                    swiperefreshlayout.setRefreshing(false);
                    return;
                }
                // The page and the tab's total are reset before loading so the handler treats the
                // reply as page 1 and replaces the list instead of appending to it.
                pageIndex = 1;
                if (flag == 1) {
                    videototalcount = 0;
                    loadVideo();
                } else if (flag == 2) {
                    imagetotalcount = 0;
                    loadImage();
                } else if (flag == 3) {
                    usertotalcount = 0;
                    loadUser();
                } else if (flag == 4) {
                    loadLabel();
                }
            }
        });
        // Requests the next page when the list is scrolled near its end; the label tab is not
        // paged, so it has no branch here.
        recyclerview.addOnScrollListener(new onLoadMoreListener() {
            @Override
            protected void onLoading(int countItem, int lastItem) {
                if (!BaseApplication.isNetworkConnected(SearchIxnedexTestActivity.this)) {
                    ToastUtil.showToast(SearchIxnedexTestActivity.this, R.string.connection_net_not_exist);
                    swiperefreshlayout.setRefreshing(false);
                    return;
                }
                if (flag == 1) {
                    // A page is requested only when the last page held between 1 and 10 items, so
                    // an empty page ends paging for the current search.
                    if (videotmepList.size() != 0 && videotmepList.size() <= 10) {
                        if (!isloading) {
                            // pageIndex is incremented before loadVideo reads it, and the finished
                            // page's size is added to the total; if a request is in flight, the
                            // isloading check skips both steps.
                            pageIndex++;
                            videototalcount = videototalcount + videotmepList.size();
                            loadVideo();
                        }
                    }
                } else if (flag == 2) {
                    Log.e("pageIndex", "" + pageIndex);
                    if (imagetmepList.size() != 0 && imagetmepList.size() <= 10) {
                        if (!isloading) {
                            pageIndex++;
                            imagetotalcount = imagetotalcount + imagetmepList.size();
                            loadImage();
                        }
                    }
                } else if (flag == 3) {
                    if (usertmepList.size() != 0 && usertmepList.size() <= 10) {
                        if (!isloading) {
                            pageIndex++;
                            usertotalcount = usertotalcount + usertmepList.size();
                            loadUser();
                        }
                    }
                }
            }
        });
        videoTv = findViewById(R.id.video_tv);
        imageTv = findViewById(R.id.image_tv);
        userTv = findViewById(R.id.user_tv);
        lableTv = findViewById(R.id.table_tv);
        videoTv.setOnClickListener(this);
        imageTv.setOnClickListener(this);
        userTv.setOnClickListener(this);
        lableTv.setOnClickListener(this);
        videoView = findViewById(R.id.video_down_line);
        imageView = findViewById(R.id.image_down_line);
        userView = findViewById(R.id.user_down_line);
        lableView = findViewById(R.id.table_down_line);
        setChoice(flag);
        inputSearchEdit = findViewById(R.id.label_edit);
        //搜索
        inputSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is handled; returning false for other actions
                // lets the default behaviour run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //搜索事件
                    InputMethodManager imm = (InputMethodManager) inputSearchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // A non-empty query is stored as a history record and the results area
                    // replaces the history area before the tab-specific load runs.
                    if (inputSearchEdit.getText().toString() != null && !inputSearchEdit.getText().toString().equals("")) {
                        recordsDao.addRecords(inputSearchEdit.getText().toString());
                        seach_history_layout.setVisibility(View.GONE);
                        result_layout.setVisibility(View.VISIBLE);
                    }
                    if (flag == 1) {
                        // The tab's adapter is attached before the empty-text check, so the list
                        // area shows the right tab even when no search is sent.
                        recyclerview.setAdapter(videoListAdapter);
                        if (inputSearchEdit.getText().toString() == null || inputSearchEdit.getText().toString().equals("")) {
                            ToastUtil.showToast(SearchIxnedexTestActivity.this, R.string.input_search_edittext);
                            return true;
                        }
                        //搜索搜索
                        pageIndex = 1;
                        isloading = false;
                        loadVideo();
                    } else if (flag == 2) {
                        recyclerview.setAdapter(imageListAdapter);
                        if (inputSearchEdit.getText().toString() == null || inputSearchEdit.getText().toString().equals("")) {
                            ToastUtil.showToast(SearchIxnedexTestActivity.this, R.string.input_search_edittext);
                            return true;
                        }
                        //搜索搜索
                        pageIndex = 1;
                        isloading = false;
                        loadImage();
                    } else if (flag == 3) {
                        recyclerview.setAdapter(userListAdapter);
                        if (inputSearchEdit.getText().toString() == null || inputSearchEdit.getText().toString().equals("")) {
                            ToastUtil.showToast(SearchIxnedexTestActivity.this, R.string.input_search_edittext);
                            return true;
                        }
                        //搜索搜索
                        pageIndex = 1;
                        isloading = false;
                        loadUser();
                    } else if (flag == 4) {
                        recyclerview.setAdapter(searchTagAdapter);
                        if (inputSearchEdit.getText().toString() == null || inputSearchEdit.getText().toString().equals("")) {
                            ToastUtil.showToast(SearchIxnedexTestActivity.this, R.string.input_search_edittext);
                            return true;
                        }
                        //搜索搜索
                        isloading = false;
                        loadLabel();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void initRecordsView() {
        recordsListLv = findViewById(R.id.search_records_lv);
        clearAllRecordsTv = findViewById(R.id.clear_all_records_tv);
        clearAllRecordsTv.setOnClickListener(this);
    }

    /**
     * Creates the DAO, loads every stored record into tempList and shows it reversed; it must run
     * before bindAdapter, which wraps searchRecordsList in the history adapter.
     */
    private void initData() {
        recordsDao = new RecordsDao(this);
        searchRecordsList = new ArrayList<String>();
        tempList = new ArrayList<String>();
        //获取数据库中的全部名字，并放入恢复后的List
        tempList.addAll(recordsDao.getRecordsList());
        reversedList();
        checkRecordsSize();
        setHotKey();
    }

    /**
     * The hot keyword adapter starts with no data and is filled when the searchKeyword callback
     * returns; a tapped keyword is saved to history and then searched.
     */
    private void setHotKey() {
        mSearchKeyAdapter = new SearchKeyAdapter(null);
        mHotRecyclerView.setAdapter(mSearchKeyAdapter);
        mHotRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mSearchKeyAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
                String keywordContent = mSearchKeyAdapter.getData().get(position).getKeywordContent();
                recordsDao.addRecords(keywordContent);
                selectHotKey(keywordContent);
            }
        });

        mSearchRequest.searchKeyword(new OnModelCallBack<List<KeyWord>>() {
            @Override
            public void onResponse(List<KeyWord> modelBeans) {
                mSearchKeyAdapter.setNewInstance(modelBeans);
            }
        });
    }

    /**
     * Passes the keyword directly to the load method, so the request uses it rather than reading
     * the edit text back.
     */
    private void selectHotKey(String data) {
        result_layout.setVisibility(View.VISIBLE);
        if (flag == 1) {
            // setText fires the TextWatcher, which shows history again and hides results; a
            // successful response handler switches the two layouts back.
            inputSearchEdit.setText(data);
            recyclerview.setAdapter(videoListAdapter);
            pageIndex = 1;
            isloading = false;
            loadVideo(data);
        } else if (flag == 2) {
            inputSearchEdit.setText(data);
            recyclerview.setAdapter(imageListAdapter);
            pageIndex = 1;
            isloading = false;
            loadImage(data);
        } else if (flag == 3) {
            inputSearchEdit.setText(data);
            recyclerview.setAdapter(userListAdapter);
            pageIndex = 1;
            isloading = false;
            loadUser(data);
        } else if (flag == 4) {
            inputSearchEdit.setText(data);
            recyclerview.setAdapter(searchTagAdapter);
            isloading = false;
            loadLabel(data);
        }
    }

    /**
     * Binds the history ListView to searchRecordsList, the same list that reversedList refills in
     * place, so notifyDataSetChanged is enough to show changes.
     */
    private void bindAdapter() {
        recordsAdapter = new SearchRecordsAdapter(this, searchRecordsList);
        recordsListLv.setAdapter(recordsAdapter);
        //点击事件
        recordsListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                seach_history_layout.setVisibility(View.GONE);
                result_layout.setVisibility(View.VISIBLE);
                // The position indexes the reversed list the adapter shows, so the tapped text
                // matches the row the user sees.
                String name = searchRecordsList.get(position);
                // The tapped record is stored again through addRecords before the search runs.
                recordsDao.addRecords(name);
                if (flag == 1) {
                    inputSearchEdit.setText(name);
                    recyclerview.setAdapter(videoListAdapter);
                    pageIndex = 1;
                    isloading = false;
                    loadVideo();
                } else if (flag == 2) {
                    inputSearchEdit.setText(name);
                    recyclerview.setAdapter(imageListAdapter);
                    pageIndex = 1;
                    isloading = false;
                    loadImage();
                } else if (flag == 3) {
                    inputSearchEdit.setText(name);
                    recyclerview.setAdapter(userListAdapter);
                    pageIndex = 1;
                    isloading = false;
                    loadUser();
                } else if (flag == 4) {
                    inputSearchEdit.setText(name);
                    recyclerview.setAdapter(searchTagAdapter);
                    isloading = false;
                    loadLabel();
                }
            }
        });
    }

    /**
     * Keeps the history panel in step with the search box: every edit shows the history panel and
     * refilters it by the current text.
     */
    private void initListener() {
        //对搜索框变化进行监听
        inputSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Any edit hides old results, so stale results are never shown under a changed
                // query.
                seach_history_layout.setVisibility(View.VISIBLE);
                result_layout.setVisibility(View.GONE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A blank or whitespace-only box labels the panel as history; otherwise the panel
                // is labelled as matching results.
                if (s.toString().trim().length() == 0) {
                    tv_history.setText(getResources().getString(R.string.search_history));
                } else {
                    tv_history.setText(getResources().getString(R.string.search_result));
                }
                String tempName = inputSearchEdit.getText().toString();
                tempList.clear();
                //模糊查询数据
                List<String> list = recordsDao.querySimlarRecord(tempName);
                tempList.addAll(list);
                reversedList();
                checkRecordsSize();
                recordsAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 根据搜索记录数量显示或隐藏记录区域
     */
    private void checkRecordsSize(){
        // The header, the list container and the clear button are hidden together when no records
        // remain.
        if(searchRecordsList.size() == 0){
            searchRecordsLl.setVisibility(View.GONE);
            tv_history.setVisibility(View.GONE);
            clearAllRecordsTv.setVisibility(View.GONE);
        }else{
            searchRecordsLl.setVisibility(View.VISIBLE);
            tv_history.setVisibility(View.VISIBLE);
            clearAllRecordsTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 倒序遍历集合
     */
    private void reversedList(){
        // Clears and refills the same list object instead of replacing it, because the history
        // adapter keeps that reference; for example, tempList [a, b, c] gives [c, b, a].
        searchRecordsList.clear();
        for(int i=tempList.size()-1; i>=0; i--){
            searchRecordsList.add(tempList.get(i));
        }
    }

    /**
     * The parameter shadows the field; clearChioce greys every tab first, then the chosen tab gets
     * the selected colour and underline.
     */
    private void setChoice(int flag) {
        clearChioce();
        switch (flag) {
            case 1:
                swiperefreshlayout.setVisibility(View.VISIBLE);
                videoTv.setTextColor(getResources().getColor(R.color.select_text_color));
                videoView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                userView.setVisibility(View.GONE);
                lableView.setVisibility(View.GONE);
                swiperefreshlayout.setEnabled(true);
                break;
            case 2:
                swiperefreshlayout.setVisibility(View.VISIBLE);
                imageTv.setTextColor(getResources().getColor(R.color.select_text_color));
                videoView.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                userView.setVisibility(View.GONE);
                lableView.setVisibility(View.GONE);
                swiperefreshlayout.setEnabled(true);
                break;
            case 3:
                swiperefreshlayout.setVisibility(View.VISIBLE);
                userTv.setTextColor(getResources().getColor(R.color.select_text_color));
                videoView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                userView.setVisibility(View.VISIBLE);
                lableView.setVisibility(View.GONE);
                swiperefreshlayout.setEnabled(true);
                break;
            case 4:
                swiperefreshlayout.setVisibility(View.VISIBLE);
                lableTv.setTextColor(getResources().getColor(R.color.select_text_color));
                videoView.setVisibility(View.GONE);
                imageView.setVisibility(View.GONE);
                userView.setVisibility(View.GONE);
                lableView.setVisibility(View.VISIBLE);
                // The label tab turns off pull-to-refresh, so the label branch of the refresh
                // listener is reached only while another tab has it enabled.
                swiperefreshlayout.setEnabled(false);
                break;
        }
    }

    /**
     * Resets all four tab titles to the unselected colour and hides every underline.
     */
    private void clearChioce() {
        videoTv.setTextColor(getResources().getColor(R.color.noselect_text));
        imageTv.setTextColor(getResources().getColor(R.color.noselect_text));
        userTv.setTextColor(getResources().getColor(R.color.noselect_text));
        lableTv.setTextColor(getResources().getColor(R.color.noselect_text));
        videoView.setVisibility(View.GONE);
        imageView.setVisibility(View.GONE);
        userView.setVisibility(View.GONE);
        lableView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancell_tv:
                // Clearing the text before finishing fires the TextWatcher one last time, on an
                // empty query.
                inputSearchEdit.setText("");
                finish();
                break;
            case R.id.clear_all_records_tv:
                // Confirming clears the in-memory lists, then the database, then hides the history
                // section; the dialog cannot be dismissed by the back key or an outside touch.
                PromptDialog promptDialog2 = new PromptDialog(this);
                promptDialog2.setDialogType(PromptDialog.DIALOG_TYPE_WARNING)
                        .setAnimationEnable(true)
                        .setTitleText(getResources().getString(R.string.prompt))
                        .setContentText(getResources().getString(R.string.clear_search_history))
                        .setPositiveListener(getResources().getString(R.string.sure), new PromptDialog.OnPositiveListener() {
                            @Override
                            public void onClick(PromptDialog promptDialog) {
                                promptDialog.dismiss();
                                // tempList is emptied before reversedList so that
                                // searchRecordsList ends up empty before the adapter is notified.
                                tempList.clear();
                                reversedList();
                                //删除数据库中的所有名字
                                recordsDao.deleteAllRecords();
                                //刷新适配器
                                recordsAdapter.notifyDataSetChanged();
                                searchRecordsLl.setVisibility(View.GONE);
                                tv_history.setVisibility(View.GONE);
                                clearAllRecordsTv.setVisibility(View.GONE);
                                inputSearchEdit.setHint(getResources().getString(R.string.input_search_edittext));
                            }
                        }).setNegativeListener(getResources().getString(R.string.cancle), new PromptDialog.OnNegativeListener() {
                    @Override
                    public void onClick(PromptDialog promptDialog) {
                        promptDialog.dismiss();
                    }
                }).show();
                promptDialog2.setCancelable(false);
                promptDialog2.setCanceledOnTouchOutside(false);
                break;
            case R.id.video_tv:
                // A tab click updates flag and the highlight first, swaps the adapter only if it
                // differs, and reruns the current query from page 1 when the box is not empty.
                flag = 1;
                setChoice(flag);
                if (recyclerview.getAdapter() != videoListAdapter) {
                    recyclerview.setAdapter(videoListAdapter);
                }
                if (inputSearchEdit.getText().toString() == null || inputSearchEdit.getText().toString().equals("")) {
                    ToastUtil.showToast(SearchIxnedexTestActivity.this, R.string.input_search_edittext);
                    return;
                }
                isloading = false;
                pageIndex = 1;
                loadVideo();
                break;
            case R.id.image_tv:
                flag = 2;
                setChoice(flag);
                if (recyclerview.getAdapter() != imageListAdapter) {
                    recyclerview.setAdapter(imageListAdapter);
                }
                if (inputSearchEdit.getText().toString() == null || inputSearchEdit.getText().toString().equals("")) {
                    ToastUtil.showToast(SearchIxnedexTestActivity.this, R.string.input_search_edittext);
                    return;
                }
                isloading = false;
                pageIndex = 1;
                loadImage();
                break;
            case R.id.user_tv:
                flag = 3;
                setChoice(flag);
                if (recyclerview.getAdapter() != userListAdapter) {
                    recyclerview.setAdapter(userListAdapter);
                }
                if (inputSearchEdit.getText().toString() == null || inputSearchEdit.getText().toString().equals("")) {
                    ToastUtil.showToast(SearchIxnedexTestActivity.this, R.string.input_search_edittext);
                    return;
                }
                isloading = false;
                pageIndex = 1;
                loadUser();
                break;
            // pageIndex is set to 1 here even though loadLabel does not send it.
            case R.id.table_tv:
                flag = 4;
                setChoice(flag);
                if (recyclerview.getAdapter() != searchTagAdapter) {
                    recyclerview.setAdapter(searchTagAdapter);
                }
                if (inputSearchEdit.getText().toString() == null || inputSearchEdit.getText().toString().equals("")) {
                    ToastUtil.showToast(SearchIxnedexTestActivity.this, R.string.input_search_edittext);
                    return;
                }
                isloading = false;
                pageIndex = 1;
                loadLabel();
                break;
        }
    }

    /**
     * Runs on the thread that creates the activity, which is the main thread, so it can change
     * views directly. isloading is cleared first so that the reissued request is not blocked.
     */
    Handler videoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isloading = false;
            // A response for an outdated page is dropped and the current page is requested. For
            // example, with page 2 in flight, a refresh sets pageIndex to 1 but its own loadVideo
            // returns early; when the page 2 reply arrives, 2 differs from 1, so page 1 is
            // requested.
            if (loadingPage != pageIndex) {
                loadVideo();
                return;
            }
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                String msgCode = (String) map.get("msgCode");
                if (msgCode.equals("200")) {
                    seach_history_layout.setVisibility(View.GONE);
                    result_layout.setVisibility(View.VISIBLE);
                    List<PostBean.ModelBean> data = (List<PostBean.ModelBean>) map.get("postlist");
                    // Page 1 replaces the list and stops the refresh spinner; later pages append
                    // to it.
                    if (pageIndex == 1) {
                        swiperefreshlayout.setRefreshing(false);
                        videoList.clear();
                    }
                    if (data != null) {
                        // The latest page is kept apart from the full list so the load-more
                        // listener can see how many items this page held.
                        videotmepList.clear();
                        videotmepList.addAll(data);
                    }
                    if (data != null) {
                        videoList.addAll(data);
                    }
                    // An empty full list swaps the list area for the not-found text.
                    if (videoList.size() == 0) {
                        //显示全屏幕无数据显示
                        swiperefreshlayout.setVisibility(View.GONE);
                        notFoundYettv.setVisibility(View.VISIBLE);
                    } else {
                        swiperefreshlayout.setVisibility(View.VISIBLE);
                        notFoundYettv.setVisibility(View.GONE);
                    }
                    videoListAdapter.setList(videoList);
                    // With fewer than 10 items the footer gets the fixed value 10; otherwise it
                    // gets the running total of earlier pages.
                    if (videoList.size() < 10) {
                        videoListAdapter.refreshFooterView(10L);
                    } else {
                        videoListAdapter.refreshFooterView(videototalcount);
                    }
                    videoListAdapter.notifyDataSetChanged();
                }
            } else {
                // Any result other than NET_CONNECTION_SUCCESS shows the timeout toast and stops
                // the spinner.
                ToastUtil.showToast(SearchIxnedexTestActivity.this, R.string.request_timeout);
                swiperefreshlayout.setRefreshing(false);
            }
        }
    };

    /**
     * Image-tab version of videoHandler with the same stale-page check, page-1 replace, append and
     * footer rules, but working on the image lists and total.
     */
    Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isloading = false;
            if (loadingPage != pageIndex) {
                loadImage();
                return;
            }
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                String msgCode = (String) map.get("msgCode");
                if (msgCode.equals("200")) {
                    seach_history_layout.setVisibility(View.GONE);
                    result_layout.setVisibility(View.VISIBLE);
                    List<PostBean.ModelBean> data = (List<PostBean.ModelBean>) map.get("postlist");
                    if (pageIndex == 1) {
                        swiperefreshlayout.setRefreshing(false);
                        imageList.clear();
                    }
                    if (data != null) {
                        imagetmepList.clear();
                        imagetmepList.addAll(data);
                    }
                    if (data != null) {
                        imageList.addAll(data);
                    }
                    if (imageList.size() == 0) {
                        //显示全屏幕无数据显示
                        swiperefreshlayout.setVisibility(View.GONE);
                        notFoundYettv.setVisibility(View.VISIBLE);
                    } else {
                        swiperefreshlayout.setVisibility(View.VISIBLE);
                        notFoundYettv.setVisibility(View.GONE);
                    }
                    imageListAdapter.setList(imageList);
                    if (imageList.size() < 10) {
                        imageListAdapter.refreshFooterView(10L);
                    } else {
                        imageListAdapter.refreshFooterView(imagetotalcount);
                    }
                    imageListAdapter.notifyDataSetChanged();
                }
            } else {
                ToastUtil.showToast(SearchIxnedexTestActivity.this, R.string.request_timeout);
                swiperefreshlayout.setRefreshing(false);
            }
        }
    };
    /**
     * User-tab version of videoHandler; it reads "userlist" from the result map and works on the
     * user lists and total.
     */
    Handler userHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isloading = false;
            if (loadingPage != pageIndex) {
                loadUser();
                return;
            }
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                String msgCode = (String) map.get("msgCode");
                if (msgCode.equals("200")) {
                    seach_history_layout.setVisibility(View.GONE);
                    result_layout.setVisibility(View.VISIBLE);
                    List<SearchUserBean.ModelBean> data = (List<SearchUserBean.ModelBean>) map.get("userlist");
                    if (pageIndex == 1) {
                        swiperefreshlayout.setRefreshing(false);
                        userList.clear();
                    }
                    if (data != null) {
                        usertmepList.clear();
                        usertmepList.addAll(data);
                    }
                    if (data != null) {
                        userList.addAll(data);
                    }
                    if (userList.size() == 0) {
                        //显示全屏幕无数据显示
                        swiperefreshlayout.setVisibility(View.GONE);
                        notFoundYettv.setVisibility(View.VISIBLE);
                    } else {
                        swiperefreshlayout.setVisibility(View.VISIBLE);
                        notFoundYettv.setVisibility(View.GONE);
                    }
                    userListAdapter.setList(userList);
                    if (userList.size() < 10) {
                        userListAdapter.refreshFooterView(10L);
                    } else {
                        userListAdapter.refreshFooterView(usertotalcount);
                    }
                    userListAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(SearchIxnedexTestActivity.this, R.string.request_timeout);
                    swiperefreshlayout.setRefreshing(false);
                }
            }
        }
    };

    /**
     * On a 200 reply, shows the followed button, hides the follow button and sets the row bean's
     * follow flag to 1, so the row keeps that state when it is rebound.
     */
    Handler followhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                String msgCode = (String) map.get("msgCode");
                if (msgCode.equals("200")) {
                    yiFollowuser.setVisibility(View.VISIBLE);
                    followUserTv.setVisibility(View.GONE);
                    mUserData.setUserFollowYn(1);
                    ToastUtil.showToast(SearchIxnedexTestActivity.this, R.string.follow_user);
                }
            } else {
                ToastUtil.showToast(SearchIxnedexTestActivity.this, R.string.request_timeout);
            }
        }
    };
    /**
     * Reverse of followhandler: on a 200 reply it restores the follow button and sets the bean's
     * follow flag to 0.
     */
    Handler unfollowhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                String msgCode = (String) map.get("msgCode");
                if (msgCode.equals("200")) {
                    yiFollowuser.setVisibility(View.GONE);
                    followUserTv.setVisibility(View.VISIBLE);
                    mUserData.setUserFollowYn(0);
                    ToastUtil.showToast(SearchIxnedexTestActivity.this, R.string.cancle_follow_user);
                }
            } else {
                ToastUtil.showToast(SearchIxnedexTestActivity.this, R.string.request_timeout);
            }
        }
    };
    /////////////////////////////////////////////////标签请求////////////////////////////////
    Handler getlabelhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Labels are not paged: a non-null list replaces labelBeanList completely, and a null
            // list keeps what was shown before. The adapter is reattached in case another tab's
            // adapter was attached in the meantime.
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                String msgInfo = (String) map.get("msgInfo");
                String msgCode = (String) map.get("msgCode");
                if (!msgCode.equals("") && msgCode.equals("200")) {
                    seach_history_layout.setVisibility(View.GONE);
                    result_layout.setVisibility(View.VISIBLE);
                    List<LabelBean.ModelBean> data = (List<LabelBean.ModelBean>) map.get("labelList");
                    if (data != null) {
                        labelBeanList.clear();
                        labelBeanList.addAll(data);
                    }
                    if (labelBeanList.size() == 0) {
                        //显示全屏幕无数据显示
                        swiperefreshlayout.setVisibility(View.GONE);
                        notFoundYettv.setVisibility(View.VISIBLE);
                    } else {
                        swiperefreshlayout.setVisibility(View.VISIBLE);
                        notFoundYettv.setVisibility(View.GONE);
                    }
                    recyclerview.setAdapter(searchTagAdapter);
                    searchTagAdapter.notifyDataSetChanged();
                }
            } else {
                ToastUtil.showToast(SearchIxnedexTestActivity.this, R.string.request_timeout);
            }
        }
    };

    /**
     * Builds the image request with currentPage, a fixed pageSize of 10, the search text and type
     * 1. It sets isloading and loadingPage before sending, so the handler can tell which page the
     * reply belongs to.
     */
    private void loadImage(String data) {
        if (isloading) {
            swiperefreshlayout.setRefreshing(false);
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("currentPage", pageIndex);
        map.put("pageSize", 10);
        // TextUtils.isEmpty is true for null, so the no-argument overload falls back to the
        // current text in the search box.
        if (TextUtils.isEmpty(data)) {
            map.put("textContent", inputSearchEdit.getText().toString());
        } else {
            map.put("textContent", data);
        }
        map.put("type", 1);
        Log.e("print", "==" + map.toString());
        // Starting from page 1 clears the running total, so a new search does not inherit counts
        // from the previous one.
        if (pageIndex == 1) {
            imagetotalcount = 0;
        }
        isloading = true;
        loadingPage = pageIndex;
        HttpConnectionManager.getManager().SearchVideoOrImageList(map, imageHandler);
        imageListAdapter.setLoadingstatus(BaseAdapter.STATUS_LOADING);
    }

    /**
     * Searches with whatever text the box currently holds.
     */
    private void loadImage() {
        loadImage(null);
    }

    /**
     * Same request shape as loadImage but with type 2, answered by videoHandler.
     */
    private void loadVideo(String data) {
        if (isloading) {
            swiperefreshlayout.setRefreshing(false);
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("currentPage", pageIndex);
        map.put("pageSize", 10);
        if (TextUtils.isEmpty(data)) {
            map.put("textContent", inputSearchEdit.getText().toString());
        } else {
            map.put("textContent", data);
        }
        map.put("type", 2);
        Log.e("print", "==" + map.toString());
        if (pageIndex == 1) {
            videototalcount = 0;
        }
        isloading = true;
        loadingPage = pageIndex;
        HttpConnectionManager.getManager().SearchVideoOrImageList(map, videoHandler);
        videoListAdapter.setLoadingstatus(BaseAdapter.STATUS_LOADING);
    }

    private void loadVideo() {
        loadVideo(null);
    }

    /**
     * User search sends the text under "nickname" with the same paging fields and no type, and is
     * answered by userHandler.
     */
    private void loadUser(String data) {
        if (isloading) {
            swiperefreshlayout.setRefreshing(false);
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("currentPage", pageIndex);
        map.put("pageSize", 10);
        if (TextUtils.isEmpty(data)) {
            map.put("nickname", inputSearchEdit.getText().toString());
        } else {
            map.put("nickname", data);
        }
        Log.e("print", "==" + map.toString());
        if (pageIndex == 1) {
            usertotalcount = 0;
        }
        isloading = true;
        loadingPage = pageIndex;
        HttpConnectionManager.getManager().SearchUserList(map, userHandler);
        userListAdapter.setLoadingstatus(BaseAdapter.STATUS_LOADING);
    }

    private void loadUser() {
        loadUser(null);
    }

    /**
     * Sends the follow request for one user id; followhandler applies the result to the row
     * captured at click time.
     */
    private void followUser(String userid) {
        Map<String, Object> map = new HashMap<>();
        map.put("collectUserId", userid);
        Log.e("print", "==" + map.toString());
        HttpConnectionManager.getManager().FollowUser(map, followhandler);
    }

    /**
     * Sends the unfollow request under "unCollectUserId"; unfollowhandler applies the result.
     */
    private void unfollowUser(String userid) {
        Map<String, Object> map = new HashMap<>();
        map.put("unCollectUserId", userid);
        Log.e("print", "==" + map.toString());
        HttpConnectionManager.getManager().UnFollowUser(map, unfollowhandler);
    }

    /**
     * Label search sends only "tabName"; it has no isloading check and no paging fields, and
     * getlabelhandler replaces the whole label list.
     */
    private void loadLabel(String data) {
        Map<String, Object> map = new HashMap<>();
        if (TextUtils.isEmpty(data)) {
            map.put("tabName", inputSearchEdit.getText().toString());
        } else {
            map.put("tabName", data);
        }
        HttpConnectionManager.getManager().searchTagLabel(map, getlabelhandler);
    }

    private void loadLabel() {
        loadLabel(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every message and callback already queued on each handler, so
        // queued results do not update views after the activity is destroyed.
        videoHandler.removeCallbacksAndMessages(null);
        imageHandler.removeCallbacksAndMessages(null);
        userHandler.removeCallbacksAndMessages(null);
        followhandler.removeCallbacksAndMessages(null);
        unfollowhandler.removeCallbacksAndMessages(null);
        getlabelhandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
