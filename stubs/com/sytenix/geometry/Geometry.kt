// Stand-in for the map SDK's geometries (point, envelope, polyline, polygon, multipoint) with Esri JSON.
package com.sytenix.geometry

import com.sytenix.internal.jni.CoreEnvelope
import com.sytenix.internal.jni.CoreGeometry
import com.sytenix.internal.jni.CoreMultipart
import com.sytenix.internal.jni.CoreMultipoint
import com.sytenix.internal.jni.CorePoint
import com.sytenix.internal.jni.CorePolygon
import com.sytenix.internal.jni.CorePolyline
import com.sytenix.internal.jni.CoreSpatialReference
import com.sytenix.internal.wrapping.WrappingFactory
import com.sytenix.io.JsonSerializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.double
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

public sealed class Geometry(internal val coreGeometry: CoreGeometry) : JsonSerializable {

    public val spatialReference: SpatialReference?
        get() = SpatialReference.Factory.convertToPublic(coreGeometry.spatialReference)

    public val isEmpty: Boolean get() = coreGeometry.isEmpty

    public val geometryType: GeometryType
        get() = when (this) {
            is Point -> GeometryType.Point
            is Envelope -> GeometryType.Envelope
            is Polyline -> GeometryType.Polyline
            is Polygon -> GeometryType.Polygon
            is Multipoint -> GeometryType.Multipoint
        }

    /** The smallest envelope that holds the geometry. */
    public val extent: Envelope
        get() {
            val points = corePoints()
            val sr = coreGeometry.spatialReference
            if (points.isEmpty()) return Envelope(CoreEnvelope(Double.NaN, Double.NaN, Double.NaN, Double.NaN, sr))
            return Envelope(CoreEnvelope(points.minOf { it.x }, points.minOf { it.y }, points.maxOf { it.x }, points.maxOf { it.y }, sr))
        }

    public val hasZ: Boolean get() = corePoints().any { it.hasZ }
    public val hasM: Boolean get() = corePoints().any { it.hasM }

    internal fun corePoints(): List<CorePoint> = when (val g = coreGeometry) {
        is CorePoint -> if (g.isEmpty) emptyList() else listOf(g)
        is CoreEnvelope -> listOf(CorePoint(g.xMin, g.yMin, g.spatialReference), CorePoint(g.xMax, g.yMax, g.spatialReference))
        is CoreMultipart -> g.parts.flatten()
        is CoreMultipoint -> g.points
        else -> emptyList()
    }

    override fun toJson(): String = GeometryJson.write(coreGeometry)

    override fun equals(other: Any?): Boolean = other is Geometry && other.javaClass == javaClass && other.toJson() == toJson()

    override fun hashCode(): Int = toJson().hashCode()

    override fun toString(): String = toJson()

    public companion object Factory : WrappingFactory<CoreGeometry, Geometry>(::wrapGeometry) {
        /**
         * Reads a geometry from Esri JSON; [spatialReference] applies when the JSON names none.
         */
        public fun fromJsonOrNull(json: String, spatialReference: SpatialReference? = null): Geometry? =
            runCatching { GeometryJson.read(json, spatialReference?.coreSpatialReference) }.getOrNull()?.let { wrap(it) }

        internal fun wrap(core: CoreGeometry): Geometry = wrapGeometry(core)
    }
}

private fun wrapGeometry(core: CoreGeometry): Geometry = when (core) {
    is CorePoint -> Point(core)
    is CoreEnvelope -> Envelope(core)
    is CorePolygon -> Polygon(core)
    is CorePolyline -> Polyline(core)
    is CoreMultipoint -> Multipoint(core)
    else -> throw IllegalArgumentException("unknown geometry $core")
}

public class Point internal constructor(internal val corePoint: CorePoint) : Geometry(corePoint) {
    public constructor(x: Double, y: Double, spatialReference: SpatialReference? = null) :
        this(CorePoint(x, y, spatialReference?.coreSpatialReference))

    public constructor(x: Double, y: Double, z: Double, spatialReference: SpatialReference? = null) :
        this(CorePoint(x, y, z, Double.NaN, true, false, spatialReference?.coreSpatialReference))

    public constructor(x: Double, y: Double, z: Double, m: Double, spatialReference: SpatialReference? = null) :
        this(CorePoint(x, y, z, m, true, true, spatialReference?.coreSpatialReference))

    public val x: Double get() = corePoint.x
    public val y: Double get() = corePoint.y
    public val z: Double? get() = if (corePoint.hasZ) corePoint.z else null
    public val m: Double? get() = if (corePoint.hasM) corePoint.m else null

