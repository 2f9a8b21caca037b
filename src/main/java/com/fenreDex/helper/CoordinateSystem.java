package com.fenreDex.helper;

/**
 * Quad corners for the housing camera's filters, in strip order bottom-left, bottom-right,
 * top-left, top-right. Textures in the filter chain are kept like bitmaps (row 0 = top of the
 * picture): TEXTURE_0 shows such a texture upright on a window surface, TEXTURE_0_FLIP_VER copies
 * it unchanged from one framebuffer to the next (and makes a read-back come out upright).
 */
public class CoordinateSystem {
    public static final float[] VERTEX = {
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f
    };

    public static final float[] TEXTURE_0 = {
            0f, 1f,
            1f, 1f,
            0f, 0f,
            1f, 0f
    };

    public static final float[] TEXTURE_0_FLIP_VER = {
            0f, 0f,
            1f, 0f,
            0f, 1f,
            1f, 1f
    };
}
