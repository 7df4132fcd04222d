/*
 * Maps a laser rangefinder reading to RangefinderInfo. Altitude, distance and location are each
 * null unless the measurement state is NORMAL.
 */
package com.selbenex.dji5system.common.extension

import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.sensor.camera.RangefinderInfo
import dji.sdk.keyvalue.value.camera.LaserMeasureInformation
import dji.sdk.keyvalue.value.camera.LaserMeasureState
import dji.sdk.keyvalue.value.common.LocationCoordinate3D

/**
 * Converts DJI [LaserMeasureInformation] into [RangefinderInfo].
 *
 * Altitude and distance is derived only when the laser measurement is in normal state.
 */
fun LaserMeasureInformation.toRangefinderInfo(): RangefinderInfo {
    // Altitude is also null when location3D is null.
    val altitude = location3D?.takeIf { laserMeasureState == LaserMeasureState.NORMAL }?.altitude
    val distance = distance.takeIf { laserMeasureState == LaserMeasureState.NORMAL }
    // Location can still be null in the NORMAL state, because toLocation rejects coordinates near
    // zero or outside valid ranges.
    val location = location3D?.takeIf { laserMeasureState == LaserMeasureState.NORMAL }?.toLocation()
    return RangefinderInfo(altitude, distance, location)
}
