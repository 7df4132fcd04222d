/*
 * Turns an optional feature layer into a source of that layer's feature sets.
 */
package com.selbenex.pilotshell.ar

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.hub.ops.OpsHubFeature
import com.selbenex.pilotkit.model.hub.ops.OpsHubFeatureLayer

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object FeatureLayerFeaturesSelector : Function<Optional<out OpsHubFeatureLayer>, ObservableSource<out Set<OpsHubFeature>>> {
    override fun apply(t: Optional<out OpsHubFeatureLayer>): ObservableSource<out Set<OpsHubFeature>> {
        // An empty Optional yields one emission of an empty set rather than no source, so a
        // flattening caller still receives a feature set.
        return t.value?.features ?: Observable.just(emptySet<OpsHubFeature>())
    }
}
