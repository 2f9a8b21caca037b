/*
 * Shows four device values, SN, Mac, Svsn and Hvsn, requested from the host activity's device.
 * onViewCreated binds the four rows. onResume either requests the values or, once an SN is cached,
 * redraws the rows from the cached fields. The request callback fills the cache and the rows, or
 * marks the rows as failed. Only Key 1 does anything, closing the menu; the other keys and all
 * long presses just log.
 */
package com.ixnedex.phoneshell.menu;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixnedex.JsonModel.nodeDevice.PhoneShellDevice;
import com.ixnedex.phoneshell.R;
import com.ixnedex.phoneshell.model.LongPressGestureInfo;
import com.weltadex.appmodel.nodePar.SystemPar;
import com.tools.SnackBarTools;

import java.util.Map;

public class PHSystemInfoFragment extends MenuManagerFragment {
    /**
     * Bound in onViewCreated; onResume, setWidget and the callbacks all rely on that having run.
     */
    TextView phSystemInfoSN, phSystemInfoMac, phSystemInfoSvsn, phSystemInfoHvsn;
    /**
     * Cache of the last successful answer. It lives with the fragment instance, so a re-created
     * view is refilled without a new request.
     */
    String mSn, mMac, mSvsn, mHvsn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println(this.getClass().getSimpleName());

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_ph_system_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        System.out.println(this.getClass().getSimpleName() + ": onViewCreated");
        phSystemInfoSN = view.findViewById(R.id.phSystemInfoSN);
        phSystemInfoMac = view.findViewById(R.id.phSystemInfoMac);
        phSystemInfoSvsn = view.findViewById(R.id.phSystemInfoSvsn);
        phSystemInfoHvsn = view.findViewById(R.id.phSystemInfoHvsn);
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println(this.getClass().getSimpleName() + ": onResume");
        // TextUtils.isEmpty treats null and "" alike, so a missing or empty SN triggers a new
        // request on every resume, even if the other three values arrived.
        if (TextUtils.isEmpty(mSn)) {
            getSystemInfo();
        } else {
            setWidget();
        }
    }

    private void setWidget() {
        // A null value shows the didNotGet text rather than a blank row. For example, with mSn set
        // and mMac null, the SN row shows the value and the Mac row shows didNotGet.
        phSystemInfoSN.setText(mSn == null ? getString(R.string.didNotGet) : mSn);
        phSystemInfoMac.setText(mMac == null ? getString(R.string.didNotGet) : mMac);
        phSystemInfoSvsn.setText(mSvsn == null ? getString(R.string.didNotGet) : mSvsn);
        phSystemInfoHvsn.setText(mHvsn == null ? getString(R.string.didNotGet) : mHvsn);
    }

    /**
     * PHSystemInfoFragmentPlus overrides this to make its own device call, while keeping onResume
     * and the cache.
     */
    public void getSystemInfo() {
        // The result arrives through the callback. Any exception while storing or showing it is
        // caught and logged, so the screen then keeps its earlier text.
        getPhoneShellActivity().getDevice().getSystemInfo(getActivity(), new PhoneShellDevice.OnGetPHSystemInfo() {
            @Override
            public void getSystemInfoSuccess(SystemPar systemPar) {
                try {
                    // Values are cached before setWidget, so a later onResume can redraw them
                    // without asking again.
                    mSn = systemPar.getSN();
                    mMac = systemPar.getMac();
                    mSvsn = systemPar.getSvsn();
                    mHvsn = systemPar.getHvsn();
                    setWidget();
                } catch (Exception e) {
                    Log.e("PHSystemInfoFragment", "getSystemInfoSuccess: could not store or show values", e);
                }
            }

            @Override
            public void getSystemInfoFailure(String errorMsg, int failureCode) {
                // Failure leaves the cache untouched, so an empty SN stays empty and the next
                // onResume asks again. Any exception in this block is dropped without logging.
                try {
                    SnackBarTools.showToast(getActivity(), errorMsg);

                    phSystemInfoSN.setText(getString(R.string.ForFailure));
                    phSystemInfoMac.setText(getString(R.string.ForFailure));
                    phSystemInfoSvsn.setText(getString(R.string.ForFailure));
                    phSystemInfoHvsn.setText(getString(R.string.ForFailure));
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void onKey1Func() {
        // Key 1 closes the menu; Keys 2 to 4 only log.
        Log.e("Test", "按下了Key1，OnClack");
        getPhoneShellActivity().closeMenu();
    }

    @Override
    public void onKey2Func() {
        Log.e("Test", "按下了Key2，OnClack");
    }

    @Override
    public void onKey3Func() {
        Log.e("Test", "按下了Key3，OnClack");
    }

    @Override
    public void onKey4Func() {
        Log.e("Test", "按下了Key4，OnClack");
    }

    /**
     * Each long-press handler logs and reports false for isKeyLongOnclack and true for
     * isKeyWaitLiftUp.
     */
    @Override
    public KeyLongFuncBackPar onKey1LongFunc(LongPressGestureInfo LongPressGestureInfo) {
        Log.e("Test", "按下了Key1，OnLongClack" + LongPressGestureInfo.longPressButtonKey + "time: " + LongPressGestureInfo.timeMs);

        return new KeyLongFuncBackPar(false, true);
    }

    @Override
    public KeyLongFuncBackPar onKey2LongFunc(LongPressGestureInfo LongPressGestureInfo) {
        Log.e("Test", "按下了Key2，OnLongClack" + LongPressGestureInfo.longPressButtonKey + "time: " + LongPressGestureInfo.timeMs);

        return new KeyLongFuncBackPar(false, true);
    }

    @Override
    public KeyLongFuncBackPar onKey3LongFunc(LongPressGestureInfo LongPressGestureInfo) {
        Log.e("Test", "按下了Key3，OnLongClack" + LongPressGestureInfo.longPressButtonKey + "time: " + LongPressGestureInfo.timeMs);

        return new KeyLongFuncBackPar(false, true);
    }

    @Override
    public KeyLongFuncBackPar onKey4LongFunc(LongPressGestureInfo LongPressGestureInfo) {
        Log.e("Test", "按下了Key4，OnLongClack" + LongPressGestureInfo.longPressButtonKey + "time: " + LongPressGestureInfo.timeMs);
        return new KeyLongFuncBackPar(false, true);
    }


    /**
     * This page takes no arguments from a menu switch.
     */
    @Override
    public void onModeUpdate(Map<String, Object> args) {

    }
}
