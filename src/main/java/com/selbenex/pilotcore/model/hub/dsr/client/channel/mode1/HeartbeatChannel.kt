/*
 * Keeps a negotiated WebRTC heartbeat channel alive and raises connection alerts from the
 * heartbeat values it receives. onMessage moves the last received value into
 * previousHeartbeatReceived and stores the new one in lastHeartbeatReceived. open() starts a
 * sending timer while the channel is OPEN and averages the first five arrivals into avgLatency. It
 * then grades every arrival by its lag against that average and by its gap from the previous
 * value. Nothing is sent or checked until open() runs.
 */
package com.selbenex.pilotcore.model.hub.dsr.client.channel.mode1

import com.selbenex.pilotcore.model.hub.dsr.client.channel.AbstractDsrDataChannel
import com.selbenex.pilotcore.model.hub.dsr.client.channel.Mode1Channel
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.hub.dsr.client.channel.ChannelConfig
import com.selbenex.pilotkit.model.ui.resource.FormattedResource
import com.selbenex.pilotkit.service.alert.AlertService
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.plusAssign
import org.webrtc.DataChannel
import org.webrtc.PeerConnection

/**
 * With negotiated set there is no in-band open handshake, so both peers must create the channel
 * with the Mode1Channel.Heartbeat id; delivery is ordered with up to 100 retransmits.
 */
