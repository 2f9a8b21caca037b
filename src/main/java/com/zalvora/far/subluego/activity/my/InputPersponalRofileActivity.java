package com.zalvora.far.subluego.activity.my;

import com.zalvora.far.subluego.R;

/**
 * Edits the profile text: starts from the extra "jianjie" and returns "PersponalRofile".
 */
public class InputPersponalRofileActivity extends InputNickNameActivity {
    @Override
    protected int titleId() {
        return R.string.input_profile;
    }

    @Override
    protected String inKey() {
        return "jianjie";
    }

    @Override
    protected String outKey() {
        return "PersponalRofile";
    }

    @Override
    protected int maxLength() {
        return 100;
    }
}
