/*
 * Keeps the alert panel's list and UI focus in step with the alert stream. Each throttled alert
 * list arrives paired with the one before it, is republished in alerts, and then drives a focus
 * decision based on severity, type, the hide-non-critical flag and whether the id sequence
 * changed. The view model is also a Runnable on the main-thread Handler, so run() fires again at
 * the next expiry. There it downgrades expired persistent alerts, or clears focus once every alert
 * has expired, unless the user holds focus.
 */
package com.selbenex.pilotshell.ui.alert

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.ViewModel
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.common.extension.toLiveData
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.service.alert.AlertService
import com.selbenex.pilotkit.service.ui.PilotUiService
import com.selbenex.pilotkit.service.ui.UiFocus.Left.Alerts
import com.selbenex.pilotkit.service.ui.UiFocus
import com.selbenex.pilotshell.common.PilotShellComponent
import org.koin.core.get
import java.util.concurrent.TimeUnit
import kotlin.math.max

class AlertViewModel : ViewModel(),
    PilotShellComponent,
    Runnable {

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Persistent alerts count their timeout from the later of this and their own timestamp, so an
     * alert older than this view model still gets its full timeout.
     */
    private val startTime = System.currentTimeMillis()

    // Emits each alert list together with the one before it
    private val source = get<AlertService>()
        .alerts
        .startWithItem(emptyList())
        .throttleLatest(500, TimeUnit.MILLISECONDS)
        .buffer(2, 1)
        .toLiveData()
    /**
     * Set only by setFocused; while true, neither the observer nor run() clears focus
     * automatically.
     */
    private var isUserFocused = false

    val alerts = MediatorLiveData<List<Alert>>()
    val alertsVisible = get<PilotUiService>()
        .uiFocus
        .map { it.left is Alerts }
        .toDistinctLiveData()
    val hideNonCritical =
        get<AlertService>().hideNonCritical.toDistinctLiveData()

    init {
        // Because of startWithItem, the first pair is (empty list, first list), so a first
        // non-empty list counts as changed ids.
        alerts.addSource(source) { (previousAlerts, currentAlerts) ->
            val isCritical = currentAlerts.any { alert ->
                alert.severity == Alert.Severity.Critical && alert.type == Alert.Type.Persistent
            }

            alerts.value = currentAlerts
            // Must follow the assignment, since run() and scheduleTimer read alerts.value.
            run()

            // An empty list releases focus only when the panel is showing.
            if (currentAlerts.isEmpty() && isUserFocused.not()) {
                if (alertsVisible.value == true) {
                    get<PilotUiService>().setFocus(null as UiFocus.Left?)
                }
            } else {
                if (hideNonCritical.value == true) {
                    if (isCritical) {
                        get<PilotUiService>().setFocus(Alerts)
                    }
                } else {
                    if (currentAlerts.any { it.type == Alert.Type.Persistent }) {
                        get<PilotUiService>().setFocus(Alerts)
                    } else if (currentAlerts.map { it.id } != previousAlerts.map { it.id }) {
                        get<PilotUiService>().setFocus(Alerts)
                    }
                }
            }
        }
    }

    fun clearHistoric() {
        // Returns without dismissing anything when no list has been published yet.
        val ids = alerts.value
            ?.filter { it.type == Alert.Type.Historic }
            ?.mapNotNull { it.id }
            ?: return

        get<AlertService>().dismissAlert(*ids.toTypedArray())
    }

    fun hideNonCritical(hide: Boolean) {
        get<AlertService>().hideNonCritical(hide)
    }

    fun setFocused(focused: Boolean) {
        isUserFocused = focused
        get<PilotUiService>().setFocus(if (focused) Alerts else null)
    }

    override fun onCleared() {
        handler.removeCallbacks(this)
        super.onCleared()
    }

    override fun run() {
        alerts.value?.let { alerts ->
            val expiredPersistentAlerts =
                alerts
                    .filter { isExpired(it) && it.type == Alert.Type.Persistent }

            // This branch schedules no timer itself.
            if (expiredPersistentAlerts.isNotEmpty()) {
                get<AlertService>()
                    .postAlert(
                        *expiredPersistentAlerts
                            .map { downgrade(it) }
                            .toTypedArray()
                    )
            } else if (alertsVisible.value == true && isUserFocused.not()) {
                if (alerts.all { isExpired(it) }) {
                    get<PilotUiService>().setFocus(null as UiFocus.Left?)
                } else {
                    scheduleTimer()
                }
            } else {
                scheduleTimer()
            }
        }
    }

    private fun scheduleTimer() {
        handler.removeCallbacks(this)
        alerts.value?.filterNot { isExpired(it) }?.minByOrNull { getExpiresAt(it) }?.let {
            // The extra 10 ms makes isExpired true when the callback runs; for example, expiry
            // 1000 and now 400 gives a delay of 610.
            handler.postDelayed(this, 10 + getExpiresAt(it) - System.currentTimeMillis())
        }
    }

    private fun getExpiresAt(alert: Alert): Long {
        return if (alert.type == Alert.Type.Persistent) {
            // For example, startTime 2000, timestamp 1500 and timeout 3000 expire at 5000.
            max(startTime, alert.timestamp) + alert.timeout
        } else {
            alert.timestamp + alert.timeout
        }
    }

    private fun isExpired(alert: Alert) =
        System.currentTimeMillis() >= getExpiresAt(alert)

    /**
     * The copy becomes a historic alert stamped now that lasts 5000 ms, and keeps its action only
     * when copyOnTimeout is true.
     */
    private fun downgrade(alert: Alert) = alert.copy(
        type = Alert.Type.Historic,
        timestamp = System.currentTimeMillis(),
        timeout = 5000,
        action = if (alert.action?.copyOnTimeout == true) alert.action else null
    )
}
