/*
 * Base for the app's dialogs: it builds the content view, then sizes and places the window from
 * hooks that subclasses can override. init runs from onCreate, which the platform calls on the
 * first show, so mView, mWindow and mLayoutParams stay null until the dialog has been shown.
 * Subclasses therefore call super.show() before touching their views. Subclasses must supply
 * getLayoutId and may override getWidth, getHeight, getGravity, getX, getY and getAnimation to
 * change the defaults.
 */
package com.zalvora.far.subluego.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import com.zalvora.far.subluego.R;
import com.evvotec.MeasureHelper;

public abstract class BaseDialog extends AppCompatDialog {

    public Context mContext;
    public Window mWindow;
    public View mView;
    WindowManager.LayoutParams mLayoutParams;

    public BaseDialog(Context context) {
        // Uses R.style.BaseDialogStyle and, through the theme constructor, keeps the context in
        // mContext for inflation in init.
        this(context, R.style.BaseDialogStyle);
    }

    protected BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        // Inflated with no parent; the window's width, height, gravity and offsets are set from
        // the hooks below.
        mView = LayoutInflater.from(mContext).inflate(getLayoutId(), null);
        setContentView(mView);
        mWindow = getWindow();
        mLayoutParams = mWindow.getAttributes();
        mWindow.setGravity(getGravity());
        mLayoutParams.width = getWidth();
        mLayoutParams.height = getHeight();
        // A negative value, such as the default -1 from getX or getY, leaves the platform's offset
        // untouched. A value of 0 or more is written as-is, with no dip conversion.
        if (getX() >= 0) {
            mLayoutParams.x = getX();
        }
        if (getY() >= 0) {
            mLayoutParams.y = getY();
        }
        mWindow.setAttributes(mLayoutParams);
        // getAnimation returns -1 by default, which means no window animation style is applied.
        if (getAnimation() > -1) {
            mWindow.setWindowAnimations(getAnimation());
        }
    }

    public abstract int getLayoutId();

    /**
     * Converts y with MeasureHelper.dip2px and applies it only when the result is above 0.
     * mLayoutParams and mWindow exist only after init, so call this after the dialog has been
     * shown.
     */
    public void setY(int y) {
        int y1 = MeasureHelper.dip2px(y);
        if (y1 > 0) {
            mLayoutParams.y = y1;
            mWindow.setAttributes(mLayoutParams);
        }
    }

    /**
     * Works like setY for the horizontal offset: the converted value is applied only when it is
     * above 0, and only after init has run.
     */
    public void setX(int x) {
        int x1 = MeasureHelper.dip2px(x);
        if (x1 > 0) {
            if (mLayoutParams == null) {
                new RuntimeException("mLayoutParams 不能为空");
            }
            mLayoutParams.x = x1;
            mWindow.setAttributes(mLayoutParams);
        }
    }

    /**
     * 默认宽度
     */
    public int getWidth() {
        return MeasureHelper.getSpecifiedDistance(0.8f);
    }

    /**
     * 默认 屏幕 80% 高度
     */
    public int getHeight() {
        // Takes 80% of MeasureHelper.getScreenHeight and truncates it: a screen height of 2000
        // gives 1600.
        return (int) (MeasureHelper.getScreenHeight() * 0.8);
    }


    public void getRight() {


    }

    /**
     * 隐藏背景
     */
    public void hideBackground() {
        Window window = getWindow();
        // A dim amount of zero leaves the content behind the dialog undarkened.
        window.setDimAmount(0f);
    }

    /**
     * dim 背景
     *
     * @param f 0.0 - 1.0
     */
    public void setDimAmount(float f) {
        Window window = getWindow();
        window.setDimAmount(f);
    }

    /**
     * Android 动画
     *
     * @param animationInt
     */
    public void setAnimation(int animationInt) {
        Window window = getWindow();
        window.setWindowAnimations(animationInt);
    }

    public int getAnimation() {
        return -1;
    }

    /**
     * default center
     * <p>
     * Gravity.CENTER_HORIZONTAL
     * Gravity.BOTTOM
     * Gravity.CENTER
     */
    public int getGravity() {
        return Gravity.CENTER;
    }


    /**
     * -1 default, x not set
     */
    public int getX() {
        return -1;
    }

    /**
     * -1 default, y not set
     */
    public int getY() {
        return -1;
    }
}
