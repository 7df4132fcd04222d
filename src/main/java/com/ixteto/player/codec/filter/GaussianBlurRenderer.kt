/*
 * Blurs a video frame with a two-pass Gaussian filter. renderDraw first draws the external OES
 * frame through pass-through shaders into this renderer's own framebuffer. The horizontal
 * ItemRender then reads that texture and writes into its own framebuffer. The vertical ItemRender
 * reads the horizontal result and, having no framebuffer of its own, draws into whichever
 * framebuffer is bound. Framebuffers and sample offsets are rebuilt whenever the draw size
 * changes.
 */
package com.ixteto.player.codec.filter

import android.opengl.GLES20
import android.util.Log
import com.ixteto.player.codec.GLRendererBase
import com.ixteto.player.codec.GLUtil
import java.util.Arrays
import kotlin.math.exp
import kotlin.math.sqrt

class GaussianBlurRenderer : GLRendererBase() {
    companion object {
        const val TAG = "GaussianBlurRender"
        /**
         * Shared by both blur passes and passes the texture coordinate through uSTMatrix
         * unchanged.
         */
        const val VERTEX_SHADER = "uniform mat4 uMVPMatrix;\nuniform mat4 uSTMatrix;\nuniform int sClip;\nattribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\nvoid main() {\n    gl_Position = uMVPMatrix * aPosition;\n    vTextureCoord = (uSTMatrix * aTextureCoord).xy;\n}\n"
        /**
         * Samples blurRadius-1 taps on each side of the pixel along uBlurOffset and divides every
         * weight by uSumWeight so that the weights add to 1. Coordinates are clamped to 0..1, so
         * taps past the edge repeat the edge pixel. A radius of 1 or less returns the source
         * colour unchanged.
         */
        const val FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nuniform sampler2D sTexture;\nvarying vec2 vTextureCoord;\nuniform int uBlurRadius;\nuniform vec2 uBlurOffset;\nuniform float uSumWeight;\nconst float PI = 3.1415926;\n\nvec2 clampCoordinate(vec2 coordinate) {\n    return vec2(clamp(coordinate.x, 0.0, 1.0), clamp(coordinate.y, 0.0, 1.0));\n}\n\nfloat getWeight(int i) {\n    float sigma = float(uBlurRadius) / 3.0;\n    return (1.0 / sqrt(2.0 * PI * sigma * sigma)) * exp(-float(i * i) / (2.0 * sigma * sigma)) / uSumWeight;\n}\n\nvoid main() {\n    vec4 sourceColor = texture2D(sTexture, vTextureCoord);\n\n    if (uBlurRadius <= 1) {\n        gl_FragColor = sourceColor;\n        return;\n    }\n\n    float weight = getWeight(0);\n\n    vec3 finalColor = sourceColor.rgb * weight;\n\n    for (int i = 1; i < uBlurRadius; i++) {\n        weight = getWeight(i);\n        finalColor += texture2D(sTexture, clampCoordinate(vTextureCoord - uBlurOffset * float(i))).rgb * weight;\n        finalColor += texture2D(sTexture, clampCoordinate(vTextureCoord + uBlurOffset * float(i))).rgb * weight;\n    }\n\n    gl_FragColor = vec4(finalColor, sourceColor.a);\n}"
        /**
         * When sClip > 0, any texture y below 0.03 is raised to 0.03 before uSTMatrix is applied,
         * so the bottom strip repeats the row at 0.03.
         */
        const val VERTEX_SHADER2 ="uniform mat4 uMVPMatrix;\nuniform mat4 uSTMatrix;\nuniform int sClip;\nattribute vec4 aPosition;\nattribute vec4 aTextureCoord;\nvarying vec2 vTextureCoord;\nvoid main() {\n    vec4 pos = aTextureCoord;    if(sClip > 0 && pos.y < 0.03){\n        pos.y = 0.03;\n    }\n    gl_Position = uMVPMatrix * aPosition;\n    vTextureCoord = (uSTMatrix * pos).xy;\n}\n"
        /**
         * Copies the samplerExternalOES input as it is; the blur happens only in the ItemRender
         * passes.
         */
        const val FRAGMENT_SHADER2 = "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\nvarying vec2 vTextureCoord;\nuniform samplerExternalOES sTexture;\nvoid main() {\n    gl_FragColor = texture2D(sTexture, vTextureCoord);\n}\n"
    }
    /**
     * Sigma is blurRadius / 3, so 30 gives sigma 10 and 29 taps on each side, which is 59 samples
     * per pass.
     */
    private var blurRadius:Int = 30
    /**
     * Step between taps in pixels, multiplied by mScaleRadio and divided by the frame size in
     * checkSizeAndCreateFbo.
     */
    private var blurOffsetW:Float = 5.0f
    private var blurOffsetH:Float = 5.0f
    private var mScaleRadio = 2.0f
    /**
     * The -1 start makes the first renderDraw differ from any real size, so the offsets and
     * framebuffer are always set up.
     */
    private var mW = -1
    private var mH = -1
    /**
     * Index 0 holds the framebuffer and index 1 its colour texture; -1 means nothing is allocated.
     */
    private val mFboIds = IntArray(2) {-1}

