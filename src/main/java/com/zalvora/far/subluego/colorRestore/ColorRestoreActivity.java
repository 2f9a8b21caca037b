/*
 * Previews a video with an adjustable color-restore level and an optional author watermark, then
 * exports it with the chosen settings. onCreate starts a VideoToFrames decoder on the path passed
 * in by launch. Each decoded NV21 frame is drawn on the GL surface, and a finished pass restarts
 * decoding so the preview loops. The color and watermark dialogs change settings on that preview
 * decoder while it runs. Download stops the preview and copies those settings into a second
 * decoder held in sDownloadVideo, which reports progress and completion through EventManager after
 * this screen hands over to MainActivity and finishes.
 */
package com.zalvora.far.subluego.colorRestore;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.activity.main.MainActivity;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.data.User;
import com.zalvora.far.subluego.network.netSupport.request.UserRequest;
import com.zalvora.far.subluego.utils.ClickFastUtil;
import com.zalvora.far.subluego.utils.SPUtils.SpUtilSup;
import com.zalvora.far.subluego.widget.LogoLocationHelper;
import com.jaeger.library.StatusBarUtil;
import com.evvotec.ActionBarHelper;
import com.evvotec.ActivityHelper;
import com.evvotec.EventBusManager.EventManager;
import com.evvotec.EventBusManager.EventType;
import com.ixnedex.phoneshell.opengl.CaptureGLSurfaceView;

public class ColorRestoreActivity extends BaseActivity implements View.OnClickListener {

    CaptureGLSurfaceView mSurfaceView;
    LinearLayout mColorLayout;
    LinearLayout mWaterLayout;
    LinearLayout mDownLayout;
    ActionBarHelper mActionBarHelper;
    ColorRestoreDialog mRestoreDialog;
    WatermarkDialog mWatermarkDialog;
    LogoLocationHelper mLogoLocationHelper;
    String mPath;
    VideoToFrames mVideoToFrames;
    ImageView mPlayImage;
    /**
     * Static so the export decoder stays reachable after this activity finishes, which happens as
     * soon as the export starts.
     */
    public static VideoToFrames sDownloadVideo;
    /**
     * Frame count reported by the export decoder when it starts; mTotalFrames adds 10 to it and
     * serves as the progress denominator.
     */
    int mTotalVideoFrames;
    int mTotalFrames;
    LinearLayout mBottomLayout;
    UserRequest mUserRequest = new UserRequest();
    String mUserName;
    RelativeLayout mCaptureLayout;
    String TAG = "ColorRestoreActivity";
    /**
     * onCreate reads the path back from the extra "path", so the screen needs to be started
     * through this method.
     */
    public static void launch(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        ActivityHelper.changeActivity(bundle, ColorRestoreActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_restore);
        mPath = getIntent().getExtras().getString("path");
        //深色状态栏
        StatusBarUtil.setDarkMode(this);
        getWindow().setStatusBarColor(getColor(R.color.black_22));

        mBottomLayout = findViewById(R.id.bottom);
        mActionBarHelper = new ActionBarHelper(this);
        mActionBarHelper.setBackground(R.color.black_22);
        mActionBarHelper.mTitleView.setVisibility(View.GONE);
        mActionBarHelper.mLineView.setVisibility(View.GONE);
        mActionBarHelper.showMenu(false);
        mCaptureLayout = findViewById(R.id.captureLayout);
        mLogoLocationHelper = new LogoLocationHelper(this);

        mDownLayout = findViewById(R.id.downLayout);
        mDownLayout.setOnClickListener(this);

        mColorLayout = findViewById(R.id.colorLayout);
        mWaterLayout = findViewById(R.id.watermarkLayout);
        mColorLayout.setOnClickListener(this);
        mWaterLayout.setOnClickListener(this);

        mSurfaceView = findViewById(R.id.surfaceView);
        mSurfaceView.setOnClickListener(this);
        mPlayImage = findViewById(R.id.play);
        mPlayImage.setOnClickListener(this);

        mVideoToFrames = new VideoToFrames();
        mVideoToFrames.setSaveDir(Constant.FORMAT_NV12);
        // Starts at 1.0, the same level that the dialog's default slider value of 50 gives through
        // level*0.02.
        mVideoToFrames.setRestoreLevel(1.0);
        // The listener is attached before startDecode so that the first callbacks already reach
        // this activity.
        setDecodeFramesListener();
        mVideoToFrames.startDecode(mPath);

        mRestoreDialog = new ColorRestoreDialog(this);
        mWatermarkDialog = new WatermarkDialog(this);
        // The name is fetched asynchronously, and until the request returns no author name or
        // watermark is set.
        getUserName();

    }

