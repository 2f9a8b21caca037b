/*
 * Lets the user pick one video, trim it in a separate editor, attach tags and a text of at most
 * 500 characters, then upload the video and send a post describing it. Picking a video runs a
 * permission check, a gallery picker and a duration check before the editor is started for a
 * result, and onActivityResult then fills mediaFiles and videolist and reads the video's displayed
 * size. The upload button needs a network connection and a non-empty mediaFiles. uploadPost sends
 * the file through AliCloudManager, builds the JSON post from the returned URLs, the tags and the
 * text, and uploadHandler takes the server reply, closing the screen with RESULT_OK on code 200.
 */
package com.zalvora.far.subluego.activity.releasepost;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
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

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appConfig.Config;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.activity.tag.PostAddSelectTagActivity;
import com.zalvora.far.subluego.activity.videoplay.VideoViewActivity;
import com.zalvora.far.subluego.adapter.GridVideoAdapter;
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
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.evvotec.ActivityHelper;
import com.evvotec.EventBusManager.EventManager;
import com.evvotec.EventBusManager.EventType;
import com.evvotec.Image.GlideEngine;
import com.evvotec.ListHelper;
import com.evvotec.aliCloud.AliCloudManager;
import com.evvotec.aliCloud.AliOssData;
import com.jalrato.bean.MediaFile;
import com.jalrato.listener.OnDeleteClickListener;
import com.jalrato.listener.OnItemClickListener;
import com.jalrato.manager.FullyGridLayoutManager;
import com.mivoRa.VideoEditAndCutActivity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostOneVideoActivity extends BaseActivity implements View.OnClickListener
        , TextWatcher {
    private TextView text_input_number;
    private EditText post_content_et;
    private Button uploadVideoBtn;
    private LinearLayout backImageView;
    private TextView addLableTv;
    private TagFlowLayout mFlowLayout;
    private TagAdapter mlableAdapter;
    LayoutInflater mInflater;
    LinearLayoutManager layoutManager;
    /**
     * Passed to the grid adapter as its selection limit; the picker below is separately limited to
     * one item.
     */
    private int maxSelectNum = 1;
    private RecyclerView mRecyclerView;
    private GridVideoAdapter mAdapter;
    /**
     * Filled only from the editor's "selectItems" result and cleared when the shown video is
     * deleted; the upload button refuses to post while it is empty.
     */
    List<MediaFile> mediaFiles = new ArrayList<>();
    Map<String, LabelBean.ModelBean> lablemap = new HashMap<>();
    /**
     * Tags picked so far, in the order the tag layout shows them; "add label" is refused once this
     * holds four.
     */
    List<LabelBean.ModelBean> resultlist = new ArrayList<>();
    LabelBean.ModelBean modelBean;
    private List<SearchByLonLatBean.ResultsBean> nearbylist = new ArrayList<>();
    /**
     * Offset added to the typed length in the counter; it stays 0, so the counter shows just the
     * text length.
     */
    private int num = 0;
    public int mMaxNum = 500;
    private CharSequence wordNum;
    private int selectionStart;
    private int selectionEnd;
    private String requeststr;
    /**
     * Kept as strings from MediaMetadataRetriever and parsed to int only when the post JSON is
     * built.
     */
    String mVideoWidth;
    String mVideoHeight;
    private String status;
    private String thumilstr;
    /**
     * Backing list of the grid adapter, so edits to it must be followed by an adapter notify call.
     */
    private List<MediaFile> videolist = new ArrayList<>();
    private BaseApplication baseApplication;
    String tabName;
    private LoadingDialogN dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_video);
        // The loading dialog is built before initView so the upload callbacks can show and hide
        // it.
        baseApplication = new BaseApplication();
        dialog = new LoadingDialogN(this, getResources().getString(R.string.saving_data));
        initView();
        Config.setPermission(this);
        // Only warns when offline; the screen still opens, and the upload button checks the
        // network again.
        if (!BaseApplication.isNetworkConnected(this)) {//判断网络连接
            ToastUtil.showToast(this, R.string.connection_net_not_exist);
        }
    }

    private void initView() {
        text_input_number = findViewById(R.id.text_input_number);
        mFlowLayout = findViewById(R.id.id_flowlayout);
        mInflater = LayoutInflater.from(this);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        post_content_et = findViewById(R.id.post_content_et);
        post_content_et.addTextChangedListener(this);
        uploadVideoBtn = findViewById(R.id.upload_post_btn);
        uploadVideoBtn.setOnClickListener(this);

        backImageView = findViewById(R.id.back_layout);
        backImageView.setOnClickListener(this);
        addLableTv = findViewById(R.id.add_label);
        addLableTv.setOnClickListener(this);

        mRecyclerView = findViewById(R.id.recycler);
        // Three-column grid with 8dp gaps, holding the chosen video plus the adapter's "add" cell.
        FullyGridLayoutManager manager = new FullyGridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, ScreenUtils.dip2px(this, 8), false));
        mAdapter = new GridVideoAdapter(this, onAddVideoClickListener);
        mAdapter.setSelectMax(maxSelectNum);
        mAdapter.setList(videolist);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View v) {

                // Plays the first entry of videolist whatever position was tapped.
                Intent intent = new Intent(PostOneVideoActivity.this, VideoViewActivity.class);
                intent.putExtra("videopath", videolist.get(0).getPath());
                mContext.startActivity(intent);
            }
        });

        mAdapter.setmDeleteClickListener(new OnDeleteClickListener() {
            @Override
            public void onDeleteClick(int position, View v) {
                // Clearing mediaFiles too means the upload button reports "upload video" until a
                // new edited video comes back.
                videolist.remove(position);
                mediaFiles.clear();
                mAdapter.notifyItemRemoved(position);
                // Rebinds the items after the removed one so their positions match videolist
                // again.
                mAdapter.notifyItemRangeChanged(position, videolist.size());
            }
        });
    }

    private GridVideoAdapter.onAddVideoClickListener onAddVideoClickListener = new GridVideoAdapter.onAddVideoClickListener() {
        @Override
        public void onAddVideoClick() {
            // The picker opens only when read/write permission is granted; a refusal does nothing
            // here.
            Config.getReadWritePermission(PostOneVideoActivity.this, new Config.OnPassReadWriteListener() {
                @Override
                public void readWrite(boolean isPass) {
                    if (isPass) {
                        PictureSelector.create(PostOneVideoActivity.this)
                                .openGallery(SelectMimeType.ofVideo())

                                .setImageEngine(GlideEngine.createGlideEngine())

                                .isDisplayCamera(false)
                                .setFilterVideoMaxSecond(300000)
                                .setFilterVideoMinSecond(2)

                                .setMaxSelectNum(1)
                                .forResult(new OnResultCallbackListener<LocalMedia>() {
                                    @Override
                                    public void onResult(ArrayList<LocalMedia> result) {
                                        // Only the first picked item is used, matching
                                        // setMaxSelectNum(1).
                                        SelectorMedia info = new SelectorMedia(result.get(0).getRealPath(), 1357);
                                        Log.e("tester_a", "test==" + info.getFilePath());
                                        String path = info.getFilePath();
                                        if (fileIsExists(path)) {
                                            MediaMetadataRetriever media = new MediaMetadataRetriever();
                                            media.setDataSource(path);
                                            String duration = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                            Log.e("print", "选取的视频时长：" + duration);
                                            releaseRetriever(media);

                                            // The duration is in milliseconds, so a 1500 ms clip
                                            // shows the minimum-time toast and a 2000 ms clip goes
                                            // on to the editor; a missing duration also shows the
                                            // toast.
                                            if (!TextUtils.isEmpty(duration) && Integer.parseInt(duration) >= 2000) {
                                                Intent intent = new Intent(PostOneVideoActivity.this, VideoEditAndCutActivity.class);
                                                intent.putExtra("filePath", path);
                                                intent.putExtra("videotype", "video");
                                                startActivityForResult(intent, StartActivityIntentCode.VIDEO_EDIT_REQUEST);
                                            } else {
                                                ToastUtil.showToast(PostOneVideoActivity.this, R.string.device_video_min_time);
                                            }

                                        } else {
                                            ToastUtil.showToast(PostOneVideoActivity.this, R.string.have_no_this_video);
                                        }

                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                    }
                }
            });
        }
    };

    /**
     * Returns false both when the file is missing and when building the File throws, for example
     * on a null path.
     */
    private boolean fileIsExists(String path) {
        try {
            File f = new File(path);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {

            return false;
        }
        return true;
    }

    /**
     * Swallows any exception from release so reading metadata never fails because of cleanup.
     */
    private void releaseRetriever(MediaMetadataRetriever media) {
        try {
            media.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                // Leaves the screen through ActivityHelper instead of calling finish directly.
                ActivityHelper.finishEditTextActivity(PostOneVideoActivity.this);
                break;
            case R.id.add_label:
                Log.e("resultlist", "=======" + resultlist);
                // Checked before the picker opens, so at most four tags can be present after the
                // result comes back.
                if (resultlist.size() < 4) {
                    Intent intent = new Intent();
                    intent.setClass(this, PostAddSelectTagActivity.class);
                    startActivityForResult(intent, StartActivityIntentCode.REQUEST_LABEL);
                } else {
                    ToastUtil.showToast(this, R.string.add_four_tag);
                }
                break;
            case R.id.upload_post_btn:
                if (BaseApplication.isNetworkConnected(this)) {//判断网络连接
                    if (mediaFiles.size() != 0) {
                        uploadPost();
                    } else {
                        ToastUtil.showToast(this, R.string.upload_video);
                    }
                } else {
                    ToastUtil.showToast(this, R.string.connection_net_not_exist);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editor result is handled only on RESULT_OK; a cancelled edit leaves the current
        // video and mediaFiles unchanged.
        if (resultCode == RESULT_OK && requestCode == StartActivityIntentCode.VIDEO_EDIT_REQUEST) {
            mediaFiles = (List<MediaFile>) data.getSerializableExtra("selectItems");
            // Each video entry clears videolist before being added, so when several entries have
            // mime "video" only the last one stays.
            for (int z = 0; z < mediaFiles.size(); z++) {
                if (mediaFiles.get(z).getMime().equals("video")) {
                    videolist.clear();
                    videolist.add(mediaFiles.get(z));
                }
            }
            String path = videolist.get(0).getPath();
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            media.setDataSource(path);
            // width and height follow the displayed orientation, so the keys are swapped only
            // when the video is rotated by 90 or 270 degrees
            String mRotation = media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            boolean rotated = "90".equals(mRotation) || "270".equals(mRotation);
            mVideoWidth = media.extractMetadata(rotated ? MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT : MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            mVideoHeight = media.extractMetadata(rotated ? MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH : MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            releaseRetriever(media);

            for (int i = 0; i < mediaFiles.size(); i++) {
                Log.e("tester_b", "requeststrlist:" + mediaFiles.get(i).getPath());
            }
            Log.e("print", "==" + mediaFiles.size());
            mAdapter.setList(videolist);
            mAdapter.notifyDataSetChanged();
        }else if (requestCode == StartActivityIntentCode.REQUEST_LABEL && resultCode == RESULT_OK) {
            modelBean = (LabelBean.ModelBean) data.getSerializableExtra("modelBean");
            resultlist.add(modelBean);
            // The adapter is rebuilt on each new tag; its delete button removes that tag by
            // position and redraws the layout.
            mlableAdapter = new TagAdapter(resultlist) {
                @Override
                public View getView(FlowLayout parent, int position, Object o) {
                    LinearLayout layout = (LinearLayout) mInflater.inflate(R.layout.item_label_delete, mFlowLayout, false);
                    TextView tv = layout.findViewById(R.id.tv);
                    tv.setText(resultlist.get(position).getTabName());
                    ImageView deleteImageView = layout.findViewById(R.id.delete_lable_imageview);
                    deleteImageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resultlist.remove(position);//删除第几个，参数就传第几个的索引
                            mlableAdapter.notifyDataChanged();
                        }
                    });
                    return layout;
                }
            };
            // Passing through a HashSet drops duplicates by ModelBean's equals and hashCode, so
            // picking the same tag twice keeps one; the order afterwards follows the set's
            // iteration, not the order of picking.
            Set<LabelBean.ModelBean> set3 = new HashSet<>(resultlist);
            resultlist.clear();
            resultlist.addAll(set3);
            mlableAdapter.notifyDataChanged();
            mFlowLayout.setAdapter(mlableAdapter);

            String title = "";
            for (int i = 0; i < resultlist.size(); i++) {
                title = title + resultlist.get(i).getTabName() + ",";
            }

            // Holds only the most recently picked tag's name, not the full list.
            tabName = modelBean.getTabName();
        }
    }

    /**
     * Created with the no-argument Handler, which binds to the looper of the thread creating the
     * activity, so replies from uploadPosts run on the UI thread.
     */
    Handler uploadHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is closed for every reply, success or not, before the result is read.
            if(dialog != null &&dialog.isShowing()){
                dialog.dismiss();
            }
            if (msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS) {
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                String msgInfo = (String) map.get("msgInfo");
                String msgCode = (String) map.get("msgCode");
                // Any code other than "200", including an empty one, only closes the dialog and
                // keeps the screen open for another try.
                if (!msgCode.equals("")) {
                    if (msgCode.equals("200")) {
                        ToastUtil.showToast(PostOneVideoActivity.this, R.string.upload_success);
                        // Tells other screens to refresh their lists, passing the id returned by
                        // the server.
                        EventManager.post(EventType.CARD_LIST_REFRESH, map.get("id"));
                        Intent intent1 = new Intent();
                        setResult(RESULT_OK, intent1);
                        finish();
                    }
                }
            } else {
                ToastUtil.showToast(PostOneVideoActivity.this, R.string.request_timeout);
            }

        }
    };

    private void uploadPost() {
        AliCloudManager aliCloudManager = new AliCloudManager();
        // Only the first media file is uploaded.
        if (ListHelper.isValidCollection(mediaFiles)) {
            MediaFile mediaFile = mediaFiles.get(0);
            SelectorMedia info = new SelectorMedia(mediaFile.getPath(), 1357);
            info.setCompressPath(mediaFile.getPath());
            aliCloudManager.uploadVideo(info, new AliCloudManager.OnUploadCompleteListener() {
                @Override
                public void onBefore() {
                    // The dialog stays up until uploadHandler answers, or until the upload fails
                    // or errors.
                    dialog.show();
                }

                public void onComplete(boolean success, SparseArray<AliOssData> cacheVideos, SparseArray<AliOssData> cacheImages, String id) {
                    if (success) {
                        // The upload result is read by index: entry 0 gives the video URL and
                        // entry 1 the thumbnail URL.
                        requeststr = cacheVideos.valueAt(0).getUrl();
                        thumilstr = cacheVideos.valueAt(1).getUrl();
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("title", "");
                            jsonObject.put("textContent", post_content_et.getText().toString());
                            // The JSON is built after the upload succeeds, so the current text and
                            // tags are what get posted, not those at the time the button was
                            // pressed.
                            jsonObject.put("type", 2);
                            JSONArray array = new JSONArray();
                            for (int m = 0; m < resultlist.size(); m++) {
                                LabelBean.ModelBean modelBean = resultlist.get(m);
                                JSONObject tab = new JSONObject();
                                tab.put("id", modelBean.getId());
                                tab.put("tabName", modelBean.getTabName());
                                array.put(tab);
                            }
                            jsonObject.put("tabs",  array);

                            JSONArray array1 = new JSONArray();
                            for (int k = 0; k < mediaFiles.size()-1; k++) {
                                JSONObject jsonObject1 = new JSONObject();
                                MediaFile localMedia1 = mediaFiles.get(k);
                                // Width and height come from the edited video's metadata, already
                                // swapped for 90 or 270 degree rotation.
                                jsonObject1.put("width", Integer.parseInt(mVideoWidth));
                                jsonObject1.put("height", Integer.parseInt(mVideoHeight));
                                // The cast applies before the division, so a duration of 12345
                                // becomes 12.
                                jsonObject1.put("videoTime", (int) localMedia1.getDuration() / 1000);
                                jsonObject1.put("imgUrl", requeststr);
                                jsonObject1.put("thumbnailUrl", thumilstr);
                                array1.put(jsonObject1);

                            }
                            // The id handed back by the upload callback goes into the post
                            // alongside the media info.
                            jsonObject.put("id", id);
                            jsonObject.put("mediaInfo", array1);

                        } catch (JSONException e) {

                            // A JSONException is only logged, and the object built so far is still
                            // sent below.
                            e.printStackTrace();
                        }

                        Map map = new HashMap();
                        map.put("data", jsonObject);
                        Log.e("params", "" + map);
                        // The post body is the JSON object under the "data" key; the reply arrives
                        // in uploadHandler.
                        HttpConnectionManager.getManager().uploadPosts(map, uploadHandler);
                    } else {
                        // A failed upload only hides the dialog and shows no message.
                        dialog.hide();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    dialog.hide();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Saves the current text so afterTextChanged can check its length against mMaxNum.
        wordNum = s;
    }

    @Override
    public void afterTextChanged(Editable s) {
        int number = num + s.length();
        // The counter is updated before any trimming, so it can show 501/500 for a moment.
        text_input_number.setText(number + "/500");
        selectionStart = post_content_et.getSelectionStart();
        selectionEnd = post_content_et.getSelectionEnd();
        // With the limit at 500, typing a 501st character at the cursor deletes the one character
        // before the cursor, which brings the text back to 500.
        if (wordNum.length() > mMaxNum) {
            s.delete(selectionStart - 1, selectionEnd);
            int tempSelection = selectionEnd;
            // Setting the text runs this watcher again, but the second pass sees 500 characters
            // and leaves the text alone.
            post_content_et.setText(s);
            post_content_et.setSelection(tempSelection);
            ToastUtil.showToast(PostOneVideoActivity.this,R.string.input_edittext_number);
        }
    }
}