    private val mHorizontalRender = ItemRender()
    private val mVerticalRender = ItemRender(false)

    override fun verticesProgram(): String {
        return VERTEX_SHADER2
    }

    override fun fragmentProgram(): String {
        return FRAGMENT_SHADER2
    }

    override fun renderOpenGLInitExtra() {
    }

    override fun renderOpenGlDrawExtra() {
    }

    /**
     * Performs one blur direction. As an inner class it reads the outer blurRadius directly.
     */
    inner class ItemRender(private val hasFbo: Boolean = true): GLRendererBase() {
        private var uBlurRadiusLocation = 0
        private var uBlurOffsetLocation = 0
        private var uSumWeightLocation = 0
        private var sumWeight = 0f
        private var mW = -1
        private var mH = -1
        private var mWOffset = 1.0f
        private var mHOffset = 1.0f
        private val mFboIds = IntArray(2) {-1}
        override fun verticesProgram(): String {
            return VERTEX_SHADER
        }

        override fun fragmentProgram(): String {
            return FRAGMENT_SHADER
        }

        override fun renderOpenGLInitExtra() {
            uBlurRadiusLocation = GLES20.glGetUniformLocation(mRenderProgram, "uBlurRadius")
            if (uBlurRadiusLocation < 0) {
                Log.e(TAG, "glGetAttribLocation uBlurRadiusLocation err.$uBlurRadiusLocation")
            }
            uBlurOffsetLocation = GLES20.glGetUniformLocation(mRenderProgram, "uBlurOffset")
            if (uBlurOffsetLocation < 0) {
                Log.e(TAG, "glGetAttribLocation uBlurOffsetLocation err.$uBlurOffsetLocation")
            }
            uSumWeightLocation = GLES20.glGetUniformLocation(mRenderProgram, "uSumWeight")
            if (uSumWeightLocation < 0) {
                Log.e(TAG, "glGetAttribLocation uSumWeightLocation err.$uSumWeightLocation")
            }
        }

        override fun renderOpenGlDrawExtra() {
            // Recomputed on every draw from the current blurRadius, so the uniforms and the
            // normalisation always agree.
            calculateSumWeight()
            GLES20.glUniform1i(uBlurRadiusLocation, blurRadius)
            GLES20.glUniform2f(uBlurOffsetLocation, mWOffset, mHOffset)
            GLES20.glUniform1f(uSumWeightLocation, sumWeight)
        }

        override fun renderDraw(xOffset: Int, yOffset: Int, screenW: Int,
                                screenH: Int, angle: Float, imageMatrix: FloatArray,
                                imageTextureID: Int,
                                clean: Boolean) {
            // Runs before the base draw so the framebuffer exists when onActiveFbo binds it.
            checkAndCreateFbo(screenW, screenH)
            super.renderDraw(xOffset, yOffset, screenW, screenH, angle, imageMatrix, imageTextureID, clean)
        }

        override fun onActiveFbo() {
            if(!hasFbo) return

            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFboIds[0])
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mFboIds[1], 0)
        }

        /**
         * Binds GL_TEXTURE_2D rather than an external texture, because the input is always a
         * framebuffer texture from the previous pass.
         */
        override fun activeTexture(textureId:Int) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
            GLES20.glUniform1i(msTextureHandle, 0)
        }

        /**
         * Rebinding framebuffer 0 sends the next draw to the default target instead of this pass's
         * texture.
         */
        override fun inactiveText() {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
        }

        /**
         * Returns -1 until checkAndCreateFbo has allocated the framebuffer.
         */
        fun getFboTextureId():Int {
            return this.mFboIds[1]
        }

        override fun release() {
            super.release()
            releaseFbo()
            mW = -1
            mH = -1
        }

        private fun releaseFbo() {
            // The guard makes a repeated release, or a release before allocation, do nothing.
            if(mFboIds[0] > 0) {
                GLES20.glDeleteFramebuffers(1, mFboIds, 0)
                GLES20.glDeleteTextures(1, mFboIds, 1)
                GLUtil.checkGLErr("ItemRender releaseFbo")
                Arrays.fill(mFboIds, -1)
            }
        }

        internal fun setOffset(w:Float, h:Float) {
            this.mWOffset = w
            this.mHOffset = h
        }

        private fun checkAndCreateFbo(w:Int, h:Int) {
            if(mW != w || mH != h) {
                mW = w
                mH = h
                if(hasFbo) {
                    releaseFbo()
                    GLUtil.genFbo(w, h, mFboIds)
                    GLUtil.checkGLErr("ItemRender create fbo")
                }
            }
        }

        // Normalisation sum of the Gaussian kernel; every non-zero offset is sampled on both sides
        private fun calculateSumWeight() {
            // A radius of 0 yields 0, but the shader passes the pixel through when the radius is 1
            // or less, so it never divides by this value.
            if(blurRadius < 1) {
                sumWeight = 0.0f
                return
            }
            val sigma = blurRadius.toFloat() / 3.0f
            var weight: Float
            var tempSum = 0.0f
            // With radius 30 the result is w(0) + 2·(w(1)+…+w(29)). That is slightly below 1
            // because the tails are cut off, so dividing by it renormalises the truncated kernel.
            for (i in 0 until blurRadius) {
                weight = (1 / sqrt(2.0 * Math.PI * sigma * sigma) *
                        exp((-(i * i) / (2 * sigma * sigma)).toDouble())).toFloat()
                tempSum += weight
                if (i != 0) {
                    tempSum += weight
                }
            }

            sumWeight = tempSum
        }
    }

    private fun releaseFbo() {
        if(mFboIds[0] > 0) {
            GLES20.glDeleteFramebuffers(1, mFboIds, 0)
            GLES20.glDeleteTextures(1, mFboIds, 1)
            GLUtil.checkGLErr(TAG + " releaseFbo")
            Arrays.fill(mFboIds, -1)
        }
    }

    /**
     * The children are released first, then the base resources, and finally this renderer's own
     * framebuffer.
     */
    override fun release() {
        mHorizontalRender.release()
        mVerticalRender.release()
        super.release()
        releaseFbo()
    }

    private fun checkSizeAndCreateFbo(w:Int, h:Int) {
        if(mW != w || mH != h) {
            mHorizontalRender.setOffset(5.0f, 5.0f)
            // For example, with a width of 1920 the step is 5 × 2 / 1920 ≈ 0.0052 in texture
            // space, which is 10 pixels between taps.
            mHorizontalRender.setOffset(blurOffsetW * mScaleRadio / w, 0.0f)
            mVerticalRender.setOffset(0.0f, blurOffsetH * mScaleRadio / h)

            mW = w
            mH = h

            releaseFbo()
            GLUtil.genFbo(w, h, mFboIds)
        }
    }

    override fun onActiveFbo() {
        // Until checkSizeAndCreateFbo has allocated a framebuffer, or after release, the draw goes to
        // whichever framebuffer is currently bound.
        if(mFboIds[0] <= 0) {
            return
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFboIds[0])
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mFboIds[1], 0)
    }

    override fun inactiveText() {
        super.inactiveText()
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0)
    }

    override fun renderDraw(
        x: Int,
        y: Int,
        screenW: Int,
        screenH: Int,
        angle: Float,
        imageMatrix: FloatArray,
        imageTextureID: Int,
        clean: Boolean
    ) {
        // Must run first so the offsets and the framebuffer match this frame's size before any
        // pass draws.
        checkSizeAndCreateFbo(screenW, screenH)
        super.renderDraw(x, y, screenW, screenH, angle, imageMatrix, imageTextureID, clean)
        // The horizontal pass reads the copy just drawn into mFboIds[1].
        mHorizontalRender.renderDraw(x, y, screenW, screenH, angle, imageMatrix, mFboIds[1], true)
        // The vertical pass reads the horizontal result, which completes the 2D blur.
        mVerticalRender.renderDraw(x, y, screenW, screenH, angle, imageMatrix, mHorizontalRender.getFboTextureId(), true)
    }
}
