/*
 * Drives a five-slot menu in a given layout, where each slot has a text label, an icon and a
 * pointer image, all looked up once in the constructor. Callers fill slots with resource ids
 * through setMenu and setImage, then move the marker by calling hideAllPointer and then
 * showPointer. Slots are numbered 1 to 5, matching the field and view id suffixes.
 */
package com.ixnedex.phoneshell.widget;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnedex.phoneshell.R;

public class MenuHelper {

    Activity mActivity;

    ImageView mPointerImage1, mPointerImage2, mPointerImage3, mPointerImage4, mPointerImage5;
    ImageView mImage1, mImage2, mImage3, mImage4, mImage5;
    TextView mMenuView1, mMenuView2, mMenuView3, mMenuView4, mMenuView5;

    /**
     * All fifteen ids must exist in the passed view, since findViewById returns null for a missing
     * id and the later setter calls on that field would throw.
     */
    public MenuHelper(Activity activity, View view) {
        mActivity = activity;
        mPointerImage1 = (ImageView) view.findViewById(R.id.pointer1);
        mPointerImage2 = (ImageView) view.findViewById(R.id.pointer2);
        mPointerImage3 = (ImageView) view.findViewById(R.id.pointer3);
        mPointerImage4 = (ImageView) view.findViewById(R.id.pointer4);
        mPointerImage5 = (ImageView) view.findViewById(R.id.pointer5);

        mImage1 = (ImageView) view.findViewById(R.id.image1);
        mImage2 = (ImageView) view.findViewById(R.id.image2);
        mImage3 = (ImageView) view.findViewById(R.id.image3);
        mImage4 = (ImageView) view.findViewById(R.id.image4);
        mImage5 = (ImageView) view.findViewById(R.id.image5);

        mMenuView1 = (TextView) view.findViewById(R.id.text1);
        mMenuView2 = (TextView) view.findViewById(R.id.text2);
        mMenuView3 = (TextView) view.findViewById(R.id.text3);
        mMenuView4 = (TextView) view.findViewById(R.id.text4);
        mMenuView5 = (TextView) view.findViewById(R.id.text5);
    }

    /**
     * Each argument is a string resource id for its slot; zero or below leaves the slot untouched,
     * so a label from an earlier call stays visible. For example setMenu(R.string.a, 0, 0, 0, 0)
     * updates only slot 1.
     */
    public void setMenu(int text1, int text2, int text3, int text4, int text5) {

        if (text1 > 0) {
            mMenuView1.setText(text1);
            mMenuView1.setVisibility(View.VISIBLE);
        }
        if (text2 > 0) {
            mMenuView2.setText(text2);
            mMenuView2.setVisibility(View.VISIBLE);
        }
        if (text3 > 0) {
            mMenuView3.setText(text3);
            mMenuView3.setVisibility(View.VISIBLE);
        }
        if (text4 > 0) {
            mMenuView4.setText(text4);
            mMenuView4.setVisibility(View.VISIBLE);
        }
        if (text5 > 0) {
            mMenuView5.setText(text5);
            mMenuView5.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Same rule as setMenu, with drawable ids: non-positive values skip the slot rather than hide
     * it.
     */
    public void setImage(int iamge1, int iamge2, int iamge3, int iamge4, int iamge5) {

        if (iamge1 > 0) {
            mImage1.setImageResource(iamge1);
            mImage1.setVisibility(View.VISIBLE);
        }
        if (iamge2 > 0) {
            mImage2.setImageResource(iamge2);
            mImage2.setVisibility(View.VISIBLE);
        }
        if (iamge3 > 0) {
            mImage3.setImageResource(iamge3);
            mImage3.setVisibility(View.VISIBLE);
        }
        if (iamge4 > 0) {
            mImage4.setImageResource(iamge4);
            mImage4.setVisibility(View.VISIBLE);
        }
        if (iamge5 > 0) {
            mImage5.setImageResource(iamge5);
            mImage5.setVisibility(View.VISIBLE);
        }

    }

    /**
     * INVISIBLE rather than GONE keeps each pointer's layout space, so rows do not shift when the
     * marker moves.
     */
    public void hideAllPointer() {
        mPointerImage1.setVisibility(View.INVISIBLE);
        mPointerImage2.setVisibility(View.INVISIBLE);
        mPointerImage3.setVisibility(View.INVISIBLE);
        mPointerImage4.setVisibility(View.INVISIBLE);
        mPointerImage5.setVisibility(View.INVISIBLE);
    }

    /**
     * Never hides the other pointers, so call hideAllPointer first to keep a single marker; values
     * outside 1 to 5 fall through the switch and change nothing.
     */
    public void showPointer(int point) {
        switch (point) {
            case 1:
                mPointerImage1.setVisibility(View.VISIBLE);
                break;
            case 2:
                mPointerImage2.setVisibility(View.VISIBLE);
                break;
            case 3:
                mPointerImage3.setVisibility(View.VISIBLE);
                break;
            case 4:
                mPointerImage4.setVisibility(View.VISIBLE);
                break;
            case 5:
                mPointerImage5.setVisibility(View.VISIBLE);
                break;
        }
    }

}
