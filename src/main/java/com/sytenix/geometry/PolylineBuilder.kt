package com.sytenix.geometry

import com.sytenix.internal.jni.CorePolyline
import com.sytenix.internal.jni.CorePolylineBuilder
import com.sytenix.internal.wrapping.WrappingFactory

/**
 * A [Polyline] builder class.
 *
 * Represents a mutable [Polyline] object.
 */
public class PolylineBuilder internal constructor(
    internal val corePolylineBuilder: CorePolylineBuilder

) : MultipartBuilder<Polyline>(corePolylineBuilder) {

    /**
     * Creates a [PolylineBuilder] from a [Polyline].
     *
     * @param polyline The polyline geometry that will be used to initialise the [PolylineBuilder] instance.
     * @param block Applied to the new [PolylineBuilder] instance.
     */
    public constructor(polyline: Polyline?, block: PolylineBuilder.() -> Unit = {}) : this(
        CorePolylineBuilder(polyline?.corePolyline)
    ) {
        // Runs after seeding from polyline, so edits in block apply on top of its parts.
        block()
    }

    /**
     * Creates a [PolylineBuilder] from a [SpatialReference].
     *
     * @param spatialReference The spatial reference of the [PolylineBuilder] instance.
     * @param block Applied to the new [PolylineBuilder] instance.
     */
    public constructor(spatialReference: SpatialReference? = null, block: PolylineBuilder.() -> Unit = {}) : this(
        CorePolylineBuilder(spatialReference?.coreSpatialReference)
    ) {
        // Runs after the core builder is created with spatialReference.
        block()
    }

    /**
     * Creates a [PolylineBuilder] from an [Iterable] of [MutablePart].
     *
     * The [SpatialReference] will be taken from the first element in [mutableParts], which
     * may be null. If it is null, the [PolylineBuilder] instance will have no [spatialReference] set.
     *
     * @param mutableParts The geometry [MutablePart] objects added to the [PolylineBuilder] instance.
     * @param block Applied to the new [PolylineBuilder] instance.
     */
    public constructor(
        mutableParts: Iterable<MutablePart>,
        block: PolylineBuilder.() -> Unit = {}
    ) : this(
        CorePolylineBuilder(mutableParts.firstOrNull()?.spatialReference?.coreSpatialReference)
    ) {
        // The spatial reference came from the first part, so an empty mutableParts gives none.
        // mutableParts is iterated twice, so it must yield the same elements each time.
        parts.addAll(mutableParts)
        // Runs after the parts are added, so block sees them.
        block()
    }

    /**
     * Creates a [PolylineBuilder] from an [Iterable] of [Point].
     *
     * If [spatialReference] is null, the [SpatialReference] will be taken from
     * the first element in [points], which may also be null. If the [SpatialReference]
     * is null, the [PolylineBuilder] instance will have no [spatialReference] set.
     *
     * @param points The [Point] geometries.
     * @param spatialReference The spatial reference of the [PolylineBuilder] instance.
     * @param block Applied to the new [PolylineBuilder] instance.
     */
    public constructor(
        points: Iterable<Point>,
        spatialReference: SpatialReference? = null,
        block: PolylineBuilder.() -> Unit = {}
    ) : this(
        CorePolylineBuilder(
            spatialReference?.coreSpatialReference
                ?: points.firstOrNull()?.spatialReference?.coreSpatialReference
        )
    ) {
        // An explicit spatialReference wins over the first point's. points is iterated twice, so a
        // one-shot Iterable does not fit here.
        for (point in points) {
            // Points are added in iteration order.
            addPoint(point)
        }
        // Runs last, so block sees every point.
        block()
    }

    /**
     * Replaces the geometry of this polyline builder.
     *
     * @param geometry polyline to replace the geometry of this polyline builder
     */
    public override fun replaceGeometry(geometry: Polyline?): Unit =
        corePolylineBuilder.replaceGeometry(geometry?.corePolyline)

    /**
     * Throws ClassCastException if the core result is not a CorePolyline, and NullPointerException
     * if the wrapper is null.
     */
    public override fun toGeometry(): Polyline =
        Polyline.Factory.convertToPublic(corePolylineBuilder.toGeometry() as CorePolyline)!!

    /**
     * Wraps an existing CorePolylineBuilder without copying it, and runs no block.
     */
    internal object Factory : WrappingFactory<CorePolylineBuilder, PolylineBuilder>({ PolylineBuilder(it) })
}
