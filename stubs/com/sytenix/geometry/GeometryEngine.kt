// Stand-in for the map SDK's geometry engine: projection WGS84 <-> Web Mercator, geodetic measures (WGS84 ellipsoid),
// and planar relations and overlays done with JTS.
package com.sytenix.geometry

import com.sytenix.internal.jni.CoreEnvelope
import com.sytenix.internal.jni.CoreGeometry
import com.sytenix.internal.jni.CoreMultipart
import com.sytenix.internal.jni.CoreMultipoint
import com.sytenix.internal.jni.CorePoint
import com.sytenix.internal.jni.CorePolygon
import com.sytenix.internal.jni.CorePolyline
import com.sytenix.internal.jni.CoreSpatialReference
import com.sytenix.internal.jni.Projection
import org.locationtech.jts.algorithm.Orientation
import org.locationtech.jts.geom.Coordinate
import org.locationtech.jts.geom.GeometryFactory
import org.locationtech.jts.geom.LineString
import org.locationtech.jts.geom.LinearRing
import org.locationtech.jts.operation.distance.DistanceOp
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan
import org.locationtech.jts.geom.Geometry as JtsGeometry
import org.locationtech.jts.geom.Polygon as JtsPolygon

public object GeometryEngine {

    private const val A = 6378137.0
    private const val F = 1 / 298.257223563
    private val B = A * (1 - F)
    private val jts = GeometryFactory()

    // ---- projection ----

    /**
     * The geometry in [spatialReference]; null when the stand-in cannot project between the two
     * (it projects between WGS84 and Web Mercator).
     */
    public fun projectOrNull(geometry: Geometry, spatialReference: SpatialReference, datumTransformation: DatumTransformation? = null): Geometry? =
        project(geometry.coreGeometry, spatialReference.coreSpatialReference)?.let { Geometry.wrap(it) }

    /**
     * The datumTransformation that projectOrNull accepts is not passed down here, so this stub
     * applies no datum transformation, whereas the public engine applies the one given.
     */
    internal fun project(g: CoreGeometry, to: CoreSpatialReference): CoreGeometry? {
        val from = g.spatialReference ?: return null
        if (from == to) return g
        if (!Projection.canProject(from, to)) return null
        return mapPoints(g, to) { Projection.project(it, to) }
    }

    private fun mapPoints(g: CoreGeometry, sr: CoreSpatialReference?, f: (CorePoint) -> CorePoint): CoreGeometry = when (g) {
        is CorePoint -> if (g.isEmpty) CorePoint(Double.NaN, Double.NaN, sr) else f(g)
        is CoreEnvelope -> {
            val a = f(CorePoint(g.xMin, g.yMin, g.spatialReference))
            val b = f(CorePoint(g.xMax, g.yMax, g.spatialReference))
            CoreEnvelope(a.x, a.y, b.x, b.y, sr)
        }
        is CorePolygon -> CorePolygon(g.parts.map { it.map(f).toMutableList() }.toMutableList(), sr)
        is CorePolyline -> CorePolyline(g.parts.map { it.map(f).toMutableList() }.toMutableList(), sr)
        is CoreMultipoint -> CoreMultipoint(g.points.map(f).toMutableList(), sr)
        else -> g
    }

    private fun wgs84(g: CoreGeometry): CoreGeometry? =
        if (g.spatialReference == null) g else project(g, CoreSpatialReference.wgs84())

    // ---- geodetic measures ----

    /**
     * The geodesic distance between two points on the WGS84 ellipsoid (Vincenty's inverse formula).
     */
    public fun distanceGeodeticOrNull(
        point1: Point,
        point2: Point,
        distanceUnit: LinearUnit = LinearUnit(LinearUnitId.Meters),
        curveType: GeodeticCurveType = GeodeticCurveType.Geodesic
    ): GeodeticDistanceResult? {
        // The curveType argument is never used in this stub, so the distance is always measured
        // along the geodesic, whereas the public engine measures along whichever curve type it is
        // given.
        val p1 = wgs84(point1.corePoint) as? CorePoint ?: return null
        val p2 = wgs84(point2.corePoint) as? CorePoint ?: return null
        val (meters, az1, az2) = inverse(p1.y, p1.x, p2.y, p2.x)
        return GeodeticDistanceResult(distanceUnit.fromMeters(meters), distanceUnit, az1, az2)
    }

