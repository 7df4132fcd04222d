/*
 * Holds the current map layer UI focus as a stream and sets it.
 */
package com.selbenex.pilotkit.service.map

import io.reactivex.rxjava3.core.Observable

interface MapLayerUiService {

  val uiFocus: Observable<MapLayerUiFocus>

  fun setFocus(focus: MapLayerUiFocus)
}
