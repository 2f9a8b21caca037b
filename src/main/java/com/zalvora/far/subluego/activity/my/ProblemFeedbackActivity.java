/*
 * Shows a problem-report form (email, description, name, phone, country, product series, version)
 * with up to five picked images or a video, and sends it to the support service. Submitting checks
 * the two required fields, shows the shared progress dialog, uploads any attachments through
 * AliCloudManager, then hands the uploaded entries to uploadFeedback, which sends the report and
 * closes the screen on success. Series choices come from DeviceRequest into mIdAndNames; they are
 * fetched at create and fetched again when a tap finds the list empty, and the chosen name is kept
 * in mSeries. The country arrives as a COUNTRY_SELECT event on the event bus after
 * SelectCountryListActivity is opened.
 */
package com.zalvora.far.subluego.activity.my;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.activity.country.SelectCountryListActivity;
import com.zalvora.far.subluego.adapter.SelectorMediaAdapter;
import com.zalvora.far.subluego.app.BaseApplication;
import com.zalvora.far.subluego.bean.CountryCodeBean;
import com.zalvora.far.subluego.network.netSupport.BaseData;
import com.zalvora.far.subluego.network.netSupport.OnModelCallBack;
import com.zalvora.far.subluego.network.netSupport.data.DeviceTypeIdAndName;
import com.zalvora.far.subluego.network.netSupport.request.DeviceRequest;
import com.zalvora.far.subluego.network.netSupport.request.SupportRequest;
import com.zalvora.far.subluego.utils.LogUtils.ToastUtil;
import com.zalvora.far.subluego.widget.dialog.DeviceMenuDialog;
import com.jaeger.library.StatusBarUtil;
import com.evvotec.ActionBarHelper;
import com.evvotec.ActivityHelper;
import com.evvotec.DialogHelper;
import com.evvotec.EventBusManager.EventBusActivity;
import com.evvotec.EventBusManager.EventMessage;
import com.evvotec.EventBusManager.EventType;
import com.evvotec.ListHelper;
import com.evvotec.aliCloud.AliCloudManager;
import com.evvotec.aliCloud.AliOssData;

import java.util.ArrayList;
import java.util.List;

public class ProblemFeedbackActivity extends EventBusActivity implements View.OnClickListener {

    EditText mEmailEdit;
    EditText mVersionEdit;
    EditText mDescriptionEdit;
    TextView mSubmitView;
    RelativeLayout mNameLayout;           //姓名布局
    TextView mNameLabelView;
    RelativeLayout mVersionLayout;
    TextView mVersionLabelView;
    EditText mPhoneEdit;
    RelativeLayout mCountryLayout;
    TextView mCountryLabelView;
    TextView mCountryView;
    RelativeLayout mPhoneLayout;
    TextView mPhoneLabelView;
    RelativeLayout mEmailLayout;
    TextView mEmailLabelView;
    RecyclerView mRecyclerView;
    SelectorMediaAdapter mAdapter;
    ProgressDialog mProgressDialog;
    AliCloudManager mAliCloudManager = new AliCloudManager();

    RelativeLayout mSeriesLayout;
    TextView mSeriesLabelView;
    TextView mSeriesView;

    EditText mNameEdit;          //姓名EdiText

    SupportRequest mSupportRequest = new SupportRequest();
    ActionBarHelper mActionBarHelper;
    DeviceMenuDialog mBottomMenuDialog;
    DeviceRequest mDeviceRequest = new DeviceRequest();
    /**
     * Series choices from the last DeviceRequest response. refreshType fills it and
     * clickProductSeries reads it, fetching again while it is empty.
     */
    List<DeviceTypeIdAndName> mIdAndNames = new ArrayList<>();
    /**
     * Name of the chosen series as shown in the menu. Only the menu listener sets it, so it is
     * sent as null until the user picks one.
     */
    String mSeries;


    /**
     * Opens this screen through ActivityHelper with no extras, so nothing is prefilled from the
     * caller.
     */
    public static void launch() {
        ActivityHelper.changeActivity(null, ProblemFeedbackActivity.class);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightMode(this);
        // Starts the series fetch early so the first tap can open the menu at once. It can run
        // before setContentView because, with false, its callback only fills mIdAndNames and
        // touches no view.
        refreshType(false);
        setContentView(R.layout.activity_problem_feedback);
        mActionBarHelper = new ActionBarHelper(this);
        mActionBarHelper.setWhiteStyle().setTitle(R.string.problem_feedback);
        getWidget();
        setRecyclerView();
        // Created once and reused by every submit. clickSubmit shows it, and the upload listener
        // or onAfter dismisses it. It is not cancelable, so back cannot hide it while an upload or
        // request is still running.
        mProgressDialog = DialogHelper.showProgressDialog(this, false, "", getString(R.string.loading));
    }

