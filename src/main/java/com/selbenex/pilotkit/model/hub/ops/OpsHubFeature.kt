/*
 * Describes a map feature built on a mobile symbol, carrying layer, mission, geometry and audit
 * data along with an optional custom symbol.
 */
package com.selbenex.pilotkit.model.hub.ops

interface OpsHubFeature : OpsHubMobileSymbol {
    val featureLayerId: String?
    val organizationId: String?
    val hubMissionId: String?
    val name: String?
    val description: String?

    var geometry: String?
    val createDate: Double?
    val createUserId: String?

    @Suppress("KDocUnresolvedReference")
    /**
     * a timestamp in the format of epoch
     * @see Date.getTime
     */
    val modifiedDate: Double?
    val modifiedUserId: String?
    val customSymbol: OpsHubCustomSymbol?
    fun getSymbolType(): OpsHubSymbolType? {
        // Checks the mobile symbol first, then the custom symbol, then falls back to NONE. The
        // result is never null despite the nullable return type.
        return symbol?.getSymbolType() ?: customSymbol?.getSymbolType() ?: OpsHubSymbolType.NONE
    }

    /**
     * False for null, empty or whitespace-only geometry.
     */
    val hasGeometry: Boolean
        get() = !geometry.isNullOrBlank()

    val customSymbolId: String?
}
