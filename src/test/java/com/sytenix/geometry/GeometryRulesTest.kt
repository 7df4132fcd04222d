package com.sytenix.geometry

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Geometry rules that flight planning and the geofence checks rest on: flight paths kept as JSON and projected to
 * the map's Web Mercator, geodesic distances in metres, and the geodesic buffer of a site.
 */
class GeometryRulesTest {

    private val wgs84 = SpatialReference.wgs84()

    @Test
    fun flightPathSurvivesJsonAndWebMercatorRoundTrip() {
        val builder = PolylineBuilder(wgs84)
        builder.addPoint(Point(8.5417, 47.3769, wgs84))
        builder.addPoint(Point(8.5500, 47.3800, wgs84))
        builder.addPoint(Point(8.5600, 47.3700, wgs84))
        val path = builder.toGeometry()

        val stored = Geometry.fromJsonOrNull(path.toJson()) as Polyline
        assertEquals(wgs84, stored.spatialReference)
        assertEquals(3, stored.parts[0].size)

        val mercator = GeometryEngine.projectOrNull(stored, SpatialReference.webMercator()) as Polyline
        // Zurich lies 950 858 m east and 6 003 812 m north of the Web Mercator origin.
        assertEquals(950_857.7, mercator.parts[0][0].x, 0.1)
        assertEquals(6_003_812.2, mercator.parts[0][0].y, 0.1)

        val back = GeometryEngine.projectOrNull(mercator, wgs84) as Polyline
        stored.parts[0].zip(back.parts[0]).forEach { (a, b) ->
            assertEquals(a.x, b.x, 1e-9)
            assertEquals(a.y, b.y, 1e-9)
        }
    }

    @Test
    fun geodesicDistanceIsMeasuredOnTheEllipsoid() {
        // One degree of latitude at the equator is 110 574 m on WGS84, one degree of longitude 111 319 m.
        val origin = Point(0.0, 0.0, wgs84)
        val north = GeometryEngine.distanceGeodeticOrNull(origin, Point(0.0, 1.0, wgs84))!!
        val east = GeometryEngine.distanceGeodeticOrNull(origin, Point(1.0, 0.0, wgs84))!!
        assertEquals(110_574.4, north.distance, 1.0)
        assertEquals(0.0, north.azimuth1, 1e-9)
        assertEquals(111_319.5, east.distance, 1.0)
        // A projected point is measured where it lies on the ground.
        val projected = GeometryEngine.projectOrNull(Point(0.0, 1.0, wgs84), SpatialReference.webMercator()) as Point
        assertEquals(north.distance, GeometryEngine.distanceGeodeticOrNull(origin, projected)!!.distance, 1e-3)
    }

    @Test
    fun geodesicBufferOfASiteHoldsOnlyPointsWithinItsRadius() {
        val site = Point(8.5417, 47.3769, wgs84)
        val radius = 500.0
        val area = GeometryEngine.bufferGeodeticOrNull(site, radius, LinearUnit(LinearUnitId.Meters), 1.0, GeodeticCurveType.Geodesic)
        assertNotNull(area)
        // About 450 m and 550 m north of the site (one degree of latitude is about 111 180 m here).
        val inside = Point(8.5417, 47.3769 + 450.0 / 111_180.0, wgs84)
        val outside = Point(8.5417, 47.3769 + 550.0 / 111_180.0, wgs84)
        assertTrue(GeometryEngine.contains(area!!, inside))
        assertFalse(GeometryEngine.contains(area, outside))
        // The rest of a geofence outside the buffer is what the renderer draws as the danger area.
        val fence = GeometryEngine.bufferGeodeticOrNull(site, 2 * radius, LinearUnit(LinearUnitId.Meters), 1.0, GeodeticCurveType.Geodesic)!!
        val ring = GeometryEngine.differenceOrNull(fence, area)!!
        assertFalse(GeometryEngine.contains(ring, site))
        assertTrue(GeometryEngine.contains(ring, outside))
    }
}
