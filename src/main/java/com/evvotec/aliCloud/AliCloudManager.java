/*
 * Uploads a batch of images, or one video plus its generated thumbnail, to Alibaba Cloud OSS and
 * reports the results on the main thread. Each public upload method resets the batch through
 * restoreConfig, calls onBefore, then requests an STS token; on the token response it builds an
 * OSS client and a batch UUID and sends each item through compressFile, where images are
 * compressed before upload and videos go straight to uploadFileToAli. Every upload result is
 * stored by its input position in the success or fail array, and checkUploadComplete posts
 * onComplete once results for all items are in. The listener, arrays, client and batch UUID are
 * instance fields, so one instance handles one batch at a time.
 */
package com.evvotec.aliCloud;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.bean.extra.SelectorMedia;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.data.OssToken;
import com.zalvora.far.subluego.network.netSupport.request.AliCloudRequest;
import com.zalvora.far.subluego.ossupload.ConstantOss;
import com.evvotec.DirHelper;
import com.evvotec.FileUtil.FileUtils;
import com.evvotec.StringTools.TextHelper;
import com.evvotec.mediaCompressor.MediaCompressor;
import com.evvotec.mediaCompressor.luban.OnCompressListener;
import com.evvotec.mediaCompressor.video.VideoSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AliCloudManager {
    /**
     * Evaluated when the class loads, so the application instance and its external cache directory
     * must already be available.
     */
    public static final String PATH_COMPRESS_IMAGE = BaseApplication.getInstance().getExternalCacheDir().getPath() + "/image/";
    public static final String PATH_COMPRESS_VIDEO = BaseApplication.getInstance().getExternalCacheDir().getPath() + "/video/";

    String TAG = "AliCloudManager";
    OnUploadCompleteListener mOnUploadCompleteListener;
    List<SelectorMedia> mMediaList;
    String mUUID;
    OSS mOSS;
    SparseArray<AliOssData> mSuccessArray = new SparseArray<>();
    SparseArray<AliOssData> mFailArray = new SparseArray<>();
    AliCloudRequest mAliCloudRequest = new AliCloudRequest();
    /**
     * Type codes passed to SelectorMedia and stored in each AliOssData; compressFile uses them to
     * choose between compressing and uploading directly.
     */
    public static final int IMAGE = 1356;
    public static final int VIDEO = 1357;
    static {
        DirHelper.checkPrivateImage();
        DirHelper.checkPrivateVideo();
    }

    /**
     * Bound to the main looper so onComplete reaches the listener on the UI thread, not on the
     * SDK's upload threads.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    private void restoreConfig(List<SelectorMedia> mediaList,
                               OnUploadCompleteListener onUploadCompleteListener) {
        // Replaces the listener and list and empties both result arrays, so counts in
        // checkUploadComplete start from zero for the new batch.
        mOnUploadCompleteListener = onUploadCompleteListener;
        mMediaList = mediaList;
        mSuccessArray.clear();
        mFailArray.clear();
        File file = new File(PATH_COMPRESS_IMAGE);
        if(!file.exists()) {
            file.mkdirs();
        }
    }

    public void uploadVideo(final SelectorMedia media, OnUploadCompleteListener onUploadCompleteListener) {
        final List<SelectorMedia> list = new ArrayList<SelectorMedia>();
        list.add(media);
        // The thumbnail is added as an IMAGE item at position 1, so the batch counts two items:
        // the video's URL lands at position 0 and its cover at position 1.
        list.add(new SelectorMedia(VideoSupport.getThumbnail(media.getFilePath()), IMAGE));
        restoreConfig(list, onUploadCompleteListener);
        // onBefore runs on the calling thread before the token request starts.
        mOnUploadCompleteListener.onBefore();
        mAliCloudRequest.getOssToken(new OnModelCallBack<OssToken>() {
            @Override
            public void onResponse(OssToken ossToken) {
                //创建ali oss
                OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(ossToken.getAccessKeyId(), ossToken.getAccessKeySecret(), ossToken.getSecurityToken());
                // A new client is built for every batch from the temporary credentials in the
                // token.
                mOSS = new OSSClient(BaseApplication.mContext, ConstantOss.endpoint, credentialProvider);
                // One UUID per batch becomes the folder for all its objects and is handed back in
                // onComplete.
                mUUID = TextHelper.getWorldOnlyUUID(BaseApplication.mContext);
                compressFile(list.get(0), VIDEO, 0);
                compressFile(list.get(1), IMAGE, 1);
            }
        });
    }

    public void uploadImage(final List<SelectorMedia> mediaList,
                            OnUploadCompleteListener onUploadCompleteListener) {
        restoreConfig(mediaList, onUploadCompleteListener);
        mOnUploadCompleteListener.onBefore();


        mAliCloudRequest.getOssToken(new OnModelCallBack<OssToken>() {
            @Override
            public void onResponse(OssToken ossToken) {
                //创建ali oss
                OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(ossToken.getAccessKeyId(), ossToken.getAccessKeySecret(), ossToken.getSecurityToken());
                mOSS = new OSSClient(BaseApplication.mContext, ConstantOss.endpoint, credentialProvider);
                mUUID = TextHelper.getWorldOnlyUUID(BaseApplication.mContext);
                for (int i = 0; i < mediaList.size(); i++) {
                    // Each image's list index is its position, so results in the arrays line up
                    // with the caller's list.
                    compressFile(mediaList.get(i), IMAGE, i);
                }
            }
        });
    }

    public void uploadImage(final SelectorMedia media,
                            OnUploadCompleteListener onUploadCompleteListener) {
        List<SelectorMedia> list = new ArrayList<SelectorMedia>();
        list.add(media);
        // A single image is wrapped in a one-item list and runs through the batch path with
        // position 0.
        uploadImage(list, onUploadCompleteListener);
    }


    private void uploadFileToAli(final File file, final int position, final int type) {
        String suffix = FileUtils.getFileSuffix(file);
        // Objects go to card/<batch UUID>/<new random UUID>.<suffix>, so names within a batch
        // never clash even for equal file names.
        String path = "card/" + mUUID + File.separator + TextHelper.getWorldOnlyUUID(BaseApplication.mContext) + "." + suffix;
        PutObjectRequest putObjectRequest = new PutObjectRequest(ConstantOss.bucketName, path, file.getPath());
        // Only the app's own copies are deleted after reporting, on failure as well: the compressed
        // images and videos and the trimmed clips. A video uploaded as the user picked it stays.
        final boolean copy = type == IMAGE || file.getPath().startsWith(PATH_COMPRESS_VIDEO) || file.getPath().startsWith(DirHelper.PATH_PRIVATE_VIDEO);

        putObjectRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {

            }
        });
        mOSS.asyncPutObject(putObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The public URL is the configured base URL followed by the object key built in
                // uploadFileToAli.
                String fileUrl = ConstantOss.fileurl + request.getObjectKey();
                // Keyed by position, so results map back to input order even when uploads finish
                // out of order.
                // The video and its cover (or several images) finish on the SDK's threads at once:
                // the arrays are filled and counted under one lock, so no result is lost.
                synchronized (AliCloudManager.this) {
                    mSuccessArray.put(position, new AliOssData(fileUrl, type));
                    checkUploadComplete();
                }
                if (copy) file.delete();
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                synchronized (AliCloudManager.this) {
                    // An empty URL marks the failure; the type is kept so the caller knows which
                    // kind of item failed.
                    mFailArray.put(position, new AliOssData("", type));
                    checkUploadComplete();
                }
                if (copy) file.delete();
            }
        });
    }

    private void compressFile(final SelectorMedia media, final int type, final int position) {
        if(type == IMAGE) {
            Log.i(TAG, "compressFile: " + media.getFilePath());
            MediaCompressor.compressImage(BaseApplication.mContext, new File(media.getFilePath()), PATH_COMPRESS_IMAGE, new OnCompressListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(File file) {
                    uploadFileToAli(file, position, type);
                }

                @Override
                public void onError(Throwable e) {
                    // A compression failure is only passed to the listener here; it adds nothing
                    // to either result array.
                    mOnUploadCompleteListener.onError(e);
                }
            });
        } else if(type == VIDEO) {
            // Videos are not compressed here: a compressed path prepared earlier is used when
            // present, otherwise the original file.
            String filePath = media.getCompressPath();
            if(TextUtils.isEmpty(filePath)) {
                filePath = media.getFilePath();
            }
            uploadFileToAli(new File(filePath), position, type);
        }
    }

    private void checkUploadComplete() {
        // count is the number of items in the batch; results are counted per position, since
        // SparseArray.put on an existing key replaces it.
        int count = mMediaList.size();
        int resourceSize = mSuccessArray.size() + mFailArray.size();
        if (resourceSize >= count) {
            // success is true only when every item succeeded, e.g. three images with two uploads
            // done and one failed give onComplete(false, ...).
            final boolean success = mSuccessArray.size() >= count;
            if (mOnUploadCompleteListener != null) {
                // Callers hold the lock while calling this, so only the call that adds the last
                // result sees the total reach count and posts the callback.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mOnUploadCompleteListener.onComplete(success, mSuccessArray, mFailArray, mUUID);
                    }
                });
            }
        }
    }

    /**
     * onBefore fires before the token request, onComplete on the main thread with the
     * position-keyed arrays and batch UUID, and onError when image compression fails.
     */
    public interface OnUploadCompleteListener {

        void onBefore();
        void onComplete(boolean success, SparseArray<AliOssData> successArray, SparseArray<AliOssData> failArray, String uuid);
        void onError(Throwable e);
    }
}
