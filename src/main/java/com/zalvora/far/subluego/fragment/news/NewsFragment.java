package com.zalvora.far.subluego.fragment.news;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.utils.StatusBarUtils.StatusBarUtil;
import com.zalvora.far.subluego.widget.NoWifiWidget;
import com.evvotec.EventBusManager.EventBusFragment;
import com.evvotec.EventBusManager.EventMessage;
import com.evvotec.EventBusManager.EventType;
import com.evvotec.NetHelper;

/**
 * 消息界面
 */
public class NewsFragment extends EventBusFragment implements View.OnClickListener {

    private LinearLayout news_layout;
    /**
     * fragment的管理类
     */
    private FragmentManager childFragmentManager;
    /**
     * fragment事务管理
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * 互动的fragment
     */
    private InteractiveFragment favouriteFragment;
    /**
     * 通知的fragment
     */
    private NoticeAllListFragment noticeFragment;

    private RelativeLayout favouriteLayout, noticeLayout, privateletterLayout;// 布局区域
    private TextView favouriteTv, noticeTv, privateletterTv;
    private View favouriteView, noticeView, privateletterView;
    private View mview;

    ImageView mBackImage;
    TextView mLetterCountView;
    TextView mNoticeCountView;
    TextView mInteractCountView;

    // 无网布局
    NoWifiWidget mNoWifiWidget;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StatusBarUtil.StatusBarLightMode(getActivity());

        mview = inflater.inflate(R.layout.fragment_news, container, false);
        // 获取fragment的管理类
        childFragmentManager = getChildFragmentManager();
        favouriteFragment = (InteractiveFragment) childFragmentManager.findFragmentByTag("favourite");
        noticeFragment = (NoticeAllListFragment) childFragmentManager.findFragmentByTag("notice");
        mNoWifiWidget = new NoWifiWidget(mview);
        Log.i(TAG, "onCreateView: ");

        initView(mview);

        return mview;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(TAG, "onViewCreated: ");
    }

    private void initView(View view) {

        news_layout = mview.findViewById(R.id.news_layout);
        RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) news_layout.getLayoutParams();
        ll.setMargins(0, StatusBarUtil.getStatusHeight(getActivity()), 0, 0);

        // 收藏
        favouriteLayout = (RelativeLayout) view.findViewById(R.id.favourite_layout);
        // 通知
        noticeLayout = (RelativeLayout) view.findViewById(R.id.notice_layout);
        // 私信
        privateletterLayout = (RelativeLayout) view.findViewById(R.id.private_letter_layout);

        favouriteLayout.setOnClickListener(this);
        noticeLayout.setOnClickListener(this);
        privateletterLayout.setOnClickListener(this);

        // tv
        favouriteTv = (TextView) view.findViewById(R.id.favourite_tv);
        noticeTv = (TextView) view.findViewById(R.id.notice_tv);
        privateletterTv = (TextView) view.findViewById(R.id.private_letter_tv);

        // view
        favouriteView = view.findViewById(R.id.favourate_down_line);
        noticeView = view.findViewById(R.id.notice_down_line);
        privateletterView = view.findViewById(R.id.priavte_letter_down_line);

        mLetterCountView = view.findViewById(R.id.letterCount);
        mInteractCountView = view.findViewById(R.id.interactCount);
        mNoticeCountView = view.findViewById(R.id.noticeCount);

        mInteractCountView.setVisibility(View.GONE);
        mNoticeCountView.setVisibility(View.GONE);

        mBackImage = view.findViewById(R.id.back);
        mBackImage.setOnClickListener(this);

        if(BaseApplication.isNetworkConnected(BaseApplication.getInstance())) {
            // 开始第一个
            setChoice(1);
        }else{
            mNoWifiWidget.show();
            mNoWifiWidget.reConnect(new NetHelper.OnNetConnectedListener() {
                @Override
                public void onNetConnected() {
                    setChoice(1);
                }
            });
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.favourite_layout: // 收藏
                setChoice(1);
                break;
            case R.id.notice_layout: //通知
                setChoice(3);
                break;
            case R.id.private_letter_layout:
                setChoice(4);
                break;
            case R.id.back: // 返回
                getActivity().finish();
                break;
        }
    }


    int mCurrentPosition = 1; // 1: 收藏, 3:通知, 4:私信

    private void setChoice(int index) {

        Log.i(TAG, "setChoice: " + index);


        mNoWifiWidget.hide();

        mCurrentPosition = index;
        fragmentTransaction = childFragmentManager.beginTransaction();
        HideFragment(fragmentTransaction);
        clearChioce();
        switch (index) {
            case 1: // 贴子
                favouriteTv.setTextColor(getResources().getColor(R.color.select_text_color));
                favouriteView.setVisibility(View.VISIBLE);
                noticeView.setVisibility(View.GONE);
                privateletterView.setVisibility(View.GONE);

                if (favouriteFragment == null) {
                    favouriteFragment = new InteractiveFragment();
                    fragmentTransaction.add(R.id.main_ll_fragment, favouriteFragment, "favourite");
                } else {
                    fragmentTransaction.show(favouriteFragment);
                }
                break;
            case 3: // 通知
                noticeTv.setTextColor(getResources().getColor(R.color.select_text_color));
                favouriteView.setVisibility(View.GONE);
                noticeView.setVisibility(View.VISIBLE);
                privateletterView.setVisibility(View.GONE);

                if (noticeFragment == null) {
                    noticeFragment = new NoticeAllListFragment();
                    fragmentTransaction.add(R.id.main_ll_fragment, noticeFragment, "notice");
                } else {
                    fragmentTransaction.show(noticeFragment);
                }
                break;
            case 4: // 私信
                privateletterTv.setTextColor(getResources().getColor(R.color.select_text_color));
                favouriteView.setVisibility(View.GONE);
                noticeView.setVisibility(View.GONE);
                privateletterView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        fragmentTransaction.commit();
    }

    private void clearChioce() {
        favouriteTv.setTextColor(getResources().getColor(R.color.noselect_text));
        noticeTv.setTextColor(getResources().getColor(R.color.noselect_text));
        privateletterTv.setTextColor(getResources().getColor(R.color.noselect_text));
        favouriteView.setVisibility(View.GONE);
        noticeView.setVisibility(View.GONE);
        privateletterView.setVisibility(View.GONE);

    }


    /**
     * 隐藏所有fragment
     */
    private void HideFragment(FragmentTransaction fragmentTransaction) {
        if (favouriteFragment != null) {
            fragmentTransaction.hide(favouriteFragment);
        }
        if (noticeFragment != null) {
            fragmentTransaction.hide(noticeFragment);
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {

        if (enter && !isGetData) {
            isGetData = true;
        } else {
            isGetData = false;
        }

        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    private boolean isGetData = false;

    @Override
    public void onPause() {
        super.onPause();
        isGetData = false;
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    String TAG = "NewsFragment";

    @Override
    public void onEventMessageMain(EventMessage msg) {
        super.onEventMessageMain(msg);
        if (msg.getType() == EventType.MESSAGE_INTERACTION_UNREAD_COUNT) {
            int interact = (int) msg.getData();
            mInteractCountView.setVisibility(View.GONE);
            if (interact > 0) {
                if (mCurrentPosition != 1) {
                    mInteractCountView.setVisibility(View.VISIBLE);
                }
            }
        } else if (msg.getType() == EventType.MESSAGE_NOTICE_UNREAD_COUNT) {
            boolean notice = (boolean) msg.getData();
            mNoticeCountView.setVisibility(View.GONE);
            if (notice) {
                if (mCurrentPosition != 2) {
                    mNoticeCountView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
