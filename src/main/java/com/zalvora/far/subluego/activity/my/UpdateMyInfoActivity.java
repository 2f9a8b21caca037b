/*
 * Edits the signed-in user's profile: the current values are fetched from the server and shown in
 * the form, each field can be changed, and one save request posts them all back. Fields change
 * through edit screens started for a result, a bottom sex dialog, a date picker, country
 * selection, or a photo flow. The photo flow runs capture or pick, then crop, then a token
 * request, then an upload thread, then an async put to object storage. Fields such as headUrl,
 * backgroundUrl, sexflag, format1 and countryCode carry values from load and edits to save.
 * isSelectHead decides whether the photo flow targets the avatar or the background.
 */
package com.zalvora.far.subluego.activity.my;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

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
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.country.SelectCountryListActivity;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.bean.CountryCodeBean;
import com.zalvora.far.subluego.constant.StartActivityIntentCode;
import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.network.HttpEventHandler;
import com.zalvora.far.subluego.ossupload.ConstantOss;
import com.zalvora.far.subluego.utils.DensityUtil;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.utils.SPUtils.SPUtil;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.zalvora.far.subluego.utils.TimeUtils.DateCompareUtils;
import com.zalvora.far.subluego.widget.LoadingDialogN;
import com.gyf.immersionbar.ImmersionBar;
import com.evvotec.ActivityHelper;
import com.evvotec.DateUtil;
import com.evvotec.DialogHelper;
import com.evvotec.DirHelper;
import com.evvotec.EventBusManager.EventBusActivity;
import com.evvotec.EventBusManager.EventManager;
import com.evvotec.EventBusManager.EventMessage;
import com.evvotec.EventBusManager.EventType;
import com.evvotec.FileUtil.FileUtils;
import com.evvotec.MeasureHelper;
import com.evvotec.StringTools.TextHelper;
import com.soundcloud.android.crop.Crop;
import com.jalrato.GlideLoader;
import com.jalrato.ImagePicker;
import com.jalrato.bean.MediaFile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UpdateMyInfoActivity  extends EventBusActivity implements View.OnClickListener {

    private ImageView uploadBgImageview;
    private ImageView uploadMyHeadImageview;
    private ImageView bg_imageview;
    private ImageView head_imageview;
    private RelativeLayout update_name_layout;
    private RelativeLayout jianjie_layout;
    private RelativeLayout sex_layout;
    private RelativeLayout birthday_layout;
    private RelativeLayout country_all_layout;
    private RelativeLayout persponal_rofile_layout;
    private LinearLayout birthdy_layout;
    private TextView saveMyInfoTv;
    private LinearLayout backLayout;
    private LinearLayout nick_name_layout;
    private LinearLayout sex_setting_layout;
    private LinearLayout country_layout;
    private TextView nick_name_tv;
    private TextView user_id_tv;
    private TextView persponal_rofile;
    private TextView sex_setting_tv;
    private TextView birthdy_time_tv;
    private TextView country_name_tv;
    private TimePickerView pvdaozhanCustomTime;
    /**
     * Avatar URL sent as imgUrl on save; it starts as the server value from personhandler and is
     * replaced with the storage URL after a successful avatar upload.
     */
    private String headUrl;
    /**
     * Background URL sent on save; it starts from the profile and is replaced after a successful
     * background upload.
     */
    private String backgroundUrl;
    /**
     * District code sent as oneDistrictCode; set from the profile and from either country
     * selection route.
     */
    private String countryCode;
    private String countryName;
    private String signature;
    private BaseApplication baseApplication;
    private LoadingDialogN dialog;
    /**
     * Picker results for each target; the picker is limited to one item, so only element 0 is
     * read.
     */
    List<MediaFile> bgmediaFiles = new ArrayList<MediaFile>();
    List<MediaFile> headmediaFiles = new ArrayList<MediaFile>();
    List<String> bgrequeststrlist;
    List<String> headrequeststrlist;
    String bgrequeststr;
    String headrequeststr;

    /**
     * Temporary credentials from the token request; getossTokenhandler stores them before starting
     * the thread that builds the credential provider from these fields.
     */
    String accessKeyId, accessKeySecret, securityToken;

    /**
     * Local path of the latest cropped image; handleCrop sets it, and both the upload and the
     * preview shown after upload read it.
     */
    String takephotopath;
    String userId;
    /**
     * Birthday in yyyy-MM-dd form sent on save; set from the profile, or from a picked date that
     * passes the date check.
     */
    String format1;
    /**
     * Sex code sent on save: 0 until the profile or the dialog sets it, 1 for male and 2 for
     * female, the same codes the profile uses.
     */
    int sexflag = 0;
    String TAG = "UpdateMyInfoActivity";

    /**
     * Target of the current photo flow, set by showSelectPhotoDialog; onActivityResult uses it to
     * choose the crop shape for camera shots, and the upload callback uses it to pick which URL
     * and view receive the result.
     */
    boolean isSelectHead = true;
    public static final int REQUEST_CAMERA = 10000;
    /**
     * Kept in a field because the camera writes to EXTRA_OUTPUT and the returned Intent is not
     * read; the camera branch of onActivityResult crops from this URI.
     */
    Uri mCaptureUri;
    public static void launch() {
        ActivityHelper.changeActivity(null, UpdateMyInfoActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DirHelper.checkPrivateImage();
        ImmersionBar.with(this).transparentBar().init();
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_update_my_info);
        // Read before loadPersonInfo, which sends no request while this is the empty default.
        userId = (String) SPUtil.get(this, "userId", "");
        // Created once and reused: saveInfo shows it and savehandler dismisses it.
        dialog = new LoadingDialogN(this,getResources().getString(R.string.saving_my_info));
        baseApplication = new BaseApplication();
        // initView has to run first, because the picker callback and the profile handler both
        // write into the views it looks up.
        initView();
        initCustomTimePicker();
        loadPersonInfo();
    }

    /**
     * Several fields have two clickable views, an outer row and an inner layout, and both are
     * wired to this activity so onClick treats them alike.
     */
    private void initView(){
        update_name_layout = (RelativeLayout) findViewById(R.id.update_name_layout);
        jianjie_layout = (RelativeLayout) findViewById(R.id.jianjie_layout);
        sex_layout = (RelativeLayout) findViewById(R.id.sex_layout);
        birthday_layout = (RelativeLayout) findViewById(R.id.birthday_layout);
        country_all_layout= (RelativeLayout) findViewById(R.id.country_all_layout);
        update_name_layout.setOnClickListener(this);
        jianjie_layout.setOnClickListener(this);
        sex_layout.setOnClickListener(this);
        birthday_layout.setOnClickListener(this);
        country_all_layout.setOnClickListener(this);

        bg_imageview = (ImageView) findViewById(R.id.bg_imageview);
        head_imageview = (ImageView) findViewById(R.id.head_imageview);

        saveMyInfoTv = (TextView) findViewById(R.id.save_my_update_info);
        saveMyInfoTv.setOnClickListener(this);

        backLayout = (LinearLayout) findViewById(R.id.back_layout);
        backLayout.setOnClickListener(this);

        uploadBgImageview = (ImageView) findViewById(R.id.upload_bg_imageview);
        uploadBgImageview.setOnClickListener(this);
        uploadMyHeadImageview = (ImageView) findViewById(R.id.upload_my_head_imageview);
        uploadMyHeadImageview.setOnClickListener(this);

        nick_name_layout = (LinearLayout) findViewById(R.id.nick_name_layout);
        persponal_rofile_layout = (RelativeLayout) findViewById(R.id.persponal_rofile_layout);
        sex_setting_layout = (LinearLayout) findViewById(R.id.sex_setting_layout);
        birthdy_layout = (LinearLayout) findViewById(R.id.birthdy_layout);
        country_layout = (LinearLayout) findViewById(R.id.country_layout);
        nick_name_layout.setOnClickListener(this);
        persponal_rofile_layout.setOnClickListener(this);
        sex_setting_layout.setOnClickListener(this);
        birthdy_layout.setOnClickListener(this);
        country_layout.setOnClickListener(this);
        nick_name_tv = (TextView) findViewById(R.id.nick_name_tv);
        user_id_tv = (TextView) findViewById(R.id.user_id_tv);
        persponal_rofile = (TextView) findViewById(R.id.persponal_rofile);
        sex_setting_tv = (TextView) findViewById(R.id.sex_setting_tv);
        birthdy_time_tv = (TextView) findViewById(R.id.birthdy_time_tv);
        country_name_tv = (TextView) findViewById(R.id.country_name_tv);
    }
    @Override
    public void onClick(View v) {
        // Each pair of IDs for one field leads to one action: the sex dialog, the shared date
        // picker, or an edit screen started for a result that onActivityResult writes back into
        // the matching TextView.
        switch (v.getId()){
            case R.id.sex_layout:
                showSex();
                break;
            case R.id.birthday_layout:
                showtime();
                break;
            case R.id.update_name_layout:
                Intent updateNicknameintent=new Intent(this,InputNickNameActivity.class);
                // The current text is passed in so the edit screen starts from it; the edited
                // value comes back under the same "nickname" key.
                updateNicknameintent.putExtra("nickname",nick_name_tv.getText().toString());
                startActivityForResult(updateNicknameintent, StartActivityIntentCode.REQUEST_INPUT_NICK_NAME);
                break;
            case R.id.jianjie_layout:
                Intent inputPresonlintent=new Intent(this,InputPersponalRofileActivity.class);
                inputPresonlintent.putExtra("jianjie",persponal_rofile.getText().toString());
                startActivityForResult(inputPresonlintent, StartActivityIntentCode.REQUEST_INPUT_PersponalRofile);
                break;
            case R.id.birthdy_layout:
                showtime();
                break;
            case R.id.country_layout:
                Intent countryintent=new Intent(this,SelectCountryListActivity.class);
                countryintent.putExtra("","");
                startActivityForResult(countryintent,StartActivityIntentCode.REQUEST_SELECT_COUNTRY);
                break;
            case R.id.sex_setting_layout:
                showSex();
                break;
            case R.id.nick_name_layout:
                Intent nicknameintent=new Intent(this,InputNickNameActivity.class);
                nicknameintent.putExtra("nickname",nick_name_tv.getText().toString());
                startActivityForResult(nicknameintent,StartActivityIntentCode.REQUEST_INPUT_NICK_NAME);
                break;
            case R.id.persponal_rofile_layout:
                Intent pInputPresonlintent=new Intent(this,InputPersponalRofileActivity.class);
                pInputPresonlintent.putExtra("jianjie",persponal_rofile.getText().toString());
                startActivityForResult(pInputPresonlintent, StartActivityIntentCode.REQUEST_INPUT_PersponalRofile);
                break;
            case R.id.country_all_layout:
                Intent cintent=new Intent(this,SelectCountryListActivity.class);
                cintent.putExtra("","");
                startActivityForResult(cintent,StartActivityIntentCode.REQUEST_SELECT_COUNTRY);
                break;
            case R.id.back_layout:
                ActivityHelper.finishEditTextActivity(this);
                break;
            case R.id.upload_bg_imageview:
                // The photo dialog opens only when the permission callback reports true; false
                // makes the background the target.
                Config.getCameraPermission(this, false, new Config.OnPassCameraListener() {
                    @Override
                    public void onCamera(boolean aBoolean) {
                        if (aBoolean) showSelectPhotoDialog(false);
                    }
                });
                break;
            case R.id.upload_my_head_imageview:
                Config.getCameraPermission(this, false, new Config.OnPassCameraListener() {
                    @Override
                    public void onCamera(boolean aBoolean) {
                        if (aBoolean) showSelectPhotoDialog(true);
                    }
                });
                break;
            case R.id.save_my_update_info:
                // Saving stops offline before any request is sent or the loading dialog is shown.
                boolean networkConnected = BaseApplication.isNetworkConnected(this);
                if (!networkConnected){
                    ToastUtil.showToast(this,R.string.connection_net_not_exist);
                    return;
                }
                saveInfo();
                break;
        }
    }
    private void showtime(){
        // The picker is built once in onCreate; its confirm button delivers the choice through
        // onTimeSelect.
        pvdaozhanCustomTime.show();
    }

    private void initCustomTimePicker() {
        /**
         * 因为系统Calendar的月份是从0-11的,所以如果是调用Calendar的set方法来设置时间,月份的范围也要是从0-11
         */
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Month 1 is February under the 0-11 rule, and a lenient Calendar rolls hour 24 over to 00
        // of the next day, so each bound lands on 2 February at 00:59:59 of its year.
        startDate.set(1920,1,1,24,59,59);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2025,1,1,24,59,59);

        //时间选择器 ，自定义布局
        pvdaozhanCustomTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                new SimpleDateFormat("yyyy-MM-dd");
                Date now = new Date(System.currentTimeMillis());
                String selected = format.format(date);
                // Today and the picked day are both formatted as yyyy-MM-dd strings before the
                // comparison; on success format1 keeps the dash form for the save request, and
                // dashes become slashes only for display.
                if (DateCompareUtils.isDateOneBigger(format.format(now), selected)) {
                    format1 = format.format(date);
                    String showDate = format1.replace("-","/");
                    birthdy_time_tv.setText(showDate);
                    return;
                }
                // Otherwise format1 and the label stay unchanged, and a toast says the chosen
                // birthday is later than the current date.
                ToastUtil.showToast(UpdateMyInfoActivity.this, "您选择的生日大于当前日期");
            }
        })
                .setDate(selectedDate)
                .setRangDate(startDate,endDate)
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = (TextView) v.findViewById(R.id.tv_finish);
                        TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData fires the onTimeSelect callback with the current
                                // wheel date, then the picker closes; cancel closes without
                                // delivering anything.
                                pvdaozhanCustomTime.returnData();
                                pvdaozhanCustomTime.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvdaozhanCustomTime.dismiss();
                            }
                        });
                    }
                })
                .setContentTextSize(18)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel(getResources().getString(R.string.year), getResources().getString(R.string.month),
                        getResources().getString(R.string.day), "时", "分", "秒")
                .setLineSpacingMultiplier(1.4f)
                .setTextXOffset(0, 0, 0, 0, 0, 0)
                .isCenterLabel(false)
                .build();
    }
    private void showSex(){
        // A new dialog is built on each call; male or female updates both the label and sexflag,
        // while cancel leaves both as they were.
        final Dialog bottomDialog = new Dialog(this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_sex_setting, null);
        bottomDialog.setContentView(contentView);
        TextView select_male=(TextView) contentView.findViewById(R.id.select_male);
        TextView select_female=(TextView) contentView.findViewById(R.id.select_female);
        TextView cancle=(TextView) contentView.findViewById(R.id.cancle);

        select_male.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                sex_setting_tv.setText(getResources().getString(R.string.male));
                sexflag=1;
            }
        });
        select_female.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                sex_setting_tv.setText(getResources().getString(R.string.female));
                sexflag=2;
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        // The params are read after setContentView, since inflating with a null parent leaves the
        // view without any; the dialog is the screen width minus 16 dp, with an 8 dp bottom
        // margin, pinned to the bottom of the window.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        params.width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(this, 16f);
        params.bottomMargin = DensityUtil.dp2px(this, 8f);
        contentView.setLayoutParams(params);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();

    }
    private void uploadBackgroundImage(){
        // Opens the picker for one still image; the result returns under the background request
        // code and goes on to cropping.
        ImagePicker.getInstance()
                .setTitle(getResources().getString(R.string.photo_album))
                .setType("image")
                .showImage(true)
                .showVideo(false)
                .setMaxCount(1)
                .setImageLoader(new GlideLoader())
                .start(this, StartActivityIntentCode.REQUEST_SELECT_BACKGROUND_IMAGES_CODE);
    }
    private void uploadHeadImage(){
        // Same picker settings as the background version, but the result returns under the head
        // request code and gets a square crop.
        ImagePicker.getInstance()
                .setTitle(getResources().getString(R.string.photo_album))
                .setType("image")
                .showImage(true)
                .showVideo(false)
                .setMaxCount(1)
                .setImageLoader(new GlideLoader())
                .start(this, StartActivityIntentCode.REQUEST_SELECT_HEAD_IMAGES_CODE);
    }

    public void showSelectPhotoDialog( final boolean isHead) {
        // Stored before the dialog opens, because later activity results do not carry this flag
        // and rely on the field to know their target.
        isSelectHead = isHead;

        DialogHelper.showListDialog(this, "", new String[]{getString(R.string.takePhoto), getString(R.string.photo_album)}, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Index 1 is the album entry and index 0 the camera entry, matching the order of
                // the string array; the album route depends on the target, while the camera route
                // is shared.
                if (isHead && which == 1) {
                    uploadHeadImage();
                } else if (!isHead && which == 1) {
                    uploadBackgroundImage();
                }else if (which == 0) {
                    Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    File imgFile = FileUtils.getPrivateImageFile(UpdateMyInfoActivity.this);
                    // The camera writes the full image to this content URI from the app's
                    // FileProvider authority; the URI is kept in mCaptureUri for the result.
                    mCaptureUri = FileProvider.getUriForFile(UpdateMyInfoActivity.this, "com.zalvora.far.subluego.fileprovider", imgFile);
                    openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCaptureUri);
                    startActivityForResult(openCameraIntent, REQUEST_CAMERA);
                }
            }
        });
    }
    private void loadPersonInfo(){
        Map<String, Object> map = new HashMap<>();
        // With no stored userId nothing is requested and the form keeps its empty defaults.
        if(!userId.equals("")){
            map.put("userId",userId);
            Log.e("post",""+map);
            HttpConnectionManager.getManager().getPersonInfo(map,this.personhandler);
        }
    }

    Handler personhandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The form is filled only after a successful connection with msgCode 200; any other
            // outcome leaves the views as they were.
            if(msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS){
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                String code=(String)map.get("msgCode");
                if(code.equals("200")){
                    String sex = (String)map.get("sex");//0 不透露  1男  2女

                    String imgUrl = (String)map.get("imgUrl");
                    String bgUrl = (String)map.get("backgroundUrl");

                    String nickName = (String)map.get("nickName");

                    String id = (String)map.get("id");
                    String phoneNumber = (String)map.get("phoneNumber");
                    String accountNumber = (String)map.get("accountNumber");//个人账户的id
                    String mail = (String)map.get("mail");
                    String oneDistrictName = (String)map.get("oneDistrictName");
                    String oneDistrictCode = (String)map.get("oneDistrictCode");
                    String signature = (String)map.get("signature");
                    String birthday = (String)map.get("birthday");
                    // A missing birthday shows as blank. It also seeds format1, so
                    // saving without picking a date resends the server value.
                    String showBirthday = birthday == null ? "" : birthday.replace("-","/");
                    birthdy_time_tv.setText(showBirthday);
                    format1=birthday;

                    // Kept in fields so that a later save resends the server values for anything
                    // the user leaves unchanged.
                    countryCode=oneDistrictCode;
                    headUrl=imgUrl;
                    backgroundUrl=bgUrl;
                    sexflag=Integer.parseInt(sex);

                    // The background is loaded only for a real URL; an empty value or the literal
                    // string "null" keeps the layout's default, and bg_image also serves as
                    // placeholder and error image.
                    if (bgUrl != null && !bgUrl.equals("") && !bgUrl.equals("null")){
                        Glide.with(mContext)
                                .asBitmap()
                                .load(bgUrl)
                                .placeholder(R.mipmap.bg_image)
                                .error(R.mipmap.bg_image)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .dontAnimate()
                                .into(bg_imageview);
                    }
                    // The avatar goes through a BitmapImageViewTarget so the loaded bitmap can be
                    // wrapped in a circular RoundedBitmapDrawable before it is shown.
                    Glide.with(UpdateMyInfoActivity.this).asBitmap().load(imgUrl).centerCrop().into(
                        new BitmapImageViewTarget(head_imageview) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                head_imageview.setImageDrawable(circularBitmapDrawable);
                            }
                        }
                    );
                    nick_name_tv.setText(nickName);
                    if (null != mail && !mail.equals("")){
                        user_id_tv.setText(accountNumber+"");
                    }else {
                        user_id_tv.setText(accountNumber+"");
                    }
                    persponal_rofile.setText(signature);

                    // Codes 0, 1 and 2 map to the confidential, male and female strings; any other
                    // code leaves the label as it was.
                    if(Integer.parseInt(sex)==0){
                        sex_setting_tv.setText(getResources().getString(R.string.Confidential));
                    }else if(Integer.parseInt(sex) ==1) {
                        sex_setting_tv.setText(getResources().getString(R.string.male));
                    }else if(Integer.parseInt(sex) ==2) {
                        sex_setting_tv.setText(getResources().getString(R.string.female));
                    }

                    // The country label comes from the code, not from the oneDistrictName the
                    // server returned.
                    country_name_tv.setText(TextHelper.getCountryName(countryCode));
                }
            }
        }
    };
    /**
     * Sends every field at once, changed or not: text read from the labels for name, signature and
     * country name, and the stored fields for sex, country code, birthday and both image URLs. The
     * loading dialog opens after the request is dispatched, and savehandler closes it.
     */
    private void saveInfo(){
        Map<String, Object> map = new HashMap<>();
        map.put("sex",sexflag);
        map.put("oneDistrictName",country_name_tv.getText().toString());
        map.put("oneDistrictCode",countryCode);
        map.put("nickName",nick_name_tv.getText().toString());
        map.put("imgUrl",headUrl);
        Log.e("ssssss",persponal_rofile.getText().toString());
        map.put("signature",persponal_rofile.getText().toString());
        map.put("birthday",format1);
        map.put("backgroundUrl",backgroundUrl);
        Log.e("post",""+map);
        HttpConnectionManager.getManager().updateMyDetailInfo(map,this.savehandler);
        dialog.show();
    }
    Handler savehandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The dialog is closed first for every message, including failures, so it does not
            // stay up once a reply arrives.
            if (null != dialog && dialog.isShowing()){
                dialog.dismiss();
            }
            if(msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS){
                Map<String, Object> map = (Map<String, Object>) msg.obj;
                String code=(String)map.get("msgCode");
                // On 200 the MY_REFRESH event is posted, RESULT_OK goes back to the caller and the
                // screen closes; 500 and other codes keep the screen open with an error toast.
                if(code.equals("200")){
                    ToastUtil.showToast(UpdateMyInfoActivity.this,getResources().getString(R.string.update_success));
                    EventManager.post(EventType.MY_REFRESH);
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                    finish();
                }else if (code.equals("500")){
                    ToastUtil.showToast(UpdateMyInfoActivity.this,R.string.connection_xml_parse_exception);
                }else {
                    ToastUtil.showToast(UpdateMyInfoActivity.this,R.string.request_timeout);
                }

            }
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REQUEST_CAMERA){
            Log.i(TAG, "onActivityResult: REQUEST_CAMERA");
            // Avatar shots are cropped square into a .png named with the current milliseconds;
            // background shots go into a timestamp-named .jpg with an aspect of screen width to
            // MeasureHelper.dip2px(170).
            if (isSelectHead){
                Uri mDestinationUri = Uri.fromFile(new File(DirHelper.PATH_PRIVATE_IMAGE, String.valueOf(System.currentTimeMillis()) + ".png"));
                Crop.of(mCaptureUri, mDestinationUri).asSquare().start(this);
            }else {
                Uri mDestinationUri = Uri.fromFile(new File(DirHelper.PATH_PRIVATE_IMAGE,
                    DateUtil.longToString(System.currentTimeMillis(),"yyyyMMdd-HHmmssSSS") + ".jpg"));
                Crop.of(mCaptureUri, mDestinationUri).withAspect(MeasureHelper.getScreenWidth(),  MeasureHelper.dip2px(170)).start(this);
            }
        }else if (requestCode == Crop.REQUEST_CROP){
            handleCrop(resultCode, data);
        }
        else if(resultCode==RESULT_OK && requestCode==StartActivityIntentCode.REQUEST_SELECT_BACKGROUND_IMAGES_CODE) {
            Log.i(TAG, "onActivityResult: REQUEST_SELECT_BACKGROUND_IMAGES_CODE");
            // The picker is limited to one item, so only index 0 of selectItems is read (its
            // requeststr list comes back empty or absent: the picker no longer uploads).
            bgmediaFiles = (List<MediaFile>) data.getSerializableExtra("selectItems");
            String mediaFilePath = bgmediaFiles.get(0).getPath();
            bgrequeststrlist = data.getStringArrayListExtra("requeststr");
            Uri mDestinationUri = Uri.fromFile(new File(mediaFilePath));
            Uri outputDestinationUri = Uri.fromFile(new File(DirHelper.PATH_PRIVATE_IMAGE,
                    DateUtil.longToString(System.currentTimeMillis(),"yyyyMMdd-HHmmssSSS")+ ".jpg"));
            // The picked file is only the crop input; the output goes to a new timestamped .jpg in
            // the private image directory, which is what gets uploaded.
            Crop.of(mDestinationUri, outputDestinationUri ).withAspect(MeasureHelper.getScreenWidth(),  MeasureHelper.dip2px(170)).start(this);
        }else if(resultCode==RESULT_OK && requestCode==StartActivityIntentCode.REQUEST_SELECT_HEAD_IMAGES_CODE){
            Log.i(TAG, "onActivityResult: REQUEST_SELECT_HEAD_IMAGES_CODE");
            headmediaFiles = (List<MediaFile>) data.getSerializableExtra("selectItems");
            String mediaFilePath = headmediaFiles.get(0).getPath();
            headrequeststrlist = data.getStringArrayListExtra("requeststr");
            Uri mDestinationUri = Uri.fromFile(new File(mediaFilePath));
            Uri outputDestinationUri = Uri.fromFile(new File(DirHelper.PATH_PRIVATE_IMAGE,
                    DateUtil.longToString(System.currentTimeMillis(),"yyyyMMdd-HHmmssSSS")+ ".jpg"));
            // Avatar picks get the same square crop as avatar camera shots.
            Crop.of(mDestinationUri, outputDestinationUri).asSquare().start(this);
        }
        else if(resultCode==RESULT_OK && requestCode==StartActivityIntentCode.REQUEST_INPUT_NICK_NAME){
            String nickname=data.getStringExtra("nickname");
            nick_name_tv.setText(nickname);
        }else if(resultCode==RESULT_OK && requestCode==StartActivityIntentCode.REQUEST_INPUT_PersponalRofile) {
            String PersponalRofile = data.getStringExtra("PersponalRofile");
            persponal_rofile.setText(PersponalRofile);
        }else if(resultCode==RESULT_OK && requestCode==StartActivityIntentCode.REQUEST_SELECT_COUNTRY){
            // Same updates as the COUNTRY_SELECT branch of onEventMessageMain, which gives the
            // selection a second route.
            CountryCodeBean countryCodeBean=(CountryCodeBean) data.getSerializableExtra("countryCodeBean");
            countryCode=countryCodeBean.getDistrictCode();
            countryName=countryCodeBean.getCountryname();
            country_name_tv.setText(countryName);
        }
    }

    @Override
    public void onEventMessageMain(EventMessage message) {
        super.onEventMessageMain(message);
        // Writes the same fields as the REQUEST_SELECT_COUNTRY result, so either route leaves
        // countryCode and the label in step.
        if (message.getType() == EventType.COUNTRY_SELECT){
            CountryCodeBean countryCodeBean=(CountryCodeBean) message.getData();
            countryCode=countryCodeBean.getDistrictCode();
            countryName=countryCodeBean.getCountryname();
            country_name_tv.setText(countryName);
        }
    }

    /**
     * Latest crop output URI, read only inside handleCrop.
     */
    Uri output;
    /**
     * Starts the upload chain: the cropped path goes into takephotopath, then a token request is
     * sent whose handler starts the upload. A crop error shows its message, and any other result
     * code does nothing.
     */
    private void handleCrop(int resultCode, Intent intent) {
        if (resultCode == RESULT_OK) {
            output = Crop.getOutput(intent);
            takephotopath=output.getPath();
            Log.e("path","============"+takephotopath);
            getOssToken();
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(this, Crop.getError(intent).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void getOssToken(){
        Map<String, Object> map = new HashMap<>();
        HttpConnectionManager.getManager().getOssToken(map,getossTokenhandler);
    }

    Handler getossTokenhandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // The progress dialog is hidden on every token reply; on 200 the credentials are
            // stored before the thread starts, because uploadCutFile reads them from the fields.
            hideProgressDialog();
            if(msg.what == HttpEventHandler.NET_CONNECTION_SUCCESS){
                Map<String, Object> map = (Map<String, Object>) msg.obj;

                String message = (String)map.get("msgInfo");

                String code=(String)map.get("msgCode");
                if(!code.equals("") && code.equals("200")){
                    accessKeyId = (String) map.get("accessKeyId");
                    accessKeySecret = (String) map.get("accessKeySecret");
                    securityToken = (String) map.get("securityToken");
                    // The upload runs on a new thread, so client setup and the request stay off
                    // the main thread.
                    new Thread(new Runnable() {
                        public void run() {
                            uploadCutFile(takephotopath);
                        } //启动上传
                    }).start();

                }
            }
        }
    };

    /**
     * Object keys of finished uploads; cleared at the start of each upload so that index 0 is the
     * key of the current one.
     */
    List<String> success=new ArrayList<>();

    /**
     * Created on the main thread with the activity, so progress posted from upload callbacks
     * updates the progress dialog there; msg.obj carries the percentage as a string.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showProgressDialog(getResources().getString(R.string.upload_progress) + msg.obj + "%");
        }
    };

    /**
     * Builds a storage client from the STS credentials, puts the file under a random key, and
     * reports progress and the result back to the screen.
     */
    private void uploadCutFile(String filePath) {
        // 操作步骤: 先建立Client客户端 -> 配置上传
        success.clear();
        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
        OSS oss = new OSSClient(mContext,ConstantOss.endpoint, credentialProvider);

        String ruuid=UUID.randomUUID().toString();
        System.out.println(ruuid);
        ruuid=ruuid.replace("-","");
        String fileName = new File(filePath).getName();
        // The key is card/, a dashless random UUID, a slash, a second dashless UUID, a dot and the
        // file's extension, so photo.png becomes card/<32 hex>/<32 hex>.png. A name with no dot
        // gives offset -1 + 1 = 0, and the whole name becomes the extension.
        int ExtensionNameOffset=fileName.lastIndexOf(".")+1;
        String ext =fileName.substring(ExtensionNameOffset);
        String buuid=UUID.randomUUID().toString();
        System.out.println(buuid);
        buuid=buuid.replace("-","");
        String OSSPath ="card/"+ruuid+File.separator+buuid+"."+ext;

        PutObjectRequest put = new PutObjectRequest(ConstantOss.bucketName, OSSPath, filePath);

        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Whole-number percentage: 512 of 2048 bytes gives 51200 / 2048 = 25.
                int jindu=(int) (currentSize * 100 / totalSize);
                Message msg=new Message();
                msg.what=0;
                msg.obj=""+jindu;
                handler.sendMessage(msg);
            }
        });
        // 异步上传
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The stored URL is ConstantOss.fileurl plus the object key; the server only
                // receives it when saveInfo runs.
                success.add(request.getObjectKey());
                hideProgressDialog();
                String uploadUrl=success.get(0);
                if (isSelectHead) headUrl = ConstantOss.fileurl+uploadUrl;
                else backgroundUrl = ConstantOss.fileurl+uploadUrl;
                // The preview loads the local cropped file, not the remote URL, and is posted with
                // runOnUiThread because it touches views.
                Uri uri = Uri.fromFile(new File(takephotopath));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSelectHead) {
                            Glide.with(UpdateMyInfoActivity.this).asBitmap().load(uri).centerCrop().into(
                                    new BitmapImageViewTarget(head_imageview) {
                                        @Override
                                        protected void setResource(Bitmap resource) {
                                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), resource);
                                            circularBitmapDrawable.setCircular(true);
                                            head_imageview.setImageDrawable(circularBitmapDrawable);
                                        }
                                    }
                            );
                        }else {
                            Log.i(TAG, "run: uploadCutFile " +String.valueOf(uri));
                            Glide.with(mContext)
                                    .load(uri)
                                    .apply(RequestOptions.centerCropTransform())
                                    .into(bg_imageview);
                        }
                    }
                });
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                // On failure neither URL changes, so a later save sends the previous image URL.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideProgressDialog();
                        ToastUtil.showToast(UpdateMyInfoActivity.this, R.string.upload_fail);
                    }
                });
            }
        });
    }
}
