/*
 * Extends the Ixteto codec view so that, while its surface texture exists, it copies the shown
 * frame into a bitmap about every 50 ms and passes the pixels to a FrameProcessor. On attach it
 * takes over the view's SurfaceTextureListener and forwards each callback to the listener it
 * displaced. Texture availability creates a Surface and starts an Rx interval; each tick requests
 * a PixelCopy, whose completion writes the bitmap into a direct buffer; destruction releases the
 * Surface and stops the interval.
 */
package com.selbenex.ixteto15system.model.sensor.videofeed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.PixelCopy
import android.view.PixelCopy.OnPixelCopyFinishedListener
import android.view.Surface
import android.view.TextureView.SurfaceTextureListener
import com.ixteto.sdk.widget.IxtetoCodecView
import com.selbenex.pilotkit.common.extension.scaledBitmap
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.sensor.videofeed.AspectRatio
import com.selbenex.pilotkit.model.storage.ColorFormat
import com.selbenex.pilotkit.model.streaming.FrameProcessor
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference

class Ixteto15VideoView : IxtetoCodecView, OnPixelCopyFinishedListener, SurfaceTextureListener {

    private val frameBitmap = AtomicReference<Bitmap>()
    /**
     * Holds one spare buffer: onPixelCopyFinished takes it out, and the processor's completion
     * callback puts it back, so a buffer the processor still holds is not reused for the next
     * copy.
     */
    private val frameBuffer = AtomicReference<ByteBuffer>()
    private val frameProcessor = AtomicReference<FrameProcessor>()
    private val frameSurface = AtomicReference<Surface>()

    private var textureListener: SurfaceTextureListener? = null
    private var rxDisposable: Disposable? = null

    // ------------------- Constructors -------------------

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    // ------------------- Public Methods -------------------

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The identity check keeps a repeated attach from storing this view as its own delegate,
        // which would make each callback call itself.
        if (surfaceTextureListener !== this) textureListener = surfaceTextureListener
        surfaceTextureListener = this
    }

    override fun onPixelCopyFinished(result: Int) {
        val bitmap = frameBitmap.get().takeIf { result == PixelCopy.SUCCESS }
        val processor = frameProcessor.get()
        if (bitmap != null && processor != null) {
            val buffer = frameBuffer
                .getAndSet(null)
                ?.clear()
                ?.takeIf { it.capacity() >= bitmap.byteCount }
                ?: ByteBuffer.allocateDirect(bitmap.byteCount)
            bitmap.copyPixelsToBuffer(buffer)
            processor.onFrame(buffer, bitmap.width, bitmap.height, ColorFormat.ARGB) {
                frameBuffer.compareAndSet(null, buffer)
            }
        }
    }

    override fun onSurfaceTextureAvailable(
        texture: SurfaceTexture,
        width: Int,
        height: Int
    ) {
        frameSurface.set(Surface(texture))
        textureListener?.onSurfaceTextureAvailable(texture, width, height)

        // Disposes any earlier interval so that a second availability callback does not leave two
        // timers requesting copies.
        rxDisposable?.dispose()
        rxDisposable = Observable
            .interval(50, TimeUnit.MILLISECONDS)
            .observeOn(Threads.videoScheduler)
            .subscribe { requestCopy() }
    }

    override fun onSurfaceTextureSizeChanged(
        texture: SurfaceTexture,
        width: Int,
        height: Int
    ) {
        textureListener?.onSurfaceTextureSizeChanged(texture, width, height)
    }

    override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
        frameSurface.getAndSet(null)?.release()
        rxDisposable?.dispose()
        // Returning true lets the TextureView release the texture; the delegate's own return value
        // is ignored.
        return true.apply { textureListener?.onSurfaceTextureDestroyed(texture) }
    }

    override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {
        textureListener?.onSurfaceTextureUpdated(texture)
    }

    fun setFrameProcessor(frameProcessor: FrameProcessor?) {
        this.frameProcessor.set(frameProcessor)
    }

    // ------------------- Internal Methods -------------------

    private fun requestCopy() {
        val surface = frameSurface.get() ?: return
        val bitmap = frameBitmap
            .get()
            ?.takeIf {
                // The cached bitmap is kept while its aspect ratio matches the view's; otherwise
                // the scaledBitmap extension value replaces it in the cache.
                AspectRatio.of(it.width, it.height) == AspectRatio.of(width, height)
            }
            ?: scaledBitmap.apply { frameBitmap.set(this) }
        // The result arrives in onPixelCopyFinished, on the video handler thread.
        PixelCopy.request(surface, bitmap, this, Threads.videoHandler)
    }

}
