/*
 * Wraps an OpsHubFeature and forwards every property read to it, so this object keeps no feature
 * data of its own apart from the geometry relay. Geometry is the only value it writes back to the
 * wrapped object. updateGeometry writes it and then notifies onGeometryUpdated subscribers, while
 * assigning geometry directly changes the wrapped value without any notification. Equality and
 * hashing depend only on the wrapped object.
 */
package com.selbenex.pilotcore.model.hub.ops

import com.selbenex.pilotkit.model.hub.ops.OpsHubCustomSymbol
import com.selbenex.pilotkit.model.hub.ops.OpsHubFeature
import com.selbenex.pilotkit.model.hub.ops.OpsHubSymbol
import com.selbenex.pilotkit.model.hub.ops.OpsHubSymbolType
import com.jakewharton.rxrelay3.BehaviorRelay

class BaseOpsHubFeature(val metadata: OpsHubFeature) : OpsHubFeature {

    override val hasGeometry: Boolean
        get() = metadata.hasGeometry

    /**
     * Created with no initial value, so a subscriber receives nothing until the first
     * updateGeometry call that changes the geometry, and after that gets the latest geometry on
     * subscribing. It is separate from the wrapped object's own onGeometryUpdated.
     */
    override val onGeometryUpdated: BehaviorRelay<String> = BehaviorRelay.create()
    override var geometry: String?
        get() = metadata.geometry
        set(value) {
            metadata.geometry = value
        }

    override val customSymbol: OpsHubCustomSymbol?
        get() = metadata.customSymbol
    override val featureLayerId: String?
        get() = metadata.featureLayerId
    override val id: String?
        get() = metadata.id
    override val label: String?
        get() = metadata.label
    override val symbol: OpsHubSymbol?
        get() = metadata.symbol
    override val symbolId: String?
        get() = metadata.symbolId
    override fun getSymbolType(): OpsHubSymbolType? = metadata.getSymbolType()
    override val createDate: Double?
        get() = metadata.createDate
    override val createUserId: String?
        get() = metadata.createUserId
    override val hubMissionId: String?
        get() = metadata.hubMissionId
    override val modifiedDate: Double?
        get() = metadata.modifiedDate
    override val modifiedUserId: String?
        get() = metadata.modifiedUserId
    override val organizationId: String?
        get() = metadata.organizationId
    override val order: Int?
        get() = metadata.order
    override val customSymbolId: String?
        get() = metadata.customSymbolId
    override val description: String?
        get() = metadata.description
    override val name: String?
        get() = metadata.name

    override fun updateGeometry(geometry: String) {
        // An equal value causes no write and no emission. With geometry "A", updateGeometry("A")
        // returns here, while updateGeometry("B") stores "B" and emits it once. A null current
        // geometry never matches.
        if (this.geometry == geometry) return

        this.geometry = geometry
        onGeometryUpdated.accept(geometry)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BaseOpsHubFeature) return false

        return metadata == other.metadata
    }

    override fun hashCode(): Int {
        return metadata.hashCode()
    }
}
