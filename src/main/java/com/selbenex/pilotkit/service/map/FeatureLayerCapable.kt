/*
 * Exposes DsFeatureLayer lists as a stream, filled by a suspending load from a Portal.
 */
package com.selbenex.pilotkit.service.map

import com.sytenix.portal.Portal
import com.selbenex.pilotkit.model.map.layer.DsFeatureLayer

import io.reactivex.rxjava3.core.Observable

interface FeatureLayerCapable {

  val dsFeatureLayers: Observable<List<DsFeatureLayer>>

  suspend fun loadFeatureLayers(portal: Portal) : Unit

}
