package com.selbenex.pilotcore.model.hub.ops

import com.selbenex.pilotkit.model.hub.ops.OpsHubCustomSymbol

/**
 * A `CustomSymbol` is an icon which is created by hub users
 *
 * @property json The serialized representation of the symbol
 * @property type The type of the custom symbol
 * @property description Description of the Custom Symbol
 * @property keywords Keywords associated with the custom symbol
 * @property createDate The time that the custom symbol was created
 * @property createUserId The user id of the user who created the custom symbol
 * @property modifiedDate The time that the custom symbol was last modified
 * @property modifiedUserId The id of the user who last modified the custom symbol
 * @property folder The folder where the custom symbol has been stored
 * @property organizationId The id of the organization the symbol is associated with
 */
data class ServerOpsHubCustomSymbol(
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
    override val folder: String?,
    override val organizationId: String?,
) : OpsHubCustomSymbol
