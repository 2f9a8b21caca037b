/*
 * Replaces the system-info request when the host's device is a PhoneShellDevicePlus. That device's
 * listener reports the error flag and all four values in a single call. The inherited onResume,
 * cache fields, rows and keys are reused unchanged.
 */
package com.ixnedex.phoneshell.menu;

import android.util.Log;

import com.ixnedex.JsonModel.nodeDevice.PhoneShellDevicePlus;
import com.ixnedex.phoneshell.R;
import com.tools.SnackBarTools;
import com.weltadex.appmodel.nodeDevice.OnGetDeviceInfoListener;

public class PHSystemInfoFragmentPlus extends PHSystemInfoFragment {
    String TAG = "PHSystemInfoFragmentPlus";

    @Override
    public void getSystemInfo() {
        // With any other device type no request is made, so the rows keep whatever text they
        // already had.
        if (getPhoneShellActivity().getDevice() instanceof PhoneShellDevicePlus) {
            ((PhoneShellDevicePlus) getPhoneShellActivity().getDevice()).getSystemInfo(getActivity(), new OnGetDeviceInfoListener() {
                @Override
                public void onGetDeviceInfo(boolean isError, String msg, String sn, String mac, String svsn, String hvsn) {
                    // When isError is true (not linked), msg is shown and the rows read
                    // ForFailure, as in the parent's failure.
                    if (isError) {
                        SnackBarTools.showToast(getActivity(), msg);
                        // Unlike the success path, this branch is outside the try, so an exception
                        // here propagates to whoever invoked the listener.
                        phSystemInfoSN.setText(getString(R.string.ForFailure));
                        phSystemInfoMac.setText(getString(R.string.ForFailure));
                        phSystemInfoSvsn.setText(getString(R.string.ForFailure));
                        phSystemInfoHvsn.setText(getString(R.string.ForFailure));
                        return;
                    }
                    // Mirrors the parent's success path: the cache is filled for later resumes and
                    // each null value shows didNotGet. For example, hvsn null gives the Hvsn row
                    // the didNotGet text.
                    try {
                        // Logs the thread that delivers the result; the rows below are set on that
                        // same thread.
                        Log.i(TAG, "onGetDeviceInfo: " + Thread.currentThread().getName());
                        mSn = sn;
                        mMac = mac;
                        mSvsn = svsn;
                        mHvsn = hvsn;
                        phSystemInfoSN.setText(sn == null ? getString(R.string.didNotGet) : sn);
                        phSystemInfoMac.setText(mac == null ? getString(R.string.didNotGet) : mac);
                        phSystemInfoSvsn.setText(svsn == null ? getString(R.string.didNotGet) : svsn);
                        phSystemInfoHvsn.setText(hvsn == null ? getString(R.string.didNotGet) : hvsn);
                    } catch (Exception e) {
                        Log.e(TAG, "onGetDeviceInfo: could not store or show values", e);
                    }
                }
            });
        }
    }
}
