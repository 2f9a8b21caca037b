/*
 * Shows the camera controls that stay on screen while the main menu is closed, and forwards each
 * button press to the host PhoneShellActivityByOpenGl. The photo and video buttons only set a
 * mode, which is kept in a static field. The main shutter key reads that mode to decide between a
 * video recording and a photo. The host pushes recording progress in through
 * updateRecordVideoState, which swaps the visible panels, shows a blinking mm:ss timer and changes
 * the key icons. All view fields are filled by sutupView during onCreateView, before onResume or
 * any update can touch them.
 */
package com.ixnedex.phoneshell.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.PhoneShellActivityByOpenGl;
import com.ixnedex.phoneshell.R;
import com.ixnedex.phoneshell.model.OnModeUpdate;

import java.util.HashMap;
import java.util.Map;

public class PhoneShellMenuCloseFragment extends Fragment implements OnModeUpdate, View.OnClickListener {
    Button openMenu;
    Button picture;
    Button video;
    Button takeKey1,takeKey2,takeKey3;
    ImageView takeKey1Img,takeKey2Img,takeKey3Img;
    ImageView recordStateImg;
    TextView recordStateTime;
    LinearLayout cameraModeSubView;
    ConstraintLayout recordStateSubView,takeKey1SubView;

    /**
     * Static, so every instance of this fragment shares the chosen mode, and it survives the
     * fragment being destroyed and created again. The default is video.
     */
    private static CloseMenuFragmentTag tag =CloseMenuFragmentTag.recordVideo;
    enum CloseMenuFragmentTag{
        recordVideo,pictures;
    }
    public PhoneShellMenuCloseFragment() {
        // Required empty public constructor
    }

    @Override
    public void onModeUpdate(Map<String, Object> newMode) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_phone_shell_menu_close, container, false);
        // This must run before onResume, because updateTag writes to takeKey2Img, which is still
        // null until it is looked up here.
        sutupView(view);
        return view;
    }
    private void sutupView(View view){
        cameraModeSubView = view.findViewById(R.id.cameraModeSubView);
        takeKey1SubView = view.findViewById(R.id.takeKey1SubView);
        openMenu = view.findViewById(R.id.openMenu);
        picture = view.findViewById(R.id.picture);
        video = view.findViewById(R.id.video);
        takeKey1 = view.findViewById(R.id.takeKey1);
        takeKey2 = view.findViewById(R.id.takeKey2);
        takeKey3 = view.findViewById(R.id.takeKey3);
        takeKey1Img = view.findViewById(R.id.takeKey1Img);
        takeKey2Img = view.findViewById(R.id.takeKey2Img);
        takeKey3Img = view.findViewById(R.id.takeKey3Img);
        recordStateSubView = view.findViewById(R.id.recordStateSubView);
        recordStateImg = view.findViewById(R.id.recordStateImg);
        recordStateTime = view.findViewById(R.id.recordStateTime);
        openMenu.setOnClickListener(this);
        picture.setOnClickListener(this);
        video.setOnClickListener(this);
        takeKey1.setOnClickListener(this);
        takeKey2.setOnClickListener(this);
        takeKey3.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the stored mode again so that a newly inflated view shows the right shutter icon
        // for the mode chosen earlier.
        updateTag(tag);
    }

    /**
     * Returns null when the fragment is detached or hosted by any other activity type.
     */
    public PhoneShellActivityByOpenGl getPhoneShellActivity() {
        if (getActivity() instanceof PhoneShellActivityByOpenGl) {
            return (PhoneShellActivityByOpenGl) getActivity();
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.openMenu){
            Map<String, Object> map = new HashMap<>();
            map.put("progress",1);
            getPhoneShellActivity().openMenu(PhoneShellActivityByOpenGl.MenuTag.mainMenuPageOne,map);
        }else if(v.getId() == R.id.picture){
            updateTag(CloseMenuFragmentTag.pictures);
        }else if(v.getId() == R.id.video){
            updateTag(CloseMenuFragmentTag.recordVideo);
        }else if(v.getId() == R.id.takeKey1){
            getPhoneShellActivity().switchCameraFacing();
        }
        // This is a separate if-chain from the one above. Its shutter action comes from the shared
        // static mode, so the result depends on which of picture or video was tapped last.
        if(v.getId() == R.id.takeKey2){
            switch (tag){
                case recordVideo:
                    getPhoneShellActivity().takeVideoRecord();
                    break;
                case pictures:
                    getPhoneShellActivity().takePicture();
                    break;
            }
        }else if(v.getId() == R.id.takeKey3){
            // This matches the icons set in updateRecordVideoState: while recording, this key
            // shows the photo icon and captures a still; otherwise it shows the preview icon and
            // opens the photo preview.
            if(getPhoneShellActivity().getGlSurfaceView().isRecording()){
                getPhoneShellActivity().takePicture();
            }else{
                getPhoneShellActivity().openMenu(PhoneShellActivityByOpenGl.MenuTag.PhotoPreview);
            }
        }
    }
    /**
     * recordTime is the elapsed recording time in milliseconds. While recording, the camera-facing
     * and mode panels are hidden and the timer panel is shown. When recording stops, the panels
     * are restored and the shutter icon is reset from the current mode.
     */
    public void updateRecordVideoState(boolean recordVideoState,long recordTime){
        if(recordVideoState == true){
            takeKey1SubView.setVisibility(View.INVISIBLE);
            cameraModeSubView.setVisibility(View.INVISIBLE);
            recordStateSubView.setVisibility(View.VISIBLE);
            // Taking the remainder of an hour means hours are dropped. For example, 75,500 ms
            // gives 75500 % 3600000 / 60000 = 1 and 15500 / 1000 = 15, so the timer shows "01:15".
            // 3,660,000 ms also gives a minute value of 1, so it shows "01:00".
            String minute = String.format("%02d",(recordTime%(1000*60*60))/(1000*60));
            String second = String.format("%02d",(recordTime%(1000*60))/1000);
            recordStateTime.setText(minute + ":" + second);
            // This toggles every 500 ms. For example, 75,500 / 500 = 151, which is odd, so the dot
            // is hidden; at 76,000 ms it is shown.
            recordStateImg.setVisibility(recordTime/500%2 == 0?View.VISIBLE:View.INVISIBLE);
            takeKey2Img.setImageResource(R.mipmap.record_video_stop);
            takeKey3Img.setImageResource(R.mipmap.take_pictures);
        }else{
            takeKey1SubView.setVisibility(View.VISIBLE);
            cameraModeSubView.setVisibility(View.VISIBLE);
            recordStateSubView.setVisibility(View.INVISIBLE);
            recordStateImg.setVisibility(View.VISIBLE);
            // getActivity can be null once the fragment is detached, and the string lookup needs a
            // context.
            if(getActivity() != null)
                recordStateTime.setText(getActivity().getString(R.string.stop));
            takeKey3Img.setImageResource(R.mipmap.phoneshell_preview);
            // Replaces the stop icon set during recording with the mode's start or photo icon.
            updateTag(tag);
        }
    }
    private void updateTag(CloseMenuFragmentTag tag){
        // The static field is written before the icon, so clicks and later resumes see the new
        // mode.
        PhoneShellMenuCloseFragment.tag = tag;
        switch (tag){
            case recordVideo:
                takeKey2Img.setImageResource(R.mipmap.record_video_start);
                break;
            case pictures:
                takeKey2Img.setImageResource(R.mipmap.take_pictures);
                break;
        }
    }

}
