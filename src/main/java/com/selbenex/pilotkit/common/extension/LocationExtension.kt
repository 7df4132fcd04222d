package com.selbenex.pilotkit.common.extension

import android.os.Build
import android.os.SystemClock
import androidx.core.location.LocationCompat
import com.sytenix.geometry.CoordinateFormatter
import com.sytenix.geometry.LatitudeLongitudeFormat
import com.sytenix.geometry.SpatialReference
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.math.Degrees
import com.selbenex.pilotkit.model.math.Msl
import com.selbenex.pilotkit.model.math.deg
import com.selbenex.pilotkit.model.math.msl
import com.selbenex.pilotkit.model.storage.CoordinateSystem
import com.selbenex.pilotkit.model.toString
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.truncate

private const val EARTH_RADIUS_METERS = 6371000.0

/**
 * Convert to a web-mercator point in geometry JSON with the specified altitude.
 */
fun Location.toGeometryJson(altitude: Double): String? {
    val location = copy()
    location.altitude = altitude
    // Returns null when the projection gives no geometry.
    return location.toPoint().projectGeometry(SpatialReference.webMercator())?.toJson()
}

/**
 * Compute the bearing from this location to another location.
 * @return The bearing in degrees.
 */
fun Location.getBearingTo(location: Location): Degrees {
    // Convert latitude and longitude from degrees to radians
    val lat1 = latitude.toRadians()
    val lat2 = location.latitude.toRadians()
    val dLon = (location.longitude - longitude).toRadians()

    val y = sin(dLon) * cos(lat2)
    // Initial great-circle bearing. atan2 yields -180..180, so it is normalized to 0..360; due
    // east along the equator gives 90.
    val x = cos(lat1) * sin(lat2) - sin(lat1) * cos(lat2) * cos(dLon)

    // Calculate the initial bearing and convert it to a compass heading within the range of 0° to 360°
    return atan2(y, x).toDegrees().deg.normalize360()
}

fun Location.toLatLng() = LatLng(latitude, longitude)

/**
 * A location is only valid if both the longitude and the latitude are over some tolerance,
 * defaulting to a hundredth of a degree.
 *
 * By using a tolerance rather than simply 0,0, we avoid GPS issues where values close to zero
 * represent some odd value rather than a real position.
 */
fun Location.isValid(tolerance: Double = 0.01) =
    abs(longitude) > tolerance && abs(latitude) > tolerance

/**
 * Simple linear midpoint, as compared to [midpoint], which handles long distances.
 *
 * NOTE: This method does not handle crossing +/- 180°, so keep that in mind.
 */
fun Location.midPointSimple(b: Location): Location =
    ((latitude + b.latitude) / 2 to (longitude + b.longitude) / 2).toLocation()

/**
 * Find the spherical geometry midpoint along a route of any number of points, at half of its total length.
 *
 * Frequently, given just two points, the [Location.midPointSimple] version is sufficient, but [midpoint] handles
 * cases where the simpler one would fail.
 */
fun List<Location>.midpoint(): Location {
    // Calculate the total length of the route
    // Google maps has a helper method, so we use it
    val latLngList = map { it.toLatLng() }

    val totalLength = SphericalUtil.computeLength(latLngList)

    // Find the point along the route at half the total length
    val halfLength = totalLength / 2

    // Find midpoint between the two points along the route at half the total length
    var currentLength = 0.0
    // With a single point the loop never runs and that point is returned by the fallback.
    for (i in 0 until latLngList.size - 1) {
        val segmentLength = SphericalUtil.computeDistanceBetween(latLngList[i], latLngList[i + 1])
        val nextLength = currentLength + segmentLength
        // Example: segments of 100 m and 300 m give a total of 400 and a half of 200. The first
        // segment ends at 100, so the second is used with fraction (200 - 100) / 300 = 1/3.
        if (nextLength >= halfLength) {
            val midpoint =
                SphericalUtil.interpolate(
                    latLngList[i],
                    latLngList[i + 1],
                    if (segmentLength > 0) (halfLength - currentLength) / segmentLength else 0.0
                )
            return midpoint.toLocation()
        }
        currentLength = nextLength
    }

    // If the halfway point is not found along the route, return the middle point of the list of points
    return latLngList[latLngList.size / 2].toLocation()
}

