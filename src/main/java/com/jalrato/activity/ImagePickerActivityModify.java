/*
 * Shows a grid of the device's images and/or videos, lets the user pick up to a configured
 * maximum, and returns the picks to the caller in the result intent under "selectItems".
 * ConfigManager supplies the settings, the max count and any preselected files in onCreate. A
 * background load task fills the grid through MediaLoader, which applies its result on the UI
 * thread. The selection itself lives in the SelectionManager singleton, which every exit path
 * clears after the result is built. A second path can also run: on a credential message it
 * compresses the selected images, uploads each one to an OSS bucket, and returns the uploaded
 * object keys under "requeststr".
 */
package com.jalrato.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.appConfig.Config;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.ossupload.ConstantOss;
import com.zalvora.far.subluego.utils.ClickFastUtil;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.evvotec.DirHelper;
import com.evvotec.mediaCompressor.MediaCompressor;
import com.evvotec.mediaCompressor.luban.OnCompressListener;
import com.jalrato.adapter.ImageFoldersAdapter;
import com.jalrato.adapter.ImagePickerAdapter;
import com.jalrato.bean.MediaFile;
import com.jalrato.bean.MediaFolder;
import com.jalrato.loader.MediaLoadCallback;
import com.jalrato.manager.CommonExecutor;
import com.jalrato.manager.ConfigManager;
import com.jalrato.manager.SelectionManager;
import com.jalrato.task.ImageLoadTask;
import com.jalrato.task.MediaLoadTask;
import com.jalrato.task.VideoLoadTask;
import com.jalrato.utils.DataUtil;
import com.jalrato.view.FolderPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 图片选择入口，选择后的图片可压缩并上传
 */

