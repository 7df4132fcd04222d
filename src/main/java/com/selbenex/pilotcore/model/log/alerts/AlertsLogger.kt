/*
 * Records each alert when it first appears on the alert stream, stamped with the offset current at
 * its arrival.
 */
package com.selbenex.pilotcore.model.log.alerts

import android.content.Context

import com.selbenex.pilotkit.model.OffsetLogger
import com.selbenex.pilotkit.service.alert.AlertService

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.kotlin.plusAssign

class AlertsLogger(
    private val alertService: AlertService,
    private val context: Context,
    scheduler: Scheduler
) : OffsetLogger(scheduler) {

    /**
     * Grows only by appending; the list is replaced on each new batch, never mutated.
     */
    var alertsLogs: List<AlertsLog> = emptyList()
        private set

    override fun onStart() {
        // Pairing each list with the one before keeps only newly added alerts: [a,b] followed by
        // [b,c] appends c. The leading empty list makes every alert in the first list count as
        // new.
        disposable += alertService.alerts
            .startWithItem(emptyList())
            .buffer(2, 1)
            .map { it[1] - it[0].toSet() }
            .filter { it.isNotEmpty() }
            .scan(emptyList<AlertsLog>()) { alerts, newAlerts ->
                alerts + newAlerts.map { it.toAlertsLog(context, offset()) }
            }
            .subscribe { alerts ->
                alertsLogs = alerts
            }
    }

    override fun onStop() {
        dispose()
    }
}
