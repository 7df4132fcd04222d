/*
 * Projects a polygon of geographic locations, plus optional start and end locations, into planar
 * metre coordinates using an equirectangular projection centred on the polygon's mid latitude. The
 * constructor finds the latitude bounds and then projects, so points, startPoint and endPoint are
 * filled as soon as the object exists. invertProjection maps a point back using the same stored
 * cosine.
 */
package com.selbenex.pilotkit.model.flightplanning

import com.selbenex.pilotkit.common.extension.toLocation
import com.selbenex.pilotkit.model.math.Point2d
import kotlin.math.cos

class BoundaryBuilder (val polygon: List<Location>,
                       val start: Location?,
                       val end: Location?) {
    private var latMin = 90.0
    private var latMax = -90.0
    private var cosine = 0.0
    private var latAvg = 0.0

    val points: MutableList<Point2d> = mutableListOf()
    var startPoint: Point2d? = null
    var endPoint: Point2d? = null

    init {
        determineBounds()
        generatePoints()
    }

    companion object {
        const val EarthRadius = 6378100 // Radius of earth in m
    }

    /**
     * Divides out the radius and the stored cosine to return degrees. An empty polygon leaves the
     * mid latitude at 0 and the cosine at cos(0) = 1.
     */
    fun invertProjection(point: Point2d): Location {
        val x = point.x / (EarthRadius * cosine) * 180.0 / Math.PI
        val y = point.y / EarthRadius * 180.0 / Math.PI
        return Pair(y, x).toLocation()
    }

    private fun determineBounds() {
        for (point in polygon) {
            if (point.latitude < latMin) {
                latMin = point.latitude
            }
            if (point.latitude > latMax) {
                latMax = point.latitude
            }
        }
    }

    private fun generatePoints() {
        latAvg = (latMin + latMax) / 2
        // Longitude is scaled by the cosine of the mid latitude, so east-west metres shrink toward
        // the poles; at 60° the factor is 0.5.
        cosine = cos(latAvg * Math.PI / 180)
        val cosine = this.cosine
        start?.let {
            startPoint = locationToPointD(it, cosine)
        }
        end?.let {
            endPoint = locationToPointD(it, cosine)
        }
        for (point in polygon) {
            points.add(locationToPointD(point, cosine))
        }
    }

    private fun locationToPointD(point: Location, cosine: Double): Point2d {
        return Point2d(
            EarthRadius * (point.longitude * Math.PI / 180) * cosine,
            EarthRadius * (point.latitude * Math.PI / 180)
        )
    }
}
