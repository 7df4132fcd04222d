/*
 * Builds one WebRTC flight session. It waits for ICE servers from the hub connection, creates a
 * peer connection, attaches a heartbeat channel, a data session and a video session, and acts as
 * the offerer. Remote ICE candidates that arrive before a remote description is applied are held
 * in a list and flushed once one is set; that list and its flag are touched only inside
 * @Synchronized methods. Every subscription goes into one CompositeDisposable. Teardown passes
 * through an atomic flag and runs once on the main scheduler. Device, dock and control state
 * pushed by services is cached in volatile fields so diagnostic snapshot logs can report it at any
 * lifecycle point.
 */
package com.selbenex.pilotcore.model.hub.dsr.drone

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.common.extension.createAnswer
import com.selbenex.pilotcore.common.extension.createOffer
import com.selbenex.pilotcore.common.extension.isConnected
import com.selbenex.pilotcore.common.extension.munge
import com.selbenex.pilotcore.common.extension.setLocalDescription
import com.selbenex.pilotcore.common.extension.setRemoteDescription
import com.selbenex.pilotcore.model.hub.dsr.client.channel.mode1.HeartbeatChannel
import com.selbenex.pilotcore.model.hub.dsr.client.connection.DsrHubConnection
import com.selbenex.pilotcore.model.hub.dsr.client.connection.DsrMessage
import com.selbenex.pilotcore.model.streaming.RtcObserver
import com.selbenex.pilotcore.model.streaming.VideoCodec
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.Launchable
import com.selbenex.pilotkit.model.Signal
import com.selbenex.pilotkit.model.device.NetworkStatus
import com.selbenex.pilotkit.model.device.ThermalState
import com.selbenex.pilotkit.model.device.WifiStatus
import com.selbenex.pilotkit.model.ecs.ControlState
import com.selbenex.pilotkit.model.ecs.ReadyState
import com.selbenex.pilotkit.model.ecs.aircraft.EcsSystem
import com.selbenex.pilotkit.model.hub.dsr.drone.DsrDataSession
import com.selbenex.pilotkit.model.hub.dsr.drone.DsrFlightSession
import com.selbenex.pilotkit.model.hub.dsr.drone.DsrSessionRelay
import com.selbenex.pilotkit.model.hub.dsr.drone.DsrVideoSession
import com.selbenex.pilotkit.model.hub.dsr.site.DsrSite
import com.selbenex.pilotkit.model.radio.WifiFrequency
import com.selbenex.pilotkit.service.alert.AlertService
import com.selbenex.pilotkit.service.device.DeviceService
import com.selbenex.pilotkit.service.dsr.DockService
import com.selbenex.pilotkit.service.ecs.WebControlService
import com.selbenex.pilotkit.service.video.VideoStatsExtractorService
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import org.koin.core.get
import org.webrtc.BroadVideoEncoderFactory
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.SessionDescription

/**
 * Base implementation of a [DsrFlightSession] that uses the [PeerConnectionFactory] to create a
 * [PeerConnection] in order to establish a WebRTC flight session with a remote DSR client.
 *
 * Once the ICE servers are received from the [DsrHubConnection], it creates the peer connection,
 * binds it to a [DsrVideoSession] and a [DsrDataSession], and sends an offer to the remote side.
 *
 * The session is cleaned up only once: either on [destroy], on an offer error, or when the peer
 * connection goes from a connected state ([isConnected]) to a disconnected one.
 */
