// Stand-in for the map SDK's linear units and geodetic curve types.
package com.sytenix.geometry

public sealed class LinearUnitId(internal val metersPerUnit: Double) {
    public object Millimeters : LinearUnitId(0.001)
    public object Centimeters : LinearUnitId(0.01)
    public object Meters : LinearUnitId(1.0)
    public object Kilometers : LinearUnitId(1000.0)
    public object Inches : LinearUnitId(0.0254)
    public object Feet : LinearUnitId(0.3048)
    public object Yards : LinearUnitId(0.9144)
    public object Miles : LinearUnitId(1609.344)
    public object NauticalMiles : LinearUnitId(1852.0)
}

public class LinearUnit(public val linearUnitId: LinearUnitId) {
    public fun toMeters(value: Double): Double = value * linearUnitId.metersPerUnit
    public fun fromMeters(value: Double): Double = value / linearUnitId.metersPerUnit

    override fun equals(other: Any?): Boolean = other is LinearUnit && other.linearUnitId == linearUnitId
    override fun hashCode(): Int = linearUnitId.hashCode()

    public companion object {
        public val meters: LinearUnit get() = LinearUnit(LinearUnitId.Meters)
    }
}

public sealed class GeodeticCurveType {
    public object Geodesic : GeodeticCurveType()
    public object Loxodrome : GeodeticCurveType()
    public object GreatElliptic : GeodeticCurveType()
    public object NormalSection : GeodeticCurveType()
    public object ShapePreserving : GeodeticCurveType()
}

/**
 * The geodetic distance between two points, with the azimuths (degrees) at each end.
 */
public class GeodeticDistanceResult internal constructor(
    public val distance: Double,
    public val distanceUnit: LinearUnit,
    public val azimuth1: Double,
    public val azimuth2: Double
)

/**
 * The nearest coordinate of a geometry to a point, and its distance (in the units of the spatial reference).
 */
public class ProximityResult internal constructor(
    public val coordinate: Point,
    public val distance: Double,
    public val partIndex: Int,
    public val pointIndex: Int
)
