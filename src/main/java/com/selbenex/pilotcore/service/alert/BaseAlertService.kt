/*
 * Keeps the current alerts in a map keyed by alert id, held inside a relay so each change re-emits
 * it. Posting and dismissing both change that one map under the same lock and then push it back
 * through the relay, and `alerts` turns each emission into a list of the map's values.
 */
package com.selbenex.pilotcore.service.alert

import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.service.alert.AlertService
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable

class BaseAlertService : AlertService {
    
    private val idToAlerts = BehaviorRelay.createDefault<MutableMap<String, Alert>>(mutableMapOf())

    override val alerts: Observable<List<Alert>> = idToAlerts.map { it.values.toList() }

    override val hideNonCritical: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(false)

    override fun dismissAlert(vararg ids: String) {
        // Locking on the relay stops a concurrent post and dismiss from changing the shared map at
        // the same time; ids not present are ignored, but the map is still re-emitted.
        synchronized(idToAlerts) {
            idToAlerts.value?.let { idToAlerts ->
                ids.forEach { id ->
                    idToAlerts.remove(id)
                }
                this.idToAlerts.accept(idToAlerts)
            }
        }
    }

    override fun hideNonCritical(hide: Boolean) {
        hideNonCritical.accept(hide)
    }

    override fun postAlert(vararg alerts: Alert) {
        synchronized(idToAlerts) {
            idToAlerts.value?.let { idToAlerts ->
                alerts.forEach { alert ->
                    idToAlerts[alert.id] = alert
                }
                this.idToAlerts.accept(idToAlerts)
            }
        }
    }
}
