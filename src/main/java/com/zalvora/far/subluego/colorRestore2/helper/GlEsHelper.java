/*
 * Wraps the OpenGL ES 3.0 calls that set up and read back GPU image processing: loading shader
 * text from raw resources, compiling and linking programs, uploading bitmaps or RGBA byte buffers
 * as 2D textures, and copying framebuffer pixels into a Bitmap. Every method except
 * readRawShaderFile issues GL calls, so it must run on a thread with a current GL context. The
 * texture loaders finish with GL_TEXTURE_2D unbound, except when loadTextureId updates an existing
 * texture.
 */
package com.zalvora.far.subluego.colorRestore2.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES30;
import android.opengl.GLUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import static android.opengl.GLES30.*;

public class GlEsHelper {
    static String TAG = "GlEsHelper";

    /**
     * @param context
     * @param rawRes  raw resource id of the glsl file
     * @return shader source
     */
    public static String readRawShaderFile(Context context, int rawRes) {
        InputStream inputStream = context.getResources().openRawResource(rawRes);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder builder = new StringBuilder();
        String line;
        try {
            while ((line = bufferedReader.readLine()) != null) {
                // readLine strips line ends, so a newline is re-added to keep GLSL directives such
                // as #version on their own lines.
                builder.append(line).append("\n");
            }
            bufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "readRawShaderFile: " + builder);
        return builder.toString();
    }


    /**
     * Creates and compiles a shader of the given type and returns its handle without querying
     * GL_COMPILE_STATUS, so a compile failure is not reported here; loadProgram performs that
     * check for its own shaders.
     */
    public static int loadShader(int type, String shaderCode) {
        int shader = glCreateShader(type);
        glShaderSource(shader, shaderCode);
        glCompileShader(shader);
        return shader;
    }

    public static Bitmap readBufferPixelToBitmap(int bufferWidth, int bufferHeight) {
        // 从 glsl framebuffer 读取像素流 转成 bitmap
        ByteBuffer buffer = ByteBuffer.allocate(bufferWidth * bufferHeight * 4);
        // Reads from the currently bound read framebuffer into width x height x 4 bytes, e.g.
        // 8,294,400 for 1080x1920. GL returns rows starting at the bottom, so bitmap row 0 is the
        // framebuffer's bottom row.
        glReadPixels(0, 0, bufferWidth, bufferHeight, GL_RGBA, GL_UNSIGNED_BYTE, buffer);
        ((Buffer) buffer).rewind();
        Bitmap bitmap = Bitmap.createBitmap(bufferWidth, bufferHeight, Bitmap.Config.ARGB_8888);
        // ARGB_8888 keeps each pixel as R, G, B, A bytes in memory, matching the GL_RGBA bytes
        // just read, so no channel swizzling is needed.
        bitmap.copyPixelsFromBuffer(buffer);
        ((Buffer) buffer).clear();
        return bitmap;
    }

    /**
     * @param vertRaw 顶点着色器源码
     * @param fragRaw 片段着色器源码
     * @return glsl program id
     */
    public static int loadProgram(String vertRaw, String fragRaw) {
        // One status slot is reused for both compile checks and the link check; any failure throws
        // IllegalStateException carrying the driver's info log.
        int[] status = new int[1];
        int vertexShader = glCreateShader(GL_VERTEX_SHADER);
        //加载顶点着色器
        glShaderSource(vertexShader, vertRaw);
        glCompileShader(vertexShader);
        glGetShaderiv(vertexShader, GL_COMPILE_STATUS, status, 0);
        if (status[0] != GL_TRUE) throw new IllegalStateException("load vertex raw error :" + glGetShaderInfoLog(vertexShader));

        //加载片段着色器
        int fragmentShader = glCreateShader(GL_FRAGMENT_SHADER);
        glShaderSource(fragmentShader, fragRaw);
        glCompileShader(fragmentShader);
        glGetShaderiv(fragmentShader, GL_COMPILE_STATUS, status, 0);
        if (status[0] != GL_TRUE) throw new IllegalStateException("load fragment raw error :" + glGetShaderInfoLog(fragmentShader));

        //程序
        int program = glCreateProgram();
        glAttachShader(program, vertexShader);   // 添加顶点着色器到程序中
        glAttachShader(program, fragmentShader); // 添加片段着色器到程序中
        glLinkProgram(program);                 // 链接程序
        glGetProgramiv(program, GLES30.GL_LINK_STATUS, status, 0);
        if (status[0] != GL_TRUE) throw new IllegalStateException("link program:" + glGetProgramInfoLog(program));
        // Deleting the shaders only flags them while they stay attached, so the returned program
        // keeps working.
        glDeleteShader(vertexShader);
        glDeleteShader(fragmentShader);
        return program;
    }

