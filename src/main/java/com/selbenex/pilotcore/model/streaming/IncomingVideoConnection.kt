/*
 * Receives a remote video stream over WebRTC, using a WebSocket signalling channel whose requests
 * and replies pass through BettyListener. Subscribing to connect runs a strict sequence: open the
 * socket, create a session and start keep-alives, attach the video plugin, find the publishing
 * participant, build the peer connection, and join the room as a subscriber. The offer returned by
 * the join then drives setRemoteDescription, createAnswer, setLocalDescription and
 * startInboundVideoStream through SDP callbacks. The connectionActive flag gates every step, a
 * failed chain is cleaned up and retried after a delay, and a monitor coroutine rebuilds the
 * connection when the listener reports a socket failure. Video sinks live in a list so that they
 * can be attached to whichever track arrives, always from the main scope.
 */
package com.selbenex.pilotcore.model.streaming

import android.content.Context

import com.selbenex.pilotcore.common.IceServers
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.common.extension.init
import com.selbenex.pilotcore.common.extension.release
import com.selbenex.pilotcore.model.streaming.messages.BettyParameters
import com.selbenex.pilotcore.model.streaming.messages.BettyRequest
import com.selbenex.pilotcore.model.streaming.messages.BettyResponse
import com.selbenex.pilotcore.model.streaming.messages.VideoRoomParticipant
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.sensor.Sensor
import com.selbenex.pilotkit.model.streaming.HubStreamingConnection
import com.selbenex.pilotkit.model.streaming.STUNServerConfig
import com.selbenex.pilotkit.model.streaming.StreamingConfig
import com.selbenex.pilotkit.model.streaming.StreamingConnectionConfiguration
import com.selbenex.pilotkit.service.system.Serializer
import com.jakewharton.rxrelay3.BehaviorRelay

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket

import org.koin.core.get
import org.webrtc.BroadVideoEncoderFactory
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.EglBase
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.VideoSink
import org.webrtc.VideoTrack

/**
 * This class implements a streaming connection that can handle WebRTC/WebSockets.
 */