    /**
     * Each row layout reuses the same label and content ids, so every lookup is scoped to its row.
     * The country row's content is a TextView filled from the event, while the other rows hold
     * EditTexts.
     */
    private void getWidget() {
        mVersionLayout = findViewById(R.id.versionLayout);
        mVersionEdit = mVersionLayout.findViewById(R.id.content);
        mVersionLabelView = mVersionLayout.findViewById(R.id.label);
        mVersionLabelView.setText(getString(R.string.productSerialVersion));
        mPhoneLayout = findViewById(R.id.phoneLayout);
        mPhoneEdit = mPhoneLayout.findViewById(R.id.content);
        mPhoneLabelView = mPhoneLayout.findViewById(R.id.label);
        mPhoneLabelView.setText(getString(R.string.defaultPhone));
        mCountryLayout = findViewById(R.id.countryLayout);
        mCountryView = mCountryLayout.findViewById(R.id.content);
        mCountryLabelView = mCountryLayout.findViewById(R.id.label);
        mCountryLabelView.setText(getString(R.string.country_area));
        mSeriesLayout = findViewById(R.id.seriesLayout);
        mSeriesLabelView = mSeriesLayout.findViewById(R.id.label);
        mSeriesLabelView.setText(getString(R.string.productSeries));
        mSeriesView = mSeriesLayout.findViewById(R.id.content);
        mNameLayout = findViewById(R.id.nameLayout);
        mNameLabelView = mNameLayout.findViewById(R.id.label);
        mNameLabelView.setText(getString(R.string.name));
        mNameEdit = mNameLayout.findViewById(R.id.content);
        mEmailLayout = findViewById(R.id.emailLayout);
        mEmailLabelView = mEmailLayout.findViewById(R.id.label);
        mEmailLabelView.setText(getString(R.string.mail));
        mEmailEdit = mEmailLayout.findViewById(R.id.content);
        mSubmitView = findViewById(R.id.submit);
        mDescriptionEdit = findViewById(R.id.editSuggest);
        mRecyclerView = findViewById(R.id.recycler);
        // Only these three views get this activity as click listener, and they match the cases
        // handled in onClick.
        mSeriesLayout.setOnClickListener(this);
        mSubmitView.setOnClickListener(this);
        mCountryLayout.setOnClickListener(this);
    }

