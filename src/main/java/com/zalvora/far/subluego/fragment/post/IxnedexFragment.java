/*
 * Hosts two tabs, hot posts and follow, as child fragments swapped inside R.id.main_ll_fragment,
 * plus a search button. setChoice does each switch in one transaction: it hides every existing
 * child, resets both tab labels and underlines, highlights the chosen tab, then adds that tab's
 * fragment under its tag the first time or shows it afterwards. The follow tab and search both
 * require a stored uid and otherwise go to the login flow. The hot tab opens at start when a
 * network is available; otherwise a no-network widget is shown and opens it on reconnect.
 */
package com.zalvora.far.subluego.fragment.post;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.main.MainActivity;
import com.zalvora.far.subluego.activity.search.SearchIxnedexTestActivity;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.utils.NoDoubleClickUtils;
import com.zalvora.far.subluego.utils.SPUtils.SpUtilSup;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.zalvora.far.subluego.widget.NoWifiWidget;
import com.evvotec.ActivityHelper;
import com.evvotec.NetHelper;

public class IxnedexFragment extends Fragment implements View.OnClickListener {
    private View mview;
    private TextView hotNotesTv, followTv;
    private ImageView hotNotesView, followView;
    private IxnedexHotPostFragment hotNotesFragment;
    private IxnedexFollowFragment followFragment;
    private ImageView searchTv;
    private LinearLayout ixnedex_layout;
    /**
     * Each setChoice call begins and commits a fresh transaction and stores it here.
     */
    FragmentManager childFragmentManager;
    FragmentTransaction fragmentTransaction;
    NoWifiWidget mNoWifiWidget;

    LinearLayout mHotLayout;
    LinearLayout mFollowLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StatusBarUtil.StatusBarLightMode(getActivity());
        mview = inflater.inflate(R.layout.fragment_ixnedex2, container, false);
        childFragmentManager = getChildFragmentManager();
        // Looks up children restored by the child FragmentManager after recreation, so setChoice
        // shows them instead of adding a second copy under the same tag.
        hotNotesFragment = (IxnedexHotPostFragment) childFragmentManager.findFragmentByTag("hotNotes");
        followFragment = (IxnedexFollowFragment) childFragmentManager.findFragmentByTag("follow");
        mNoWifiWidget = new NoWifiWidget(mview);

