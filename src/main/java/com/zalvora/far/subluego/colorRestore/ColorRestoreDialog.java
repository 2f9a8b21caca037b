/*
 * A bottom dialog with a slider that sets the color-restore level, plus a reset control and a
 * press-to-compare control. Every change of the slider value goes straight to
 * OnChangeColorLevelListener. OnImageChangeColorFinishListener hears only a settled value: when
 * the slider is released, on reset, and on press and release of the compare control. mCurProgress
 * follows the slider, and mLastProgress keeps the value to return to after comparing.
 */
package com.zalvora.far.subluego.colorRestore;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.widget.dialog.BaseDialog;

public class ColorRestoreDialog extends BaseDialog {

    AppCompatSeekBar mSeekBar;
    LinearLayout mRestoreLayout;
    LinearLayout mCompareLayout;
    TextView mLevelView;
    /**
     * Both start at 50, the same value the reset control sets.
     */
    int mCurProgress= 50;
    int mLastProgress= 50;
    String TAG = "ColorRestoreDialog";
    OnChangeColorLevelListener mOnChangeColorLevelListener;
    OnImageChangeColorFinishListener mOnImageChangeColorFinishListener;

    public ColorRestoreDialog(Context context) {
        super(context, R.style.BottomDialogStyleG);
    }

    /**
     * Each call replaces the previous listener, because only one is kept.
     */
    public void setOnChangeColorLevelListener(OnChangeColorLevelListener onChangeColorLevelListener) {
        mOnChangeColorLevelListener = onChangeColorLevelListener;
    }

    public void setOnImageChangeColorFinishListener(OnImageChangeColorFinishListener onImageChangeColorFinishListener) {
        mOnImageChangeColorFinishListener = onImageChangeColorFinishListener;
    }

    @Override
    public void init() {
        super.init();
        mLevelView = mView.findViewById(R.id.level);
        mSeekBar = mView.findViewById(R.id.seekBar);
        mRestoreLayout = mView.findViewById(R.id.restore);
        mCompareLayout = mView.findViewById(R.id.compare);
        hideBackground();
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // SeekBar also calls this when setProgress changes the value from code, so reset
                // and compare reach the live listener too; setting the value the slider already
                // has makes no call.
                mLevelView.setText(""+progress);
                mCurProgress = progress;
                if (mOnChangeColorLevelListener!=null){
                    mOnChangeColorLevelListener.onChangeLevel(progress);
                }
                Log.i(TAG, "onProgressChanged: "+progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.i(TAG, "onStartTrackingTouch: ");
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.i(TAG, "onStopTrackingTouch: ");
                // Reports the last value seen, once dragging ends.
                if (mOnImageChangeColorFinishListener != null) mOnImageChangeColorFinishListener.onChangeColorFinish(mCurProgress);
            }
        });

        //点击重置
        mRestoreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //恢复默认值
                mSeekBar.setProgress(50);
                if (mOnImageChangeColorFinishListener != null) mOnImageChangeColorFinishListener.onChangeColorFinish(50);
            }
        });
        //长按与松开
        mCompareLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        //保存当前的颜色
                        mLastProgress = mCurProgress;
                        //开始显示原图
                        mSeekBar.setProgress(0);
                        if (mOnImageChangeColorFinishListener != null) mOnImageChangeColorFinishListener.onChangeColorFinish(0);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        //结束显示原图，恢复原来颜色
                        mSeekBar.setProgress(mLastProgress);
                        if (mOnImageChangeColorFinishListener != null) mOnImageChangeColorFinishListener.onChangeColorFinish(mLastProgress);
                        break;
                }
                // Returning true for ACTION_DOWN is what lets the view receive the following UP or
                // CANCEL event.
                return true;
            }
        });
    }

    @Override
    public int getWidth() {
        // The dialog spans the full width, takes its height from the layout content and sits at
        // the bottom.
        return FrameLayout.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return FrameLayout.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_color_restore;
    }
    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    public interface OnChangeColorLevelListener{
        /**
         * Called on every change of the slider value, including changes made from code.
         */
        void onChangeLevel(int level);
    }

    public interface OnImageChangeColorFinishListener{
        /**
         * Called only with a settled level, not on each step of a drag.
         */
        void onChangeColorFinish(int level);
    }

}