    /**
     *  获取当前用户名水印
     */
    private void getUserName() {
        mUserRequest.getUserById(SpUtilSup.getUid(), new OnModelCallBack<User>() {
            @Override
            public void onResponse(User response) {
                mUserName = response.getNickName();
                mLogoLocationHelper.setLogoName("@" + mUserName);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Applies the default bottom-left watermark. Going by the four position cases in
                // clickWater, the three flags read as add, left, top, so true, true, false means
                // bottom-left.
                mLogoLocationHelper.showLB();
                mVideoToFrames.addWatermark(true, true, false, mLogoLocationHelper.getLeftWatermark());
            }
        });
    }

    /**
     * 解码回调
     */
    private void setDecodeFramesListener() {
        mVideoToFrames.setOnDecodeFramesListener(new OnDecodeFramesListener() {
            @Override
            public void onProgressDecodeNV21(int progress, byte[] nv21) {
                playNv21(progress, nv21);
            }

            @Override
            public void onFinishDecode() {
                Log.i(TAG, "onFinishDecode: ");
                // Decoding again from the start makes the preview loop; the loop ends only when
                // isStopDecode is true at the moment a pass finishes.
                if (!mVideoToFrames.isStopDecode) mVideoToFrames.startDecode(mPath);
            }

            @Override
            public void onStart() {
                super.onStart();
                // Sizing waits for this callback because setGLSurfaceView reads the decoder's
                // mWidth, mHeight and mRotation.
                setGLSurfaceView();
            }
        });
    }

