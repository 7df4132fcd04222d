/*
 * Pairs a DSR site with a selection flag for display and satisfies the site metadata interface by
 * reading each property from the wrapped site whenever it is accessed, so values always reflect
 * that site.
 */
package com.selbenex.pilotshell.model.mission

import com.sytenix.geometry.Geometry
import com.selbenex.pilotkit.model.hub.dsr.client.metadata.DsrSiteMetadata
import com.selbenex.pilotkit.model.hub.dsr.site.DsrSite

/**
 * Equality covers both site and isSelected, so a copy with isSelected flipped is not equal to the
 * original.
 */
data class ViewSite(
    val site: DsrSite,
    val isSelected: Boolean,
) : DsrSiteMetadata {

    override val active: Boolean? get() = site.active
    override val buildingHeight: Float? get() = site.buildingHeight
    /**
     * Unlike most properties here, createDate and modifiedDate are non-null Doubles, passed
     * through without any unit conversion.
     */
    override val createDate: Double get() = site.createDate
    override val createUserId: String? get() = site.createUserId
    override val defaultFlightAltitude: Float? get() = site.defaultFlightAltitude
    override val defaultGimbalAngle: Int? get() = site.defaultGimbalAngle
    override val description: String? get() = site.description
    /**
     * geofence is already a Geometry object while geometry stays a raw String; neither is parsed
     * or checked here.
     */
    override val geofence: Geometry? get() = site.geofence
    override val geometry: String? get() = site.geometry
    override val goHomeAltitude: Float? get() = site.goHomeAltitude
    override val id: String get() = site.id
    override val latitude: Double? get() = site.latitude
    override val longitude: Double? get() = site.longitude
    override val lowBatteryWarningThreshold: Float? get() = site.lowBatteryWarningThreshold
    override val maxConnectionLatency: Float? get() = site.maxConnectionLatency
    override val maxFlightAltitude: Float? get() = site.maxFlightAltitude
    override val maxFlightAltitudeEnabled: Boolean? get() = site.maxFlightAltitudeEnabled
    override val maxFlightRadius: Float? get() = site.maxFlightRadius
    override val maxFlightRadiusEnabled: Boolean? get() = site.maxFlightRadiusEnabled
    override val minFlightAltitude: Float? get() = site.minFlightAltitude
    override val minFlightAltitudeEnabled: Boolean? get() = site.minFlightAltitudeEnabled
    override val modifiedDate: Double get() = site.modifiedDate
    override val modifiedUserId: String? get() = site.modifiedUserId
    /**
     * name is nullable here, unlike on ViewOpsMission, so callers that display it must handle
     * null.
     */
    override val name: String? get() = site.name
    override val organizationId: String? get() = site.organizationId
    override val picApprovalRequired: Boolean? get() = site.picApprovalRequired
    override val recordOnTakeoff: Boolean? get() = site.recordOnTakeoff
    override val seriousLowBatteryWarningThreshold: Float? get() = site.seriousLowBatteryWarningThreshold
    override val siteBaseMSL: Float? get() = site.siteBaseMSL
    override val smartRth: Boolean? get() = site.smartRth
}
