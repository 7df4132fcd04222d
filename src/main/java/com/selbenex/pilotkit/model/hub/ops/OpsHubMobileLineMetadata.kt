/*
 * Describes a mobile line: a required id with optional color, label and order.
 */
package com.selbenex.pilotkit.model.hub.ops

interface OpsHubMobileLineMetadata {
    val color: String?
    val id: String
    val label: String?
    val order: Int?
}
