/*
 * Turns WebRTC peer connection callbacks into Rx streams that other code subscribes to. Connection
 * state and the latest video track use BehaviorRelays, so a new subscriber gets the most recent
 * value at once. ICE candidates, renegotiation requests, ICE checking and ICE failure use
 * PublishRelays, which deliver only events that happen after subscribing. Callbacks with no stream
 * only write to the log.
 */
package com.selbenex.pilotcore.model.streaming

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.common.Optional
import com.jakewharton.rxrelay3.BehaviorRelay
import com.jakewharton.rxrelay3.PublishRelay
import io.reactivex.rxjava3.core.Observable
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.RtpTransceiver
import org.webrtc.VideoTrack

class RtcObserver : PilotCoreComponent, org.webrtc.PeerConnection.Observer {

    /**
     * serialize() lets accept be called from several threads while events still go to subscribers
     * one at a time, and Observable.wrap exposes the stream without exposing the relay's accept.
     */
    private val connectionFailed = PublishRelay.create<Unit>()
    val onConnectionFailure: Observable<Unit> = Observable.wrap(connectionFailed.serialize())

    private val connectionState = BehaviorRelay.create<PeerConnection.PeerConnectionState>()
    val onConnectionState: Observable<PeerConnection.PeerConnectionState> = Observable.wrap(connectionState.serialize())

    private val iceCandidate = PublishRelay.create<IceCandidate>()
    val iceCandidateReceived: Observable<IceCandidate> = Observable.wrap(iceCandidate.serialize())

    private val renegotiate = PublishRelay.create<Unit>()
    val renegotiationNeeded: Observable<Unit> = Observable.wrap(renegotiate.serialize())

    private val checkIce = PublishRelay.create<Unit>()
    val onCheckIce: Observable<Unit> = Observable.wrap(checkIce.serialize())

    /**
     * Starts with an empty Optional, so subscribers get a value before any video track arrives,
     * and nothing here sets it back to empty.
     */
    private val trackRelay = BehaviorRelay.createDefault(Optional<VideoTrack?>(null))
    val track = trackRelay.serialize()

    override fun onAddStream(mediaStream: MediaStream?) {
        log.d("onAddStream: $mediaStream")
    }

    override fun onTrack(transceiver: RtpTransceiver?) {
        log.d("onTrack: $transceiver")

        val track = transceiver?.receiver?.track()
        // Only video tracks are published, so an audio track or a transceiver with no receiver
        // track leaves the relay unchanged.
        if (track?.kind() == "video") {
            val videoTrack = track as VideoTrack
            log.d("Detected Video Track: $videoTrack")
            trackRelay.accept(Optional(videoTrack))
        }
    }

    override fun onConnectionChange(newState: PeerConnection.PeerConnectionState) {
        connectionState.accept(newState)
    }

    override fun onDataChannel(p0: DataChannel?) {
        log.d("onDataChannel: ${p0?.label() ?: "null"}")
    }

    /**
     * A null candidate is dropped and never reaches subscribers.
     */
    override fun onIceCandidate(candidate: IceCandidate?) {
        candidate?.let { ice ->
            iceCandidate.accept(ice)
        }
    }

    override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>?) {
        log.d("onIceCandidatesRemoved: ${candidates?.size}")
    }

    override fun onIceConnectionChange(iceConnectionState: PeerConnection.IceConnectionState?) {
        // FAILED raises the failure stream and CHECKING raises the check stream, while every other
        // state is only logged.
        if (iceConnectionState == PeerConnection.IceConnectionState.FAILED) {
            connectionFailed.accept(Unit)
        }

        if (iceConnectionState == PeerConnection.IceConnectionState.CHECKING) {
            checkIce.accept(Unit)
        }

        log.d("onIceConnectionChange: $iceConnectionState")
    }

    override fun onIceConnectionReceivingChange(change: Boolean) {
        log.d("onIceConnectionReceivingChange: $change")
    }

    override fun onIceGatheringChange(iceGatheringState: PeerConnection.IceGatheringState?) {
        log.d("onIceGatheringChange: $iceGatheringState")
    }

    override fun onSignalingChange(state: PeerConnection.SignalingState?) {
        log.d("onSignalingChange: $state")
    }

    override fun onRemoveStream(mediaStream: MediaStream?) {
        log.d("onRemoveStream")
    }

    override fun onRenegotiationNeeded() {
        log.d("on renegotiation")
        renegotiate.accept(Unit)
    }
}
