/*
 * Converts raw aircraft video buffers in four color layouts into WebRTC frames, optionally
 * center-crops them for digital zoom, and feeds them to a VideoSource. start registers this object
 * as the feed's frame processor and signals that capture has started. stop clears the feed, source
 * and listener and signals that capture has stopped. Both are guarded by the isStarted flag, so
 * repeated calls do nothing. Each raw frame goes through a buffer builder for its format, then the
 * zoom crop, then the VideoFrame overload, which adapts the output size when the resolution
 * changes and reports the time between frames to the diagnostics service.
 */
package com.selbenex.pilotcore.model.streaming

import android.os.SystemClock
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.common.extension.slice
import com.selbenex.pilotcore.model.streaming.FrameConstraints.MAX_FRAME_RATE
import com.selbenex.pilotkit.model.sensor.videofeed.VideoFeed
import com.selbenex.pilotkit.model.storage.ColorFormat
import com.selbenex.pilotkit.model.streaming.FrameListener
import com.selbenex.pilotkit.model.streaming.FrameProcessor
import com.selbenex.pilotkit.service.video.StreamDiagnosticsService
import java.nio.ByteBuffer
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import org.koin.core.inject
import org.webrtc.JavaI420Buffer
import org.webrtc.NV12Buffer
import org.webrtc.NV21Buffer
import org.webrtc.VideoFrame
import org.webrtc.VideoSource
import org.webrtc.YuvHelper

/**
  Convenience implementation class for receiving frames from an aircraft and sending them to a
  [VideoSource].
*/
class BaseFrameProcessor : FrameProcessor, PilotCoreComponent {


  // BaseFrameProcessor
  private val streamDiagnosticsService: StreamDiagnosticsService by inject()
  /**
   * Compare-and-set on this flag means only a real stopped-to-started or started-to-stopped
   * transition runs the body of start or stop.
   */
  private val isStarted = AtomicBoolean()
  private val videoFeed = AtomicReference<VideoFeed?>()
  private val videoSource = AtomicReference<VideoSource?>()
  private val frameListener = AtomicReference<FrameListener?>()
  /**
   * These start at -1, so the first frame always counts as a size change and triggers
   * adaptOutputFormat.
   */
  private var prevWidth = -1
  private var prevHeight = -1
  /**
   * Holds the nanosecond timestamp of the previous frame seen by the VideoFrame overload, where 0
   * means there is none yet.
   */
  private var lastFrameTime: Long = 0L


  override fun onFrame(
    buffer: ByteBuffer,
    width: Int,
    height: Int,
    format: ColorFormat,
    isDirect: Boolean,
    rotation: Int,
    stride: Int,
    sliceHeight: Int,
    zoom: Float?,
    onRelease: (() -> Unit)?
  ) {
    val originalWidth = width
    val originalHeight = height
    val buff = when (format) {
      ColorFormat.ARGB -> getArgbBuffer(buffer, width, height, onRelease)
      ColorFormat.I420 -> getI420Buffer(buffer, width, height, stride, sliceHeight, isDirect, onRelease)
      ColorFormat.NV12 -> getNV12Buffer(buffer, width, height, stride, sliceHeight, onRelease)
      ColorFormat.NV21 -> getNV21Buffer(buffer, width, height, onRelease)
    }.run {
      // Zoom takes a centered window of original size divided by zoom and scales it back to full
      // size; for 1920x1080 at zoom 2.0 the window is 960x540 at offset 480,270.
      if (zoom != null && zoom > 1.0f) {
        val zoomedWidth = (originalWidth / zoom).toInt()
        val zoomedHeight = (originalHeight / zoom).toInt()

        val x = (originalWidth - zoomedWidth) / 2
        val y = (originalHeight - zoomedHeight) / 2
        val scaledWidth = originalWidth
        val scaledHeight = originalHeight

        cropAndScale(x, y, zoomedWidth, zoomedHeight, scaledWidth, scaledHeight).also {
          // The crop yields a new buffer, so the unzoomed buffer is released here.
          release()
        }
      } else {
        this
      }
    }
    // The frame is stamped with the monotonic clock, and releasing it after onFrame drops this
    // method's reference to the buffer.
    VideoFrame(buff, rotation, SystemClock.elapsedRealtimeNanos()).apply {
      // The listener gets the original raw arguments, not the converted or zoomed buffer.
      frameListener.get()?.onFrame(buffer, width, height, format, isDirect, rotation, stride, sliceHeight)
      onFrame(this)
      release()
    }
  }


