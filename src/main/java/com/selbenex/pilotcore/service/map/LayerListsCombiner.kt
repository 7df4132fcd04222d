/*
 * The combiner passed to combineLatest during DSL import pairs the downloaded imagery layer list
 * with the active layer list unchanged, so the import can destructure both.
 */
package com.selbenex.pilotcore.service.map

import com.selbenex.pilotkit.model.map.ActiveLayer
import com.selbenex.pilotkit.model.map.DownloadedImageryLayer
import io.reactivex.rxjava3.functions.BiFunction

internal object LayerListsCombiner : BiFunction<List<DownloadedImageryLayer>, List<ActiveLayer>, Pair<List<DownloadedImageryLayer>, List<ActiveLayer>>> {
    override fun apply(downloadedLayers: List<DownloadedImageryLayer>, activeLayers: List<ActiveLayer>):
        Pair<List<DownloadedImageryLayer>, List<ActiveLayer>> = Pair(downloadedLayers, activeLayers)
}
