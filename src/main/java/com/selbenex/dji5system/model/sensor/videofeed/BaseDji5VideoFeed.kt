/*
 * Renders the live stream of one DJI camera component onto a display surface and forwards raw
 * frames to an optional frame processor. Construction registers the object as a YUV420 frame
 * listener with the stream manager and subscribes to the color offset stream; destroy() undoes
 * both. Surface changes from connect, resize and disconnect run as coroutines on the main scope
 * and share the current surface through an AtomicReference. Frame data is copied into a single
 * pooled direct buffer, which the processor hands back through its release callback so the next
 * frame can reuse it.
 */
package com.selbenex.dji5system.model.sensor.videofeed

import android.graphics.SurfaceTexture
import android.view.Surface
import android.view.SurfaceHolder
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.model.sensor.videofeed.AspectRatio
import com.selbenex.pilotkit.model.storage.ColorFormat
import com.selbenex.pilotkit.model.streaming.FrameProcessor
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.sdk.keyvalue.value.common.ComponentIndexType
import dji.v5.manager.datacenter.MediaDataCenter
import dji.v5.manager.interfaces.ICameraStreamManager
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.pow
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class BaseDji5VideoFeed(
    colorOffset: Observable<Int>,
    private val type: ComponentIndexType
) : Dji5VideoFeed, ICameraStreamManager.CameraFrameListener {

    private val mainScope = MainScope()

    override val aspectRatio = BehaviorRelay.create<AspectRatio>()

    private val frameBuffer = AtomicReference<ByteBuffer?>()
    private val frameProcessor = AtomicReference<FrameProcessor>(null)
    private val frameSurface = AtomicReference<Surface?>()
    private val scaleType = ICameraStreamManager.ScaleType.FIX_XY
    private val streamManager = MediaDataCenter.getInstance().cameraStreamManager

    private val rxDisposable: Disposable

    private var heightOffset = 0

    init {
        // Rows to crop from the bottom of each frame: 2^offset, or none for 0
        rxDisposable = colorOffset.subscribe {
            // Worked example: offset 3 gives 2^3 = 8 cropped rows, which also makes onFrame add 8
            // to the slice height; offset 1 gives 2 rows and no slice padding.
            heightOffset = if (it == 0) { 0 } else { 2f.pow(it).toInt() }
        }
        streamManager.addFrameListener(type, ICameraStreamManager.FrameFormat.YUV420_888, this)
    }

    override fun connect(surface: Either<SurfaceHolder, SurfaceTexture>?, width: Int, height: Int): Boolean {
        // A null surface returns false without touching the stream manager.
        surface ?: return false
        // A SurfaceHolder lends its existing Surface, while a SurfaceTexture is wrapped in a new
        // Surface that disconnect later releases.
        val surface = when (surface) {
            is Either.Left -> surface.left.surface
            is Either.Right -> Surface(surface.right)
        }
        // Passing NonCancellable detaches the coroutine from the scope's job, so it still runs if
        // mainScope is cancelled first; true is returned before the surface is actually
        // registered.
        mainScope.launch(NonCancellable) {
            frameSurface.set(surface)
            streamManager.putCameraStreamSurface(type, surface, width, height, scaleType)
        }
        return true
    }

    override fun destroy() {
        // disconnect's coroutine is launched with NonCancellable, so cancelling mainScope next
        // does not stop the surface from being removed and released.
        disconnect()
        mainScope.cancel()
        rxDisposable.dispose()
        streamManager.removeFrameListener(this)
    }

    override fun disconnect() {
        mainScope.launch(NonCancellable) {
            // getAndSet(null) means only one call removes and releases a given surface; a repeated
            // disconnect finds null and does nothing.
            val surface = frameSurface.getAndSet(null) ?: return@launch
            streamManager.removeCameraStreamSurface(surface)
            surface.release()
        }
    }

    override fun onFrame(
        frameData: ByteArray,
        offset: Int,
        length: Int,
        width: Int,
        height: Int,
        format: ICameraStreamManager.FrameFormat
    ) {
        // Frames in any other format are dropped.
        val colorFormat = when (format) {
            ICameraStreamManager.FrameFormat.RGBA_8888 -> ColorFormat.ARGB
            ICameraStreamManager.FrameFormat.YUV420_888 -> ColorFormat.I420
            ICameraStreamManager.FrameFormat.NV21 -> ColorFormat.NV21
            else -> return
        }

        // Without a processor the frame is dropped before any buffer work, and the aspect ratio is
        // not updated either.
        val processor = frameProcessor.get() ?: return
        // Reuse the pooled buffer when it is large enough for this frame
        val buffer = frameBuffer.getAndSet(null).let { buffer ->
            if (buffer != null && buffer.clear().capacity() >= frameData.size) {
                buffer
            } else {
                ByteBuffer.allocateDirect(frameData.size)
            }
        }
        aspectRatio.accept(AspectRatio.of(width, height))
        // Example: height 1088 with heightOffset 8 passes height 1080 and sliceHeight 1096; with
        // offset 0 both equal 1088. compareAndSet in onRelease only refills an empty pool, so if
        // another buffer was pooled meanwhile this one is simply dropped.
        processor.onFrame(
            buffer = buffer.put(frameData),
            width = width,
            height = height - heightOffset,
            format = colorFormat,
            isDirect = true,
            sliceHeight = height + if (heightOffset < 8) 0 else 8,
            onRelease = {
                // Return the buffer to the pool once the processor is done with it
                frameBuffer.compareAndSet(null, buffer)
            }
        )
    }

    override fun resize(width: Int, height: Int) {
        mainScope.launch(NonCancellable) {
            // Before connect's coroutine has stored a surface, resize is a no-op.
            val surface = frameSurface.get() ?: return@launch
            streamManager.putCameraStreamSurface(type, surface, width, height, scaleType)
        }
    }

    override fun setFrameProcessor(processor: FrameProcessor?) {
        // Setting null stops frames from being forwarded.
        this.frameProcessor.set(processor)
    }
}
