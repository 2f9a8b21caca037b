/*
 * Renders one pass of a GLES 2.0 filter chain into an offscreen texture. The constructor compiles
 * the shaders from raw resources and looks up their slots. prepare allocates a framebuffer with an
 * RGBA texture of the output size, and each onDrawFrame draws a full-screen quad sampling its
 * input into it and returns that texture for the next pass. Subclasses swap texture coordinates
 * through resetCoordinate and reuse drawQuad for other targets.
 */
package com.fenreDex.filter;

import android.content.Context;
import android.opengl.GLES20;

import com.fenreDex.helper.CoordinateSystem;
import com.fenreDex.helper.OpenGlUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GLES 2.0 filter of the housing camera that draws its input texture into its own framebuffer,
 * whose texture the next filter reads. Must be created, prepared and drawn on the GL thread.
 */
public class AbstractFBOFilter {
    protected Context mContext;
    protected FloatBuffer mGlVertexBuffer;
    protected FloatBuffer mGlTextureBuffer;
    protected int mProgramId;
    protected int vPosition;
    protected int vCoord;
    protected int vTexture;
    protected int vVolume;
    protected int mOutputWidth;
    protected int mOutputHeight;
    protected int[] mFrameBuffers;
    protected int[] mFBOTextures;

    public AbstractFBOFilter(Context context, int vertexShaderId, int fragmentShaderId) {
        mContext = context;
        // Vertex data must sit in direct, native-order memory for glVertexAttribPointer; at 4
        // bytes per float, 8 floats take 32 bytes.
        mGlVertexBuffer = ByteBuffer.allocateDirect(CoordinateSystem.VERTEX.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mGlVertexBuffer.put(CoordinateSystem.VERTEX);
        // Sized from one array, since every coordinate array holds 8 floats. It is allocated
        // before resetCoordinate because the overrides called from here fill it before their own
        // constructors run.
        mGlTextureBuffer = ByteBuffer.allocateDirect(CoordinateSystem.TEXTURE_0_FLIP_VER.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        resetCoordinate(false, false);
        // Needs a current GL context; a shader or link error throws IllegalStateException out of
        // the constructor.
        mProgramId = loadProgram(readRaw(context, vertexShaderId), readRaw(context, fragmentShaderId));
        vPosition = GLES20.glGetAttribLocation(mProgramId, "vPosition");
        vCoord = GLES20.glGetAttribLocation(mProgramId, "vCoord");
        vTexture = GLES20.glGetUniformLocation(mProgramId, "vTexture");
    }

    /** Texture coordinates of the pass; the default copies the input unchanged. */
    public void resetCoordinate(boolean isMirror, boolean isClockWise) {
        // clear resets the position to 0, so put overwrites the previous coordinates.
        mGlTextureBuffer.clear();
        mGlTextureBuffer.put(CoordinateSystem.TEXTURE_0_FLIP_VER);
    }

    /**
     * Sizes the framebuffer; an output size of 0 means the input size.
     */
    public void prepare(int inputWidth, int inputHeight, int outputWidth, int outputHeight) {
        // For example, prepare(1920, 1080, 0, 0) gives a 1920 x 1080 output.
        mOutputWidth = outputWidth > 0 ? outputWidth : inputWidth;
        mOutputHeight = outputHeight > 0 ? outputHeight : inputHeight;
        // Deleting the old objects first lets prepare run again on a size change without leaking
        // GL objects.
        destroyFrameBuffers();
        mFrameBuffers = new int[1];
        GLES20.glGenFramebuffers(1, mFrameBuffers, 0);
        mFBOTextures = new int[1];
        OpenGlUtils.glGenTextures(mFBOTextures);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFBOTextures[0]);
        // Null data allocates storage for mOutputWidth x mOutputHeight RGBA pixels without
        // uploading any.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mOutputWidth, mOutputHeight, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, mFBOTextures[0], 0);
        // Unbinding both leaves the default framebuffer bound, so later drawing goes to the window
        // unless a pass binds its own.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    /** Draws the 2D input texture into the framebuffer and returns the framebuffer's texture. */
    public int onDrawFrame(int textureId) {
        // prepare must come first, because the viewport size and framebuffer come from it.
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[0]);
        drawQuad(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        return mFBOTextures[0];
    }

    void drawQuad(int target, int textureId) {
        GLES20.glUseProgram(mProgramId);
        // Position 0 makes GL read from the first coordinate on every draw.
        mGlVertexBuffer.position(0);
        GLES20.glVertexAttribPointer(vPosition, 2, GLES20.GL_FLOAT, false, 0, mGlVertexBuffer);
        GLES20.glEnableVertexAttribArray(vPosition);
        mGlTextureBuffer.position(0);
        GLES20.glVertexAttribPointer(vCoord, 2, GLES20.GL_FLOAT, false, 0, mGlTextureBuffer);
        GLES20.glEnableVertexAttribArray(vCoord);
        // Binds texture unit 0 and sets the sampler uniform to 0 to match.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, textureId);
        GLES20.glUniform1i(vTexture, 0);
        // The four vertices, bottom-left, bottom-right, top-left and top-right, form two triangles
        // covering the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glBindTexture(target, 0);
    }

    public void release() {
        destroyFrameBuffers();
        GLES20.glDeleteProgram(mProgramId);
    }

    /**
     * Nulls the arrays, so a later call from release or prepare deletes nothing twice.
     */
    private void destroyFrameBuffers() {
        if (mFBOTextures != null) {
            GLES20.glDeleteTextures(1, mFBOTextures, 0);
            mFBOTextures = null;
        }
        if (mFrameBuffers != null) {
            GLES20.glDeleteFramebuffers(1, mFrameBuffers, 0);
            mFrameBuffers = null;
        }
    }

    /**
     * Joins the lines with '\n'; on a read error it prints the trace and returns what was read so
     * far.
     */
    private static String readRaw(Context context, int rawId) {
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(rawId)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    private static int loadProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        if (status[0] != GLES20.GL_TRUE) {
            throw new IllegalStateException("link program: " + GLES20.glGetProgramInfoLog(program));
        }
        // Shaders attached to the linked program can be deleted now; GL frees them when the
        // program is deleted.
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        // A compile failure throws with the driver's info log, so loadProgram stops before
        // linking.
        if (status[0] != GLES20.GL_TRUE) {
            throw new IllegalStateException("compile shader: " + GLES20.glGetShaderInfoLog(shader));
        }
        return shader;
    }
}