    /**
     *  按视频宽高比适配显示区域
     */
    public void setGLSurfaceView(){
        // Posted to the view's queue so the layout change runs on the UI thread, whatever thread
        // calls onStart, and after mCaptureLayout has a measured size.
        mSurfaceView.post(new Runnable() {
            @Override
            public void run() {
                int rotation = mVideoToFrames.mRotation;
                // Maps rotation degrees to 1 through 4: 0 gives 1, 90 gives 2, 180 gives 3 and 270
                // gives 4.
                mSurfaceView.setRotation(rotation/90 + 1,false,false);
                int showWidth = mCaptureLayout.getWidth() ;
                int showHeight = mCaptureLayout.getHeight();
                int videoWidth = mVideoToFrames.mWidth;
                int videoHeight = mVideoToFrames.mHeight;
                Log.i(TAG, "run: showWidth * showHeight = "+showWidth+"*"+showHeight);
                // A quarter turn swaps width and height, so the ratio is taken from the
                // orientation as displayed.
                if (rotation == 90 || rotation == 270){
                    int temp = videoHeight;
                    videoHeight = videoWidth;
                    videoWidth = temp;
                }
                double RATIO = videoWidth*1.0/videoHeight;
                Log.i(TAG, "run: videoWidth * videoHeight = "+videoWidth+"*"+videoHeight+" ;rotation = "+rotation+" ;W/H = "+RATIO);
                int finalWidth = 0;
                int finalHeight = 0;
                // Fits the video inside mCaptureLayout and keeps its aspect ratio. Example: a
                // 1080x1920 area (0.5625) with a 1920x1080 video (RATIO about 1.78) takes the else
                // branch and gives 1080 wide by 607 high. A 90-degree 1920x1080 video becomes
                // 1080x1920 (RATIO 0.5625); in a 1920x1080 area it takes the first branch and gets
                // 607 wide by 1080 high.
                if (showWidth * 1.0 / showHeight > RATIO){
                    // 视频较窄
                    finalWidth =(int) (showHeight *RATIO);
                    finalHeight = showHeight;
                }else {
                    // 视频较宽
                    finalHeight = (int) (showWidth / RATIO);
                    finalWidth = showWidth;
                }
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSurfaceView.getLayoutParams();
                layoutParams.width = finalWidth;
                layoutParams.height = finalHeight;
                // Centering splits the leftover space evenly on both sides.
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                mSurfaceView.setLayoutParams(layoutParams);
                mSurfaceView.requestLayout();

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.downLayout:
                clickDownload();
                break;
            case R.id.colorLayout:
                clickColor();
                break;
            case R.id.watermarkLayout:
                clickWater();
                break;
        }
    }

    /**
     *  播放帧
     */
    public void playNv21(int index, byte[] nv21){
        // Passes the decoder's unrotated mWidth and mHeight; turning the picture is left to the
        // setRotation call in setGLSurfaceView.
        mSurfaceView.updatePreviewFrame(nv21,mVideoToFrames.mWidth,mVideoToFrames.mHeight);
        mSurfaceView.requestRender();
    }
    /**
     * 水印
     */
    private void clickWater() {
        mWatermarkDialog.showAuthor(mUserName);
        // The bottom bar is hidden while the dialog is open and shown again by its dismiss
        // listener.
        mBottomLayout.setVisibility(View.INVISIBLE);
        mWatermarkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBottomLayout.setVisibility(View.VISIBLE);
            }
        });
        mWatermarkDialog.mWaterLocationAdapter.setOnSelectLocationListener(new WaterLocationAdapter.OnSelectLocationListener() {
            @Override
            public void onSelectLocation(int id, boolean isSelected) {
                if (isSelected){
                    // Clearing every logo first means only the chosen position is shown. Left
                    // positions use getLeftWatermark and right positions use getRightWatermark.
                    mLogoLocationHelper.hideAll();
                    // 1810 左上, 1811 右上, 1812 左下, 1813 右下
                    if (id == 1810){
                        mLogoLocationHelper.showLT();
                        mVideoToFrames.addWatermark(true,true,true,mLogoLocationHelper.getLeftWatermark());
                    }else if (id == 1811){
                        mLogoLocationHelper.showRT();
                        mVideoToFrames.addWatermark(true,false,true,mLogoLocationHelper.getRightWatermark());
                    }else if (id == 1812){
                        mLogoLocationHelper.showLB();
                        mVideoToFrames.addWatermark(true,true,false,mLogoLocationHelper.getLeftWatermark());
                    }else if (id == 1813){
                        mLogoLocationHelper.showRB();
                        mVideoToFrames.addWatermark(true,false,false,mLogoLocationHelper.getRightWatermark());
                    }
                }else {
                    // Deselecting removes both the on-screen logo and the watermark, and passes no
                    // bitmap.
                    mLogoLocationHelper.hideAll();
                    mVideoToFrames.addWatermark(false,false,false,null);
                }
            }
        });
    }

    /**
     * 上色
     */
    private void clickColor() {
        mRestoreDialog.show();
        // Setting this on every open replaces the dialog's previous listener, because the dialog
        // keeps only one.
        mRestoreDialog.setOnChangeColorLevelListener(new ColorRestoreDialog.OnChangeColorLevelListener() {
            @Override
            public void onChangeLevel(int level) {
                // Turns the slider value into a restore level: 50 gives 1.0 and 0 gives 0.0.
                mVideoToFrames.setRestoreLevel(level*0.02);
            }
        });
    }

    /**
     * 下载
     */
    private void clickDownload() {
        // Ignores a tap that isFastClick(300) treats as coming too soon after the last one.
        if (ClickFastUtil.isFastClick(300)) return;
        // Stops the preview decoder before the export decoder starts on the same file.
        mVideoToFrames.stopDecode();
        sDownloadVideo = new VideoToFrames();
        // The listener is set before the download thread starts, so its onStart is not missed.
        sDownloadVideo.setOnDecodeFramesListener(new OnDecodeFramesListener(){
            @Override
            public void onStart() {
                mTotalVideoFrames = sDownloadVideo.mTotalFrames;
                // The extra 10 keeps decode progress below 100. With 200 frames the total is 210,
                // and frame 200 gives 95; the value is capped at 98 until onFinishEncode posts
                // 100.
                mTotalFrames =mTotalVideoFrames + 10;
                // Switches to the main screen and closes this one; the export decoder stays
                // referenced through sDownloadVideo.
                MainActivity.launch(2);
                finish();
            }
            @Override
            public void onFinishEncode() {
                Log.i(TAG, "onFinishEncode: ");
                EventManager.post(EventType.COLOR_RESTORE_PROGRESS,100);
            }

            @Override
            public void onError() {
                // A failed save ends the main screen's progress as a cancel does.
                EventManager.post(EventType.COLOR_RESTORE_CANCEL);
            }

            @Override
            public void onProgressDecodeNV12(int progress, byte[] nv12) {
                // Integer percent of decoded frames over mTotalFrames; for example, progress 105
                // of 210 gives 50.
                int percent = (int) (progress * 1.0 / mTotalFrames*100);
                EventManager.post(EventType.COLOR_RESTORE_PROGRESS,Math.min(percent,98));
            }
        });
        // The export copies the preview decoder's current level, watermark flags and bitmap, so
        // the saved video uses the settings last chosen on this screen.
        sDownloadVideo.startDownload(mPath,
                mVideoToFrames.mRestoreLevel,
                mVideoToFrames.isAddWater,
                mVideoToFrames.isLeft,
                mVideoToFrames.isTop,
                mVideoToFrames.mWatermarkBitmap);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoToFrames != null){
            // Stops the preview decoder so it no longer decodes for a screen that is being
            // destroyed.
            mVideoToFrames.stopDecode();

        }
    }
}