internal class BaseDsrFlightSession(
    internal val dsrHubConnection: DsrHubConnection,
    private val site: DsrSite?,
    private val system: EcsSystem,
    private val webControlService: WebControlService,
    private val sessionRelay: DsrSessionRelay,
    private val videoStatsExtractorService: VideoStatsExtractorService,
) : DsrFlightSession, PilotCoreComponent, Launchable {
    private companion object {
        /**
         * Default passed to getIntExtra, so a missing temperature extra can be told apart from a
         * real reading; refreshBatteryTemp turns it into null.
         */
        private const val UNKNOWN_BATTERY_TEMP_TENTHS_C = Int.MIN_VALUE

        /**
         * Used only when creating an answer to a remote offer; the offer path in createOffer
         * builds its own constraints.
         */
        val LocalMediaConstraints = MediaConstraints().apply {
            optional += MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true")
        }
    }

    /**
     * Starts false, becomes true on the first heartbeat and returns to false as the last step of
     * cleanup; BehaviorRelay replays the latest value to new subscribers.
     */
    override val sessionConnected: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)

    /**
     * Each session has its own EGL context, shared by the codec factories and the video session;
     * cleanup releases it after the factory has been disposed.
     */
    private val egl = EglBase.create()
    private val context = egl.eglBaseContext
    /**
     * Seeded with CLOSED so the sliding buffer in bindEvents pairs the first real peer state with
     * CLOSED rather than waiting for a second emission.
     */
    private val connectionState =
        BehaviorRelay.createDefault(PeerConnection.PeerConnectionState.CLOSED)
    private val disposables = CompositeDisposable()
    /**
     * Flipped only once by scheduleCleanup and never reset, so a session instance cannot be torn
     * down twice.
     */
    private val cleanupStarted = AtomicBoolean(false)
    private val pendingRemoteIceCandidates = mutableListOf<IceCandidate>()
    /**
     * Held as a field because createOffer reads isVp9Preferred from it to pick the codec written
     * into the offer SDP.
     */
    private val videoEncoderFactory = BroadVideoEncoderFactory(context)
    /**
     * One factory per session, built on the shared EGL context and disposed during cleanup.
     */
    private val peerConnectionFactory = PeerConnectionFactory.builder()
        .setVideoDecoderFactory(DefaultVideoDecoderFactory(context))
        .setVideoEncoderFactory(videoEncoderFactory)
        .createPeerConnectionFactory()

    // Mutable
    @Volatile
    private var dataSession: DsrDataSession? = null
    private var hasRemoteDescription = false

    @Volatile
    private var heartbeatChannel: HeartbeatChannel? = null
    private var isPolitePeer: Boolean? = null
    /**
     * These latest* fields cache values pushed by the service subscriptions in bindEvents. They
     * are volatile so writes from those callbacks are visible to logDsrSnapshot and cleanup on
     * whatever thread runs them.
     */
    @Volatile
    private var latestBatteryPct: Int? = null
    @Volatile
    private var latestBatteryTempC: Float? = null
    @Volatile
    private var latestCellularSignalLevel: Signal.Level? = null
    @Volatile
    private var latestDockMode = false
    @Volatile
    private var latestExternalControl = false
    @Volatile
    private var peerConnection: PeerConnection? = null

    // -- Properties
    @Volatile
    private var videoSession: DsrVideoSession? = null
        set(value) {
            // Every assignment, including the null set during cleanup, is forwarded to the session
            // relay so its consumers always see the current video session or its absence.
            field = value
            sessionRelay.updateVideoSession(value)
        }

    /**
     * These defaults appear in snapshots taken before the services have emitted.
     */
    @Volatile
    private var latestReadyState: ReadyState = ReadyState.Initializing
    @Volatile
    private var latestControlState: ControlState = ControlState.Unknown
    @Volatile
    private var latestThermalState: ThermalState = ThermalState.Unknown
    @Volatile
    private var latestNetworkStatus = NetworkStatus()
    @Volatile
    private var latestWifiStatus = WifiStatus()
    /**
     * Passed to createPeerConnection as the observer; its streams feed the failure log, the
     * connection state relay and outgoing ICE candidates.
     */
    private val rtcObserver = RtcObserver()

    init {
        // A failure is only logged with a snapshot here; teardown comes from the
        // connected-to-disconnected transition handled in bindEvents.
        disposables += rtcObserver.onConnectionFailure
            .observeOn(Threads.mainScheduler)
            .subscribe {
                log.w("Connection failure detected")
                logDsrSnapshot("ice-connection-failure")
            }

        // Order matters: createOffer does nothing while peerConnection is null, so the connection
        // must be created first.
        disposables += dsrHubConnection.getIceServers().execute(onSuccess = { iceServers ->
            createPeerConnection(iceServers)
            createOffer()
        })
    }

    // -- Peer Connection Create/Initialization Interface

    private fun getRtcConfiguration(iceServers: List<PeerConnection.IceServer>): PeerConnection.RTCConfiguration {
        // Unified Plan SDP semantics, with continual gathering so new local candidates keep being
        // produced and sent as networks change.
        val rtcConfig = PeerConnection.RTCConfiguration(iceServers)
        rtcConfig.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
        rtcConfig.continualGatheringPolicy =
            PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY
        return rtcConfig
    }

    override fun destroy() {
        log.d("Destroying flight session")
        // Clearing first disposes every subscription and pending hub call, so no later event or
        // offer error can act on a session that is being torn down.
        disposables.clear()
        scheduleCleanup("destroy")
    }

    private fun addHeartbeatChannel(peerConnection: PeerConnection) {
        // AlertService is resolved from Koin at channel creation.
        val channel = HeartbeatChannel(peerConnection, get<AlertService>())
        heartbeatChannel = channel
        // The first heartbeat, not the peer connection state, is what marks the session as
        // connected.
        disposables += channel.onFirstHeartbeatReceived.subscribe {
            sessionConnected.accept(true)
            logDsrSnapshot("first-heartbeat")
        }
        channel.open()
    }

    /**
     * Runs before the peer connection exists, so hub candidates can arrive while peerConnection is
     * still null; addIceCandidate buffers them in that case.
     */
    private fun bindEvents() {
        disposables += dsrHubConnection.onIceCandidate.subscribe { candidate ->
            log.d("ICE candidate received: $candidate")
            addIceCandidate(candidate)
        }

        // The handler covers both a remote answer to our offer and an unsolicited remote offer.
        disposables += dsrHubConnection.onSessionDescription.subscribe(::handleSessionDescription)

        disposables += sessionConnected.subscribe { isConnected ->
            log.d("Session connected? $isConnected")
        }

        // Repeated states are dropped before reaching connectionState, so the pair buffer below
        // never sees a state paired with itself.
        disposables += rtcObserver.onConnectionState
            .observeOn(Threads.mainScheduler)
            .subscribe {
                // Emit an event only if the state has changed
                if (it !== connectionState.value) {
                    log.d("Peer connection state: $it")
                    connectionState.accept(it)
                }
            }
        // Each local candidate is sent to the hub as its own message, and each send's disposable
        // joins the shared container. Send errors are only logged.
        disposables += rtcObserver.iceCandidateReceived
            .observeOn(Threads.mainScheduler)
            .subscribe { candidate ->
                // Send our own candidate
                disposables += dsrHubConnection
                    .sendIceCandidate(DsrMessage.IceCandidate.from(candidate)).execute(onError = {
                        log.e("Error sending ICE candidate", it)
                    }, onComplete = {
                        log.d("Successfully sent ICE candidate: $candidate")
                    }
                )
            }

        // Sliding window of size 2, step 1. For CLOSED, NEW, CONNECTING, CONNECTED, FAILED it
        // yields [CLOSED,NEW], [NEW,CONNECTING], [CONNECTING,CONNECTED], [CONNECTED,FAILED]. Only
        // a pair whose old state satisfies isConnected() and whose new state does not schedules
        // cleanup.
        disposables += connectionState.buffer(2, 1)
            .subscribe { expired ->
                val oldState = expired[0]
                val newState = expired[1]

                // Always log the connection state
                log.i("Peer Connection previous state: $oldState, current state: $newState")
                logDsrSnapshot("peer-state-$oldState-to-$newState")
                if (oldState.isConnected()) {
                    if (!newState.isConnected()) {
                        log.i("Peer connection has disconnected")
                        // The reason string carries both states, for example
                        // peer-state-CONNECTED-to-FAILED.
                        scheduleCleanup("peer-state-$oldState-to-$newState")
                    }
                }
            }

        disposables += get<DockService>().dockId
            .subscribe {
                // Dock mode is true whenever the dock id holds a value; cleanup passes it to
                // revokeExternalControl.
                latestDockMode = it.value != null
            }

        disposables += webControlService.controlState.subscribe {
            latestControlState = it
        }

        disposables += webControlService.externalControl.subscribe {
            latestExternalControl = it
        }

        disposables += webControlService.readyState.subscribe {
            latestReadyState = it
        }

        val deviceService = get<DeviceService>()
        disposables += deviceService.thermalState.subscribe {
            latestThermalState = it
        }

        disposables += deviceService.batteryPercent.subscribe {
            latestBatteryPct = it
        }

        disposables += deviceService.networkStatus.subscribe {
            latestNetworkStatus = it
        }

        disposables += deviceService.wifiStatus.subscribe {
            latestWifiStatus = it
        }

        disposables += deviceService.cellularSignalLevel.subscribe {
            // The relay wraps an optional level; an empty one is stored as null and logged as
            // unknown.
            latestCellularSignalLevel = it.value
        }
    }

    /**
     * Called from destroy, an offer error or a disconnect transition. compareAndSet lets only the
     * first caller through, and later reasons are just logged. The work is posted to the main
     * scheduler.
     */
    private fun scheduleCleanup(reason: String) {
        if (cleanupStarted.compareAndSet(false, true).not()) {
            log.d("Flight session cleanup already started; ignoring $reason")
            return
        }
        log.i("Scheduling flight session cleanup: reason=$reason")
        Threads.mainScheduler.scheduleDirect {
            cleanup(reason)
        }
    }

    /**
     * Order: stop stats collection, which was started with the peer connection; reset ICE
     * buffering; revoke control; close the heartbeat, data and video sessions built on the peer
     * connection; dispose the connection; then dispose the factory and EGL context they were built
     * from.
     */
    private fun cleanup(reason: String) {
        log.d("Cleaning up flight session: reason=$reason")
        logDsrSnapshot("cleanup-start")
        videoStatsExtractorService.stop()
        resetIce()
        // Always revoke external control
        system.aircraft.flightController?.revokeExternalControl(latestDockMode)
        heartbeatChannel?.close()
        heartbeatChannel = null
        log.d("Closed heartbeat channel")
        dataSession?.destroy()
        dataSession = null
        log.d("Closed data session")
        videoSession?.destroy()
        videoSession = null
        log.d("Closed video session")
        // The field is nulled before dispose so logDsrSnapshot and addIceCandidate see no
        // connection instead of a disposed one.
        val peerConnection = peerConnection
        this.peerConnection = null
        peerConnection?.dispose() // Closes
        log.d("Disposed peer connection")
        peerConnectionFactory.dispose()
        egl.release()
        log.d("Released peer connection factory and EGL context")
        // Emitted last, so subscribers see false only after every resource above has been
        // released.
        sessionConnected.accept(false)
    }

    @Synchronized
    private fun resetIce() {
        // With the flag cleared, any candidate arriving after cleanup starts is buffered rather
        // than applied.
        hasRemoteDescription = false
        pendingRemoteIceCandidates.clear()
    }

    /**
     * Routes a hub candidate. If it arrives before the answer has been applied, it goes to the
     * pending list. Once onRemoteDescriptionUpdated has run, it is added to the connection
     * directly.
     */
    @Synchronized
    private fun addIceCandidate(candidate: DsrMessage.IceCandidate) {
        val peerConnection = peerConnection
        if (peerConnection != null && hasRemoteDescription) {
            addIceCandidate(peerConnection, candidate.rtcIceCandidate)
        } else {
            log.i("Buffering remote ICE candidate until remote description is set")
            pendingRemoteIceCandidates.add(candidate.rtcIceCandidate)
        }
    }

    private fun addIceCandidate(peerConnection: PeerConnection, candidate: IceCandidate) {
        // The boolean result is only logged; a rejected candidate is dropped, not retried.
        if (peerConnection.addIceCandidate(candidate)) {
            log.d("Added remote ICE candidate: $candidate")
        } else {
            log.e("‼️ Failed to add remote ICE candidate: $candidate")
        }
    }

    /**
     * Runs after setRemoteDescription completes on both the answer and offer paths. Holding the
     * lock means no candidate can be buffered between the flush and the clear, so none is lost or
     * added twice.
     */
    @Synchronized
    private fun onRemoteDescriptionUpdated(peerConnection: PeerConnection) {
        hasRemoteDescription = true
        logDsrSnapshot("remote-description-set")
        if (pendingRemoteIceCandidates.isEmpty()) return

        log.d("Flushing ${pendingRemoteIceCandidates.size} buffered remote ICE candidates")
        pendingRemoteIceCandidates.forEach { candidate ->
            addIceCandidate(peerConnection, candidate)
        }
        pendingRemoteIceCandidates.clear()
    }

    /**
     * Builds a send-only offer: receiving audio and video is turned off. Any failure in creating,
     * munging, setting or sending goes to the offer-error cleanup.
     */
    private fun createOffer() {
        val sdpMediaConstraints = MediaConstraints().apply {
            mandatory += MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false")
            mandatory += MediaConstraints.KeyValuePair("OfferToReceiveAudio", "false")
            mandatory += MediaConstraints.KeyValuePair("googCpuOveruseDetection", "false")
            optional += MediaConstraints.KeyValuePair("googCpuOveruseDetection", "false")
        }

        peerConnection?.let { peerConnection ->
            log.d("Creating offer")
            // The destructured first component is the SDP; a null one becomes
            // IllegalStateException, which ends in cleanup via onError.
            val sendOffer = peerConnection.createOffer(sdpMediaConstraints)
                .flatMapCompletable { (sdp) ->
                    val videoCodec =
                        if (videoEncoderFactory.isVp9Preferred) VideoCodec.VP9 else VideoCodec.H264
                    (sdp?.munge(listOf(videoCodec)) ?: throw IllegalStateException("Invalid SDP")).let { message ->
                        log.d("Received SDP $message")
                        // The description is sent to the hub only after the local description has
                        // been set successfully.
                        peerConnection.setLocalDescription(message).andThen(Completable.create {
                            log.d("Successfully set local description")
                            it.onComplete()
                        }).andThen(dsrHubConnection.sendSessionDescription(
                            DsrMessage.SessionDescription.from(
                                message
                            )
                        )
                            .doOnComplete {
                                log.d("Sent session description")
                            }
                            .doOnError {
                                log.e("‼️ Unable to send offer SDP", it)
                            })
                    }
                }
            // Unlike the answer and offer-response paths in handleSessionDescription, an error
            // here tears the session down.
            disposables += sendOffer.execute(onError = {
                log.e("‼️ Error creating or sending DSR offer", it)
                scheduleCleanup("offer-error")
            }, onComplete = {
                log.d("Done sending offer")
            })
        }
    }

    private fun createPeerConnection(iceServers: List<PeerConnection.IceServer>) {
        log.d("Creating peer connection")
        // Subscribing first means the rtcObserver streams already have subscribers when the
        // observer is handed to the new connection.
        bindEvents()

        isPolitePeer = false

        val peerConnectionConstraints = MediaConstraints().apply {
            mandatory += MediaConstraints.KeyValuePair("googCpuOveruseDetection", "false")
            optional += MediaConstraints.KeyValuePair("googCpuOveruseDetection", "false")
        }
        // If the factory returns null, no sessions are created and the following createOffer is a
        // no-op.
        peerConnection =
            peerConnectionFactory.createPeerConnection(
                getRtcConfiguration(iceServers),
                peerConnectionConstraints,
                rtcObserver
            )
        peerConnection?.let { peerConnection ->
            // Add the heartbeat channel
            addHeartbeatChannel(peerConnection)
            // Falls back to a fixed label when the hub has no remote pilot name.
            val remoteName = dsrHubConnection.remotePilotName ?: "Remote Operator"
            dataSession =
                BaseDsrDataSession(
                    peerConnection,
                    site,
                    system,
                    webControlService,
                    sessionRelay,
                    remoteName
                )

            // Assigning through the property setter also publishes the video session to the
            // session relay.
            videoSession = BaseDsrVideoSession(peerConnection, peerConnectionFactory, context)
            videoStatsExtractorService.start(peerConnection)
            logDsrSnapshot("peer-connection-created")
        }
    }

    /**
     * Handles a received session description: applies a remote answer to the local offer, or
     * answers a remote offer.
     */
    private fun handleSessionDescription(sdp: DsrMessage.SessionDescription) {
        log.i("Received DSR session description")
        when (sdp.rtcType) {
            SessionDescription.Type.ANSWER -> {
                peerConnection?.let { peerConnection ->
                    val signalingState = peerConnection.signalingState()
                    log.i(
                        "Connection state: ${peerConnection.connectionState()}," +
                            " signaling state: $signalingState"
                    )
                    // A remote answer only applies while our own offer is pending; a duplicate or
                    // late answer in any other state is dropped, and this return leaves
                    // handleSessionDescription.
                    if (signalingState != PeerConnection.SignalingState.HAVE_LOCAL_OFFER) {
                        log.w("Ignoring DSR answer SDP in signaling state $signalingState")
                        return
                    }
                    // Once the remote description is set, buffered candidates are flushed; a
                    // failure is only logged.
                    disposables += peerConnection.setRemoteDescription(sdp.rtcSessionDescription)
                            .andThen(
                                Completable.fromAction {
                                    onRemoteDescriptionUpdated(peerConnection)
                                }
                            ).execute(onError = { log.e("‼️ Error setting remote description", it) }
                    )
                }
            }
            // Steps: apply the remote offer, flush buffered candidates, create an answer with
            // LocalMediaConstraints, set it locally, then send it. Errors are logged only and do
            // not trigger cleanup.
            SessionDescription.Type.OFFER -> {
                log.i("We received an OFFER")
                peerConnection?.let { peerConnection ->
                    // Set the remote description then create an answer in response
                    val exchange = peerConnection.setRemoteDescription(sdp.rtcSessionDescription)
                        .andThen(
                            Completable.fromAction {
                                onRemoteDescriptionUpdated(peerConnection)
                            }
                        )
                        .andThen(peerConnection.createAnswer(LocalMediaConstraints))
                        .flatMapCompletable { (answer) ->
                            if (answer == null) {
                                return@flatMapCompletable Completable.error(
                                    IllegalStateException("Could not create answer SDP")
                                )
                            }

                            // Set the answer first, and then send it
                            peerConnection.setLocalDescription(answer).andThen(
                                dsrHubConnection
                                    .sendSessionDescription(
                                        DsrMessage.SessionDescription.from(
                                            answer
                                        )
                                    )
                                    .doOnComplete { log.d("Sent answer session description") }
                                    .doOnError {
                                        log.e(
                                            "‼️ Failed to send the session description",
                                            it
                                        )
                                    }
                            )
                        }
                    disposables += exchange.execute(onError = {
                        log.e("‼️ Error responding to offer", it)
                    })
                } ?: log.e("‼️ Could not respond to offer, peer connection is invalid")
            }
            else -> log.w("Cannot respond to SessionDescription type ${sdp.rtcType}")
        }
    }

    /**
     * Reads the live connection when one exists; otherwise peer falls back to the last relayed
     * state, and the signaling and ICE fields print null.
     */
    private fun logDsrSnapshot(reason: String) {
        // Battery temperature is polled here on each snapshot rather than pushed by a
        // subscription.
        refreshBatteryTemp()
        val peerConnection = peerConnection
        log.i(
            "DsrFlightSession snapshot [$reason]: " +
                "dockMode=$latestDockMode, " +
                "controlState=$latestControlState, " +
                "readyState=$latestReadyState, " +
                "externalControl=$latestExternalControl, " +
                "thermalState=$latestThermalState, " +
                "batteryTempC=${temperatureText(latestBatteryTempC)}, " +
                "batteryPct=${latestBatteryPct ?: "unknown"}, " +
                "network=${networkState()}, " +
                "sessionConnected=${sessionConnected.value}, " +
                "peer=${peerConnection?.connectionState() ?: connectionState.value}, " +
                "signaling=${peerConnection?.signalingState()}, " +
                "ice=${peerConnection?.iceConnectionState()}, " +
                "iceGathering=${peerConnection?.iceGatheringState()}, " +
                "dataSession=${dataSession != null}, " +
                "videoSession=${videoSession != null}, " +
                "heartbeat=${heartbeatChannel != null}"
        )
    }

    private fun refreshBatteryTemp() {
        runCatching {
            // Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky
            // battery intent without keeping a receiver registered.
            val batteryStatus = get<Context>().registerReceiver(
                null,
                IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            )
            val temperatureTenthsC = batteryStatus?.getIntExtra(
                BatteryManager.EXTRA_TEMPERATURE,
                UNKNOWN_BATTERY_TEMP_TENTHS_C
            )
            // The value is in tenths of a degree: 315 becomes 31.5f, and the sentinel becomes
            // null.
            latestBatteryTempC = temperatureTenthsC
                ?.takeUnless { it == UNKNOWN_BATTERY_TEMP_TENTHS_C }
                ?.let { it / 10f }
        }.onFailure {
            // On failure the previous temperature stays in place.
            log.e("Unable to read device battery temperature", it)
        }
    }

    private fun temperatureText(temperatureC: Float?): String {
        // Locale.US keeps a dot as the decimal separator: 31.5 prints as 31.5, and null prints as
        // unknown.
        return temperatureC?.let { String.format(Locale.US, "%.1f", it) } ?: "unknown"
    }

    private fun networkState(): String {
        val status = latestNetworkStatus
        val wifi = latestWifiStatus
        // Fields are joined with slashes into a single token, and each missing value prints as
        // unknown.
        return "connected=${status.isConnected}" +
            "/type=${status.type}" +
            "/name=${status.name ?: "unknown"}" +
            "/wifiSignal=${wifi.wifiSignalLevel ?: "unknown"}" +
            "/wifiPrimary=${wifiFrequencyText(wifi.wifiFrequencyPrimary)}" +
            "/wifiSecondary=${wifiFrequencyText(wifi.wifiFrequencySecondary)}" +
            "/cellularSignal=${latestCellularSignalLevel ?: "unknown"}"
    }

    private fun wifiFrequencyText(frequency: WifiFrequency?): String {
        // A 5180 MHz center frequency with an 80 MHz width prints as 5180MHz:80MHz.
        return frequency?.let {
            "${it.centerFrequency}MHz:${it.channelWidth}MHz"
        } ?: "unknown"
    }
}
