/*
 * Exposes read-only metadata for a site: identity and audit fields, location, a geometry string
 * and a typed geofence, flight and altitude limits with their enable flags, battery warning
 * thresholds and flight defaults. Only id, createDate and modifiedDate are non-nullable; every
 * other property may be null, so readers must handle each one being absent.
 */
package com.selbenex.pilotkit.model.hub.dsr.client.metadata

import com.sytenix.geometry.Geometry

interface DsrSiteMetadata {

    val active: Boolean?
    val buildingHeight: Float?
    val createDate: Double
    val createUserId: String?
    val defaultFlightAltitude: Float?
    val defaultGimbalAngle: Int?
    val description: String?
    val geometry: String?
    val goHomeAltitude: Float?
    val id: String
    val latitude: Double?
    val longitude: Double?
    val lowBatteryWarningThreshold: Float?
    val maxConnectionLatency: Float?
    val maxFlightAltitude: Float?
    val maxFlightAltitudeEnabled: Boolean?
    val maxFlightRadius: Float?
    val maxFlightRadiusEnabled: Boolean?
    val minFlightAltitude: Float?
    val minFlightAltitudeEnabled: Boolean?
    val modifiedDate: Double
    val modifiedUserId: String?
    val name: String?
    val organizationId: String?
    val picApprovalRequired: Boolean?
    val recordOnTakeoff: Boolean?
    val seriousLowBatteryWarningThreshold: Float?
    val siteBaseMSL: Float?
    val smartRth: Boolean?
    val geofence: Geometry?
}
