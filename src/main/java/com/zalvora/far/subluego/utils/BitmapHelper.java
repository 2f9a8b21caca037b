package com.zalvora.far.subluego.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Pictures of views, for overlays and watermarks drawn into photos and videos.
 */
public class BitmapHelper {

    /**
     * The view as it is laid out on screen now (no new measuring); null while it has no size.
     */
    public static Bitmap getCacheBitmapFromViewNoMeasure(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        return draw(view);
    }

    /**
     * A view that need not be on screen (e.g. just inflated): measured at its wanted size, laid
     * out and drawn.
     */
    public static Bitmap getCacheBitmapFromView(View view) {
        measureAndLayout(view);
        return draw(view);
    }

    /** Same as getCacheBitmapFromView, for views kept off screen. */
    public static Bitmap convertViewToBitmapInBackground(View view) {
        measureAndLayout(view);
        return draw(view);
    }

    private static void measureAndLayout(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
