/*
 * Loads service geodatabases from a Portal through a suspending call and publishes the resulting
 * list as a stream.
 */
package com.selbenex.pilotkit.service.map

import com.sytenix.portal.Portal
import com.selbenex.pilotkit.model.map.layer.ServiceGeodatabase

import io.reactivex.rxjava3.core.Observable

interface GeodatabaseCapable {

  suspend fun loadGeodatabases(portal: Portal): Unit

  val serviceGeodatabases: Observable<List<ServiceGeodatabase>>

}
