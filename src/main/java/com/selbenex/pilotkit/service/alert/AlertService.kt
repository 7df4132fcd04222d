/*
 * Defines how alerts are posted, dismissed and observed as RxJava streams, with a switch for
 * hiding non-critical ones. Each convenience postAlert overload builds one Alert from an Int,
 * Resource or String message and forwards it to the vararg postAlert, so implementations handle
 * only that entry point. Default arguments are evaluated per call, so each call gets a fresh
 * random UUID id and the current time, along with Historic type, Info severity and
 * Alert.DEFAULT_TIMEOUT.
 */
package com.selbenex.pilotkit.service.alert

import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import io.reactivex.rxjava3.core.Observable
import java.util.UUID

interface AlertService {
    fun hideNonCritical(hide: Boolean)
    fun postAlert(vararg alerts: Alert)
    /**
     * Alerts are dismissed by the id used when posting, so a caller that needs to dismiss one
     * later must keep that id or pass its own.
     */
    fun dismissAlert(vararg ids: String)

    val alerts: Observable<List<Alert>>
    val hideNonCritical: Observable<Boolean>

    /**
     * Convenience overload to post alerts.
     */
    fun postAlert(
        message: Int,
        id: String = UUID.randomUUID().toString(),
        type: Alert.Type = Alert.Type.Historic,
        severity: Alert.Severity = Alert.Severity.Info,
        timestamp: Long = System.currentTimeMillis(),
        timeout: Long = Alert.DEFAULT_TIMEOUT,
        action: Alert.Action? = null,
    ) = postAlert(
        Alert(message, id, type, severity, timestamp, timeout, action)
    )

    /**
     * Convenience overload to post alerts.
     */
    fun postAlert(
        message: Resource,
        id: String = UUID.randomUUID().toString(),
        type: Alert.Type = Alert.Type.Historic,
        severity: Alert.Severity = Alert.Severity.Info,
        timestamp: Long = System.currentTimeMillis(),
        timeout: Long = Alert.DEFAULT_TIMEOUT,
        action: Alert.Action? = null,
    ) = postAlert(
        Alert(message, id, type, severity, timestamp, timeout, action)
    )

    /**
     * Convenience overload to post alerts.
     */
    fun postAlert(
        message: String,
        id: String = UUID.randomUUID().toString(),
        type: Alert.Type = Alert.Type.Historic,
        severity: Alert.Severity = Alert.Severity.Info,
        timestamp: Long = System.currentTimeMillis(),
        timeout: Long = Alert.DEFAULT_TIMEOUT,
        action: Alert.Action? = null,
    ) = postAlert(
        Alert(message, id, type, severity, timestamp, timeout, action)
    )
}
