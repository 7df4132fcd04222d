// Stand-in for the map SDK's graphics and graphics overlays: their state is kept; the stand-in engine draws nothing.
package com.sytenix.mapping.view

import com.sytenix.geometry.Geometry
import com.sytenix.geometry.GeometryEngine
import com.sytenix.internal.jni.CoreGraphicsOverlay
import com.sytenix.internal.jni.CoreIdentifyGraphicsOverlayResult
import com.sytenix.internal.wrapping.WrappingFactory
import com.sytenix.mapping.GeoElement
import com.sytenix.mapping.labeling.LabelDefinition
import com.sytenix.mapping.symbology.Symbol
import java.util.function.BiFunction

public class Graphic(
    geometry: Geometry? = null,
    attributes: Map<String, Any?> = emptyMap(),
    public var symbol: Symbol? = null
) : GeoElement {

    public constructor(geometry: Geometry?, symbol: Symbol?) : this(geometry, emptyMap(), symbol)

    override var geometry: Geometry? = geometry

    override val attributes: MutableMap<String, Any?> = attributes.toMutableMap()

    public var isVisible: Boolean = true
    public var isSelected: Boolean = false
    public var zIndex: Int = 0

    /** The overlay that holds the graphic, if any. */
    public var graphicsOverlay: GraphicsOverlay? = null
        internal set
}

public class GraphicsOverlay internal constructor(internal val coreGraphicsOverlay: CoreGraphicsOverlay) {

    public constructor(graphics: Iterable<Graphic> = emptyList(), renderingMode: GraphicsRenderingMode = GraphicsRenderingMode.Dynamic) :
        this(CoreGraphicsOverlay()) {
        this.renderingMode = renderingMode
        this.graphics.addAll(graphics)
    }

    init {
        coreGraphicsOverlay.owner = this
        coreGraphicsOverlay.hitTest = BiFunction { area, max ->
            val within = Geometry.Factory.convertToPublic(area)
            if (!isVisible) emptyList() else graphics.filter { graphic -> graphic.isVisible && graphic.geometry?.let { GeometryEngine.intersects(within, it) } == true }
                .sortedByDescending { it.zIndex }.take(max)
        }
    }

    public var renderingMode: GraphicsRenderingMode = GraphicsRenderingMode.Dynamic
        private set

    public var id: String = ""
    public var isVisible: Boolean = true
    public var opacity: Float = 1f
    public var minScale: Double = 0.0
    public var maxScale: Double = 0.0
    public var labelsEnabled: Boolean = false
    public val labelDefinitions: MutableList<LabelDefinition> = mutableListOf()

    /** The graphics of the overlay; each added graphic knows its overlay. */
    public val graphics: MutableList<Graphic> = object : AbstractMutableList<Graphic>() {
        private val list = mutableListOf<Graphic>()
        override val size: Int get() = list.size
        override fun get(index: Int): Graphic = list[index]
        override fun add(index: Int, element: Graphic) {
            list.add(index, element)
            element.graphicsOverlay = this@GraphicsOverlay
        }
        override fun removeAt(index: Int): Graphic = list.removeAt(index).also { it.graphicsOverlay = null }
        override fun set(index: Int, element: Graphic): Graphic = removeAt(index).also { add(index, element) }
    }

    public val selectedGraphics: List<Graphic> get() = graphics.filter { it.isSelected }

    public fun selectGraphics(graphics: Iterable<Graphic>): Unit = graphics.forEach { it.isSelected = true }

    public fun unselectGraphics(graphics: Iterable<Graphic>): Unit = graphics.forEach { it.isSelected = false }

    public fun clearSelection(): Unit = graphics.forEach { it.isSelected = false }

    internal companion object Factory : WrappingFactory<CoreGraphicsOverlay, GraphicsOverlay>({ it.owner as? GraphicsOverlay ?: GraphicsOverlay(it) })
}

/**
 * The graphics of one overlay found by an identify.
 */
public class IdentifyGraphicsOverlayResult internal constructor(
    internal val coreIdentifyGraphicsOverlayResult: CoreIdentifyGraphicsOverlayResult
) {
    public val graphicsOverlay: GraphicsOverlay get() = coreIdentifyGraphicsOverlayResult.graphicsOverlay as GraphicsOverlay

    @Suppress("UNCHECKED_CAST")
    public val graphics: List<Graphic> get() = coreIdentifyGraphicsOverlayResult.graphics as List<Graphic>

    public val error: Throwable? get() = null

    internal companion object Factory : WrappingFactory<CoreIdentifyGraphicsOverlayResult, IdentifyGraphicsOverlayResult>(::IdentifyGraphicsOverlayResult)
}