class IncomingVideoConnection(okHttpClient: OkHttpClient) : HubStreamingConnection,
    PilotCoreComponent {

    /**
     * Relay holding the room configuration of this connection.
     */
    override val onRoomConfiguration = BehaviorRelay.create<StreamingConnectionConfiguration>()

    /**
     * Written only by connect, then read by the chain steps, the keep-alive loop, the ICE server
     * builders and the monitor when it reconnects.
     */
    override var config: StreamingConfig? = null
        private set

    /**
     * Shared EGL context used by the factory's encoder and decoder and to initialise every sink,
     * so frames render in a matching context; it must be assigned before
     * initializePeerConnectionFactory runs in init.
     */
    internal val eglContext: EglBase.Context
    private val serializer: Serializer = get()

    /**
     * Copy of the injected client with a WebSocket ping interval of KEEP_ALIVE_TIMEOUT_MS (25000
     * ms), running alongside the session keep-alive requests.
     */
    private val client: OkHttpClient = okHttpClient.newBuilder()
        .pingInterval(KEEP_ALIVE_TIMEOUT_MS, TimeUnit.MILLISECONDS)
        .build()

    /**
     * Sends every signalling request over the current socket and reports socket failures through
     * onFailure.
     */
    private val listener = BettyListener()
    /**
     * Mutable request state shared by all steps: token comes from connect, sessionId from
     * createSession and handleId from attachVideoPlugin; cleanup nulls the last two so the next
     * chain obtains fresh ones.
     */
    private val params = BettyParameters()
    /**
     * Holds the RtcObserver subscriptions and the start-stream request; cleared by cleanup and
     * whenever a new observer is built.
     */
    private val rtcDisposables = CompositeDisposable()
    private var peerConnection: PeerConnection? = null
    private var roomId: Long? = null
    private var roomPin: String? = null
    private var participant: VideoRoomParticipant? = null
    private var peerConnectionFactory: PeerConnectionFactory? = null
    private var connectionMonitorJob: Job? = null
    private var keepAlive: Job? = null
    private var socket: WebSocket? = null
    /**
     * Outlives any single track, so each sink is replayed onto every new track after a reconnect.
     */
    private val sinks = mutableListOf<VideoSink>()
    private var connectDisposable: Disposable? = null
    private var retryJob: Job? = null
    /**
     * True from the first subscription of connect until disconnect or a monitor restart;
     * failIfDisconnected checks it in every step and the monitor loop runs only while it holds.
     */
    private var connectionActive = false
    /**
     * Set by listener failures and cleared by createWebSocket and the monitor; acted on only by
     * the monitor loop.
     */
    private var socketRestartRequested = false
    private var videoTrack: VideoTrack? = null
    private val listenerDisposable: Disposable

    init {
        eglContext = EglBase.create().eglBaseContext
        initializePeerConnectionFactory()
        // The subscription only raises a flag; the monitor notices it within one RETRY_DELAY_MS
        // poll.
        listenerDisposable = listener.onFailure.subscribe {
            socketRestartRequested = true
        }
    }

    // Attaches a sink to the video stream.
    override fun addSink(sink: VideoSink) {
        // The sink joins the list first so that a track arriving later still picks it up; the init
        // and attach run on the main scope.
        sinks.add(sink)
        MainScope().launch {
            // Init the sink with the correct context.
            try {
                sink.init(eglContext)
            } catch (e: IllegalStateException) {
                // Initialising an already initialised sink throws IllegalStateException; ignoring
                // it lets the same sink be added again.
                log.d("Video sink already initialized")
            }

            // When no track has arrived yet this does nothing; the track subscription in
            // getRtcObserver attaches the sink later.
            videoTrack?.addSink(sink)
        }
    }

    // Removes a previously added sink.
    override fun removeSink(sink: VideoSink) {
        // Removing it from the list keeps it from being reattached to future tracks.
        sinks.remove(sink)
        MainScope().launch {
            videoTrack?.removeSink(sink)
            try {
                sink.release()
            } catch (e: IllegalStateException) {
                log.e("Received an IllegalStateException", e)
            }
        }
    }

    // Connects to streaming using the specified configuration.
    override fun connect(config: StreamingConfig): Completable {
        // The configuration is stored on every call, even when the returned Completable later
        // finds a connection already active.
        this.config = config

        this.roomId = config.roomId
        this.roomPin = config.roomSecret

        // Use the default STUN servers.
        config.stunServers = IceServers.defaultIceServers.map { STUNServerConfig(it) }
        log.d("Using STUN servers: " + config.stunServers)

        params.token = config.token

        return Completable.create { emitter ->
            // If we have already attempted connection, just exit out.
            if (connectionActive) {
                emitter.onComplete()
                return@create
            }

            log.d("Initializing WebSocket connection for the streaming connection")

            connectionActive = true
            // Each later step is wrapped in defer so its body, and what it reads from params,
            // roomId and participant, runs only after the previous step completes;
            // attachVideoPlugin, for example, needs the sessionId stored by createSession.
            val chain = createWebSocket()
                .andThen(Completable.defer { createSession() })
                .andThen(Completable.defer { attachVideoPlugin() })
                .andThen(Completable.defer { listParticipants() })
                .andThen(Completable.defer { createRTCClient() })
                .andThen(Completable.defer { joinVideoRoom() })

            // runChain retries the same chain after a failure, so this emitter completes only once
            // a full chain succeeds.
            connectDisposable = runChain(chain, emitter)
            beginConnectionMonitor()
        }
    }

    // Disconnects from the streaming connection.
    override fun disconnect(): Completable {
        return Completable.create { emitter ->
            log.d("Disconnecting the streaming connection")
            // The flag is cleared first so any step still running fails through failIfDisconnected
            // and the monitor loop ends, then the chain, retry and monitor are stopped before
            // cleanup.
            connectionActive = false
            connectDisposable?.dispose()
            retryJob?.cancel()
            connectionMonitorJob?.cancel()
            cleanup()
            emitter.onComplete()
        }
    }

    // Attaches the video plugin.
    private fun attachVideoPlugin(): Completable {
        return Completable.create { emitter ->
            log.d("Fx attachVideoPlugin()")
            if (failIfDisconnected(emitter)) return@create

            // The id in the response data becomes handleId in params, which later requests built
            // from params carry.
            listener.send(BettyRequest.AttachVideoPlugin(params))
                .execute(emitter::tryOnError) { response ->
                    log.d("Attached video plugin")
                    response.data?.let { params.handleId = it.id }
                    if (failIfDisconnected(emitter)) return@execute
                    emitter.onComplete()
                }
        }
    }

    // Lists all the video room participants.
    private fun listParticipants(): Completable {
        return Completable.create { emitter ->
            log.d("Fx listParticipants()")
            if (failIfDisconnected(emitter)) return@create

            // Requires roomId, stored by connect from config.roomId; only a janus value of
            // "success" is accepted.
            listener.send(BettyRequest.ListParticipants(params, roomId!!)).execute(emitter::tryOnError) { response ->
                if (response.janus != "success") {
                    throw IllegalStateException("Failed to retrieve participants.")
                }

                // The raw reply is deserialized into VideoRoomPlugin and the first participant
                // with publisher set is kept; its id is what joinVideoRoom subscribes to.
                serializer.deserialize(BettyResponse.VideoRoomPlugin::class.java, response.rawText!!)?.let {
                    participant = it.plugindata.data.participants?.find { it.publisher }
                    participant ?: throw IllegalStateException("Did not find a publishing participant.")
                    log.d("Got participant: $participant")
                    emitter.onComplete()
                }

                if (failIfDisconnected(emitter)) return@execute
                emitter.onComplete()
            }
        }
    }

    // Begin the connection monitoring job.
    // This will periodically verify the connection status and initiate a reconnect if needed.
    private fun beginConnectionMonitor() {
        log.d("Fx beginConnectionMonitor()")
        // Cancelling any earlier monitor keeps a single polling loop per connection.
        connectionMonitorJob?.cancel()
        connectionMonitorJob = CoroutineScope(Threads.defaultDispatcher).launch {
            var restartInProgress = false
            // Polls every RETRY_DELAY_MS (15000 ms) while connectionActive holds, so a failure is
            // handled at most about 15 s after it is flagged.
            while (connectionActive) {
                delay(RETRY_DELAY_MS)

                // Restart the connection if it has been abandoned for one reason or another.
                if (!restartInProgress && socketRestartRequested) {
                    restartInProgress = true
                    socketRestartRequested = false
                    val config = config ?: run {
                        log.w("Could not retry the connection, we don't seem to have a configuration")
                        null
                    }
                    config?.let {
                        // Tear down the current connection so that connect builds a new one.
                        connectionActive = false
                        connectDisposable?.dispose()
                        retryJob?.cancel()
                        cleanup()
                        connect(config).execute({ restartInProgress = false }) {
                            restartInProgress = false
                        }
                    }
                }
            }
        }
    }

    // Cleans up the streaming connection state.
    private fun cleanup() {
        // Tears down one connection attempt but keeps sinks, configuration and connectionActive,
        // so the same object can reconnect.
        rtcDisposables.clear()
        keepAlive?.cancel()
        peerConnection?.close()
        socket?.let {
            it.cancel()
            listener.setDefaultWebSocket(null)
            socket = null
        }
        // Sinks are detached from the current track on the main scope but stay in the list for the
        // next track.
        sinks.forEach {
            MainScope().launch {
                videoTrack?.removeSink(it)
            }
        }

        keepAlive = null
        peerConnection = null
        // Clearing the session stops the keep-alive loop from sending a stale session id if it
        // were still running.
        params.handleId = null
        params.sessionId = null
    }

    // Creates the client that will be used to communicate with the remote peer
    private fun createRTCClient(): Completable {
        return Completable.create { emitter ->
            log.d("Fx createRTCClient()")
            // Also returns early when the subscriber has already disposed.
            if (failIfDisconnected(emitter) || emitter.isDisposed) return@create

            // When the factory is null no peer connection is created, yet the step still
            // completes.
            peerConnectionFactory?.let { factory ->
                val rtcConfig = createRTCConfiguration(getIceServers())
                peerConnection = factory.createPeerConnection(rtcConfig, getRtcObserver())
                log.d("created RTC Client!")
            }
            emitter.onComplete()
        }
    }

    // Creates a RTCConfiguration with the specified ICE servers.
    private fun createRTCConfiguration(iceServers: List<PeerConnection.IceServer>): PeerConnection.RTCConfiguration {
        val rtcConfig = PeerConnection.RTCConfiguration(iceServers)
        // Unified Plan SDP semantics are used for the peer connection.
        rtcConfig.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
        return rtcConfig
    }

    // Creates a session and attaches the present token.
    private fun createSession(): Completable {
        return Completable.create { emitter ->
            log.d("Fx createSession()")
            if (failIfDisconnected(emitter)) return@create

            config?.let { config ->
                listener.send(BettyRequest.CreateSession(config.token))
                    .execute(emitter::tryOnError) { response ->
                        log.d("Created session")
                        // Keep-alives start only after the session id has been stored, because the
                        // loop sends nothing without one.
                        response.data?.let { params.sessionId = it.id }
                        if (failIfDisconnected(emitter)) return@execute
                        startKeepAlive()
                        emitter.onComplete()
                    }
            } ?: kotlin.run {
                log.w("Our configuration was not set, cannot create the session")
            }
        }
    }

    // Creates a WebSocket connection with the remote peer.
    private fun createWebSocket(): Completable {
        return Completable.create { emitter ->
            try {
                // Clearing the flag here keeps a failure from an older socket from triggering
                // another restart of this new attempt.
                socketRestartRequested = false
                // The Completable is not completed in this body; the emitter is handed to
                // listener, and the timeout below errors it if nothing signals in time.
                listener.completeOnConnection = emitter
                val config = config ?: run {
                    log.w("Our configuration was not set, cannot continue")
                    return@create
                }

                val request = Request.Builder()
                    .addHeader("Sec-WebSocket-Protocol", "janus-protocol")
                    .url("wss://" + config.serverAddress + ":" + config.port + "/")
                    .build()
                // Creating the socket registers listener for its events, and listener is told to
                // send through this socket.
                socket = client.newWebSocket(request, listener)
                listener.setDefaultWebSocket(socket)
            } catch (ex: Exception) {
                emitter.tryOnError(ex)
            }
        }
            // Complete error if we don't connect after 15 seconds.
            .timeout(CONNECTION_TIMEOUT_MS, TimeUnit.MILLISECONDS)
    }

    // Relays an error to the emitter and returns true if we are no longer connected.
    private fun failIfDisconnected(emitter: CompletableEmitter): Boolean {
        // Errors the emitter with IllegalStateException and tells the caller to stop, so no step
        // continues after disconnect.
        if (!connectionActive) {
            log.e("Connection has been abandoned during the connection process")
            emitter.tryOnError(IllegalStateException("Cannot continue connecting after a disconnect"))
            return true
        }

        return false
    }

    // Gets the offer/answer constraints.
    private fun getMediaConstraints(): MediaConstraints {
        val constraint = MediaConstraints()
        // Both video and audio are requested as mandatory receive constraints for the answer.
        constraint.mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"))
        constraint.mandatory.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
        return constraint
    }

    // Gets the configured RTC observer and initializes all callback observables.
    private fun getRtcObserver(): RtcObserver {
        // Clearing old subscriptions keeps an earlier observer's events from changing the state of
        // the new connection.
        rtcDisposables.clear()

        val observer = RtcObserver()

        rtcDisposables.add(
            observer.track
                // Add the sink to the streaming.
                .subscribe { (track) ->
                    videoTrack = track
                    sinks.forEach {
                        MainScope().launch {
                            videoTrack?.addSink(it)
                        }
                    }
                })

        // Each local ICE candidate is trickled to the server with the current params; a send
        // failure is only logged.
        rtcDisposables.add(
            observer.iceCandidateReceived
                .subscribe { candidate ->
                    listener
                        .send(BettyRequest.TrickleCandidate(params, candidate))
                        .execute({ log.e("Failed to send ICE candidate", it) }) {
                            log.i("Sent ICE candidate serverUrl=" + candidate.serverUrl + ", sdpMid=" + candidate.sdpMid + ", sdpMLineIndex=" + candidate.sdpMLineIndex + ", sdp=" + candidate.sdp)
                        }
                })

        rtcDisposables.add(
            observer.onCheckIce
                .subscribe { log.d("onCheckIce") })
        rtcDisposables.add(
            observer.onConnectionFailure
                .subscribe { log.e("Encountered connection failure") })

        return observer
    }

    // Gets the ice servers for video streaming.
    private fun getIceServers(): List<PeerConnection.IceServer> {
        return getTURNServers() + getSTUNServer()
    }

    // Creates a blank ice server for our STUN server.
    private fun getSTUNServer(): PeerConnection.IceServer {
        // One IceServer carrying every STUN address as a URL; when config or its stunServers are
        // null the builder receives null.
        return PeerConnection.IceServer.builder(config?.stunServers?.map { it.address }).createIceServer()
    }

    // Builds a list of ice servers using the TURN servers from our configuration.
    private fun getTURNServers(): List<PeerConnection.IceServer> {
        val result = mutableListOf<PeerConnection.IceServer>()
        // One IceServer per TURN entry, each with its own username and credential.
        config?.turnServers?.forEach { config ->
            val builder = PeerConnection.IceServer.builder(config.address)
            builder.setUsername(config.username)
            builder.setPassword(config.credential)
            result.add(builder.createIceServer())
        }

        return result
    }

    // Initializes the peer connection factory.
    private fun initializePeerConnectionFactory() {
        // The factory is initialised with the Koin-provided Context, and its encoder and decoder
        // share eglContext with the sinks.
        PeerConnectionFactory.initialize(
            PeerConnectionFactory.InitializationOptions
                .builder(get<Context>())
                .createInitializationOptions())

        peerConnectionFactory = PeerConnectionFactory.builder()
            .setVideoDecoderFactory(DefaultVideoDecoderFactory(eglContext))
            .setVideoEncoderFactory(BroadVideoEncoderFactory(eglContext))
            .createPeerConnectionFactory()
    }

    // Join as subscriber.
    private fun joinVideoRoom(): Completable {
        // Needs roomId and roomPin from connect and participant from listParticipants; only
        // "event" replies count, the timeout allows 5 s between them, and the first is
        // deserialized into an Optional so a failed parse reaches the null branch.
        return listener.send(BettyRequest.JoinVideoRoom(params, roomId!!, roomPin!!, participant!!.id))
            .filter {
                it.janus == "event"
            }.timeout(JOIN_ROOM_TIMEOUT_S, TimeUnit.SECONDS)
            .take(1)
            .map { Optional(serializer.deserialize(BettyResponse.JoinedSession::class.java, it.rawText!!)) }
            .flatMapCompletable { (response) ->
                Completable.create { emitter ->
                    response?.jsep?.let {
                        log.d("Successfully joined as a subscriber")
                        // Completing here does not wait for the answer; negotiation continues
                        // asynchronously through the SDP callbacks.
                        setRemoteDescription(it.sdp)
                        emitter.onComplete()
                    } ?: run {
                        emitter.tryOnError(IllegalStateException("Could not decode jsep response"))
                    }
                }
            }
    }

    // Set the remote description.
    private fun setRemoteDescription(sdpDescription: String) {
        // Add the H.264 profile level when it is missing.
        var sdpDesc = sdpDescription
        // If the SDP lacks the string "42e01f", an fmtp line for payload 107 is inserted after the
        // first "a=rtcp-mux" line; with no such line, replaceFirst leaves the SDP unchanged.
        if (!sdpDescription.contains("42e01f")) {
            sdpDesc = sdpDescription.replaceFirst("a=rtcp-mux\r\n", "a=rtcp-mux\r\na=fmtp:107 profile-level-id=42e01f;packetization-mode=1\r\n")
        }

        log.d("Fx setRemoteDescription() $sdpDesc")
        // The server's SDP is applied as the remote OFFER, so this side produces the answer.
        peerConnection?.setRemoteDescription(object : SdpObserver {
            override fun onCreateSuccess(sessionDescription: SessionDescription) {
                log.d("Created session description")
            }

            override fun onSetSuccess() {
                log.d("Set the remote description")
                // Creating the answer only after the remote description is set keeps the
                // negotiation order.
                createAnswer()
            }

            override fun onCreateFailure(reason: String) {
                log.e("Failed to create the remote description: $reason")
            }

            override fun onSetFailure(reason: String) {
                log.e("Failed to set the remote description: $reason")
            }
        }, SessionDescription(SessionDescription.Type.OFFER, sdpDesc))
    }

    // Create the answer description.
    private fun createAnswer() {
        log.d("Fx createAnswer()")
        peerConnection?.createAnswer(object : SdpObserver {
            override fun onCreateSuccess(sessionDescription: SessionDescription?) {
                log.d("Created answer " + sessionDescription?.type + " " + sessionDescription?.description)
                // A null description is ignored, which stops the negotiation at this point.
                sessionDescription?.let { setLocalDescription(it) }
            }

            override fun onCreateFailure(reason: String) {
                log.e("Failed to create the answer description: $reason")
            }

            override fun onSetFailure(reason: String) {
                log.e("Failed to set the answer description: $reason")
            }

            override fun onSetSuccess() {
                log.d("Set the answer description successfully")
            }
        }, getMediaConstraints())
    }

    // Sets the local description using our created SDP.
    private fun setLocalDescription(sdp: SessionDescription) {
        log.d("Fx setLocalDescription() " + sdp.type + " " + sdp.description)
        peerConnection?.setLocalDescription(object : SdpObserver {
            override fun onCreateSuccess(sessionDescription: SessionDescription) {
                log.d("Successfully created session description")
            }

            override fun onSetSuccess() {
                log.d("Set local description")
                // Only after the local description is applied is the answer SDP sent to the
                // server.
                startInboundVideoStream(sdp)
            }

            override fun onCreateFailure(reason: String) {
                log.e("Failed to create the local description: $reason")
            }

            override fun onSetFailure(reason: String) {
                log.e("Failed to set the local description: $reason")
            }
        }, sdp)
    }

    // Inform the server that we wish to start the video stream.
    private fun startInboundVideoStream(sdp: SessionDescription) {
        log.d("Fx startInboundVideoStream() " + sdp.type + " " + sdp.description)
        // Send the SDP (Session Description Protocol) to the server to tell them we should deliver the inbound stream.
        var disposable: Disposable? = null
        // The disposable is captured by its own callback so the request disposes itself once an
        // event reports started as "ok"; until then it stays in rtcDisposables for cleanup.
        disposable = listener.send(BettyRequest.StartInboundVideoStream(params, roomId!!, sdp.description))
            .subscribe({
                if (it.janus == "event") {
                    val response = serializer.deserialize(BettyResponse.VideoRoomPlugin::class.java, it.rawText!!)
                    if (response?.plugindata?.data?.started == "ok") {
                        log.d("Video stream started successfully.")
                        disposable?.dispose()
                    }
                }
            }, { log.e("Failed to start the inbound video stream", it) })
        // Added so that cleanup or a new observer disposes a request still waiting.
        disposable?.let { rtcDisposables.add(it) }
    }

    // Initializes the keep alive job that will pong to the remote server.
    private fun startKeepAlive() {
        // Clear the previous pong job.
        keepAlive?.cancel()

        // Start a new pong job.
        keepAlive = CoroutineScope(Threads.defaultDispatcher).launch {
            // Every KEEP_ALIVE_TIMEOUT_MS (25000 ms) a KeepAlive with the session id and token is
            // sent, but only while a socket, session id and configuration exist; failures are only
            // logged.
            while (isActive) {
                delay(KEEP_ALIVE_TIMEOUT_MS)
                if (socket != null) {
                    params.sessionId?.let { sessionId ->
                        config?.let { config ->
                            listener.send(BettyRequest.KeepAlive(sessionId, config.token)).execute({
                                log.e("Keep alive polling failed, stream is currently offline")
                            }) {}
                        }
                    }
                }
            }
        }
    }

    // Executes and runs a chain of operations.
    // This has been abstracted out to allow recursive calls.
    internal fun runChain(chain: Completable, emitter: CompletableEmitter): Disposable? {
        // On failure the retry job runs cleanup, waits RETRY_DELAY_MS (15000 ms) and resubscribes
        // the same chain with the same emitter; each step's Completable.create body runs again,
        // and connectDisposable is replaced so disconnect disposes the latest attempt.
        return chain.execute({
            log.e("Detected a failure during connection", it)
            // If we detected a failure, cleanup and await reconnection.
            retryJob = CoroutineScope(Threads.defaultDispatcher).launch {
                cleanup()
                delay(RETRY_DELAY_MS)
                log.w("Retrying the streaming socket connection")
                connectDisposable = runChain(chain, emitter)
            }
        }) {
            // The caller of connect completes only after a whole chain succeeds, however many
            // retries it takes.
            emitter.onComplete()
        }
    }

    // Starts the streaming connection for the specified sensor.
    // The implementation of this method is no-op.
    override fun start(sensor: Sensor) { }

    // Stops the local streaming service.
    // The implementation of this method is no-op.
    override fun stop() { }

    /**
     * Keep-alive requests and socket pings use 25 s, monitor polling and retry waits 15 s, the
     * socket-open timeout 15 s, and the join reply timeout 5 s.
     */
    private companion object {
        // Timeout and retry delay values.
        const val KEEP_ALIVE_TIMEOUT_MS = 25000L
        const val RETRY_DELAY_MS = 15000L
        const val CONNECTION_TIMEOUT_MS = 15000L
        const val JOIN_ROOM_TIMEOUT_S = 5L
    }
}
