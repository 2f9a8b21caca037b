/*
 * Shows a product-suggestion form (series, name, email, description) with up to five picked images
 * or a video, and sends it to the support service. Submitting checks email and then description,
 * shows the shared progress dialog, uploads any attachments through AliCloudManager, and hands the
 * uploaded entries to uploadSuggest, which sends the suggestion and closes the screen on success.
 * Series choices come from DeviceRequest into mIdAndNames; they are fetched at create and fetched
 * again when a tap finds the list empty. The chosen name is kept in mSeries and sent as is.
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
import com.zalvora.far.subluego.activity.main.BaseActivity;
import com.zalvora.far.subluego.adapter.SelectorMediaAdapter;
import com.zalvora.far.subluego.app.BaseApplication;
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
import com.evvotec.ListHelper;
import com.evvotec.aliCloud.AliCloudManager;
import com.evvotec.aliCloud.AliOssData;

import java.util.ArrayList;
import java.util.List;

/**
 * 产品建议
 */

public class ProductSuggestActivity extends BaseActivity implements View.OnClickListener {

    EditText mEmailEdit;
    EditText mDescriptionEdit;
    TextView mSubmitView;
    RelativeLayout mSeriesLayout;       //产品型号
    RelativeLayout mNameLayout;         //姓名布局
    TextView mNameLabelView;
    RelativeLayout mEmailLayout;
    TextView mEmailLabelView;
    RecyclerView mRecyclerView;
    SelectorMediaAdapter mAdapter;
    ProgressDialog mProgressDialog;
    AliCloudManager mAliCloudManager = new AliCloudManager();
    SupportRequest mSupportRequest = new SupportRequest();
    String TAG = "ProductSuggestActivity";

    TextView mSeriesLabelView;            //产品系列
    TextView mSeriesView;
    /**
     * Name of the chosen series; only the menu listener sets it, so it is sent as null until the
     * user picks one.
     */
    String mSeries;

    EditText mNameEdit;                //姓名EdiText

    ActionBarHelper mActionBarHelper;

    DeviceMenuDialog mBottomMenuDialog;

    DeviceRequest mDeviceRequest = new DeviceRequest();
    /**
     * Series choices from the last DeviceRequest response. refreshType fills it and
     * clickProductSeries reads it.
     */
    List<DeviceTypeIdAndName> mIdAndNames = new ArrayList<>();


    /**
     * Opens this screen through ActivityHelper with no extras.
     */
    public static void launch() {
        ActivityHelper.changeActivity(null, ProductSuggestActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setLightMode(this);
        // Fetches the series list ahead of the first tap. It can run before setContentView
        // because, with false, its callback only fills mIdAndNames and touches no view.
        refreshType(false);
        setContentView(R.layout.activity_product_suggest);
        mActionBarHelper = new ActionBarHelper(this);
        mActionBarHelper.setTitle(R.string.productSuggest).setBackground(R.color.white).setBackMenu(R.mipmap.back_image_view).setTitleColor(R.color.black_2a);
        getWidget();
        setRecyclerView();
        // Created once and reused by every submit. It is not cancelable, so back cannot hide it
        // while an upload or request is still running.
        mProgressDialog = DialogHelper.showProgressDialog(this, getString(R.string.loading));
        mProgressDialog.setCancelable(false);
    }

    //设置列表
    private void setRecyclerView() {
        // The adapter limits the picks to five images in a sideways strip. The same init call
        // clears the picks again after a successful submit.
        mAdapter = new SelectorMediaAdapter(this);
        mAdapter.setMaxSelectImageCount(5);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        DividerItemDecoration decoration = new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL);
        decoration.setDrawable(getDrawable(R.drawable.shape_image_video_update_adapter_divider));
        mRecyclerView.addItemDecoration(decoration);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyChangeDataInit();
    }

