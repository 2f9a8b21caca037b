package com.fenreDex.helper;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The live sea colour matrix computed from the camera's sampled pixels. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SeaColorMatrixHelperTest {

    @Test
    public void underwaterFrameStretchesGreenAndBlueToTheFullRange() {
        // A blue-green frame: green spans 80..160, blue 100..200, red stays dark.
        int[] argb = new int[201];
        for (int i = 0; i < argb.length; i++) {
            argb[i] = Color.rgb(10 + i % 31, 80 + i % 81, 100 + i % 101);
        }
        float[] m = SeaColorMatrixHelper.getInstance().addRgba(argb);
        // The first frame is blended from the identity the helper starts with: the red gains, 1 and
        // about 1.37, are 7 steps of 0.05 apart, so 1/128 of the gap back to it remains.
        assertEquals(256f / 82 + (1 - 256f / 82) / 128, m[6], 1e-4);     // green gain: 79..161 -> 0..256
        assertEquals(-79f / 256 * 256f / 82 * 127 / 128, m[9], 1e-4);
        assertEquals(256f / 102 + (1 - 256f / 102) / 128, m[12], 1e-4);   // blue gain: 99..201 -> 0..256
        assertEquals(m, SeaColorMatrixHelper.getInstance().getColorMatrix());
    }
}
