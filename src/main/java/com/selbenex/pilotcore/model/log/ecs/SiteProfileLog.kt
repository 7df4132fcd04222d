/*
 * Builds a flat, mutable record of a site's flight limits, battery thresholds, location and flags
 * for logging, filled field by field from a DsrSite through the secondary constructor. Every
 * property except id is nullable, so a site with unset values still converts.
 */
package com.selbenex.pilotcore.model.log.ecs

import com.selbenex.pilotkit.model.hub.dsr.site.DsrSite

/**
 * As a data class, equals, hashCode, copy and toString cover every constructor property, so two
 * logs of identical settings compare equal. Each enabled flag is kept apart from its limit value,
 * so a limit can be present while its flag is false or null.
 */
data class SiteProfileLog(
    var id: String,
    var name: String?,
    var description: String?,
    var picApprovalRequired: Boolean?,
    var maxFlightAltitudeEnabled: Boolean?,
    var maxFlightAltitude: Float?,
    var minFlightAltitudeEnabled: Boolean?,
    var minFlightAltitude: Float?,
    var maxFlightRadiusEnabled: Boolean?,
    var maxFlightRadius: Float?,
    var goHomeAltitude: Float?,
    var lowBatteryWarningThreshold: Float?,
    var seriousLowBatteryWarningThreshold: Float?,
    var defaultFlightAltitude: Float?,
    var maxConnectionLatency: Float?,
    var latitude: Double?,
    var longitude: Double?,
    var buildingHeight: Float?,
    var siteBaseMSL: Float?,
    var smartRth: Boolean?,
    var recordOnTakeoff: Boolean?,
    var isTactical: Boolean?
) {

    /**
     * Copies each DsrSite property into the same-named field with no conversion or defaults, so
     * nulls pass through unchanged. A new site property is logged only once it is added both here
     * and to the primary constructor.
     */
    constructor(site: DsrSite) : this(
        id = site.id,
        name = site.name,
        description = site.description,
        picApprovalRequired = site.picApprovalRequired,
        maxFlightAltitudeEnabled = site.maxFlightAltitudeEnabled,
        maxFlightAltitude = site.maxFlightAltitude,
        minFlightAltitudeEnabled = site.minFlightAltitudeEnabled,
        minFlightAltitude = site.minFlightAltitude,
        maxFlightRadiusEnabled = site.maxFlightRadiusEnabled,
        maxFlightRadius = site.maxFlightRadius,
        goHomeAltitude = site.goHomeAltitude,
        lowBatteryWarningThreshold = site.lowBatteryWarningThreshold,
        seriousLowBatteryWarningThreshold = site.seriousLowBatteryWarningThreshold,
        defaultFlightAltitude = site.defaultFlightAltitude,
        maxConnectionLatency = site.maxConnectionLatency,
        latitude = site.latitude,
        longitude = site.longitude,
        buildingHeight = site.buildingHeight,
        siteBaseMSL = site.siteBaseMSL,
        smartRth = site.smartRth,
        recordOnTakeoff = site.recordOnTakeoff,
        isTactical = site.isTactical
    )
}