        initView(mview);
        return mview;
    }

    private void initView(View view) {
        ixnedex_layout = mview.findViewById(R.id.ixnedex_layout);
        // The cast requires ixnedex_layout's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ixnedex_layout.getLayoutParams();
        // Pushes the tab bar below the status bar: the top margin is the status-bar height plus
        // 20, with no other margins.
        params.setMargins(0, (StatusBarUtil.getStatusHeight(getActivity())) + 20, 0, 0);
        //热门
        hotNotesTv = (TextView) view.findViewById(R.id.hot_notes_tv);
        mHotLayout =  view.findViewById(R.id.hotLayout);
        //关注
        followTv = (TextView) view.findViewById(R.id.follow_tv);
        mFollowLayout = view.findViewById(R.id.followLayout);
        hotNotesView = (ImageView) view.findViewById(R.id.hot_notes_down_line);

        followView = (ImageView) view.findViewById(R.id.follow_down_line);
        // For each tab, both the label and its surrounding layout are clickable; onClick maps both
        // ids to the same branch.
        hotNotesTv.setOnClickListener(this);
        mHotLayout.setOnClickListener(this);
        followTv.setOnClickListener(this);
        mFollowLayout.setOnClickListener(this);

        searchTv = (ImageView) view.findViewById(R.id.search_tv);
        searchTv.setOnClickListener(this);
        // Without a connection no tab is chosen, so the child container stays empty until the
        // widget reports a reconnect.
        if (BaseApplication.isNetworkConnected(BaseApplication.getInstance())) {
            setChoice(1);
        } else {
            mNoWifiWidget.show();
            mNoWifiWidget.reConnect(new NetHelper.OnNetConnectedListener() {
                @Override
                public void onNetConnected() {
                    setChoice(1);
                }
            });
        }
    }

    private void setChoice(int index) {
        // Hides the no-network widget first, since the reconnect callback also lands here.
        mNoWifiWidget.hide();
        fragmentTransaction = childFragmentManager.beginTransaction();
        // Hiding both children before showing one keeps only the chosen tab visible.
        HideFragment(fragmentTransaction);
        clearChioce();
        // An index other than 1 or 2 commits a transaction that only hides both children.
        switch (index) {
            case 1:
                hotNotesTv.setTextColor(getResources().getColor(R.color.select_text_color));
                hotNotesView.setVisibility(View.VISIBLE);
                followView.setVisibility(View.GONE);
                // The first selection creates the child and adds it under the tag that
                // onCreateView looks up; later selections only show the existing one.
                if (hotNotesFragment == null) {
                    hotNotesFragment = new IxnedexHotPostFragment();
                    fragmentTransaction.add(R.id.main_ll_fragment, hotNotesFragment, "hotNotes");
                } else {
                    fragmentTransaction.show(hotNotesFragment);
                }
                break;
            case 2:
                followTv.setTextColor(getResources().getColor(R.color.select_text_color));
                hotNotesView.setVisibility(View.GONE);
                followView.setVisibility(View.VISIBLE);
                if (followFragment == null) {
                    followFragment = new IxnedexFollowFragment();
                    fragmentTransaction.add(R.id.main_ll_fragment, followFragment, "follow");
                } else {
                    fragmentTransaction.show(followFragment);
                }
                break;
        }
        fragmentTransaction.commit();
    }

    /**
     * Resets both labels to the unselected colour and hides both underlines before setChoice
     * highlights one.
     */
    private void clearChioce() {
        hotNotesTv.setTextColor(getResources().getColor(R.color.noselect_text));
        followTv.setTextColor(getResources().getColor(R.color.noselect_text));

        hotNotesView.setVisibility(View.GONE);
        followView.setVisibility(View.GONE);
    }

    private void HideFragment(FragmentTransaction ft) {

        if (hotNotesFragment != null) {
            ft.hide(hotNotesFragment);
        }
        if (followFragment != null) {
            ft.hide(followFragment);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hotLayout:
            case R.id.hot_notes_tv:
                setChoice(1);
                break;
            case R.id.followLayout:

            case R.id.follow_tv:
                // A missing or empty uid counts as logged out; the follow tab then goes through
                // ActivityHelper.changeOtherPageNeedLogin with MainActivity as the target instead
                // of switching.
                if (SpUtilSup.getUid() == null || SpUtilSup.getUid().equals("")) {
                    //进入登录页面
                    ActivityHelper.changeOtherPageNeedLogin(getActivity(), MainActivity.class, null);
                } else {
                    setChoice(2);
                }
                break;
            case R.id.search_tv: {
                // Same login check as the follow tab, here passing the search activity as the
                // target.
                if (SpUtilSup.getUid() == null || SpUtilSup.getUid().equals("")) {
                    //进入登录页面
                    ActivityHelper.changeOtherPageNeedLogin(getActivity(), SearchIxnedexTestActivity.class, null);
                } else {
                    if (!NoDoubleClickUtils.isDoubleClick()) {//单击事件，防止双击之后出现启动两个详情的情况
                        Intent detail = new Intent(getActivity(), SearchIxnedexTestActivity.class);
                        // The search screen receives flag 1 as an extra.
                        detail.putExtra("flag", 1);
                        startActivity(detail);
                    }
                }
                break;
            }
        }
    }

    /**
     * This and the following lifecycle overrides, through onHiddenChanged, only call super and
     * log.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("onDestroyView", "onDestroyView");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e(getClass().getName(), "onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("onDestroy", "onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e("onDetach", "onDetach");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("onHiddenChanged", "onHiddenChanged---" + hidden);
    }

}
