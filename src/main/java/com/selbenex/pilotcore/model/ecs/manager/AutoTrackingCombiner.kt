/*
 * Builds one DsrAutoTracking snapshot from the latest tracking proposals, optional target, enabled
 * flag and available flag, taken in that parameter order. The manual-box support flag comes from
 * the AutoTracking passed in at construction.
 */
package com.selbenex.pilotcore.model.ecs.manager

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.hub.dsr.command.DsrAutoTracking
import com.selbenex.pilotkit.model.hub.dsr.command.DsrTrackingProposal
import com.selbenex.pilotkit.model.hub.dsr.command.DsrTrackingTarget
import com.selbenex.pilotkit.model.sensor.videofeed.AutoTracking
import io.reactivex.rxjava3.functions.Function4

internal class AutoTrackingCombiner(
    private val tracking: AutoTracking
) : Function4<List<AutoTracking.Proposal>, Optional<out AutoTracking.Target>, Boolean, Boolean, DsrAutoTracking> {

    override fun apply(
        proposals: List<AutoTracking.Proposal>,
        optional: Optional<out AutoTracking.Target>,
        enabled: Boolean,
        available: Boolean
    ): DsrAutoTracking {
        val target = optional
            .component1()

        // supported is fixed to true here. When the Optional is empty, target is null and
        // targetLocked falls back to false.
        return DsrAutoTracking(
            supported = true,
            available = available,
            enabled = enabled,
            proposals = proposals.map(::DsrTrackingProposal),
            target = target?.let(::DsrTrackingTarget),
            targetLocked = target?.isLocked ?: false,
            supportsManualBox = tracking.supportsManualBox
        )
    }
}
