package com.selbenex.pilotkit.common.extension

import android.os.SystemClock
import com.sytenix.geometry.GeometryEngine
import com.sytenix.geometry.Point
import com.sytenix.geometry.SpatialReference
import com.sytenix.mapping.view.DoubleXY
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.math.Point2d
import kotlin.math.abs

/**
 * Converts a [Location] to a [Point].
 *
 * @receiver the location that needs to be converted
 * @return the location as [Point]
 */
fun Location.toPoint() = Point(longitude, latitude, altitude, SpatialReference.wgs84())

fun Location.toPoint2d(): Point2d = Point2d(this.longitude, this.latitude)

/**
 * Latitude comes from y and longitude from x. Altitude is copied only when z is present. The
 * timestamp is set to now, so age checks see the location as fresh.
 */
fun Point.toLocation(): Location =
    Location("esri").also {
        it.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        it.latitude = this.y
        it.longitude = this.x
        this.z?.let { z -> it.altitude = z }
    }

/**
 * Same mapping as for Point, with no altitude. The Location keeps its default altitude.
 */
fun Point2d.toLocation(): Location =
    Location("esri").also {
        it.elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        it.latitude = this.y
        it.longitude = this.x
    }

/**
 * Projects a [Point] to a [SpatialReference]
 *
 * @receiver point that needs to be projected into the new spatial reference
 * @param spatialReference where the point should go. Defaults to WGS 84.
 */
fun Point.projectGeometry(spatialReference: SpatialReference = SpatialReference.wgs84()) =
    GeometryEngine.projectOrNull(this, spatialReference) as Point?

/**
 * Test if a [Point] has a z value with a number
 *
 * @receiver the point being evaluated
 */
fun Point.hasElevation() = z?.let {
    // This comparison is false for NaN and both infinities, so only a finite z counts as
    // elevation.
    abs(it) <= Double.MAX_VALUE
}?: false

/**
 * toInt truncates toward zero, so 12.9 becomes 12 and -0.5 becomes 0.
 */
fun DoubleXY.toPoint(): android.graphics.Point = android.graphics.Point(x.toInt(), y.toInt())

fun android.graphics.Point.toScreenCoordinate(): DoubleXY = DoubleXY(x.toDouble(), y.toDouble())
