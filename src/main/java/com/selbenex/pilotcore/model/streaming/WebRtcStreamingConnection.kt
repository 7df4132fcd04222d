/*
 * Connects a sensor's video feed to WebRTC. start passes the feed, the video source and the
 * sensor's frame listener to the frame processor, and stop halts that processor. Sinks are
 * recorded in the list at once, but they are initialised and attached to or detached from the
 * video track later, in coroutines launched on the main scope.
 */
package com.selbenex.pilotcore.model.streaming

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.common.extension.init
import com.selbenex.pilotcore.common.extension.release
import com.selbenex.pilotkit.model.sensor.Sensor
import com.selbenex.pilotkit.model.streaming.FrameProcessor
import com.selbenex.pilotkit.model.streaming.StreamingConnection
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.webrtc.EglBase
import org.webrtc.VideoSink
import org.webrtc.VideoSource
import org.webrtc.VideoTrack

/**
 * Unless supplied, each instance creates its own EGL base context and BaseFrameProcessor, and
 * starts with no video source or track.
 */
abstract class WebRtcStreamingConnection(
    protected val context: EglBase.Context = EglBase.create().eglBaseContext,
    private val processor: FrameProcessor = BaseFrameProcessor(),
    protected var videoSource: VideoSource? = null,
    protected var videoTrack: VideoTrack? = null
) : StreamingConnection, PilotCoreComponent {

    protected val sinks = mutableListOf<VideoSink>()

    /**
     * With a null videoSource, nothing is started and only a warning is logged.
     */
    override fun start(sensor: Sensor) =
        videoSource?.let {
            processor.start(sensor.videoFeed, it, sensor.videoFrameListener)
        } ?: log.w("No video source available to start streaming")

    override fun stop() = processor.stop()

    override fun addSink(sink: VideoSink) {
        sinks.add(sink)
        // This only warns: the sink is still added and initialised even if no frames are flowing
        // yet.
        if (!processor.isStarted()) {
            log.w("Frame processor not started")
        }
        // Runs after addSink returns. An IllegalStateException from init is taken to mean the sink
        // is already initialised, and the sink is still attached to the track.
        MainScope().launch {
            try {
                sink.init(context)
            } catch (ignored: IllegalStateException) {
                log.d("Video sink already initialized")
            }
            videoTrack?.addSink(sink)
        }
    }

    override fun removeSink(sink: VideoSink) {
        sinks.remove(sink)
        MainScope().launch {
            // The sink is detached from the track before it is released, so the track stops
            // delivering frames to it first.
            videoTrack?.removeSink(sink)
            try {
                sink.release()
            } catch (exception: IllegalStateException) {
                log.e("Received an IllegalStateException", exception)
            }
        }
    }

}
