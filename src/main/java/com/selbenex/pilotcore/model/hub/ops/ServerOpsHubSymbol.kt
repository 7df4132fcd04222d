/*
 * Holds an OpsHubSymbol as an immutable Kotlin data class, with one constructor property for each
 * of the twelve interface properties it overrides; a secondary constructor builds one from any
 * other OpsHubSymbol.
 */
package com.selbenex.pilotcore.model.hub.ops

import com.selbenex.pilotkit.model.hub.ops.OpsHubSymbol

/**
 * Being a data class, its equality, hashCode, toString and copy use all twelve constructor
 * properties.
 */
data class ServerOpsHubSymbol(
    override val id: String,
    override val name: String?,
    override val json: String?,
    override val type: Int?,
    override val description: String?,
    override val keywords: String?,
    override val createDate: Double?,
    override val createUserId: String?,
    override val modifiedDate: Double?,
    override val modifiedUserId: String?,
    override val subCategory: String?,
    override val assetUrl: String?,
) : OpsHubSymbol {

    /**
     * Reads each property from the given symbol once, so later changes to that source object are
     * not reflected here.
     */
    constructor(symbol: OpsHubSymbol) : this(
        id = symbol.id,
        name = symbol.name,
        json = symbol.json,
        type = symbol.type,
        description = symbol.description,
        keywords = symbol.keywords,
        createDate = symbol.createDate,
        createUserId = symbol.createUserId,
        modifiedDate = symbol.modifiedDate,
        modifiedUserId = symbol.modifiedUserId,
        subCategory = symbol.subCategory,
        assetUrl = symbol.assetUrl
    )
}