    /**
     * Label and content ids repeat in each row layout, so every lookup is scoped to its row.
     */
    private void getWidget() {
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
        // Only the series row and the submit view get this activity as click listener, and they
        // match the cases in onClick.
        mSeriesLayout.setOnClickListener(this);
        mSubmitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.seriesLayout:          //产品型号

                clickProductSeries();

                break;

            case R.id.submit:                 //提交

                clickSubmit();
                break;
            default:
                break;
        }
    }

    //上传意见
    private void clickSubmit() {

        // Email and then description are required, checked in that order, so only the first
        // missing one is reported. Only emptiness is checked, so text of just spaces passes.
        if (TextUtils.isEmpty(mEmailEdit.getText().toString())) {
            ToastUtil.showToast(BaseApplication.mContext, R.string.checkEmail);
            return;
        }
        if (TextUtils.isEmpty(mDescriptionEdit.getText().toString())) {
            ToastUtil.showToast(BaseApplication.mContext, R.string.saySuggest);
            return;
        }

        // Shown before any branch, so the screen stays blocked through both the upload and the
        // request.
        mProgressDialog.show();

        // Images take priority: when any image is selected, the video branch is not reached. With
        // neither selected, the suggestion goes straight out with null attachments.
        if (ListHelper.isValidCollection(mAdapter.getSelectImageList())) {
            mAliCloudManager.uploadImage(mAdapter.getSelectImageList(), new MyAliUploadCompleteListener());
        } else if (mAdapter.getSelectVideo() != null) {
            mAliCloudManager.uploadVideo(mAdapter.getSelectVideo(), new MyAliUploadCompleteListener());
        } else {
            uploadSuggest(null);
        }
    }

    /**
     * Bridges the upload result into uploadSuggest. When the upload fails the request never
     * starts, so each failure path dismisses the dialog itself.
     */
    public class MyAliUploadCompleteListener implements AliCloudManager.OnUploadCompleteListener {

        @Override
        public void onBefore() {
        }

        @Override
        public void onComplete(boolean success, SparseArray<AliOssData> imageDataList, SparseArray<AliOssData> videoDataList, String nonImageSize) {
            // The dialog stays up until the suggestion request's onAfter. imageDataList is the
            // list of uploaded files, so it holds a video and its cover too.
            if (success) {
                uploadSuggest(imageDataList);

            } else {
                mProgressDialog.dismiss();
                ToastUtil.showToast(ProductSuggestActivity.this, R.string.upload_fail);
            }
        }

        @Override
        public void onError(Throwable e) {

            // The toast shows the exception's own message text.
            mProgressDialog.dismiss();
            ToastUtil.showToast(ProductSuggestActivity.this, e.getMessage());

        }
    }

    /**
     * 上传意见
     */
    private void uploadSuggest(SparseArray<AliOssData> imageDataList) {
        // Converts the uploaded entries into the one string the request takes. A null argument
        // here comes from a submit with no media.
        String arrayToString = AliOssData.getAliOssUrlList(imageDataList);
        // Argument order is series, name, email, attachments, description. mSeries can be null and
        // the name empty, since only email and description are checked.
        mSupportRequest.addProductSuggestion(mSeries, mNameEdit.getText().toString(), mEmailEdit.getText().toString(), arrayToString, mDescriptionEdit.getText().toString(), new OnModelCallBack<Boolean>() {
            @Override
            public void onResponse(Boolean isOk) {
                // A false result shows no message. The dialog still goes away in onAfter, and the
                // form stays filled for another try.
                if (isOk) {
                    ToastUtil.showToast(ProductSuggestActivity.this, R.string.upload_success);
                    mAdapter.notifyChangeDataInit();
                    mDescriptionEdit.setText("");
                    finish();
                }
            }

            @Override
            public void onAfter() {
                if (mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
            }

        });

    }

    /**
     * isShow is true only when a tap found the list empty, so the menu opens by itself only for a
     * fetch that tap started.
     */
    private void refreshType(boolean isShow) {
        mDeviceRequest.getDeviceTypeIdAndNameListOfProductSeries(new OnModelCallBack<List<DeviceTypeIdAndName>>() {

            @Override
            public void onResponse(List<DeviceTypeIdAndName> deviceTypeIdAndNameList) {
                // Replaces rather than appends, so two fetches that both land do not duplicate
                // entries.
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
                // Keeps the displayed name, not the position, and that name is what uploadSuggest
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