  override fun onFrame(videoFrame: VideoFrame) {
    videoFrame.rotatedWidth.also { width ->
      videoFrame.rotatedHeight.also { height ->
        if (prevWidth != width || prevHeight != height) {
          constrainSizeWithin(width, height).also { (scaleWidth, scaleHeight) ->
            videoSource.get()?.adaptOutputFormat(scaleWidth, scaleHeight, MAX_FRAME_RATE)
            prevWidth = width
            prevHeight = height
          }
        }
      }
    }.also {
      videoSource.get()?.capturerObserver?.onFrameCaptured(videoFrame)

      val timestampDiff = videoFrame.timestampNs.let { timestampNs ->
        when {
          // The first frame or a timestamp that does not increase yields no interval, but
          // lastFrameTime is updated either way.
          lastFrameTime < 1 || lastFrameTime >= timestampNs -> null
          else -> timestampNs - lastFrameTime
        }.let { diffTimestampNs ->
          lastFrameTime = timestampNs
          // Multiplying nanoseconds by 1e-6 gives milliseconds, so 50,000,000 ns becomes 50.0.
          diffTimestampNs?.times(1e-6)
        }
      }

      timestampDiff?.also(streamDiagnosticsService::updateAircraftFrameTime)
    }
  }


  override fun isStarted() = isStarted.get()


  override fun start(
    feed: VideoFeed,
    source: VideoSource,
    frameListener: FrameListener?
  ) {
    if (isStarted.compareAndSet(false, true)) {
      log.i("Starting video feed")
      this.videoFeed.set(feed)
      this.videoSource.set(source)
      feed.setFrameProcessor(this)
      source.capturerObserver.onCapturerStarted(true)
      this.frameListener.set(frameListener)
      frameListener?.start()
    }
  }


  override fun stop() {
    if (isStarted.compareAndSet(true, false)) {
      videoFeed.set(null)
      videoSource.getAndSet(null)?.capturerObserver?.onCapturerStopped()
      frameListener.getAndSet(null)?.stop()
    }
  }


  /**
   * The bytes are copied into a newly allocated I420 buffer with a source row stride of width*4,
   * so onRelease can run at once.
   */
  private fun getArgbBuffer(buffer: ByteBuffer, width: Int, height: Int, onRelease: (() -> Unit)?): VideoFrame.Buffer {
    val buff = JavaI420Buffer.allocate(width, height)
    YuvHelper.ABGRToI420(
      buffer, width * 4,
      buff.dataY, buff.strideY,
      buff.dataU, buff.strideU,
      buff.dataV, buff.strideV,
      width, height
    )
    onRelease?.invoke()
    return buff
  }


  private fun getI420Buffer(
    buffer: ByteBuffer,
    width: Int,
    height: Int,
    stride: Int,
    sliceHeight: Int,
    isDirect: Boolean,
    onRelease: (() -> Unit)?
  ): VideoFrame.Buffer {
    // Each chroma plane uses half the luma stride and slice height, rounded up; stride 1920 and
    // sliceHeight 1088 give a 2,088,960-byte Y plane and 522,240-byte U and V planes.
    val chromaHeight = (sliceHeight + 1) / 2
    val uvStride = (stride + 1) / 2
    val yPlaneSize = stride * sliceHeight
    val uvPlaneSize = chromaHeight * uvStride
    val dataY = buffer.slice(0..yPlaneSize)
    val dataU = buffer.slice(yPlaneSize..yPlaneSize + uvPlaneSize)
    val dataV = buffer.slice(yPlaneSize + uvPlaneSize..yPlaneSize + uvPlaneSize + uvPlaneSize)

    // Direct buffers are wrapped without copying, and onRelease waits for WebRTC to release the
    // wrap; otherwise the planes are copied and onRelease runs immediately.
    return if (isDirect) {
      JavaI420Buffer.wrap(
        width, height,
        dataY, stride,
        dataU, uvStride,
        dataV, uvStride,
        onRelease?.let { Runnable(it) }
      )
    } else {
      JavaI420Buffer.allocate(width, height).also {
        YuvHelper.I420Copy(
          dataY, stride,
          dataU, uvStride,
          dataV, uvStride,
          it.dataY, it.strideY,
          it.dataU, it.strideU,
          it.dataV, it.strideV,
          width, height
        )
        onRelease?.invoke()
      }
    }
  }


  /**
   * NV12 bytes are wrapped with their stride and slice height, and onRelease is deferred until the
   * buffer is released.
   */
  private fun getNV12Buffer(buffer: ByteBuffer, width: Int, height: Int, stride: Int, sliceHeight: Int, onRelease: (() -> Unit)?): VideoFrame.Buffer {
    return NV12Buffer(
      width, height,
      stride, sliceHeight,
      buffer, onRelease?.let { Runnable(it) }
    )
  }


  /**
   * This wraps the buffer's backing array, with onRelease deferred in the same way.
   */
  private fun getNV21Buffer(buffer: ByteBuffer, width: Int, height: Int, onRelease: (() -> Unit)?): VideoFrame.Buffer {
    return NV21Buffer(
      buffer.array(), width, height,
      onRelease?.let { Runnable(it) }
    )
  }


}
