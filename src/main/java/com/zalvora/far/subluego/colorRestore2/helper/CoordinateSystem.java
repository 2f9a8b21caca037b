package com.zalvora.far.subluego.colorRestore2.helper;

/**
 * Quad corners of the colour-restore filters, in strip order bottom-left, bottom-right, top-left,
 * top-right. Textures in the chain keep the layout of a bitmap (row 0 = top of the picture), so
 * TEXTURE_0 copies a texture unchanged from one framebuffer to the next, and a window surface
 * drawn with it reads back (glReadPixels) as an upright bitmap. TEXTURE_270, TEXTURE_180 and
 * TEXTURE_90 turn the picture by a quarter turn clockwise, by half a turn and by a quarter turn
 * counter-clockwise.
 */
public class CoordinateSystem {
    public static final float[] VERTEX = {
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f
    };

    public static final float[] TEXTURE_0 = {
            0f, 0f,
            1f, 0f,
            0f, 1f,
            1f, 1f
    };

    /** TEXTURE_0 upside down: shows a texture of the chain upright on the screen. */
    public static final float[] TEXTURE_0_FLIP_VER = {
            0f, 1f,
            1f, 1f,
            0f, 0f,
            1f, 0f
    };

    public static final float[] TEXTURE_180 = {
            1f, 1f,
            0f, 1f,
            1f, 0f,
            0f, 0f
    };

    public static final float[] TEXTURE_270 = {
            0f, 1f,
            0f, 0f,
            1f, 1f,
            1f, 0f
    };

    public static final float[] TEXTURE_90 = {
            1f, 0f,
            1f, 1f,
            0f, 0f,
            0f, 1f
    };
}
