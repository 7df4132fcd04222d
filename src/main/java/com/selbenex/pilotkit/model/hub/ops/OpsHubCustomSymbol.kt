/*
 * Extends the base symbol with a nullable organization id and folder.
 */
package com.selbenex.pilotkit.model.hub.ops

interface OpsHubCustomSymbol: AbstractOpsHubSymbol {
    val organizationId: String?
    val folder: String?
}
