package com.zalvora.far.subluego.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Pictures of views with their transparency kept (watermarks, data overlays).
 */
public class BitmapHelper {

    /** The view as it is laid out now. */
    public static Bitmap getCacheBitmapFromViewNoMeasure(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The view at its laid-out size, or at its own measured size when it has not been laid out. */
    public static Bitmap getCacheBitmapFromView(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return convertViewToBitmapInBackground(view);
        }
        return getCacheBitmapFromViewNoMeasure(view);
    }

    /** A view that is not on screen: measured at its wanted size, laid out and drawn. */
    public static Bitmap convertViewToBitmapInBackground(View view) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return getCacheBitmapFromViewNoMeasure(view);
    }
}
