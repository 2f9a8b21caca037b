/*
 * Shows one post as a shareable card, with the avatar, user name, optional location, text, main
 * image and a QR code, and a horizontal row of action icons below it. onCreate reads the post and
 * image details from the launching intent. initView then sizes the image to fill whatever screen
 * height the two measured layouts leave, and generateQrcodeAndDisplay draws the card's QR code
 * inside share_layout. Icon clicks are routed by name: the share entries snapshot share_layout as
 * a bitmap, save waits for a permission callback, report fetches reasons and opens one or two
 * bottom dialogs before posting, and delete posts the card id. Each network reply arrives on its
 * own Handler, and all of them share the msgCode field; a connectivity receiver registered in
 * onCreate and unregistered in onDestroy passes the network state on to the download helper.
 */
package com.zalvora.far.subluego.activity.postlist;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.appConfig.Config;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.adapter.BaseAdapter;
import com.zalvora.far.subluego.adapter.ReportListAdapter;
import com.zalvora.far.subluego.adapter.ShareAndSaveIconAdapter;
import com.zalvora.far.subluego.bean.PostBean;
import com.zalvora.far.subluego.bean.ReportList;
import com.zalvora.far.subluego.bean.ShareIconBean;
import com.zalvora.far.subluego.constant.ShareIconName;
import com.zalvora.far.subluego.facebook.ShareWrapper;
import com.zalvora.far.subluego.network.HttpConnectionManager;
import com.zalvora.far.subluego.network.HttpEventHandler;
import com.zalvora.far.subluego.utils.CacheBitmapViewUtil;
import com.zalvora.far.subluego.utils.DensityUtil;
import com.zalvora.far.subluego.utils.DownloadHelper;
import com.zalvora.far.subluego.utils.DownloadImageUtils;
import com.zalvora.far.subluego.utils.IsInstallWeixinUtils;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.utils.QRCodeGenerateUtil;
import com.zalvora.far.subluego.utils.ReporZHandENtList;
import com.zalvora.far.subluego.utils.SPUtils.SpUtilSup;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.zalvora.far.subluego.wxapi.WXShare;
import com.github.chrisbanes.photoview.PhotoView;
import com.evvotec.DirHelper;
import com.evvotec.DownNetImageManager;
import com.evvotec.MeasureHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen that holds the share card and its action icons; every network result comes back through
 * the Handler fields declared further down.
 */
