/*
 * Shows the image passed under the path extra and lets the user set a color restore level and a
 * watermark corner, then save the result. Every change reruns
 * ImageConvertRgbYuvHelper.convertWithWaterColor with the current path, watermark bitmap, level
 * and corner flags. GetYuvAndBitmapWithWater then shows the returned bitmap and hides the progress
 * dialog. mRestoreLevel, mWaterBitmap, isLeft and isTop are shared state that later conversions
 * and the save read. The first conversion runs in the user lookup's onAfter, with the watermark at
 * the left bottom.
 */
package com.zalvora.far.subluego.colorRestore;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.data.User;
import com.zalvora.far.subluego.network.netSupport.request.UserRequest;
import com.zalvora.far.subluego.utils.SPUtils.SpUtilSup;
import com.zalvora.far.subluego.widget.LogoLocationHelper;
import com.jaeger.library.StatusBarUtil;
import com.evvotec.ActionBarHelper;
import com.evvotec.ActivityHelper;
import com.evvotec.Image.ImageConvertRgbYuvHelper;
import com.tools.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ImageColorRestoreActivity extends BaseActivity implements View.OnClickListener {

    String TAG = "ImageColorRestoreActivity";

    LinearLayout mColorLayout, mWaterLayout, mDownLayout, mBottomLayout;

    ColorRestoreDialog mRestoreDialog;
    WatermarkDialog mWatermarkDialog;

    ImageView mImageView;

    String mPath;

    /**
     * Starts at 1.0 and is replaced by the dialog's red level times 0.02.
     */
    double mRestoreLevel = 1.0;

    ActionBarHelper mActionBarHelper;

    RelativeLayout mImageLayout;

    LogoLocationHelper mLogoLocationHelper;

    UserRequest mUserRequest = new UserRequest();
    Bitmap mWaterBitmap;

    /**
     * Corner of the watermark; both stay false until setWaterBitmap runs.
     */
    boolean isLeft;
    boolean isTop;
    /**
     * Null until the user lookup responds; shown as the author in the watermark dialog.
     */
    String mUserName;

    /**
     * Stores the image path under the path key that onCreate reads back.
     */
    public static void launch(String imagePath) {
        Bundle bundle = new Bundle();
        bundle.putString("path", imagePath);
        ActivityHelper.changeActivity(bundle, ImageColorRestoreActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_color_restore);
        // Assumes the activity was started with extras, as launch does.
        mPath = getIntent().getExtras().getString("path");

        StatusBarUtil.setDarkMode(this);
        getWindow().setStatusBarColor(getColor(R.color.black_22));
        mActionBarHelper = new ActionBarHelper(this);
        mActionBarHelper.setBackground(R.color.black_22);
        mActionBarHelper.mTitleView.setVisibility(View.GONE);
        mActionBarHelper.mLineView.setVisibility(View.GONE);

        mActionBarHelper.showMenu(false);

        mLogoLocationHelper = new LogoLocationHelper(this);

        mDownLayout = findViewById(R.id.downLayout);
        mDownLayout.setOnClickListener(this);
        mColorLayout = findViewById(R.id.colorLayout);
        mWaterLayout = findViewById(R.id.watermarkLayout);
        mColorLayout.setOnClickListener(this);
        mWaterLayout.setOnClickListener(this);
        mRestoreDialog = new ColorRestoreDialog(this);

        mWatermarkDialog = new WatermarkDialog(this);
        mImageView = findViewById(R.id.image);
        mImageLayout = findViewById(R.id.imageLayout);

        mBottomLayout = findViewById(R.id.bottom);
        // Shows the unchanged image until the first conversion result replaces it.
        Glide.with(this).load(mPath).into(mImageView);

        getUserName();
    }

    private void getUserName() {
        // Looks up the stored user id; the nickname becomes the logo text, prefixed with @.
        mUserRequest.getUserById(SpUtilSup.getUid(), new OnModelCallBack<User>() {
            @Override
            public void onResponse(User data) {
                mUserName = data.getNickName();
                mLogoLocationHelper.setLogoName("@" + mUserName);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                // Default corner is left bottom, the same setup as location 1812, so isLeft and
                // isTop match the drawn watermark for later saves.
                setWaterBitmap(true, false, mLogoLocationHelper.getLeftWatermark());
                ImageConvertRgbYuvHelper.convertWithWaterColor(mPath, mWaterBitmap,
                        mRestoreLevel, true, false, new GetYuvAndBitmapWithWater());
            }
        });
    }

    /**
     * Keeps the corner flags and the bitmap together, so a later recolor or save uses the same
     * watermark placement.
     */
    public void setWaterBitmap(boolean isLeft, boolean isTop, Bitmap waterBitmap) {
        this.isLeft = isLeft;
        this.isTop = isTop;
        mWaterBitmap = waterBitmap;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.colorLayout: {
                clickColor();
                break;
            }
            case R.id.downLayout: {
                clickDownload();
                break;
            }
            case R.id.watermarkLayout: {
                clickWater();
                break;
            }
        }
    }

    private void clickColor() {
        mRestoreDialog.show();
        // The listener is set again on every click, replacing the previous one.
        mRestoreDialog.setOnImageChangeColorFinishListener(new ColorRestoreDialog.OnImageChangeColorFinishListener() {
            @Override
            public void onChangeColorFinish(int redLevel) {
                // E.g. a red level of 50 gives 1.0 and 25 gives 0.5; the conversion reuses the
                // current watermark and corner.
                mRestoreLevel = redLevel * 0.02;
                // Shown here and hidden by GetYuvAndBitmapWithWater when the converted bitmap
                // arrives.
                showDialog();
                ImageConvertRgbYuvHelper.convertWithWaterColor(mPath, mWaterBitmap,
                        mRestoreLevel, isLeft, isTop, new GetYuvAndBitmapWithWater());
            }
        });
    }

    private void clickWater() {
        mWatermarkDialog.showAuthor(mUserName);
        // The bottom bar stays hidden while the watermark dialog is up and comes back on dismiss.
        mBottomLayout.setVisibility(View.INVISIBLE);

        mWatermarkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBottomLayout.setVisibility(View.VISIBLE);
            }
        });

        mWatermarkDialog.mWaterLocationAdapter.setOnSelectLocationListener(new WaterLocationAdapter.OnSelectLocationListener() {
            @Override
            public void onSelectLocation(int location, boolean isShow) {
                showDialog();
                if (isShow) {
                    // Clears any earlier logo before the one for the new corner is drawn.
                    mLogoLocationHelper.hideAll();
                    // 1810: left top, 1812: left bottom, 1811: right top, 1813: right bottom
                    if (location == 1810) {
                        // Left corners take the left watermark bitmap and right corners the right
                        // one. The same two flags go to setWaterBitmap and to the conversion, so
                        // stored state and preview agree.
                        setWaterBitmap(true, true,
                                mLogoLocationHelper.getLeftWatermark());
                        ImageConvertRgbYuvHelper.convertWithWaterColor(mPath, mWaterBitmap,
                                mRestoreLevel, true, true, new GetYuvAndBitmapWithWater());

                    } else if (location == 1812) {
                        setWaterBitmap(true, false,
                                mLogoLocationHelper.getLeftWatermark());
                        ImageConvertRgbYuvHelper.convertWithWaterColor(mPath, mWaterBitmap,
                                mRestoreLevel, true, false, new GetYuvAndBitmapWithWater());

                    } else if (location == 1811) {
                        setWaterBitmap(false, true,
                                mLogoLocationHelper.getRightWatermark());
                        ImageConvertRgbYuvHelper.convertWithWaterColor(mPath, mWaterBitmap,
                                mRestoreLevel, false, true, new GetYuvAndBitmapWithWater());

                    } else if (location == 1813) {
                        setWaterBitmap(false, false,
                                mLogoLocationHelper.getRightWatermark());
                        ImageConvertRgbYuvHelper.convertWithWaterColor(mPath, mWaterBitmap,
                                mRestoreLevel, false, false, new GetYuvAndBitmapWithWater());
                    }
                } else {
                    // Turning the watermark off drops the bitmap but keeps the stored corner
                    // flags; the preview is rebuilt with no bitmap.
                    mWaterBitmap = null;
                    ImageConvertRgbYuvHelper.convertWithWaterColor(mPath, null,
                            mRestoreLevel, false, false, new GetYuvAndBitmapWithWater());
                    mLogoLocationHelper.hideAll();
                }
            }
        });
    }

    /**
     * Saves with the current level, watermark and corner. The progress dialog is tied to onStart
     * and onFinish or onError.
     */
    private void clickDownload() {
        // The target is a bare file name; where it is written is left to downloadBitmap.
        ImageConvertRgbYuvHelper.downloadBitmap(mPath, getOutImageFilePath(),
                mWaterBitmap, mRestoreLevel, isLeft, isTop, new ImageConvertRgbYuvHelper.OnDownloadBitmapListener() {
                    @Override
                    public void onStart() {
                        showDialog();

                    }

                    @Override
                    public void onFinish() {
                        hideDialog();
                        ToastUtil.showToast(BaseApplication.mContext, R.string.save_image_success);
                    }

                    @Override
                    public void onError() {
                        hideDialog();
                        ToastUtil.showToast(BaseApplication.mContext, R.string.save_image_fail);
                    }
                });
    }

    private String getOutImageFilePath() {
        Date date = Calendar.getInstance().getTime();
        // The name uses the current time to the second, so two saves within the same second get
        // the same name.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String time = simpleDateFormat.format(date);
        return "IMAGE_" + time + ".jpg";
    }

    /**
     * A new instance is passed to each conversion; the YUV bytes are ignored and only the bitmap
     * is shown.
     */
    public class GetYuvAndBitmapWithWater implements ImageConvertRgbYuvHelper.OnGetYuvColorRestoreListener {

        @Override
        public void onGetYuvColorRestore(byte[] data, Bitmap bitmap) {
            Glide.with(ImageColorRestoreActivity.this).load(bitmap).into(mImageView);
            hideDialog();
        }
    }
}
