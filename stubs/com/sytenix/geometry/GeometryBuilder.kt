// Stand-in for the map SDK's geometry builders: builder base, multipart builder with its parts, multipoint builder.
package com.sytenix.geometry

import com.sytenix.internal.jni.CoreGeometryBuilder
import com.sytenix.internal.jni.CoreMultipartBuilder
import com.sytenix.internal.jni.CoreMultipoint
import com.sytenix.internal.jni.CoreMultipointBuilder
import com.sytenix.internal.jni.CorePoint

public abstract class GeometryBuilder<T : Geometry> internal constructor(internal val coreGeometryBuilder: CoreGeometryBuilder) {

    public val spatialReference: SpatialReference?
        get() = SpatialReference.Factory.convertToPublic(coreGeometryBuilder.spatialReference)

    public val isEmpty: Boolean get() = coreGeometryBuilder.toGeometry().isEmpty

    public val extent: Envelope get() = toGeometry().extent

    public abstract fun replaceGeometry(geometry: T?)

    public abstract fun toGeometry(): T
}

public abstract class MultipartBuilder<T : Multipart> internal constructor(internal val coreMultipartBuilder: CoreMultipartBuilder) :
    GeometryBuilder<T>(coreMultipartBuilder) {

    /** The parts being built; a change to them changes the builder. */
    public val parts: MutablePartCollection = MutablePartCollection(coreMultipartBuilder)

    /** Adds a point to the last part, starting a part when there is none. */
    public fun addPoint(point: Point) {
        if (coreMultipartBuilder.parts.isEmpty()) coreMultipartBuilder.parts.add(mutableListOf())
        coreMultipartBuilder.parts.last().add(point.corePoint)
    }

    public fun addPoint(x: Double, y: Double): Unit = addPoint(Point(x, y, spatialReference))
}

/**
 * The parts of a [MultipartBuilder].
 */
public class MutablePartCollection internal constructor(private val builder: CoreMultipartBuilder) : AbstractMutableList<MutablePart>() {
    override val size: Int get() = builder.parts.size

    override fun get(index: Int): MutablePart = MutablePart(builder.parts[index], SpatialReference.Factory.convertToPublic(builder.spatialReference))

    override fun add(index: Int, element: MutablePart) {
        builder.parts.add(index, element.corePoints)
    }

    override fun removeAt(index: Int): MutablePart = get(index).also { builder.parts.removeAt(index) }

    override fun set(index: Int, element: MutablePart): MutablePart = get(index).also { builder.parts[index] = element.corePoints }
}

/**
 * A part (a path or a ring) of points.
 */
public class MutablePart internal constructor(
    internal val corePoints: MutableList<CorePoint>,
    public val spatialReference: SpatialReference?
) : AbstractMutableList<Point>() {

    public constructor(spatialReference: SpatialReference? = null) : this(mutableListOf(), spatialReference)

    override val size: Int get() = corePoints.size

    override fun get(index: Int): Point = Point(corePoints[index])

    override fun add(index: Int, element: Point) {
        corePoints.add(index, element.corePoint)
    }

    override fun removeAt(index: Int): Point = Point(corePoints.removeAt(index))

    override fun set(index: Int, element: Point): Point = Point(corePoints.set(index, element.corePoint))
}

public class MultipointBuilder internal constructor(internal val coreMultipointBuilder: CoreMultipointBuilder) :
    GeometryBuilder<Multipoint>(coreMultipointBuilder) {

    public constructor(spatialReference: SpatialReference? = null) : this(CoreMultipointBuilder(spatialReference?.coreSpatialReference))

    /** The points being built. */
    public val points: MutableList<Point> = object : AbstractMutableList<Point>() {
        override val size: Int get() = coreMultipointBuilder.points.size
        override fun get(index: Int): Point = Point(coreMultipointBuilder.points[index])
        override fun add(index: Int, element: Point) = coreMultipointBuilder.points.add(index, element.corePoint)
        override fun removeAt(index: Int): Point = Point(coreMultipointBuilder.points.removeAt(index))
        override fun set(index: Int, element: Point): Point = Point(coreMultipointBuilder.points.set(index, element.corePoint))
    }

    override fun replaceGeometry(geometry: Multipoint?) {
        coreMultipointBuilder.points.clear()
        geometry?.let { coreMultipointBuilder.points.addAll(it.coreMultipoint.points) }
    }

    override fun toGeometry(): Multipoint = Multipoint(coreMultipointBuilder.toGeometry() as CoreMultipoint)
}
