/*
 * Previews a video through an OpenGL surface with the same color-restore strength and corner
 * watermark controls as the image screen, then exports the processed video. A VideoRender decodes
 * the file once its surface exists and stops when the screen is destroyed. Unlike the image
 * screen, the chosen watermark bitmap, location and strength are also kept in fields, because
 * export does not read them from the preview but passes them to a new CodecDecoderToEncoder. When
 * export starts, the screen opens MainActivity and finishes, and progress is reported through
 * EventManager events from a listener that no longer needs the activity.
 */
package com.zalvora.far.subluego.colorRestore2;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.activity.main.MainActivity;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.colorRestore.ColorRestoreDialog;
import com.zalvora.far.subluego.colorRestore.WaterLocationAdapter;
import com.zalvora.far.subluego.colorRestore.WatermarkDialog;
import com.zalvora.far.subluego.colorRestore2.filter.WaterFilter;
import com.zalvora.far.subluego.colorRestore2.gles.MediaGlSurfaceView;
import com.zalvora.far.subluego.colorRestore2.gles.VideoRender;
import com.zalvora.far.subluego.colorRestore2.helper.WaterLogoHelper;
import com.zalvora.far.subluego.colorRestore2.mediaCodec.CodecDecoderToEncoder;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.data.User;
import com.zalvora.far.subluego.network.netSupport.request.UserRequest;
import com.zalvora.far.subluego.utils.ClickFastUtil;
import com.zalvora.far.subluego.utils.SPUtils.SpUtilSup;
import com.jaeger.library.StatusBarUtil;
import com.evvotec.ActionBarHelper;
import com.evvotec.ActivityHelper;
import com.evvotec.EventBusManager.EventManager;
import com.evvotec.EventBusManager.EventType;
import com.evvotec.TimerTaskHelper;

import java.lang.ref.WeakReference;
import java.util.TimerTask;

public class VideoColorRestoreActivity extends BaseActivity implements View.OnClickListener {

    String TAG = "VideoColorRestoreActivity";

    ActionBarHelper mActionBarHelper;
    LinearLayout mDownLayout;
    LinearLayout mColorLayout, mWaterLayout;

    LinearLayout mBottomLayout;

    //Dialog弹窗
    ColorRestoreDialog mRestoreDialog;
    WatermarkDialog mWatermarkDialog;

    //Gl
    RelativeLayout mImageLayout;
    VideoRender mVideoRender;
    MediaGlSurfaceView mMediaGlSurfaceView;

    //媒体资源路径
    String mPath;

    //WaterLogo
    Bitmap mWaterBitmap;
    /**
     * Corner kept alongside mWaterBitmap for export; stays null until the delayed default
     * watermark or a location pick sets it.
     */
    WaterFilter.LOCATION mWaterLocation;
    WaterLogoHelper mWaterLogoHelper;
    //色彩修复强度
    float mRestoreLevel = 1.0f;

    /**
     * Static so the export listener, which can outlive this activity, can read its frame count;
     * each save replaces it.
     */
    public static CodecDecoderToEncoder sCodecDecoderToEncoder;

    //视频帧数
    int mTotalVideoFrames;
    /**
     * Frame count plus 30, copied from the export listener in onStart; the listener keeps its own
     * copy for progress.
     */
    int mTotalFrames;

    /**
     * 用户名称
     */
    String mUserName;
    UserRequest mUserRequest = new UserRequest();