    /**
     * The geodesic length of a polyline, or the perimeter of a polygon.
     */
    public fun lengthGeodetic(
        geometry: Geometry,
        lengthUnit: LinearUnit = LinearUnit(LinearUnitId.Meters),
        curveType: GeodeticCurveType = GeodeticCurveType.Geodesic
    ): Double {
        // curveType is ignored here too: each segment is measured as a geodesic whatever curve
        // type is asked for, unlike the public engine, which honours it.
        val g = wgs84(geometry.coreGeometry) as? CoreMultipart ?: return 0.0
        val meters = g.parts.sumOf { part ->
            val path = if (g is CorePolygon && part.size > 2) part + part.first() else part
            path.zipWithNext().sumOf { (a, b) -> inverse(a.y, a.x, b.y, b.x).first }
        }
        return lengthUnit.fromMeters(meters)
    }

    /**
     * The geodesic area of a polygon in square metres (rings measured in a local plane about their centre).
     */
    public fun areaGeodetic(geometry: Geometry, curveType: GeodeticCurveType = GeodeticCurveType.Geodesic): Double {
        // This stub ignores curveType and measures the rings in one flat local plane about the
        // centre, so the area is only approximate for large polygons, while the public engine
        // computes it on the ellipsoid.
        val g = wgs84(geometry.coreGeometry) ?: return 0.0
        if (g !is CorePolygon && g !is CoreEnvelope) return 0.0
        val plane = LocalPlane(g)
        return toJts(mapPoints(g, null) { plane.forward(it) }).area
    }

    /**
     * The polygon within [distance] of the geometry, measured on the ground.
     */
    public fun bufferGeodeticOrNull(
        geometry: Geometry,
        distance: Double,
        distanceUnit: LinearUnit,
        maxDeviation: Double,
        curveType: GeodeticCurveType
    ): Polygon? {
        // curveType is ignored in this stub, and maxDeviation only sets how many segments the
        // circular arcs get, rather than steering the public engine's geodesic buffer.
        val source = geometry.coreGeometry
        val sr = source.spatialReference
        val g = wgs84(source) ?: return null
        if (g.isEmpty) return null
        val plane = LocalPlane(g)
        val meters = distanceUnit.toMeters(distance)
        // Enough segments that a chord departs from the circle by at most maxDeviation metres.
        val segments = if (maxDeviation > 0 && meters > maxDeviation)
            max(8, (PI / (2 * kotlin.math.acos(1 - maxDeviation / meters))).toInt().coerceAtMost(90)) else 16
        val buffered = toJts(mapPoints(g, null) { plane.forward(it) }).buffer(meters, segments)
        val inPlane = fromJts(buffered, null) as? CorePolygon ?: return null
        val back = mapPoints(inPlane, CoreSpatialReference.wgs84()) { plane.inverse(it) }
        val result = if (sr == null || sr.isGeographic) back else project(back, sr) ?: return null
        return Polygon(result as CorePolygon)
    }

    // ---- planar relations and overlays (in the units of the first geometry's spatial reference) ----

    public fun intersects(geometry1: Geometry, geometry2: Geometry): Boolean = relate(geometry1, geometry2) { a, b -> a.intersects(b) }

    public fun contains(container: Geometry, within: Geometry): Boolean = relate(container, within) { a, b -> a.covers(b) }

    public fun within(within: Geometry, container: Geometry): Boolean = contains(container, within)

    public fun disjoint(geometry1: Geometry, geometry2: Geometry): Boolean = !intersects(geometry1, geometry2)

