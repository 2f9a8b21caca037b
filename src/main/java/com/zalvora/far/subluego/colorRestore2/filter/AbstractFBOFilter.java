/*
 * Gives a filter its own offscreen framebuffer, whose color output is a texture the size of the
 * surface. Subclasses render into it and hand that texture to the next filter. The framebuffer is
 * rebuilt on each surface change and freed on release.
 */
package com.zalvora.far.subluego.colorRestore2.filter;

import android.content.Context;
import android.opengl.GLES30;

import com.zalvora.far.subluego.colorRestore2.helper.GlEsHelper;

public class AbstractFBOFilter extends BaseFilter {
    int[] mFrameBuffers;
    int[] mFBOTextures;

    public AbstractFBOFilter(Context context, int vertexShaderId, int fragmentShaderId) {
        super(context, vertexShaderId, fragmentShaderId);
    }

    @Override
    public void onSurfaceChanged(int width, int height, int x, int y) {
        super.onSurfaceChanged(width, height, x, y);
        // Must follow super so that mWidth and mHeight already hold the new size the texture is
        // allocated at.
        loadFOB();
    }

    public void loadFOB() {
        if (mFrameBuffers != null)
            destroyFrameBuffers();
        mFrameBuffers = new int[1];
        GLES30.glGenFramebuffers(mFrameBuffers.length, mFrameBuffers, 0);
        mFBOTextures = new int[1];
        GlEsHelper.glGenTextures(mFBOTextures);

        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, mFBOTextures[0]);
        // Null data only reserves mWidth x mHeight RGBA storage; the contents stay undefined until
        // a draw fills them.
        GLES30.glTexImage2D(GLES30.GL_TEXTURE_2D, 0, GLES30.GL_RGBA, mWidth,
                mHeight, 0, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, null);
        // 把纹理绑定到FBO
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, mFrameBuffers[0]);
        GLES30.glFramebufferTexture2D(GLES30.GL_FRAMEBUFFER, GLES30.GL_COLOR_ATTACHMENT0, GLES30.GL_TEXTURE_2D, mFBOTextures[0], 0);

        // Unbinding both leaves later drawing aimed at the default framebuffer, not this one.
        GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        GLES30.glBindFramebuffer(GLES30.GL_FRAMEBUFFER, 0);
    }


    @Override
    public void release() {
        super.release();
        destroyFrameBuffers();
    }

    /**
     * The null checks let this run after an earlier teardown, or before any setup, without
     * deleting anything twice.
     */
    private void destroyFrameBuffers() {
        if (mFBOTextures != null) {
            GLES30.glDeleteTextures(1, mFBOTextures, 0);
            mFBOTextures = null;
        }
        if (mFrameBuffers != null) {
            GLES30.glDeleteFramebuffers(1, mFrameBuffers, 0);
            mFrameBuffers = null;
        }
    }
}
