/*
 * Contract for feeding frames into a WebRTC video source after starting against a video feed and a
 * nullable frame listener, either as raw buffers or as ready-made WebRTC frames.
 */
package com.selbenex.pilotkit.model.streaming

import com.selbenex.pilotkit.model.sensor.videofeed.VideoFeed
import com.selbenex.pilotkit.model.storage.ColorFormat
import java.nio.ByteBuffer
import org.webrtc.VideoFrame
import org.webrtc.VideoSource

interface FrameProcessor {
    fun start(feed: VideoFeed, source: VideoSource, frameListener: FrameListener?)
    fun stop()

    fun isStarted(): Boolean

    /**
     * Defaults assume unpadded rows, so stride equals width and slice height equals height. For
     * example, a 640x480 frame gets stride 640 and slice height 480, with no rotation, zoom or
     * release callback.
     */
    fun onFrame(
        buffer: ByteBuffer,
        width: Int,
        height: Int,
        format: ColorFormat,
        isDirect: Boolean = false,
        rotation: Int = 0,
        stride: Int = width,
        sliceHeight: Int = height,
        zoom: Float? = null,
        onRelease: (() -> Unit)? = null
    )

    fun onFrame(videoFrame: VideoFrame)
}