    public fun differenceOrNull(geometry1: Geometry, geometry2: Geometry): Geometry? = overlay(geometry1, geometry2) { a, b -> a.difference(b) }

    public fun intersectionOrNull(geometry1: Geometry, geometry2: Geometry): Geometry? = overlay(geometry1, geometry2) { a, b -> a.intersection(b) }

    public fun unionOrNull(geometry1: Geometry, geometry2: Geometry): Geometry? = overlay(geometry1, geometry2) { a, b -> a.union(b) }

    public fun unionOrNull(geometries: Iterable<Geometry>): Geometry? {
        val list = geometries.toList()
        if (list.isEmpty()) return null
        return list.drop(1).fold(list.first() as Geometry?) { acc, g -> acc?.let { unionOrNull(it, g) } }
    }

    /**
     * The boundary: a polygon's rings as a polyline, a polyline's end points as a multipoint.
     */
    public fun boundaryOrNull(geometry: Geometry): Geometry? {
        val g = geometry.coreGeometry
        return when (g) {
            is CorePolygon, is CoreEnvelope -> fromJts(toJts(g).boundary, g.spatialReference)?.let { Geometry.wrap(it) }
            is CorePolyline -> Multipoint(CoreMultipoint(g.parts.filter { it.isNotEmpty() }.flatMap { listOf(it.first(), it.last()) }.toMutableList(), g.spatialReference))
            else -> null
        }
    }

    public fun distanceOrNull(geometry1: Geometry, geometry2: Geometry): Double? {
        val b = align(geometry1, geometry2) ?: return null
        return toJts(geometry1.coreGeometry).distance(toJts(b))
    }

    /**
     * The coordinate of [geometry] nearest to [point], with its planar distance.
     */
    public fun nearestCoordinate(geometry: Geometry, point: Point): ProximityResult? {
        val g = geometry.coreGeometry
        if (g.isEmpty || point.isEmpty) return null
        val p = align(geometry, point) as? CorePoint ?: return null
        val target = toJts(g)
        val nearest = DistanceOp.nearestPoints(target, toJts(p))[0]
        var partIndex = 0
        var pointIndex = 0
        if (g is CoreMultipart) {
            var best = Double.MAX_VALUE
            g.parts.forEachIndexed { i, part ->
                part.forEachIndexed { j, c ->
                    val d = (c.x - nearest.x) * (c.x - nearest.x) + (c.y - nearest.y) * (c.y - nearest.y)
                    if (d < best) { best = d; partIndex = i; pointIndex = j }
                }
            }
        }
        val coordinate = Point(CorePoint(nearest.x, nearest.y, g.spatialReference))
        return ProximityResult(coordinate, nearest.distance(Coordinate(p.x, p.y)), partIndex, pointIndex)
    }

    private fun align(geometry1: Geometry, geometry2: Geometry): CoreGeometry? {
        val sr = geometry1.coreGeometry.spatialReference
        val g2 = geometry2.coreGeometry
        return if (sr == null || g2.spatialReference == null || sr == g2.spatialReference) g2 else project(g2, sr)
    }

    private fun relate(g1: Geometry, g2: Geometry, op: (JtsGeometry, JtsGeometry) -> Boolean): Boolean {
        if (g1.isEmpty || g2.isEmpty) return false
        val b = align(g1, g2) ?: return false
        return op(toJts(g1.coreGeometry), toJts(b))
    }

    private fun overlay(g1: Geometry, g2: Geometry, op: (JtsGeometry, JtsGeometry) -> JtsGeometry): Geometry? {
        val b = align(g1, g2) ?: return null
        val result = op(toJts(g1.coreGeometry), toJts(b))
        val sr = g1.coreGeometry.spatialReference
        return Geometry.wrap(fromJts(result, sr) ?: emptyOf(g1.coreGeometry, sr))
    }