@Suppress("EXPERIMENTAL_API_USAGE")
class HeartbeatChannel(peerConnection: PeerConnection,
                       private val alertService: AlertService)
    : AbstractDsrDataChannel(peerConnection, ChannelConfig(
        "HeartbeatChannel", DataChannel.Init().apply {
            id = Mode1Channel.Heartbeat.value
            maxRetransmits = 100
            ordered = true
            negotiated = true
        }
)) {

    companion object {
        /**
         * The average is taken once, over this many positive heartbeat values.
         */
        const val AVG_WINDOW_SIZE = 5L
        /**
         * The when checks ranges in order, so a value exactly on a bound lands in the lower band:
         * 0.3 gives no alert, and 0.6 gives a warning.
         */
        const val LATENCY_GOOD = 0.3
        const val LATENCY_DEGRADED = 0.6
        const val LATENCY_CRITICAL = 1.0
        const val HEARTBEAT_GOOD = 1.1
        const val HEARTBEAT_DEGRADED = 2.1
        const val HEARTBEAT_CRITICAL = 3.1

        const val ID_LATENCY_DEGRADED = "latency_degraded"
        const val ID_LATENCY_CRITICAL = "latency_critical"
        const val ID_LATENCY_FATAL = "latency_fatal"
        const val ID_HEARTBEAT_DEGRADED = "heartbeat_degraded"
        const val ID_HEARTBEAT_CRITICAL = "heartbeat_critical"
        const val ID_HEARTBEAT_FATAL = "heartbeat_fatal"
    }

    val onFirstHeartbeatReceived: Observable<Unit>
    private val lastHeartbeatReceived = BehaviorRelay.create<Long>()
    private val previousHeartbeatReceived = BehaviorRelay.create<Long>()
    private val firstHeartbeatReceived = BehaviorRelay.create<Unit>()
    private val avgLatencyUpdated: Observable<Double>
    private var avgLatency = 0.0

    init {
        onFirstHeartbeatReceived = Observable.wrap(firstHeartbeatReceived)

        // Maps each of the first five positive values to the current time minus the value, then
        // sums and divides; differences of 200, 220, 180, 210 and 190 give 1000 / 5 = 200.0. It
        // emits once, and never if fewer than five values arrive, in which case avgLatency stays
        // 0.0 and latency checks stay off.
        avgLatencyUpdated = lastHeartbeatReceived
                .filter { it > 0L }
                .take(AVG_WINDOW_SIZE)
                .map { System.currentTimeMillis() - it }
                .reduce { acc, el -> acc + el }
                .map { it.toDouble() / AVG_WINDOW_SIZE }
                .toObservable()
    }

    private fun processLatency(latency: Long) {
        // The average is subtracted before dividing by 1000; a lag of 1500 with an average of 500
        // gives 1.0, which lands in the critical band.
        val latencySeconds = (latency - avgLatency) / 1000
        when (latencySeconds) {
            in -Double.MAX_VALUE..LATENCY_GOOD -> {}
            in LATENCY_GOOD..LATENCY_DEGRADED -> {
                alertService.postAlert(
                        FormattedResource(R.string.latency_degraded, latencySeconds),
                        ID_LATENCY_DEGRADED,
                        Alert.Type.Persistent,
                        Alert.Severity.Warning
                )
            }
            in LATENCY_DEGRADED..LATENCY_CRITICAL -> {
                alertService.postAlert(
                        FormattedResource(R.string.latency_critical, latencySeconds),
                        ID_LATENCY_CRITICAL,
                        Alert.Type.Persistent,
                        Alert.Severity.Critical
                )
            }
            else -> {
                alertService.postAlert(
                        FormattedResource(R.string.latency_fatal, latencySeconds),
                        ID_LATENCY_FATAL,
                        Alert.Type.Persistent,
                        Alert.Severity.Critical
                )
            }
        }
    }

    private fun processLateHeartbeats(time: Double) {
        when (time) {
            in -Double.MAX_VALUE..HEARTBEAT_GOOD -> {}
            in HEARTBEAT_GOOD..HEARTBEAT_DEGRADED -> {
                alertService.postAlert(
                        FormattedResource(R.string.heartbeat_degraded, time),
                        ID_HEARTBEAT_DEGRADED,
                        Alert.Type.Persistent,
                        Alert.Severity.Warning
                )
            }
            in HEARTBEAT_DEGRADED..HEARTBEAT_CRITICAL -> {
                alertService.postAlert(
                        FormattedResource(R.string.heartbeat_critical, time),
                        ID_HEARTBEAT_CRITICAL,
                        Alert.Type.Persistent,
                        Alert.Severity.Critical
                )
            }
            else -> {
                alertService.postAlert(
                        FormattedResource(R.string.heartbeat_fatal, time),
                        ID_HEARTBEAT_FATAL,
                        Alert.Type.Persistent,
                        Alert.Severity.Critical
                )
            }
        }
    }

    internal fun sendHeartbeat() {
        send(System.currentTimeMillis() / 1000)
    }

    override fun onMessage(buffer: DataChannel.Buffer) {
        log.d("Received heartbeat data")
        buffer?.also {
            // A BehaviorRelay is used, so this fires once and later subscribers to
            // onFirstHeartbeatReceived still receive it.
            if (!firstHeartbeatReceived.hasValue()) {
                firstHeartbeatReceived.accept(Unit)
            }

            // On the first heartbeat the previous value becomes 0, so the gap check in open()
            // skips that arrival.
            previousHeartbeatReceived.accept(lastHeartbeatReceived.value ?: 0L)
            // A payload that is not a decimal integer makes toLong throw NumberFormatException,
            // and this method does not catch it.
            lastHeartbeatReceived.accept(Charsets.UTF_8.decode(it.data).toString().toLong())
        }
    }

    override fun open() {
        super.open()

        disposables += channelState.subscribe { state ->
            log.d("Heartbeat channel state is $state")
            // The old timer is disposed before it is replaced, so at most one timer is held and
            // any non-OPEN state stops sending.
            timer?.dispose()
            timer = if (state == DataChannel.State.OPEN) {
                startTimer(1000L) { sendHeartbeat() }
            } else {
                null
            }
        }

        disposables += avgLatencyUpdated.subscribe { avgLatency = it }

        // BehaviorRelay replays its latest value, so a heartbeat received before open() is checked
        // as soon as this subscribes.
        disposables += lastHeartbeatReceived.subscribe { lastSendTimestamp ->
            if (avgLatency > 0.0) {
                // Check if latency is higher
                processLatency(System.currentTimeMillis() - lastSendTimestamp)
            }

            // Check if time between two heartbeats is long
            val prevReceived = previousHeartbeatReceived.value ?: 0L
            if (prevReceived > 0L) {
                // Values of 10000 and 12500 give 2.5, which falls in the critical heartbeat band.
                val deltaSeconds = (lastSendTimestamp - prevReceived) / 1000.0
                processLateHeartbeats(deltaSeconds)
            }
        }
    }

    // Sending is started by the channelState subscription in open(), not here.
    override fun onOpen() {}
}
