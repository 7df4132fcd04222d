package com.selbenex.pilotkit.model.hub.ops

interface AbstractOpsHubSymbol {
    val id: String
    val json: String?
    val keywords: String?
    val type: Int?
    val name: String?
    val description: String?

    @Suppress("KDocUnresolvedReference")
    /**
     * a timestamp in the format of epoch
     * @see Date.getTime
     */
    val createDate: Double?

    val createUserId: String?

    @Suppress("KDocUnresolvedReference")
    /**
     * a timestamp in the format of epoch
     * @see Date.getTime
     */

    val modifiedDate: Double?

    val modifiedUserId: String?

    fun getSymbolType(): OpsHubSymbolType {
        // Only 0, 1 and 2 map to a geometry type. Null, negative and any other code fall back to
        // NONE.
        return when (type) {
            0 -> OpsHubSymbolType.POINT
            1 -> OpsHubSymbolType.POLYLINE
            2 -> OpsHubSymbolType.POLYGON
            else -> OpsHubSymbolType.NONE
        }
    }
}