    /**
     * @param context 上下文
     * @param bitmap  图片bitmap
     * @return 纹理id
     */

    public static int loadTextureIdFromRes(Context context, Bitmap bitmap) {

        int[] textures = new int[1];
        // Calls this class's one-argument glGenTextures, which also sets NEAREST filtering and
        // REPEAT wrapping; the filters are overridden below, while REPEAT wrapping remains.
        glGenTextures(textures);
        int textureId = textures[0];

        // Returns -1 when no texture name was generated or the bitmap is null; in the null case
        // the generated name is deleted first.
        if (textureId == 0) {
            Log.i(TAG, "loadTextureIdFromRes: ");
            return -1;
        }
        if (bitmap == null) {
            glDeleteTextures(1, textures, 0);
            return -1;
        }
        glBindTexture(GL_TEXTURE_2D, textureId);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR_MIPMAP_LINEAR);
        glTexParameteri(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
        GLUtils.texImage2D(GL_TEXTURE_2D, 0, bitmap, 0);
        // The minification filter samples mipmaps, so the levels must be generated after the
        // upload or the texture is incomplete.
        glGenerateMipmap(GL_TEXTURE_2D);
        glBindTexture(GL_TEXTURE_2D, 0);
        return textures[0];
    }

    public static int loadTextureIdFromRes(Context context, String filePath) {
        // BitmapFactory.decodeFile returns null for an unreadable file, which the overload above
        // turns into -1.
        return loadTextureIdFromRes(context, BitmapFactory.decodeFile(filePath));
    }

    /**
     * Fills every slot of the array with a new texture name and gives each NEAREST filtering and
     * REPEAT wrapping, unbinding after each.
     */
    public static void glGenTextures(int[] textures) {
        GLES30.glGenTextures(textures.length, textures, 0);
        for (int texture : textures) {
            glBindTexture(GLES30.GL_TEXTURE_2D, texture);
            glTexParameteri(GLES30.GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_NEAREST);
            glTexParameteri(GLES30.GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_NEAREST);
            glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S, GL_REPEAT);
            glTexParameteri(GLES30.GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T, GL_REPEAT);
            glBindTexture(GLES30.GL_TEXTURE_2D, 0);
        }
    }

    /**
     * @param buffer  纹理像素数据
     * @param width   纹理宽度
     * @param height  纹理高度
     * @param texture 纹理id
     * @return 真正用的的纹理id
     */
    public static int loadTextureId(ByteBuffer buffer, int width, int height, int texture) {
        int[] textures = new int[1];
        // -1 means allocate: a new texture gets linear filtering, edge clamping and storage of
        // width x height, filled from buffer's width*height*4 RGBA bytes. Any other id is updated
        // in place with glTexSubImage2D, which needs width and height within its existing storage
        // and leaves that texture bound.
        if (texture == -1) {
            GLES30.glGenTextures(1, textures, 0);
            glBindTexture(GL_TEXTURE_2D, textures[0]);
            //设置默认的纹理过滤参数
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MAG_FILTER, GL_LINEAR);
            glTexParameterf(GL_TEXTURE_2D, GL_TEXTURE_MIN_FILTER, GL_LINEAR);
            glTexParameterf(GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_S, GLES30.GL_CLAMP_TO_EDGE);
            glTexParameterf(GL_TEXTURE_2D, GLES30.GL_TEXTURE_WRAP_T, GLES30.GL_CLAMP_TO_EDGE);
            //设置输入图像的大小，并复制图像数据
            glTexImage2D(GL_TEXTURE_2D, 0, GL_RGBA, width, height, 0, GL_RGBA, GL_UNSIGNED_BYTE, buffer);
            glBindTexture(GL_TEXTURE_2D, 0);
        } else {
            glBindTexture(GL_TEXTURE_2D, texture);
            glTexSubImage2D(GL_TEXTURE_2D, 0, 0, 0, width, height, GL_RGBA, GL_UNSIGNED_BYTE, buffer);
            textures[0] = texture;
        }
        return textures[0];
    }


}