    private fun emptyOf(g: CoreGeometry, sr: CoreSpatialReference?): CoreGeometry = when (g) {
        is CorePolyline -> CorePolyline(mutableListOf(), sr)
        is CorePoint -> CorePoint(Double.NaN, Double.NaN, sr)
        is CoreMultipoint -> CoreMultipoint(mutableListOf(), sr)
        else -> CorePolygon(mutableListOf(), sr)
    }

    // ---- JTS conversion ----

    private fun coords(part: List<CorePoint>) = part.map { Coordinate(it.x, it.y) }

    internal fun toJts(g: CoreGeometry): JtsGeometry = when (g) {
        is CorePoint -> if (g.isEmpty) jts.createPoint() else jts.createPoint(Coordinate(g.x, g.y))
        is CoreEnvelope -> jts.toGeometry(org.locationtech.jts.geom.Envelope(g.xMin, g.xMax, g.yMin, g.yMax))
        is CorePolyline -> jts.createMultiLineString(g.parts.filter { it.size > 1 }.map { jts.createLineString(coords(it).toTypedArray()) }.toTypedArray())
        is CorePolygon -> g.parts.filter { it.size > 2 }
            // Rings combine by symmetric difference, so a ring inside another is a hole whatever its orientation.
            .map { ring -> jts.createPolygon((coords(ring) + Coordinate(ring[0].x, ring[0].y)).toTypedArray()).buffer(0.0) }
            .fold(jts.createPolygon() as JtsGeometry) { acc, p -> acc.symDifference(p) }
        is CoreMultipoint -> jts.createMultiPointFromCoords(coords(g.points).toTypedArray())
        else -> jts.createGeometryCollection()
    }

    internal fun fromJts(g: JtsGeometry, sr: CoreSpatialReference?): CoreGeometry? {
        if (g.isEmpty) return null
        fun pts(ls: LineString) = ls.coordinates.map { CorePoint(it.x, it.y, sr) }.toMutableList()
        val polygons = mutableListOf<JtsPolygon>()
        val lines = mutableListOf<LineString>()
        val points = mutableListOf<CorePoint>()
        for (i in 0 until g.numGeometries) {
            when (val part = g.getGeometryN(i)) {
                is JtsPolygon -> polygons += part
                is LineString -> lines += part
                is org.locationtech.jts.geom.Point -> points += CorePoint(part.x, part.y, sr)
            }
        }
        return when {
            polygons.isNotEmpty() -> CorePolygon(polygons.flatMap { polygon ->
                // Esri rings: the outer ring clockwise, holes counter-clockwise; the closing point is left out.
                val shell = pts(polygon.exteriorRing).dropLast(1).let { if (Orientation.isCCW(polygon.exteriorRing.coordinates)) it.reversed() else it }
                val holes = (0 until polygon.numInteriorRing).map { h ->
                    val ring: LinearRing = polygon.getInteriorRingN(h)
                    pts(ring).dropLast(1).let { if (Orientation.isCCW(ring.coordinates)) it else it.reversed() }
                }
                listOf(shell) + holes
            }.map { it.toMutableList() }.toMutableList(), sr)
            lines.isNotEmpty() -> CorePolyline(lines.map { pts(it) }.toMutableList<MutableList<CorePoint>>(), sr)
            points.size == 1 && g is org.locationtech.jts.geom.Point -> points[0]
            points.isNotEmpty() -> CoreMultipoint(points, sr)
            else -> null
        }
    }

    // ---- ellipsoid ----

