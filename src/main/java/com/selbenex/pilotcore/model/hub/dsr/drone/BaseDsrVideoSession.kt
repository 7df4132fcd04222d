/*
 * Creates a WebRTC video source and track when built and adds the track to the given peer
 * connection, so the session is wired before any call. Starting is left to the inherited streaming
 * connection, and destroy releases the session's own resources.
 */
package com.selbenex.pilotcore.model.hub.dsr.drone

import com.selbenex.pilotcore.model.streaming.WebRtcStreamingConnection
import com.selbenex.pilotkit.model.hub.dsr.drone.DsrVideoSession
import com.selbenex.pilotkit.model.sensor.Sensor

import io.reactivex.rxjava3.disposables.CompositeDisposable

import org.webrtc.EglBase
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory

class BaseDsrVideoSession(peerConnection: PeerConnection,
                          peerConnectionFactory: PeerConnectionFactory,
                          context: EglBase.Context) : WebRtcStreamingConnection(context), DsrVideoSession {

    private val disposables = CompositeDisposable()

    init {
        // The source is created as a non-screencast source, and the track below is fed from it.
        videoSource = peerConnectionFactory.createVideoSource(false, false)

        videoTrack = peerConnectionFactory.createVideoTrack("DSvS0", videoSource)
        // The track joins the connection under a single stream id.
        peerConnection.addTrack(videoTrack, listOf("DSms"))
    }

    override fun destroy() {
        disposables.dispose()
        // The source and track are nullable here, so the safe calls skip any that are unset.
        videoSource?.dispose()
        videoTrack?.dispose()
    }

    override fun start(sensor: Sensor) {
        log.d("DSR streaming starting for sensor ${sensor.name}")
        // Only logging is added before the base start.
        super.start(sensor)
    }
}
