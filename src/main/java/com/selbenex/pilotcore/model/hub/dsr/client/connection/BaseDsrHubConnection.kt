/*
 * Wraps a SignalR hub connection over WebSockets. The connection is built from the pilot's hub URL
 * with appId and orgId query parameters, the pilot's token, and the interceptors of the given
 * OkHttp client. connect() registers handlers that push each server event into its relay and then
 * starts the hub; disconnect() clears the reconnect flag, cancels any pending retry and removes
 * the handlers. While the flag stays true, each close of the hub schedules a new connect() after a
 * fixed delay. The last connection request received supplies the remote connection id used when
 * sending ICE candidates and session descriptions.
 */
package com.selbenex.pilotcore.model.hub.dsr.client.connection

import android.net.Uri
import com.selbenex.pilotcore.common.IceServers
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.model.hub.dsr.client.connection.DsrMessage.GetIceServersResponse
import com.selbenex.pilotcore.model.hub.dsr.client.connection.DsrMessage.IceServersRequest
import com.selbenex.pilotkit.common.Completables
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.Launchable
import com.selbenex.pilotkit.model.storage.Pilot
import com.jakewharton.rxrelay3.BehaviorRelay
import com.jakewharton.rxrelay3.PublishRelay
import com.microsoft.signalr.HubConnection
import com.microsoft.signalr.HubConnectionBuilder
import com.microsoft.signalr.Subscription
import com.microsoft.signalr.TransportEnum
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.seconds
import okhttp3.OkHttpClient
import org.webrtc.PeerConnection.IceServer

