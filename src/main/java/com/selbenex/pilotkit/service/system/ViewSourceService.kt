package com.selbenex.pilotkit.service.system

import android.view.View
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.ViewSource
import com.selbenex.pilotkit.model.ViewSourceConfig
import com.selbenex.pilotkit.model.sensor.Sensor
import com.selbenex.pilotkit.model.streaming.IvyStreamingConnection
import com.selbenex.pilotkit.model.streaming.StreamingConfig
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import org.webrtc.VideoSink

/**
 * This service provides the current values for all [ViewSource]s and exposes [Observable]s to determine if the source
 * is bound to the primary view, the secondary view, or neither.
 */
interface ViewSourceService {

    /**
     * This function connects the incoming videoSink to the sink found and appropriate view (primary or secondary)
     */
    fun connectIncomingVideo(streamingConfig: StreamingConfig, sink: VideoSink): Completable

    /**
     * This function disconnects the incoming video sink for the supplied StreamingConfig.
     */
    fun disconnectIncomingVideo(streamingConfig: StreamingConfig): Completable

    /**
     * This function disconnects all incoming video sinks.
     */
    fun disconnectIncomingVideos(): Completable

    /**
     * Takes a StreamingConfig like disconnectIncomingVideo but is a separate operation, so do not
     * treat the two as interchangeable. The returned Completable reports whether the detach
     * finished or failed.
     */
    fun detachIncomingVideo(streamingConfig: StreamingConfig): Completable

    /**
     * This function emits a map of [Sensor] to [IvyStreamingConnection].
     */
    val sensorToConnections: Observable<out Map<Sensor, IvyStreamingConnection>>

    /**
     * This function streams data from a Sensor to the primary view
     */
    fun swapPrimarySource(source: ViewSource)

    /**
     * This function streams data from the Primary View Source to the Secondary and vice-versa.
     */
    fun swapPrimarySecondarySources()

    /**
     * This function sets the primaryView attribute to the supplied View
     */
    fun setPrimaryView(view: View?)

    /**
     * This function sets the secondaryView attribute to the supplied View
     */
    fun setSecondaryView(view: View?)

    /**
     * This function enables or disables video streaming from all sensors
     */
    fun setStreamingEnabled(enabled: Boolean)

    /**
     * Emits ViewSourceConfig values over time, so subscribe to follow changes instead of assuming
     * a single emission.
     */
    val viewSourceConfig: Observable<ViewSourceConfig>

    /**
     * Emits an empty Optional when no Sensor is current, so subscribers must handle absence rather
     * than always expect a Sensor.
     */
    val currentSensor: Observable<Optional<Sensor>>
}
