/*
 * Screen for writing an image post: the user types up to 500 characters, picks up to nine images
 * with the image picker and adds tags returned by a tag-selection screen. When the network is up
 * at creation, it requests temporary storage credentials, and getossTokenhandler keeps them in
 * three fields. Publishing first uploads the selected files through AliCloudManager; its
 * completion callback builds a JSON body from the text, the tags, the returned image URLs and each
 * file's pixel size, then sends it with uploadPosts. On code "200", uploadHandler broadcasts
 * "UpdateComment", posts a card-list refresh event, returns RESULT_OK and finishes. mediaFiles and
 * resultlist hold the state that the upload reads.
 */
package com.zalvora.far.subluego.activity.releasepost;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appConfig.Config;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.activity.tag.PostAddSelectTagActivity;
import com.zalvora.far.subluego.adapter.GridImageAdapter;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.bean.LabelBean;
import com.zalvora.far.subluego.bean.SearchByLonLatBean;
import com.zalvora.far.subluego.bean.extra.SelectorMedia;
import com.zalvora.far.subluego.constant.StartActivityIntentCode;
import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.network.HttpEventHandler;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.utils.ScreenUtils;
import com.zalvora.far.subluego.widget.GridSpacingItemDecoration;
import com.zalvora.far.subluego.widget.LoadingDialogN;
import com.evvotec.ActivityHelper;
import com.evvotec.EventBusManager.EventManager;
import com.evvotec.EventBusManager.EventType;
import com.evvotec.ListHelper;
import com.evvotec.aliCloud.AliCloudManager;
import com.evvotec.aliCloud.AliOssData;
import com.jalrato.GlideLoader;
import com.jalrato.ImagePicker;
import com.jalrato.bean.MediaFile;
import com.jalrato.listener.OnDeleteClickListener;
import com.jalrato.manager.FullyGridLayoutManager;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * create desc: 发图片页面
 */
