/*
 * Describes a mobile symbol and pushes geometry strings to subscribers through a relay.
 */
package com.selbenex.pilotcore.model.hub.ops.response

import com.selbenex.pilotcore.model.hub.ops.ServerOpsHubSymbol
import com.selbenex.pilotkit.model.hub.ops.OpsHubMobileSymbol
import com.jakewharton.rxrelay3.BehaviorRelay

data class BaseOpsHubMobileSymbol(
    override val id: String,
    override val symbolId: String?,
    override val symbol: ServerOpsHubSymbol,
    override val label: String?,
    override val order: Int?
) : OpsHubMobileSymbol {
    /**
     * Declared outside the constructor, so equals and copy ignore it, and late subscribers still
     * get the latest geometry.
     */
    override val onGeometryUpdated: BehaviorRelay<String> = BehaviorRelay.create()
    override fun updateGeometry(geometry: String) {
        onGeometryUpdated.accept(geometry)
    }
}
