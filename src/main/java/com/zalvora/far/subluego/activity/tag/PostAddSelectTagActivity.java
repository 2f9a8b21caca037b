/*
 * Lets the user pick a post tag from the full list, from search results, or by creating a new one,
 * and hands the chosen LabelBean.ModelBean back to the caller under the "modelBean" extra with
 * RESULT_OK. onCreate wires the views, builds the flow-layout adapter, then requests all tags;
 * getlabelhandler fills labelBeanList and shows the flow layout. The keyboard search action passes
 * the text to searchLabel, and searchtaghandler switches to the RecyclerView and fills alltagList,
 * adding a placeholder row with an empty id when no result matches the typed text exactly. Tapping
 * that placeholder calls addLabel, whose handler returns the tag the server creates.
 */
package com.zalvora.far.subluego.activity.tag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.adapter.BaseAdapter;
import com.zalvora.far.subluego.adapter.TagAddSelectAdapter;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.bean.LabelBean;
import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.network.HttpEventHandler;
import com.zalvora.far.subluego.utils.CloseSoftInputUtil;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发帖界面_添加或选择标签页面
 */
public class PostAddSelectTagActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout back_layout;
    private EditText labelEdit;
    private TagFlowLayout mFlowLayout;
    private TagAdapter mAdapter;
    private RecyclerView recyclerView;
    private TagAddSelectAdapter adapter;
    private LinearLayoutManager manager;
    /**
     * Holds the latest server result, either the full tag list or the last search result, and
     * backs the flow layout. A search overwrites it, so Cancel loads the full tag list again.
     */
    private List<LabelBean.ModelBean> labelBeanList = new ArrayList<>();
    /**
     * Rows shown in the RecyclerView after a search: an optional placeholder first, then the
     * search results; row positions from the adapter index into this list.
     */
    private List<LabelBean.ModelBean> alltagList = new ArrayList<>();
    private  TextView cancellTv;
    /**
     * Text last submitted with the search action; searchtaghandler matches results against it and
     * the placeholder click sends it to addLabel, so a new tag always uses the last searched text.
     */
    private String inputext;
    /**
     * Static, so the InputMethodManager looked up on the first hideInput call is reused by later
     * instances of this screen.
     */
    private static InputMethodManager inputmanager;

    private BaseApplication baseApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//remove action bar
        setContentView(R.layout.activity_add_and_select_tag);
        baseApplication = new BaseApplication();
        // initView and initData must run before getLabel, because its handler uses mFlowLayout,
        // recyclerView and mAdapter.
        initView();
        initData();
        getLabel();
    }

    private void initView() {
        back_layout=findViewById(R.id.back_layout);
        back_layout.setOnClickListener(this);
        cancellTv=findViewById(R.id.cancell_tv);
        cancellTv.setOnClickListener(this);
        labelEdit=findViewById(R.id.label_edit);
        labelEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled; returning false leaves the editor's default
                // handling in place for every action.
                if (actionId==EditorInfo.IME_ACTION_SEARCH) {
                    inputext = v.getText().toString();
                    hideInput(PostAddSelectTagActivity.this);

                    // When offline a toast is shown and no request is made; an empty search text
                    // falls back to reloading all tags inside searchLabel.
                    if(BaseApplication.isNetworkConnected(PostAddSelectTagActivity.this)){
                        searchLabel(inputext);
                    }else{ ToastUtil.showToast(PostAddSelectTagActivity.this, R.string.connection_net_not_exist); }
                }
                return false;
            }
        });
        mFlowLayout=findViewById(R.id.id_flowlayout);
        recyclerView=findViewById(R.id.recycle);
        manager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        adapter=new TagAddSelectAdapter(this,alltagList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                // Position comes from the RecyclerView, so it indexes alltagList, not
                // labelBeanList.
                LabelBean.ModelBean modelBean = alltagList.get(position);

                String id = modelBean.getId();

                // A null or empty id marks the placeholder built by searchtaghandler for text with
                // no exact match; a real tag is returned at once, while the placeholder first has
                // to be created on the server.
                if (id != null && !id.equals("")) {
                    //直接返回
                    Intent intent = new Intent();
                    intent.putExtra("modelBean", modelBean);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    //调用添加数据
                    addLabel(inputext);
                }

            }
        });
    }
    /**
     * 初始化标签view
     */
    private void initData() {
        final LayoutInflater mInflater = LayoutInflater.from(this);
        mAdapter = new TagAdapter<LabelBean.ModelBean>(labelBeanList) {
            @Override
            public View getView(FlowLayout parent, int position, LabelBean.ModelBean s) {
                TextView tv = (TextView) mInflater.inflate(R.layout.item_label_tv, mFlowLayout, false);
                // The label text is read from labelBeanList by position, so it shows whatever the
                // last tag or search response put there.
                tv.setText(labelBeanList.get(position).getTabName());
                return tv;
            }
        };

        //点击标签选中
        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Flow-layout positions index labelBeanList, which holds the full tag list while
                // the flow layout is visible.
                LabelBean.ModelBean modelBean = labelBeanList.get(position);

                Intent intent = new Intent();
                intent.putExtra("modelBean", modelBean);

                setResult(RESULT_OK, intent);
                finish();
                return true;
            }
        });
    }



    /**
     * 获取所有标签
     */
    private void getLabel() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // An empty parameter map requests every tag.
        HttpConnectionManager.getManager().getTagLabel(map, getlabelhandler);
    }


    /**
     * 获取标签回调
     */
    Handler getlabelhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any outcome other than a success message with code "200" shows the request_timeout
            // toast.
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                @SuppressWarnings("unchecked")
                Map<String, Object> result = (Map<String, Object>) msg.obj;
                String msgInfo = (String) result.get("msgInfo");
                String msgCode = (String) result.get("msgCode");
                if (!msgCode.equals("") && msgCode.equals("200")) {
                    List<LabelBean.ModelBean> labelList = (List<LabelBean.ModelBean>) result.get("labelList");
                    // A null list keeps the previous contents, and the flow layout is still shown
                    // with them.
                    if (labelList!=null){
                        labelBeanList.clear();
                        labelBeanList.addAll(labelList);
                    }
                    mFlowLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    // The adapter is set again on each response before notifying, so the flow
                    // layout is rebuilt from labelBeanList.
                    mFlowLayout.setAdapter(mAdapter);
                    mAdapter.notifyDataChanged();

                } else {
                    ToastUtil.showToast(PostAddSelectTagActivity.this, R.string.request_timeout);
                }
            } else {
                ToastUtil.showToast(PostAddSelectTagActivity.this, R.string.request_timeout);
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            // Searching overwrites labelBeanList, so Cancel clears the text and fetches the full
            // list again instead of only switching views.
            case R.id.cancell_tv:
                mFlowLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                labelEdit.setText("");
                getLabel();
                CloseSoftInputUtil.closeSoftInput(this, v);
                break;
            default:
                break;
        }
    }


    /**
     * 动态加载搜索到的标签
     */
    private void searchLabel(String inputText) {
        // Null or empty text reloads the full list instead of sending a search.
        if (inputText != null && !inputText.equals("")) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("tabName", inputText);
            HttpConnectionManager.getManager().searchTagLabel(map, searchtaghandler);
        } else {
            getLabel();
        }
    }


    Handler searchtaghandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Unlike the other handlers, a failed search shows no toast and leaves the views as
            // they were.
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                @SuppressWarnings("unchecked")
                Map<String, Object> result = (Map<String, Object>) msg.obj;
                String msgInfo = (String) result.get("msgInfo");
                String msgCode = (String) result.get("msgCode");
                if (!msgCode.equals("") && msgCode.equals("200")) {
                    List<LabelBean.ModelBean> labelList = (List<LabelBean.ModelBean>) result.get("labelList");
                    // With a null result list, labelBeanList keeps its previous contents, which
                    // are then listed as if they were search results.
                    if (labelList!=null){
                        labelBeanList.clear();
                        labelBeanList.addAll(labelList);
                    }
                    mFlowLayout.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    alltagList.clear();
                    // The placeholder is added only when no result's name equals inputext exactly,
                    // case-sensitive; the loop breaks on the first match or adds the placeholder
                    // on the last index. Example: results "cat","cats" with input "cat" give [cat,
                    // cats]; input "ca" gives [ca (placeholder), cat, cats].
                    if(labelBeanList.size() != 0){
                        for (int i = 0; i < labelBeanList.size(); i++) {
                            if (labelBeanList.get(i).getTabName().equals(inputext)) {
                                break;
                            } else if (i == labelBeanList.size() - 1) {
                                LabelBean.ModelBean modelBean = new LabelBean.ModelBean();
                                modelBean.setTabName(inputext);
                                modelBean.setId("");
                                alltagList.add(modelBean);
                                break;
                            }
                        }
                    }else{
                        LabelBean.ModelBean modelBean = new LabelBean.ModelBean();
                        modelBean.setTabName(inputext);
                        modelBean.setId("");
                        alltagList.add(modelBean);
                    }

                    // Results follow the placeholder, so when it exists it is always row 0.
                    alltagList.addAll(labelBeanList);
                    adapter.setList(alltagList); //显示搜索到的标签
                    adapter.notifyDataSetChanged();

                }
            }
        }
    };

    /**
     * 添加标签记录
     */
    private void addLabel(String tabName) {
        Map<String, Object> map = new HashMap<String, Object>();
        // The server receives the name under "tabName", the same key searchLabel uses.
        map.put("tabName", tabName);
        HttpConnectionManager.getManager().addTagLabel(map, addLabelHandler);
    }

    Handler addLabelHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                @SuppressWarnings("unchecked")
                Map<String, Object> result = (Map<String, Object>) msg.obj;
                String msgInfo = (String) result.get("msgInfo");
                String msgCode = (String) result.get("msgCode");
                if (!msgCode.equals("") && msgCode.equals("200")) {
                    // The tag returned to the caller is the server's "model" object, which carries
                    // the id that the placeholder lacked.
                    LabelBean.ModelBean modelBean = (LabelBean.ModelBean) result.get("model");
                    Intent intent = new Intent();
                    intent.putExtra("modelBean", modelBean);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtil.showToast(PostAddSelectTagActivity.this, R.string.request_timeout);
                }
            } else {
                ToastUtil.showToast(PostAddSelectTagActivity.this, R.string.request_timeout);
            }
        }
    };


    /**
     * The keyboard is hidden with the window token of the view that currently has focus in the
     * given activity; this is called from the editor action, so the EditText holds focus.
     */
    private void hideInput(Context context) {
        if (inputmanager == null) {
            inputmanager =  (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        }
        inputmanager.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


}
