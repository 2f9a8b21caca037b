/*
 * Shows the personal card screen with a dark status bar and an ActionBarHelper bar titled
 * personalCard, with a black background and a share icon as its menu; launch opens it through
 * ActivityHelper.
 */
package com.zalvora.far.subluego.activity.user;

import android.os.Bundle;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.jaeger.library.StatusBarUtil;
import com.evvotec.ActionBarHelper;
import com.evvotec.ActivityHelper;

public class PersonalCardActivity extends BaseActivity {
    ActionBarHelper mActionBarHelper;

    /**
     * Static entry point, so callers can open the screen without building an Intent themselves.
     */
    public static void launch() {
        ActivityHelper.changeActivity(null, PersonalCardActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setDarkMode(this);
        setContentView(R.layout.activity_personal_card);
        mActionBarHelper=new ActionBarHelper(this);
        mActionBarHelper.setTitle(R.string.personalCard)
                .setBackground(R.color.black)
                .setMenu(R.mipmap.share_image,true)
                .setOnClickMenuListener(new ActionBarHelper.OnClickMenuListener() {
                    @Override
                    public void onClickMenu1() {

                    }
                });

    }
}