/**
 * Find the normalized bearing to a location, in the range of -180° to 180°.
 */
fun Location.normalizedBearingTo(location: Location): Float {
    val bearingTo = bearingTo(location)
    // Values above 180 are shifted down by 360, so 270 becomes -90.
    return if (bearingTo > 180f) bearingTo - 360 else bearingTo
}

/**
 * Simple test for a decent match
 */
fun Location?.nearTo(other: Location?, tolerance: Double = 0.00001): Boolean {
    return when {
        // Two nulls match through identity; a single null never matches.
        this === other -> true
        this != null && other != null && (abs(latitude - other.latitude) < tolerance) && (abs(
            longitude - other.longitude
        ) < tolerance) -> true
        else -> false
    }
}

/**
 * Simple test for a decent match
 */
fun android.location.Location?.nearTo(other: android.location.Location?, tolerance: Double = 0.00001): Boolean {
    return when {
        this === other -> true
        this != null && other != null && (abs(latitude - other.latitude) < tolerance) && (abs(
            longitude - other.longitude
        ) < tolerance) -> true
        else -> false
    }
}

/**
 * Wrapper for the msl altitude that only returns for API 34 and above.
 */
fun android.location.Location.mslCompat(): Msl? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
    LocationCompat.hasMslAltitude(this)
) {
    mslAltitudeMeters.msl
} else null

/**
 * Project a destination from this location, given a bearing in degrees and a distance in meters,
 * on a sphere of the given radius.
 */
fun Location.project(bearing: Float, distance: Float, radius: Double = EARTH_RADIUS_METERS): Location {
    // Arc length divided by radius gives the angle in radians; 1000 m is about 0.000157 rad.
    val angularDistance = distance / radius // Angular distance

    val bearingRadians = bearing.toRadians()
    val latitudeRadians = latitude.toRadians()
    val longitudeRadians = longitude.toRadians()

    val destinationLatitude = asin(
        sin(latitudeRadians) * cos(angularDistance) +
                cos(latitudeRadians) * sin(angularDistance) * cos(bearingRadians)
    )
    // The sum can fall outside -π..π. The next step wraps it, so 179° plus 2° east becomes -179°.
    val destinationLongitude = longitudeRadians + atan2(
        sin(bearingRadians) * sin(angularDistance) * cos(latitudeRadians),
        cos(angularDistance) - sin(latitudeRadians) * sin(destinationLatitude)
    )

    // Normalize longitude to range -π to π
    val normalizedLongitude = (destinationLongitude + 3 * Math.PI) % (2 * Math.PI) - Math.PI

    // Only latitude, longitude and the provider are carried over to the result.
    val loc = Location(provider)
    loc.latitude = destinationLatitude.toDegrees()
    loc.longitude = normalizedLongitude.toDegrees()
    return loc
}

/**
 * Uses only latitude and longitude, matching sameLatLng's exact comparison; null hashes to 0.
 */
fun Location?.hashLatLng() = when {
    this == null -> 0
    else -> 31 * latitude.hashCode() + longitude.hashCode()
}

/**
 * Exact comparison of latitude and longitude only.
 */
infix fun Location?.sameLatLng(other: Location?) = when {
    // Exact double equality, with no tolerance; use nearTo for approximate matches.
    this === other -> true
    this != null && other != null &&
            latitude == other.latitude &&
            longitude == other.longitude -> true
    else -> false
}

/**
 * Compares two lists of locations point by point, by latitude and longitude only.
 */
infix fun List<Location>?.sameLatLng(other: List<Location>?) = when {
    this === other -> true
    // Sizes must match first because other is indexed by this list's positions; the fold visits
    // every pair even after a mismatch.
    this != null && other != null && size == other.size -> foldIndexed(true) { index, acc, l ->
        acc && other[index].sameLatLng(l)
    }
    else -> false
}

