/*
 * Converts an SDK ADS-B report into an AdsbInfo.Aircraft measured against the drone's altitude. It
 * returns null when the drone has no MSL altitude or when the report's coordinates give an invalid
 * location. Values the report does not supply are filled with fixed defaults.
 */
package com.selbenex.ixteto20system.common.extension

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.adsb.AdsbAltitudeType
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.adsb.AdsbReportBean
import com.selbenex.pilotkit.common.extension.isValid
import com.selbenex.pilotkit.common.extension.toLocation
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.AdsbInfo
import com.selbenex.pilotkit.model.math.Altitude
import com.selbenex.pilotkit.model.traffic.Traffic

internal fun AdsbReportBean.toAircraft(drone: Altitude): AdsbInfo.Aircraft? {
    val msl = drone.msl ?: return null

    val location =
        (latitude to longitude).toLocation("ixteto").takeIf { it.isValid() }
            ?: return null

    // Relative altitude is the aircraft's altitude minus the drone's MSL, e.g. 1200 - 150 = 1050.
    return AdsbInfo.Aircraft(
        speed = horVelocity,
        callSign = callsign.trim(),
        trafficType = Traffic.Type.Unknown,
        heading = heading,
        code = icaoAddress.toString(16).uppercase(),
        location = location,
        relativeAltitude = altitude - msl.value,
        absoluteAltitude = altitude,
        absoluteAltitudeSource = when (altitudeType) {
            // This when has no else, so it compiles only while these two altitude types cover
            // every case.
            AdsbAltitudeType.ALT_PRESSURE_QNH -> AdsbInfo.Aircraft.AltitudeSource.BAROMETER
            AdsbAltitudeType.ALT_GEOMETRIC -> AdsbInfo.Aircraft.AltitudeSource.GPS
        },
        warningLevel = null,
        distance = 0,
        relativeDirection = null,
        remainTime = 0,
        trendsInRelativeHeight = null,
    )
}
