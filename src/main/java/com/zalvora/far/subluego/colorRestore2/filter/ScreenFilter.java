package com.zalvora.far.subluego.colorRestore2.filter;

import android.content.Context;
import android.opengl.GLES30;

import com.zalvora.far.subluego.R;
import com.zalvora.far.subluego.colorRestore2.helper.CoordinateSystem;

/**
 * Last pass of the chain: draws the texture onto the window surface (framebuffer 0) in the area
 * set by onSurfaceChanged, upright; resetTextureCoordinate(TEXTURE_0) switches it to the
 * read-back orientation and resetTextureCoordinate() back.
 */
public class ScreenFilter extends BaseFilter {

    public ScreenFilter(Context context) {
        super(context, R.raw.screen_vert, R.raw.screen_frag);
    }

    @Override
    public void resetTextureCoordinate() {
        resetTextureCoordinate(CoordinateSystem.TEXTURE_0_FLIP_VER);
    }

    @Override
    public int onDrawFrame(int textureId) {
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
        return super.onDrawFrame(textureId);
    }
}