    public static void launch(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        ActivityHelper.changeActivity(bundle, VideoColorRestoreActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_restore_2);

        Bundle bundle = getIntent().getExtras();
        mPath = bundle.getString("path");
        //状态栏，改黑色模式
        StatusBarUtil.setDarkMode(this);
        //状态栏颜色
        getWindow().setStatusBarColor(getColor(R.color.black_22));

        //Banner标题栏
        mActionBarHelper = new ActionBarHelper(this);
        mActionBarHelper.setBackground(R.color.black_22);
        mActionBarHelper.mTitleView.setVisibility(View.GONE);
        mActionBarHelper.mLineView.setVisibility(View.GONE);
        mActionBarHelper.showMenu(false);

        //水印
        mWaterLogoHelper = new WaterLogoHelper(this);

        //顶部保存文件
        mDownLayout = findViewById(R.id.downLayout);
        mDownLayout.setOnClickListener(this);

        //下方按钮, 1,色彩修复, 2,水印
        mColorLayout = findViewById(R.id.colorLayout);
        mWaterLayout = findViewById(R.id.watermarkLayout);
        mColorLayout.setOnClickListener(this);
        mWaterLayout.setOnClickListener(this);

        //色彩调节修复强度
        mRestoreDialog = new ColorRestoreDialog(this);
        //选择水印
        mWatermarkDialog = new WatermarkDialog(this);

        //图片或则视频画布
        mImageLayout = findViewById(R.id.imageLayout);
        mBottomLayout = findViewById(R.id.bottom);

        //画布
        mMediaGlSurfaceView = findViewById(R.id.surfaceView);
        setMediaGlSurfaceView();

        //用户名称
        getUserName();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops preview decoding when the screen goes away, including after clickDownload finishes
        // it.
        if (mVideoRender != null) {
            mVideoRender.stopDecode();
        }
    }

    private void setMediaGlSurfaceView() {
        mVideoRender = new VideoRender(this, mPath);
        mVideoRender.setGLSurfaceView(mMediaGlSurfaceView);
        // Decoding must wait for the GL surface, so it starts from this callback rather than in
        // onCreate; the log records which thread delivers it.
        mVideoRender.setOnSurfaceCreatedListener(new VideoRender.OnSurfaceCreatedListener() {
            @Override
            public void onSurfaceCreated() {
                mVideoRender.startDecode();
                Log.i("CodecDecoder", "onSurfaceCreated: " + Thread.currentThread().getName());
            }
        });
        mMediaGlSurfaceView.setMediaRender(mVideoRender);
    }

    private void getUserName() {
        mUserRequest.getUserById(SpUtilSup.getUid(), new OnModelCallBack<User>() {
            @Override
            public void onResponse(User response) {
                mUserName = response.getNickName();
                mWaterLogoHelper.setLogoName("@" + mUserName);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // After the user request finishes, a task started with 800 builds the left
                // watermark and records it with LEFT_BOTTOM through setWatermark before showing
                // it, so export has a watermark even if the user never opens the dialog.
                new TimerTaskHelper(new TimerTask() {
                    @Override
                    public void run() {
                        mWaterBitmap = mWaterLogoHelper.getLeftWatermark();
                        setWatermark(mWaterBitmap,WaterFilter.LOCATION.LEFT_BOTTOM);
                        mMediaGlSurfaceView.showWater(true, mWaterBitmap, WaterFilter.LOCATION.LEFT_BOTTOM);
                    }
                }, 0l).start(800);
            }
        });
    }

