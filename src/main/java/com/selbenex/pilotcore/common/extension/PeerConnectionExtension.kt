/*
 * Turns WebRTC's callback-based SDP calls on PeerConnection into RxJava Single and Completable
 * values, and adds helpers for binding a channel and reading the connection state. Each SDP
 * wrapper builds its call inside create, so the native call runs once per subscription rather than
 * when the wrapper is called. Every observer maps both failure callbacks to an error carrying the
 * callback's message, which may be null. Because a Single or Completable emitter ignores later
 * signals, only the first callback that fires decides the result.
 */
package com.selbenex.pilotcore.common.extension

import com.selbenex.pilotcore.model.hub.dsr.client.channel.BaseDsrComponentChannel
import com.selbenex.pilotcore.model.hub.dsr.client.channel.Mode2Channel
import com.selbenex.pilotcore.model.streaming.NullSdpObserver
import com.selbenex.pilotkit.common.Optional
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection
import org.webrtc.SessionDescription

/**
 * Wraps this connection, the channel and the value stream in a BaseDsrComponentChannel; timerMs
 * defaults to 100 and is passed through unchanged.
 */
fun <T : Any> PeerConnection.bind(channel: Mode2Channel,
                            value: Observable<T>,
                            timerMs: Long = 100): BaseDsrComponentChannel<T> {
    return BaseDsrComponentChannel(this, channel, timerMs, value)
}

/**
 * Emits the created answer wrapped in Optional. If the set-success callback fires first, the
 * Single instead succeeds with an empty Optional, so callers must handle both cases.
 */
fun PeerConnection.createAnswer(constraints: MediaConstraints): Single<Optional<SessionDescription>> {
    return Single.create { emitter ->
        createAnswer(object : NullSdpObserver() {
            override fun onCreateSuccess(sessionDescription: SessionDescription?) {
                emitter.onSuccess(Optional(sessionDescription))
            }

            override fun onCreateFailure(s: String?) {
                emitter.onError(Exception(s))
            }

            override fun onSetSuccess() {
                emitter.onSuccess(Optional())
            }

            override fun onSetFailure(s: String?) {
                emitter.onError(Exception(s))
            }

        }, constraints)
    }
}

/**
 * Same mapping as createAnswer, but for an offer.
 */
fun PeerConnection.createOffer(constraints: MediaConstraints): Single<Optional<SessionDescription>> {
    return Single.create { emitter ->
        createOffer(object : NullSdpObserver() {
            override fun onCreateSuccess(sessionDescription: SessionDescription?) {
                emitter.onSuccess(Optional(sessionDescription))
            }

            override fun onCreateFailure(s: String?) {
                emitter.onError(Exception(s))
            }

            override fun onSetSuccess() {
                emitter.onSuccess(Optional())
            }

            override fun onSetFailure(s: String?) {
                emitter.onError(Exception(s))
            }

        }, constraints)
    }
}

/**
 * Completes on either success callback, whether create or set, and fails on either failure
 * callback. The caller must subscribe and wait for completion before relying on the local
 * description being applied.
 */
fun PeerConnection.setLocalDescription(description: SessionDescription): Completable {
    return Completable.create { emitter ->
        setLocalDescription(object : NullSdpObserver() {
            override fun onCreateSuccess(sessionDescription: SessionDescription?) {
                emitter.onComplete()
            }

            override fun onCreateFailure(s: String?) {
                emitter.onError(Exception(s))
            }

            override fun onSetSuccess() {
                emitter.onComplete()
            }

            override fun onSetFailure(s: String?) {
                emitter.onError(Exception(s))
            }

        }, description)
    }
}

/**
 * Same callback mapping as setLocalDescription, applied to the remote description.
 */
fun PeerConnection.setRemoteDescription(description: SessionDescription): Completable {
    return Completable.create { emitter ->
        setRemoteDescription(object : NullSdpObserver() {
            override fun onCreateSuccess(sessionDescription: SessionDescription?) {
                emitter.onComplete()
            }

            override fun onCreateFailure(s: String?) {
                emitter.onError(Exception(s))
            }

            override fun onSetSuccess() {
                emitter.onComplete()
            }

            override fun onSetFailure(s: String?) {
                emitter.onError(Exception(s))
            }

        }, description)
    }
}

/**
 * Returns true for NEW and CONNECTING as well as CONNECTED, so a connection that is still being
 * set up counts as connected. DISCONNECTED, FAILED and CLOSED return false.
 */
fun PeerConnection.PeerConnectionState.isConnected(): Boolean {
    return this == PeerConnection.PeerConnectionState.CONNECTED
            || this == PeerConnection.PeerConnectionState.CONNECTING
            || this == PeerConnection.PeerConnectionState.NEW
}