public class PostImageActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    private LinearLayout backImageView;
    private EditText post_content_et;
    LinearLayoutManager layoutManager;
    List<LabelBean.ModelBean> postingsList = new ArrayList<>();
    Map<String, LabelBean.ModelBean> map = new HashMap<>();
    private TagAdapter mlableAdapter;
    LabelBean.ModelBean modelBean;
    List<LabelBean.ModelBean> resultlist = new ArrayList<>();//已选择的标签列表
    //输入内容的字数
    private TextView text_input_number;

    private TagFlowLayout mFlowLayout;
    LayoutInflater mInflater;
    private TextView addLableTv;
    private Button upload_post_btn;
    private BaseApplication baseApplication;
    private RecyclerView mRecyclerView;
    /**
     * Cap on selected images, given both to the grid adapter and to the picker, so neither path
     * can exceed nine.
     */
    private int maxSelectNum = 9;
    private GridImageAdapter mAdapter;//图片适配器
    /**
     * Selected images in display order; the publish payload pairs the i-th entry here with the
     * i-th uploaded URL, and a picker result replaces this reference.
     */
    ArrayList<MediaFile> mediaFiles = new ArrayList<>();
    private LoadingDialogN dialog;
    //用于存放阿里云上传后的图片地址，最后上传至服务器
    List<String> requeststrlist;
    String tabName;
    private List<SearchByLonLatBean.ResultsBean> nearbylist = new ArrayList<>();
    private String status;
    /**
     * Offset added to the text length for the counter; nothing here changes it from 0, so the
     * counter shows the plain length.
     */
    private int num = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_image);
        baseApplication = new BaseApplication();
        // The dialog is built before initView and the token request because both the token and
        // upload callbacks show and dismiss it.
        dialog = new LoadingDialogN(this, getResources().getString(R.string.saving_data));
        initView();
        //动态获取读写权限
        Config.setPermission(this);
        // Without a connection the method returns before the token request, so the credential
        // fields stay null for this screen.
        if (!BaseApplication.isNetworkConnected(this)) {
            ToastUtil.showToast(this, R.string.connection_net_not_exist);
            return;
        }
        getOssToken();
    }

    private void initView() {
        text_input_number = findViewById(R.id.text_input_number);
        mFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);
        mInflater = LayoutInflater.from(this);
        addLableTv = (TextView) findViewById(R.id.add_label);
        addLableTv.setOnClickListener(this);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        backImageView = findViewById(R.id.back_layout);
        backImageView.setOnClickListener(this);

        post_content_et = findViewById(R.id.post_content_et);
        post_content_et.addTextChangedListener(this);

        upload_post_btn = findViewById(R.id.upload_post_btn);
        upload_post_btn.setOnClickListener(this);

        mRecyclerView = findViewById(R.id.recycler);
        // Three columns with 8dp spacing; the add-picture tile opens the picker through
        // onAddPicClickListener.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, ScreenUtils.dip2px(PostImageActivity.this, 8), false));
        mAdapter = new GridImageAdapter(PostImageActivity.this, onAddPicClickListener);
        mAdapter.setSelectMax(maxSelectNum);
        //每次删除照片 都需要更新当前图片的个数，并重新赋值给集合
        mAdapter.setList(mediaFiles);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setmDeleteClickListener(new OnDeleteClickListener() {
            @Override
            public void onDeleteClick(int position, View v) {
                // Removing from mediaFiles and notifying from the removed position onward makes
                // later tiles rebind with their shifted positions.
                mediaFiles.remove(position);
                mAdapter.notifyItemRemoved(position);
                mAdapter.notifyItemRangeChanged(position, mediaFiles.size());

            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upload_post_btn://点击发布按钮
                if (BaseApplication.isNetworkConnected(this)) {
                    // At least one image is required to publish; empty text and zero tags are
                    // accepted.
                    if (mediaFiles.size() == 0) {
                        ToastUtil.showToast(PostImageActivity.this, R.string.please_select_image);
                        return;
                    }
                    uploadPost();
                } else {
                    ToastUtil.showToast(PostImageActivity.this, R.string.connection_net_not_exist);
                }
                break;
            case R.id.add_label:
                //添加标签
                Log.e("resultlist", "=======" + resultlist);
                // The selector is refused once four tags are held, so a new pick can raise the
                // count to at most four (fewer after duplicates are removed).
                if (resultlist.size() >= 4) {
                    ToastUtil.showToast(this, R.string.add_four_tag);
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(PostImageActivity.this, PostAddSelectTagActivity.class);
                startActivityForResult(intent,StartActivityIntentCode.REQUEST_LABEL);
                break;
            case R.id.back_layout:
                //返回
                ActivityHelper.finishEditTextActivity(PostImageActivity.this);
                break;
        }
    }

    /**
     * 获取到oss在线资源的临时权限
     */
    private void getOssToken() {
        // The token request is sent with an empty parameter map.
        Map<String, Object> map = new HashMap<>();
        HttpConnectionManager.getManager().getOssToken(map, getossTokenhandler);
        // The dialog is shown after the request is queued; the handler dismisses it on every
        // outcome.
        dialog.show();
    }

    //获取到oss在线资源的临时权限---回调
    Handler getossTokenhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed before the result is checked, so a failure never leaves the dialog on
            // screen.
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, String> response = (Map<String, String>) msg.obj;
                String msgInfo = response.get("msgInfo");
                String msgCode = response.get("msgCode");
                // A non-"200" or empty code leaves the credentials as they were, with no message
                // shown.
                if (msgCode.equals("") || !msgCode.equals("200")) {
                } else {
                    // The three values come from the same response map that carries msgCode.
                    accessKeyId = response.get("accessKeyId");
                    accessKeySecret = response.get("accessKeySecret");
                    securityToken = response.get("securityToken");
                }


            } else {
                // Any transport result other than success is reported as a timeout.
                ToastUtil.showToast(PostImageActivity.this, R.string.request_timeout);
            }
        }
    };
    String accessKeyId;
    String accessKeySecret;
    String securityToken;

    /**
     * 上传文件
     */
    private void uploadPost() {
        // A new manager is created for each publish attempt.
        AliCloudManager aliCloudManager = new AliCloudManager();
        // With no images nothing is uploaded and no dialog appears; the click handler already
        // stops that case.
        if (ListHelper.isValidCollection(mediaFiles)) {
            List<SelectorMedia> mediaList = new ArrayList<>();
            for (MediaFile mediaFile : mediaFiles) {
                // Each path is wrapped as a SelectorMedia with the same constant second argument
                // for every file.
                mediaList.add(new SelectorMedia(mediaFile.getPath(), 1356));
            }
            aliCloudManager.uploadImage(mediaList, new AliCloudManager.OnUploadCompleteListener() {
                @Override
                public void onBefore() {
                    // The dialog stays up through the file upload and the post request;
                    // uploadHandler or the failure branches close it.
                    dialog.show();
                }

                @Override
                public void onError(Throwable throwable) {
                    // An upload failure hides the dialog and shows the exception's message; no
                    // post request is sent.
                    dialog.hide();
                    ToastUtil.showToast(PostImageActivity.this, throwable.getMessage());
                }

                @Override
                public void onComplete(boolean runOk, SparseArray<AliOssData> urls, SparseArray<AliOssData> thumbnail, String id) {
                    if (runOk) {
                        // URLs are gathered by SparseArray index in ascending key order, skipping
                        // null entries and empty URLs, and the list is rebuilt on each completion.
                        requeststrlist = new ArrayList<>();
                        int size = urls.size();
                        for (int i = 0; i < size; i++) {
                            AliOssData aliOssData = urls.valueAt(i);
                            if (aliOssData != null && !TextUtils.isEmpty(aliOssData.getUrl())) {
                                requeststrlist.add(aliOssData.getUrl());
                            }
                        }
                        // The id from the upload callback is kept and sent as the post's "id".
                        requeststr = id;
                        //发送请求
                        JSONObject data = new JSONObject();
                        try {
                            // Image posts send an empty title and type 1.
                            data.put("title", "");
                            data.put("textContent", post_content_et.getText().toString());
                            data.put("type", 1);

                            //添加标签数据
                            JSONArray tabsArray = new JSONArray();
                            // Each tag becomes an object with id and tabName, in the current order
                            // of resultlist.
                            for (int i = 0; i < resultlist.size(); ++i) {
                                LabelBean.ModelBean item = resultlist.get(i);
                                JSONObject tabs = new JSONObject();
                                tabs.put("id", item.getId());
                                tabs.put("tabName", item.getTabName());
                                tabsArray.put(tabs);
                            }
                            data.put("tabs", tabsArray);
                            //添加图片数据
                            JSONArray mediaInfoArray = new JSONArray();
                            // One mediaInfo entry per selected file: three files give three
                            // entries whose imgUrl values are requeststrlist items 0, 1 and 2.
                            for (int i = 0; i < mediaFiles.size(); i++) {
                                JSONObject mediaInfo = new JSONObject();
                                String path = mediaFiles.get(i).getPath();
                                //只解码图片尺寸，用于上传宽高
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // In bounds-only mode decodeFile reads only the header and returns
                                // null, so only outWidth and outHeight carry the result and the
                                // null check below logs for each file; an unreadable file leaves
                                // both at -1.
                                options.inJustDecodeBounds = true;
                                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                                if (bitmap == null) {
                                    Log.e("", "bitmap为null");
                                }
                                int height = options.outHeight;
                                int width = options.outWidth;
                                mediaInfo.put("width", width);
                                mediaInfo.put("height", height);
                                // Images have no duration or separate thumbnail, so these fields
                                // are fixed at 0 and an empty string.
                                mediaInfo.put("videoTime", 0);
                                mediaInfo.put("imgUrl", requeststrlist.get(i));
                                mediaInfo.put("thumbnailUrl", "");
                                mediaInfoArray.put(mediaInfo);
                            }
                            data.put("id", requeststr);
                            data.put("mediaInfo", mediaInfoArray);

                        } catch (JSONException e) {
                            // On a JSON error the trace is printed and the request still goes out
                            // with whatever fields were already put.
                            e.printStackTrace();
                        }
                        Map<String, Object> params = new HashMap<>();
                        // The whole post body goes under the single key "data".
                        params.put("data", data);
                        Log.e("params", "" + params);
                        HttpConnectionManager.getManager().uploadPosts(params, uploadHandler);
                    } else {
                        // A failed upload only hides the dialog, with no message.
                        dialog.hide();
                    }
                }
            });
        }
    }

    Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is closed before the result is checked, so it also closes on a failure.
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> response = (Map<String, Object>) msg.obj;
                String msgInfo = (String) response.get("msgInfo");
                String msgCode = (String) response.get("msgCode");
                // A non-"200" or empty code keeps the screen open with no message, so the user can
                // publish again.
                if (msgCode.equals("") || !msgCode.equals("200")) {
                } else {
                    ToastUtil.showToast(PostImageActivity.this, getResources().getString(R.string.upload_success));
                    //发送广播
                    Intent intent = new Intent();
                    intent.setAction("UpdateComment");
                    // setPackage limits the broadcast to receivers inside this app.
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);
                    //刷新主页界面更新
                    Log.i("liuchenxi", "handleMessage: " + response.get("id"));
                    //刷新数据至首页列表
                    EventManager.post(EventType.CARD_LIST_REFRESH, response.get("id"));

                    Intent mIntent = new Intent();
                    // RESULT_OK tells the caller that a post was published.
                    setResult(RESULT_OK, mIntent);
                    PostImageActivity.this.finish();
                }

            } else {
                // As with the token request, any non-success transport result is reported as a
                // timeout.
                ToastUtil.showToast(PostImageActivity.this, R.string.request_timeout);
            }
        }
    };

    /**
     * Post id from the last completed upload; it is set in onComplete just before the JSON body is
     * built.
     */
    String requeststr;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //照片选择器返回数据处理
        if (resultCode == RESULT_OK && requestCode == StartActivityIntentCode.REQUEST_SELECT_IMAGES_CODE) {
            // The picker result replaces mediaFiles with the returned list, so later deletions and
            // the upload both work on the list the adapter just received.
            List<MediaFile> list = (ArrayList<MediaFile>) data.getSerializableExtra("selectItems");
            mediaFiles = (ArrayList<MediaFile>) list;
            mAdapter.setList(list);
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == StartActivityIntentCode.REQUEST_LABEL && resultCode == RESULT_OK) {
            //标签返回处理
            modelBean = (LabelBean.ModelBean) data.getSerializableExtra("modelBean");
            resultlist.add(modelBean);
            mlableAdapter = new TagAdapter<LabelBean.ModelBean>(resultlist) {
                @Override
                public View getView(FlowLayout parent, final int position, LabelBean.ModelBean takeItemBean) {
                    LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.item_label_delete,
                            mFlowLayout, false);
                    TextView textView = layout.findViewById(R.id.tv);
                    textView.setText(resultlist.get(position).getTabName());
                    ImageView imageView2 = layout.findViewById(R.id.delete_lable_imageview);
                    imageView2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // position is fixed when the view is built; notifyDataChanged makes
                            // the layout rebuild its views, so the remaining tags get fresh
                            // positions.
                            resultlist.remove(position);
                            mlableAdapter.notifyDataChanged();
                        }
                    });
                    return layout;
                }

            };
            // Duplicates are removed according to ModelBean's equals and hashCode, and the list
            // then follows the set's iteration order, which can differ from the order the tags
            // were picked.
            HashSet set = new HashSet(resultlist);
            resultlist.clear();
            resultlist.addAll(set);//移除重复数据
            // The adapter is notified and then attached, so the layout shows the deduplicated
            // list.
            mlableAdapter.notifyDataChanged();
            mFlowLayout.setAdapter(mlableAdapter);

            Log.e("print", "--" + resultlist.size());
            String temp = "";
            for (int i = 0; i < resultlist.size(); i++) {
                LabelBean.ModelBean bean = resultlist.get(i);
                Log.e("print", "-------------" + bean.getTabName());
                temp += bean.getTabName() + ",";
            }
            // tabName holds the name of the most recently picked tag, not the whole selection.
            tabName = modelBean.getTabName();
        }
    }

    //点击添加图片，打开图片选择器
    private GridImageAdapter.onAddPicClickListener onAddPicClickListener = new GridImageAdapter.onAddPicClickListener() {
        @Override
        public void onAddPicClick() {
            Log.d("liuchenxi", "onAddPicClick: ");
            // The picker opens only after read/write permission is granted; a refusal does
            // nothing.
            Config.getReadWritePermission(PostImageActivity.this, new Config.OnPassReadWriteListener() {
                @Override
                public void readWrite(boolean aBoolean) {
                    if (aBoolean) {
                        // The current mediaFiles are passed as the preselection, so reopening the
                        // picker keeps earlier picks; its result comes back to onActivityResult
                        // under REQUEST_SELECT_IMAGES_CODE.
                        ImagePicker.getInstance()
                                .setImages(mediaFiles)
                                .setTitle(getResources().getString(R.string.video_and_album))
                                .setType("image")
                                .showImage(true)
                                .showVideo(false)
                                .setMaxCount(maxSelectNum)
                                .setImageLoader(new GlideLoader())
                                .startModiyfYangyang(PostImageActivity.this, StartActivityIntentCode.REQUEST_SELECT_IMAGES_CODE);
                    }
                }
            });
        }
    };

    /**
     * Latest full text from onTextChanged, which afterTextChanged reads for the length check.
     */
    private CharSequence wordNum; //记录输入的内容
    private int selectionStart;
    private int selectionEnd;
    /**
     * Character limit for the post text; the counter label writes the same 500 as text.
     */
    public int mMaxNum = 500;

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Only the current text is kept; the change range arguments are not used.
        wordNum = charSequence;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The counter shows the offset plus the current length: with 12 characters typed it reads
        // "12/500".
        int num2 = num + editable.length();
        text_input_number.setText(num2 + "/500");

        selectionStart = post_content_et.getSelectionStart();
        selectionEnd = post_content_et.getSelectionEnd();
        // Past 500 characters, one character before the cursor is deleted together with the
        // selected range, the text is set again and a toast is shown; typing a 501st character
        // with no selection removes one character and brings the length back to 500. setText fires
        // this watcher again, and that second pass finds the limit met.
        if (wordNum.length() > mMaxNum) {
            editable.delete(selectionStart - 1, selectionEnd);
            int tempSelection = selectionEnd;
            post_content_et.setText(editable);
            post_content_et.setSelection(tempSelection);
            ToastUtil.showToast(this, getResources().getString(R.string.input_edittext_number));
        }
    }
}