    /**
     * Only records what export will use; the preview is updated separately through showWater.
     */
    public void setWatermark(Bitmap bitmap, WaterFilter.LOCATION location) {
        mWaterBitmap = bitmap;
        mWaterLocation = location;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.colorLayout:
                clickColor();
                break;
            case R.id.watermarkLayout:
                clickWater();
                break;
            case R.id.downLayout:
                clickDownload();
                break;

        }
    }

    /**
     * 色彩修复设置
     */
    private void clickColor() {
        mRestoreDialog.show();
        mRestoreDialog.setOnImageChangeColorFinishListener(new ColorRestoreDialog.OnImageChangeColorFinishListener() {
            @Override
            public void onChangeColorFinish(int level) {
                // Scaled by 0.02 as in the image screen, e.g. level 40 gives 0.8; this float is
                // what clickDownload passes to the exporter.
                mRestoreLevel = (float) (level * 0.02);
                mMediaGlSurfaceView.showColorRestore(true, mRestoreLevel);
            }
        });
    }

    /**
     * 水印设置
     */
    private void clickWater() {

        //ShowAuthor
        mWatermarkDialog.showAuthor(mUserName);
        // Hidden while the watermark dialog is shown and restored when it is dismissed.
        mBottomLayout.setVisibility(View.INVISIBLE);
        mWatermarkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBottomLayout.setVisibility(View.VISIBLE);
            }
        });

        //显示水印
        mWatermarkDialog.mWaterLocationAdapter.setOnSelectLocationListener(new WaterLocationAdapter.OnSelectLocationListener() {

            @Override
            public void onSelectLocation(int id, boolean isEnable) {
                if (isEnable) {
                    if (id == 1810) {
                        //左上
                        setWatermark(mWaterLogoHelper.getLeftWatermark(),
                                WaterFilter.LOCATION.LEFT_TOP);

                    } else if (id == 1812) {
                        //左下
                        setWatermark(mWaterLogoHelper.getLeftWatermark(),
                                WaterFilter.LOCATION.LEFT_BOTTOM);

                    } else if (id == 1811) {
                        //右上
                        setWatermark(mWaterLogoHelper.getRightWatermark(),
                                WaterFilter.LOCATION.RIGHT_TOP);

                    } else if (id == 1813) {
                        //右下
                        setWatermark(mWaterLogoHelper.getRightWatermark(),
                                WaterFilter.LOCATION.RIGHT_BOTTOM);
                    }
                    // Called for every enabled selection, so an unknown id re-shows the previously
                    // recorded bitmap and location; disabled selections change nothing.
                    mMediaGlSurfaceView.showWater(true, mWaterBitmap,
                            mWaterLocation);
                }
            }
        });
    }

    /**
     * 保存处理后的视频，防止快速重复点击
     */
    private void clickDownload() {
        // Taps that ClickFastUtil judges too fast for 300 are dropped, so one tap starts one
        // export.
        if (ClickFastUtil.isFastClick(300))
            return;
        // Preview decoding is stopped before the exporter is created, so the two do not run
        // together.
        mVideoRender.stopDecode();
        // Built with the application context rather than this activity, since the activity
        // finishes as soon as export starts.
        sCodecDecoderToEncoder = new CodecDecoderToEncoder(BaseApplication.getInstance());
        // The listener is set before the export thread starts, so its onStart is not missed.
        sCodecDecoderToEncoder.setOnDecodeFinishListener(newFinishListener(this));
        // Exports from the original path with the last strength and the recorded watermark and
        // corner.
        sCodecDecoderToEncoder.startDownload(mPath, mRestoreLevel, true, mWaterBitmap,
                mWaterLocation);
    }

    /**
     * Static and holding only a WeakReference, so the listener keeps no strong reference to the
     * activity it finishes; every activity access is null-checked.
     */
    private static CodecDecoderToEncoder.OnEncodeFinishListener newFinishListener(
            VideoColorRestoreActivity activity) {
        final WeakReference<VideoColorRestoreActivity> ref = new WeakReference<>(activity);
        return new CodecDecoderToEncoder.OnEncodeFinishListener() {
            int mTotalFrames;

            @Override
            public void onStart() {
                int totalVideoFrames = sCodecDecoderToEncoder.mTotalFrames;
                // Progress is measured against the frame count plus 30, e.g. 300 frames gives 330,
                // so frame 165 reports 50 percent.
                mTotalFrames = totalVideoFrames + 30;
                // MainActivity is opened with 2 before this screen finishes; the frame counts are
                // copied into the activity only if it still exists.
                MainActivity.launch(2);
                VideoColorRestoreActivity a = ref.get();
                if (a != null) {
                    a.mTotalVideoFrames = totalVideoFrames;
                    a.mTotalFrames = mTotalFrames;
                    a.finish();
                }
            }

            @Override
            public void onProgress(int frame) {
                //进度
                EventManager.post(EventType.COLOR_RESTORE_PROGRESS,
                        Math.min((int) (frame * 1.0 / mTotalFrames * 100), 98));
            }

            @Override
            public void onEncodeFinish() {
                EventManager.post(EventType.COLOR_RESTORE_PROGRESS, 100);
            }

            @Override
            public void onCancel() {
                // Cancellation posts its own event instead of a progress value.
                EventManager.post(EventType.COLOR_RESTORE_CANCEL);
            }
        };
    }

}
