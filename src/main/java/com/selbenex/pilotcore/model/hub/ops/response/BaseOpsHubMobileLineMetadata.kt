/*
 * Immutable data class holding one mobile line's id plus optional color, label and order.
 */
package com.selbenex.pilotcore.model.hub.ops.response

import com.selbenex.pilotkit.model.hub.ops.OpsHubMobileLineMetadata

data class BaseOpsHubMobileLineMetadata(
    override val id: String,
    override val color: String?,
    override val label: String?,
    override val order: Int?
) : OpsHubMobileLineMetadata
