package com.zalvora.far.subluego.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws views into bitmaps (watermarks, the data stack of the housing camera).
 */
public class BitmapHelper {

    /** A view that was never laid out (inflated without parent): measured at its own size first. */
    public static Bitmap getCacheBitmapFromView(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return getCacheBitmapFromViewNoMeasure(view);
    }

    /** A view on the screen, at its current size; null while it has none. */
    public static Bitmap getCacheBitmapFromViewNoMeasure(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** A view that may be hidden or not laid out yet: its current size, else its own size. */
    public static Bitmap convertViewToBitmapInBackground(View view) {
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            return getCacheBitmapFromViewNoMeasure(view);
        }
        return getCacheBitmapFromView(view);
    }
}
