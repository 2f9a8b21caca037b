/*
 * Fetches the signed-in user and the user's counts through a single UserRequest, using the uid
 * held in SpUtilSup, and writes each response into the views bound in onViewCreated. The latest
 * responses are kept in mUser and mUserCount; the count values feed the follow and fans screens
 * launched from onClick. A version check on each resume toggles the tip beside the settings icon.
 */
package com.zalvora.far.subluego.fragment.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.chat.NewsActivity;
import com.zalvora.far.subluego.activity.my.MyFollowAndFansListActivity;
import com.zalvora.far.subluego.activity.my.SetActivity;
import com.zalvora.far.subluego.activity.my.UpdateMyInfoActivity;
import com.zalvora.far.subluego.adapter.MyMediaAdapter;
import com.zalvora.far.subluego.adapter.MyMenuAdapter;
import com.zalvora.far.subluego.bean.extra.DefaultMenu;
import com.zalvora.far.subluego.bean.extra.MyMediaMenu;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.data.User;
import com.zalvora.far.subluego.network.netSupport.data.UserCount;
import com.zalvora.far.subluego.network.netSupport.request.UserRequest;
import com.zalvora.far.subluego.utils.SPUtils.SpUtilSup;
import com.evvotec.EventBusManager.EventBusFragment;
import com.evvotec.EventBusManager.EventMessage;
import com.evvotec.EventBusManager.EventType;
import com.evvotec.StringTools.TextHelper;
import com.evvotec.VersionHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile page showing user info, counts, and the media and menu grids. The user is refetched on
 * every resume, when the fragment is unhidden, and on event MY_REFRESH.
 */
public class MyInfoFragment extends EventBusFragment implements View.OnClickListener {

    /**
     * Used only by the log call in setUserData.
     */
    String TAG = "MyInfoFragment";

    /**
     * Shared by the user and count requests; each call passes its own callback.
     */
    UserRequest mUserRequest = new UserRequest();
    /**
     * Starts as an empty User and is replaced by each user response passed to setUserData.
     */
    User mUser = new User();
    /**
     * Starts as an empty UserCount so that tapping follow or fans before the count response
     * arrives reads its default values instead of null.
     */
    UserCount mUserCount = new UserCount();

    ImageView mTopBgImage;
    ImageView mSettingImage;
    ImageView mHeadImage;
    ImageView mGenderImage;
    ImageView mCountryFlagImage;
    TextView mEditView;
    TextView mNameView;
    TextView mAccountView;
    TextView mCountryView;

    TextView mFollowCountView;
    TextView mFansCountView;
    TextView mGetLikeCountView;
    TextView mSignView;

    RecyclerView mMediaRecycler;
    MyMediaAdapter mMediaAdapter;

    RecyclerView mMenuRecycler;
    MyMenuAdapter mMenuAdapter;

    TextView mFollowLabelView;
    TextView mFansLabelView;


    /**
     * Created once per fragment instance in onCreate, while checkVersion runs on every resume.
     */
    VersionHelper mVersionHelper;

    /**
     * Visible only while the version check reports a newer version.
     */
    View mSettingTipView;

    ImageView mLetterImage;
    TextView mLetterTipView;

