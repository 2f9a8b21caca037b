/*
 * Runs a full-screen camera screen that a Bluetooth phone shell drives with four keys, with
 * compass, guide lines, watermark, battery, clock and recording status drawn over it. Key reports
 * arrive through OnPhoneShellKeyDown and OnPhoneShellKeyUp. Each press goes to the fragment on top
 * of a linked-list menu stack, to the photo preview activity, or straight to camera actions when
 * the closed menu is on top. openMenu, switchMenu and closeMenu edit that stack from the root node
 * fragmentPageTag and then show the matching fragment from the fragments map. While the activity
 * is resumed, a 200 ms timer posts to the main thread to advance timed-shot countdowns, refresh
 * the recording display and count linked play time.
 */
package com.ixnedex.phoneshell;

import android.bluetooth.BluetoothGatt;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Size;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.ixnedex.JsonModel.nodeDevice.PhoneShellDevice;
import com.ixnedex.LibBaseActivity;
import com.ixnedex.Protocol.AppLayer.Bluetooth.BluetoothAppLayer;
import com.ixnedex.Protocol.AppLayer.Bluetooth.OnBleGattCallback;
import com.ixnedex.phoneshell.menu.MainMenuFragmentPageOne;
import com.ixnedex.phoneshell.menu.MainMenuFragmentPageTwo;
import com.ixnedex.phoneshell.menu.MenuManagerFragment;
import com.ixnedex.phoneshell.menu.PHSystemInfoFragment;
import com.ixnedex.phoneshell.menu.PhoneShellMenuCloseFragment;
import com.ixnedex.phoneshell.menu.PhoneShellParaSettingFragment;
import com.ixnedex.phoneshell.menu.PhoneShellProSettingFragment;
import com.ixnedex.phoneshell.menu.PhoneShellTimingSettingFragment;
import com.ixnedex.phoneshell.menu.PhoneShellWBSettingFragment;
import com.ixnedex.phoneshell.menu.ResolutionSettingFragment;
import com.ixnedex.phoneshell.model.LongPressGestureInfo;
import com.ixnedex.phoneshell.model.OnModeUpdate;
import com.ixnedex.phoneshell.opengl.CaptureGLSurfaceView;
import com.ixnedex.phoneshell.persistData.PShellSPHelper;
import com.ixnedex.phoneshell.photoAlbumPreview.H1PhotoPreviewActivity;
import com.ixnedex.phoneshell.support.ConstantShell;
import com.ixnedex.phoneshell.support.PShellCameraCallback;
import com.ixnedex.phoneshell.support.PShellCameraManager;
import com.weltadex.appmodel.nodeDevice.OnPhoneShellKeyListener;
import com.tools.AuxiliaryLine.AuxiliaryLineView;
import com.tools.BatteryView.BatteryView;
import com.tools.CompassView.CompassView;
import com.tools.FileUtil.H1FileUtils;
import com.tools.SnackBarTools;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import static com.ixnedex.phoneshell.PhoneShellPlayActivity.MenuTag.*;

public class PhoneShellPlayActivity extends LibBaseActivity implements SensorEventListener, OnPhoneShellKeyListener, PShellCameraCallback, OnBleGattCallback {
    /**
     * Threshold for the unsigned per-key byte in OnPhoneShellKeyDown. A value of 6 or more counts
     * as a long press, and the value minus 6 becomes the gesture's timeMs, so 6 gives 0 and 11
     * gives 5.
     */
    private static int LONG_ONCLACK_TIME = 6;
    static String Tag = "PhoneShellPlayActivity";

    String TAG = Tag;

    /**
     * Zoom step added or removed on each short key-up of keys 3 and 4. zoomOnLongClack is the step
     * applied on each long-press report once timeMs reaches 5.
     */
    public static float zoomOnclack = 0.1f;
    public static float zoomOnLongClack = 0.2f;
    BatteryView blueBattery;

    BatteryView phoneBattery;
    /**
     * Built in setupView through setPShellCameraManager and replaced whenever that method runs
     * again; the capture and recording calls below lock on this object.
     */
    PShellCameraManager cameraManager;
    ImageView diaConnectState;
    ImageView lightState;
    ImageView colorRestoreState;
    ImageView wideAngleState;
    /**
     * Root of the menu stack. Each node points to the one opened over it, and the last node is the
     * menu on top. It starts as close, and onCreate pushes another close node over it, so
     * closeMenu can pop down to the root but never removes it.
     */
    FragmentPageTag fragmentPageTag = new FragmentPageTag(MenuTag.close);
    TextView recordStateTime;
    LinearLayout recordStateSubView;
    TextView mRecordMaxDurationView;
    ImageView recordStateImg;
    ImageView m4KImage;
    ImageView mProStatusImage;
    TextView textBleBatter;
    TextView mCountDownView;
    LinearLayout stateBar;
    private TextView sleepTextView;
    private FragmentManager fragmentManager;
    private CaptureGLSurfaceView mCaptureGLSurfaceView;
    private SensorManager sensorManager;
    private float currentDegree = 0;
    private Sensor sensor;   //方向传感器
    private TextView compassTextView;
    private AuxiliaryLineView auxiliaryLineView;
    private CompassView compassView;
    public ConstraintLayout compassSuperView;

    ImageView imgWatermark;
    TextView tvPhoneTime;
    TextView tvUsePlayTime;
    /**
     * Created with the activity, registered in initReceiver and unregistered in onDestroy.
     */
    PhoneShellReceiver phoneShellReceiver = new PhoneShellReceiver();
    IntentFilter intentFilter;

    /**
     * Milliseconds of play time, counted only while the device link is up; it pauses on disconnect
     * instead of resetting.
     */
    long usePlayTime = 0;
    /**
     * Milliseconds elapsed in the running countdown; the timer sets it back to 0 once no countdown
     * is active.
     */
    long timintTime = 0;
    /**
     * Countdown length in seconds used by takePicture and startTakeVideo; 0 or less turns the
     * countdown off. nowTimingData holds the seconds left in the running one.
     */
    public int setTimingDate = 0;
    public int nowTimingData = 0;
    /**
     * At most one of these is true, because starting either countdown clears the other flag.
     */
    public boolean isTimoutRecord = false;
    public boolean isTimoutPictures = false;
    Timer timer;
    /**
     * Set when a long press on that key has been handled, so the key-up that follows skips the
     * short-press action.
     */
    private boolean isKey1LongOnclack = false;
    private boolean isKey2LongOnclack = false;
    private boolean isKey3LongOnclack = false;
    private boolean isKey4LongOnclack = false;

