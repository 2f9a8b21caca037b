/*
 * Presents four tappable layouts and routes each tap to one action. One asks Config for read/write
 * permission and then opens a gallery picker for a single item, only logging its path. Two clear
 * the shared SelectionManager selection and start the image or video posting activity for a
 * result. The last opens the device record sync screen. When a posting activity returns RESULT_OK,
 * onActivityResult asks the host MainActivity to switch to its other fragment.
 */
package com.zalvora.far.subluego.fragment.release;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.appConfig.Config;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.device.navbowpro.DeviceUseRecordSyncedActivity;
import com.zalvora.far.subluego.activity.main.MainActivity;
import com.zalvora.far.subluego.activity.releasepost.PostImageActivity;
import com.zalvora.far.subluego.activity.releasepost.PostOneVideoActivity;
import com.zalvora.far.subluego.constant.StartActivityIntentCode;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.evvotec.Image.GlideEngine;
import com.evvotec.Lg;
import com.jalrato.manager.SelectionManager;

import java.io.File;
import java.util.ArrayList;

public class PostIxnedexFragment extends Fragment implements View.OnClickListener
{
    /**
     * Prefix for the Lg messages written in onClick.
     */
    String TAG = "PostIxnedexFragment";
    private View mview;
    /**
     * Assigned in initView. Each of these layouts routes its clicks to this fragment's onClick.
     */
    private RelativeLayout postphotoLayout,postvideoLayout, tongbuLayout, color_huanyuan_layout;
    private LinearLayout post_ixnedex_layout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mview = inflater.inflate(R.layout.fragment_post_ixnedex, container, false);
        initView(mview);
        return mview;
    }

    // 获取视图控件
    private void initView(View view)
    {
        color_huanyuan_layout   = view.findViewById(R.id.color_huanyuan_layout);
        postvideoLayout  = view.findViewById(R.id.post_video_layout);
        postphotoLayout  = view.findViewById(R.id.photo_image_layout);
        tongbuLayout   = view.findViewById(R.id.tongbu_layout);
        postvideoLayout.setOnClickListener(this);
        postphotoLayout.setOnClickListener(this);
        tongbuLayout.setOnClickListener(this);
        color_huanyuan_layout.setOnClickListener(this);


        // 当前页面布局顶部将距离状态栏的距离
        post_ixnedex_layout   = view.findViewById(R.id.post_ixnedex_layout);
        // This cast needs post_ixnedex_layout's parent to be a LinearLayout, or it throws
        // ClassCastException.
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) post_ixnedex_layout.getLayoutParams();

        // Sets the top margin to the status bar height reported for the host activity and the
        // other three margins to zero, on the params object the layout already holds.
        linearParams.setMargins(0, StatusBarUtil.getStatusHeight(getActivity()), 0, 0);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.color_huanyuan_layout:
                // The picker opens only when the callback reports is_agree as true; a refusal
                // leaves the screen unchanged.
                Config.getReadWritePermission(getActivity(), new Config.OnPassReadWriteListener(){
                    @Override
                    public void readWrite(boolean is_agree)
                    {
                        if (is_agree) {
                            PictureSelector.create(PostIxnedexFragment.this.getActivity())
                                    .openGallery(SelectMimeType.ofAll())
                                    .setImageEngine(GlideEngine.createGlideEngine())
                                    .isDisplayCamera(false)
                                    .setMaxSelectNum(1)
                                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                                        @Override
                                        public void onResult(ArrayList<LocalMedia> result) {
                                            LocalMedia media = result.get(0);
                                            String mimeType = media.getMimeType();
                                            Log.i("pickdev", "onResult: "+media.getRealPath());
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        }
                    }
                });

                break;
            case R.id.photo_image_layout:
                Lg.i(TAG + "", "photo_image_layout  CLICK");
                // SelectionManager is reached through getInstance, so its list is shared. Clearing
                // it keeps items picked earlier from carrying into the new post.
                SelectionManager.getInstance().getSelects().clear();
                Intent  intent = new Intent();
                intent.setClass(getActivity(), PostImageActivity.class);
                // This request code is matched in onActivityResult to decide what happens when the
                // posting screen returns.
                startActivityForResult(intent, StartActivityIntentCode.REQUEST_POST_IMAGE_CARD);
                break;
            case R.id.post_video_layout:
                Lg.i(TAG + "", "post_video_layout  CLICK");
                SelectionManager.getInstance().getSelects().clear();
                Intent  postvideoActivity = new Intent();
                postvideoActivity.setClass(getActivity(), PostOneVideoActivity.class);
                startActivityForResult(postvideoActivity, StartActivityIntentCode.REQUEST_POST_VIDEO_CARD);
                break;
            case R.id.tongbu_layout:
                Intent deviceActivityIntent = new Intent();
                deviceActivityIntent.setClass(getActivity(), DeviceUseRecordSyncedActivity.class);
                // Started without a request code, so its return never reaches onActivityResult.
                startActivity(deviceActivityIntent);
                break;
        }
    }



    /**
     * Returns true only when File.exists reports the path present. Any exception is turned into
     * false, including the NullPointerException the File constructor throws for a null name.
     */
    private boolean fileIsExists(String filename)
    {
        try
        {
            if(!new File(filename).exists())
            {
                return false;
            }

        }
        catch (Exception e)
        {
            return false;
        }
        return true;
    }









    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the image and the video branch lead to the same navigation. Any other request code,
        // or a result other than RESULT_OK, does nothing. The cast requires the host activity to
        // be MainActivity; otherwise it throws ClassCastException.
        if (requestCode == StartActivityIntentCode.REQUEST_POST_IMAGE_CARD && resultCode == Activity.RESULT_OK) {//发布图片返回
            Log.e("postdev","图片跳转到热帖页面。。。");

            ((MainActivity)getActivity()).gotoIxnedexFragment();
        } else if (requestCode == StartActivityIntentCode.REQUEST_POST_VIDEO_CARD && resultCode == Activity.RESULT_OK) {//发布视频返回
            Log.e("postdev","视频跳转到热帖页面。。。");
            ((MainActivity)getActivity()).gotoIxnedexFragment();
        }
    }
}
