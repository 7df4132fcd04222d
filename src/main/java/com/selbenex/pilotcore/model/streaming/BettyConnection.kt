/*
 * Publishes a locally created WebRTC video track to a streaming server reached over a WebSocket.
 * connect stores the config, fills in default STUN servers when none are given, and runs a chain
 * of Completables: open the socket, create a session (which also starts keep-alive polling),
 * attach the video plugin, create or rejoin a room, then build the PeerConnection. A monitor
 * coroutine starts once that chain succeeds. When the PeerConnection needs renegotiation, an offer
 * is created, set locally and sent in a join-and-publish request, and the reply becomes the remote
 * description. Shared mutable state ties the steps together: connectionActive, the restart flags,
 * params, and the room id and pin.
 */
package com.selbenex.pilotcore.model.streaming

import android.content.Context

import com.selbenex.pilotcore.common.IceServers
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.common.extension.munge
import com.selbenex.pilotcore.model.streaming.messages.BettyParameters
import com.selbenex.pilotcore.model.streaming.messages.BettyRequest
import com.selbenex.pilotcore.model.streaming.messages.BettyResponse
import com.selbenex.pilotcore.model.streaming.messages.CreateRoomMessageBody
import com.selbenex.pilotkit.common.FeatureFlags
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.streaming.HubStreamingConnection
import com.selbenex.pilotkit.model.streaming.STUNServerConfig
import com.selbenex.pilotkit.model.streaming.StreamingConfig
import com.selbenex.pilotkit.model.streaming.StreamingConnectionConfiguration
import com.selbenex.pilotkit.service.system.Serializer
import com.selbenex.pilotkit.service.system.ViewSourceService
import com.selbenex.pilotkit.service.video.VideoStatsExtractorService
import com.jakewharton.rxrelay3.BehaviorRelay

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlin.time.Duration.Companion.seconds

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
import org.webrtc.Logging
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

/**
 * The factory, local video source, track and media stream are built once in init and kept across
 * reconnects. Each connect chain rebuilds only the socket, the session and the PeerConnection.
 */
