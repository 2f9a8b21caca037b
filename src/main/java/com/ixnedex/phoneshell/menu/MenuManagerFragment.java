/*
 * Base for menu pages driven by four option buttons. When the view is created it finds the buttons
 * in the subclass layout. Each short click is routed to the matching onKeyNFunc, and each long
 * click to onKeyNLongFunc with a LongPressGestureInfo carrying the key number. Subclasses supply
 * the eight handlers and reach the host activity through getPhoneShellActivity. KeyLongFuncBackPar
 * is the value that long-press handlers return.
 */
package com.ixnedex.phoneshell.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.PhoneShellActivityByOpenGl;
import com.ixnedex.phoneshell.R;
import com.ixnedex.phoneshell.model.LongPressGestureInfo;
import com.ixnedex.phoneshell.model.OnModeUpdate;

/**
 * 有关于MenuManager的父类
 */
abstract public class MenuManagerFragment extends Fragment implements OnModeUpdate {
    /**
     * These are bound in onViewCreated. Every subclass layout must hold views with ids optionsKey1
     * to optionsKey4, or setting the listeners below fails on null.
     */
    Button bn_OptionKey1, bn_OptionKey2, bn_OptionKey3, bn_OptionKey4;

    abstract public void onKey1Func();

    abstract public void onKey2Func();

    abstract public void onKey3Func();

    abstract public void onKey4Func();

    abstract public KeyLongFuncBackPar onKey1LongFunc(LongPressGestureInfo LongPressGestureInfo);

    abstract public KeyLongFuncBackPar onKey2LongFunc(LongPressGestureInfo LongPressGestureInfo);

    abstract public KeyLongFuncBackPar onKey3LongFunc(LongPressGestureInfo LongPressGestureInfo);

    abstract public KeyLongFuncBackPar onKey4LongFunc(LongPressGestureInfo LongPressGestureInfo);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The subclasses call this before their own setup, so the buttons are wired by the time
        // they build their views.
        super.onViewCreated(view, savedInstanceState);

        bn_OptionKey1 = view.findViewById(R.id.optionsKey1);
        bn_OptionKey2 = view.findViewById(R.id.optionsKey2);
        bn_OptionKey3 = view.findViewById(R.id.optionsKey3);
        bn_OptionKey4 = view.findViewById(R.id.optionsKey4);

        bn_OptionKey1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onKey1Func();
            }
        });

        bn_OptionKey2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onKey2Func();
            }
        });

        bn_OptionKey3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onKey3Func();
            }
        });

        bn_OptionKey4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onKey4Func();
            }
        });

        // The object returned by the long-press handler is dropped here. Returning false leaves
        // the long press unconsumed, so in Android releasing the finger also delivers the click
        // and runs onKey1Func after onKey1LongFunc. Keys 3 and 4 behave the same way.
        bn_OptionKey1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                onKey1LongFunc(new LongPressGestureInfo(1));

                return false;
            }
        });

        bn_OptionKey2.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                onKey2LongFunc(new LongPressGestureInfo(2));

                // Only Key 2 consumes its long press, so releasing it does not also fire
                // onKey2Func.
                return true;
            }
        });


        bn_OptionKey3.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                onKey3LongFunc(new LongPressGestureInfo(3));

                return false;
            }
        });


        bn_OptionKey4.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                onKey4LongFunc(new LongPressGestureInfo(4));

                return false;
            }
        });
    }

    /**
     * Returns null when the fragment is detached or hosted by another activity type, because
     * instanceof is false for null.
     */
    public PhoneShellActivityByOpenGl getPhoneShellActivity() {
        if (getActivity() instanceof PhoneShellActivityByOpenGl) {
            return (PhoneShellActivityByOpenGl) getActivity();
        }
        return null;
    }

    /**
     * Holds the two flags a long-press handler reports. The no-argument constructor sets both to
     * false; the one-argument form sets only isKeyLongOnclack and leaves isKeyWaitLiftUp false.
     */
    static public class KeyLongFuncBackPar {
        /**
         * 作用于长按手势的表示是否让系统执行长按逻辑
         */
        public boolean isKeyLongOnclack;

        /**
         * 作用于长按手势，用来标识手指离开时是否需要关闭UI
         */
        public boolean isKeyWaitLiftUp;


        public KeyLongFuncBackPar() {
            isKeyLongOnclack = false;
            isKeyWaitLiftUp = false;
        }

        public KeyLongFuncBackPar(boolean isKeyLongOnclack) {
            this.isKeyWaitLiftUp = false;
            this.isKeyLongOnclack = isKeyLongOnclack;
        }

        public KeyLongFuncBackPar(boolean isKeyLongOnclack, boolean isKeyWaitLiftUp) {
            this.isKeyLongOnclack = isKeyLongOnclack;
            this.isKeyWaitLiftUp = isKeyWaitLiftUp;
        }
    }
}