public class PostShareAndSaveActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout bottom_layout;
    private LinearLayout share_info_layout;
    private ImageView head_imageview;
    private TextView user_name;
    private TextView location_name;
    private LinearLayout location_layout;
    private TextView post_content;
    private PhotoView post_image;

    private LinearLayout share_layout;
    private ImageView zxing_code_image;
    /**
     * addlist fills this list and returns it as the adapter's data, and a click position is looked
     * up in it, so the order of the adds decides which action each icon position triggers.
     */
    private List<ShareIconBean> clickimage = new ArrayList<>();
    private ShareAndSaveIconAdapter iconadapter;
    /**
     * Holds the icon row's horizontal manager first; showReport later replaces it with a vertical
     * one for the dialog list, which leaves the icon RecyclerView's manager unchanged.
     */
    private LinearLayoutManager manager;
    /**
     * The post passed in the "modelBean" extra; when it is present, onCreate copies its fields
     * into the strings below for display and reporting.
     */
    private PostBean.ModelBean modelBean;

    private String headimageurl;
    private String userName;
    private String locationName;
    private String postContent;
    private Bitmap qrcode_bitmap;
    private String imageurl;
    /**
     * Expected to be "list" or "detail": for an image post, "list" saves every media image and
     * "detail" saves only imageurl; any other value saves nothing.
     */
    private String downloadtype;

    /**
     * Reason text sent with a report; it is reset to "" for reasons that need no typing and when
     * the input dialog is cancelled.
     */
    private String reasonContent;
    /**
     * Last reason list received from the server; it is replaced only when a reply carries a
     * non-null list, otherwise the previous contents are shown again.
     */
    private List<ReportList.ModelBean> reportlistdata = new ArrayList<>();
    ShareWrapper mShareWrapper = new ShareWrapper();
    private IntentFilter intentFilter;
    private NetworkChangeReceiver networkChangeReceiver;
    /**
     * Shared by all three handlers; each one overwrites it with the latest reply code before
     * comparing against "200".
     */
    private String msgCode;

    /**
     * Copied from the post so that a report names the poster's user id and the card id, not the
     * ids of the chosen reason.
     */
    private String passiveComplaintsUserId;
    private String passiveContentId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DirHelper.checkOpenDCIM();
        StatusBarUtil.transparencyBar(PostShareAndSaveActivity.this);
        setContentView(R.layout.activity_post_share_and_save);
        // The extras must be read before initView, because the layout and QR code are built from
        // these fields.
        modelBean = (PostBean.ModelBean) getIntent().getSerializableExtra("modelBean");
        imageurl  = getIntent().getStringExtra("imageurl");
        downloadtype = getIntent().getStringExtra("downloadtype");
        if(modelBean!=null){
            passiveComplaintsUserId = modelBean.getUserId();
            passiveContentId = modelBean.getId();
            headimageurl = modelBean.getUserImgUrl();
            userName = modelBean.getUserName();
            postContent = modelBean.getTextContent();
            PostBean.ModelBean.LocationBean locationBean = modelBean.getLocation();
            // A missing location becomes "", so initView hides the location row instead of showing
            // an empty one.
            if(locationBean==null){
                locationName = "";
            }else{
                locationName = locationBean.getName();
            }
        }

        // initView has to run first: it looks up zxing_code_image, and generateQrcodeAndDisplay
        // writes the QR bitmap into that view.
        initView();
        generateQrcodeAndDisplay();
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeReceiver = new NetworkChangeReceiver();
        // From API 33, the registerReceiver overload with RECEIVER_NOT_EXPORTED is used to mark
        // the receiver as not exported; earlier releases take the two-argument form.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(networkChangeReceiver, intentFilter,Context.RECEIVER_NOT_EXPORTED);
        }else {
            registerReceiver(networkChangeReceiver, intentFilter);
        }
    }
    private void initView(){
        bottom_layout = (LinearLayout)findViewById(R.id.bottom_layout);//四个图标布局
        share_info_layout = (LinearLayout)findViewById(R.id.share_info_layout);//头像、昵称、时间、定位、文字描述
        head_imageview = (ImageView)findViewById(R.id.head_imageview);//头像
        user_name = (TextView) findViewById(R.id.user_name);
        location_name = (TextView) findViewById(R.id.location_name);
        location_layout = (LinearLayout) findViewById(R.id.location_layout);
        post_content = (TextView) findViewById(R.id.post_content);
        post_image = (PhotoView) findViewById(R.id.post_image);

        // The avatar is decoded as a Bitmap and wrapped in a circular RoundedBitmapDrawable, so it
        // shows as a circle instead of a square crop.
        Glide.with(this).asBitmap().load(headimageurl).centerCrop().into(new BitmapImageViewTarget(head_imageview) {
            @Override
            protected void setResource(Bitmap resource) {
                RoundedBitmapDrawable circularBitmapDrawable =
                        RoundedBitmapDrawableFactory.create(getResources(), resource);
                circularBitmapDrawable.setCircular(true);
                head_imageview.setImageDrawable(circularBitmapDrawable);
            }
        });
        user_name.setText(userName);
        // Visibility is settled before the measure below, because a GONE row adds no height to
        // share_info_layout and changes how much height the image gets.
        if(locationName==null||locationName.equals("")){
            location_layout.setVisibility(View.GONE);
        }else{
            location_layout.setVisibility(View.VISIBLE);
            location_name.setText(locationName);
        }
        if(postContent==null||postContent.equals("")){
            post_content.setVisibility(View.GONE);
        }else{
            post_content.setVisibility(View.VISIBLE);
            post_content.setText(postContent);
        }
        //得到屏幕分辨率
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int widthPixels = displayMetrics.widthPixels;
        int heightPixels = displayMetrics.heightPixels;
        Log.e("yangyang","widthPixels = "+ widthPixels + ",heightPixels = "+heightPixels );

        //四个图标布局高度
        int widthSpec = View.MeasureSpec.makeMeasureSpec(widthPixels, View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // This runs in onCreate before any layout pass, so getMeasuredHeight would still be 0
        // without this explicit measure. The screen's width makes a text that wraps count all its
        // lines; UNSPECIFIED lets the layout report its natural height.
        bottom_layout.measure(widthSpec, heightSpec);//重要：测量布局
        int bottom_layout_width = bottom_layout.getMeasuredWidth();//得到布局的宽度
        int bottom_layout_height = bottom_layout.getMeasuredHeight();//得到布局的高度
        Log.e("yangyang","width = "+ bottom_layout_width + ",height = "+bottom_layout_height );
        //分享的信息页面高度
        share_info_layout.measure(widthSpec, heightSpec);//重要：测量布局
        int share_info_layout_width = share_info_layout.getMeasuredWidth();//得到布局的宽度
        int share_info_layout_height = share_info_layout.getMeasuredHeight();//得到布局的高度
        Log.e("yangyang","分享的信息页面宽度 = "+ share_info_layout_width + ",分享的信息页面高度 = "+share_info_layout_height );

        //图片高度
        ViewGroup.LayoutParams layoutParams = post_image.getLayoutParams();
        // The image takes the screen height left after the info block and icon row; for example
        // 1920 - 400 - 300 gives a 1220 px image. A width of -1 is MATCH_PARENT.
        layoutParams.height = heightPixels-share_info_layout_height-bottom_layout_height;
        layoutParams.width = -1;
        post_image.setLayoutParams(layoutParams);
        //设置图片
        RequestOptions option = new RequestOptions()
                .centerCrop()
                .error(R.mipmap.use_detail_bgimage_default)
                .placeholder(R.mipmap.use_detail_bgimage_default);
        // The default background shows while loading and also if the load fails; centerCrop fills
        // the fixed height computed above.
        Glide.with(mContext).setDefaultRequestOptions(option).load(imageurl).into(post_image);

        //生成分享截图
        share_layout = (LinearLayout)findViewById(R.id.share_layout);
        zxing_code_image = (ImageView)findViewById(R.id.zxing_code_image);
        //四个分享，保存，删除图标
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycle_icon);
        manager = new LinearLayoutManager(this);
        manager.setOrientation(OrientationHelper.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        // addlist relies on modelBean to decide between the delete icon and the report icon.
        iconadapter = new ShareAndSaveIconAdapter(this,addlist());
        recyclerView.setAdapter(iconadapter);
        iconadapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                // The name stored on the bean, not its id, selects the branch below.
                ShareIconBean clickstate = clickimage.get(position);
                String name = clickstate.getName();
                if(name.equals(ShareIconName.weixinfriend)){
                    // The snapshot is taken at click time, so it captures share_layout as
                    // currently drawn, including the QR code and whatever image has loaded so far.
                    Bitmap bitmap = CacheBitmapViewUtil.getCacheBitmapFromView(share_layout);
                    if (IsInstallWeixinUtils.isWxAppInstalledAndSupported(PostShareAndSaveActivity.this)) {
                        // The boolean is the only difference from the weixincircle branch below,
                        // which passes true.
                        WXShare.getInstance(PostShareAndSaveActivity.this).shareImgMessage(false,bitmap);
                    }else{
                        ToastUtil.showToast(PostShareAndSaveActivity.this,R.string.install_weixin);
                    }
                }else if(name.equals(ShareIconName.weixincircle)){
                    Bitmap bitmap = CacheBitmapViewUtil.getCacheBitmapFromView(share_layout);
                    if (IsInstallWeixinUtils.isWxAppInstalledAndSupported(PostShareAndSaveActivity.this)) {
                        WXShare.getInstance(PostShareAndSaveActivity.this).shareImgMessage(true,bitmap);
                    }else{
                        ToastUtil.showToast(PostShareAndSaveActivity.this,R.string.install_weixin);
                    }
                }else if(name.equals(ShareIconName.facebook)){
                    // The card snapshot is passed with null for the two trailing arguments.
                    mShareWrapper.sharePhoto(PostShareAndSaveActivity.this,CacheBitmapViewUtil.getCacheBitmapFromView(share_layout),null,null);

                }else if(name.equals(ShareIconName.ins)){
                    // This entry only shows a toast and shares nothing.
                    ToastUtil.showToast(PostShareAndSaveActivity.this,getResources().getString(R.string.coding_and_waiting));
                }else if(name.equals(ShareIconName.savetolocal)){
                    // The save action runs only inside the permission callback; when isPass is
                    // false nothing happens and no message is shown.
                    Config.getReadWritePermission(PostShareAndSaveActivity.this, new Config.OnPassReadWriteListener(){
                        @Override
                        public void readWrite(boolean isPass) {
                            if(isPass){
                                // Type 1 posts save images according to downloadtype. Type 2 posts
                                // pass the first media entry's img to the download dialog, so they
                                // expect at least one media entry.
                                if(modelBean.getType()==1){
                                    if(downloadtype.equals("list")){
                                        downloadAllImage(modelBean);
                                    }else  if(downloadtype.equals("detail")){
                                        downloadOneImage(imageurl);
                                    }
                                }else if(modelBean.getType()==2){
                                    DownloadHelper.getDownloadHelper().showDownloadDialog(modelBean.getMediaUrl().get(0).getImg(),PostShareAndSaveActivity.this);
                                }

                            }
                        }
                    });

                }else if(name.equals(ShareIconName.reportpost)){
                    //先判断是否登录，没有登录，则提示先登录
                    if(SpUtilSup.isLogin()){
                        reportList();
                    }else{
                        Log.e("yangyang","举报时未登录");
                        ToastUtil.showToast(PostShareAndSaveActivity.this,R.string.no_login_no_report);
                    }
                }else if(name.equals(ShareIconName.deletepost)){
                    // This branch is reachable only for the user's own post, because addlist adds
                    // deletepost only in that case.
                    deleteAllCard();
                }
            }
        });

    }

    /**
     * Gathers every media img URL in order and hands them to DownNetImageManager in one batch. On
     * success it toasts and closes the screen; on failure it toasts and stays open.
     */
    private void downloadAllImage(PostBean.ModelBean dataBean){
        Glide.get(this).clearMemory();

        List<String> imagieurls = new ArrayList<>();

        List<PostBean.ModelBean.MediaUrlBean> list = dataBean.getMediaUrl();
        for(PostBean.ModelBean.MediaUrlBean mediaUrlBean : list){
            String imageurl = mediaUrlBean.getImg();
            imagieurls.add(imageurl);
        }
        new DownNetImageManager().downloadImage(imagieurls, new DownNetImageManager.OnSaveNetImageListener() {
            @Override
            public void onComplete() {
                Toast.makeText(PostShareAndSaveActivity.this, getString(R.string.save_image_success), Toast.LENGTH_SHORT).show();
                finish();
            }

            @Override
            public void onFail() {
                Toast.makeText(PostShareAndSaveActivity.this, getString(R.string.save_image_fail), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Saves only the single URL from the intent; no completion callback is wired here, so the
     * screen stays open.
     */
    private void downloadOneImage(String imageurl){
        Glide.get(this).clearMemory();
        DownloadImageUtils.donwloadImg(this,imageurl);
    }
    /**
     * Sends the post's id as cardId; the result is handled in deleteHandler.
     */
    private void deleteAllCard(){
        Map<String,Object> map = new HashMap<>();
        map.put("cardId",modelBean.getId());
        HttpConnectionManager.getManager().deleteMyPostByCardId(map,deleteHandler);
    }
    /**
     * The QR payload is the share base URL with "cardId=" and the post id appended, so base B with
     * id 42 encodes B + "cardId=42". The code is drawn 60 dp square, converted to pixels.
     */
    private void generateQrcodeAndDisplay(){
        String baseUrl = Config.setShareIp();
        String qrcontent = baseUrl+"cardId="+modelBean.getId();
        Log.e("yangyang","qrcontent="+qrcontent);
        qrcode_bitmap = QRCodeGenerateUtil.createQRCodeBitmap(qrcontent,
                MeasureHelper.dip2px(60),
                MeasureHelper.dip2px(60),
                "UTF-8",
                "H",
                "1",
                Color.BLACK,
                Color.WHITE,
                null,
                0f,
                null);
        zxing_code_image.setImageBitmap(qrcode_bitmap);
    }
    /**
     * Always builds four icons: ids 1, 2 and 5 for the two share entries and save, then either 7
     * (delete) when the post's userId equals the stored uid, or 6 (report). Each call appends to
     * clickimage, and initView calls it once.
     */
    private List<ShareIconBean> addlist(){
        ShareIconBean sharefriends = new ShareIconBean();
        sharefriends.setId(1);
        sharefriends.setName(ShareIconName.weixinfriend);

        ShareIconBean sharecircle = new ShareIconBean();
        sharecircle.setId(2);
        sharecircle.setName(ShareIconName.weixincircle);

        ShareIconBean savetolocal = new ShareIconBean();
        savetolocal.setId(5);
        savetolocal.setName(ShareIconName.savetolocal);

        clickimage.add(sharefriends);
        clickimage.add(sharecircle);
        clickimage.add(savetolocal);

        String myuid = SpUtilSup.getUid();
        if(modelBean.getUserId().equals(myuid)){
            //是自己的卡片，则显示删除
            ShareIconBean deletepost = new ShareIconBean();
            deletepost.setId(7);
            deletepost.setName(ShareIconName.deletepost);
            clickimage.add(deletepost);
        }else{
            ShareIconBean reportpost = new ShareIconBean();
            reportpost.setId(6);
            reportpost.setName(ShareIconName.reportpost);
            clickimage.add(reportpost);
        }

        return clickimage;
    }

    /**
     * Requests the reasons with an empty parameter map; reportlistHandler receives the reply and
     * opens showReport.
     */
    private void reportList(){
        HashMap<String,Object> map = new HashMap<>();
        HttpConnectionManager.getManager().getReportList(map,reportlistHandler);
    }

    /**
     * Bottom dialog listing the report reasons. Picking a reason with isWrite 1 opens the text
     * input dialog; any other reason is reported at once with an empty reason. The dialog is
     * dismissed in both cases.
     */
    private void showReport(List<ReportList.ModelBean> modelBeans){
        Dialog bottomDialog = new Dialog(PostShareAndSaveActivity.this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(PostShareAndSaveActivity.this).inflate(R.layout.dialog_post_report, null);
        bottomDialog.setContentView(contentView);
        TextView cancle_tv = (TextView) contentView.findViewById(R.id.cancle_tv);
        cancle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        RecyclerView report_recycle = (RecyclerView)contentView.findViewById(R.id.report_recycle);
        manager = new LinearLayoutManager(this);
        manager.setOrientation(OrientationHelper.VERTICAL);
        report_recycle.setLayoutManager(manager);
        ReportListAdapter reportListAdapter = new ReportListAdapter(this,modelBeans);
        report_recycle.setAdapter(reportListAdapter);
        reportListAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view, int position) {
                // This local shadows the field of the same name and holds the chosen reason, not
                // the post.
                ReportList.ModelBean modelBean = modelBeans.get(position);
                if(modelBean.getIsWrite()==1){
                    //需要输入
                    showInput(modelBean);
                    bottomDialog.dismiss();
                }else{
                    reasonContent = "";
                    reportCard(modelBean,reasonContent);
                    bottomDialog.dismiss();
                }

            }
        });

        // The dialog is as wide as the screen minus 16 dp and sits 8 dp above the bottom; at
        // density 3 on a 1080 px screen that gives 1080 - 48 = 1032 px wide with a 24 px margin.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(this, 16);
        layoutParams.bottomMargin = DensityUtil.dp2px(this, 8);
        contentView.setLayoutParams(layoutParams);
        // Bottom gravity pins the dialog's window to the foot of the screen, and the animation
        // style is applied to that window.
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
    }
    /**
     * Text input dialog for reasons that ask for a description. Cancel still sends the report,
     * with an empty reason, while confirm sends whatever was typed, even if it is empty.
     */
    private void showInput(ReportList.ModelBean modelBean){
        Dialog bottomDialog = new Dialog(PostShareAndSaveActivity.this, R.style.BottomDialog);
        View contentView = LayoutInflater.from(PostShareAndSaveActivity.this).inflate(R.layout.dialog_input_report, null);
        bottomDialog.setContentView(contentView);
        TextView cancle_tv = (TextView) contentView.findViewById(R.id.cancle_tv);
        cancle_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reasonContent = "";
                bottomDialog.dismiss();
                reportCard(modelBean,reasonContent);
            }
        });
        EditText inputreason = (EditText)contentView.findViewById(R.id.input_reason);
        TextView sure_tv = (TextView)contentView.findViewById(R.id.sure_tv);
        sure_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                reasonContent = inputreason.getText().toString();
                reportCard(modelBean,reasonContent);
            }
        });


        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(this, 16);
        layoutParams.bottomMargin = DensityUtil.dp2px(this, 8);
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        bottomDialog.show();
    }


    /**
     * Sends one report; the reasonId comes from the chosen reason, while both target ids come from
     * the post that onCreate read. The reply goes to reportHandler.
     */
    private void reportCard(ReportList.ModelBean modelBean,String reasoncontent){
        //type为1表示举报卡片
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("passiveComplaintsUserId",passiveComplaintsUserId);//被举报用户的id
        map.put("passiveContentId",passiveContentId);//这里放的是卡片的id
        map.put("reasonId",modelBean.getId());//理由的id
        map.put("reasonContent",reasoncontent);//理由内容
        map.put("type",1);


        Log.e("print","=="+map.toString());
        HttpConnectionManager.getManager().reportCard(map,reportHandler);
    }

    /**
     * On reply code "200" it toasts, broadcasts "UpdateComment" to this package only (setPackage
     * keeps other apps from receiving it), then closes. Other codes and other message types do
     * nothing.
     */
    Handler deleteHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HttpEventHandler.NET_CONNECTION_SUCCESS:
                    Map<String, Object> data = (Map<String, Object>) msg.obj;
                    msgCode = (String) data.get("msgCode");
                    if(msgCode.equals("200")){
                        ToastUtil.showToast(PostShareAndSaveActivity.this,R.string.delete_device);
                        //发送广播
                        Intent intent = new Intent();
                        intent.setAction("UpdateComment");
                        intent.setPackage(getPackageName());
                        sendBroadcast(intent);
                        finish();
                    }
                    break;

            }
        }
    };
    /**
     * The reason list goes through ReporZHandENtList.getZHReportContent before the dialog shows
     * it. A reply with code "200" but no list reuses the previous reasons, and other codes toast a
     * timeout message.
     */
    Handler reportlistHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HttpEventHandler.NET_CONNECTION_SUCCESS:
                    Map<String, Object> data = (Map<String, Object>) msg.obj;
                    msgCode = (String) data.get("msgCode");
                    if(msgCode.equals("200")){
                        List<ReportList.ModelBean> list = (List<ReportList.ModelBean>) data.get("reportlist");
                        if(list!=null){
                            reportlistdata.clear();
                            reportlistdata.addAll(list);
                        }
                        //显示举报理由的弹窗
                        showReport(ReporZHandENtList.getZHReportContent(PostShareAndSaveActivity.this,reportlistdata));
                    }else{
                        ToastUtil.showToast(PostShareAndSaveActivity.this,R.string.request_timeout);
                    }
                    break;

            }
        }
    };
    /**
     * Both branches close the screen, so a report ends this activity whether the server accepts it
     * or not.
     */
    Handler reportHandler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HttpEventHandler.NET_CONNECTION_SUCCESS:
                    Map<String, Object> data = (Map<String, Object>) msg.obj;
                    msgCode = (String) data.get("msgCode");
                    if(msgCode.equals("200")){
                        ToastUtil.showToast(PostShareAndSaveActivity.this,R.string.share_card);
                        finish();
                    }else{
                        ToastUtil.showToast(PostShareAndSaveActivity.this,R.string.request_timeout);
                        finish();
                    }
                    break;

            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the receiver stays active for the activity's
        // whole lifetime.
        unregisterReceiver(networkChangeReceiver);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Every connectivity change passes 1 to DownloadHelper when an active network is available and
     * 0 when there is none or it is unavailable.
     */
    class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when no network is connected, which is why null is
            // checked before isAvailable.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();//获取当前网络活动状态信息(活动指的就是当前连接的网络)
            if (networkInfo != null && networkInfo.isAvailable()) {
                DownloadHelper.getDownloadHelper().setNetstatus(1, PostShareAndSaveActivity.this);
            } else {
                DownloadHelper.getDownloadHelper().setNetstatus(0, PostShareAndSaveActivity.this);
            }
        }
    }
}
