/*
 * Checks each altitude reading against a ceiling fixed at construction, and posts a persistent
 * critical alert through the controller's alertService when the reading is above it.
 */
package com.selbenex.pilotcore.model.ecs.component

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.service.alert.AlertService

import io.reactivex.rxjava3.functions.Consumer

internal class MonitorDroneAltitudeAlert(
    private val maxAltitude: Float,
    private val controller: BaseEcsFlightController
) : Consumer<Float> {
    override fun accept(currentAltitude: Float) {
        // The comparison is strict, so a reading equal to maxAltitude posts nothing, while max 120
        // with reading 120.5 alerts. Every reading above the ceiling posts again, and nothing here
        // deduplicates.
        if (currentAltitude > maxAltitude) {
            controller.alertService.postAlert(
                R.string.ecs_drone_exceeds_max_altitude,
                "dsr_drone_exceeds_max_altitude",
                Alert.Type.Persistent,
                Alert.Severity.Critical,
            )
        }
    }
}
