/*
 * Adds an optional asset URL and subcategory to the base hub symbol.
 */
package com.selbenex.pilotkit.model.hub.ops

interface OpsHubSymbol : AbstractOpsHubSymbol {
    val assetUrl: String?
    val subCategory: String?
}
