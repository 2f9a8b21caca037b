/*
 * Screen that plays a local video, lets the user choose a trim range on a seek bar, then cuts and
 * compresses that range to 720p and returns it with a thumbnail. onCreate reads the video's size
 * and rotation first, because the player needs that size. Playback starts through a vHandler
 * message, and the seek bar loads the video after a timed delay. Confirming runs videoCut, whose
 * success builds a two-item selection of video plus thumbnail and then returns a result and
 * finishes. The OSS upload path fills videoList with object keys and commits them through the main
 * handler; background callbacks only post messages, and the UI thread shows progress and finishes.
 */
package com.mivoRa;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.ossupload.ConstantOss;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.utils.SaveBitmapToImageUtils;
import com.zalvora.far.subluego.widget.LoadingDialogN;
import com.evvotec.DirHelper;
import com.evvotec.mediaCompressor.MediaCompressor;
import com.evvotec.mediaCompressor.video.VideoSupport;
import com.jalrato.bean.MediaFile;
import com.jalrato.manager.SelectionManager;
import com.mivoRa.player.PlayerControl;
import com.mivoRa.widgets.VideoSeekBar;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class VideoEditAndCutActivity extends BaseActivity implements View.OnClickListener {
    public ImageView am_cut_igview;
    public VideoSeekBar am_video_seekbar;
    private PlayerControl playerControl;
    /**
     * Static, so any instance that writes it changes the URL read by every vHandler; initValues
     * sets it before playback is triggered.
     */
    public static String PLAY_URL = "";
    private BaseApplication baseApplication;
    private Context mContext;
    private String filePath;
    /**
     * Result items sent back to the caller; videoCut replaces it with exactly two entries, video
     * at index 0 and thumbnail at index 1.
     */
    ArrayList<MediaFile> selects = new ArrayList<>();
    private TextView sure;
    private TextView cancle;
    private LoadingDialogN loadingDialogN;
    int mVideoWidth;
    int mVideoHeight;
    /**
     * Set true only once a result is about to be returned; onClick reads it to decide whether the
     * confirm button stays enabled.
     */
    private boolean isfinishUpload = false;
    String videoType;
    /**
     * Created on the UI thread, so the compression and upload callbacks post here to touch the
     * dialog and finish safely: what 0 is compression percent, 1 is upload percent, and 2 means
     * both uploads succeeded.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                showProgressDialog(getResources().getString(R.string.Compressed_schedule) + msg.obj + "%");
            }else if(msg.what == 1){
                showProgressDialog(getResources().getString(R.string.upload_progress) + msg.obj + "%");
            }else if(msg.what == 2){
                hideProgressDialog();
                isfinishUpload = true;
                // Hands back the object keys collected by the upload callbacks, in the same order
                // as selects.
                commitSelectManyPic(videoList);
            }
        }
    };

    /**
     * Expects what 10001 with a Map in obj; any other what only shows a timeout toast, and the
     * dialog is hidden in every case.
     */
    Handler getossTokenhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideProgressDialog();
            if (msg.what == 10001) {
                Map<String, String> info= (Map<String, String>) msg.obj;
                String msgInfo = info.get("msgInfo");
                String msgCode = info.get("msgCode");
                // Only code "200" stores the temporary credentials and starts the upload; other
                // codes just close the dialog, and a null msgCode would throw here.
                if (!msgCode.equals("") && msgCode.equals("200")) {
                    accessKeyId = info.get("accessKeyId");
                    accessKeySecret = info.get("accessKeySecret");
                    securityToken = info.get("securityToken");
                    // Uploading runs on its own thread; uploadBefore must come first because it
                    // builds the OSS client and the two key slots that uploadFiles fills.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            uploadBefore();
                            for (int i = 0; i < selects.size(); i++) {
                                uploadFiles(selects.get(i), i);
                            }
                        }
                    }).start();
                }
            }else{
                ToastUtil.showToast(VideoEditAndCutActivity.this, R.string.request_timeout);
            }
        }
    };
    /**
     * Shared folder name for one upload batch, so both files of a selection land under the same
     * card/<uuid>/ prefix.
     */
    String uuid;
    /**
     * Count of finished uploads in the current batch, reset by uploadBefore and advanced by each
     * success or failure callback.
     */
    int number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The private video directory is checked before anything is written there by videoCut.
        DirHelper.checkPrivateVideo();
        setContentView(R.layout.activity_edit_video_view);
        filePath = getIntent().getStringExtra("filePath");
        videoType = getIntent().getStringExtra("videotype");
        // The metadata read must come before initValues, because PlayerControl is built from
        // mVideoWidth and mVideoHeight.
        baseApplication = new BaseApplication();
        mContext = this;
        initViews();
        getVideoWidthAndHeightAndVideoTimes(filePath);
        initValues();
        initListener();
    }

    public void initViews() {
        am_video_seekbar = (VideoSeekBar) findViewById(R.id.am_video_seekbar);
        am_cut_igview = (ImageView) findViewById(R.id.am_cut_igview);
        sure = findViewById(R.id.sure);
        cancle = findViewById(R.id.cancle);
        sure.setOnClickListener(this);
        cancle.setOnClickListener(this);

    }

    /**
     * Chooses the screen orientation from the video's metadata. Any of the four keys missing makes
     * parseInt throw, since parsing a null string raises NumberFormatException. Rotation 0 or 180
     * picks the orientation from the raw size, for example 1920x1080 gives landscape and 1080x1920
     * gives portrait. Rotation 90, and any other value such as 270, only switches a landscape
     * screen to portrait.
     */
    private void getVideoWidthAndHeightAndVideoTimes(String path) {
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        retr.setDataSource(path);
        String height = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);// 视频高度
        String width = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);// 视频宽度
        String rotation = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);// 视频旋转方向
        String duration = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);//视频时间
        try {
            // The retriever is released as soon as the strings are read; a failed release is
            // logged and does not stop the orientation setup.
            retr.release();
        } catch (Exception e) {
            Log.e("videoinfo", "release failed", e);
        }
        Log.e("videoinfo", "width:" + width + "height:" + height + "rotation:" + rotation + "duration:" + Long.parseLong(duration));
        mVideoWidth = Integer.parseInt(width);
        mVideoHeight =  Integer.parseInt(height);
        if (Integer.parseInt(rotation) == 90) {
            if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }else if(Integer.parseInt(rotation) == 0 || Integer.parseInt(rotation) == 180){
            if (Integer.parseInt(height) > Integer.parseInt(width)) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }else{
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }else{
            if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }



    public void initValues() {
        // vHandler is passed in so the player can post its own messages back to this screen.
        playerControl = new PlayerControl(this, vHandler,mVideoWidth,mVideoHeight);
        PLAY_URL = filePath;
        playerControl.initLoad("", false);
        am_video_seekbar.reset();
        // An empty message has arg1 0, so this first start goes down the startRePlayer branch of
        // vHandler.
        vHandler.sendEmptyMessage(1003);
        // A non-cancelable dialog covers the 3000 ms delay before the seek bar loads the video, so
        // the user cannot act until the seek bar has its data.
        loadingDialogN = new LoadingDialogN(this, getResources().getString(R.string.video_render));
        loadingDialogN.setCancelable(false);
        loadingDialogN.setCanceledOnTouchOutside(false);
        loadingDialogN.show();
        // Posted on the main handler, so onDestroy's removeCallbacksAndMessages drops it if the
        // screen closes within the 3 seconds.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                am_video_seekbar.setVideoUri(true,PLAY_URL, 2000.0F);
                loadingDialogN.dismiss();
            }
        },3000);
    }

    public void initListener() {
        am_cut_igview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast binds before the division, so milliseconds become whole seconds by
                // truncation, for example 2500 becomes 2.
                int startS = (int) am_video_seekbar.getStartTime() / 1000;
                int endS = (int) am_video_seekbar.getEndTime() / 1000;
            }
        });

    }

    private void getOssToken() {

        insteadGetOssToken();

    }
    /**
     * Returns the trimmed video and thumbnail at once, with an empty requeststr list in place of
     * upload keys, then clears the shared selection and closes the screen.
     */
    private void insteadGetOssToken() {
        hideProgressDialog();
        isfinishUpload = true;
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("selectItems", selects);
        intent.putStringArrayListExtra("requeststr", new ArrayList<String>());
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        SelectionManager.getInstance().removeAll();
        VideoEditAndCutActivity.this.finish();
    }


    /**
     * Both bounds come from onClick as seek bar milliseconds. Output goes to the private video
     * directory under the source file's name, and the listener callbacks drive the dialog and the
     * result.
     */
    private void videoCut(int startS,int endS) {
        final File file = new File(filePath);
        String fileName = file.getName();
        MediaCompressor.compressVideoTo720PwithCut(mContext, file, DirHelper.PATH_PRIVATE_VIDEO + fileName,startS,endS, new VideoSupport.OnVideoCompressListener() {
            @Override
            public void onStart() {
                showProgressDialog(getResources().getString(R.string.compression));
            }

            @Override
            public void onProgress(float percent) {
                // Going through Float.toString keeps the printed decimal value, so 0.125 times 100
                // gives 12.5, rounded half up to two places and sent as text in a what-0 message.
                BigDecimal value1 = new BigDecimal(Float.toString(percent));
                BigDecimal value2 = new BigDecimal(Float.toString(100));
                float value3 = value1.multiply(value2).floatValue();
                BigDecimal b = new BigDecimal(value3);
                float percentage = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                android.os.Message message = new android.os.Message();
                message.what = 0;
                message.obj = "" + percentage;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(String videoPath) {
                Log.e("print",videoPath);
                MediaMetadataRetriever media = new MediaMetadataRetriever();
                // Grabs the sync frame nearest 1 microsecond as the thumbnail source, and frees
                // the retriever before saving the image.
                media.setDataSource(VideoEditAndCutActivity.this, Uri.parse(videoPath));
                Bitmap frameAtTime = media.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                try {
                    media.release();
                } catch (Exception e) {
                    Log.e("print", "release failed", e);
                }
                String thumbnailPath = SaveBitmapToImageUtils.saveBitmap(frameAtTime, String.valueOf(System.currentTimeMillis()));
                MediaFile selectedItem1 = new MediaFile();
                // The duration is the millisecond span of the trim, for example 12000 - 2000
                // stores 10000.
                long duration = endS - startS;
                selectedItem1.setDuration(duration);
                selectedItem1.setMime("video");
                selectedItem1.setPath(videoPath);
                MediaFile selectedItem2 = new MediaFile();
                selectedItem2.setMime("image");
                selectedItem2.setPath(thumbnailPath);
                selects = new ArrayList<>();
                selects.add(selectedItem1);
                selects.add(selectedItem2);
                // With no network the confirm button is re-enabled so the user can retry;
                // otherwise the flow goes on to return the result.
                if (!BaseApplication.isNetworkConnected(VideoEditAndCutActivity.this)) {
                    hideProgressDialog();
                    sure.setEnabled(true);
                    sure.setClickable(true);
                    ToastUtil.showToast(VideoEditAndCutActivity.this, R.string.connection_net_not_exist);
                }else{
                    getOssToken();
                }

            }

            @Override
            public void onError() {
                // A compression failure closes the dialog and re-enables confirm, so the same
                // range can be tried again.
                hideProgressDialog();
                sure.setEnabled(true);
                sure.setClickable(true);
                ToastUtil.showToast(VideoEditAndCutActivity.this,R.string.video_compress_fail);
            }
        });

    }
    OSS mOSS;
    String accessKeyId;
    String accessKeySecret;
    String securityToken;
    /**
     * Prepares one upload batch. The counter is reset and videoList is given two empty slots, one
     * per selected file, so set(position) in the callbacks always has an index. An STS-credential
     * client is built, and a fresh dash-free folder uuid is made that both files share.
     */
    public void uploadBefore() {
        number = 0;
        videoList.clear();
        videoList.add("");
        videoList.add("");
        OSSStsTokenCredentialProvider credentialProvider;
        credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        mOSS = new OSSClient(mContext, ConstantOss.endpoint, credentialProvider);
        uuid = UUID.randomUUID().toString();
        System.out.println(uuid);
        uuid = uuid.replace("-", "");
    }

    /**
     * Uploads one file asynchronously under card/<batch uuid>/<new uuid>.<extension>. The
     * extension is the text after the last dot, so clip.mp4 gives mp4, and a name with no dot is
     * used whole. The position is the file's index in selects and picks its slot in videoList.
     */
    public void uploadFiles(MediaFile mediaFile, final int position) {
        String name;
        String filePath = mediaFile.getPath();
        File file = new File(filePath);
        name = file.getName();
        String subparth = name.substring(name.lastIndexOf(".") + 1);
        UUID uuid1 = UUID.randomUUID();
        System.out.println(uuid1);
        String uuid2 = uuid1.toString().replace("-", "");
        String objectKey = "card/" + uuid + File.separator + uuid2 + "." + subparth;

        PutObjectRequest put = new PutObjectRequest(ConstantOss.bucketName, objectKey, filePath);
        // 异步上传时可以设置进度回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Long arithmetic before the cast, so 512 of 2048 bytes gives 25; the value
                // reaches the UI as a what-1 message.
                int progress = (int) (currentSize * 100 / totalSize);
                android.os.Message message = new android.os.Message();
                message.what = 1;
                message.obj = "" + progress;
                handler.sendMessage(message);
            }
        });
        mOSS.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                String objectKey = request.getObjectKey();
                Log.i("uploadlog", "onSuccess: " + position + " -- " + objectKey);
                //每上传成功一条数据计数器加1，两条都完成时提交结果
                number = number + 1;
                Log.i("uploadlog", "onSuccess: ------------" + number);
                //将文件位置对应的参数赋值
                videoList.set(position, objectKey);
                //回调在子线程中执行，因此交给handler处理
                if (number == 2) {
                    Log.i("uploadlog", "onSuccess: handler");
                    android.os.Message message = new android.os.Message();
                    message.what = 2;
                    handler.sendMessage(message);
                }

            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                //一条网络请求执行完毕，计数器加一
                number = number + 1;
                Log.i("uploadlog", "onFailure: " + number);
            }

            //上传失败时，list中对应位置保留空字符串
        });

    }

    /**
     * The cast holds because the only list passed in is videoList, which is an ArrayList; the slot
     * of a failed upload stays an empty string.
     */
    private void commitSelectManyPic(List<String> requeststr) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("selectItems", selects);
        intent.putStringArrayListExtra("requeststr", (ArrayList<String>) requeststr);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        SelectionManager.getInstance().removeAll();
        VideoEditAndCutActivity.this.finish();
    }


    List<String> videoList = new ArrayList<>();

    /**
     * Overrides dispatchMessage and calls super first, so callbacks and handleMessage still run
     * before code 1003 is handled.
     */
    private Handler vHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 1003:
                    // Skips player work once the screen is closing, since a delayed 1003 can
                    // arrive after finish.
                    if(isFinishing()) return;
                    if (TextUtils.isEmpty(PLAY_URL)){
                        playerControl.destroy();
                    } else if (msg.arg1==0){
                        playerControl.startRePlayer(PLAY_URL);
                    }else {
                        playerControl.startPlayer(PLAY_URL);
                    }
                    break;
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure:
                // Both values are milliseconds, as the limits below show: the log-video cap is
                // 60000, the minimum is 2000 and the maximum is 5 minutes, which is 300000.
                int startS = (int) am_video_seekbar.getStartTime();
                int endS = (int) am_video_seekbar.getEndTime();
                Log.e("test0409", "startS:" + startS);
                Log.e("test0409", "endS:" + endS);
                if (videoType.equals("uselogvideo") && (endS-startS) > 60000){
                    ToastUtil.showToast(VideoEditAndCutActivity.this, R.string.device_log_video_time);
                    return;
                }
                long timeSlot = endS - startS;
                // For example, start 1500 and end 3000 give a 1500 ms range, which fails this
                // minimum and stops before any compression.
                if(timeSlot < 2000){
                    ToastUtil.showToast(VideoEditAndCutActivity.this, R.string.device_video_min_time);
                    return;
                }
                if(timeSlot > 5*60*1000){
                    ToastUtil.showToast(VideoEditAndCutActivity.this, R.string.video_too_long_to_upload);
                    return;
                }
                // Confirm stays disabled while a cut is in progress to block a second videoCut;
                // the no-network and error paths of videoCut turn it back on.
                if(isfinishUpload){
                    sure.setEnabled(true);
                    sure.setClickable(true);
                }else{
                    Log.e("test0409","未完成上传，不可点击");
                    sure.setEnabled(false);
                    sure.setClickable(false);
                }
                videoCut(startS,endS);
                break;
            case R.id.cancle:
                // Closes without calling setResult, so the caller gets Android's default cancelled
                // result, and the shared selection is cleared.
                SelectionManager.getInstance().removeAll();
                VideoEditAndCutActivity.this.finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending seek-bar load and any queued progress or commit messages, so none of
        // them touch views after destruction.
        handler.removeCallbacksAndMessages(null);
        playerControl.destroy();
        am_video_seekbar.destroy();
        // The shared selection is cleared here as well, so it is emptied however the screen ends.
        SelectionManager.getInstance().removeAll();
    }
}
