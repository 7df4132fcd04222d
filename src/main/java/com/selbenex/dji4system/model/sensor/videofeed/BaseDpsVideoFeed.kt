/*
 * Decodes one aircraft video feed to YUV frames through a DJI codec manager and passes each frame
 * to an optional frame processor. The manager is built on the main thread during construction and
 * held in an atomic reference. Connect, disconnect and destroy also post to the main thread, so
 * they act only once the manager exists and do nothing after destroy clears it. Size-change
 * callbacks publish a new aspect ratio and drop the cached stride info, so the next YUV frame
 * reads it again.
 */
package com.selbenex.dji4system.model.sensor.videofeed

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaFormat
import android.view.SurfaceHolder
import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.model.sensor.videofeed.AspectRatio
import com.selbenex.pilotkit.model.storage.ColorFormat
import com.selbenex.pilotkit.model.streaming.FrameProcessor
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.common.airlink.PhysicalSource
import dji.common.airlink.PhysicalSource.FPV_CAM
import dji.common.airlink.PhysicalSource.LEFT_CAM
import dji.common.airlink.PhysicalSource.MAIN_CAM
import dji.common.airlink.PhysicalSource.RIGHT_CAM
import dji.midware.usb.P3.UsbAccessoryService.VideoStreamSource
import dji.sdk.camera.VideoFeeder
import dji.sdk.codec.DJICodecManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

class BaseDpsVideoFeed(
    override val index: Int,
    override var colorFormat: ColorFormat,
    override val physicalSource: PhysicalSource,
    override val videoFeed: VideoFeeder.VideoFeed
) : DJICodecManager.OnVideoSizeChangedListener, DJICodecManager.YuvDataCallback, DpsComponent, DpsVideoFeed {
    override val aspectRatio = BehaviorRelay.create<AspectRatio>()

    /**
     * Picks which decoded stream the codec manager reads: main and left cameras use the camera
     * stream, right and FPV cameras the FPV stream.
     */
    private val viewSource = when (physicalSource) {
        MAIN_CAM -> VideoStreamSource.Camera
        LEFT_CAM -> VideoStreamSource.Camera
        RIGHT_CAM -> VideoStreamSource.Fpv
        FPV_CAM -> VideoStreamSource.Fpv
        else -> VideoStreamSource.Camera
    }

    private val codecManager = AtomicReference<DJICodecManager>()
    private var frameProcessor = AtomicReference<FrameProcessor>()
    private val frameCount = AtomicLong()
    /**
     * Cached (stride, slice height) pair; null means the next processed frame must read it from
     * its media format.
     */
    private val frameInfo = AtomicReference<Pair<Int, Int>?>()

    init {
        MainScope().launch {
            // Uses the Context from this component's own scope when there is one, otherwise the
            // root scope's.
            val ctx = scopeHolder.scope.get()?.get<Context>() ?: getKoin().rootScope.get<Context>()
            // The manager is stored only after its listeners and YUV output are set, so other
            // methods never see a half-configured instance.
            DJICodecManager(ctx, null, 0, 0, viewSource).apply {
                setOnVideoSizeChangedListener(this@BaseDpsVideoFeed)
                setYuvDataCallback(this@BaseDpsVideoFeed)
                enabledYuvData(true)
                codecManager.set(this)
            }
        }
    }

    /**
     * Only resumes decoding: the surface and size arguments are not used, and the result is always
     * false.
     */
    override fun connect(surface: Either<SurfaceHolder, SurfaceTexture>?, width: Int, height: Int): Boolean {
        MainScope().launch {
            codecManager.get()?.pauseVideoDecode(false)
        }
        return false
    }

    override fun disconnect() {
        MainScope().launch {
            codecManager.get()?.pauseVideoDecode(true)
        }
    }

    override fun setFrameProcessor(processor: FrameProcessor?) {
        frameProcessor.set(processor)
    }

    override fun destroy() {
        MainScope().launch {
            // getAndSet(null) destroys the codec at most once, even if destroy is called twice,
            // and later connect or disconnect calls find null.
            codecManager.getAndSet(null)?.destroyCodec()
        }
    }

    override fun onVideoSizeChanged(width: Int, height: Int) {
        aspectRatio.accept(AspectRatio.of(width, height))
        frameInfo.set(null)
    }

    override fun onYuvDataReceived(mediaFormat: MediaFormat, yuvData: ByteBuffer, dataSize: Int, width: Int, height: Int) {
        // Frames that arrive with no processor set are dropped without advancing frameCount.
        frameProcessor.get()?.let {
            val (stride, sliceHeight) = getFrameInfo(mediaFormat, width, height)
            it.onFrame(yuvData, width, height, colorFormat, stride = stride, sliceHeight = sliceHeight)
        }

    }

    /** Reads stride and slice height from the media format, refreshed every [MINE_INTERVAL] frames; falls back to the frame size. */
    private fun getFrameInfo(mediaFormat: MediaFormat, width: Int, height: Int): Pair<Int, Int> {
        val infoOrNull = frameInfo.get()
        // The counter starts at 0, so frames 0, 150, 300 and so on reread the format; frames in
        // between reuse the cache. A zero colour format or a missing key, whose exception
        // runCatching absorbs, keeps the previous pair. With nothing cached, a 1280x720 frame gets
        // (1280, 720), which is not stored, so the next frame tries again.
        return (if (
            frameCount.getAndIncrement() % MINE_INTERVAL == 0L ||
            infoOrNull == null
        ) {
            runCatching {
                mediaFormat.getInteger(MediaFormat.KEY_COLOR_FORMAT).takeIf { it != 0 }
                    ?.let { mediaFormat.getInteger(KEY_STRIDE) to mediaFormat.getInteger(KEY_SLICE_HEIGHT) }
            }.getOrNull() ?: infoOrNull
        } else infoOrNull)
            ?.also { frameInfo.set(it) }
            ?: (width to height)
    }

    private companion object {
        /**
         * Number of processed frames between rereads of the media format.
         */
        const val MINE_INTERVAL = 150
        const val KEY_SLICE_HEIGHT = "slice-height"
        const val KEY_STRIDE = "stride"
    }
}
