/*
 * The first child is the row's content. onLayout moves every later child past the view's right
 * edge, so those children start out of sight. open() scrolls the whole layout left by the total
 * menu width, which slides them in, and close() scrolls back. The nested touch listener, added to
 * a RecyclerView, finds the row under each touch and keeps track of the one row it has opened.
 */
package com.zalvora.far.subluego.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row whose content slides left to uncover the menu views behind it (every child after the first,
 * laid out at the right edge). {@link OnSwipeItemTouchListener} opens and closes the rows of a RecyclerView.
 */
public class SwipeItemLayout extends FrameLayout {
    private boolean open;

    public SwipeItemLayout(Context context) {
        super(context);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds up the widths of the children after the first; the result is 0 before layout or when
     * there is no menu child.
     */
    private int menuWidth() {
        int w = 0;
        for (int i = 1; i < getChildCount(); i++) {
            w += getChildAt(i).getWidth();
        }
        return w;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The FrameLayout pass lays out every child first. For example, with a 300 px row and
        // menus 80 and 60 px wide, the menus are moved to 300-380 and 380-440, and open() scrolls
        // by 140.
        super.onLayout(changed, left, top, right, bottom);
        int x = right - left;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each menu keeps the top and bottom it got from the FrameLayout pass; only its
            // horizontal place changes.
            child.layout(x, child.getTop(), x + child.getWidth(), child.getBottom());
            x += child.getWidth();
        }
    }

    public boolean isOpen() {
        return open;
    }

    public void open() {
        open = true;
        scrollTo(menuWidth(), 0);
    }

    public void close() {
        open = false;
        scrollTo(0, 0);
    }

    /** Finds the swipe rows under a touch and opens/closes them on horizontal swipes. */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        /**
         * Distance a finger must move before a drag counts as a swipe.
         */
        private final int touchSlop;
        /**
         * The swipe row under the last down event, or null when that touch hit no swipe row.
         */
        private SwipeItemLayout touched;
        /**
         * The row this listener last opened, or null.
         */
        private SwipeItemLayout opened;
        private float downX;
        private float downY;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = e.getX();
                    downY = e.getY();
                    touched = find(rv.findChildViewUnder(e.getX(), e.getY()));
                    // A down anywhere but the open row closes that row and takes the gesture.
                    // Because onTouchEvent is empty, that tap does nothing else. A down on the
                    // open row leaves it open.
                    if (opened != null && opened != touched) {
                        opened.close();
                        opened = null;
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = e.getX() - downX;
                    // A move counts only when it passes the touch slop and is more horizontal than
                    // vertical, so vertical drags still scroll the list.
                    if (touched != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.getY() - downY)) {
                        // A swipe to the left opens the row and a swipe to the right closes it.
                        // The row jumps straight to the end position rather than following the
                        // finger, and returning true takes the rest of the gesture.
                        if (dx < 0) {
                            touched.open();
                            opened = touched;
                        } else {
                            touched.close();
                            opened = null;
                        }
                        return true;
                    }
                    break;
                default:
                    break;
            }
            return false;
        }

        /**
         * Depth-first search that returns the view itself or the first swipe row found among its
         * descendants. It returns null for null input, because instanceof is false for null.
         */
        private SwipeItemLayout find(View view) {
            if (view instanceof SwipeItemLayout) {
                return (SwipeItemLayout) view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    SwipeItemLayout found = find(group.getChildAt(i));
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        /**
         * Gestures taken by onInterceptTouchEvent end here with no further effect.
         */
        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        /**
         * Requests from children not to intercept are ignored, so swipes are still detected.
         */
        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
