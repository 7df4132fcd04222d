package com.sytenix.geometry

import com.sytenix.internal.jni.CorePolygon
import com.sytenix.internal.jni.CorePolygonBuilder
import com.sytenix.internal.wrapping.WrappingFactory

/**
 * A [Polygon] builder class.
 *
 * Represents a mutable [Polygon] object.
 */
public class PolygonBuilder internal constructor(
    internal val corePolygonBuilder: CorePolygonBuilder
) : MultipartBuilder<Polygon>(corePolygonBuilder) {

    /**
     * Creates a [PolygonBuilder] from a [Polygon].
     *
     * @param polygon The polygon geometry that will be used to initialise the [PolygonBuilder] instance.
     * @param block Applied to the new [PolygonBuilder] instance.
     */
    public constructor(polygon: Polygon?, block: PolygonBuilder.() -> Unit = {}) : this(
        CorePolygonBuilder(polygon?.corePolygon)
    ) {
        // Runs after the core builder has been seeded from polygon, so edits in block apply on top
        // of its parts.
        block()
    }

    /**
     * Creates a [PolygonBuilder] from a [SpatialReference].
     *
     * @param spatialReference The spatial reference of the [PolygonBuilder] instance.
     * @param block Applied to the new [PolygonBuilder] instance.
     */
    public constructor(spatialReference: SpatialReference? = null, block: PolygonBuilder.() -> Unit = {}) : this(
        CorePolygonBuilder(spatialReference?.coreSpatialReference)
    ) {
        // Runs after the core builder is created with spatialReference, so parts added in block
        // belong to that builder.
        block()
    }

    /**
     * Creates a [PolygonBuilder] from an [Iterable] of [MutablePart].
     *
     * The [SpatialReference] will be taken from the first element in [mutableParts], which
     * may be null. If it is null, the [PolygonBuilder] instance will have no [spatialReference] set.
     *
     * @param mutableParts The mutablePart objects added to the [PolygonBuilder] instance.
     * @param block Applied to the new [PolygonBuilder] instance.
     */
    public constructor(mutableParts: Iterable<MutablePart>, block: PolygonBuilder.() -> Unit = {}) : this(
        CorePolygonBuilder(mutableParts.firstOrNull()?.spatialReference?.coreSpatialReference)
    ) {
        // The spatial reference was taken from the first part before any part is added, so an
        // empty mutableParts gives no spatial reference. mutableParts is iterated twice, by
        // firstOrNull and by addAll, so it must yield the same elements each time.
        parts.addAll(mutableParts)
        // Runs after the parts are added, so block sees and may edit them.
        block()
    }

    /**
     * Creates a [PolygonBuilder] from an [Iterable] of [Point].
     *
     * If [spatialReference] is null, the [SpatialReference] will be taken from
     * the first element in [points], which may also be null. If the [SpatialReference]
     * is null, the [PolygonBuilder] instance will have no [spatialReference] set.
     *
     * @param points The point geometries.
     * @param spatialReference The spatial reference of the [PolygonBuilder] instance.
     * @param block Applied to the new [PolygonBuilder] instance.
     */
    public constructor(
        points: Iterable<Point>,
        spatialReference: SpatialReference? = null,
        block: PolygonBuilder.() -> Unit = {}
    ) : this(
        CorePolygonBuilder(
            spatialReference?.coreSpatialReference
                ?: points.firstOrNull()?.spatialReference?.coreSpatialReference
        )
    ) {
        // An explicit spatialReference wins over the first point's. points is iterated twice, by
        // firstOrNull and by this loop, so it must yield the same elements each time.
        for (point in points) {
            // Points are added one at a time in iteration order.
            addPoint(point)
        }
        // Runs last, so block sees every added point.
        block()
    }

    /**
     * Converts a [PolygonBuilder] to a [Polyline] object.
     */
    public fun toPolyline(): Polyline = Polyline.Factory.convertToPublic(corePolygonBuilder.toPolyline())!!

    /**
     * Replaces the geometry of this polygon builder.
     *
     * @param geometry geometry to replace the geometry of this multipart builder
     */
    public override fun replaceGeometry(geometry: Polygon?): Unit = corePolygonBuilder.replaceGeometry(
        geometry?.corePolygon
    )

    /**
     * Throws ClassCastException if the core result is not a CorePolygon, and NullPointerException
     * if the wrapper is null.
     */
    public override fun toGeometry(): Polygon =
        Polygon.Factory.convertToPublic(corePolygonBuilder.toGeometry() as CorePolygon)!!

    /**
     * Wraps an existing CorePolygonBuilder without copying it, and runs no block.
     */
    internal object Factory : WrappingFactory<CorePolygonBuilder, PolygonBuilder>({ PolygonBuilder(it) })
}
