package com.zalvora.far.subluego.widget.dialog;

import android.content.Context;
import android.widget.EditText;

import com.zalvora.far.subluego.R;

/**
 * Asks for a Wi-Fi network name and password (prefilled with the given values); submit reports to the
 * {@link DefaultTwoBtnDialog.OnClickBtnListener}, which then reads {@link #getSsid()} and {@link #getPwd()}.
 */
public class WifiInputDialog extends DefaultTwoBtnDialog {
    private String mSsid;
    private String mPwd;
    private EditText mSsidEdit;
    private EditText mPwdEdit;

    public WifiInputDialog(Context context) {
        super(context);
        setSubmit(context.getString(R.string.sure));
        setCancel(context.getString(R.string.cancel));
    }

    @Override
    public void init() {
        super.init();
        mSsidEdit = mView.findViewById(R.id.wifi_ssid_edit);
        mPwdEdit = mView.findViewById(R.id.wifi_pwd_edit);
    }

    public void setWifiSsid(String ssid) {
        mSsid = ssid;
    }

    public void setWifiPwd(String pwd) {
        mPwd = pwd;
    }

    public String getSsid() {
        return mSsidEdit == null ? mSsid : mSsidEdit.getText().toString();
    }

    public String getPwd() {
        return mPwdEdit == null ? mPwd : mPwdEdit.getText().toString();
    }

    @Override
    public void show() {
        super.show();
        mSsidEdit.setText(mSsid);
        mPwdEdit.setText(mPwd);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_wifi_input;
    }
}
