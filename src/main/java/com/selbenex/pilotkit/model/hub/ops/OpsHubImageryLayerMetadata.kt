/*
 * Describes an imagery layer in which every field is nullable, even id, so consumers must handle
 * absent values. Capture and audit dates are Long values.
 */
package com.selbenex.pilotkit.model.hub.ops

interface OpsHubImageryLayerMetadata {
    val id: String?
    val name: String?
    val description: String?
    val organizationId: String?
    val parentLayerId: String?
    val teamIds: List<String>?
    val extent: String?
    val wmtsLayerId: String?
    val captureDate: Long?
    val status: String?
    val url: String?
    val createUserId: String?
    val createDate: Long?
    val modifiedUserId: String?
    val modifiedDate: Long?
}
