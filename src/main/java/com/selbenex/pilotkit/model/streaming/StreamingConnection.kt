/*
 * Contract for a per-sensor stream that is started and stopped and has attachable WebRTC video
 * sinks.
 */
package com.selbenex.pilotkit.model.streaming

import com.selbenex.pilotkit.model.sensor.Sensor
import org.webrtc.VideoSink

interface StreamingConnection {
    fun start(sensor: Sensor)
    fun stop()
    fun addSink(sink: VideoSink)
    fun removeSink(sink: VideoSink)
}
