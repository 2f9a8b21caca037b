/*
 * Screen that lists three entries, About Us, user agreement and privacy policy, in a plain
 * RecyclerView under a white action bar; tapping an entry opens the matching page. The strings go
 * into MenuAdapter in a fixed order and the click handler maps positions 0, 1 and 2 back to their
 * targets, so the list and the handler must change together.
 */
package com.zalvora.far.subluego.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.login.PrivacyPolicyActivity2;
import com.zalvora.far.subluego.activity.login.UserAgreementActivity;
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.jaeger.library.StatusBarUtil;
import com.evvotec.ActionBarHelper;
import com.evvotec.ActivityHelper;

import java.util.Arrays;

public class AboutOtherActivity extends BaseActivity {

    public static void launch() {
        // Opens this screen through ActivityHelper without any extras.
        ActivityHelper.changeActivity(AboutOtherActivity.class);
    }

    ActionBarHelper mActionBarHelper;
    RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightMode(this);
        setContentView(R.layout.activity_actionbar_list);
        mActionBarHelper = new ActionBarHelper(this);
        mActionBarHelper.setWhiteStyle().setTitle(R.string.aboutUs);
        mRecyclerView = findViewById(R.id.recycler);
        MenuAdapter menuAdapter = new MenuAdapter();
        // This order defines the click positions: index 0 is About Us, 1 is the user agreement and
        // 2 is the privacy policy.
        menuAdapter.setList(Arrays.asList(getString(R.string.aboutUs), getString(R.string.user_agreement), getString(R.string.privacy_policy)));
        mRecyclerView.setAdapter(menuAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        menuAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
                if (i == 0) {
                    // About Us is started with a direct Intent from this activity, while the other
                    // two entries use their own static launch helpers.
                    Intent intent = new Intent(AboutOtherActivity.this, AboutUsActivity.class);
                    startActivity(intent);
                } else if (i == 1) {
                    UserAgreementActivity.launch();
                } else if (i == 2) {
                    PrivacyPolicyActivity2.launch();
                }
            }
        });
    }

    /**
     * Binds each string to the text1 view of the platform's simple_list_item_1 row layout, one row
     * per entry.
     */
    private class MenuAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public MenuAdapter() {
            super(android.R.layout.simple_list_item_1);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, String s) {
            baseViewHolder.setText(android.R.id.text1, s);
        }
    }

}