internal class BaseDsrHubConnection(
    appId: String,
    okHttpClient: OkHttpClient,
    pilot: Pilot
) : DsrHubConnection, Launchable, PilotCoreComponent {

    /**
     * Set true by connect() and false by disconnect(); onClosed and the retry callback both check
     * it, so an explicit disconnect ends the retry loop.
     */
    private var reconnect: Boolean = true
    /**
     * Cancelled before a new job is launched, so at most one delayed retry is pending at a time.
     */
    private var reconnectJob: Job? = null

    /**
     * Written by the ConnectionRequested handler and never reset here, so remotePilotName and
     * remoteConnectionId keep the last request's values until a new request arrives.
     */
    private var connectionRequest: DsrMessage.ConnectionRequest? = null

    /**
     * Filled by bindToEvents() and emptied by unbindFromEvents(), so handlers from an earlier
     * connect() do not stay registered.
     */
    private val subscriptions = mutableListOf<Subscription>()
    /**
     * Holds the subscriptions made by retries; disconnect() clears it, which disposes a retry that
     * is still in flight.
     */
    private val rxDisposable = CompositeDisposable()

    /**
     * Starts at false, and a BehaviorRelay replays the latest value, so a new observer sees the
     * current state at once.
     */
    internal val isConnected = BehaviorRelay.createDefault(false)

    private val remoteConnectionId: String?
        get() = connectionRequest?.remotePilotConnectionId

    override val onConnectionRequest = PublishRelay.create<DsrMessage.ConnectionRequest>()
    override val onDockActionRequest = PublishRelay.create<DsrMessage.DockActionRequest>()
    override val onDockTokenRequest = PublishRelay.create<DsrMessage.DockTokenRequest>()
    override val remotePilotName: String?
        get() = connectionRequest?.remotePilotName
    override val onError = PublishRelay.create<String>()
    override val onIceCandidate = PublishRelay.create<DsrMessage.IceCandidate>()
    override val onSessionDescription = PublishRelay.create<DsrMessage.SessionDescription>()

    /**
     * The token is read once, when this property is initialised, and Single.just keeps that value.
     * Skipping negotiation works only with the WebSockets transport set below.
     */
    override val hubConnection: HubConnection = HubConnectionBuilder
        .create(
            Uri.parse(pilot.dsrHubUrl.value).buildUpon()
                .appendQueryParameter("appId", appId)
                .appendQueryParameter("orgId", pilot.orgId)
                .toString()
        )
        .shouldSkipNegotiate(true)
        .withAccessTokenProvider(Single.just(pilot.tokenId.value))
        .setHttpClientBuilderCallback { builder -> okHttpClient.interceptors.forEach { builder.addInterceptor(it) } }
        .withTransport(TransportEnum.WEBSOCKETS)
        .build()
        .apply {
            // Also fires after disconnect(), but the flag is already false then, so no retry is
            // scheduled.
            onClosed {
                isConnected.accept(false)
                if(it != null) log.e("Disconnected from DSR", it) else log.d("DSR connection closed without error")
                if(reconnect) reconnect()
            }
        }

    override fun isConnected(): BehaviorRelay<Boolean> = isConnected
    override fun connect(): Completable {
        reconnect = true
        // Handlers are registered before start() so that events sent right after the handshake are
        // not missed.
        bindToEvents()
        return hubConnection.start()
            .doOnComplete { isConnected.accept(true) }
            .onErrorResumeNext { throwable ->
                log.e("Error while connecting to DSR", throwable)
                // The cleanup runs only when the returned Completable is subscribed. It resets the
                // state and handlers, then re-emits the original error.
                Completable.create { emitter ->
                    isConnected.accept(false)
                    unbindFromEvents()
                    emitter.tryOnError(throwable)
                }
            }
    }

    /**
     * The flag is cleared before stop() so that the resulting onClosed does not schedule a
     * reconnect.
     */
    override fun disconnect(): Completable {
        reconnect = false
        reconnectJob?.cancel()
        rxDisposable.clear()
        unbindFromEvents()
        return hubConnection.stop()
    }

    /**
     * A RuntimeException thrown synchronously by the hub call becomes an errored Completable with
     * IllegalStateException instead of reaching the caller.
     */
    override fun invoke(method: String, request: Any): Completable = try {
        hubConnection.invoke(method, request)
    } catch (e: RuntimeException) {
        Completable.error(IllegalStateException("Hub connection not active"))
    }

    override fun <T : DsrMessage> invoke(clazz: Class<T>, method: String, request: Any): Single<T> =
        try {
            hubConnection.invoke(clazz, method, request)
        } catch (e: RuntimeException) {
            Single.error(IllegalStateException("Hub connection not active"))
        }

    /**
     * A response with success == true maps each server that has urls and drops those with null
     * urls; a successful empty list yields an empty result. A false or null success, or any error,
     * yields DefaultIceServers.
     */
    override fun getIceServers(): Single<List<IceServer>> = invoke(
        clazz = GetIceServersResponse::class.java,
        method = "GetIceServers",
        request = IceServersRequest
    )
        .map { response ->
            if(response.success == true) response.servers.mapNotNull { server ->
                server.urls?.let {
                    IceServer.builder(it)
                        .setUsername(server.username)
                        .setPassword(server.credential)
                        .createIceServer()
                }
            }
            else DefaultIceServers
        }
        .onErrorReturnItem(DefaultIceServers)

    /**
     * Fire-and-forget: no result is awaited, and any exception from the hub call reaches the
     * caller.
     */
    override fun send(method: String, data: Any) {
        hubConnection.send(method, data)
    }

    override fun sendIceCandidate(candidate: DsrMessage.IceCandidate): Completable =
        Completables.create {
        // The target id comes from the last connection request; before any request has arrived it
        // is null.
        hubConnection.send("SendIceCandidate", remoteConnectionId, candidate)
    }

    override fun sendSessionDescription(sdp: DsrMessage.SessionDescription): Completable =
        Completables.create {
        hubConnection.send("SendSessionDescription", remoteConnectionId, sdp)
    }

    /**
     * Bind observables of DSR events to [PublishRelay]s.
     */
    private fun bindToEvents() {
        // Drop handlers left over from a previous connection so events are not delivered twice
        unbindFromEvents()
        log.d("Binding to DSR hub")
        subscriptions.add(hubConnection.on("ConnectionRequested", { request ->
            log.d("Received connection request")
            // Stored before the relay emits, so subscribers reading remotePilotName in their
            // callback see this request.
            connectionRequest = request
            onConnectionRequest.accept(request)
        }, DsrMessage.ConnectionRequest::class.java))
        subscriptions.add(hubConnection.on("DockActionSent", { request ->
            log.d("Received dock action request")
            onDockActionRequest.accept(request)
        }, DsrMessage.DockActionRequest::class.java))
        subscriptions.add(hubConnection.on("DockTokenRequested", { request ->
            log.d("Received dock token request")
            onDockTokenRequest.accept(request)
        }, DsrMessage.DockTokenRequest::class.java))
        subscriptions.add(hubConnection.on("ErrorMessage", { error ->
            log.d("Received error: $error")
            onError.accept(error)
        }, String::class.java))
        subscriptions.add(hubConnection.on("OnIceCandidate", { iceCandidate ->
            log.d("Received ICE candidate")
            onIceCandidate.accept(iceCandidate)
        }, DsrMessage.IceCandidate::class.java))
        subscriptions.add(hubConnection.on("OnSessionDescription", { sessionDescription ->
            log.d("Received session description")
            onSessionDescription.accept(sessionDescription)
        }, DsrMessage.SessionDescription::class.java))
    }
    
    /**
     * Waits RECONNECT_DELAY_S seconds (10) and then calls connect(), which rebinds the handlers
     * and restarts the hub.
     */
    private fun reconnect() {
        reconnectJob?.cancel()
        reconnectJob = launch {
            delay(RECONNECT_DELAY_S.seconds)
            // Retry again if the connection attempt fails
            rxDisposable += connect()
                .execute({
                    if(reconnect) reconnect()
                })
        }
    }

    private fun unbindFromEvents() {
        subscriptions.forEach { it.unsubscribe() }
        subscriptions.clear()
    }

    companion object {

        /**
         * Used as seconds by reconnect(), so each retry waits 10 seconds.
         */
        @Deprecated("Fixed reconnect delay")
        const val RECONNECT_DELAY_S = 10

        /**
         * Built once from the shared default URLs, with no username or password.
         */
        val DefaultIceServers = IceServers.defaultIceServers.map {
            IceServer.builder(it).createIceServer()
        }
    }
}
