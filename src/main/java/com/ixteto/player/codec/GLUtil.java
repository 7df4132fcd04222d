/*
 * Static GLES20 helpers for compiling shaders and linking them into a program, creating textures,
 * and creating a framebuffer backed by a color texture. They also drain the GL error queue and
 * delete textures. buildRenderProgram relies on buildShader, while buildShader and genFbo report
 * problems through checkGLErr, whose behavior is switched for every caller at once by the shared
 * static mAbort flag. Each helper needs a current GL context on the calling thread.
 */
package com.ixteto.player.codec;

import android.opengl.GLES20;
import android.util.Log;

public class GLUtil {
    public final static String TAG = "GLUtil";

    // GL
    public static boolean mAbort = false;

    /**
     * Returns the shader id, or 0 when compilation fails, in which case the info log is written
     * and the shader deleted. GL errors on the way are reported by checkGLErr and stop the method
     * only when mAbort is set.
     */
    public static int buildShader(int type, String shaderCode) {
        final int shader = GLES20.glCreateShader(type);
        checkGLErr("glCreateShader type=" + type);

        GLES20.glShaderSource(shader, shaderCode);
        checkGLErr("glShaderSource type=" + type);

        GLES20.glCompileShader(shader);
        checkGLErr("glCompileShader type=" + type);

        int[] compileStatus = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

        if (compileStatus[0] == GLES20.GL_FALSE) {
            Log.e(TAG, "Could not compile shader " + type + ":");
            Log.e(TAG, " " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Returns a linked program id, or -1 on any failure, so callers test for a value at or below
     * 0. On each path that reaches linking, both shader objects built here are deleted; after a
     * successful link they stay alive through the program until it is deleted.
     */
    public static int buildRenderProgram(final String vertexProgram,
                                         final String fragmentProgram) {
        int vertexShader = buildShader(GLES20.GL_VERTEX_SHADER, vertexProgram);
        if (vertexShader == 0) {
            Log.e(TAG, "can not create vertex shader");
            return -1;
        }
        int fragmentShader = buildShader(GLES20.GL_FRAGMENT_SHADER,
                fragmentProgram);
        // The vertex shader is deleted here because no program will own it.
        if (fragmentShader == 0) {
            Log.e(TAG, "can not create fregment shader");
            GLES20.glDeleteShader(vertexShader);
            return -1;
        }

        int shaderProgram = GLES20.glCreateProgram();
        if (shaderProgram == 0) {
            Log.e(TAG, "can not create a shader programe");
            return -1;
        }

        GLES20.glAttachShader(shaderProgram, vertexShader);
        GLES20.glAttachShader(shaderProgram, fragmentShader);
        GLES20.glLinkProgram(shaderProgram);

        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(shaderProgram, GLES20.GL_LINK_STATUS, linkStatus,
                0);

        if (linkStatus[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "can not link renderer program");
            Log.e(TAG, GLES20.glGetProgramInfoLog(shaderProgram));
            GLES20.glDeleteProgram(shaderProgram);
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
            return -1;
        }

        // Can be deleted as linking is done.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        return shaderProgram;
    }

    // TEXTURE
    public static int textureGen(int type, boolean repeat) {
        // Creates one texture on the given target, such as GL_TEXTURE_2D or the external OES
        // target, and leaves it bound there on return. Minification samples nearest and
        // magnification linear; repeat chooses wrapping over clamping at the edges.
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        int textureId = textures[0];

        GLES20.glBindTexture(type, textureId);
        GLES20.glTexParameterf(type, GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20.GL_NEAREST);
        GLES20.glTexParameterf(type, GLES20.GL_TEXTURE_MAG_FILTER,
                GLES20.GL_LINEAR);

        if (repeat) {
            GLES20.glTexParameteri(type, GLES20.GL_TEXTURE_WRAP_S,
                    GLES20.GL_REPEAT);
            GLES20.glTexParameteri(type, GLES20.GL_TEXTURE_WRAP_T,
                    GLES20.GL_REPEAT);
        } else {
            GLES20.glTexParameteri(type, GLES20.GL_TEXTURE_WRAP_S,
                    GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(type, GLES20.GL_TEXTURE_WRAP_T,
                    GLES20.GL_CLAMP_TO_EDGE);
        }
        return textureId;
    }

    // FRAME BUFFER
    // frameBuffers must hold at least two ints: [0] gets the fbo id, [1] the texture id
    public static void genFbo(int width, int height, int[] frameBuffers) {
        // Index 0 is reused as scratch for the texture id below, so the framebuffer id is copied
        // out first and both ids are written back at the end.
        GLES20.glGenFramebuffers(1, frameBuffers, 0);
        checkGLErr("glGenFramebuffers genFbo error");

        /** create new frame buffer object */
        int fbObjId = frameBuffers[0];

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbObjId);
        checkGLErr("glBindFramebuffer genFbo error");

        //运用来创建一个纹理对象，存储生成的纹理id值
        GLES20.glGenTextures(1, frameBuffers, 0);
        checkGLErr("glGenTextures genFbo error");
        int fbRenderBuffer = frameBuffers[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, fbRenderBuffer);
        checkGLErr("glGenTextures glBindTexture genFbo error");
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        checkGLErr("glTexParameteri genFbo error");
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        checkGLErr("glTexParameteri 2 genFbo error");
        /** connect frame buffer to the texture */
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER,
                GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, fbRenderBuffer, 0);
        checkGLErr("glFramebufferTexture2D genFbo error");
        // Allocates uninitialized RGBA storage of four bytes per pixel; for 1280 by 720 that is
        // 3,686,400 bytes.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        checkGLErr("glFramebufferTexture2D genFbo error");
        // An incomplete framebuffer is only logged; the ids are written back either way.
        int status = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
        if (status != GLES20.GL_FRAMEBUFFER_COMPLETE) {
            Log.e(TAG, "glFramebufferTexture2D genFbo error");
            checkGLErr("glFramebufferTexture2D genFbo error");
        }else {
            Log.w(TAG, "glFramebufferTexture2D genFbo suc");
        }
        //返回不绑定纹理
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        //返回不绑定fbo，并且将渲染输出设置为系统表面
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        // With the texture and framebuffer bindings reset to 0 just above, the caller must bind
        // the returned fbo before drawing into it.
        frameBuffers[0] = fbObjId;
        frameBuffers[1] = fbRenderBuffer;
    }

    // ERROR
    public static void checkGLErr(String op) {
        int error;
        // glGetError yields one recorded error per call, so the loop drains every pending flag.
        // Each one is logged, and when mAbort is set the first one throws.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError " + error);
            if (mAbort) {
                throw new RuntimeException(op + ": glError " + error);
            }
        }
    }

    public static void deleteTexture(int texture) {
        // Only non-negative ids reach GL; GL itself silently ignores id 0.
        if (texture >= 0) {
            int[] textureIds = new int[]{
                    texture
            };
            GLES20.glDeleteTextures(1, textureIds, 0);
        }
    }
}