    /**
     * While set, further long-press reports for that key are ignored until OnPhoneShellKeyUp
     * clears all flags.
     */
    private boolean isKey1WaitLiftUp = false;
    private boolean isKey2WaitLiftUp = false;
    private boolean isKey3WaitLiftUp = false;
    private boolean isKey4WaitLiftUp = false;

    Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps MenuTag.tag strings to fragment instances that baseFragmentWithTag builds once; every
     * later show reuses them.
     */
    public Map<String, Fragment> fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclass hook, run before the window is configured.
        innerOnCreate();
        // The window feature must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        getWindow().setFlags(WindowManager.LayoutParams. FLAG_FULLSCREEN,
                WindowManager.LayoutParams. FLAG_FULLSCREEN);//设置全屏
        setContentView(innerSetContentView());
        // setupView needs the inflated layout, and it builds the camera manager that onResume
        // uses.
        setupView();
        initSensor();
        // fragmentManager and the fragments map must exist before openMenu shows a fragment.
        fragmentManager = getSupportFragmentManager();
        baseFragmentWithTag();
        // Creates mDevice. openMenu below and addBleGatt both dereference it, so this call must
        // stay ahead of them.
        initBleDevice();
        // Pushes a close node over the root close node, which gives the stack two entries.
        openMenu(close);
        initReceiver();
        Log.i("20210510", "onCreate: PhoneShellPlayActivity");
        // Registers this activity for connection callbacks under its class name; destroyDevice
        // removes it with the same key.
        mDevice.addBleGatt(PhoneShellPlayActivity.class.getName(),this);
    }

    /**
     * Layout inflated in onCreate. It is public so a subclass can return another layout, but that
     * layout still needs every view id that setupView looks up.
     */
    public int innerSetContentView() {
        return R.layout.activity_phone_shell_play;
    }

    public void innerOnCreate() {
    }

    private void setupView() {
        // Runs the subclass hook before the base views are looked up.
        innerSetUpView();
        mCountDownView = (TextView) findViewById(R.id.tvTiming);
        imgWatermark = (ImageView) findViewById(R.id.imgWatermark);
        m4KImage = (ImageView) findViewById(R.id.fourKImage);
        mProStatusImage = (ImageView) findViewById(R.id.proStatus);
        stateBar = (LinearLayout) findViewById(R.id.stateBar);
        blueBattery = findViewById(R.id.blueBattery);
        blueBattery.setColor(Color.WHITE);
        // Start values for the two battery views until real levels arrive. The shell battery stays
        // hidden until onConnectSuccess and is updated by innerSetDeepAndTemperature; the phone
        // battery is updated by the battery broadcast.
        blueBattery.setPower(21);
        blueBattery.setVisibility(View.GONE);
        phoneBattery = findViewById(R.id.phoneBattery);
        phoneBattery.setColor(Color.WHITE);
        phoneBattery.setPower(85);
        Log.i(TAG, "setupView: ");
        diaConnectState = (ImageView) findViewById(R.id.diaConnectState);
        diaConnectState.setVisibility(View.VISIBLE);
        textBleBatter = (TextView) findViewById(R.id.textBleBatter);
        // "--" marks the shell battery level as unknown until a state report supplies one.
        textBleBatter.setText("--");
        tvPhoneTime = (TextView) findViewById(R.id.tvPhoneTime);
        tvUsePlayTime = (TextView) findViewById(R.id.tvUsePlayTime);

        mCaptureGLSurfaceView = findViewById(R.id.glSurfaceView);
        compassView = findViewById(R.id.compass_view);
        compassSuperView = findViewById(R.id.compass_super_view);
        compassTextView = findViewById(R.id.compass_text_view);
        auxiliaryLineView = findViewById(R.id.auxiliary_line_view);

        sleepTextView = findViewById(R.id.sleepTextView);
        sleepTextView.setVisibility(View.GONE);

        recordStateSubView = findViewById(R.id.recordStateSubView);
        mRecordMaxDurationView = findViewById(R.id.recordMaxDuration);
        recordStateImg = findViewById(R.id.recordStateImg);
        recordStateTime = findViewById(R.id.recordStateTime);

        lightState = (ImageView) findViewById(R.id.lightState);
        colorRestoreState = (ImageView) findViewById(R.id.colorRestoreState);

        wideAngleState = (ImageView) findViewById(R.id.wideAngleState);
        // Must come last, because the camera manager receives the surface view looked up above.
        setPShellCameraManager(false);
    }

    /**
     * Replaces the camera manager with a new one for the given 4K flag, passing this activity both
     * as context and as callback.
     */
    public void setPShellCameraManager(boolean show4K) {
        cameraManager = new PShellCameraManager(show4K, this, this.mCaptureGLSurfaceView, this);
    }

    /**
     * With stateChange true, flips the saved watermark setting first. With false, it only
     * reapplies the saved value, which is how onResume restores it.
     */
    public void changeWatermark(boolean stateChange) {
        if (stateChange)
            PShellSPHelper.saveShowWatermark(!PShellSPHelper.isShowWatermark());
        if (PShellSPHelper.isShowWatermark()) {
            imgWatermark.setVisibility(View.VISIBLE);
        } else {
            imgWatermark.setVisibility(View.GONE);
        }
    }


    void initReceiver() {
        intentFilter = new IntentFilter();
        // TIME_TICK arrives once a minute and TIME_CHANGED when the clock is set; both refresh the
        // clock text.
        intentFilter.addAction(Intent.ACTION_TIME_TICK);
        // Battery-changed is a sticky broadcast, so the current level is delivered as soon as the
        // receiver is registered.
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);  //监听电池电量变化
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
        // The overload that takes a flag exists only from API 33; older versions use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(phoneShellReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);

        } else {
            registerReceiver(phoneShellReceiver, intentFilter);
        }
        // Sets the clock once right away, because the first tick can be up to a minute off.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        tvPhoneTime.setText(df.format(new Date()));
    }

    void unregisterReceiver() {
        unregisterReceiver(phoneShellReceiver);
    }


    @Override
    public void onUpdateSurfaceViewSizeChanged(Size bestSize) {
        Log.i(TAG, "onUpdateSurfaceViewSizeChanged: ");
        RelativeLayout cameraView = this.findViewById(R.id.cameraView);
        Display mDisplay = getWindowManager().getDefaultDisplay();
        // If the screen is at least as wide as the preview ratio, the height is fixed to the
        // screen and the width derived; otherwise the width is fixed and the height derived. A
        // 2340×1080 screen (2.17) with a 1920×1080 preview (1.78) takes the first branch and gets
        // 1920×1080.
        int screenWidth = mDisplay.getWidth();
        int screenHeight = mDisplay.getHeight();

//格式为w:h
        if (screenWidth / (double) screenHeight >= bestSize.getWidth() / (double) bestSize.getHeight()) {
            setWidthWidthWithRatio(cameraView, screenHeight, bestSize.getWidth(), bestSize.getHeight());
            setWidthWidthWithRatio(mCaptureGLSurfaceView, screenHeight, bestSize.getWidth(), bestSize.getHeight());
            mCaptureGLSurfaceView.requestLayout();
            cameraView.requestLayout();
        } else {
            setWidthHeightWithRatio(cameraView, screenWidth, bestSize.getWidth(), bestSize.getHeight());
            setWidthHeightWithRatio(mCaptureGLSurfaceView, screenWidth, bestSize.getWidth(), bestSize.getHeight());
            mCaptureGLSurfaceView.requestLayout();
            cameraView.requestLayout();

        }
        // The new layout params apply on the next layout pass, so the size logged here can still
        // be the previous one.
        Log.v(TAG, "onUpdateSurfaceViewSizeChanged: w*h = " + mCaptureGLSurfaceView.getWidth() + "*" + mCaptureGLSurfaceView.getHeight());
    }


    //固定一边大小按照比例进行伸缩
    public Size setWidthHeightWithRatio(View view, int viewWidth, int ratioWidth, int ratioHeight) {
        // A width of 0 or less falls back to the view's current width, which is itself 0 before
        // the first layout. Height is width × ratioHeight / ratioWidth in integer division, so
        // 1080 at 4:3 gives 810. A ratioWidth of 0 throws ArithmeticException.
        if (viewWidth <= 0) viewWidth = view.getWidth();
        int viewHeight = viewWidth * ratioHeight / ratioWidth;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Without layout params nothing is applied, but the computed size is still returned.
        if (params != null) {
            params.height = viewHeight;
            params.width = viewWidth;
            view.setLayoutParams(params);
        }
        return new Size(viewWidth, viewHeight);
    }

    public Size setWidthWidthWithRatio(View view, int viewHeight, int ratioWidth, int ratioHeight) {
        // Mirror of setWidthHeightWithRatio with the height fixed: 1080 at 16:9 gives a width of
        // 16 × 1080 / 9 = 1920.
        if (viewHeight <= 0) viewHeight = view.getHeight();
        int viewWidth = ratioWidth * viewHeight / ratioHeight;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = viewHeight;
            params.width = viewWidth;
            view.setLayoutParams(params);
        }
        return new Size(viewWidth, viewHeight);
    }


    public PShellCameraManager getCameraManager() {
        return cameraManager;
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }//判断是不是主线程


    @Override
    protected void onResume() {
        super.onResume();
        Log.i("20210510", "onResume: PhoneShellPlayActivity");
        // Pairs with cameraManager.onPause in onPause.
        cameraManager.onResume();
        // Passing false reapplies the saved settings without toggling them. The compass call also
        // re-registers the sensor listener that onPause removed.
        changeCompass(false);
        changeAuxiliaryLine(false);
        changeWatermark(false);
        // Returning from the photo preview activity leaves PhotoPreview on top of the stack, so it
        // is popped here.
        FragmentPageTag nT = fragmentPageTag;
        while (nT.nextPageTag != null) {
            nT = nT.nextPageTag;
        }
        if (nT.tag == PhotoPreview) {
            closeMenu();
        }
        // The top is read again after the first pop, so a main menu page one that was left under
        // the preview is closed too.
        nT = fragmentPageTag;
        while (nT.nextPageTag != null) {
            nT = nT.nextPageTag;
        }
        if (nT.tag == mainMenuPageOne){
            closeMenu();
        }
        // A new timer on each resume, cancelled in onPause. The first run comes after 200 ms, then
        // one every 200 ms.
        timer = new Timer();
        Handler handler = new Handler(getMainLooper());


        Log.i("当前handler", "setLinkedTime: " + handler.toString());
        Log.i("当前handler", "setLinkedTime: " + mMainHandler.toString());
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.i("当前线程", "run: "+"1"+isMainThread());
                // Timer threads cannot touch views, so each tick posts its work to the main
                // looper.
                handler.post(new Runnable() {
                    // A new Runnable is posted on every tick, so this field starts true each time.
                    // The check below therefore holds on every tick, and updateRecordVideoState
                    // runs every 200 ms whether recording or not.
                    boolean isNowRecording = true;
                    @Override
                    public void run() {
                        Log.i("当前线程", "run: "+"2"+isMainThread());
                        if (isTimoutPictures || isTimoutRecord) {
                            // Skipping timintTime 0 keeps the countdown from losing a second on
                            // its first tick. With setTimingDate 3 the display shows 3, then 2 at
                            // 1000 ms, 1 at 2000 ms and 0 at 3000 ms, and at 0 the action is
                            // called a second time.
                            if (timintTime >= 200) {
                                if (timintTime % 1000 == 0) {
                                    if (isTimoutRecord) {
                                        nowTimingData--;
                                        mCountDownView.setText(String.valueOf(nowTimingData));
                                        if (nowTimingData <= 0) {
                                            // isTimoutRecord is still true, so this second call to
                                            // startTakeVideo ends the countdown and starts
                                            // recording.
                                            startTakeVideo();
                                        }
                                    }
                                    if (isTimoutPictures) {
                                        nowTimingData--;
                                        mCountDownView.setText(String.valueOf(nowTimingData));
                                        if (nowTimingData <= 0) {
                                            // In the same way, takePicture sees isTimoutPictures
                                            // set, clears the countdown and captures.
                                            takePicture();
                                        }
                                    }
                                }
                            }
                            timintTime += 200;
                        } else {
                            // Reset so the next countdown starts counting from 0.
                            if (timintTime != 0) {
                                timintTime = 0;
                            }
                        }
                        if (cameraManager.isRecordingVideo() || cameraManager.isRecordingVideo() != isNowRecording) {
                            updateRecordVideoState(cameraManager.isRecordingVideo(), cameraManager.getRecordingTimecMillis());
                            isNowRecording = cameraManager.isRecordingVideo();
                        }
                        if (mDevice.isLinkSuccessful()) {
                            // Adds the tick only while linked. Every full second the total is
                            // shown as HH:MM:SS, so 3,725,000 ms shows 01:02:05; hours above 99
                            // widen the field.
                            usePlayTime += 200;
                            if (usePlayTime % 1000 == 0) {
                                String totalTime = String.format("%02d", usePlayTime / (1000 * 60 * 60)) + ":" + String.format("%02d", (usePlayTime % (1000 * 60 * 60)) / (1000 * 60)) + ":" + String.format("%02d", (usePlayTime % (1000 * 60)) / (1000));
                                tvUsePlayTime.setText(totalTime);
                            }
                        }
                    }
                });
            }
        }, 200, 200);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("20210510", "onPause: ");
        cameraManager.onPause();
        // The compass listener is always removed here; onResume re-registers it only if the
        // compass is enabled.
        sensorManager.unregisterListener(this);
        // Stops further ticks. Runnables already posted to the handler can still run once.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("20210510", "onStop: PhoneShellPlayActivity");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("20210510", "onStart: PhoneShellPlayActivity");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("20210510", "onDestroy: " + TAG);
        // Shutdown order: the camera is closed, then the BLE callbacks and connections are
        // released, then the receiver from initReceiver is unregistered.
        cameraManager.closeCameraDevice();
        destroyDevice();
        unregisterReceiver();
    }

    @Override
    public void onAccuracyChanged(Sensor s, int i) {

    }


    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // For TYPE_ORIENTATION, values[0] is the azimuth in degrees.
        if (sensorEvent.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            float acceleromererValue = sensorEvent.values[0];
            // Only changes of more than one degree redraw the compass and text, which filters out
            // sensor jitter.
            if (Math.abs(currentDegree - acceleromererValue) > 1) {
                // setRotate returns the heading that is named and displayed below.
                float heading = compassView.setRotate(acceleromererValue, 90);
                Log.i(Tag, "指南针更新了" + "-Value" + acceleromererValue);
                currentDegree = acceleromererValue;
                String state = "";
                if ((int) Math.abs(heading) == 0) {
                    state = getString(R.string.north);
                } else if ((int) Math.abs(heading) == 90) {
                    state = getString(R.string.east);
                } else if ((int) Math.abs(heading) == 180) {
                    state = getString(R.string.south);
                } else if ((int) Math.abs(heading) == 270) {
                    state = getString(R.string.west);
                } else if ((int) Math.abs(heading) < 90) {
                    state = getString(R.string.northeast);
                } else if ((int) Math.abs(heading) < 180) {
                    state = getString(R.string.southeast);
                } else if ((int) Math.abs(heading) < 270) {
                    state = getString(R.string.southwest);
                } else {
                    state = getString(R.string.northwest);
                }
                // Octant names by degree range. Anything outside 0 to 360 falls to unknown.
                if (heading >= 338 && heading <= 360 || heading >= 0 && heading < 23) {
                    state = getString(R.string.north);
                } else if (heading >= 23 && heading < 68) {
                    state = getString(R.string.northeast);//"东北
                } else if (heading >= 68 && heading < 112) {
                    state = getString(R.string.east);//"东"
                } else if (heading >= 112 && heading < 158) {
                    state = getString(R.string.southeast);//"东南"
                } else if (heading >= 158 && heading < 203) {
                    state = getString(R.string.south);//"南"
                } else if (heading >= 203 && heading < 248) {
                    state = getString(R.string.southwest);//"西南"
                } else if (heading >= 248 && heading < 293) {
                    state = getString(R.string.west);//"西"
                } else if (heading >= 293 && heading < 338) {
                    state = getString(R.string.northwest);//"西北"
                } else {
                    state = getString(R.string.unknown);
                }
                // %.0f rounds to whole degrees. A heading of 100.6 falls in the east band (68 to
                // 112) and shows as the east label with 101°.
                compassTextView.setText(String.format("%s %.0f" + "°", state, heading));
            }
        }
    }


    /**
     * With stateChange true, flips the saved compass flag. The sensor listener is registered only
     * while the compass is shown, so a hidden compass receives no sensor updates. INVISIBLE keeps
     * the compass area's layout space.
     */
    public void changeCompass(boolean stateChange) {
        if (stateChange)
            PShellSPHelper.saveShowCompass(!PShellSPHelper.isShowCompass());
        if (PShellSPHelper.isShowCompass()) {
            compassSuperView.setVisibility(View.VISIBLE);
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
        } else {
            compassSuperView.setVisibility(View.INVISIBLE);
            sensorManager.unregisterListener(this);
        }
    }

    /**
     * Same toggle-and-apply pattern for the guide lines, which are also hidden with INVISIBLE.
     */
    public void changeAuxiliaryLine(boolean stateChange) {
        if (stateChange)
            PShellSPHelper.saveShowAuxiliaryLine(!PShellSPHelper.isShowAuxiliaryLine());
        if (PShellSPHelper.isShowAuxiliaryLine()) {
            auxiliaryLineView.setVisibility(View.VISIBLE);
        } else {
            auxiliaryLineView.setVisibility(View.INVISIBLE);
        }
    }


    private void initSensor() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // getDefaultSensor returns null when the device has no sensor of that type.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
    }


    /**
     * Receives per-key press reports, where a null Byte means no report for that key. An unsigned
     * value at or above LONG_ONCLACK_TIME means the key is held. Short presses act only in
     * OnPhoneShellKeyUp; this method handles long presses and sets the two flag sets that key-up
     * reads.
     */
    @Override
    public void OnPhoneShellKeyDown(Byte keyValue1, Byte keyValue2, Byte keyValue3, Byte keyValue4) {
        // While the sleep overlay shows, the first report raises a wake-up toast and marks every
        // key as waiting and long-handled. As a result no long action runs, and the later key-up
        // only clears the flags.
        if (!isSleepCameraHidden() && !isKey1WaitLiftUp) {
            SnackBarTools.showToast(this, getString(R.string.clickPowerButtonWakeUp));
            isKey1WaitLiftUp = true;
            isKey2WaitLiftUp = true;
            isKey3WaitLiftUp = true;
            isKey4WaitLiftUp = true;

            isKey1LongOnclack = true;
            isKey2LongOnclack = true;
            isKey3LongOnclack = true;
            isKey4LongOnclack = true;
            return;
        }
        // The else-if chain picks only the first held key in order 1 to 4, so one report yields at
        // most one long gesture. Key 3 at 11 gives isKey3Long with timeMs 5.
        boolean isKey1Long = false, isKey2Long = false, isKey3Long = false, isKey4Long = false;
        LongPressGestureInfo longPressGestureInfo = null;
        if (keyValue1 != null && (keyValue1 & 0xFF) >= LONG_ONCLACK_TIME) {
            isKey1Long = true;
            longPressGestureInfo = new LongPressGestureInfo(1);
            longPressGestureInfo.timeMs = (keyValue1 & 0xFF) - LONG_ONCLACK_TIME;
        } else if (keyValue2 != null && (keyValue2 & 0xFF) >= LONG_ONCLACK_TIME) {
            isKey2Long = true;
            longPressGestureInfo = new LongPressGestureInfo(2);
            longPressGestureInfo.timeMs = (keyValue2 & 0xFF) - LONG_ONCLACK_TIME;
        } else if (keyValue3 != null && (keyValue3 & 0xFF) >= LONG_ONCLACK_TIME) {
            isKey3Long = true;
            longPressGestureInfo = new LongPressGestureInfo(3);
            longPressGestureInfo.timeMs = (keyValue3 & 0xFF) - LONG_ONCLACK_TIME;
        } else if (keyValue4 != null && (keyValue4 & 0xFF) >= LONG_ONCLACK_TIME) {
            isKey4Long = true;
            longPressGestureInfo = new LongPressGestureInfo(4);
            longPressGestureInfo.timeMs = (keyValue4 & 0xFF) - LONG_ONCLACK_TIME;
        }
        Fragment mainFragment = getNowMenu();
        FragmentPageTag nT = fragmentPageTag;
        while (nT.nextPageTag != null) {
            nT = nT.nextPageTag;
        }
        // Under the photo preview, long presses are ignored. The long-handled flags stay false so
        // the key-up still reaches the preview.
        if (nT.tag == PhotoPreview) {
            isKey1LongOnclack = false;
            isKey1WaitLiftUp=true;
            isKey2LongOnclack = false;
            isKey2WaitLiftUp=true;
            isKey3LongOnclack = false;
            isKey3WaitLiftUp=true;
            isKey4LongOnclack = false;
            isKey4WaitLiftUp=true;
            return;
        }
        // Menu fragments decide their own long-press behaviour and return the wait and
        // long-handled flags to store.
        if (mainFragment instanceof MenuManagerFragment) {
            if (isKey1Long && !isKey1WaitLiftUp) {
                MenuManagerFragment.KeyLongFuncBackPar keyLongFuncBackPar = ((MenuManagerFragment) mainFragment).onKey1LongFunc(longPressGestureInfo);
                isKey1WaitLiftUp = keyLongFuncBackPar.isKeyWaitLiftUp;
                isKey1LongOnclack = keyLongFuncBackPar.isKeyLongOnclack;
            }
            if (isKey2Long && !isKey2WaitLiftUp) {
                MenuManagerFragment.KeyLongFuncBackPar keyLongFuncBackPar = ((MenuManagerFragment) mainFragment).onKey2LongFunc(longPressGestureInfo);
                isKey2WaitLiftUp = keyLongFuncBackPar.isKeyWaitLiftUp;
                isKey2LongOnclack = keyLongFuncBackPar.isKeyLongOnclack;
            }
            if (isKey3Long && !isKey3WaitLiftUp) {
                MenuManagerFragment.KeyLongFuncBackPar keyLongFuncBackPar = ((MenuManagerFragment) mainFragment).onKey3LongFunc(longPressGestureInfo);
                isKey3WaitLiftUp = keyLongFuncBackPar.isKeyWaitLiftUp;
                isKey3LongOnclack = keyLongFuncBackPar.isKeyLongOnclack;
            }
            if (isKey4Long && !isKey4WaitLiftUp) {
                MenuManagerFragment.KeyLongFuncBackPar keyLongFuncBackPar = ((MenuManagerFragment) mainFragment).onKey4LongFunc(longPressGestureInfo);
                isKey4WaitLiftUp = keyLongFuncBackPar.isKeyWaitLiftUp;
                isKey4LongOnclack = keyLongFuncBackPar.isKeyLongOnclack;
            }
        } else if (mainFragment instanceof PhoneShellMenuCloseFragment) {
            // No long-press actions run during a timed-shot countdown.
            if (isTimoutPictures || isTimoutRecord) {
                return;
            }
            // timeMs 0 is the first report past the threshold. Setting the wait flag makes the
            // camera switch happen once per hold.
            if (isKey1Long && !isKey1WaitLiftUp && longPressGestureInfo.timeMs == 0) {
                Log.i(TAG, "OnPhoneShellKeyDown: isKey1LongOnclack && !isKey1WaitLiftUp && longPressGestureInfo.timeMs == 0");
                switchCameraFacing();
                isKey1WaitLiftUp = true;
                isKey1LongOnclack = true;
            }
            // Opens main menu page one with progress 1, once per hold.
            if (isKey2Long && !isKey2WaitLiftUp && longPressGestureInfo.timeMs == 0) {
                Map<String, Object> map = new HashMap<>();
                map.put("progress", 1);
                openMenu(mainMenuPageOne, map);
                isKey2WaitLiftUp = true;
                isKey2LongOnclack = true;
            }
            // Zoom-in starts once timeMs reaches 5. Because the wait flag stays false, it repeats
            // on every later report, so from 1.0 the zoom goes 1.2, then 1.4, and so on. On the
            // back wide-angle lens it shows a toast instead and stops for this hold.
            if (isKey3Long && !isKey3WaitLiftUp && longPressGestureInfo.timeMs >= 5) {
                if (cameraManager.getCamera2Para().isCameraBackFacing() && cameraManager.getCamera2Para().isWideAngleLens()) {
                    SnackBarTools.showToast(this, getString(R.string.liftButtonSwitchLens));
                    isKey3WaitLiftUp = true;
                    isKey3LongOnclack = false;
                    return;
                }
                cameraManager.getCamera2Para().setZoom(cameraManager.getCamera2Para().getCurrentZoom() + zoomOnLongClack);
                SnackBarTools.showToast(this, String.format("%.1f", cameraManager.getCamera2Para().getCurrentZoom()) + "x");
                isKey3WaitLiftUp = false;
                isKey3LongOnclack = true;
            }
            if (isKey4Long && !isKey4WaitLiftUp && longPressGestureInfo.timeMs >= 5) {
                // Zoom-out stops on the back normal lens once zoom is 1 or less, with a toast
                // saying either to switch lens or that wide angle is unsupported. Otherwise each
                // report lowers zoom by 0.2.
                if (!(cameraManager.getCamera2Para().getCurrentZoom() > 1 || !cameraManager.getCamera2Para().isCameraBackFacing() || cameraManager.getCamera2Para().isWideAngleLens())) {
                    if (cameraManager.isWideAngleSupport(true)) {
                        SnackBarTools.showToast(this, getString(R.string.liftButtonSwitchLens));
                    } else {
                        SnackBarTools.showToast(this, getString(R.string.currentDeviceNotSupporWideAngleMode));
                    }
                    isKey4WaitLiftUp = true;
                    isKey4LongOnclack = false;
                    return;
                }
                cameraManager.getCamera2Para().setZoom(cameraManager.getCamera2Para().getCurrentZoom() - zoomOnLongClack);
                SnackBarTools.showToast(this, String.format("%.1f", cameraManager.getCamera2Para().getCurrentZoom()) + "x");
                isKey4WaitLiftUp = false;
                isKey4LongOnclack = true;
            }
        }
    }

    /**
     * Receives which keys were released and runs each key's short-press action unless a long press
     * on that key was already handled. Paths that reach the end clear all eight flags for the next
     * press.
     */
    @Override
    public void OnPhoneShellKeyUp(boolean keyValue1, boolean keyValue2, boolean keyValue3, boolean keyValue4) {
        FragmentPageTag nT = fragmentPageTag;
        while (nT.nextPageTag != null) {
            nT = nT.nextPageTag;
        }
        Log.i("alexkim", "OnPhoneShellKeyUp: " + nT.tag);
        if (nT.tag == PhotoPreview) {
            H1PhotoPreviewActivity h1PhotoPreviewActivity = H1PhotoPreviewActivity.getInstance();
            // If the preview activity has no live instance, key 1 pops PhotoPreview so control
            // returns to the camera screen.
            if (h1PhotoPreviewActivity == null){
                if (keyValue1){
                    closeMenu();
                }
                isKey1LongOnclack = false;
                isKey2LongOnclack = false;
                isKey3LongOnclack = false;
                isKey4LongOnclack = false;
                isKey1WaitLiftUp = false;
                isKey2WaitLiftUp = false;
                isKey3WaitLiftUp = false;
                isKey4WaitLiftUp = false;
                return;
            }
            // Otherwise short presses go to the preview activity.
            if (keyValue1 && !isKey1LongOnclack) {
                h1PhotoPreviewActivity.onKey1Func();
            }
            if (keyValue2 && !isKey2LongOnclack) {
                h1PhotoPreviewActivity.onKey2Func();
            }
            if (keyValue3 && !isKey3LongOnclack) {
                h1PhotoPreviewActivity.onKey3Func();
            }
            if (keyValue4 && !isKey4LongOnclack) {
                h1PhotoPreviewActivity.onKey4Func();
            }
        } else {
            Fragment mainFragment = getNowMenu();
            if (mainFragment instanceof MenuManagerFragment) {
                if (keyValue1 && !isKey1LongOnclack) {
                    ((MenuManagerFragment) mainFragment).onKey1Func();
                }
                if (keyValue2 && !isKey2LongOnclack) {
                    ((MenuManagerFragment) mainFragment).onKey2Func();
                }
                if (keyValue3 && !isKey3LongOnclack) {
                    ((MenuManagerFragment) mainFragment).onKey3Func();
                }
                if (keyValue4 && !isKey4LongOnclack) {
                    ((MenuManagerFragment) mainFragment).onKey4Func();
                }
            } else if (mainFragment instanceof PhoneShellMenuCloseFragment) {
                // Key 1 takes a picture, but is ignored during a video countdown that has not
                // started recording yet.
                if (keyValue1 && !isKey1LongOnclack) {
                    if (isTimoutRecord && !cameraManager.isRecordingVideo()) {
                        return;
                    }
                    takePicture();
                }
                // Key 2 starts or stops recording, except while a photo countdown runs.
                if (keyValue2 && !isKey2LongOnclack) {
                    if (isTimoutPictures) {
                        return;
                    }
                    takeVideoRecord();
                }
                if (keyValue3 && !isKey3LongOnclack) {
                    if (isTimoutPictures || isTimoutRecord) {
                        return;
                    }
                    // Key 3 moves from the back wide-angle lens to the back normal lens; otherwise
                    // it zooms in by 0.1.
                    if (cameraManager.getCamera2Para().isCameraBackFacing() && cameraManager.getCamera2Para().isWideAngleLens()) {
                        SnackBarTools.showToast(this, getString(R.string.offWideAngleMode));
                        switchCameraFacing(cameraManager.getCamera2Para().isCameraBackFacing(),false);
                    } else {
                        cameraManager.getCamera2Para().setZoom(cameraManager.getCamera2Para().getCurrentZoom() + zoomOnclack);
                        SnackBarTools.showToast(this, String.format("%.1f", cameraManager.getCamera2Para().getCurrentZoom()) + "x");
                    }
                }
                if (keyValue4 && !isKey4LongOnclack) {
                    if (isTimoutPictures || isTimoutRecord) {
                        return;
                    }
                    // Key 4 zooms out by 0.1 while zoom is above 1 or wide angle is unsupported
                    // for the current facing. At zoom 1 on the back normal lens it switches to
                    // wide angle, and the toast appears only if camera2Para reports the wide lens
                    // right after the open call. From 1.1, one press gives 1.0 and the next
                    // switches lens.
                    if (cameraManager.getCamera2Para().getCurrentZoom() > 1 || !cameraManager.isWideAngleSupport(cameraManager.getCamera2Para().isCameraBackFacing())) {
                        cameraManager.getCamera2Para().setZoom(cameraManager.getCamera2Para().getCurrentZoom() - zoomOnclack);
                        SnackBarTools.showToast(this, String.format("%.1f", cameraManager.getCamera2Para().getCurrentZoom()) + "x");
                    } else if (cameraManager.getCamera2Para().isCameraBackFacing() && !cameraManager.getCamera2Para().isWideAngleLens()) {
                        switchCameraFacing(cameraManager.getCamera2Para().isCameraBackFacing(),true);
                        if (cameraManager.getCamera2Para().isWideAngleLens()) {
                            SnackBarTools.showToast(this, getString(R.string.onWideAngleMode));
                        }
                    }
                }
            }
        }
        isKey1LongOnclack = false;
        isKey2LongOnclack = false;
        isKey3LongOnclack = false;
        isKey4LongOnclack = false;
        isKey1WaitLiftUp = false;
        isKey2WaitLiftUp = false;
        isKey3WaitLiftUp = false;
        isKey4WaitLiftUp = false;
    }


    /**
     * Depth and temperature are forwarded to innerSetDeepAndTemperature, which here reads only the
     * power byte; the state value is not passed on.
     */
    @Override
    public void onPhoneShellState(Float aFloat_current_deep, Float aFloat_water_temprature, Integer aInt_state, Byte aByte_power) {
        innerSetDeepAndTemperature(aByte_power, aFloat_current_deep, aFloat_water_temprature);
    }

    /**
     * A null power leaves the battery display unchanged. Otherwise both the icon and the
     * percentage text, such as "57%", are set.
     */
    public void innerSetDeepAndTemperature(Byte aByte_power, Float aFloat_current_deep, Float aFloat_water_temprature) {
        if (aByte_power != null) {
            blueBattery.setPower(aByte_power);
            textBleBatter.setText(aByte_power + "%");
        }
    }

    public void showDataLayout(boolean beginRecord) {

    }

    /**
     * Toggles the sleep overlay when the device signals dormancy. It refuses while recording or
     * during a countdown, and acts only when the closed menu is on top.
     */
    @Override
    public void onDormancy() {
        if (cameraManager.isRecordingVideo()){
            SnackBarTools.showToast(this, getString(R.string.InRecordVideoNotSupperWait));
            return;
        }
        if (isTimoutPictures || isTimoutRecord) {
            SnackBarTools.showToast(this, getString(R.string.timingVideoNotSupperWait));
        } else {
            if (getNowMenu() instanceof PhoneShellMenuCloseFragment) {
                sleepCamera();
            }
        }
	}
    void initBleDevice() {
        innerInitBleDevice();
    }

    /**
     * Replaces mDevice with a new device over the shared Bluetooth layer and subscribes this
     * activity to key events. It then drops any existing connections and links sLinkDevice.
     */
    public void innerInitBleDevice() {
        mDevice = new PhoneShellDevice(BluetoothAppLayer.getInstance(getApplication()));
        mDevice.setOnPhoneShellKeyListener(this);
        mDevice.disConnectAllDevice();
        mDevice.deviceLink(sLinkDevice);
    }

    public PhoneShellDevice mDevice;

    public PhoneShellDevice getDevice() {
        return mDevice;
    }

    /**
     * Undoes onCreate's registrations in reverse. It removes the gatt callback by the same
     * class-name key, detaches the key listener, stops scanning and disconnects.
     */
    void destroyDevice() {
        mDevice.removeBleGatt(PhoneShellPlayActivity.class.getName());
        mDevice.setOnPhoneShellKeyListener(null);
        mDevice.stopScan();
        mDevice.disConnectAllDevice();
    }

    /**
     * Subclass hook for the menu pages. baseFragmentWithTag calls it after the close fragment and
     * before the settings fragments, so a later put with the same tag would replace a page added
     * here.
     */
    public void innerBaseFragmentWithTag() {
        fragments.put(MenuTag.mainMenuPageOne.tag, new MainMenuFragmentPageOne());
        fragments.put(MenuTag.mainMenuFragmentPageTwo.tag, new MainMenuFragmentPageTwo());
        fragments.put(MenuTag.systemInfoFragment.tag, new PHSystemInfoFragment());
    }

    /**
     * Builds every menu fragment once. PhotoPreview and mainMenuFrgamentPageThree get no entry, so
     * fragments.get returns null for them and showFragment handles that case.
     * phoneShellWBSettingFragment and WBSetting map to two separate instances of the same class.
     */
    public void baseFragmentWithTag() {
        fragments = new HashMap<>();
        fragments.put(MenuTag.close.tag, new PhoneShellMenuCloseFragment());
        innerBaseFragmentWithTag();
        fragments.put(phoneShellProSettingFragment.tag, new PhoneShellProSettingFragment());
        fragments.put(phoneShellWBSettingFragment.tag, new PhoneShellWBSettingFragment());
        fragments.put(TimingSetting.tag, new PhoneShellTimingSettingFragment());
        fragments.put(colorRestoreSetting.tag, new PhoneShellParaSettingFragment(PhoneShellParaSettingFragment.SettingParaType.colorRestore));
        fragments.put(AFSetting.tag, new PhoneShellParaSettingFragment(PhoneShellParaSettingFragment.SettingParaType.AF));
        fragments.put(SSetting.tag, new PhoneShellParaSettingFragment(PhoneShellParaSettingFragment.SettingParaType.S));
        fragments.put(ISOSetting.tag, new PhoneShellParaSettingFragment(PhoneShellParaSettingFragment.SettingParaType.ISO));
        fragments.put(EVSetting.tag, new PhoneShellParaSettingFragment(PhoneShellParaSettingFragment.SettingParaType.EV));
        fragments.put(WBSetting.tag, new PhoneShellWBSettingFragment());
        fragments.put(resolution.tag, new ResolutionSettingFragment());
    }


    /**
     * Hides every registered fragment, then puts the requested one into the menu container.
     * alwreysShow true, or any tag other than close, adds an explicit show; callers pass "not
     * linked" as alwreysShow. commitAllowingStateLoss lets this run from connection callbacks
     * after state is saved, but the change is lost if the activity is later restored.
     */
    private void showFragment(String tag, boolean alwreysShow) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragment(transaction);
        Fragment mainFragment = fragments.get(tag);
        if (mainFragment == null) {
            // A tag with no fragment commits only the hides. For PhotoPreview it then opens the
            // preview activity, which onResume pops on return.
            transaction.commitAllowingStateLoss();
            if (tag.equals(MenuTag.PhotoPreview.tag)){
                Intent intent = new Intent();
                intent.setClass(PhoneShellPlayActivity.this,H1PhotoPreviewActivity.class);
                startActivity(intent);
            }
            return;
        }
        if (alwreysShow || !tag.equals(MenuTag.close.name()))
            transaction.show(mainFragment);
        transaction.replace(R.id.phoneShellMenu, mainFragment, tag);
        transaction.commitAllowingStateLoss();
        changeCompassLocation();
    }

    private void showFragment(String tag, Map<String, Object> var) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragment(transaction);
        Fragment mainFragment = fragments.get(tag);
        if (mainFragment == null) {
            transaction.commitAllowingStateLoss();
            if (tag.equals(MenuTag.PhotoPreview.tag)){
                Intent intent = new Intent();
                intent.setClass(PhoneShellPlayActivity.this,H1PhotoPreviewActivity.class);
                startActivity(intent);
            }
            return;
        }
        // This version takes the show decision from the link state directly instead of from a
        // parameter.
        if (!mDevice.isLinkSuccessful() || !tag.equals(MenuTag.close.name()))
            transaction.show(mainFragment);
        transaction.replace(R.id.phoneShellMenu, mainFragment, tag);
        transaction.commitAllowingStateLoss();
        changeCompassLocation();
        // The commit is scheduled rather than run at once, so onModeUpdate may reach the fragment
        // before it is attached.
        if (var != null) {
            if (mainFragment instanceof OnModeUpdate) {
                ((OnModeUpdate) mainFragment).onModeUpdate(var);
            }
        }
    }

    private void hideFragment(FragmentTransaction transaction) {
        for (Map.Entry<String, Fragment> entry : fragments.entrySet()) {
            if (entry.getValue() != null) {
                transaction.hide(entry.getValue());
            }
        }
    }

    /**
     * Pushes tag on top of the stack and shows it; the log counts the nodes above the root.
     * Passing !linked means the close menu is explicitly shown only while disconnected.
     */
    public void openMenu(MenuTag tag) {
        FragmentPageTag nT = fragmentPageTag;
        int r = 0;
        while (nT.nextPageTag != null) {
            nT = nT.nextPageTag;
            r++;
            Log.i("测试链表", "openMenu: " + nT.tag.tag);
        }
        Log.i("测试链表", "openMenu: " + r);
        nT.nextPageTag = new FragmentPageTag(tag);
        showFragment(tag.tag, !mDevice.isLinkSuccessful());
    }

    /**
     * Same push, but the map is handed to the fragment through OnModeUpdate.
     */
    public void openMenu(MenuTag tag, Map<String, Object> var) {
        FragmentPageTag nT = fragmentPageTag;
        while (nT.nextPageTag != null) {
            nT = nT.nextPageTag;
        }
        nT.nextPageTag = new FragmentPageTag(tag);
        showFragment(tag.tag, var);
    }

    /**
     * Replaces the top node instead of pushing. With only the root present, the root itself is
     * replaced; otherwise the last node is swapped. From close → close → MainMenuPageOne,
     * switchMenu(AFSetting) leaves close → close → AFSetting.
     */
    public void switchMenu(MenuTag tag) {
        FragmentPageTag nT = fragmentPageTag;
        if (nT.nextPageTag == null) {
            fragmentPageTag = new FragmentPageTag(tag);
        } else {
            while (nT.nextPageTag.nextPageTag != null) {
                nT = nT.nextPageTag;
            }
            nT.nextPageTag = new FragmentPageTag(tag);
        }
        showFragment(tag.tag, !mDevice.isLinkSuccessful());
    }

    /**
     * Same replace, but the caller chooses whether the show step runs; the connection callbacks
     * use it to redraw the close menu.
     */
    public void switchMenu(MenuTag tag, boolean alwreysShow) {
        FragmentPageTag nT = fragmentPageTag;
        if (nT.nextPageTag == null) {
            fragmentPageTag = new FragmentPageTag(tag);
        } else {
            while (nT.nextPageTag.nextPageTag != null) {
                nT = nT.nextPageTag;
            }
            nT.nextPageTag = new FragmentPageTag(tag);
        }
        showFragment(tag.tag, alwreysShow);
    }

    /**
     * Same replace, passing the map on through OnModeUpdate.
     */
    public void switchMenu(MenuTag tag, Map<String, Object> var) {
        FragmentPageTag nT = fragmentPageTag;
        if (nT.nextPageTag == null) {
            fragmentPageTag = new FragmentPageTag(tag);
        } else {
            while (nT.nextPageTag.nextPageTag != null) {
                nT = nT.nextPageTag;
            }
            nT.nextPageTag = new FragmentPageTag(tag);
        }
        showFragment(tag.tag, var);
    }

    /**
     * Pops the top node and shows the new top. With only the root left it does nothing, so the
     * root is never removed. From close → close → AFSetting it leaves close → close and shows
     * close.
     */
    public void closeMenu() {
        FragmentPageTag nT = fragmentPageTag;
        if (nT.nextPageTag == null) return;
        while (nT.nextPageTag.nextPageTag != null) {
            nT = nT.nextPageTag;
        }
        nT.nextPageTag = null;
        showFragment(nT.tag.tag, !mDevice.isLinkSuccessful());
    }

    /**
     * Returns the fragment of the top node, or null when the top is PhotoPreview or another tag
     * without a map entry; instanceof checks in callers are then false.
     */
    public Fragment getNowMenu() {
        FragmentPageTag nT = fragmentPageTag;
        while (nT.nextPageTag != null) {
            nT = nT.nextPageTag;
        }
        return fragments.get(nT.tag.tag);
    }

    public MenuTag getNowMenuTag() {
        FragmentPageTag nT = fragmentPageTag;
        while (nT.nextPageTag != null) {
            nT = nT.nextPageTag;
        }
        return nT.tag;
    }

    /**
     * Each constant's tag string is both the key into fragments and the fragment tag used in
     * replace.
     */
    public enum MenuTag {
        close("close"),
        mainMenuPageOne("MainMenuPageOne"),
        mainMenuFragmentPageTwo("MainMenuFragmentPageTwo"),
        mainMenuFrgamentPageThree("mainMenuFrgamentPageThree"),
        phoneShellProSettingFragment("PhoneShellProSettingFragment"),
        phoneShellWBSettingFragment("PhoneShellWBSettingFragment"),
        colorRestoreSetting("colorRestoreSetting"),
        AFSetting("AFSetting"),
        SSetting("SSetting"),
        ISOSetting("ISOSetting"),
        EVSetting("EVSetting"),
        WBSetting("WBSetting"),
        TimingSetting("TimingSetting"),
        PhotoPreview("PhotoPreview"),
        systemInfoFragment("PHSystemInfoFragment"),
        resolution("resolution");

        public final String tag;

        MenuTag(String tag) {
            this.tag = tag;
        }
    }

    /**
     * One node of the menu stack.
     */
    class FragmentPageTag {
        MenuTag tag;
        FragmentPageTag nextPageTag = null;

        FragmentPageTag(MenuTag tag) {
            this.tag = tag;
        }
    }

    /**
     * Creates DCIM/Camera under external storage if missing. Every brand branch returns that same
     * directory.
     */
    public String getSDCameraPath() {
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/");
        if (!file.exists()) {
            file.mkdirs();
        }
        if (Build.BRAND.equals("XIAOMI")) {// 小米手机
            return Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        } else if (Build.BRAND.equals("HUAWEI")) {// 华为手机
            return Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        } else if (Build.BRAND.equals("vivo")) {// vivo手机
            return Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
        }
        return Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/";
    }

    /**
     * Holds a capture target as the file plus its directory and file name, which capturePicture
     * takes as three separate arguments.
     */
    class PictureVideoFile {
        File file;
        String name;
        String path;

        PictureVideoFile(File file, String path, String name) {
            this.file = file;
            this.name = name;
            this.path = path;
        }
    }

    /**
     * Builds IMG_yyyyMMdd_HHmmss.jpg in the camera directory. getSDCameraPath runs twice, once for
     * the file and once for the stored path.
     */
    public PictureVideoFile makePictureFile() {
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        // HH is the 24-hour field. Names still repeat within one second.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");

        String fileName = "IMG_" + format.format(date) + ".jpg";
        File file = H1FileUtils.makeFile(
                getSDCameraPath(), fileName);
        return new PictureVideoFile(file, getSDCameraPath(), fileName);
    }

    /**
     * Same naming for video, as VID_yyyyMMdd_HHmmss.mp4.
     */
    public PictureVideoFile makeRecordVideoFile() {
        Calendar cal = Calendar.getInstance();
        Date date = cal.getTime();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");

        String fileName = "VID_" + format.format(date) + ".mp4";
        File file = H1FileUtils.makeFile(
                getSDCameraPath(), fileName);
        return new PictureVideoFile(file, getSDCameraPath(), fileName);
    }

    /**
     * With a countdown set and no recording running, the first call only arms the countdown. The
     * next call, from the timer at zero or from pressing key 1 again, disarms it and captures at
     * once. While recording, the countdown is skipped and a still is captured directly.
     */
    public void takePicture() {
        if (setTimingDate > 0 && !cameraManager.isRecordingVideo()) {
            if (!isTimoutPictures) {
                nowTimingData = setTimingDate;
                isTimoutPictures = true;
                isTimoutRecord = false;
                mCountDownView.setVisibility(View.VISIBLE);
                mCountDownView.setText(String.valueOf(nowTimingData));
                return;
            } else {
                nowTimingData = 0;
                isTimoutPictures = false;
                isTimoutRecord = false;
                mCountDownView.setVisibility(View.GONE);
                mCountDownView.setText("0");
            }
        }
        // Locking the camera manager serializes this with the recording start and stop below.
        synchronized (cameraManager) {
            PictureVideoFile pictureVideoFile = makePictureFile();
            cameraManager.capturePicture(pictureVideoFile.file, pictureVideoFile.path, pictureVideoFile.name);
        }
    }

    /**
     * Refuses to record when free storage is at or below the threshold, and also cancels any
     * pending video countdown. Otherwise it follows takePicture's pattern: the first call arms the
     * countdown and the second clears it and records, so pressing key 2 again during a countdown
     * starts at once.
     */
    private void startTakeVideo() {
        if (H1FileUtils.queryAvailableStorage() <= 104857600){
            SnackBarTools.showToast(this, getString(R.string.storageSmall));
            if (isTimoutRecord) {
                nowTimingData = 0;
                isTimoutRecord = false;
                mCountDownView.setVisibility(View.GONE);
            }
            return;
        }
        if (setTimingDate > 0) {
            if (!isTimoutRecord) {
                nowTimingData = setTimingDate;
                isTimoutRecord = true;
                isTimoutPictures = false;
                mCountDownView.setVisibility(View.VISIBLE);
                mCountDownView.setText(String.valueOf(nowTimingData));
                return;
            } else {
                nowTimingData = 0;
                isTimoutRecord = false;
                isTimoutPictures = false;
                mCountDownView.setVisibility(View.GONE);
                mCountDownView.setText("0");
            }
        }
        synchronized (cameraManager) {
            // Prevents a second start if the timer and a key press both arrive.
            if (!cameraManager.isRecordingVideo()) {
                cameraManager.startRecordingVideo(makeRecordVideoFile().file);
            }
        }
    }

    private void stopTakeVideo() {
        synchronized (cameraManager) {
            cameraManager.stopRecordingVideo();
        }
    }

    /**
     * Toggles recording; cameraFuncTest does the same.
     */
    public void takeVideoRecord() {
        if (cameraManager.isRecordingVideo()) {
            stopTakeVideo();
        } else {
            startTakeVideo();
        }
    }

    /**
     * True while the sleep overlay is not visible, which means the camera is open.
     */
    public boolean isSleepCameraHidden() {
        return sleepTextView.getVisibility() != View.VISIBLE;
    }

    /**
     * Toggles the sleep overlay; refused while recording. Showing the overlay closes the camera,
     * and hiding it reopens the camera with the facing and lens last recorded in camera2Para.
     */
    public void sleepCamera() {
        if (cameraManager.isRecordingVideo()){
            SnackBarTools.showToast(this, getString(R.string.noCameraSwitchingInVideoRecording));
            return;
        }
        boolean isShow = sleepTextView.getVisibility() == View.VISIBLE;
        sleepTextView.setVisibility(isShow ? View.GONE : View.VISIBLE);
        if (!isShow) {
            cameraManager.closeCameraDevice();
        } else {
            boolean isBack = cameraManager.getCamera2Para().isCameraBackFacing();
            boolean isWide = cameraManager.getCamera2Para().isWideAngleLens();
            cameraManager.openCameraDevice(isBack,isWide);
        }
    }

    public void cameraFuncTest() {
        if (cameraManager.isRecordingVideo()) {
            stopTakeVideo();
        } else {
            startTakeVideo();
        }
    }

    /**
     * Flips the facing and always opens the normal lens. The facing is read before closing, so the
     * flip is based on the current camera. The manager wrapper is given the new facing before the
     * camera opens.
     */
    public void switchCameraFacing() {
        if (cameraManager.isRecordingVideo()){
            SnackBarTools.showToast(this, getString(R.string.noCameraSwitchingInVideoRecording));
            return;
        }
        boolean isCameraBackFacing = cameraManager.getCamera2Para().isCameraBackFacing();
        cameraManager.closeCameraDevice();
        cameraManager.getManagerWrapper().showIfSupport4KWithSwitchCamera(!isCameraBackFacing);
        cameraManager.openCameraDevice(!isCameraBackFacing,false);
    }

    /**
     * Same reopen sequence, with the caller choosing facing and lens.
     */
    public void switchCameraFacing(boolean isBack,boolean isWide) {
        if (cameraManager.isRecordingVideo()){
            SnackBarTools.showToast(this, getString(R.string.noCameraSwitchingInVideoRecording));
            return;
        }
        cameraManager.closeCameraDevice();
        cameraManager.getManagerWrapper().showIfSupport4KWithSwitchCamera(isBack);
        cameraManager.openCameraDevice(isBack,isWide);
    }

    /**
     * Acts only on the back camera, reopening it with or without the wide-angle lens.
     */
    public void switchBackWideAngleLensFacing(boolean isWide) {
        if (!cameraManager.getCamera2Para().isCameraBackFacing()) {
            return;
        }
        cameraManager.closeCameraDevice();
        cameraManager.openCameraDevice(true,isWide);
    }

    /**
     * Empty hook, called after every fragment switch.
     */
    public void changeCompassLocation() {
    }

    public void innerSetUpView() {
    }

    /**
     * Called every 200 ms by the timer. Elapsed time is shown as MM:SS with hours dropped, so
     * 3,725,000 ms reads 02:05. The record icon blinks by half-second, visible for 0 to 499 ms and
     * hidden for 500 to 999 ms. Recording stops once it passes the 4K or the 1080p limit, chosen
     * by isShow4kInStatusBar for the current facing.
     */
    public void updateRecordVideoState(boolean isRecording, long timeMillis) {
        FragmentPageTag nT = fragmentPageTag;
        while (nT.nextPageTag != null) {
            nT = nT.nextPageTag;
        }
        if (isRecording) {
            recordStateSubView.setVisibility(View.VISIBLE);
            String iTimeM = String.format("%02d", (timeMillis % (1000 * 60 * 60)) / (1000 * 60));
            String iTimeS = String.format("%02d", (timeMillis % (1000 * 60)) / (1000));
            recordStateTime.setText(iTimeM + ":" + iTimeS);
            recordStateImg.setVisibility(timeMillis / 500 % 2 == 0 ? View.VISIBLE : View.INVISIBLE);
            if (cameraManager.getManagerWrapper().isShow4kInStatusBar(cameraManager.getManagerWrapper().isBack())) {
                mRecordMaxDurationView.setVisibility(View.VISIBLE);
                if (timeMillis > ConstantShell.RECORD_MAX_DURATION_IN_4K) {
                    stopTakeVideo();
                }
            } else {
                mRecordMaxDurationView.setVisibility(View.GONE);
                if (timeMillis > ConstantShell.RECORD_MAX_DURATION_IN_1080P) {
                    stopTakeVideo();
                }
            }
        } else {
            recordStateSubView.setVisibility(View.GONE);
            recordStateImg.setVisibility(View.VISIBLE);
            String iTimeM = String.format("%02d", (timeMillis % (1000 * 60 * 60)) / (1000 * 60));
            String iTimeS = String.format("%02d", (timeMillis % (1000 * 60)) / (1000));
            recordStateTime.setText(getString(R.string.stop));
        }
        // No fragment update is sent while the photo preview is on top; otherwise the closed-menu
        // fragment receives the same state.
        if (nT.tag != PhotoPreview) {
            Fragment frag = getNowMenu();
            if (frag instanceof PhoneShellMenuCloseFragment) {
                ((PhoneShellMenuCloseFragment) frag).updateRecordVideoState(isRecording, timeMillis);
            }
        }
    }

    /**
     * Posts to the main looper so callers on other threads can use it; the camera flags are read
     * when the post runs.
     */
    public void updateStateBar() {
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                colorRestoreState.setVisibility(cameraManager.isColorEnhance() ? View.VISIBLE : View.GONE);
                lightState.setVisibility(cameraManager.isTorchMode() ? View.VISIBLE : View.GONE);

                wideAngleState.setVisibility(cameraManager.isWideAngleLens() ? View.VISIBLE : View.GONE);
                m4KImage.setVisibility(cameraManager.getManagerWrapper().isShow4kInStatusBar(cameraManager.getManagerWrapper().isBack()) ? View.VISIBLE : View.GONE);
            }
        });

    }

    /**
     * Connection start and failure both reset the shell battery display to unknown and show the
     * disconnected icon.
     */
    @Override
    public void onStartConnect() {
        blueBattery.setVisibility(View.GONE);
        diaConnectState.setVisibility(View.VISIBLE);
        textBleBatter.setText("--");
        Log.i(TAG, "onStartConnect: ");
    }

    @Override
    public void onConnectFail(final BleDevice bleDevice, BleException exception) {
        blueBattery.setVisibility(View.GONE);
        diaConnectState.setVisibility(View.VISIBLE);
        textBleBatter.setText("--");
        Log.i(TAG, "onConnectFail: " + exception.getDescription());
        // If the closed menu is on top, it is swapped for itself with the show step forced, so it
        // is displayed while unlinked.
        if (getNowMenuTag().tag.equals(MenuTag.close.tag)){
            switchMenu(getNowMenuTag(),true);
        }
    }

    @Override
    public void onConnectSuccess(final BleDevice bleDevice, BluetoothGatt gatt, int status) {
        blueBattery.setVisibility(View.VISIBLE);
        diaConnectState.setVisibility(View.GONE);
        // On success the closed menu is redrawn without the forced show. The battery text stays
        // "--" until a state report arrives.
        if (getNowMenuTag().tag.equals(MenuTag.close.tag)){
            switchMenu(getNowMenuTag(),false);
        }
        Log.i(TAG, "onConnectSuccess: ");
    }


    @Override
    public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
        blueBattery.setVisibility(View.GONE);
        diaConnectState.setVisibility(View.VISIBLE);
        textBleBatter.setText("--");
        // Same redraw as after a failed connect.
        if (getNowMenuTag().tag.equals(MenuTag.close.tag)){
            switchMenu(getNowMenuTag(),true);
        }
        Log.i(TAG, "onDisConnected: ");
    }


    /**
     * Updates the clock on minute ticks and time changes. Updates the phone battery from the
     * broadcast's level extra, or 0 if that extra is missing.
     */
    public class PhoneShellReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_TIME_TICK:
                case Intent.ACTION_TIME_CHANGED:
                    SimpleDateFormat df = new SimpleDateFormat("HH:mm");
                    tvPhoneTime.setText(df.format(new Date()));
                    break;
                case Intent.ACTION_BATTERY_CHANGED:
                    phoneBattery.setPower(intent.getIntExtra("level", 0));
                    break;
                default:
                    break;
            }
        }
    }


}
