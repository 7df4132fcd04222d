/*
 * Describes a placeable symbol. updateGeometry takes a geometry string, and onGeometryUpdated
 * streams geometry strings.
 */
package com.selbenex.pilotkit.model.hub.ops

import io.reactivex.rxjava3.core.Observable

interface OpsHubMobileSymbol {
    val id: String?
    val symbolId: String?
    val symbol: OpsHubSymbol?
    val label: String?
    val order: Int?
    val onGeometryUpdated: Observable<String>
    fun updateGeometry(geometry: String)
}
