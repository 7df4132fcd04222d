/*
 * Defines the signaling hub connection as a set of incoming event streams, a connection state
 * stream, lifecycle calls, and calls to the server. A caller subscribes to the event streams,
 * calls connect(), and then uses invoke or send to talk to the hub.
 */
package com.selbenex.pilotcore.model.hub.dsr.client.connection

import com.microsoft.signalr.HubConnection
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import org.webrtc.PeerConnection

/**
 * SignalR hub connection handler.
 */
interface DsrHubConnection {

    val hubConnection: HubConnection

    /**
     * Name from the most recent connection request, or null if none has been received.
     */
    val remotePilotName: String?
    val onConnectionRequest: Observable<DsrMessage.ConnectionRequest>
    val onDockActionRequest: Observable<DsrMessage.DockActionRequest>
    val onDockTokenRequest: Observable<DsrMessage.DockTokenRequest>
    val onError: Observable<String>
    val onIceCandidate: Observable<DsrMessage.IceCandidate>
    val onSessionDescription: Observable<DsrMessage.SessionDescription>

    /**
     * Get an observable to whether the connection is established and active.
     */
    fun isConnected(): Observable<Boolean>

    /**
     * Start the connection.
     */
    fun connect(): Completable

    /**
     * Stop the connection.
     */
    fun disconnect(): Completable

    /**
     * Invoke a method on the server.
     */
    fun invoke(method: String, request: Any): Completable
    /**
     * Typed variant: the server's reply is deserialised into clazz and emitted by the Single.
     */
    fun <T: DsrMessage> invoke(clazz: Class<T>, method: String, request: Any): Single<T>
    /**
     * Returns ICE server descriptions for building a WebRTC peer connection.
     */
    fun getIceServers(): Single<List<PeerConnection.IceServer>>

    /**
     * Sends without awaiting a result, unlike invoke.
     */
    fun send(method: String, data: Any)
    fun sendIceCandidate(candidate: DsrMessage.IceCandidate): Completable
    fun sendSessionDescription(sdp: DsrMessage.SessionDescription): Completable
}