    private LinearLayout signatureLayout;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVersionHelper = new VersionHelper(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_detail, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTopBgImage = view.findViewById(R.id.topBg);
        mSettingImage = view.findViewById(R.id.setting);
        mHeadImage = view.findViewById(R.id.head);

        mGenderImage = view.findViewById(R.id.genderImage);
        mCountryFlagImage = view.findViewById(R.id.countryFlag);
        mEditView = view.findViewById(R.id.edit);
        mNameView = view.findViewById(R.id.name);
        mAccountView = view.findViewById(R.id.account);
        mCountryView = view.findViewById(R.id.country);

        mFollowCountView = view.findViewById(R.id.followCount);
        mFansCountView = view.findViewById(R.id.fansCount);
        mGetLikeCountView = view.findViewById(R.id.getLikeCount);
        mSignView = view.findViewById(R.id.sign);

        mMediaRecycler = view.findViewById(R.id.mediaRecycler);
        mMenuRecycler = view.findViewById(R.id.menuRecycler);

        mFollowLabelView = view.findViewById(R.id.followLabel);
        mFansLabelView = view.findViewById(R.id.fansLabel);

        mSettingTipView = view.findViewById(R.id.settingTip);

        mLetterImage = view.findViewById(R.id.message);
        mLetterTipView = view.findViewById(R.id.messageTip);

        // Every click goes through the id switch in onClick, so each view registered here needs a
        // matching case.
        mLetterImage.setOnClickListener(this);
        mSettingImage.setOnClickListener(this);
        mEditView.setOnClickListener(this);
        mFollowLabelView.setOnClickListener(this);
        mFollowCountView.setOnClickListener(this);
        mFansCountView.setOnClickListener(this);
        mFansLabelView.setOnClickListener(this);

        //个人简介
        signatureLayout=view.findViewById(R.id.signatureLayout);

        // Both adapters must exist before any user response arrives, because
        // notifyChangeMediaAdapter calls setList on mMediaAdapter without a null check.
        setMediaAdapter();
        setMenuAdapter();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume refetches the user and counts and also rechecks the version; unhiding refetches
        // only the user and counts.
        requestUser();
        requestUserCount();
        checkVersion();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only the change to visible triggers a reload; hiding does nothing.
        if (!hidden) {
            requestUser();
            requestUserCount();
        }
    }

