/*
 * Draws the latest NV21 camera frame on an OpenGL ES 2.0 surface. The producer calls
 * updatePreviewFrame, which splits the frame into Y, U and V byte planes under mLock. onDrawFrame
 * runs on the GL thread and takes the same lock. It uploads the planes as luminance textures on
 * units 0..2 and draws a full-screen strip. setRotation rewrites the texture coordinates under
 * mLock. setRotation and deleteImage request a redraw themselves; updatePreviewFrame does not, so
 * a new frame appears only at the next requestRender.
 */
package com.ixnedex.phoneshell.opengl;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.ixnedex.phoneshell.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Preview view of the older housing screen and of the v1 colour restore: shows NV21 frames
 * (Y plane plus interleaved V/U) with the yuv420 shader, turned by quarter turns and mirrored as
 * set by setRotation. Draws only when asked (requestRender).
 */
public class CaptureGLSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer {
    /**
     * Full-screen quad in clip space, in triangle-strip order: bottom-left, bottom-right,
     * top-left, top-right.
     */
    private static final float[] VERTEX = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};
    /** Texture corners (bottom-left, bottom-right, top-left, top-right) of an upright picture. */
    private static final float[] TEXTURE = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    /**
     * Direct buffers in native byte order, because glVertexAttribPointer reads client-side arrays
     * straight from memory.
     */
    private final FloatBuffer mVertexBuffer = floatBuffer(VERTEX);
    private final FloatBuffer mTextureBuffer = floatBuffer(TEXTURE);
    private final Object mLock = new Object();
    /**
     * Planes of the current frame. Y holds width*height bytes and U and V a quarter of that each;
     * for 640x480 that is 307200 and 76800 bytes.
     */
    private byte[] mY, mU, mV;
    private int mFrameWidth, mFrameHeight;
    private boolean hasFrame;
    private int mProgram;
    /**
     * Texture names for Y, U and V, in the same order as texture units 0, 1 and 2.
     */
    private final int[] mTextures = new int[3];

    public CaptureGLSurfaceView(Context context) {
        this(context, null);
    }

    public CaptureGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setRenderer(this);
        // onDrawFrame runs only after requestRender, or when the surface is created or resized.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /** Copies the NV21 frame into the planes drawn on the next render. */
    public void updatePreviewFrame(byte[] nv21, int width, int height) {
        synchronized (mLock) {
            int ySize = width * height;
            // Buffers are reallocated only on a size change or after updateNewRGBBuffer dropped
            // them; otherwise every frame reuses them.
            if (mY == null || mFrameWidth != width || mFrameHeight != height) {
                mFrameWidth = width;
                mFrameHeight = height;
                mY = new byte[ySize];
                mU = new byte[ySize / 4];
                mV = new byte[ySize / 4];
            }
            // nv21 must hold at least width*height*3/2 bytes, or the copy or the loop below
            // throws.
            System.arraycopy(nv21, 0, mY, 0, ySize);
            // After the Y plane, NV21 stores one V,U byte pair per 2x2 block, and entry i of each
            // chroma plane is pair i. For a 4x2 frame, bytes 8..11 are V0 U0 V1 U1.
            for (int i = 0; i < ySize / 4; i++) {
                mV[i] = nv21[ySize + 2 * i];
                mU[i] = nv21[ySize + 2 * i + 1];
            }
            hasFrame = true;
        }
    }

    /** Drops the frame buffers so the next frame sets them up at its own size. */
    public void updateNewRGBBuffer() {
        synchronized (mLock) {
            // hasFrame is cleared together with the planes, so onDrawFrame never uploads the null
            // arrays.
            mY = mU = mV = null;
            hasFrame = false;
        }
    }

    /** Clears the picture: black until the next frame. */
    public void deleteImage() {
        synchronized (mLock) {
            // The planes are kept, so the next frame of the same size reuses them.
            hasFrame = false;
        }
        requestRender();
    }

    /**
     * @param quarterTurns clockwise quarter turns (0..3) of the camera picture
     */
    public void setRotation(int quarterTurns, boolean flipHorizontal, boolean flipVertical) {
        // Each corner i, taken in turning order, receives the texture coordinates of corner
        // i+shift. With quarterTurns 1, bottom-left gets bottom-right's (1,1), bottom-right gets
        // top-right's (1,0), top-right gets (0,0) and top-left gets (0,1). The flips then mirror s
        // or t.
        float[] coords = new float[8];
        for (int i = 0; i < 4; i++) {
            int j = (i + rotationShift(quarterTurns)) % 4;
            float s = TEXTURE[corner(j) * 2], t = TEXTURE[corner(j) * 2 + 1];
            coords[corner(i) * 2] = flipHorizontal ? 1f - s : s;
            coords[corner(i) * 2 + 1] = flipVertical ? 1f - t : t;
        }
        // Locked because onDrawFrame reads this buffer on the GL thread; the position is reset so
        // the draw reads from the start.
        synchronized (mLock) {
            mTextureBuffer.clear();
            mTextureBuffer.put(coords).position(0);
        }
        requestRender();
    }

    /** Corners in turning order bottom-left, bottom-right, top-right, top-left, as strip indices. */
    private static int corner(int i) {
        // The mask keeps the index in 0..3.
        return new int[]{0, 1, 3, 2}[i & 3];
    }

    private static int rotationShift(int quarterTurns) {
        // Normalises any count to 0..3, for example -1 to 3 and 5 to 1.
        return ((quarterTurns % 4) + 4) % 4;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Called again whenever the EGL context is recreated, so the program and textures are
        // rebuilt here each time.
        mProgram = program(raw(R.raw.screen_vert), raw(R.raw.yuv420_frag));
        GLES20.glGenTextures(3, mTextures, 0);
        for (int texture : mTextures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            // Linear filtering without mipmaps and clamp-to-edge wrapping are what ES 2.0 allows
            // for non-power-of-two textures such as 1920x1080 planes.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Cleared first, so with no frame the view shows black.
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        synchronized (mLock) {
            if (!hasFrame) {
                return;
            }
            GLES20.glUseProgram(mProgram);
            upload(0, mY, mFrameWidth, mFrameHeight, "sampler_y");
            // The chroma planes are half the width and half the height of Y, matching the
            // quarter-size arrays.
            upload(1, mU, mFrameWidth / 2, mFrameHeight / 2, "sampler_u");
            upload(2, mV, mFrameWidth / 2, mFrameHeight / 2, "sampler_v");
            int position = GLES20.glGetAttribLocation(mProgram, "vPosition");
            int coord = GLES20.glGetAttribLocation(mProgram, "vCoord");
            mVertexBuffer.position(0);
            GLES20.glVertexAttribPointer(position, 2, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
            GLES20.glEnableVertexAttribArray(position);
            mTextureBuffer.position(0);
            GLES20.glVertexAttribPointer(coord, 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);
            GLES20.glEnableVertexAttribArray(coord);
            GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        }
    }

    private void upload(int unit, byte[] plane, int width, int height, String sampler) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[unit]);
        // Rows are tightly packed bytes; with the default alignment of 4, a 270-byte chroma row of
        // a 540-wide frame would be misread.
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, ByteBuffer.wrap(plane));
        // Points the shader's sampler at the unit this plane was bound to.
        GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgram, sampler), unit);
    }

    private String raw(int id) {
        StringBuilder builder = new StringBuilder();
        // Reads the shader source line by line and restores the newlines; on an IOException, only
        // the text read so far is returned.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(getResources().openRawResource(id)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    private static int program(String vertexSource, String fragmentSource) {
        int program = GLES20.glCreateProgram();
        int[] types = {GLES20.GL_VERTEX_SHADER, GLES20.GL_FRAGMENT_SHADER};
        String[] sources = {vertexSource, fragmentSource};
        for (int i = 0; i < 2; i++) {
            int shader = GLES20.glCreateShader(types[i]);
            GLES20.glShaderSource(shader, sources[i]);
            GLES20.glCompileShader(shader);
            GLES20.glAttachShader(program, shader);
        }
        GLES20.glLinkProgram(program);
        return program;
    }

    private static FloatBuffer floatBuffer(float[] values) {
        // Four bytes per float, in native order.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
