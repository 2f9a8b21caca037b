/*
 * Collects a Wi-Fi name and password in a two-button dialog whose button labels come from string
 * resources. The setters only store values in fields, and those values are copied into the two
 * text fields after each showing, so edits from an earlier showing are replaced. The getters read
 * the text fields directly.
 */
package com.zalvora.far.subluego.widget.dialog;

import android.content.Context;
import android.widget.EditText;

import com.zalvora.far.subluego.R;

/**
 * Two-button dialog with a Wi-Fi name and password field, prefilled from setWifiSsid/setWifiPwd
 * each time it is shown; getSsid/getPwd read what was typed.
 */
public class WifiInputDialog extends DefaultTwoBtnDialog {

    String mSsid;
    String mPwd;
    EditText mSsidView;
    EditText mPwdView;

    public WifiInputDialog(Context context) {
        super(context);
        setSubmit(context.getString(R.string.sure));
        setCancel(context.getString(R.string.cancel));
    }

    @Override
    public void init() {
        super.init();
        // getSsid and getPwd read these two lookups, so init has to run before either is called.
        mSsidView = mView.findViewById(R.id.wifi_ssid);
        mPwdView = mView.findViewById(R.id.wifi_pwd);
    }

    @Override
    public void show() {
        super.show();
        mSsidView.setText(mSsid);
        mPwdView.setText(mPwd);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_wifi_input;
    }

    public void setWifiSsid(String ssid) {
        mSsid = ssid;
    }

    public void setWifiPwd(String pwd) {
        mPwd = pwd;
    }

    public String getSsid() {
        return mSsidView.getText().toString();
    }

    public String getPwd() {
        return mPwdView.getText().toString();
    }
}
