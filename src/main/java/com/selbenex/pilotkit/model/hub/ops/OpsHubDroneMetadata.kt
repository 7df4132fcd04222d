/*
 * Describes a drone record. Only id is non-null; serial, call sign, mission, pilot and connection
 * fields may all be null.
 */
package com.selbenex.pilotkit.model.hub.ops

interface OpsHubDroneMetadata {
    val id: String

    val serial: String?

    val callSign: String?
    val connected: Boolean?
    val hubMissionId: String?
    val manufacturer: String?
    val model: String?
    val name: String?
    val organizationId: String?
    val pilotId: String?
    val pilotName: String?
    val lastConnected: Long?
    val imagePath: String?
}
