/*
 * Forwards alerts from the alert service, and obstacle radar levels, as AlertMessage objects over
 * a WebRTC data channel. Both sources pass through isUnique. Each alert is then either sent at
 * once through sendAlert, when the channel is enabled, or parked in cachedAlerts by id until
 * onOpen flushes it. sentAlerts keeps every sent message per id, and isUnique checks new alerts
 * against it. cachedAlerts is also the lock for both maps, so the two subscriptions and onOpen
 * never touch them at the same time.
 */
package com.selbenex.pilotcore.model.hub.dsr.client.channel

import android.content.Context
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.ObstacleRadarSector
import com.selbenex.pilotkit.model.ObstacleRadarSectorLevel
import com.selbenex.pilotkit.model.ObstacleRadarSectorState
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.hub.dsr.client.channel.ChannelConfig
import com.selbenex.pilotkit.model.hub.dsr.client.channel.DsrAlertChannel
import com.selbenex.pilotkit.service.alert.AlertService
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.plusAssign
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import kotlin.text.Charsets
import org.webrtc.DataChannel
import org.webrtc.PeerConnection

class BaseDsrAlertChannel(
        alertService: AlertService,
        peer: PeerConnection,
        obstacleRadar: Observable<Map<ObstacleRadarSector, ObstacleRadarSectorState>>?
) : AbstractDsrDataChannel(
        peer,
        ChannelConfig("AlertChannel", DataChannel.Init().apply {
            /**
             * With negotiated set, both peers must create the channel with this same id themselves
             * rather than announce it in-band.
             */
            id = Mode2Channel.Alert.value
            /**
             * No retransmits and no ordering, so a lost alert is not resent and alerts may arrive
             * out of order.
             */
            maxRetransmits = 0
            ordered = false
            negotiated = true
        })), DsrAlertChannel, PilotCoreComponent {

    private val context: Context
        get() = getKoin().rootScope.get()

    // Holds alerts while the channel is disabled; a later alert with the same id replaces the
    // earlier one.
    private val cachedAlerts = mutableMapOf<String, AlertMessage>()
    // Every alert sent, grouped by id, which isUnique scans for recent duplicates.
    private val sentAlerts = mutableMapOf<String, MutableList<AlertMessage>>()

    init {
        // startWithItem emits an empty list at once, and throttleLatest passes at most one list
        // per 500 ms, the newest. Alerts whose id contains "heart" or "latency" are dropped before
        // the duplicate check.
        disposables += alertService.alerts
                .startWithItem(emptyList())
                .throttleLatest(500, TimeUnit.MILLISECONDS)
                .map { alert ->
                    alert.map { AlertMessage(it.message.getText(context).toString(), it.severity.ordinal, it.timestamp, it.id) }
                            .filter { !it.id.contains("heart") }
                            .filter { !it.id.contains("latency") }
                            .filter { isUnique(it) }
                }
                .subscribe {
                    synchronized(cachedAlerts) {
                        it.forEach { alert ->
                            if (enabled) sendAlert(alert) else cachedAlerts[alert.id] = alert
                        }
                    }
                }

        // Reduces the sector map to the highest level across sectors, with a null state counting
        // as None, and gives None whenever the channel is not OPEN. distinctUntilChanged turns a
        // stream such as Far, Far, Medium into Far then Medium.
        obstacleRadar?.apply { disposables += map {
            if (channelState.value == DataChannel.State.OPEN) it.values.maxOf { it?.level ?: ObstacleRadarSectorLevel.None } else ObstacleRadarSectorLevel.None
        }
                .distinctUntilChanged()
                .subscribe {
                    synchronized(cachedAlerts) {
                        it.toAlert()?.also { alert ->
                            if (isUnique(alert)) if (enabled) sendAlert(alert) else cachedAlerts[alert.id] = alert
                        }
                    }
                } }
    }

    override fun onOpen() {
        synchronized(cachedAlerts) {
            // Cached alerts are sent and cleared under the lock, so no alert can be cached in
            // between and then lost by the clear.
            cachedAlerts.values.forEach { sendAlert(it) }
            cachedAlerts.clear()
        }
    }

    override fun onMessage(buffer: DataChannel.Buffer) {
        // The incoming text is only decoded and logged.
        buffer?.run { Charsets.UTF_8.decode(data).toString().also { log.d("Fx onMessage() - $it") } }
    }

    private fun sendAlert(alert: AlertMessage) {
        if (sentAlerts[alert.id] == null) sentAlerts[alert.id] = mutableListOf()
        sentAlerts[alert.id]!!.add(alert)
        send(alert)
    }

    // An alert is a duplicate when one with the same id and message was sent within validationTime.
    private fun isUnique(alert: AlertMessage?, validationTime: Long = INTERVAL_35MS): Boolean {
        // A null alert is never unique. A non-null alert becomes not unique once any sent alert
        // with the same id has the same message and a timestamp less than validationTime away. For
        // example, with the default 35000 ms, a message sent at 10000 is a duplicate at 40000 (a
        // gap of 30000) but not at 50000 (a gap of 40000). return@forEach only skips to the next
        // item, but result stays false.
        var result = alert != null
        alert?.run {
            // A copy of the list is taken under the lock, so the loop runs on a snapshot while
            // sendAlert may add to the live list.
            synchronized(cachedAlerts) { sentAlerts[id]?.toList() }?.forEach { sentAlert ->
                val condition: (AlertMessage) -> Boolean = {
                    sentAlert.timestamp == timestamp ||
                            (abs(sentAlert.timestamp - timestamp) < validationTime)
                }
                if (condition(sentAlert)) {
                    if (message == sentAlert.message) {
                        result = false
                        return@forEach
                    }
                }
            }
        }
        return result
    }

    // Critical and Short map to Critical severity, and Medium and Far map to Warning. Any other
    // level gives null, so no alert is made. The timestamp is the current time, so the same level
    // recurring within 35 s is suppressed by isUnique.
    private fun ObstacleRadarSectorLevel.toAlert(): AlertMessage? {
        return when (this) {
            ObstacleRadarSectorLevel.Critical -> AlertMessage(
                    context.getString(R.string.obstacle_dangerous),
                    Alert.Severity.Critical.ordinal,
                    System.currentTimeMillis(),
                    "obstacle_critical")
            ObstacleRadarSectorLevel.Short -> AlertMessage(
                    context.getString(R.string.obstacle_short),
                    Alert.Severity.Critical.ordinal,
                    System.currentTimeMillis(),
                    "obstacle_short")
            ObstacleRadarSectorLevel.Medium -> AlertMessage(
                    context.getString(R.string.obstacle_medium),
                    Alert.Severity.Warning.ordinal,
                    System.currentTimeMillis(),
                    "obstacle_medium")
            ObstacleRadarSectorLevel.Far -> AlertMessage(
                    context.getString(R.string.obstacle_far),
                    Alert.Severity.Warning.ordinal,
                    System.currentTimeMillis(),
                    "obstacle_far")
            else -> null
        }
    }

    private companion object {
        const val INTERVAL_35MS = 35000L
    }
}
