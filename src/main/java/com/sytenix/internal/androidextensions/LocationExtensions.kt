/*
 * Converts an Android platform location fix into the library's Location. It builds the point with
 * a z value only when altitude is present, reads vertical accuracy where the API level allows, and
 * tags source properties from the provider and extras. When the fix has no bearing, it falls back
 * to a bearing supplied by the caller.
 */
package com.sytenix.internal.androidextensions

import android.location.LocationManager
import android.os.Build
import com.sytenix.geometry.Point
import com.sytenix.geometry.SpatialReference
import com.sytenix.location.Location
import com.sytenix.location.Location.SourceProperties.Keys.POSITION_SOURCE
import com.sytenix.location.Location.SourceProperties.Keys.SATELLITE_COUNT
import com.sytenix.location.Location.SourceProperties.Values.POSITION_SOURCE_BLUETOOTH
import com.sytenix.location.Location.SourceProperties.Values.POSITION_SOURCE_CELL
import com.sytenix.location.Location.SourceProperties.Values.POSITION_SOURCE_GNSS
import com.sytenix.location.Location.SourceProperties.Values.POSITION_SOURCE_WIFI
import java.time.Instant

/**
 * Converts [android.location.Location] to [com.sytenix.location.Location].
 *
 * @param lastKnown whether the location is the last known location
 * @param currentLastKnownBearing the bearing value recorded last
 */
internal fun android.location.Location.toEsriLocation(
    lastKnown: Boolean,
    currentLastKnownBearing: Float = 0f
): com.sytenix.location.Location {
    // With altitude, the point gets a z value and a spatial reference that also carries a vertical
    // id. Otherwise it is a 2D WGS84 point.
    val location: Point = if (hasAltitude()) {
        val spatialReference = SpatialReference(4326, 115700)
        Point(longitude, latitude, altitude, spatialReference)
    } else {
        Point(longitude, latitude, SpatialReference.wgs84())
    }
    // verticalAccuracyMeters exists only from API 26 (O), so older devices report NaN.
    val verticalAccuracy =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) verticalAccuracyMeters.toDouble() else Double.NaN
    val additionalSourceProperties = mutableMapOf<String, Any>()
    // The GPS provider takes precedence. Otherwise the extras' "networkLocationType" selects cell,
    // wifi or ble, and any other value or missing extras leave POSITION_SOURCE unset.
    if (LocationManager.GPS_PROVIDER == provider) {
        additionalSourceProperties[POSITION_SOURCE] = POSITION_SOURCE_GNSS
    } else if (extras?.getString("networkLocationType") == "cell") {
        additionalSourceProperties[POSITION_SOURCE] = POSITION_SOURCE_CELL
    } else if (extras?.getString("networkLocationType") == "wifi") {
        additionalSourceProperties[POSITION_SOURCE] = POSITION_SOURCE_WIFI
    } else if (extras?.getString("networkLocationType") == "ble") {
        additionalSourceProperties[POSITION_SOURCE] = POSITION_SOURCE_BLUETOOTH
    }
    // -123456 is the default returned when "satellites" is absent, so any real count, including 0,
    // gets stored.
    if (extras != null && extras.getInt("satellites", -123456) != -123456) {
        additionalSourceProperties[SATELLITE_COUNT] = extras.getInt("satellites")
    }
    // When the fix has no bearing, the caller's last recorded bearing is used, which defaults to
    // 0.
    val bearing = if (hasBearing()) this.bearing else currentLastKnownBearing
    return Location.create(
        location,
        bearing.toDouble(),
        accuracy.toDouble(),
        speed.toDouble(),
        verticalAccuracy,
        lastKnown,
        Instant.ofEpochMilli(time),
        additionalSourceProperties
    )
}
