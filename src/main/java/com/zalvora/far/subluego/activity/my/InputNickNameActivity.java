package com.zalvora.far.subluego.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;

/**
 * Edits the nickname for UpdateMyInfoActivity: extra "nickname" in, result "nickname" out. A name
 * must not be blank and has at most MAX_LENGTH characters.
 */
public class InputNickNameActivity extends BaseActivity implements View.OnClickListener {
    public static final int MAX_LENGTH = 20;
    private EditText mNickNameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_nick_name);
        mNickNameEdit = (EditText) findViewById(R.id.nick_name_edit);
        mNickNameEdit.setText(getIntent().getStringExtra("nickname"));
        findViewById(R.id.back_layout).setOnClickListener(this);
        findViewById(R.id.save_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_layout) {
            finish();
            return;
        }
        String nickname = mNickNameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            ToastUtil.showToast(this, R.string.nickname_empty);
        } else if (nickname.length() > MAX_LENGTH) {
            ToastUtil.showToast(this, getString(R.string.nickname_too_long, MAX_LENGTH));
        } else {
            setResult(RESULT_OK, new Intent().putExtra("nickname", nickname));
            finish();
        }
    }
}
