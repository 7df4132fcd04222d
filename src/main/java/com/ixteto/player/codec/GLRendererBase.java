/*
 * Draws one external OES texture into a viewport as a full-screen quad, using vertex and fragment
 * shader sources supplied by a subclass. Construction runs renderInit, which uploads the quad's
 * vertex data, builds the program and looks up the attribute and uniform locations that renderDraw
 * binds on every frame before issuing the draw. Subclasses add setup and per-draw uniforms through
 * renderOpenGLInitExtra and renderOpenGlDrawExtra. They can also override onActiveFbo to redirect
 * output. Every method issues GLES20 calls, so the GL context must be current on the calling
 * thread.
 */
package com.ixteto.player.codec;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public abstract class GLRendererBase {

    private final String TAG = this.getClass().getSimpleName();
    public int mScreenW;
    public int mScreenH;
    public int mRenderProgram;

    //顶点配置数据
    //三个前缀：X,Y,Z  两个后缀：纹理 U V
    //S:横向单位长度   T:竖向单位长度
    public final float[] mScreenVertices = {
            // X, Y, Z, U, V
            -1.0f, -1.0f, 0, 0.f, 0.f,
            1.0f, -1.0f, 0, 1.f, 0.f,
            -1.0f, 1.0f, 0, 0.f, 1.f,
            1.0f, 1.0f, 0, 1.f, 1.f,
    };
    /**
     * Stride of one vertex in bytes: five floats of four bytes each, 20, so both attribute
     * pointers step over the interleaved X,Y,Z,U,V records.
     */
    private final int SCREEN_BYTES = 5 * 4;

    private int maPositionHandle;
    private int maTextureCoordHandle;
    private int muMVPMatrixHandle;
    private int muSTMatrixHandle;
    public int msTextureHandle;
    private int muClipHandle;

    /**
     * Direct buffer in native byte order, as glVertexAttribPointer needs for client-side arrays;
     * filled once in renderInit and reused on every draw.
     */
    private FloatBuffer mVerticesBuf;
    private float[] mMVPMatrixFloat = new float[16];
    /**
     * Pushed to the sClip uniform on each draw, so setClipEnable takes effect at the next
     * renderDraw.
     */
    private int mClipHandleValue = 0;

    /**
     * Because renderInit runs here, the subclass's verticesProgram, fragmentProgram and
     * renderOpenGLInitExtra execute before the subclass's own field initializers, so they must not
     * rely on those fields.
     */
    public GLRendererBase() {
        renderInit();
    }

    public void setClipEnable(boolean enable) {
        mClipHandleValue = enable ? 1 : 0;
    }

    public void renderInit() {
        // Four bytes per float: 20 floats need an 80-byte buffer; position(0) after put rewinds it
        // so reads start at the first vertex.
        mVerticesBuf = ByteBuffer.allocateDirect(mScreenVertices.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mVerticesBuf.put(mScreenVertices).position(0);
        buildRenderer();
        renderOpenGLInitExtra();
    }

    /**
     * Overload that always clears the target to opaque black first.
     */
    public void renderDraw(int startX, int startY, int width, int height,float ratio, float[] transformMatrix, int textureId) {
        renderDraw(startX, startY, width, height,ratio, transformMatrix, textureId, true);
    }

    public void renderDraw(int startX, int startY, int width, int height, float ratio,float[] transformMatrix, int textureId, boolean needClear) {
        mScreenW = width;
        mScreenH = height;
        if (needClear) {
            GLES20.glClearColor(0, 0, 0, 1);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        }
        // The program must be current before any glUniform call below, including the sampler
        // uniform set in activeTexture, since uniforms apply to the program in use.
        GLES20.glUseProgram(mRenderProgram);
        onActiveFbo();
        GLES20.glViewport(startX, startY, width, height);
        activeTexture(textureId);

        //设置开启顶点数据
        GLES20.glEnableVertexAttribArray(maPositionHandle);
        GLES20.glEnableVertexAttribArray(maTextureCoordHandle);

        // 将顶点和纹理坐标传给顶点着色器
        mVerticesBuf.position(0);
        // Positions read three floats from offset 0; after position(3) texture coordinates read
        // two floats from the fourth float of each record. The four vertices drawn as a triangle
        // strip form two triangles covering clip space from -1 to 1.
        GLES20.glVertexAttribPointer(maPositionHandle, 3, GLES20.GL_FLOAT, false, SCREEN_BYTES, mVerticesBuf);
        mVerticesBuf.position(3);
        GLES20.glVertexAttribPointer(maTextureCoordHandle, 2, GLES20.GL_FLOAT, false, SCREEN_BYTES, mVerticesBuf);

        // 设置顶点矩阵参数
        Matrix.setRotateM(mMVPMatrixFloat, 0, ratio, 0f, 0f, 1f);
        // ratio is a rotation angle in degrees about the Z axis: 90 turns the quad a quarter turn,
        // 0 gives the identity matrix.
        GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false, mMVPMatrixFloat, 0);
        // transformMatrix must hold at least 16 floats, read as a column-major 4x4 matrix for the
        // texture coordinates.
        GLES20.glUniformMatrix4fv(muSTMatrixHandle, 1, false, transformMatrix, 0);
        GLES20.glUniform1i(muClipHandle, mClipHandleValue);
        // Runs after the shared uniforms are set and just before the draw, so a subclass can add
        // or overwrite uniforms.
        renderOpenGlDrawExtra();
        // 发送绘制命令
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(maPositionHandle);
        GLES20.glDisableVertexAttribArray(maTextureCoordHandle);

        inactiveText();
    }

    /**
     * Called after the program is made current and before the viewport is set; empty here, so
     * output goes to whichever framebuffer is already bound.
     */
    public void onActiveFbo() {

    }

    /**
     * Binds the texture to unit 0 on the external OES target and points the sTexture sampler at
     * unit 0.
     */
    public void activeTexture(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniform1i(msTextureHandle, 0);
    }

    public void inactiveText() {
        // Done -- unbind the texture, just to be tidy.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
    }

    /**
     * Returns -1 when the program cannot be built, leaving the handles at their default 0,
     * otherwise 0. A missing attribute or uniform is only logged and keeps the -1 GL returns.
     */
    private int buildRenderer() {

        mRenderProgram = GLUtil.buildRenderProgram(verticesProgram(), fragmentProgram());
        if (mRenderProgram <= 0) {
            Log.e(TAG, "buildRenderProgram err.");
            return -1;
        }

        maPositionHandle = GLES20.glGetAttribLocation(mRenderProgram, "aPosition");
        if (maPositionHandle < 0) {
            Log.e(TAG, "glGetAttribLocation aPosition err.");
        }

        maTextureCoordHandle = GLES20.glGetAttribLocation(mRenderProgram, "aTextureCoord");
        if (maTextureCoordHandle < 0) {
            Log.e(TAG, "glGetUniformLocation aTextureCoord err.");
        }

        muMVPMatrixHandle = GLES20.glGetUniformLocation(mRenderProgram, "uMVPMatrix");
        if (muMVPMatrixHandle < 0) {
            Log.e(TAG, "glGetUniformLocation uMVPMatrix err.");
        }

        muSTMatrixHandle = GLES20.glGetUniformLocation(mRenderProgram, "uSTMatrix");
        if (muSTMatrixHandle < 0) {
            Log.e(TAG, "glGetUniformLocation uSTMatrix err.");
        }

        msTextureHandle = GLES20.glGetUniformLocation(mRenderProgram, "sTexture");
        if (msTextureHandle < 0) {
            Log.e(TAG, "glGetUniformLocation sTexture err.");
        }

        muClipHandle = GLES20.glGetUniformLocation(mRenderProgram, "sClip");
        if (muClipHandle < 0) {
            Log.e(TAG, "glGetUniformLocation muClipHandle err.");
        }

        return 0;
    }

    public abstract String verticesProgram();

    public abstract void renderOpenGLInitExtra();

    public abstract void renderOpenGlDrawExtra();

    public abstract String fragmentProgram();

    /**
     * Throws when a location lookup returned a negative value, naming the variable in the message.
     */
    public void exceptHandle(int value, String handle) {
        if (value < 0) {
            throw new RuntimeException("Unable to locate '" + handle + "' in program");
        }
    }

    /**
     * Zeroing the field makes a repeated call do nothing.
     */
    public void release() {
        if (mRenderProgram != 0) {
            GLES20.glDeleteProgram(mRenderProgram);
            mRenderProgram = 0;
        }
    }
}
