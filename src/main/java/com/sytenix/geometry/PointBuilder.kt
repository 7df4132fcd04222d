package com.sytenix.geometry

import com.sytenix.internal.jni.CorePoint
import com.sytenix.internal.jni.CorePointBuilder
import com.sytenix.internal.wrapping.WrappingFactory

/**
 * A [point][Point] builder class.
 *
 * A mutable [point][Point] geometry that can be used for creating and editing point
 * geometries.
 */
public class PointBuilder internal constructor(
    internal val corePointBuilder: CorePointBuilder
) : GeometryBuilder<Point>(corePointBuilder) {

    /**
     * A value that defines a measure for a location along a path.
     */
    public var m: Double
        get() = corePointBuilder.m
        set(value) { corePointBuilder.m = value }

    /**
     * The *x* coordinate of this point builder.
     */
    public var x: Double
        get() = corePointBuilder.x
        set(value) { corePointBuilder.x = value }

    /**
     * The *y* coordinate of this point builder.
     */
    public var y: Double
        get() = corePointBuilder.y
        set(value) { corePointBuilder.y = value }

    /**
     * The *z* coordinate of this point builder.
     */
    public var z: Double
        get() = corePointBuilder.z
        set(value) { corePointBuilder.z = value }

    /**
     * Creates a [PointBuilder] from a [Point].
     *
     * @param point The point geometry that will be used to initialise the [PointBuilder] instance.
     * @param block Applied to the new [PointBuilder] instance.
     */
    public constructor(point: Point?, block: PointBuilder.() -> Unit = {}) : this(
        CorePointBuilder(point?.corePoint)
    ) {
        // Runs after the core builder has been seeded from point, so any coordinate set in block
        // overrides the copied value.
        block()
    }

    /**
     * Creates a [PointBuilder] from a [SpatialReference].
     *
     * @param spatialReference The spatial reference of the [PointBuilder] instance.
     * @param block Applied to the new [PointBuilder] instance.
     */
    public constructor(spatialReference: SpatialReference? = null, block: PointBuilder.() -> Unit = {}) : this(
        CorePointBuilder(spatialReference?.coreSpatialReference)
    ) {
        // Runs after the core builder is created with spatialReference, so anything block sets
        // applies to that builder.
        block()
    }

    /**
     * Normalizes *x*- and *y*-coordinates to longitude and latitude respectively.
     */
    internal fun normalize() = corePointBuilder.normalize()

    /**
     * Normalizes geographic coordinates of the point to the [envelope].
     *
     * @param envelope An Envelope instance.
     */
    internal fun normalize(envelope: Envelope) = corePointBuilder.normalizeToEnvelope(envelope.coreEnvelope)

    /**
     * Normalizes the geographic coordinates of the point to the point closest to the input point [target].
     *
     * @param target A point instance.
     */
    internal fun normalize(target: Point) = corePointBuilder.normalizeToPointClosestTo(target.corePoint)

    /**
     * Changes the *x* and *y* coordinates of this point geometry by the offsets specified.
     *
     * @param offsetX the offset of an *x* coordinate
     * @param offsetY the offset of an *y* coordinate
     */
    public fun offsetBy(offsetX: Double, offsetY: Double) = corePointBuilder.offsetBy(offsetX, offsetY)

    /**
     * Sets the new values of *x* and *y* coordinates.
     *
     * @param x The x coordinate value.
     * @param y The y coordinate value.
     */
    public fun setXy(x: Double, y: Double) = corePointBuilder.setXY(x, y)

    /**
     * Replaces the geometry of this point builder.
     *
     * @param geometry geometry to replace the geometry of this point builder
     */
    public override fun replaceGeometry(geometry: Point?): Unit = corePointBuilder.replaceGeometry(
        geometry?.corePoint
    )

    /**
     * The cast narrows the core result to CorePoint and throws ClassCastException for any other
     * type. The !! turns a null wrapper into a NullPointerException, so callers always get a
     * non-null Point.
     */
    public override fun toGeometry(): Point =
        Point.Factory.convertToPublic(corePointBuilder.toGeometry() as CorePoint)!!

    /**
     * Wraps an existing CorePointBuilder through the internal constructor. It stores that same
     * core builder without copying it, and no block is run.
     */
    internal object Factory : WrappingFactory<CorePointBuilder, PointBuilder>({ PointBuilder(it) })
}