    public companion object Factory : WrappingFactory<CorePoint, Point>(::Point)
}

public class Envelope internal constructor(internal val coreEnvelope: CoreEnvelope) : Geometry(coreEnvelope) {
    public constructor(xMin: Double, yMin: Double, xMax: Double, yMax: Double, spatialReference: SpatialReference? = null) :
        this(CoreEnvelope(xMin, yMin, xMax, yMax, spatialReference?.coreSpatialReference))

    public constructor(min: Point, max: Point) : this(min.x, min.y, max.x, max.y, min.spatialReference)

    /** An envelope with z and m ranges, of which the stand-in keeps the x and y range. */
    public constructor(
        xMin: Double, yMin: Double, xMax: Double, yMax: Double,
        zMin: Double?, zMax: Double?, mMin: Double?, mMax: Double?,
        spatialReference: SpatialReference?
    ) : this(xMin, yMin, xMax, yMax, spatialReference)

    public val xMin: Double get() = coreEnvelope.xMin
    public val yMin: Double get() = coreEnvelope.yMin
    public val xMax: Double get() = coreEnvelope.xMax
    public val yMax: Double get() = coreEnvelope.yMax
    public val width: Double get() = xMax - xMin
    public val height: Double get() = yMax - yMin
    public val center: Point get() = Point((xMin + xMax) / 2, (yMin + yMax) / 2, spatialReference)

    public companion object Factory : WrappingFactory<CoreEnvelope, Envelope>(::Envelope)
}

public sealed class Multipart(internal val coreMultipart: CoreMultipart) : Geometry(coreMultipart) {
    /** The parts, each the list of its points. */
    public val parts: List<List<Point>> get() = coreMultipart.parts.map { part -> part.map { Point(it) } }
}

public class Polyline internal constructor(internal val corePolyline: CorePolyline) : Multipart(corePolyline) {
    public constructor(points: Iterable<Point>, spatialReference: SpatialReference? = null) :
        this(CorePolyline(mutableListOf(points.map { it.corePoint }.toMutableList()), spatialReference?.coreSpatialReference ?: points.firstOrNull()?.corePoint?.spatialReference))

    public companion object Factory : WrappingFactory<CorePolyline, Polyline>(::Polyline)
}

public class Polygon internal constructor(internal val corePolygon: CorePolygon) : Multipart(corePolygon) {
    public constructor(points: Iterable<Point>, spatialReference: SpatialReference? = null) :
        this(CorePolygon(mutableListOf(points.map { it.corePoint }.toMutableList()), spatialReference?.coreSpatialReference ?: points.firstOrNull()?.corePoint?.spatialReference))

    public companion object Factory : WrappingFactory<CorePolygon, Polygon>(::Polygon)
}

public class Multipoint internal constructor(internal val coreMultipoint: CoreMultipoint) : Geometry(coreMultipoint) {
    public constructor(points: Iterable<Point>, spatialReference: SpatialReference? = null) :
        this(CoreMultipoint(points.map { it.corePoint }.toMutableList(), spatialReference?.coreSpatialReference ?: points.firstOrNull()?.corePoint?.spatialReference))

    public val points: List<Point> get() = coreMultipoint.points.map { Point(it) }

    public companion object Factory : WrappingFactory<CoreMultipoint, Multipoint>(::Multipoint)
}

public sealed class GeometryType(private val index: Int) {
    public object Unknown : GeometryType(0)
    public object Point : GeometryType(1)
    public object Envelope : GeometryType(2)
    public object Polyline : GeometryType(3)
    public object Polygon : GeometryType(4)
    public object Multipoint : GeometryType(5)

    internal val coreGeometryType: com.sytenix.internal.jni.CoreGeometryType
        get() = com.sytenix.internal.jni.CoreGeometryType.values()[index]

    internal object Factory {
        private val values by lazy { listOf(Unknown, Point, Envelope, Polyline, Polygon, Multipoint) }
        fun convertToPublic(core: com.sytenix.internal.jni.CoreGeometryType?): GeometryType = values[core?.ordinal ?: 0]
    }
}

/**
 * Esri JSON of geometries: {"x","y"}, {"xmin",...}, {"paths"}, {"rings"}, {"points"}, with "spatialReference".
 */
