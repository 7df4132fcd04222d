package com.selbenex.pilotcore.model.hub.ops

import com.selbenex.pilotkit.model.hub.ops.OpsHubFeature
import com.jakewharton.rxrelay3.BehaviorRelay

/**
 * @property id The id of the feature
 * @property hubMissionId The hub mission that the feature belongs to
 * @property name The name of the feature
 * @property description The description of the feature
 * @property geometry The json representation of the feature's geometry
 * @property label A label of the feature
 * @property order The order of the feature
 * @property symbolId The id of the symbol this feature is using
 * @property customSymbolId The id of the custom symbol this feature is using
 */
data class ServerOpsHubFeature(
    override val id: String,
    override val hubMissionId: String?,
    override val name: String?,
    override val description: String?,
    override var geometry: String?,
    override val label: String?,
    override val order: Int?,
    override val symbolId: String?,
    override val symbol: ServerOpsHubSymbol?,
    override val customSymbol: ServerOpsHubCustomSymbol?,
    override val customSymbolId: String?,
    override val featureLayerId: String?,
    override val organizationId: String?,
    override val createDate: Double?,
    override val createUserId: String?,
    override val modifiedDate: Double?,
    override val modifiedUserId: String?,
) : OpsHubFeature {
    /**
     * RxJava 3 relays reject null, so a missing geometry starts the relay as an empty string. New
     * subscribers receive the latest value at once.
     */
    override val onGeometryUpdated: BehaviorRelay<String> = BehaviorRelay.createDefault(geometry ?: "")

    /**
     * Stores the new value in the `geometry` property, which equality and `copy` read, and emits
     * it on the relay.
     */
    override fun updateGeometry(geometry: String) {
        this.geometry = geometry
        onGeometryUpdated.accept(geometry)
    }
}