public class ImagePickerActivityModify extends BaseActivity
        implements ImagePickerAdapter.OnItemClickListener, ImageFoldersAdapter.OnImageFolderChangeListener {

    private static final int REQUEST_PERMISSION_CAMERA_CODE = 0x03;
    /**
     * Request code shared by both ways of opening ImagePreActivity; a RESULT_OK reply under this
     * code ends the picker through getOssToken.
     */
    private static final int REQUEST_SELECT_IMAGES_CODE = 0x01;
    private TextView mTvTitle, mTvFolders, mTvCommit, mTvPreview;
    private ImageView mIvBack;
    private RecyclerView mRecyclerView;
    /**
     * Backing list passed to mImagePickerAdapter by reference; it is cleared and refilled in
     * place, and the adapter is then notified, rather than being replaced.
     */
    private List<MediaFile> mMediaFileList;
    /**
     * Stays null until a load succeeds, so onImageFolderChange returns early before then.
     */
    private List<MediaFolder> mMediaFolderList;
    private ImagePickerAdapter mImagePickerAdapter;
    private GridLayoutManager mGridLayoutManager;
    /**
     * Created only in MediaLoader after a non-empty load, so the folder button does nothing until
     * media has been found.
     */
    private FolderPopupWindow mImageFolderPopupWindow;
    private RelativeLayout mRlBottom;
    private String mTitle;
    /**
     * Number of grid columns passed to the GridLayoutManager.
     */
    private int horizontalCount = 4;

    private int mMaxCount; // 最多选择图片的个数
    private boolean isShowImage;// 是否显示图片;
    private boolean isShowVideo;// 是否显示视频
    private LinearLayout wutu_layout;
    private String type;
    private BaseApplication baseApplication;
    private TextView tv_title_clicktv;
    /**
     * STS credentials, set only by getossTokenhandler on a "200" message code and then read by
     * uploadBefore to build the OSS client.
     */
    String accessKeyId,accessKeySecret,securityToken;
    /**
     * Preselected files from ConfigManager; they head the grid and are removed from the first
     * folder's list on load so they are not shown twice.
     */
    ArrayList<MediaFile> images;
    OSS mOSS;
    /**
     * Batch id without dashes, shared by every object uploaded in one batch as the middle part of
     * its key.
     */
    String uuid;
    /**
     * Counts finished uploads, whether they succeeded or failed; uploadFiles compares it with
     * compresslist's size to detect the last one.
     */
    AtomicInteger number;// 上传文件数量
    /**
     * Count of compression successes, starting at 1, compared with the number of selected files to
     * decide when uploading starts.
     */
    int compressnumber;
    /**
     * Compressed outputs in the order onSuccess fires; each index becomes the tag that places that
     * file's uploaded key in videoList.
     */
    ArrayList<MediaFile> compresslist=new ArrayList<>();// 压缩后文件路径

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagepicker);
        // compressFile writes into DirHelper.PATH_PRIVATE_IMAGE, so the folder is made ready here
        // first.
        DirHelper.checkPrivateImage();// 检测私有图片文件夹并建立
        // Used only for the network check made by the commit button.
        baseApplication = new BaseApplication();
        isShowImage = ConfigManager.getInstance().isShowImage();
        isShowVideo = ConfigManager.getInstance().isShowVideo();
        mMaxCount = ConfigManager.getInstance().getMaxCount();
        images = ConfigManager.getInstance().getImages();
        for (int i = 0; i < images.size(); i++) {
            MediaFile mediaFile = images.get(i);
            SelectionManager.getInstance().isImageSelect(mediaFile);
        }
        // type is compared with equals in several places, so it must be non-null; "image" and
        // "video" pick the labels, toasts and duration limit.
        type = ConfigManager.getInstance().getType();
        init();
    }
    /**
     * The scan starts first, but MediaLoader applies its result through runOnUiThread, so the list
     * and adapter built by initRecycle exist by the time the result arrives.
     */
    private void init() {
        checkPermission();
        initConfig();
        initView();
        initRecycle();
        initClick();
    }
    private void checkPermission() {
        Config.getReadWritePermission(this, new Config.OnPassReadWriteListener() {
            @Override
            public void readWrite(boolean isPass) {
                if (isPass) {
                    // Scanning starts only once read/write permission is granted; a refusal closes
                    // the picker.
                    startScannerTask();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Image plus video uses MediaLoadTask, video only uses VideoLoadTask, and image only uses
     * ImageLoadTask; if neither is enabled, it falls back to MediaLoadTask.
     */
    private void startScannerTask() {
        Runnable loadTask = null;
        if (isShowImage && isShowVideo) {
            loadTask = new MediaLoadTask(this, new MediaLoader());
        }
        if (!isShowImage && isShowVideo) {
            loadTask = new VideoLoadTask(this, new MediaLoader());
        }
        if (isShowImage && !isShowVideo) {
            loadTask = new ImageLoadTask(this, new MediaLoader());
        }
        if (loadTask == null) {
            loadTask = new MediaLoadTask(this, new MediaLoader());
        }
        // Hands the task to CommonExecutor so the scan runs outside onCreate; each task reports to
        // its own MediaLoader.
        CommonExecutor.getInstance().execute(loadTask);
    }
    /**
     * 初始化配置参数
     */
    protected void initConfig() {
        mTitle = ConfigManager.getInstance().getTitle();
        SelectionManager.getInstance().setMaxCount(mMaxCount);
        // Only multi-select mode copies the preselected files into the selection, so in single
        // mode they are shown but not selected.
        if (ConfigManager.getInstance().getSelectionMode() == ConfigManager.SELECT_MODE_MULTI) {
            ArrayList<MediaFile> images = ConfigManager.getInstance().getImages();
            if (images != null && images.size() > 0) {
                SelectionManager.getInstance().addImagePathsToSelectList(images);
            }
        }
    }
    private void initView() {
        mIvBack = (ImageView) findViewById(R.id.iv_actionBar_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvCommit = (TextView) findViewById(R.id.tv_commit);
        mTvPreview = (TextView) findViewById(R.id.tv_preview);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_images);
        wutu_layout = (LinearLayout) findViewById(R.id.wutu_layout);
        mTvFolders = (TextView) findViewById(R.id.tv_folders);
        mRlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        tv_title_clicktv=(TextView)findViewById(R.id.tv_title_click);
        if (TextUtils.isEmpty(mTitle)) {
            mTvTitle.setText(getString(R.string.image_picker));
        } else {
            mTvTitle.setText(mTitle);
        }
        // Only "image" gets the all-images label; any other type, "video" included, gets the
        // all-videos label.
        if (type.equals("image")){
            tv_title_clicktv.setText(getResources().getString(R.string.all_image));
        }else {
            tv_title_clicktv.setText(getResources().getString(R.string.all_video));
        }

    }

    /**
     * 初始化RecyclerView
     */
    private void initRecycle() {
        mGridLayoutManager = new GridLayoutManager(this, horizontalCount);//（）的数字绝对列数
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        // Keeps up to 50 off-screen item views bound, to avoid rebinding while scrolling back.
        mRecyclerView.setItemViewCacheSize(50);
        mMediaFileList = new ArrayList<>();
        // Preselected files go first; MediaLoader appends the scanned files after them.
        mMediaFileList.addAll(images);
        mImagePickerAdapter = new ImagePickerAdapter(this, mMediaFileList);
        mRecyclerView.setAdapter(mImagePickerAdapter);
        mImagePickerAdapter.setOnItemClickListener(this);
    }

    /**
     * 初始化点击事件
     */
    private void initClick() {
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shared selection before closing, as every exit path does.
                SelectionManager.getInstance().removeAll();
                finish();
            }
        });
        mTvFolders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mImageFolderPopupWindow != null) {
                    // Dims the window to 0.7 alpha while the folder list is shown; the popup's
                    // dismiss listener restores 1.0.
                    setLightMode(0.7f);
                    mImageFolderPopupWindow.showAsDropDown(mRlBottom, 0, 0);
                }
            }
        });
        mTvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps judged too fast by ClickFastUtil are dropped, so one commit cannot fire
                // twice.
                if (ClickFastUtil.isFastClick()) return;// make fast click invalid
                // Online, getOssToken ends the picker with the selection; offline, only a toast is
                // shown and the picker stays open.
                if (baseApplication.isNetworkConnected(ImagePickerActivityModify.this)) {
                    getOssToken();
                }else {
                    ToastUtil.showToast(ImagePickerActivityModify.this,R.string.connection_net_not_exist_message);
                }
            }
        });
        mTvPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpPreView();
            }
        });
    }

    /**
     * 跳转到预览
     */
    private void jumpPreView() {
        // Takes a copy of the current selection; the preview opens at its first item and shows
        // only selected files, and nothing happens when the selection is empty.
        List<MediaFile> selects = new ArrayList<>(SelectionManager.getInstance().getSelects());
        if (selects.size() > 0) {
            DataUtil.getInstance().setMediaData(selects);
            Intent intentPreview = new Intent(this, ImagePreActivity.class);
            intentPreview.putExtra("imagePosition", 0);
            Log.e("test1111",""+type);
            intentPreview.putExtra("type", type);
            startActivityForResult(intentPreview, REQUEST_SELECT_IMAGES_CODE);
        }
    }

    /**
     * 删除一个文件夹及下面的所有文件
     *
     * @param dir String
     */

    public boolean deleteDirectory(String dir) {
        // Returns true only when every child and the directory itself were deleted; it stops at
        // the first failure, and a missing path or a plain file gives false.
        boolean flag = false;
        //如果dir不以文件分隔符结尾，自动添加文件分隔符
        if (!dir.endsWith(File.separator)) {
            // The trailing separator is added first, e.g. "/a/b" becomes "/a/b/" before the File
            // is built.
            dir = dir + File.separator;
        }
        File dirFile = new File(dir);
        //如果dir对应的文件不存在，或者不是一个目录，则退出
        if ((!dirFile.exists()) || (!dirFile.isDirectory())) {
        } else {
            flag = true;// 设置标志位，用于检测内部文件是否删除成功
            File files[] = dirFile.listFiles();
            //删除子文件
            for (int i = 0; i < files.length; i++) {
                //删除子文件
                if (files[i].isFile()) {
                    flag = files[i].delete();
                    if (!flag)
                        break;
                } else {
                    // Subdirectories are emptied recursively, and their result decides whether the
                    // loop goes on.
                    flag = deleteDirectory(files[i].getAbsolutePath());// 递归调用删除方法
                    if (!flag)
                        break;
                }

            }
            if (!flag)
                return false;
            // The directory is removed last, because it can be deleted only once it is empty.
            return dirFile.delete();
        }
        return false;
    }


    /**
     * Builds the same result as commitSelection and adds the uploaded keys as a string array list;
     * the cast needs an ArrayList, which videoList is.
     */
    private void commitSelectManyPic(List<String> reqStr) {
        List<MediaFile> selectMedia = new ArrayList<>(SelectionManager.getInstance().getSelects());
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("selectItems", new ArrayList<>(selectMedia));
        intent.putStringArrayListExtra("requeststr",(ArrayList<String>)reqStr);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        SelectionManager.getInstance().removeAll();
        finish();
    }
    /**
     * 返回选择的图片路径
     */
    private void commitSelectPic(String reqStr) {
        // Single-string variant of the result: the selection plus one "requeststr" value.
        List<MediaFile> selectMedia = new ArrayList<>(SelectionManager.getInstance().getSelects());
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("selectItems", (ArrayList<MediaFile>) selectMedia);
        intent.putExtras(bundle);
        intent.putExtra("requeststr",reqStr);
        setResult(Activity.RESULT_OK, intent);
        SelectionManager.getInstance().removeAll();
        finish();
    }
    /**
     * 图片文件夹改变
     *
     * @param view     item
     * @param position item position
     */
    @Override
    public void onImageFolderChange(View view, int position) {
        // Folder taps are ignored until a load has filled mMediaFolderList.
        if (mMediaFolderList == null || mMediaFolderList.size() == 0) {
            return;
        }
        // position indexes the same list the popup was built from, so positions line up.
        MediaFolder mediaFolder = mMediaFolderList.get(position);
        String folderName = mediaFolder.getFolderName();
        if (!TextUtils.isEmpty(folderName)) {
            mTvFolders.setText(folderName);
        }
        if (mMediaFileList != null) {
            // The contents are replaced in place, so the adapter keeps its reference and only
            // needs notifying.
            mMediaFileList.clear();
            mMediaFileList.addAll(mediaFolder.getMediaFileList());
            mImagePickerAdapter.notifyDataSetChanged();
        }
        mImageFolderPopupWindow.dismiss();
    }

    /**
     * 更新提交按钮
     */
    private void updateCommitButton() {
        // Example: 2 selected with a max of 9 gives "preview(2)" and an enabled confirm button
        // reading "(2/9)"; 0 disables it, and a count above the max matches neither branch, so the
        // button is left as it was.
        int selectCount = SelectionManager.getInstance().getSelects().size();
        mTvPreview.setText(selectCount > 0 ? getResources().getString(R.string.preview) + "(" + selectCount + ")" : getResources().getString(R.string.preview));
        if (selectCount == 0) {
            mTvCommit.setEnabled(false);
            mTvCommit.setBackgroundResource(R.drawable.select_commit);
            mTvCommit.setText(getString(R.string.confirm));
        } else if (selectCount <= mMaxCount) {
            mTvCommit.setEnabled(true);
            mTvCommit.setBackgroundResource(R.drawable.select_image_video_commit);
            mTvCommit.setText(getResources().getString(R.string.confirm_msg) + "(" + selectCount + "/" + mMaxCount + ")");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result falls through, and onResume then refreshes the grid, since the preview
        // may have changed the selection.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SELECT_IMAGES_CODE) {
                getOssToken();
            }
        }
    }

    /**
     * RecyclerView 点击事件，跳到图片预览界面
     *
     * @param view     item
     * @param position image position
     */
    @Override
    public void onMediaClick(View view, int position) {
        // Unlike the preview button, this sends the whole current folder and starts at the tapped
        // position.
        if (mMediaFileList != null) {
            DataUtil.getInstance().setMediaData(mMediaFileList);
            Intent intentPreview = new Intent(this, ImagePreActivity.class);
            intentPreview.putExtra("imagePosition", position);
            intentPreview.putExtra("type", type);
            startActivityForResult(intentPreview, REQUEST_SELECT_IMAGES_CODE);
        }
    }

    /**
     * 图片选中点击事件
     *
     * @param view     check box point
     * @param position image position
     */
    @Override
    public void onMediaCheck(View view, int position) {
        MediaFile mediaFile = mImagePickerAdapter.getMediaFile(position);
        if (mediaFile != null) {
            // Videos longer than 300000 ms are refused before the selection is touched; e.g.
            // 300001 gives 1 > 0 and is refused, while exactly 300000 passes.
            if (type.equals("video")&&mediaFile.getDuration()-300000>0){
                Toast.makeText(this,getResources().getString(R.string.video_too_long_to_upload),Toast.LENGTH_SHORT).show();
                return;
            }
            // A false result is reported as the limit being reached, with mMaxCount in the toast.
            boolean addSuccess = SelectionManager.getInstance().addImageToSelectList(mediaFile);
            if (addSuccess) {
                mImagePickerAdapter.notifyItemChanged(position);
            } else {
                if (type.equals("image")){
                    Toast.makeText(this, getResources().getString(R.string.select_image_max) + mMaxCount + getResources().getString(R.string.several_image), Toast.LENGTH_SHORT).show();
                }else {
                    if (mediaFile.getDuration()-300000>0) {
                        Toast.makeText(this, getResources().getString(R.string.video_too_long_to_upload), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Toast.makeText(this, getResources().getString(R.string.select_image_max) + mMaxCount + getResources().getString(R.string.several_video), Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Runs after each tap that was not stopped by an early return, whether or not the add
        // succeeded; single mode returns at once.
        if (ConfigManager.getInstance().getSelectionMode() == ConfigManager.SELECT_MODE_SINGLE) {
            commitSelection();// 如果是单选模式，点击后直接返回选择结果
        } else {
            updateCommitButton();
        }
    }

    /**
     * 提交选择结果
     */
    private void commitSelection() {
        // Same result as the other commits, but with no "requeststr" extra.
        List<MediaFile> list = new ArrayList<>(SelectionManager.getInstance().getSelects());
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("selectItems", (ArrayList<MediaFile>) list);
        data.putExtras(bundle);
        setResult(Activity.RESULT_OK, data);
        SelectionManager.getInstance().removeAll();
        finish();
    }

    /**
     * 改变屏幕亮度
     *
     * @param brightness float
     */
    private void setLightMode(float brightness) {
        // Changes window alpha, not screen brightness: 1.0 is opaque and 0.7 dims the activity
        // behind the popup.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = brightness;
        getWindow().setAttributes(lp);
    }

    /**
     * 数据加载完成的监听
     */
    class MediaLoader implements MediaLoadCallback {
        @Override
        public void loadMediaSuccess(final List<MediaFolder> mediaFolderList) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A null or empty result hides the grid and shows the empty-state layout
                    // instead.
                    if (mediaFolderList != null && mediaFolderList.size() > 0) {
                        try {
                            // Folder 0 is treated as the all-media folder; removeAll matches by
                            // MediaFile equality, and any exception is swallowed so the list is
                            // left unchanged.
                            mediaFolderList.get(0).getMediaFileList().removeAll(ConfigManager.getInstance().getImages());// 将原来已经选中的从全部图片中去除
                        }catch (Exception e){

                        }

                        // Scanned files are appended after the preselected ones already in the
                        // list.
                        mMediaFileList.addAll(mediaFolderList.get(0).getMediaFileList());
                        mImagePickerAdapter.notifyDataSetChanged();
                        // The popup gets this same copied list, which keeps its positions aligned
                        // with onImageFolderChange.
                        ImagePickerActivityModify.this.mMediaFolderList = new ArrayList<>(mediaFolderList);
                        mImageFolderPopupWindow = new FolderPopupWindow(ImagePickerActivityModify.this, mMediaFolderList);// 默认弹框的图片文件夹为 全部图片
                        mImageFolderPopupWindow.setAnimationStyle(R.style.imageFolderAnimator);
                        mImageFolderPopupWindow.getAdapter().setOnImageFolderChangeListener(ImagePickerActivityModify.this);
                        mImageFolderPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                setLightMode(1.0f);
                            }
                        });
                        // Refreshes the counters so preselected files are shown in the button
                        // text.
                        updateCommitButton();
                    } else {
                        mRecyclerView.setVisibility(View.GONE);
                        wutu_layout.setVisibility(View.VISIBLE);
                    }
                }
            });

        }
    }

    /**
     * Requests no token; it goes straight to returning the selection with an empty key list.
     */
    private void getOssToken() {
        // 不获取oss token，直接返回选择结果
        insteadGetOssToken();
    }
    private void insteadGetOssToken() {
        List<MediaFile> selectMedia = new ArrayList<>(SelectionManager.getInstance().getSelects());
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Same extras as commitSelectManyPic, but "requeststr" is an empty list because nothing
        // was uploaded.
        bundle.putSerializable("selectItems", new ArrayList<>(selectMedia));
        intent.putStringArrayListExtra("requeststr", new ArrayList<>());
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        SelectionManager.getInstance().removeAll();
        finish();
    }

    /**
     * 监听获取oss token的结果
     */
    Handler getossTokenhandler = new Handler(){
        // Created on the main thread, so it handles messages there. A what of 10001 carries a Map;
        // msgCode "200" stores credentials and, for images, compresses the selection on a new
        // thread. Any other what shows a timeout toast.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideProgressDialog();
            switch (msg.what){
                case 10001:
                    Map<String,String>map = (Map<String, String>) msg.obj;
                    String msginfo=map.get("msgInfo");
                    String msgcode=map.get("msgCode");
                    if (msgcode.equals("")||!msgcode.equals("200")){

                    }else {
                        accessKeyId=map.get("accessKeyId");
                        accessKeySecret=map.get("accessKeySecret");
                        securityToken=map.get("securityToken");
                        if (type.equals("image")){
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Passes the live selection list, not a copy, to compressFile.
                                    compressFile(SelectionManager.getInstance().getSelects());// 拿到选中文件的集合来压缩
                                }
                            }).start();
                        }
                    }
                    break;
                default:
                    ToastUtil.showToast(ImagePickerActivityModify.this,R.string.request_timeout);
                    break;
            }
        }
    };
    /**
     * android KEYCODE映射
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears the selection and finishes, then still passes the key on to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.e("ImagePicker","KEYCODE_BACK");
            SelectionManager.getInstance().removeAll();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Brings the grid and the buttons back in line with SelectionManager after returning from
        // the preview.
        if (mImagePickerAdapter != null) {
            mImagePickerAdapter.notifyDataSetChanged();
            updateCommitButton();
        }
    }

    @Override
    public void onBackPressed() {
        // The cancel result is set before finish so the caller sees RESULT_CANCELED.
        this.setResult(Activity.RESULT_CANCELED);
        Log.e("onBackPressed","返回上一页");
        SelectionManager.getInstance().removeAll();
        finish();
        super.onBackPressed();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            Log.e("ImagePicker","onDestroy");
            // Wrapped so that an error while clearing the loader's memory cache cannot break
            // teardown.
            ConfigManager.getInstance().getImageLoader().clearMemoryCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        Log.e("test","ImagePickerActivity============");
    }
    public static void deleteDir(String path) {
        deleteDirWihtFile(new File(path));
    }

    /**
     * Best-effort delete: failures are ignored, and a null, missing or non-directory path returns
     * at once.
     */
    public static void deleteDirWihtFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory())
            return;
        for (File file : dir.listFiles()) {
            if (file.isFile())
                file.delete(); // 删除所有文件

            else if (file.isDirectory())
                deleteDirWihtFile(file); // 递规的方式删除文件夹
        }
        // The directory is deleted last, after its contents.
        dir.delete();// 删除目录本身
    }
    // 压缩图片
    private List<MediaFile> compressFile(List<MediaFile> mediaFiles){
        // Starts at 1 so that on the k-th success it equals k before the increment; e.g. with 3
        // files, the third onSuccess sees 3 and starts the upload. Only onSuccess advances it.
        compressnumber=1;
        for (MediaFile media:mediaFiles){
            String path = media.getPath();
            // Each selected file is compressed into the private image folder, and the listener
            // collects the output.
            MediaCompressor.compressImage(mContext, new File(path), DirHelper.PATH_PRIVATE_IMAGE, new OnCompressListener() {
                @Override
                public void onStart() {
                    // 压缩开始前调用，显示 loading
                    showProgressDialog(getResources().getString(R.string.compression));
                }

                @Override
                public void onSuccess(File file) {
                    Log.e("print113","imagefilename:"+file.getName());
                    MediaFile mediaFile=new MediaFile();
                    mediaFile.setPath(file.getPath());
                    compresslist.add(mediaFile);
                    if (compressnumber==mediaFiles.size()){// 全部图片压缩完成,开始上传工作
                        hideProgressDialog();
                        // Uploading runs on its own thread; uploadBefore must run first, to build
                        // the client and size videoList.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                uploadBefore();
                                for (int i=0;i<compresslist.size();i++   ) {
                                    Log.e("yangyang","选择上传的文件路径："+compresslist.get(i).getPath()+"--顺序："+i);
                                    // The loop index is passed as the tag, so each key lands in
                                    // its own slot whatever order the uploads finish in.
                                    uploadFiles(compresslist.get(i),i);
                                }
                            }
                        }).start();
                    }
                    compressnumber++;
                }

                @Override
                public void onError(Throwable e) {
                    // 压缩过程出现问题时调用
                    Log.e("print113","压缩失敗"+e.getMessage());
                }
            });
        }
        // Returns the shared compresslist itself, not a copy.
        return compresslist;
    }

    /**
     * Main-thread handler: what 1 shows the latest upload percentage, and what 2 hides the dialog
     * and returns the collected keys.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==1){
                showProgressDialog(getResources().getString(R.string.upload_progress)+msg.obj+"%");
            }else if (msg.what==2){
                hideProgressDialog();
                commitSelectManyPic(videoList);
            }
        }
    };
    /**
     * Filled with one "" per compressed file before uploading, so set(tag) works in any order; a
     * slot whose upload fails stays "".
     */
    List<String> videoList=new ArrayList<>();// 上传成功的链接集合
    private void uploadBefore(){
        // A fresh counter for each batch, so completion is counted from zero.
        number = new AtomicInteger();
        videoList.clear();
        for (int i = 0; i < compresslist.size(); i++) {
            videoList.add("");
        }
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        mOSS = new OSSClient(mContext, ConstantOss.endpoint, credentialProvider);
        // Dashes are stripped, turning the 36-character UUID into 32 hex characters.
        uuid = UUID.randomUUID().toString();
        System.out.println(uuid);
        uuid=uuid.replace("-","");
    }


    public void uploadFiles(final MediaFile media, final int tag) {// 多次上传加标记
        final String path = media.getPath();
        String name = new File(path).getName();
        // "photo.jpg" gives "jpg"; a name with no dot gives -1 + 1 = 0, so the whole name is kept.
        String suffix = name.substring(name.lastIndexOf(".") + 1);
        String uuid1 = UUID.randomUUID().toString();
        System.out.println(uuid1);
        uuid1=uuid1.replace("-","");
        String outObject = "card/"+uuid+File.separator+uuid1+"."+suffix;
        // 构造上传请求
        final PutObjectRequest put = new PutObjectRequest(ConstantOss.bucketName, outObject, path);
        // 异步上传,可设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {// 上传文件进度监听
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                //文件的上传进度百分比
                int i = (int) ((currentSize * 100)/totalSize);
                Message message=new Message();
                message.what=1;
                message.obj=""+i;
                handler.sendMessage(message);
            }
        });
        mOSS.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The object key, not a full URL, is what gets stored in videoList and returned.
                String respones = request.getObjectKey();// 得到文件返回地址
                Log.i("yangyang", "onSuccess: "+tag+" PutObjectResult： "+respones);
                Log.i("yangyang", "onSuccess: ------------"+number.get());
                videoList.set(tag ,respones );

                // The compressed local copy is deleted once its upload succeeds.
                File file = new File(media.getPath());
                if(file.exists())  {
                    file.delete();
                }

                // Checked before the increment: with 3 files, the third completion sees 2 == 3 - 1
                // and sends what 2.
                if (number.get()== compresslist.size()-1){
                    Log.i("yangyang", "onSuccess: handler==2");
                    Message message = new Message();
                    message.what=2;
                    handler.sendMessage(message);// 全部上传文件完成
                }
                number.incrementAndGet();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // Failures also advance the counter, so later successes still count toward the
                // final check.
                number.incrementAndGet();
                Log.i("gaoshifu", "onFailure: "+number);
            }
        });
    }

}
