/*
 * Builds a title, a length-limited text field and a confirm button in code. The field is prefilled
 * from an intent extra, and the trimmed text is returned as an OK result. Subclasses change the
 * title, the keys and the limit by overriding the four hook methods that onCreate calls while it
 * builds the view.
 */
package com.zalvora.far.subluego.activity.my;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.utils.MyLengthFilter;

/**
 * Edits the nickname: starts from the extra "nickname" and returns the typed text under the same
 * key. InputPersponalRofileActivity edits the profile text the same way.
 */
public class InputNickNameActivity extends BaseActivity {
    private EditText mEdit;

    protected int titleId() {
        return R.string.input_nick_name;
    }

    protected String inKey() {
        return "nickname";
    }

    protected String outKey() {
        return "nickname";
    }

    /**
     * This is the MyLengthFilter limit for the field: 20 here, and 100 in the profile subclass.
     */
    protected int maxLength() {
        return 20;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Converts 16 dp to pixels, so a density of 3.0 gives 48 px. The cast drops fractions, so
        // 16 × 1.33 gives 21 rather than 21.28.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setFitsSystemWindows(true);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText(titleId());
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        root.addView(title);
        mEdit = new EditText(this);
        mEdit.setFilters(new InputFilter[]{new MyLengthFilter(maxLength(), this)});
        // A missing extra gives null, which the field shows as empty text.
        mEdit.setText(getIntent().getStringExtra(inKey()));
        root.addView(mEdit);
        Button save = new Button(this);
        save.setText(R.string.sure);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so input of only spaces returns an empty string. The key
                // comes from outKey, which can differ from inKey. Leaving with back never calls
                // setResult, so the caller sees RESULT_CANCELED.
                setResult(RESULT_OK, new Intent().putExtra(outKey(), mEdit.getText().toString().trim()));
                finish();
            }
        });
        root.addView(save);
        setContentView(root);
    }
}
