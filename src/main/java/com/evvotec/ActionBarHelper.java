/*
 * Wires up a shared title bar inside an activity's layout: the constructor finds the bar and its
 * child views by id and registers itself as their click handler, and the chainable setters then
 * change title text, colour, size, background, back icon and menu visibility. Back clicks finish
 * the host activity, while the two text labels forward to an optional OnClickMenuListener. The
 * activity's content view must already contain the bar, because every lookup happens once in the
 * constructor.
 */
package com.evvotec;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.ixnedex.phoneshell.R;

/**
 *   actionber的公用使用
 */
public class ActionBarHelper implements View.OnClickListener{

    /**
     * Host activity; used for view lookup, resource strings and colours, and finished when back is
     * tapped.
     */
    Activity mActivity;
    public  View mRootView;
    ImageView mBackImage;
    public TextView mTitleView;
    ImageView mMenuImage;
    public TextView mMenuLabelView1;
    public View mLineView;
    public TextView mMenuLabelView2;

    public ActionBarHelper(Activity activity){
        mActivity = activity;
        // All child views are looked up under this root, so the layout must include the bar before
        // this helper is built; otherwise the root is null and the next lookup fails.
        mRootView = mActivity.findViewById(com.zalvora.far.subluego.R.id.include_action_bar_bg);
        mBackImage = mRootView.findViewById(R.id.back);
        mTitleView = mRootView.findViewById(androidx.media.R.id.title);
        mBackImage.setOnClickListener(this);
        mMenuImage = mRootView.findViewById(com.zalvora.far.subluego.R.id.menu);
        mMenuImage.setOnClickListener(this);

        mLineView = mRootView.findViewById(com.zalvora.far.subluego.R.id.line);
        mMenuLabelView1 = mRootView.findViewById(com.zalvora.far.subluego.R.id.menuLabel1);
        mMenuLabelView1.setOnClickListener(this);
        mMenuLabelView2 = mRootView.findViewById(com.zalvora.far.subluego.R.id.menuLabel2);
        mMenuLabelView2.setOnClickListener(this);
    }

    /**
     * Both callbacks default to no-ops, so a caller can override only the label it uses.
     */
    public interface OnClickMenuListener {
        default void onClickMenu1() {

        }

        default void onClickMenu2() {

        }
    }


    /**
     * Optional; while null, label taps are ignored.
     */
    OnClickMenuListener mOnClickMenuListener;
    @Override
    public void onClick(View v) {
        // The menu icon is registered too but has no case here, so its taps reach the default
        // branch and do nothing.
        switch (v.getId()) {
            case R.id.back:
                mActivity.finish();
                break;
            case com.zalvora.far.subluego.R.id.menuLabel1:
                if (mOnClickMenuListener != null) {
                    mOnClickMenuListener.onClickMenu1();
                }
                break;
            case com.zalvora.far.subluego.R.id.menuLabel2:
                if (mOnClickMenuListener != null) {
                    mOnClickMenuListener.onClickMenu2();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取使用的默认白色style
     */
    public ActionBarHelper setWhiteStyle() {
        // Applies the white background, the default back arrow and a dark title colour in one
        // chain; each setter returns this, so later calls can override any of them.
        return setBackground(com.zalvora.far.subluego.R.color.white)
        .setBackMenu(com.zalvora.far.subluego.R.mipmap.back_image_view)
               .setTitleColor(com.zalvora.far.subluego.R.color.black_2a);
    }

    public ActionBarHelper setTitle(String s) {
        mTitleView.setText(s);
        return this;
    }

    public ActionBarHelper setTitle(int titleId) {
        mTitleView.setText(mActivity.getString(titleId));
        return this;
    }

    public ActionBarHelper setTitleColor(@ColorRes int colorId) {
        mTitleView.setTextColor(mActivity.getColor(colorId));
        return this;
    }

    /**
     * TextView.setTextSize with one argument treats the value as scaled pixels, so 18 means 18sp.
     */
    public ActionBarHelper setTitleSize(int size) {
        mTitleView.setTextSize(size);
        return this;
    }

    /**
     * A colour resource id is passed as a background resource, which Android turns into a solid
     * colour drawable.
     */
    public ActionBarHelper setBackground(@ColorRes int color) {
        mRootView.setBackgroundResource(color);
        return this;
    }

    public ActionBarHelper setBackMenu(int resid) {
        // Zero or a negative id hides the back icon, e.g. setBackMenu(0) removes it; any positive
        // id shows it with that image.
        if (resid <= 0) {
            mBackImage.setVisibility(View.GONE);
            return this;
        }
        mBackImage.setVisibility(View.VISIBLE);
        mBackImage.setImageResource(resid);
        return this;
    }

    public ActionBarHelper showMenu (boolean isShow) {
        if (isShow) {
            mMenuImage.setVisibility(View.VISIBLE);
        } else {
            mMenuImage.setVisibility(View.GONE);

        }
        return this;
    }

    /**
     * Sets the image even when isVisible is false, so a later showMenu(true) shows this icon.
     */
    public ActionBarHelper setMenu (int resid, boolean isVisible) {
        mMenuImage.setImageResource(resid);
        showMenu(isVisible);
        return this;
    }

    /**
     * resid is read only when showing, and must then be a valid string resource or getString
     * throws; hiding ignores it.
     */
    public ActionBarHelper showMenuLabel1 (boolean isShow, int resid) {
        if (isShow) {
            mMenuLabelView1.setVisibility(View.VISIBLE);
            mMenuLabelView1.setText(mActivity.getString(resid));
        } else {
            mMenuLabelView1.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * Same as the first label, for the second label and onClickMenu2.
     */
    public ActionBarHelper showMenuLabel2 (boolean isShow, int resid) {
        if (isShow) {
            mMenuLabelView2.setVisibility(View.VISIBLE);
            mMenuLabelView2.setText(mActivity.getString(resid));
        } else {
            mMenuLabelView2.setVisibility(View.GONE);
        }
        return this;
    }


    /**
     * Replaces any earlier listener; passing null stops label callbacks.
     */
    public ActionBarHelper setOnClickMenuListener (OnClickMenuListener mOnClickMenuListener) {
        this.mOnClickMenuListener = mOnClickMenuListener;
        return this;
    }
}
