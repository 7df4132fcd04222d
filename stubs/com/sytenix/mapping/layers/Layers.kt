// Stand-in for the map SDK's layers: their properties are kept; the stand-in engine fetches and draws no data.
package com.sytenix.mapping.layers

import com.sytenix.Loadable
import com.sytenix.LoadableImplWithCore
import com.sytenix.data.FeatureTable
import com.sytenix.geometry.Envelope
import com.sytenix.geometry.SpatialReference
import com.sytenix.internal.jni.CoreLayer
import com.sytenix.internal.wrapping.WrappingFactory
import com.sytenix.mapping.Item
import com.sytenix.mapping.labeling.LabelDefinition

public abstract class Layer internal constructor(internal val coreLayer: CoreLayer) : Loadable by LoadableImplWithCore(coreLayer) {
    init {
        coreLayer.owner = this
    }

    public var id: String = ""
    public var name: String = ""
    public var description: String = ""
    public var isVisible: Boolean = true
    public var opacity: Float = 1f
    public var minScale: Double? = null
    public var maxScale: Double? = null

    /** The extent of the layer's data: unknown to the stand-in engine, which fetches none. */
    public open val fullExtent: Envelope? get() = null

    public open val spatialReference: SpatialReference? get() = null

    internal var _item: Item? = null

    public open val item: Item? get() = _item

    public abstract fun clone(): Layer

    internal fun <T : Layer> copyTo(other: T): T = other.also {
        it.id = id
        it.name = name
        it.description = description
        it.isVisible = isVisible
        it.opacity = opacity
        it.minScale = minScale
        it.maxScale = maxScale
    }

    public companion object Factory : WrappingFactory<CoreLayer, Layer>({ it.owner as Layer })
}

public class FeatureLayer private constructor(
    public val featureTable: FeatureTable?,
    item: Item?,
    public val layerId: Long?
) : Layer(CoreLayer()) {
    init {
        _item = item
    }

    public var labelsEnabled: Boolean = false
    public val labelDefinitions: MutableList<LabelDefinition> = mutableListOf()

    override fun clone(): FeatureLayer = copyTo(FeatureLayer(featureTable, item, layerId)).also {
        it.labelsEnabled = labelsEnabled
        it.labelDefinitions.addAll(labelDefinitions)
    }

    public companion object {
        public fun createWithFeatureTable(featureTable: FeatureTable): FeatureLayer = FeatureLayer(featureTable, null, null)
        public fun createWithItem(item: Item): FeatureLayer = FeatureLayer(null, item, null)
        public fun createWithItemAndLayerId(item: Item, layerId: Long): FeatureLayer = FeatureLayer(null, item, layerId)
    }
}

public class WmtsLayer(public val url: String, public val layerId: String) : Layer(CoreLayer()) {
    override fun clone(): WmtsLayer = copyTo(WmtsLayer(url, layerId))
}

public class WmsLayer(public val url: String, public val layerNames: List<String>) : Layer(CoreLayer()) {
    override fun clone(): WmsLayer = copyTo(WmsLayer(url, layerNames))
}

public class ArcGISMapImageLayer(public val url: String) : Layer(CoreLayer()) {
    override fun clone(): ArcGISMapImageLayer = copyTo(ArcGISMapImageLayer(url))
}

public class ArcGISTiledLayer(public val url: String) : Layer(CoreLayer()) {
    override fun clone(): ArcGISTiledLayer = copyTo(ArcGISTiledLayer(url))
}

public class ArcGISVectorTiledLayer(public val url: String) : Layer(CoreLayer()) {
    override fun clone(): ArcGISVectorTiledLayer = copyTo(ArcGISVectorTiledLayer(url))
}

public class GroupLayer(layers: Iterable<Layer> = emptyList()) : Layer(CoreLayer()) {
    public val layers: MutableList<Layer> = layers.toMutableList()

    override fun clone(): GroupLayer = copyTo(GroupLayer(layers.map { it.clone() }))
}
