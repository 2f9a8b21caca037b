/*
 * Lets the user edit an existing device use-log entry: its title, its text and either a set of
 * images or one video. On start it fetches the entry for the card id from the intent, fills the
 * fields and a horizontal media list, and keeps the server-side media in mOriginalMedias so that
 * items deleted from the list are left out of the next save. The confirm button picks one of three
 * paths. With no media it posts text only. With images or a video it first uploads the locally
 * picked files through AliCloudManager, then merges the returned URLs with the kept originals into
 * a JSON "mediaInfo" array. Each path builds the same request map, sends it to an endpoint chosen
 * by device type, and updateHandler reports the result; on code "200" it broadcasts "UpdateUseLog"
 * and closes with the card id.
 */
package com.zalvora.far.subluego.activity.device.navbowpro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appConfig.Config;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.adapter.UseLogVideoAdapter;
import com.zalvora.far.subluego.bean.extra.SelectorMedia;
import com.zalvora.far.subluego.constant.StartActivityIntentCode;
import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.network.HttpEventHandler;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.ServerConstant;
import com.zalvora.far.subluego.network.netSupport.data.LogDetail;
import com.zalvora.far.subluego.network.netSupport.data.MediaUrlItem;
import com.zalvora.far.subluego.network.netSupport.request.LogRequest;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.utils.MyLengthFilter;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.zalvora.far.subluego.widget.LoadingDialogN;
import com.hjq.toast.Toaster;
import com.evvotec.ListHelper;
import com.evvotec.aliCloud.AliCloudManager;
import com.evvotec.aliCloud.AliOssData;
import com.jalrato.GlideLoader;
import com.jalrato.ImagePicker;
import com.jalrato.bean.MediaFile;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UseDeviceDetailUpdateActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private LinearLayout back_layout;
    private EditText title_edit;
    private EditText content_edit;
    private RelativeLayout addimagerl;
    private RelativeLayout addvideorl;
    private Button sure_btn;
    private RecyclerView image_recycle;
    private String devicetype;
    private String cardId;
    /**
     * Last picker result, replaced on each onActivityResult; its items are copied into filelist.
     */
    ArrayList<MediaFile> mediaFiles = new ArrayList<>();
    private LoadingDialogN dialog;
    private LinearLayoutManager manager;
    private UseLogVideoAdapter videoadapter;
    /**
     * The same list instance is handed to videoadapter, so changing it and then calling a notify
     * method updates the screen. It mixes server items and local picks, and its size drives the
     * add-button visibility and the image picker limit.
     */
    private ArrayList<MediaFile> filelist = new ArrayList<>();
    private String requeststr;
    private String thumilstr;
    List<String> requeststrlist = new ArrayList<>();
    /**
     * Media kind the confirm button saves. It starts as the fetched logType and is then set to
     * image or video by picker results.
     */
    private int uploadtype = 0;
    private String msgInfo;
    private String msgCode;
    LogRequest mLogRequest = new LogRequest();
    /**
     * Server media still kept in the entry; copied into mediaInfo ahead of any newly uploaded
     * items.
     */
    List<MediaUrlItem> mOriginalMedias = new ArrayList<>();
    LogDetail mLogDetail;
    /**
     * logType of the fetched entry, used only while the fetched media is laid out.
     */
    int mMediaType = 0;
    /**
     * Title limit counted in GB2312 bytes by afterTextChanged: 30 Latin letters, or 15 Chinese
     * characters at two bytes each.
     */
    public int mMaxNum = 30;
    String TAG = "UseDeviceDetailUpdateActivity";
    private String event;
    private String shuiliu;
    private String animal;
    private String weather;
    private int selectionStart;
    private int selectionEnd;
    /**
     * Cover URL of the server video, resent as thumbnailUrl when no new video is uploaded.
     */
    private String thumilUrl;
    int netvideoTime;
    /**
     * The four intent tags event, shuiliu, animal and weather are never edited here; every save
     * sends them unchanged as activity, waterFlow, animal and weather.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_update_use_record);
        cardId=getIntent().getStringExtra("cardId");
        devicetype=getIntent().getStringExtra("type");

        Log.i(TAG, "onCreate: devicetype = " + devicetype);
        event=getIntent().getStringExtra("event");
        shuiliu=getIntent().getStringExtra("shuiliu");
        animal=getIntent().getStringExtra("animal");
        weather=getIntent().getStringExtra("weather");
        dialog = new LoadingDialogN(this,getResources().getString(R.string.saving_data));
        initView();
        Config.setPermission(this);
        // Runs after initView so the response callback finds the views and the adapter already set
        // up.
        getUseLogDetail();
    }

    private void initView() {
        back_layout=findViewById(R.id.back_layout);
        back_layout.setOnClickListener(this);
        title_edit=findViewById(R.id.title_edit);
        title_edit.addTextChangedListener(this);
        content_edit=findViewById(R.id.content_edit);
        // While a finger is down the parent may not intercept touches, so a long content text
        // scrolls inside the field instead of scrolling the enclosing container; ACTION_UP gives
        // interception back. Returning false lets the EditText still handle the event itself.
        content_edit.setOnTouchListener((v, event) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });
        content_edit.setFilters(new InputFilter[]{new MyLengthFilter(200, this)});
        addimagerl=findViewById(R.id.add_image_rl);
        addimagerl.setOnClickListener(this);
        addvideorl=findViewById(R.id.add_video_rl);
        addvideorl.setOnClickListener(this);
        sure_btn=findViewById(R.id.sure_btn);
        sure_btn.setOnClickListener(this);
        // Horizontal strip of thumbnails.
        manager = new LinearLayoutManager(this,RecyclerView.HORIZONTAL,false);
        image_recycle = findViewById(R.id.image_recycle);
        image_recycle.setLayoutManager(manager);
        videoadapter = new UseLogVideoAdapter(this,filelist);
        image_recycle.setAdapter(videoadapter);
        // Removes the tapped item, then notifies removal and the range after it so later rows
        // rebind with their new positions. Any remaining media hides the video button, because a
        // video cannot sit beside images, while the image button stays visible; an empty list
        // shows both. The removed item is then dropped from the server originals so it is not
        // resent.
        videoadapter.setmDeleteClickListener((view, position, holder) -> {
            MediaFile mediaFile = filelist.remove(position);
            videoadapter.notifyItemRemoved(position);
            videoadapter.notifyItemRangeChanged(position,filelist.size());
            if (filelist.size() > 0){
                addimagerl.setVisibility(View.VISIBLE);
                addvideorl.setVisibility(View.GONE);
            }else {
                addimagerl.setVisibility(View.VISIBLE);
                addvideorl.setVisibility(View.VISIBLE);
            }
            deleteOriginMedia(mediaFile);
        });
    }

    /**
     * Called once, when the detail arrives and before the list is built, because both uploadtype
     * and mMediaType are taken from the entry's logType here.
     */
    private void saveOriginMedia(){
        List<MediaUrlItem> mediaUrl = mLogDetail.getMediaUrl();
        if (ListHelper.isValidCollection(mediaUrl)){
            mOriginalMedias.addAll(mediaUrl);
        }
        int logType=mLogDetail.getLogType();
        uploadtype = logType;
        mMediaType = logType;
    }

    /**
     * Matches a server item by exact string equality between its URL and the removed file's path,
     * and removes only the first match. If nothing matches, for example for a file picked on this
     * screen, the list is unchanged.
     */
    private void deleteOriginMedia(MediaFile mediaFile){
        if (ListHelper.isValidCollection(mOriginalMedias)){
            for (int i = 0; i < mOriginalMedias.size(); i++) {
                if (mOriginalMedias.get(i).getImg().equals(mediaFile.getPath())){
                    mOriginalMedias.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * The callback checks isDestroyed and isFinishing so a response that arrives after the screen
     * closes touches no views.
     */
    private void getUseLogDetail() {
        mLogRequest.getDeviceLogDetail(cardId, new OnModelCallBack<LogDetail>() {
            @Override
            public void onResponse(LogDetail logDetail) {
                if (!isDestroyed() && !isFinishing()) {
                    mLogDetail = logDetail;
                    saveOriginMedia();
                    Log.e("response","=" + logDetail.toString());
                    String title = logDetail.getTitle();
                    String textContent = logDetail.getTextContent();
                    title_edit.setText(title);
                    content_edit.setText(textContent);
                    List<MediaUrlItem> mediaUrl = logDetail.getMediaUrl();
                    thumilUrl=logDetail.getThumbnailUrl();//获取视频封面图的url
                    if (ListHelper.isValidCollection(mediaUrl)){
                        // Add buttons follow the stored kind: a video entry hides both since only
                        // one video is allowed, an image entry allows only more images, and any
                        // other kind offers both.
                        if (mMediaType == ServerConstant.LOG_TYPE_VIDEO){
                            addimagerl.setVisibility(View.GONE);
                            addvideorl.setVisibility(View.GONE);
                        }else if (mMediaType == ServerConstant.LOG_TYPE_IMAGE){
                            addimagerl.setVisibility(View.VISIBLE);
                            addvideorl.setVisibility(View.GONE);
                        }else {
                            addimagerl.setVisibility(View.VISIBLE);
                            addvideorl.setVisibility(View.VISIBLE);
                        }
                        for (int i = 0; i < mediaUrl.size(); i++) {
                            String img = mediaUrl.get(i).getImg();
                            // Every entry takes its own width and height. For video, the
                            // duration comes from the first item.
                            int x = mediaUrl.get(i).getX();
                            int y = mediaUrl.get(i).getY();
                            MediaFile mediaFile = new MediaFile();
                            mediaFile.setPath(img);
                            mediaFile.setX(x);
                            mediaFile.setY(y);
                            mediaFile.setLocation(false);
                            if (mMediaType == ServerConstant.LOG_TYPE_VIDEO){//video
                                // In video mode each item gets the first item's duration and the
                                // shared cover URL; image items get a duration of 0.
                                netvideoTime =mediaUrl.get(0).getVideoTime();
                                mediaFile.setDuration((long)netvideoTime);
                                mediaFile.setThumburl(thumilUrl);
                            }else if (mMediaType == ServerConstant.LOG_TYPE_IMAGE){ //image
                                mediaFile.setDuration(0L);
                            }

                            filelist.add(mediaFile);
                        }
                        // filelist is the adapter's own list, so setList passes back the same
                        // instance before the full refresh.
                        videoadapter.setList(filelist);
                        videoadapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_layout:
                finish();
                break;
            case R.id.add_image_rl:
                // The picker opens only when read/write permission is granted; otherwise the tap
                // does nothing.
                Config.getReadWritePermission(this, new Config.OnPassReadWriteListener() {
                    @Override
                    public void readWrite(boolean readWrite) {
                        if (readWrite) {
                            // Limit is 9 minus the current count, e.g. 3 images already shown
                            // allow 6 more, so the total stays at most 9.
                            ImagePicker.getInstance()
                                    .setTitle(getResources().getString(R.string.video_and_album))
                                    .setType("image")
                                    .showImage(true)
                                    .showVideo(false)
                                    .setMaxCount(9 - filelist.size())
                                    .setImageLoader(new GlideLoader())
                                    .startModiyfYangyang(UseDeviceDetailUpdateActivity.this, StartActivityIntentCode.REQUEST_SELECT_IMAGES_CODE);
                        }
                    }
                });

                break;
            case R.id.add_video_rl:
                Config.getReadWritePermission(this, new Config.OnPassReadWriteListener() {
                    @Override
                    public void readWrite(boolean readWrite) {
                        if (readWrite) {
                            // Single video, chosen through the video-specific picker entry point.
                            ImagePicker.getInstance()
                                    .setTitle(getResources().getString(R.string.video_and_album))
                                    .setType("uselogvideo")
                                    .showImage(false)
                                    .showVideo(true)
                                    .setMaxCount(1)
                                    .setImageLoader(new GlideLoader())
                                    .startVideo(UseDeviceDetailUpdateActivity.this, StartActivityIntentCode.REQUEST_SELECT_VIDEO_CODE);
                        }
                    }
                });
                break;
            // An empty list always takes the text-only path, whatever uploadtype says. Otherwise
            // uploadtype chooses between the image and video save paths.
            case R.id.sure_btn:
                if (filelist.size() == 0){
                    update();
                }else if (uploadtype == ServerConstant.LOG_TYPE_IMAGE){
                    updateimage();
                }else if (uploadtype == ServerConstant.LOG_TYPE_VIDEO){
                    updatevideo();
                }
                break;
        }
    }

    /**
     * Only RESULT_OK results for the two picker request codes are handled; a cancelled pick leaves
     * the list as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode==StartActivityIntentCode.REQUEST_SELECT_IMAGES_CODE&&resultCode== Activity.RESULT_OK){

            // New images are appended, and mOriginalMedias is left intact, so kept server images
            // are saved together with the new ones.
            uploadtype=ServerConstant.LOG_TYPE_IMAGE;
            mediaFiles = (ArrayList<MediaFile>)data.getSerializableExtra("selectItems");
            for (int i = 0; i < mediaFiles.size(); i++) {
                filelist.add(mediaFiles.get(i));
                Log.i("gaoshifu", "onActivityResult: "+mediaFiles.get(i).getPath()+mediaFiles.get(i).isLocation());
            }
            videoadapter.notifyDataSetChanged();
            // Hides the image button once more than 8 items are shown, i.e. at the 9-item limit;
            // the video button is hidden whenever images are present.
            if (filelist.size()>8){
                addimagerl.setVisibility(View.GONE);
            }else {
                addimagerl.setVisibility(View.VISIBLE);
            }
            addvideorl.setVisibility(View.GONE);
        }
        else if (requestCode == StartActivityIntentCode.REQUEST_SELECT_VIDEO_CODE&&resultCode== Activity.RESULT_OK){
            // Each picked item whose mime is "video" clears both the shown list and the server
            // originals before being added, so after the loop only the last such video remains and
            // no old media goes into mediaInfo.
            uploadtype=ServerConstant.LOG_TYPE_VIDEO;
            mediaFiles = (ArrayList<MediaFile>)data.getSerializableExtra("selectItems");
            for (int i = 0; i < mediaFiles.size(); i++) {
                if (mediaFiles.get(i).getMime().equals("video")){
                    filelist.clear();
                    mOriginalMedias.clear();
                    filelist.add(mediaFiles.get(i));
                }
            }
            Log.i("gaoshifu", "onActivityResult: "+requeststr+"---"+thumilstr);

            videoadapter.notifyDataSetChanged();
            addimagerl.setVisibility(View.GONE);
            addvideorl.setVisibility(View.GONE);
        }
    }

    /**
     * Created on the main thread, so handleMessage runs there and may touch views. Only
     * NET_CONNECTION_SUCCESS is handled; msg.obj is read as a map holding "msgInfo" and "msgCode".
     */
    Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what ==HttpEventHandler.NET_CONNECTION_SUCCESS){
                Map<String,String> map = (Map<String, String>) msg.obj;
                msgInfo=map.get("msgInfo");
                msgCode=map.get("msgCode");
                Log.i(TAG, "handleMessage: "+msgCode);
                hideDialog();
                // On "200" it shows a toast and sends a broadcast limited to this app's own
                // package by setPackage. It then returns the card id to the caller with RESULT_OK
                // and closes. On "500" it shows an error toast and stays open. Any other code only
                // closes the dialog.
                if (msgCode.equals("200")){
                    ToastUtil.showToast(UseDeviceDetailUpdateActivity.this,R.string.update_success);
                    Intent updatelog = new Intent();
                    updatelog.setAction("UpdateUseLog");
                    updatelog.setPackage(getPackageName());
                    sendBroadcast(updatelog);
                    Intent intent = new Intent();
                    intent.putExtra("cardId", cardId);
                    setResult(Activity.RESULT_OK,intent);
                    finish();

                }else if(msgCode.equals("500")){
                    Toaster.show(R.string.connection_net_data_error);
                }

            }
        }
    };

    /**
     * Text-only save: logType 0 and an empty mediaInfo array. No loading dialog is shown on this
     * path.
     */
    private void update(){
        Map<String,Object> map =new HashMap<>();
        map.put("cardId",cardId);
        map.put("logType",0);
        map.put("activity",event);
        map.put("waterFlow",shuiliu);
        map.put("animal",animal);
        map.put("weather",weather);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title",title_edit.getText().toString());
            jsonObject.put("textContent",content_edit.getText().toString());
            JSONArray jsonArray = new JSONArray();
            jsonObject.put("mediaInfo",jsonArray);
            jsonObject.put("id",cardId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("data",jsonObject);
        Log.e("params", "" + map);
        // Endpoint is chosen by device type. "vapor"/"titan" and "vaporP" share one call that differs
        // by a flag. An unknown type sends nothing, and the dialog is not closed.
        if (devicetype.equals("seabowPro")){
            HttpConnectionManager.getManager().updateNavbowproUseLog(map,updateHandler);
        }else if (devicetype.equals("h1Pro")){
            HttpConnectionManager.getManager().updateH1proUseLog(map,updateHandler);
        }else if (devicetype.equals("altivs")){
            HttpConnectionManager.getManager().updateAltivsUserLog(map,updateHandler);
        }else if (devicetype.equals("vapor") || devicetype.equals("titan")){
            HttpConnectionManager.getManager().updateVaporUserLog(false,map,updateHandler);
        }else if (devicetype.equals("vaporP")){
            HttpConnectionManager.getManager().updateVaporUserLog(true,map,updateHandler);
        }
    }


    /**
     * files are the local picks and sparseArray their upload results; entry i of each is paired by
     * index, so both must be in the same order. Both are null when no local image was picked, and
     * then only the kept originals are sent.
     */
    private void updateimageInner(List<MediaFile> files, SparseArray<AliOssData> sparseArray) {
        Map<String,Object> map =new HashMap<>();
        map.put("cardId",cardId);
        map.put("logType",ServerConstant.LOG_TYPE_IMAGE);
        map.put("activity",event);
        map.put("waterFlow",shuiliu);
        map.put("animal",animal);
        map.put("weather",weather);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title",title_edit.getText().toString());
            jsonObject.put("textContent",content_edit.getText().toString());
            JSONArray jsonArray = new JSONArray();
            List<MediaUrlItem> mediaUrlItems = new ArrayList<>();
            mediaUrlItems.addAll(mOriginalMedias);
            if (ListHelper.isValidCollection(files)){
                for (int i = 0; i < files.size(); i++) {
                    // inJustDecodeBounds reads only the image header to get its size without
                    // allocating pixels; if decoding fails BitmapFactory leaves outWidth and
                    // outHeight at -1.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(files.get(i).getPath(), options);
                    int outHeight = options.outHeight;
                    int outWidth = options.outWidth;
                    MediaUrlItem urlItem = new MediaUrlItem();
                    urlItem.setImg(sparseArray.valueAt(i).getUrl());
                    urlItem.setX(outWidth);
                    urlItem.setY(outHeight);
                    urlItem.setVideoTime(0);
                    mediaUrlItems.add(urlItem);
                }
            }

            // Originals come first, then the new uploads: kept [A, B] plus uploaded [C] gives
            // mediaInfo [A, B, C]. videoTime is written as 0 for every image.
            for (MediaUrlItem item:mediaUrlItems) {
                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("width",item.getX());
                jsonObject2.put("height",item.getY());
                jsonObject2.put("videoTime",0);
                jsonObject2.put("imgUrl",item.getImg());
                jsonArray.put(jsonObject2);
            }
            jsonObject.put("id",cardId);
            jsonObject.put("mediaInfo",jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("data",jsonObject);
        Log.e("params", "" + map);

        if (devicetype.equals("seabowPro")){
            HttpConnectionManager.getManager().updateNavbowproUseLog(map,updateHandler);
        }else if (devicetype.equals("h1Pro")){
            HttpConnectionManager.getManager().updateH1proUseLog(map,updateHandler);
        }else if (devicetype.equals("altivs")){
            HttpConnectionManager.getManager().updateAltivsUserLog(map,updateHandler);
        }else if (devicetype.equals("vapor") || devicetype.equals("titan")){
            HttpConnectionManager.getManager().updateVaporUserLog(false,map,updateHandler);
        }else if (devicetype.equals("vaporP")){
            HttpConnectionManager.getManager().updateVaporUserLog(true,map,updateHandler);
        }
    }

    /**
     * The dialog is shown before uploading. Upload failure or error closes it right away; after a
     * successful upload updateimageInner sends the request and updateHandler closes it. Only the
     * localUrl result is passed on.
     */
    private void updateimage(){
        showDialog();
        AliCloudManager manager = new AliCloudManager();
        if (ListHelper.isValidCollection(videoadapter.getLocationMedia())) {
            List <MediaFile> mediaFileList = videoadapter.getLocationMedia();
            List <SelectorMedia> selectorMedias = new ArrayList<>();
            for (MediaFile file : mediaFileList) {
                selectorMedias.add(new SelectorMedia(file.getPath(),AliCloudManager.IMAGE));
            }
            manager.uploadImage(selectorMedias, new AliCloudManager.OnUploadCompleteListener() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onComplete(boolean code, SparseArray<AliOssData> localUrl, SparseArray<AliOssData> netUrls, String amsg) {
                    if (!code) {
                        hideDialog();
                    } else {
                        if (code) {
                            updateimageInner(mediaFileList,localUrl);
                        }
                    }

                }

                @Override
                public void onError(Throwable e) {
                    hideDialog();
                }
            });
        }else{
            updateimageInner(null, null);
        }
    }

    /**
     * width and height arrive as metadata strings and are parsed only when a new video file is
     * present; otherwise both are null and unused.
     */
    private void updatevideoInner(String width, String height, List<MediaFile> files, SparseArray<AliOssData> sparseArray) {
        Map<String,Object> map =new HashMap<>();
        map.put("cardId",cardId);
        map.put("logType",ServerConstant.LOG_TYPE_VIDEO);
        map.put("activity",event);
        map.put("waterFlow",shuiliu);
        map.put("animal",animal);
        map.put("weather",weather);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title",title_edit.getText().toString());
            jsonObject.put("textContent",content_edit.getText().toString());
            // A non-empty upload result is read with the video URL at index 0 and the cover at
            // index 1. Without one, the stored server cover is kept.
            if (sparseArray != null && sparseArray.size() > 0){
                jsonObject.put("thumbnailUrl",sparseArray.valueAt(1).getUrl());
            }else{
                jsonObject.put("thumbnailUrl",thumilUrl);
            }
            JSONArray jsonArray = new JSONArray();
            List<MediaUrlItem> mediaUrlItems = new ArrayList<>();
            mediaUrlItems.addAll(mOriginalMedias);
            if (ListHelper.isValidCollection(files)){
                MediaFile mediaFile = files.get(0);
                String img = sparseArray.valueAt(0).getUrl();
                long duration = mediaFile.getDuration();
                MediaUrlItem urlItem = new MediaUrlItem();
                urlItem.setImg(img);
                urlItem.setX(Integer.parseInt(width));
                urlItem.setY(Integer.parseInt(height));
                // The cast applies before the division, so the int millisecond value is divided by
                // 1000 with truncation: 65400 ms gives 65 seconds.
                urlItem.setVideoTime((int)duration/1000);
                mediaUrlItems.add(urlItem);
            }

            // Without a new video, the kept originals are resent with their stored videoTime;
            // after a new pick the originals were cleared, so only the new video is listed.
            for (MediaUrlItem item:mediaUrlItems) {
                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("width",item.getX());
                jsonObject2.put("height",item.getY());
                jsonObject2.put("videoTime",item.getVideoTime());
                jsonObject2.put("imgUrl",item.getImg());
                jsonArray.put(jsonObject2);
            }
            jsonObject.put("id",cardId);
            jsonObject.put("mediaInfo",jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        map.put("data",jsonObject);
        Log.e("params", "" + map);
        if (devicetype.equals("seabowPro")){
            HttpConnectionManager.getManager().updateNavbowproUseLog(map,updateHandler);
        }else if (devicetype.equals("h1Pro")){
            HttpConnectionManager.getManager().updateH1proUseLog(map,updateHandler);
        }else if (devicetype.equals("altivs")){
            HttpConnectionManager.getManager().updateAltivsUserLog(map,updateHandler);
        }else if (devicetype.equals("vapor") || devicetype.equals("titan")){
            HttpConnectionManager.getManager().updateVaporUserLog(false,map,updateHandler);
        }else if (devicetype.equals("vaporP")){
            HttpConnectionManager.getManager().updateVaporUserLog(true,map,updateHandler);
        }
    }


    /**
     * Only the first local video is used. Its dimensions are read before the upload starts, so a
     * failed metadata read happens before any network work.
     */
    private void updatevideo(){
        AliCloudManager manager = new AliCloudManager();
        showDialog();
        if (ListHelper.isValidCollection(videoadapter.getLocationMedia())) {
            List<MediaFile> mediaFileList = videoadapter.getLocationMedia();
            String path = mediaFileList.get(0).getPath();
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            // width and height follow the displayed orientation, so the keys are swapped only
            // when the video is rotated by 90 or 270 degrees
            String mRotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            // Example: a file stored as 1920x1080 with rotation "90" is reported as 1080 wide and
            // 1920 high. Any other or missing rotation value keeps the stored order.
            boolean rotated = "90".equals(mRotation) || "270".equals(mRotation);
            String mVideoWidth = retriever.extractMetadata(rotated ? MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT : MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String mVideoHeight = retriever.extractMetadata(rotated ? MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH : MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            // Releasing the retriever frees its native resources; a failure here is only printed
            // and does not stop the upload.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            SelectorMedia selectorMedia = new SelectorMedia(mediaFileList.get(0).getPath(),AliCloudManager.VIDEO);
            // The compress path is set to the source path itself, so the picked file is what gets
            // uploaded.
            selectorMedia.setCompressPath(mediaFileList.get(0).getPath());
            manager.uploadVideo(selectorMedia, new AliCloudManager.OnUploadCompleteListener() {
                @Override
                public void onBefore() {

                }

                @Override
                public void onComplete(boolean code, SparseArray<AliOssData> localUrl, SparseArray<AliOssData> netUrls, String amsg) {
                    if (!code) {
                        hideDialog();
                    } else {
                        if (code) {
                            updatevideoInner(mVideoWidth, mVideoHeight, mediaFileList,localUrl);
                        }
                    }

                }

                @Override
                public void onError(Throwable e) {
                    hideDialog();
                }
            });
        }else{
            // No local video: the request keeps the stored cover and the remaining originals, with
            // null sizes that updatevideoInner never parses.
            updatevideoInner(null, null, null,null);
        }
    }

    /**
     * Required by TextWatcher; only afterTextChanged enforces the title limit.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Counts the title in GB2312 bytes: re-decoding those bytes as ISO-8859-1 yields one char per
     * byte, so the string length equals the byte count. "abc" counts 3 while two Chinese
     * characters count 4.
     */
    @Override
    public void afterTextChanged(Editable s) {
        selectionStart = title_edit.getSelectionStart();
        selectionEnd = title_edit.getSelectionEnd();
        try {
            String editable = s.toString();
            String str = new String(editable.getBytes("GB2312"), "ISO-8859-1");
            // Over the limit, it deletes the character just before the cursor, plus any selected
            // range. It then puts the text back, restores the cursor at the saved end position and
            // shows the 30-character toast.
            if (str.length() > mMaxNum){
                s.delete(selectionStart - 1, selectionEnd);
                int tempSelection = selectionEnd;
                title_edit.setText(s);
                title_edit.setSelection(tempSelection);
                ToastUtil.showToast(this,getResources().getString(R.string.input_30_character));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


}
