/*
 * Lets the user pick one image or one video from the device gallery and hands its path to the
 * matching color-restore screen. Clicking either of the two layouts calls selectDCIM. That method
 * first asks Config for read/write permission and only then opens PictureSelector, limited to one
 * item of the chosen type. The selected item's real path goes to ImageColorRestoreActivity2 or
 * VideoColorRestoreActivity through their static launch methods.
 */
package com.zalvora.far.subluego.colorRestore2;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.appConfig.Config;
import com.zalvora.far.subluego.R;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.evvotec.Image.GlideEngine;
import com.evvotec.ScreenCompatHelper;

import java.util.ArrayList;

public class ColorRestoreFragment extends Fragment implements View.OnClickListener {

    String TAG = "ColorRestoreFragment";

    RelativeLayout mPhotoLayout, mVideoLayout;

    public static ColorRestoreFragment newInstance() {
        return new ColorRestoreFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_color_restore, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //toolBar
        TextView mTitleView = view.findViewById(R.id.title);
        // The cast requires the title's parent in the layout to be a LinearLayout; the top margin
        // equals the status bar height so the title is not drawn under it.
        LinearLayout.LayoutParams mTileLp = (LinearLayout.LayoutParams) mTitleView.getLayoutParams();
        mTileLp.setMargins(0, ScreenCompatHelper.getStatusBarHeight(getActivity()), 0, 0);
        mTitleView.setLayoutParams(mTileLp);

        mPhotoLayout = view.findViewById(R.id.photoLayout);
        mVideoLayout = view.findViewById(R.id.videoLayout);

        mPhotoLayout.setOnClickListener(this);
        mVideoLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        // Only the two registered layouts reach here; any other id falls through the switch with
        // no action.
        switch (view.getId()) {
            case R.id.photoLayout://图片修复
                selectDCIM(true);
                break;
            case R.id.videoLayout://视频修复
                selectDCIM(false);
                break;
        }
    }


    /**
     * isPhoto selects both the mime filter and which restore screen later receives the result, so
     * the callback below captures the same flag.
     */
    public void selectDCIM(boolean isPhoto) {

        int type = 0;
        if (isPhoto) {
            type = SelectMimeType.ofImage();
        } else {
            type = SelectMimeType.ofVideo();
        }


        // Copied into a never-reassigned local so the anonymous listener can capture it.
        int finalType = type;
        Config.getReadWritePermission(getActivity(), new Config.OnPassReadWriteListener() {
            @Override
            public void readWrite(boolean isPass) {
                // When permission is refused, no picker opens and nothing else happens in this
                // method.
                if (isPass) {
                    PictureSelector.create(getActivity())
                            .openGallery(finalType)
                            .setImageEngine(GlideEngine.createGlideEngine())
                            .setMaxSelectNum(1)
                            .isDisplayCamera(false)
                            .forResult(new OnResultCallbackListener<LocalMedia>() {
                                @Override
                                public void onResult(ArrayList<LocalMedia> result) {
                                    // With at most one selectable item, only index 0 is read, and
                                    // its real path is passed on.
                                    if (isPhoto) {
                                        ImageColorRestoreActivity2.launch(result.get(0).getRealPath());
                                    } else {
                                        Log.i(TAG, "onResult: " + result.get(0).getRealPath());
                                        VideoColorRestoreActivity.launch(result.get(0).getRealPath());
                                    }
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                }
            }
        });
    }


}
