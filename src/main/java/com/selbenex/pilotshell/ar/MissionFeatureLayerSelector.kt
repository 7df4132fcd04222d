/*
 * Maps an optional mission to a source of optional feature layers.
 */
package com.selbenex.pilotshell.ar

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.mapNull
import com.selbenex.pilotkit.model.hub.ops.OpsHubFeatureLayer
import com.selbenex.pilotkit.model.hub.ops.OpsHubMission

import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object MissionFeatureLayerSelector : Function<Optional<out OpsHubMission>, ObservableSource<out Optional<OpsHubFeatureLayer>>> {
    override fun apply(t: Optional<out OpsHubMission>): ObservableSource<out Optional<OpsHubFeatureLayer>> {
        // With no mission, the safe call hands null to mapNull, so that extension alone decides
        // what source the empty case produces.
        return t.value?.onFeatureLayerReceived.mapNull()
    }
}
