/*
 * Renders WebRTC video frames into this view's SurfaceTexture through an EglRenderer, so it can
 * sit in a layout like any TextureView. The view registers itself as its own surface texture
 * listener. It creates and releases the EGL surface as the texture comes and goes, then forwards
 * each callback to the listener a caller sets. init must supply the shared EGL context before
 * frames can be drawn, and release tears the renderer down. When letterBoxFrames is on, each
 * change in frame size rebuilds a transform matrix on the UI thread that keeps the frame's aspect
 * ratio, centred with bars.
 */
package com.selbenex.pilotkit.ui

import android.content.Context
import android.content.res.Resources
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.TextureView
import java.util.concurrent.CountDownLatch
import org.webrtc.EglBase
import org.webrtc.EglRenderer
import org.webrtc.GlRectDrawer
import org.webrtc.ThreadUtils
import org.webrtc.VideoFrame
import org.webrtc.VideoSink

class TextureViewRenderer : TextureView, TextureView.SurfaceTextureListener, VideoSink {

    /**
     * Draws every frame passed to onFrame onto the EGL surface built from this view's
     * SurfaceTexture.
     */
    private val eglRenderer: EglRenderer
    /**
     * The caller's listener; the view itself stays the real listener and only forwards callbacks
     * to this one.
     */
    private var textureListener: SurfaceTextureListener? = null
    /**
     * Rotated frame size the current transform was computed for; starting at 0 means the first
     * letterboxed frame of nonzero size always sets a transform.
     */
    private var lastFrameWidth = 0
    private var lastFrameHeight = 0

    /**
     * When false, no transform is set here and the frame fills the view as the renderer draws it.
     */
    var letterBoxFrames = false

    constructor(context: Context) : super(context) {
        // Used as the renderer's name; stays empty when the view's id has no resource entry, which
        // makes getResourceEntryName throw.
        var resourceName = ""
        try {
            resourceName = resources.getResourceEntryName(id)
        } catch (_: Resources.NotFoundException) {
        }

        eglRenderer = EglRenderer(resourceName)
        // Must call super, because the overridden setter below only stores the caller's listener
        // and would never attach this view.
        super.setSurfaceTextureListener(this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        var resourceName = ""
        try {
            resourceName = resources.getResourceEntryName(id)
        } catch (_: Resources.NotFoundException) {
        }

        eglRenderer = EglRenderer(resourceName)
        super.setSurfaceTextureListener(this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        var resourceName = ""
        try {
            resourceName = resources.getResourceEntryName(id)
        } catch (_: Resources.NotFoundException) {
        }

        eglRenderer = EglRenderer(resourceName)
        super.setSurfaceTextureListener(this)
    }

    constructor(context: Context,
                attrs: AttributeSet,
                defStyleAttr: Int,
                defStyleRes: Int): super(context, attrs, defStyleAttr, defStyleRes) {
        var resourceName = ""
        try {
            resourceName = resources.getResourceEntryName(id)
        } catch (_: Resources.NotFoundException) {
        }

        eglRenderer = EglRenderer(resourceName)
        super.setSurfaceTextureListener(this)
    }

    /**
     * Frames go to the renderer first; the letterbox work is posted so the view's width, height
     * and transform are read and set on the UI thread.
     */
    override fun onFrame(frame: VideoFrame) {
        eglRenderer.onFrame(frame)
        if (letterBoxFrames) {
            val frameWidth = frame.rotatedWidth
            val frameHeight = frame.rotatedHeight

            // As frame dimension changes we need to update transform matrix
            post {
            if (frameWidth != lastFrameWidth || frameHeight != lastFrameHeight) {
                val aspectX: Float
                val aspectY: Float
                val translationX: Float
                val translationY: Float
                val frameAspectRatio = frameWidth.toFloat() / frameHeight.toFloat()
                val viewAspectRatio = width.toFloat() / height.toFloat()

                // Frame 1920x1080 (1.778) in a 1000x1000 view (1.0) is wider, so aspectY = 1/1.778
                // = 0.5625 and translationY = 1000*0.4375/2 = 218.75, giving bars top and bottom;
                // a 720x1280 frame takes the else branch with aspectX 0.5625 and translationX
                // 218.75.
                if (frameAspectRatio > viewAspectRatio) {
                    aspectX = 1f
                    aspectY = viewAspectRatio * (1f / frameAspectRatio)
                    translationX = 0f
                    translationY = height * (1f - aspectY) / 2f
                } else {
                    aspectX = frameAspectRatio * (1f / viewAspectRatio)
                    aspectY = 1f
                    translationX = width * (1f - aspectX) / 2f
                    translationY = 0f
                }

                val matrix = Matrix()
                // Scaling is about the origin and shrinks toward the top-left, so the translation
                // applied afterwards centres the content.
                matrix.setScale(aspectX, aspectY)
                matrix.postTranslate(translationX, translationY)
                this.setTransform(matrix)

                lastFrameWidth = frameWidth
                lastFrameHeight = frameHeight
            }
            }
        }
    }

    override fun setSurfaceTextureListener(listener: SurfaceTextureListener?) {
        textureListener = listener
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        // The EGL surface must exist before the caller is told the texture is available.
        eglRenderer.createEglSurface(surface)
        textureListener?.onSurfaceTextureAvailable(surface, width, height)
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        textureListener?.onSurfaceTextureSizeChanged(surface, width, height)
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        val completionLatch = CountDownLatch(1)
        // Blocks until the renderer has released its EGL surface, so nothing is drawn into the
        // texture after this callback returns.
        eglRenderer.releaseEglSurface { completionLatch.countDown() }
        ThreadUtils.awaitUninterruptibly(completionLatch)
        // Without a caller listener, returns true.
        return textureListener?.onSurfaceTextureDestroyed(surface) ?: true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        textureListener?.onSurfaceTextureUpdated(surface)
    }

    fun clearImage() {
        eglRenderer.clearImage()
    }

    fun init(context: EglBase.Context) {
        // Uses the plain EGL config and a rectangle drawer for every frame.
        eglRenderer.init(context, EglBase.CONFIG_PLAIN, GlRectDrawer())
    }

    fun release() = eglRenderer.release()

    /**
     * Passes the value unchanged to the renderer.
     */
    fun setFpsReduction(fps: Float) = eglRenderer.setFpsReduction(fps)
}
