/*
 * Shows a download dialog and saves a video from a URL into the DCIM folder under a file named
 * after the current time. The active path is showDownloadDialog, which stores the context, builds
 * the dialog and then starts an OkHttp download. The download callbacks write progress and size
 * strings into shared fields and post messages to mHandler, which copies them into the dialog's
 * views on the handler's thread. On completion the handler dismisses the dialog and requests a
 * media scan. The cancel button and setNetstatus stop the work and clean up. Two thread-based
 * variants stream the same data through HttpURLConnection in 1 KB chunks.
 */
package com.zalvora.far.subluego.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.evvotec.DirHelper;
import com.evvotec.MediaStoreHelper;
import com.okhttpNetwork.OkHttpUtils;
import com.okhttpNetwork.data.BaseData;
import com.okhttpNetwork.interfaces.OnFileCallback;
import com.fenreDex.helper.RecordFileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

import okhttp3.Call;

public class DownloadHelper {
    /**
     * Attached to the OkHttp request so that both cancel handlers can stop it with cancelTag.
     */
    public static  final  String TAG_CANCEL_DOWNLOAD="TAG_CANCEL_DOWNLOAD";

    private Context mcontext;

    private  Dialog downloadDialog;

    /**
     * Empty until downloadMp4 sets it. downloadMp4_2 prepends it as it stands.
     */
    private String savePath = "";

    private String videoName;

    private String videoFilePath = "";

    private String tmpFilePath = "";

    /**
     * Total size as a string with two decimals plus "MB". It is written by the download code and
     * read by DOWN_UPDATE.
     */
    private String videoFileSize;

    /**
     * Bytes received so far, in the same "0.00MB" format as videoFileSize.
     */
    private String tmpFileSize;

    /**
     * Percent complete, written by the download code and pushed into mProgress on DOWN_UPDATE.
     */
    private int progress;

    /**
     * Set to true by the cancel handlers. The read loops in the thread variants check it after
     * each chunk and stop when it is true.
     */
    private boolean interceptFlag;

    /**
     * These codes are the msg.what values that mHandler switches on.
     */
    private static  final int  DOWN_NOSDCARD = 0;

    private static  final  int DOWN_UPDATE = 1;

    private static  final  int DOWN_OVER = 2;

    private static  final  int HAVENET=3;
    private static  final  int NONET=4;

    /**
     * Millisecond timestamp from which videoName is built, so each download gets a new name.
     */
    private long filename;

    private ProgressBar mProgress;

    private TextView mProgressText;

    /**
     * Assigned only by the thread variants. The OkHttp path leaves it as it was, so interrupting
     * it there has no effect on that request.
     */
    private Thread downloadthread;

    private static DownloadHelper instance;

    /**
     * Lazily creates the one shared instance. It clears interceptFlag on every call, so a cancel
     * from an earlier download does not stop the next one.
     */
    public  static  DownloadHelper getDownloadHelper(){
        if(instance==null){
            instance  = new DownloadHelper();
        }
        instance.interceptFlag = false;
        return instance;

    }

    /**
     * A Handler built without a Looper binds to the Looper of the thread that creates the
     * instance. Every view update therefore runs on that thread, not on the download thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Drops every message once the context is gone or its Activity is finishing or
            // destroyed, because touching the dialog or showing toasts at that point would fail.
            if (mcontext == null || (mcontext instanceof Activity &&
                    (((Activity) mcontext).isDestroyed() || ((Activity) mcontext).isFinishing()))) {
                return;
            }
            // Any exception is swallowed. For example, a DOWN_UPDATE that arrives before
            // showDownloadDialog has set the views is simply ignored.
            try {
                switch (msg.what) {
                    case DOWN_UPDATE:

                        mProgress.setProgress(progress);

                        // For example, "1.25MB/10.00MB".
                        mProgressText.setText(tmpFileSize + "/" + videoFileSize);

                        break;
                    case DOWN_OVER:
                        downloadDialog.dismiss();

                        ToastUtil.showToast(mcontext,R.string.save_video_success);

                        // Creates the DCIM download folder if it is missing, then asks the media
                        // scanner to index videoName there.
                        String dirStr = String.valueOf(DirHelper.PATH_OPEN_DCIM);

                        File dir = new File(dirStr);
                        if(!dir.exists()){
                            dir.mkdir();
                        }
                        File media =  new File(dir,videoName) ;
                        Intent scanner = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+ media));
                        mcontext.sendBroadcast(scanner);
                        break;
                    case DOWN_NOSDCARD:

                        downloadDialog.dismiss();

                        break;
                    case HAVENET:

                        break;

                    // Lost network: shows a toast, closes the dialog and interrupts the download
                    // thread if it is still running.
                    case NONET:
                        ToastUtil.showToast(mcontext,mcontext.getResources().getString(R.string.connection_net_not_exist));
                        if(downloadDialog!=null){
                            downloadDialog.dismiss();
                        }
                        if(downloadthread!=null){
                            if(downloadthread.isAlive()){
                                downloadthread.interrupt();
                            }
                        }
                        break;
                }
            } catch (Exception e) {
            }
        }
    };


    /**
     * A status of 0 posts NONET and a status of 1 posts HAVENET, which does nothing. Any other
     * value is ignored.
     */
    public void setNetstatus(int status,Context context){
        if(status==0){
            mHandler.sendEmptyMessage(NONET);
        }else if(status==1){
            mHandler.sendEmptyMessage(HAVENET);
        }
    }