class BettyConnection(
    okHttpClient: OkHttpClient,
    private val videoStatsExtractorService: VideoStatsExtractorService
) : WebRtcStreamingConnection(), HubStreamingConnection, PilotCoreComponent {
    /**
     * Set by connect and reused by the monitor to reconnect. While it is null, session creation
     * sends nothing and socket creation returns without opening a socket.
     */
    override var config: StreamingConfig? = null
    

    /**
     * Late subscribers get the last room id, pin and server address. createRoom pushes a new value
     * only when the room differs from the stored one.
     */
    override val onRoomConfiguration: BehaviorRelay<StreamingConnectionConfiguration> =
        BehaviorRelay.create()

    /**
     * Starts at DEFAULT_BITRATE (1024 * 768 = 786432). Every connect replaces it with
     * config.bitrateCeiling, and it is sent in the join-and-publish request.
     */
    private var bitrate: Int = DEFAULT_BITRATE

    /**
     * A copy of the injected client that sends WebSocket pings every KEEP_ALIVE_TIMEOUT_S (25)
     * seconds; the injected client itself keeps its settings.
     */
    private val client: OkHttpClient = okHttpClient.newBuilder()
        .pingInterval(KEEP_ALIVE_TIMEOUT_S, TimeUnit.SECONDS)
        .build()

    private val serializer: Serializer = get()

    private var mediaStream: MediaStream? = null

    private var socket: WebSocket? = null
    private var peerConnection: PeerConnection? = null
    private var peerConnectionFactory: PeerConnectionFactory? = null

    /**
     * Socket listener shared by all requests. The current socket is registered on it with
     * setDefaultWebSocket and unregistered in cleanup.
     */
    private val listener = BettyListener()
    /**
     * Request parameters filled in step by step: token in connect, sessionId in createSession,
     * handleId in attachVideoPlugin. cleanup clears the session and handle ids so the next attempt
     * starts fresh.
     */
    private val params = BettyParameters()

    /**
     * The room id and pin survive cleanup, so a reconnect asks to rejoin the same room instead of
     * creating a new one.
     */
    private var roomId: Long? = null
    private var roomPin: String? = null

    /**
     * Keep-alive loop, replaced by startKeepAlive and cancelled in cleanup.
     */
    private var keepAlive: Job? = null
    private var restartJob: Job? = null
    private var retryJob: Job? = null
    private var rtcVideoStreamMonitorJob: Job? = null

    /**
     * Holds the running connect chain. Each retry in runChain replaces it, and disconnect and the
     * monitor dispose it before tearing down.
     */
    internal var connectDisposable: Disposable? = null
    /**
     * Guards re-entry into connect and every chain step through failIfDisconnected. disconnect
     * clears it to abort an attempt that is still in progress.
     */
    private var connectionActive = false

    /**
     * Set when the listener reports a socket failure and read by the connection monitor every
     * RETRY_DELAY_S seconds.
     */
    private var socketRestartRequested = false
    private var restartRequested = false
    private val listenerDisposable: Disposable

    /**
     * Although lazy, it is first read in initializePeerConnectionFactory during init, so it is
     * created at construction. Its isVp9Preferred decides the codec in both the local SDP and the
     * join request.
     */
    private val broadVideoEncoderFactory: BroadVideoEncoderFactory by lazy {
        BroadVideoEncoderFactory(context)
    }
    /**
     * Subscriptions to the current RtcObserver. They are cleared whenever a new observer is built
     * and in cleanup.
     */
    private val rtcDisposables = CompositeDisposable()

    init {
        // Runs once per instance: sets up WebRTC, the encoder and decoder factories, and the local
        // video track that every later PeerConnection reuses.
        initializePeerConnectionFactory()

        // A socket failure only raises a flag here; the reconnect itself is done later by the
        // connection monitor loop.
        listenerDisposable = listener.onFailure.subscribe {
            socketRestartRequested = true
        }
    }

    /**
     * The config fields are copied when connect is called, before anyone subscribes. The returned
     * Completable completes at once if a connection is already active. Otherwise it completes only
     * when a full chain succeeds, because runChain retries errors and never passes them to the
     * emitter.
     */
    override fun connect(config: StreamingConfig): Completable {
        log.d("Fx connect(config: $config)")
        this.config = config
        // A room id in the config overrides any room created earlier. A null id makes createRoom
        // ask for a new room.
        roomId = config.roomId
        roomPin = config.roomSecret
        bitrate = config.bitrateCeiling

        // An empty server list is replaced on the config object itself, so the defaults stay in
        // place for later reconnects that reuse this config.
        if (config.stunServers.isEmpty()) {
            log.d("We didn't receive and STUN/TURN servers for this configuration, using defaults")
            // The feature flag chooses between the shared IceServers defaults and a fixed list of
            // five STUN addresses.
            if (FeatureFlags.ENABLE_MVL_POC) {
                config.stunServers = IceServers.defaultIceServers.map {
                    STUNServerConfig(it)
                }
            } else {
                config.stunServers = listOf(
                    STUNServerConfig(address = "stun:stun.l.google.com:19302"),
                    STUNServerConfig(address = "stun:stun1.l.google.com:19302"),
                    STUNServerConfig(address = "stun:stun2.l.google.com:19302"),
                    STUNServerConfig(address = "stun:stun3.l.google.com:19302"),
                    STUNServerConfig(address = "stun:stun4.l.google.com:19302")
                )
            }
        } else {
            log.d("We are using the STUN/TURN servers provided by the server, " +
                    "there are ${config.stunServers.size} entries")
        }

        params.token = config.token

        return Completable.create { shell ->
            if (connectionActive) {
                shell.onComplete()
                return@create
            }

            log.d("Initializing WebSocket connection for the streaming connection")
            // Set before any step runs, because every step begins with failIfDisconnected and
            // would otherwise fail at once.
            connectionActive = true
            // Each step is deferred so it is built only after the previous one completes and can
            // read the ids that earlier steps stored in params. The monitor starts only after the
            // PeerConnection has been created.
            val chain = createWebSocket()
                .andThen(Completable.defer { createSession() })
                .andThen(Completable.defer { attachVideoPlugin() })
                .andThen(Completable.defer { createRoom() })
                .andThen(Completable.defer { createRTCClient() })
                .doOnComplete { beginConnectionMonitor() }

            connectDisposable = runChain(chain, shell)
        }
    }

    /**
     * connectionActive is cleared first, so any step still running fails through
     * failIfDisconnected. The retry and monitor coroutines are cancelled before cleanup.
     */
    override fun disconnect(): Completable {
        return Completable.create { shell ->
            log.d("Disconnecting the streaming connection")
            connectionActive = false
            connectDisposable?.dispose()
            retryJob?.cancel()
            connectionMonitorJob?.cancel()
            cleanup()
            shell.onComplete()
        }
    }

    /**
     * Second step: requests the video plugin for the current session and stores the returned id as
     * params.handleId, which the room, candidate and join requests carry. The connection flag is
     * checked before sending and again after the reply, so a disconnect during the round trip
     * fails the step.
     */
    private fun attachVideoPlugin(): Completable = Completable.create { shell ->
        log.d("2. Fx attachVideoPlugin()")
        if (shell.failIfDisconnected()) return@create
        listener.send(BettyRequest.AttachVideoPlugin(params)).execute(shell::tryOnError) {
            log.d("Attached video plugin")
            it.data?.let { data -> params.handleId = data.id }

            if (shell.failIfDisconnected()) return@execute
            shell.onComplete()
        }
    }

    /**
     * Replaced on each successful connect and cancelled by disconnect.
     */
    private var connectionMonitorJob: Job? = null

    /**
     * Polls every RETRY_DELAY_S (15) seconds. If a socket failure was flagged and no retry is
     * running, it tears down the attempt and calls connect with the stored config. A successful
     * reconnect calls this method again, which cancels this job and starts a new one. The loop
     * ends when connectionActive is false after a poll.
     */
    private fun beginConnectionMonitor() {
        log.d("Fx beginConnectionMonitor()")
        connectionMonitorJob?.cancel()
        connectionMonitorJob = CoroutineScope(Threads.defaultDispatcher).launch {
            if (!connectionActive) return@launch
            var retryInProgress = false
            while (true) {
                delay(RETRY_DELAY_S.seconds)
                // retryInProgress stops another failure flag from starting a second reconnect
                // until the previous connect reports success or an error.
                if (!retryInProgress && socketRestartRequested) {
                    retryInProgress = true
                    socketRestartRequested = false
                    connectDisposable?.dispose()
                    cleanup()
                    // connectionActive must be false here; otherwise connect would treat the
                    // connection as live and complete without reconnecting.
                    connectionActive = false
                    val presetConfig = config
                    // Both handlers passed to execute clear retryInProgress. The warning is logged
                    // when there is no config or when execute returns null.
                    if (presetConfig == null || connect(presetConfig).execute(
                            { retryInProgress = false },
                            { retryInProgress = false }
                        ) == null
                    ) {
                        log.w("Could not retry the connection, we don't seem to have a configuration")
                    }
                }

                if (!connectionActive) return@launch
            }
        }
    }

    /**
     * Releases the state of one attempt: observer subscriptions, keep-alive, stats, the
     * PeerConnection, the socket, and the session and handle ids. The room id, pin, config and
     * local media stream are kept so the next chain can build on them.
     */
    internal fun cleanup() {
        rtcDisposables.clear()
        keepAlive?.cancel()
        videoStatsExtractorService.stop()
        rtcVideoStreamMonitorJob?.cancel()
        rtcVideoStreamMonitorJob = null
        // close ends the connection and dispose frees the native object. The reference is nulled
        // at the end so later calls skip both.
        peerConnection?.close()
        peerConnection?.dispose()
        socket?.let {
            it.cancel()
            listener.setDefaultWebSocket(null)
            socket = null
        }
        keepAlive = null
        params.handleId = null
        params.sessionId = null
        peerConnection = null
    }

    /**
     * Third step. With a stored id the request asks to rejoin that room; with none, an empty body
     * asks for a new one. After the reply, body.room is compared with the stored id. If the stored
     * id is null or different, body.room and body.pin are stored and, when a config exists,
     * published on onRoomConfiguration.
     */
    private fun createRoom(): Completable = Completable.create { shell ->
        log.d("3. Fx createRoom()")
        if (shell.failIfDisconnected()) return@create
        val body = if (roomId != null) {
            // We already have a room, reconnect to it
            CreateRoomMessageBody(roomId!!, roomPin!!)
        } else {
            CreateRoomMessageBody()
        }
        listener.send(BettyRequest.CreateRoom(params, body)).execute(shell::tryOnError) {
            log.d("Created room: ${body.room}, ${body.pin}, ${config?.serverAddress}")
            if (roomId == null || body.room != roomId) {
                roomId = body.room
                roomPin = body.pin

                this.config?.let {
                    onRoomConfiguration.accept(
                        StreamingConnectionConfiguration(body.room, body.pin, it.serverAddress)
                    )
                }
            }

            if (shell.failIfDisconnected()) return@execute
            shell.onComplete()
        }
    }

    /**
     * Fourth step: builds the PeerConnection from the ICE server list, the constraints and a fresh
     * observer, adds the local video tracks and starts stats collection. The offer is created
     * later, when the observer reports renegotiation or a connection failure. If the factory is
     * null, the step still completes, with no PeerConnection.
     */
    private fun createRTCClient(): Completable = Completable.create { shell ->
        log.d("4. Fx createRTCClient()")
        // isDisposed is checked as well, because disconnect or a retry may have disposed the chain
        // while earlier steps ran.
        if (shell.failIfDisconnected() || shell.isDisposed) return@create

        peerConnectionFactory?.let {
            // Reading rtcObserver builds a new observer and drops the previous one's
            // subscriptions.
            peerConnection = it.createPeerConnection(
                iceServers,
                mediaConstraints,
                rtcObserver
            )

            if (peerConnection == null) {
                shell.tryOnError(IllegalStateException("Failed to create the PeerConnection"))
                return@create
            }

            // The same local tracks created in init are added to every new PeerConnection.
            mediaStream?.videoTracks?.forEach { track ->
                peerConnection?.addTrack(track)
            }

            peerConnection?.let {
                videoStatsExtractorService.start(it)
            }
            log.d("created RTC Client!")
        }
        shell.onComplete()
    }

    /**
     * First step after the socket opens: creates a session with the config token, stores its id in
     * params.sessionId and starts the keep-alive loop before completing. With no config, nothing
     * is sent and the Completable neither completes nor errors.
     */
    private fun createSession() = Completable.create { shell ->
        log.d("1. Fx createSession()")
        if (shell.failIfDisconnected()) return@create
        val result = config?.let {
            listener.send(BettyRequest.CreateSession(it.token)).execute(shell::tryOnError) {
                log.d("Created session")
                it.data?.let { data -> params.sessionId = data.id }

                if (shell.failIfDisconnected()) return@execute

                startKeepAlive()
                shell.onComplete()
            }
        }

        if (result == null) {
            log.w("Our configuration was not set, cannot create the session")
            return@create
        }
    }

    /**
     * Built anew on each read. IceRestart is mandatory, so the restart offer from
     * handlePeerRestart also asks for new ICE credentials. CPU overuse detection is set to false
     * in both the mandatory and optional lists.
     */
    private val mediaConstraints: MediaConstraints
        get() {
            val mediaConstraints = MediaConstraints()

            mediaConstraints.mandatory.add(
                MediaConstraints.KeyValuePair(
                    "OfferToReceiveVideo",
                    "true"
                )
            )
            mediaConstraints.mandatory.add(
                MediaConstraints.KeyValuePair(
                    "OfferToReceiveAudio",
                    "true"
                )
            )
            mediaConstraints.mandatory.add(MediaConstraints.KeyValuePair("IceRestart", "true"))
            mediaConstraints.mandatory.add(
                MediaConstraints.KeyValuePair(
                    "googCpuOveruseDetection",
                    "false"
                )
            )
            mediaConstraints.optional.add(
                MediaConstraints.KeyValuePair(
                    "googCpuOveruseDetection",
                    "false"
                )
            )
            mediaConstraints.optional.add(
                MediaConstraints.KeyValuePair(
                    "DtlsSrtpKeyAgreement",
                    "true"
                )
            )

            return mediaConstraints
        }

    /**
     * Each read creates a new RtcObserver and drops the subscriptions to the previous one, so only
     * the latest PeerConnection's events are handled. Renegotiation and connection failure both
     * create a new offer. Each ICE candidate is sent with the current session and handle ids; a
     * failed send is only logged.
     */
    private val rtcObserver: RtcObserver
        get() {
            rtcDisposables.clear()
            return RtcObserver().apply {
                rtcDisposables.add(renegotiationNeeded.subscribe {
                    peerConnection?.createOffer(createOfferSdpObserver(), mediaConstraints)
                })
                rtcDisposables.add(iceCandidateReceived.subscribe { iceCandidate ->
                    val observable = listener.send(BettyRequest.TrickleCandidate(params, iceCandidate))
                    observable.execute({ e ->
                        log.e("Failed to send ICE candidate", e)
                    }, {
                        log.i("Sent ICE candidate")
                    })
                })
                rtcDisposables.add(onConnectionFailure.subscribe {
                    restartRequested = true
                    handlePeerRestart()
                })
            }
        }

    
    /**
     * Only a successful offer creation goes further: it hands the offer to setLocalDescription,
     * which leads to the join request. Failures are logged, and no retry follows from here.
     */
    private fun createOfferSdpObserver(): SdpObserver {
        log.d("Fx createOfferSdpObserver()")
        return object : SdpObserver {
            override fun onCreateSuccess(offer: SessionDescription?) {
                offer?.let {
                    setLocalDescription(it)
                }
            }

            override fun onSetSuccess() {
                log.d("onSetSuccess")
            }

            override fun onCreateFailure(error: String?) {
                log.e("Failed to create offer: $error")
            }

            override fun onSetFailure(error: String?) {
                log.e("Failed to set the SDP: $error")
            }
        }
    }

    /**
     * First link in the chain. Nothing in this block completes the emitter; it is handed to the
     * listener as completeOnConnection, so only the listener can finish the step. Otherwise the
     * timeout errors it after CONNECTION_TIMEOUT_S (15) seconds, and runChain retries.
     */
    private fun createWebSocket(): Completable {
        return Completable.create {
            try {
                // Cleared here so a failure flagged for the previous socket does not make the
                // monitor tear down the new one.
                socketRestartRequested = false
                listener.completeOnConnection = it
                val config = this.config ?: run {
                    log.w("Our configuration was not set, cannot continue")
                    return@create
                }

                // The URL is built as wss, then the config's server address and port, with the
                // subprotocol header added.
                val request = Request.Builder()
                    .addHeader("Sec-WebSocket-Protocol", "janus-protocol")
                    .url("wss://${config.serverAddress}:${config.port}/")
                    .build()

                socket = client.newWebSocket(request, listener)
                listener.setDefaultWebSocket(socket)
            } catch (exception: Exception) {
                it.tryOnError(exception)
            }
        }.timeout(CONNECTION_TIMEOUT_S, TimeUnit.SECONDS)
    }

    /**
     * Returns true after signalling an error when connectionActive is false. tryOnError is used so
     * an emitter that is already disposed does not pass the error to the global RxJava error
     * handler.
     */
    private fun CompletableEmitter.failIfDisconnected(): Boolean {
        if (!connectionActive) {
            log.e("Connection has been abandoned during the connection process")
            tryOnError(IllegalStateException("Cannot continue connecting after a disconnect"))
            return true
        }

        return false
    }

    /**
     * Subscribes to the chain. On error it cleans up, waits RETRY_DELAY_S seconds and subscribes
     * to the same chain again with the same emitter, replacing connectDisposable. The emitter
     * therefore completes on the first successful attempt and never receives an error.
     */
    internal fun runChain(chain: Completable, emitter: CompletableEmitter): Disposable {
        return chain.execute(
            {
                log.e("Detected a failure during connection", it)
                retryJob = CoroutineScope(Threads.defaultDispatcher).launch {
                    cleanup()
                    delay(RETRY_DELAY_S.seconds)
                    log.w("Retrying the streaming socket connection")
                    connectDisposable = runChain(chain, emitter)
                }
            },
            { emitter.onComplete() }
        )
    }

    /**
     * Clears the flag and asks for a new offer with IceRestart set. That offer then goes through
     * setLocalDescription and joinAndPublish again.
     */
    private fun handlePeerRestart() {
        restartRequested = false
        peerConnection?.createOffer(createOfferSdpObserver(), mediaConstraints)
    }

    /**
     * Turns streaming off and back on two seconds later through ViewSourceService. While a restart
     * is still running, further calls return at once, so repeated encoder errors cause only one
     * restart at a time.
     */
    private fun toggleStreaming() {
        if (restartJob?.isActive == true) return

        restartJob = CoroutineScope(Threads.defaultDispatcher).launch {
            log.e("Video stream died unexpectedly; restarting")
            
            get<ViewSourceService>().setStreamingEnabled(false)
            delay(2.seconds)
            get<ViewSourceService>().setStreamingEnabled(true)
        }
    }

    /**
     * Initialises WebRTC with a logger at error severity. When the HardwareVideoEncoder logs the
     * deliverOutput failure, toggleStreaming runs. It then builds the factory, the local video
     * source and track, attaches the current sinks, wraps the track in a local stream and stores
     * the factory for createRTCClient.
     */
    private fun initializePeerConnectionFactory() {
        PeerConnectionFactory.initialize(
            PeerConnectionFactory.InitializationOptions.builder(get<Context>())
                .setInjectableLogger({ message, _, label ->
                    log.e("Fx WebRTC log: [$label] $message")
                    if (message == "deliverOutput failed" &&
                        label == "HardwareVideoEncoder"
                    ) {
                        toggleStreaming()
                    }
                }, Logging.Severity.LS_ERROR)
                .createInitializationOptions()
        )

        val factory = PeerConnectionFactory.builder()
            .setVideoDecoderFactory(DefaultVideoDecoderFactory(context))
            .setVideoEncoderFactory(broadVideoEncoderFactory)
            .createPeerConnectionFactory()

        videoSource = factory.createVideoSource(/* isScreencast = */ false, /* alignTimestamps = */ false)
        videoTrack = factory.createVideoTrack("ARDAMSv0", videoSource)
        videoTrack?.setEnabled(true)
        // addSink is posted to the main scope, once for each sink present at this moment.
        sinks.forEach {
            MainScope().launch {
                videoTrack?.addSink(it)
            }
        }
        mediaStream = factory.createLocalMediaStream("ARDAMS")
        videoTrack?.let {
            mediaStream?.addTrack(it)
        }

        peerConnectionFactory = factory
    }

    /**
     * Sends the local SDP with the room, pin, bitrate, optional port, and VP9 when it is
     * preferred. The first reply whose janus field is event is parsed as JoinedSession, and its
     * jsep SDP is set as the remote ANSWER. The subscription is disposed after that event or after
     * an error. The !! on the room id and pin expect createRoom to have stored them.
     */
    private fun joinAndPublish(sdp: String) {
        var disposable: Disposable? = null
        val joinAndPublishMessage = BettyRequest.JoinAndPublish(
            params = params,
            sdp = sdp,
            bitrate = bitrate,
            roomId = roomId!!,
            pin = roomPin!!,
            port = config?.rtspPort,
            videoCodec = if (broadVideoEncoderFactory.isVp9Preferred) {
                VideoCodec.VP9
            } else {
                null
            }
        )

        disposable = listener.send(joinAndPublishMessage).subscribe({ payload ->
            if (payload.janus == "event") {
                val session =
                    serializer.deserialize(BettyResponse.JoinedSession::class.java, payload.rawText!!)

                session?.jsep?.let { jsep ->
                    peerConnection?.setRemoteDescription(object : SdpObserver {
                        override fun onSetSuccess() {
                            log.d("Set the remote description")
                        }

                        override fun onSetFailure(error: String?) {
                            log.e("Failed to set the remote description: $error")
                        }

                        override fun onCreateSuccess(sd: SessionDescription?) {
                            log.d("Created session description")
                        }

                        override fun onCreateFailure(error: String?) {
                            log.e("Failed to create the remote description: $error")
                        }

                    }, SessionDescription(SessionDescription.Type.ANSWER, jsep.sdp))
                }

                disposable?.dispose()
                log.d("Successfully joined as a publisher")
            }
        }, { e ->
            log.e("Failed to join")
            disposable?.dispose()
        })
    }

    /**
     * When VP9 is preferred, munge rewrites the offer for VP9. The same rewritten SDP is set
     * locally and, once accepted, sent by joinAndPublish, so both sides see one description.
     */
    private fun setLocalDescription(offer: SessionDescription) {
        log.d("Fx setLocalDescription()")
        val sessionDescription = if (broadVideoEncoderFactory.isVp9Preferred) {
            offer.munge(listOf(VideoCodec.VP9))
        } else {
            offer
        }

        peerConnection?.setLocalDescription(object : SdpObserver {
            override fun onSetSuccess() {
                log.d("Set local description")
                joinAndPublish(sessionDescription.description)
            }

            override fun onCreateSuccess(sd: SessionDescription?) {
                log.d("Successfully created session description")
            }

            override fun onSetFailure(error: String?) {
                log.e("Failed to set the local description: $error")
            }

            override fun onCreateFailure(error: String?) {
                log.e("Failed to create the local description: $error")
            }
        }, sessionDescription)
    }

    /**
     * Replaces any earlier loop. Every KEEP_ALIVE_TIMEOUT_S (25) seconds it sends a keep-alive
     * with the session id and token, but only while a socket exists and a session id and config
     * are present. Failures are only logged, and the loop runs until it is cancelled.
     */
    private fun startKeepAlive() {
        keepAlive?.cancel()
        keepAlive = CoroutineScope(Threads.defaultDispatcher).launch {
            if (!isActive) return@launch

            while (true) {
                delay(KEEP_ALIVE_TIMEOUT_S.seconds)
                if (socket != null) {
                    params.sessionId?.let { sessionId ->
                        config?.let { presetConfig ->
                            listener.send(BettyRequest.KeepAlive(sessionId, presetConfig.token)).execute({ e ->
                                log.e("Keep alive polling failed, stream is currently offline")
                            }, { _ -> })
                        }
                    }
                }
                if (!isActive) return@launch
            }
        }
    }

    /**
     * TURN entries come first, followed by one IceServer that holds every STUN address. For
     * example, two TURN servers and five STUN addresses give a list of three.
     */
    private val iceServers: List<PeerConnection.IceServer>
        get() {
            val servers: MutableList<PeerConnection.IceServer> = turnServers.toMutableList()
            servers.add(stunServer)

            return servers
        }

    /**
     * The builder receives the whole address list; connect fills in defaults when the config
     * supplies none.
     */
    private val stunServer: PeerConnection.IceServer
        get() {
            return PeerConnection.IceServer.builder(config?.stunServers?.map { it.address })
                .createIceServer()
        }

    /**
     * Each TURN entry keeps its own username and credential, so each becomes a separate IceServer.
     */
    private val turnServers: List<PeerConnection.IceServer>
        get() {
            val servers: MutableList<PeerConnection.IceServer> = mutableListOf()

            config?.turnServers?.forEach {
                val server = PeerConnection.IceServer.builder(it.address)
                server.setUsername(it.username)
                server.setPassword(it.credential)
                servers.add(server.createIceServer())
            }

            return servers
        }

    /**
     * The connect retry and the monitor poll share the 15 second delay; the keep-alive loop and
     * the WebSocket pings share 25 seconds.
     */
    @Suppress("unused")
    private companion object {
        @Deprecated("migrate into respective components")
        const val RETRY_DELAY_S: Int = 15
        @Deprecated("migrate into respective components")
        const val CONNECTION_TIMEOUT_S = 15L
        @Deprecated("migrate into respective components")
        const val DEFAULT_BITRATE = 1024 * 768
        @Deprecated("migrate into respective components")
        const val KEEP_ALIVE_TIMEOUT_S = 25L
    }
}
