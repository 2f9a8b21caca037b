/*
 * Shows a non-cancelable, centred dialog with a progress label, giving BaseDialog its layout, size
 * and gravity. init must run before setProgress, since it looks up the label that setProgress
 * writes to.
 */
package com.zalvora.far.subluego.widget;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.widget.dialog.BaseDialog;
import com.evvotec.MeasureHelper;

/**
 * 弹窗
 */
public class UpgradingDialog extends BaseDialog {

    TextView tv_progress;

    public UpgradingDialog(Context context) {
        super(context, R.style.CheckingDialogStyle);
    }

    @Override
    public void init() {
        super.init();
        tv_progress = mView.findViewById(R.id.tv_progress);
        // The dialog cannot be dismissed by the back key or an outside tap, only from code.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

    }

    @Override
    public int getWidth() {
        return MeasureHelper.getSpecifiedDistance(0.4f);
    }

    @Override
    public int getHeight() {
        // A 2000 px screen height gives a 400 px dialog.
        return (int) (MeasureHelper.getScreenHeight() * 0.2f);
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_upgrade;
    }

    public void setProgress(double progress) {
        Log.e("test0402","progress="+progress);
        // Math.floor returns a double, so 42.7 is shown as "42.0%".
        tv_progress.setText(Math.floor(progress) + "%");

    }
}