    private void setRecyclerView() {
        mAdapter = new SelectorMediaAdapter(this);
        // The adapter holds the limit of five images. The strip scrolls sideways, with the divider
        // drawable between items.
        mAdapter.setMaxSelectImageCount(5);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        DividerItemDecoration decoration = new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL);
        decoration.setDrawable(getDrawable(R.drawable.shape_image_video_update_adapter_divider));
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setAdapter(mAdapter);
        // Resets the adapter's selection. The same call clears the picked media after a successful
        // submit.
        mAdapter.notifyChangeDataInit();
    }

    @Override
    public void onEventMessageMain(EventMessage eventMessage) {
        super.onEventMessageMain(eventMessage);
        switch (eventMessage.getType()) {
            // The country picker reports back through the event bus rather than an activity
            // result. The event data must be a CountryCodeBean, or the cast throws.
            case EventType.COUNTRY_SELECT:       //地区选择

                CountryCodeBean countryCodeBean = (CountryCodeBean) eventMessage.getData();
                // Only the name is kept, and this displayed text is what uploadFeedback sends as
                // the country.
                mCountryView.setText(countryCodeBean.getCountryname());

                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:                 //提交

                clickSubmit();

                break;
            case R.id.seriesLayout:          //产品型号

                clickProductSeries();

                break;
            case R.id.countryLayout:        //地区选择

                // Launched without asking for a result; the choice comes back in
                // onEventMessageMain.
                SelectCountryListActivity.launch();

                break;
            default:
                break;
        }
    }

    //上传意见
    private void clickSubmit() {

        // Email and then description are required, checked in that order, so only the first
        // missing one is reported. The check is for emptiness only, so a malformed address or text
        // of just spaces passes.
        if (TextUtils.isEmpty(mEmailEdit.getText().toString())) {
            ToastUtil.showToast(BaseApplication.mContext, R.string.checkEmail);
            return;
        }
        if (TextUtils.isEmpty(mDescriptionEdit.getText().toString())) {
            ToastUtil.showToast(BaseApplication.mContext, R.string.saySuggest);
            return;
        }
        // Shown before any branch, so the screen stays blocked through both the upload and the
        // request that follows it.
        mProgressDialog.show();
        // Images take priority: when any image is selected, the video branch is not reached. With
        // neither selected, the feedback goes straight out with null attachments, for example a
        // description with no pictures.
        if (ListHelper.isValidCollection(mAdapter.getSelectImageList())) {
            mAliCloudManager.uploadImage(mAdapter.getSelectImageList(), new MyAliUploadCompleteListener());
        } else if (mAdapter.getSelectVideo() != null) {
            mAliCloudManager.uploadVideo(mAdapter.getSelectVideo(), new MyAliUploadCompleteListener());
        } else {
            uploadFeedback(null);
        }
    }

    /**
     * Bridges the upload result into uploadFeedback. On failure or error the request never starts,
     * so its onAfter never runs, and each failure path must dismiss the dialog itself and show its
     * own toast.
     */
    public class MyAliUploadCompleteListener implements AliCloudManager.OnUploadCompleteListener {

        @Override
        public void onBefore() {

        }

        @Override
        public void onComplete(boolean success, SparseArray<AliOssData> imageDataList, SparseArray<AliOssData> videoDataList, String nonImageSize) {
            // On success the dialog stays up; the request's onAfter hides it.
            if (success) {
                uploadFeedback(imageDataList);
            } else {
                mProgressDialog.dismiss();
                ToastUtil.showToast(ProblemFeedbackActivity.this, R.string.upload_fail);
            }
        }

        @Override
        public void onError(Throwable e) {
            mProgressDialog.dismiss();
            // The toast shows the exception's own message text.
            ToastUtil.showToast(ProblemFeedbackActivity.this, e.getMessage());
        }
    }

    //上传反馈
    private void uploadFeedback(SparseArray<AliOssData> imageDataList) {

        // Converts the uploaded entries into the one string the request takes. A null argument
        // here comes from a submit with no media.
        String arrayToString = AliOssData.getAliOssUrlList(imageDataList);
        // Argument order is email, description, name, phone, country text, series, version,
        // attachments. Name, phone, country and version can be empty strings and mSeries can be
        // null, since only email and description are checked.
        mSupportRequest.addFeedback(mEmailEdit.getText().toString(), mDescriptionEdit.getText().toString(), mNameEdit.getText().toString(), mPhoneEdit.getText().toString(), mCountryView.getText().toString(), mSeries, mVersionEdit.getText().toString(), arrayToString, new OnModelCallBack<Boolean>() {
            @Override
            public void onResponse(Boolean isOk) {
                // On false, as on a rejection (onDateError), an error is shown and the activity
                // stays open with the form intact.
                if (isOk) {
                    // Clears the picked media and the description before the screen closes.
                    mAdapter.notifyChangeDataInit();
                    mDescriptionEdit.setText("");
                    ToastUtil.showToast(ProblemFeedbackActivity.this, R.string.upload_success);
                    finish();
                } else {
                    ToastUtil.showToast(ProblemFeedbackActivity.this, R.string.upload_fail);
                }
            }

            @Override
            public void onDateError(BaseData data) {
                super.onDateError(data);
                ToastUtil.showToast(ProblemFeedbackActivity.this, R.string.upload_fail);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

        });

    }


    /**
     * Fetches the series list. isShow is true only when a tap found the list empty, so the menu
     * opens by itself only for a fetch started by clickProductSeries.
     */
    private void refreshType(boolean isShow) {
        mDeviceRequest.getDeviceTypeIdAndNameListOfProductSeries(new OnModelCallBack<List<DeviceTypeIdAndName>>() {

            @Override
            public void onResponse(List<DeviceTypeIdAndName> deviceTypeIdAndNameList) {
                // Replaces rather than appends, so if the onCreate fetch and a tap-triggered fetch
                // both land, entries are not duplicated.
                mIdAndNames.clear();
                mIdAndNames.addAll(deviceTypeIdAndNameList);
                // An empty result opens nothing, and the next tap fetches again.
                if (isShow && ListHelper.isValidCollection(mIdAndNames)) {
                    clickProductSeries();
                }
            }
        });
    }


    private void clickProductSeries() {
        if (ListHelper.isValidCollection(mIdAndNames)) {
            // A new dialog is built on every tap from the current list.
            mBottomMenuDialog = new DeviceMenuDialog(this);
            mBottomMenuDialog.setDeviceData(mIdAndNames);
            mBottomMenuDialog.setOnSelectMenuListener((position, content) -> {
                // Keeps the displayed name, not the position, and that name is what the request
                // sends as the series.
                mSeries = content;
                mSeriesView.setText(content);
            });
            mBottomMenuDialog.show();
        } else {
            refreshType(true);
        }

    }

}
