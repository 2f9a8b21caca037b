/*
 * Makes a smaller, blurred copy of a bitmap with RenderScript's intrinsic blur and frees every
 * RenderScript object before it returns.
 */
package com.zalvora.far.subluego.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * 模糊图片工具
 */
public class BlurUtils {

    private static final float BLUR_RADIUS = 25F;
    private static final float SCALE_DEGREE = 0.4F;

    public static Bitmap blur(Context context, Bitmap bitmap) {
        // The image is scaled to 40% first so that fewer pixels are blurred, and the result keeps
        // that size. For example, 1000x600 becomes 400x240.
        int width = Math.round(bitmap.getWidth() * SCALE_DEGREE);
        int height = Math.round(bitmap.getHeight() * SCALE_DEGREE);

        Bitmap inputBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        // The output is a copy of the scaled input, so the output allocation gets a bitmap of the
        // same size and config to write into.
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

        RenderScript renderScript = RenderScript.create(context);
        ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        Allocation allIn = Allocation.createFromBitmap(renderScript, inputBitmap);
        Allocation allOut = Allocation.createFromBitmap(renderScript, outputBitmap);

        // 25 is the largest radius the intrinsic blur accepts.
        intrinsicBlur.setRadius(BLUR_RADIUS);
        intrinsicBlur.setInput(allIn);
        intrinsicBlur.forEach(allOut);

        allOut.copyTo(outputBitmap);
        // A new RenderScript context is made on each call, so all four objects are destroyed once
        // the pixels are copied back.
        allIn.destroy();
        allOut.destroy();
        intrinsicBlur.destroy();
        renderScript.destroy();
        return outputBitmap;
    }

}