    private void checkVersion() {
        mVersionHelper.checkVersion(new VersionHelper.OnVersionStatusListener() {
            @Override
            public void OnVersionStatus(boolean hasNewVersion, String newVersionString) {
                // Only the flag is used; the version string is ignored.
                if (hasNewVersion) {
                    mSettingTipView.setVisibility(View.VISIBLE);
                } else {
                    mSettingTipView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void requestUserCount() {
        mUserRequest.getCount(SpUtilSup.getUid(), new OnModelCallBack<UserCount>() {
            @Override
            public void onResponse(UserCount userCount) {
                // Stored so that onClick can pass the latest follower and fan numbers to the list
                // screen.
                mUserCount = userCount;

                // Each number is turned into a String before formatting; for example, an attention
                // count of 12 goes in as "12".
                mFollowCountView.setText("" + TextHelper.formatBigNum(String.valueOf(userCount.getUserAttentionCount())));
                mFansCountView.setText("" + TextHelper.formatBigNum(String.valueOf(userCount.getUserFansCount())));
                mGetLikeCountView.setText("" + TextHelper.formatBigNum(String.valueOf(userCount.getLikeCount())));

            }
        });
    }

    private void requestUser() {
        mUserRequest.getUserById(SpUtilSup.getUid(), new OnModelCallBack<User>() {
            @Override
            public void onResponse(User user) {
                setUserData(user);
            }
        });
    }

    private void setUserData(User user) {
        // Returns early when the fragment has no activity or its activity is finishing or
        // destroyed, so a late response does not start Glide loads or set text for a screen that
        // is gone.
        if (getActivity() == null) {
            return;
        }
        if (getActivity().isDestroyed() || getActivity().isFinishing()) return;

        mUser = user;

        Log.i(TAG, "setUserData: ");

        // The media grid counts are refreshed before the header views.
        notifyChangeMediaAdapter(user);

        String topBgUrl = user.getBackgroundUrl();
        // With an empty URL, no load is started and the background keeps whatever it showed
        // before.
        if (!TextUtils.isEmpty(topBgUrl)) {
            Glide.with(mTopBgImage.getContext())
                    .load(topBgUrl)
                    .apply(RequestOptions.centerCropTransform())
                    .into(mTopBgImage);
        }

        // Unlike the background, the avatar is loaded even when the URL is empty, and it is
        // cropped to a circle.
        Glide.with(mHeadImage.getContext())
                .load(user.getImgUrl())
                .apply(RequestOptions.circleCropTransform())
                .into(mHeadImage);

        mNameView.setText(user.getNickName());

        int sex = user.getSex();
        mGenderImage.setVisibility(View.VISIBLE);
        // Sex 1 shows the male icon and 2 shows the female icon. Any other value hides the icon
        // with INVISIBLE, which keeps its space in the layout.
        if (sex == 1) {
            mGenderImage.setImageResource(R.mipmap.male_icon);
        } else if (sex == 2) {
            mGenderImage.setImageResource(R.mipmap.female_icon);
        } else {
            mGenderImage.setVisibility(View.INVISIBLE);
        }

        // The label string and the account number are joined directly, with no separator added.
        mAccountView.setText(getString(R.string.account_number) + user.getAccountNumber());

        if (!TextUtils.isEmpty(user.getUserNationUrl())) {
            mCountryFlagImage.setVisibility(View.VISIBLE);
            // If the load fails, the flag slot shows the gray_80 colour instead of an image.
            Glide.with(mCountryFlagImage.getContext())
                    .load(user.getUserNationUrl())
                    .error(R.color.gray_80)
                    .into(mCountryFlagImage);
        } else {
            mCountryFlagImage.setVisibility(View.GONE);
        }


        Log.e("devtrace","oneDistrictCode="+user.getOneDistrictCode());
        // The literal text "null" is treated the same as an empty code, so a code of "null" hides
        // the country view rather than looking up a name for it.
        if (!TextUtils.isEmpty(user.getOneDistrictCode())&&!user.getOneDistrictCode().equals("null")) {
            mCountryView.setVisibility(View.VISIBLE);
            mCountryView.setText(TextHelper.getCountryName(user.getOneDistrictCode()));
        } else {
            mCountryView.setVisibility(View.GONE);
        }


        // Reads mUser, which was set to this same user at the start of the method.
        String strSignature = mUser.getSignature();
        Log.e("devtrace","个人简介："+strSignature);
        // The layout and the text view are toggled together, so an empty signature removes the
        // whole section.
        if (!TextUtils.isEmpty(strSignature)) {
            signatureLayout.setVisibility(View.VISIBLE);
           mSignView.setVisibility(View.VISIBLE);
           mSignView.setText(strSignature);
        } else {
            signatureLayout.setVisibility(View.GONE);
            mSignView.setVisibility(View.GONE);
        }

    }

    private void setMediaAdapter() {
        // Three columns; the first media list comes from MyMediaMenu before any counts are known.
        mMediaRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mMediaAdapter = new MyMediaAdapter(MyMediaMenu.getList(getActivity()));
        mMediaRecycler.setAdapter(mMediaAdapter);
    }

    private void notifyChangeMediaAdapter(User user) {
        // The list order is image cards, then video cards, then device logs.
        List<Integer> numbers = new ArrayList<>();
        numbers.add(user.getImgCardCount());
        numbers.add(user.getVideoCardCount());
        numbers.add(user.getDeviceLogCount());
        mMediaAdapter.setList(MyMediaMenu.updateList(getActivity(), numbers));

    }

    private void setMenuAdapter() {
        // requireActivity throws if the fragment is detached, whereas the layout manager is given
        // getActivity.
        mMenuAdapter = new MyMenuAdapter(DefaultMenu.getMyMenu(requireActivity()));
        // Four columns for the menu grid.
        mMenuRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mMenuRecycler.setAdapter(mMenuAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.setting: {
                SetActivity.launch();
                break;
            }

            case R.id.message: {
                NewsActivity.launch();
                break;
            }

            case R.id.edit: {
                UpdateMyInfoActivity.launch();
                break;
            }

            case R.id.followLabel:
            case R.id.followCount: {
                // The follow label and the count share a case. They pass the last fetched
                // attention count as text, which is the UserCount default until the first count
                // response arrives.
                MyFollowAndFansListActivity.launch("" + mUserCount.getUserAttentionCount(), "tv_follow", "myfollow");
                break;
            }

            case R.id.fansCount:
            case R.id.fansLabel: {
                // Same as the follow case, but with the fan count and the fans tags.
                MyFollowAndFansListActivity.launch("" + mUserCount.getUserFansCount(), "tv_fans", "myfans");
                break;
            }


        }
    }

    @Override
    public void onEventMessageMain(EventMessage message) {
        super.onEventMessageMain(message);
        // Only type MY_REFRESH is handled, and it reloads the user alone; counts are not refetched here.
        if (message.getType() == EventType.MY_REFRESH) {
            requestUser();
        }
    }
}