internal object GeometryJson {
    fun write(g: CoreGeometry): String {
        val body = when (g) {
            is CorePoint -> if (g.isEmpty) "\"x\":\"NaN\",\"y\":\"NaN\"" else "\"x\":${num(g.x)},\"y\":${num(g.y)}" +
                (if (g.hasZ) ",\"z\":${num(g.z)}" else "") + (if (g.hasM) ",\"m\":${num(g.m)}" else "")
            is CoreEnvelope -> "\"xmin\":${num(g.xMin)},\"ymin\":${num(g.yMin)},\"xmax\":${num(g.xMax)},\"ymax\":${num(g.yMax)}"
            is CoreMultipart -> {
                val hasZ = g.parts.any { part -> part.any { it.hasZ } }
                (if (hasZ) "\"hasZ\":true," else "") + "\"${if (g is CorePolygon) "rings" else "paths"}\":" +
                    g.parts.joinToString(",", "[", "]") { part ->
                        (if (g is CorePolygon && part.isNotEmpty()) part + part.first() else part).joinToString(",", "[", "]") { coords(it, hasZ) }
                    }
            }
            is CoreMultipoint -> {
                val hasZ = g.points.any { it.hasZ }
                (if (hasZ) "\"hasZ\":true," else "") + "\"points\":" + g.points.joinToString(",", "[", "]") { coords(it, hasZ) }
            }
            else -> ""
        }
        // Only wkid and vcsWkid are written here, never wkt, which the SDK writes for a spatial
        // reference that has no wkid.
        val sr = g.spatialReference?.let { ",\"spatialReference\":{\"wkid\":${it.wkid}" + (if (it.verticalWKID != 0) ",\"vcsWkid\":${it.verticalWKID}" else "") + "}" } ?: ""
        return "{$body$sr}"
    }

    fun read(json: String, defaultSpatialReference: CoreSpatialReference?): CoreGeometry {
        val o = Json.parseToJsonElement(json).jsonObject
        val sr = (o["spatialReference"] as? JsonObject)?.let { s ->
            val wkid = (s["latestWkid"] ?: s["wkid"])?.jsonPrimitive?.intOrNull
            val vcs = (s["latestVcsWkid"] ?: s["vcsWkid"])?.jsonPrimitive?.intOrNull ?: 0
            when {
                wkid != null -> CoreSpatialReference(wkid, vcs)
                s["wkt"] != null -> CoreSpatialReference(s["wkt"]!!.jsonPrimitive.content)
                else -> null
            }
        } ?: defaultSpatialReference
        fun point(a: JsonArray): CorePoint {
            // A third value is always read as z and any fourth is dropped, whatever hasZ and hasM
            // say, whereas the SDK reads them by those flags.
            val z = a.getOrNull(2)?.jsonPrimitive?.doubleOrNull
            return CorePoint(a[0].jsonPrimitive.double, a[1].jsonPrimitive.double, z ?: Double.NaN, Double.NaN, z != null, false, sr)
        }
        fun parts(key: String) = o[key]!!.jsonArray.map { part -> part.jsonArray.map { point(it.jsonArray) }.toMutableList() }.toMutableList<MutableList<CorePoint>>()
        return when {
            "x" in o -> {
                val x = o["x"]!!.jsonPrimitive.doubleOrNull ?: Double.NaN
                val y = o["y"]!!.jsonPrimitive.doubleOrNull ?: Double.NaN
                val z = o["z"]?.jsonPrimitive?.doubleOrNull
                val m = o["m"]?.jsonPrimitive?.doubleOrNull
                CorePoint(x, y, z ?: Double.NaN, m ?: Double.NaN, z != null, m != null, sr)
            }
            "xmin" in o -> CoreEnvelope(o["xmin"]!!.jsonPrimitive.double, o["ymin"]!!.jsonPrimitive.double, o["xmax"]!!.jsonPrimitive.double, o["ymax"]!!.jsonPrimitive.double, sr)
            "rings" in o -> CorePolygon(parts("rings").onEach { ring -> if (ring.size > 1 && samePlace(ring.first(), ring.last())) ring.removeAt(ring.lastIndex) }, sr)
            "paths" in o -> CorePolyline(parts("paths"), sr)
            "points" in o -> CoreMultipoint(o["points"]!!.jsonArray.map { point(it.jsonArray) }.toMutableList(), sr)
            else -> throw IllegalArgumentException("not a geometry: $json")
        }
    }

    private fun samePlace(a: CorePoint, b: CorePoint) = a.x == b.x && a.y == b.y

    /**
     * Only x, y and z are written, with 0 for a point that lacks z, so m values never reach paths,
     * rings or points here, while the SDK's Esri JSON writes them with hasM.
     */
    private fun coords(p: CorePoint, hasZ: Boolean) = "[${num(p.x)},${num(p.y)}" + (if (hasZ) ",${num(if (p.hasZ) p.z else 0.0)}" else "") + "]"

    private fun num(v: Double): String = if (v == Math.rint(v) && Math.abs(v) < 1e15) v.toLong().toString() else v.toString()
}
