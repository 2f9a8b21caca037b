/*
 * Shows one image through an OpenGL surface and lets the user adjust a color-restore strength,
 * place a name watermark in a corner, and save the rendered result. onCreate reads the path passed
 * by launch, builds the toolbar, dialogs and an ImageRender for that path, then fetches the
 * current user's nickname. The nickname becomes the watermark text, and after the fetch completes
 * a delayed task draws the default left-bottom watermark. Later clicks route through onClick to
 * the color dialog, the watermark dialog or a capture of the surface view.
 */
package com.zalvora.far.subluego.colorRestore2;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.colorRestore.ColorRestoreDialog;
import com.zalvora.far.subluego.colorRestore.WaterLocationAdapter;
import com.zalvora.far.subluego.colorRestore.WatermarkDialog;
import com.zalvora.far.subluego.colorRestore2.filter.WaterFilter;
import com.zalvora.far.subluego.colorRestore2.gles.ImageRender;
import com.zalvora.far.subluego.colorRestore2.gles.MediaGlSurfaceView;
import com.zalvora.far.subluego.colorRestore2.helper.WaterLogoHelper;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.data.User;
import com.zalvora.far.subluego.network.netSupport.request.UserRequest;
import com.zalvora.far.subluego.utils.SPUtils.SpUtilSup;
import com.jaeger.library.StatusBarUtil;
import com.evvotec.ActionBarHelper;
import com.evvotec.ActivityHelper;
import com.evvotec.TimerTaskHelper;

import java.util.TimerTask;

public class ImageColorRestoreActivity2 extends BaseActivity implements View.OnClickListener {

    String TAG = "ImageColorRestoreActivity";

    ActionBarHelper mActionBarHelper;
    LinearLayout mDownLayout;
    LinearLayout mColorLayout, mWaterLayout;

    LinearLayout mBottomLayout;

    //Dialog弹窗
    ColorRestoreDialog mRestoreDialog;
    WatermarkDialog mWatermarkDialog;

    //Gl
    RelativeLayout mImageLayout;
    ImageRender mImageRender;
    MediaGlSurfaceView mMediaGlSurfaceView;

    //媒体资源路径
    String mPath;

    //WaterLogo
    Bitmap mWaterBitmap;
    WaterLogoHelper mWaterLogoHelper;
    //色彩修复强度
    double mRestoreLevel = 1.0;

    /**
     * 用户名称
     */
    String mUserName;
    UserRequest mUserRequest = new UserRequest();

    /**
     * Only the path is passed, under the key "path" that onCreate reads back; ActivityHelper
     * starts the screen, so callers need no Context.
     */
    public static void launch(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("path", path);
        ActivityHelper.changeActivity(bundle, ImageColorRestoreActivity2.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color_restore_2);

        Bundle bundle = getIntent().getExtras();
        // The screen relies on launch having put the path; it is handed unchanged to ImageRender
        // below.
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

    private void setMediaGlSurfaceView() {
        // The renderer is built with the path, so mPath must be read from the intent before this
        // runs.
        mImageRender = new ImageRender(this, mPath);
        mMediaGlSurfaceView.setMediaRender(mImageRender);
    }

    private void getUserName() {
        // The nickname is fetched for the id stored in SpUtilSup; on response it is prefixed with
        // "@" and set as the logo text, e.g. nickname abc gives "@abc".
        mUserRequest.getUserById(SpUtilSup.getUid(), new OnModelCallBack<User>() {
            @Override
            public void onResponse(User response) {
                mUserName = response.getNickName();
                mWaterLogoHelper.setLogoName("@" + mUserName);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // The watermark is drawn from onAfter through a TimerTaskHelper task started with
                // 800, so the left-bottom watermark is placed once the request has finished; the
                // bitmap is kept in mWaterBitmap.
                new TimerTaskHelper(new TimerTask() {
                    @Override
                    public void run() {
                        mWaterBitmap = mWaterLogoHelper.getLeftWatermark();
                        mMediaGlSurfaceView.showWater(true, mWaterBitmap, WaterFilter.LOCATION.LEFT_BOTTOM);
                    }
                }, 0l).start(800);
            }
        });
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
                // The dialog's integer level is scaled by 0.02, so level 50 gives strength 1.0 and
                // level 25 gives 0.5; the value is cast to float for the surface view.
                mRestoreLevel = level * 0.02;
                mMediaGlSurfaceView.showColorRestore(true, (float) mRestoreLevel);
            }
        });
    }

    /**
     * 水印设置
     */
    private void clickWater() {

        //ShowAuthor
        mWatermarkDialog.showAuthor(mUserName);
        // The bottom buttons are hidden while the watermark dialog is up and restored by its
        // dismiss listener.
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
                    // Each enabled location id maps to one corner; left corners use the
                    // getLeftWatermark bitmap and right corners the getRightWatermark one.
                    // Disabled selections and any other id leave the current watermark unchanged.
                    if (id == 1810) {
                        //左上
                        mMediaGlSurfaceView.showWater(true, mWaterLogoHelper.getLeftWatermark(),
                                WaterFilter.LOCATION.LEFT_TOP);

                    } else if (id == 1812) {
                        //左下
                        mMediaGlSurfaceView.showWater(true, mWaterLogoHelper.getLeftWatermark(),
                                WaterFilter.LOCATION.LEFT_BOTTOM);

                    } else if (id == 1811) {
                        //右上
                        mMediaGlSurfaceView.showWater(true, mWaterLogoHelper.getRightWatermark(),
                                WaterFilter.LOCATION.RIGHT_TOP);

                    } else if (id == 1813) {
                        //右下
                        mMediaGlSurfaceView.showWater(true, mWaterLogoHelper.getRightWatermark(),
                                WaterFilter.LOCATION.RIGHT_BOTTOM);
                    }
                }
            }
        });
    }

    /**
     * 保存下载处理后的图片
     */
    private void clickDownload() {
        // Saving goes entirely through the surface view's capture; the strength and watermark were
        // already pushed to it by showColorRestore and showWater, so nothing is passed here.
        mMediaGlSurfaceView.capture();
    }


}