    /**
     * Stores the context that mHandler checks and builds the dialog whose ProgressBar and TextView
     * DOWN_UPDATE fills. It then starts the download.
     */
    public void showDownloadDialog(String url,Context context) {

        this.mcontext = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
        builder.setTitle(context.getResources().getString(R.string.downloading_video));

        final LayoutInflater inflater = LayoutInflater.from(mcontext);
        View v = inflater.inflate(R.layout.dialog_update_progress, null);


        mProgress = (ProgressBar) v.findViewById(R.id.update_progress);

        mProgressText = (TextView) v.findViewById(R.id.update_progress_text);


        builder.setView(v);

        // Cancel button: marks the download as intercepted, interrupts any thread variant, cancels
        // the OkHttp call by its tag and deletes the partly written file in DCIM.
        builder.setNegativeButton(context.getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        interceptFlag = true;

                        if (downloadthread != null) {
                            downloadthread.interrupt();
                        }
                        OkHttpUtils.getInstance().cancelTag(TAG_CANCEL_DOWNLOAD);
                        File file = new File(DirHelper.PATH_OPEN_DCIM,videoName);
                        if(file.exists()){
                            file.delete();
                        }
                    }
                });
        // Runs only when the dialog is cancelled rather than dismissed. It repeats the cleanup of
        // the cancel button but does not interrupt a thread.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                interceptFlag = true;

                OkHttpUtils.getInstance().cancelTag(TAG_CANCEL_DOWNLOAD);
                File file = new File(DirHelper.PATH_OPEN_DCIM,videoName);
                if(file.exists()){
                    file.delete();
                }
            }
        });
        downloadDialog = builder.create();
        // With both set to false, neither the back key nor an outside tap can close the dialog, so
        // cancelling goes through the button.
        downloadDialog.setCancelable(false);
        downloadDialog.setCanceledOnTouchOutside(false);

        downloadDialog.show();

        // Starts only after the dialog has been shown, so the first progress message finds the
        // views ready.
        downLoadMp4WithOkHttp(url);
    }

    String TAG = "GAOHEQUAN";
    /**
     * The file is named after the current time in milliseconds plus ".mp4". videoName is also read
     * by the cancel handlers and by DOWN_OVER, so it must be set before the request starts.
     */
    private void downLoadMp4WithOkHttp(String url ) {
        DirHelper.checkOpenDCIM();
        filename = System.currentTimeMillis();
        videoName = filename+".mp4";

        // Two decimal places for the MB strings.
        DecimalFormat df = new DecimalFormat("0.00");

        OkHttpUtils
                .downFile(DirHelper.PATH_OPEN_DCIM,videoName )
                .url(url)
                .tag(TAG_CANCEL_DOWNLOAD)
                .build()
                .execute(new OnFileCallback(DirHelper.PATH_OPEN_DCIM, videoName) {
                    @Override
                    public void onResponse(File file, int id, BaseData data, String json) {
                        // DOWN_OVER closes the dialog and sends a scan broadcast. notifyGallery is
                        // called here as well with the file that OkHttp returned.
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        RecordFileHelper.notifyGallery(mcontext, file);
                        Log.i(TAG,"onResponse: "+file.getPath());
                    }


                    @Override
                    public void onProgress(long current, long total, int id) {
                        super.onProgress(current, total, id);

                        // For example, total = 5,242,880 bytes gives 5242880/1024/1024 = 5.00, so
                        // the string is "5.00MB".
                        videoFileSize = df.format(total/1024f/1024f)+"MB";

                        tmpFileSize = df.format(current/1024f/1024f)+"MB";

                        // For example, current = 2,621,440 of 5,242,880 gives 0.5 × 100, which is
                        // 50.
                        progress = (int)((float)current/(float)total*100);

                        mHandler.sendEmptyMessage(DOWN_UPDATE);

                        Log.i(TAG,"onProgress: "+current+"-- "+total);

                    }

                    @Override
                    public void onDateError(BaseData data, int id) {
                        super.onDateError(data, id);
                        Log.i(TAG,"onDateError: ");

                    }

                    @Override
                    public void onNetError(Call call, Exception e, int id) {
                        super.onNetError(call, e, id);
                        Log.i(TAG,"onNetError: "+e.getMessage());
                    }
                });

    }

    /**
     * Thread variant that writes through a MediaStore output stream named videoName with type
     * video/mp4, instead of writing to a path.
     */
    private void downloadMp4_2(final String downloadurl) {
        downloadthread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    URL url = null;

                    filename = System.currentTimeMillis();

                    videoName = filename+".mp4";

                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {  //检测sd卡是否挂载

                        DirHelper.checkOpenDCIM();

                        videoFilePath = savePath + videoName;

                    }
                    if (videoFilePath != null && videoFilePath != "") {
                        File videoFile = new File(videoFilePath);
                        if (videoFile.exists()) {
                            videoFile.delete();
                        }

                        OutputStream fos = MediaStoreHelper.getOutStream(videoName,"video/mp4");


                        url = new URL(downloadurl);

                        HttpURLConnection conn =
                                (HttpURLConnection) url.openConnection();

                        conn.connect();

                        // getContentLength returns -1 when the server sends no length. In that
                        // case the progress value cannot be a real percentage.
                        int videoSize = conn.getContentLength();

                        InputStream is = conn.getInputStream();

                        DecimalFormat df = new DecimalFormat("0.00");

                        videoFileSize = df.format(videoSize/1024f/1024f)+"MB";


                        int tmpSize = 0;

                        byte[] buf = new byte[1024];

                        int ch = -1;

                        // Each pass reads up to 1024 bytes, adds the count, refreshes the size and
                        // percent fields, and posts DOWN_UPDATE. The loop ends at end of stream,
                        // or after the current chunk once interceptFlag is true.
                        do {

                            ch = is.read(buf);

                            tmpSize += ch;

                            tmpFileSize = df.format(tmpSize/1024f/1024f)+"MB";

                            progress = (int)((float)tmpSize/(float)videoSize*100);

                            mHandler.sendEmptyMessage(DOWN_UPDATE);

                            // read returns -1 at end of stream, so DOWN_OVER is posted before the
                            // streams are flushed and closed.
                            if (ch <= 0) {

                                mHandler.sendEmptyMessage(DOWN_OVER);
                                break;

                            }

                            fos.write(buf, 0, ch);

                        } while (!interceptFlag);//点击取消就停止下载.

                        fos.flush();
                        fos.close();
                        is.close();
                        RecordFileHelper.notifyGallery(mcontext, videoFile);

                    } else {
                        mHandler.sendEmptyMessage(DOWN_NOSDCARD);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        downloadthread.start();
    }


    /**
     * Thread variant that writes to a ".tmp" file in savePath and renames it to ".mp4" only at end
     * of stream. A cancelled download therefore leaves only the .tmp file.
     */
    private void downloadMp4(final String downloadurl) {
        downloadthread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    URL url = null;

                    filename = System.currentTimeMillis();

                    videoName = filename+".mp4";
                    String tmpName =  filename+".tmp";

                    if (Environment.getExternalStorageState().equals(
                            Environment.MEDIA_MOUNTED)) {  //检测sd卡是否挂载
                        // Sets savePath to a fixed folder under the root of external storage.
                        // mkdirs creates any missing parent folders.
                        savePath = Environment.getExternalStorageDirectory()
                                .getAbsolutePath() + "/ixnedex/";

                        File file = new File(savePath);
                        if (!file.exists()) {
                            file.mkdirs();
                        }

                        videoFilePath = savePath + videoName;

                        tmpFilePath = savePath + tmpName;

                    }
                    if (videoFilePath != null && videoFilePath != "") {
                        File videoFile = new File(videoFilePath);
                        if (videoFile.exists()) {
                            videoFile.delete();
                        }

                        File tmpFile =new File(tmpFilePath);
                        FileOutputStream fos = new FileOutputStream(tmpFile);


                        url = new URL(downloadurl);

                        HttpURLConnection conn =
                                (HttpURLConnection) url.openConnection();

                        conn.connect();

                        int videoSize = conn.getContentLength();

                        InputStream is = conn.getInputStream();

                        DecimalFormat df = new DecimalFormat("0.00");

                        videoFileSize = df.format(videoSize/1024f/1024f)+"MB";


                        int tmpSize = 0;

                        byte[] buf = new byte[1024];

                        int ch = -1;

                        do {

                            ch = is.read(buf);

                            tmpSize += ch;

                            tmpFileSize = df.format(tmpSize/1024f/1024f)+"MB";

                            progress = (int)((float)tmpSize/(float)videoSize*100);

                            mHandler.sendEmptyMessage(DOWN_UPDATE);

                            if (ch <= 0) {

                                // DOWN_OVER is sent only when the rename succeeds. If the rename
                                // fails, the dialog stays open.
                                if(tmpFile.renameTo(videoFile)){
                                    mHandler.sendEmptyMessage(DOWN_OVER);
                                }

                                break;

                            }

                            fos.write(buf, 0, ch);

                        } while (!interceptFlag);//点击取消就停止下载.

                        fos.close();
                        is.close();

                    } else {
                        mHandler.sendEmptyMessage(DOWN_NOSDCARD);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        downloadthread.start();
    }
}
