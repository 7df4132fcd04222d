/*
 * Turns an optional sensor into a stream of DsrAutoTracking states. When the sensor's video
 * control has auto tracking, its proposals, target, enabled and available streams are merged with
 * combineLatest through AutoTrackingCombiner. In every other case, including an empty Optional,
 * one Unsupported value is emitted.
 */
package com.selbenex.pilotcore.model.ecs.manager

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.hub.dsr.command.DsrAutoTracking
import com.selbenex.pilotkit.model.sensor.Sensor
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object AutoTrackingSource :
    Function<Optional<Sensor>, ObservableSource<out DsrAutoTracking>> {

    override fun apply(
        optional: Optional<Sensor>
    ): ObservableSource<out DsrAutoTracking> {
        val sensor = optional.component1()
        val autoTracking = sensor?.videoControl?.autoTracking

        return if (autoTracking != null) {
            // combineLatest emits nothing until all four streams have emitted at least once.
            // startWithItem therefore sends a first state at once: supported, but disabled and
            // unavailable, with no proposals and no target.
            Observable
                .combineLatest(
                    autoTracking.proposals,
                    autoTracking.target,
                    autoTracking.isTrackingEnabled,
                    autoTracking.isTrackingAvailable,
                    AutoTrackingCombiner(autoTracking)
                )
                .startWithItem(
                    DsrAutoTracking(
                        supported = true,
                        enabled = false,
                        available = false,
                        proposals = emptyList(),
                        target = null,
                        targetLocked = false,
                        supportsManualBox = autoTracking.supportsManualBox
                    )
                )
        } else {
            Observable
                .just(DsrAutoTracking.Unsupported)
        }
    }
}