    /** Vincenty's inverse formula: metres and the azimuths (degrees) at each end. */
    private fun inverse(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Triple<Double, Double, Double> {
        val l = Math.toRadians(lon2 - lon1)
        val u1 = atan((1 - F) * tan(Math.toRadians(lat1)))
        val u2 = atan((1 - F) * tan(Math.toRadians(lat2)))
        val sinU1 = sin(u1); val cosU1 = cos(u1); val sinU2 = sin(u2); val cosU2 = cos(u2)
        var lambda = l
        var iterations = 0
        var sinSigma: Double; var cosSigma: Double; var sigma: Double; var cosSqAlpha: Double; var cos2SigmaM: Double
        var sinLambda: Double; var cosLambda: Double
        do {
            sinLambda = sin(lambda); cosLambda = cos(lambda)
            sinSigma = sqrt((cosU2 * sinLambda) * (cosU2 * sinLambda) + (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda) * (cosU1 * sinU2 - sinU1 * cosU2 * cosLambda))
            if (sinSigma == 0.0) return Triple(0.0, 0.0, 0.0)
            cosSigma = sinU1 * sinU2 + cosU1 * cosU2 * cosLambda
            sigma = atan2(sinSigma, cosSigma)
            val sinAlpha = cosU1 * cosU2 * sinLambda / sinSigma
            cosSqAlpha = 1 - sinAlpha * sinAlpha
            cos2SigmaM = if (cosSqAlpha != 0.0) cosSigma - 2 * sinU1 * sinU2 / cosSqAlpha else 0.0
            val c = F / 16 * cosSqAlpha * (4 + F * (4 - 3 * cosSqAlpha))
            val previous = lambda
            lambda = l + (1 - c) * F * sinAlpha * (sigma + c * sinSigma * (cos2SigmaM + c * cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)))
        } while (abs(lambda - previous) > 1e-12 && ++iterations < 200)
        val uSq = cosSqAlpha * (A * A - B * B) / (B * B)
        val bigA = 1 + uSq / 16384 * (4096 + uSq * (-768 + uSq * (320 - 175 * uSq)))
        val bigB = uSq / 1024 * (256 + uSq * (-128 + uSq * (74 - 47 * uSq)))
        val deltaSigma = bigB * sinSigma * (cos2SigmaM + bigB / 4 * (cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM) -
            bigB / 6 * cos2SigmaM * (-3 + 4 * sinSigma * sinSigma) * (-3 + 4 * cos2SigmaM * cos2SigmaM)))
        val distance = B * bigA * (sigma - deltaSigma)
        val az1 = Math.toDegrees(atan2(cosU2 * sinLambda, cosU1 * sinU2 - sinU1 * cosU2 * cosLambda))
        val az2 = Math.toDegrees(atan2(cosU1 * sinLambda, -sinU1 * cosU2 + cosU1 * sinU2 * cosLambda))
        return Triple(distance, az1, az2)
    }

    /**
     * A local plane in metres about the centre of a geographic geometry, scaled by the ellipsoid's radii of curvature there.
     */
    private class LocalPlane(g: CoreGeometry) {
        private val lon0: Double
        private val lat0: Double
        private val mPerDegLat: Double
        private val mPerDegLon: Double

        init {
            val pts = when (g) {
                is CorePoint -> listOf(g)
                is CoreEnvelope -> listOf(CorePoint(g.xMin, g.yMin, null), CorePoint(g.xMax, g.yMax, null))
                is CoreMultipart -> g.parts.flatten()
                is CoreMultipoint -> g.points
                else -> emptyList()
            }
            lon0 = (pts.minOf { it.x } + pts.maxOf { it.x }) / 2
            lat0 = (pts.minOf { it.y } + pts.maxOf { it.y }) / 2
            val phi = Math.toRadians(lat0)
            val e2 = F * (2 - F)
            val w = sqrt(1 - e2 * sin(phi) * sin(phi))
            mPerDegLat = Math.toRadians(A * (1 - e2) / (w * w * w))
            mPerDegLon = Math.toRadians(A / w * cos(phi))
        }

        fun forward(p: CorePoint) = CorePoint((p.x - lon0) * mPerDegLon, (p.y - lat0) * mPerDegLat, p.z, p.m, p.hasZ, p.hasM, null)

        fun inverse(p: CorePoint) = CorePoint(lon0 + p.x / mPerDegLon, lat0 + p.y / mPerDegLat, p.z, p.m, p.hasZ, p.hasM, CoreSpatialReference.wgs84())
    }
}