// Safe conversion if the Android location is NOT null
fun android.location.Location.toLocation() = Location(
    latitude,
    longitude,
    altitude,
    provider,
    if (hasAccuracy()) accuracy else null,
    elapsedRealtimeNanos
)

/**
 * Altitude and accuracy are not copied.
 */
fun Location.toAndroidLocation() = android.location.Location(provider).apply {
    elapsedRealtimeNanos = this@toAndroidLocation.elapsedRealtimeNanos
    latitude = this@toAndroidLocation.latitude
    longitude = this@toAndroidLocation.longitude
}

/**
 * first is latitude and second is longitude; the timestamp is the current time, not the fix time.
 */
fun Pair<Double, Double>.toLocation(provider: String = "pilot") = Location(provider).also {
    it.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
    it.latitude = first
    it.longitude = second
}

/**
 * NOTE: This intentionally is not localized. The numbers are always 6 digits (0.1 metre accuracy in decimal).
 *
 * @return The coordinates formatted in the given [coordinateSystem].
 */
fun Location.toString(coordinateSystem: CoordinateSystem): String {
    return when (coordinateSystem) {
        CoordinateSystem.Decimal -> "${latitude.toString(6)}, ${longitude.toString(6)}"
        // Minutes are the fractional degrees times 60, so 45.5 gives 45° 30.000'. Because the
        // checks use strict >, zero latitude shows S and zero longitude shows W.
        CoordinateSystem.DegreeMinutes ->
            "%d° %.3f' %s, %d° %.3f' %s".format(
                abs(truncate(latitude)).toInt(),
                (abs(latitude) - abs(truncate(latitude))) * 60.0,
                if (latitude > 0) "N" else "S",
                abs(truncate(longitude)).toInt(),
                (abs(longitude) - abs(truncate(longitude))) * 60.0,
                if (longitude > 0) "E" else "W"
            )

        CoordinateSystem.DegreeSeconds -> {
            val latLonString =
                CoordinateFormatter.toLatitudeLongitudeOrNull(
                    toPoint(),
                    LatitudeLongitudeFormat.DegreesMinutesSeconds,
                    3
                ) ?: ""
            // Expects six space-separated parts with the hemisphere letter attached to each
            // seconds value. Any other shape, including the "" used when formatting fails, is
            // returned unchanged.
            val segments = latLonString.split(" ")
            if (segments.size == 6)
                "%d° %d' %.3f\" %s, %d° %d' %.3f\" %s".format(
                    segments[0].toInt(),
                    segments[1].toInt(),
                    segments[2].dropLast(1).toDouble(),
                    segments[2].takeLast(1),
                    segments[3].toInt(),
                    segments[4].toInt(),
                    segments[5].dropLast(1).toDouble(),
                    segments[5].takeLast(1)
                ) else latLonString
        }

        // Assumes 5-digit precision and always includes grid information.
        CoordinateSystem.Usng -> CoordinateFormatter.toUsngOrNull(toPoint(), 5, true) ?: ""
    }
}

/**
 * Compute a bounding box, with a distance of radius from the [Location]. This isn't
 * meant to form a circle or anything like that, but it is simple.
 *
 * @param radius The distance in meters from this location to the edges of the box.
 *
 * @return A pair of locations for the corners of the bounding box, Southwest first and then Northeast.
 */
fun Location.toBoundingBox(radius: Double): Pair<Location, Location> {
    val latRad = Math.toRadians(latitude)
    // For 1000 m, delta is about 0.009°. The longitude span is divided by cos(latitude), giving
    // about 0.018° at 60°, and it grows without bound toward the poles.
    val delta = (radius / EARTH_RADIUS_METERS).toDegrees()
    val latAlt = (radius / (cos(latRad) * EARTH_RADIUS_METERS)).toDegrees()

    val sw = (latitude - delta to longitude - latAlt).toLocation()
    val ne = (latitude + delta to longitude + latAlt).toLocation()

    return sw to ne
}

// Radians to degrees
private fun Double.toDegrees() = this * 180 / Math.PI

// Degrees to radians
private fun Double.toRadians() = this * Math.PI / 180
