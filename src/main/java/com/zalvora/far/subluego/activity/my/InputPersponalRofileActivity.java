package com.zalvora.far.subluego.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;

/**
 * Edits the personal profile (signature) for UpdateMyInfoActivity: extra "jianjie" in, result
 * "PersponalRofile" out.
 */
public class InputPersponalRofileActivity extends BaseActivity implements View.OnClickListener {
    private EditText mRofileEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_persponal_rofile);
        mRofileEdit = (EditText) findViewById(R.id.persponal_rofile_edit);
        mRofileEdit.setText(getIntent().getStringExtra("jianjie"));
        findViewById(R.id.back_layout).setOnClickListener(this);
        findViewById(R.id.save_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save_tv) {
            setResult(RESULT_OK, new Intent().putExtra("PersponalRofile", mRofileEdit.getText().toString().trim()));
        }
        finish();
    }
}
