// Stand-in for the map SDK's map, basemap, viewpoint, items and geo-elements: their state is kept for callers to read back.
package com.sytenix.mapping

import com.sytenix.Loadable
import com.sytenix.LoadableImplWithCore
import com.sytenix.geometry.Envelope
import com.sytenix.geometry.Geometry
import com.sytenix.geometry.Point
import com.sytenix.geometry.SpatialReference
import com.sytenix.internal.coreextensions.getCoreElement
import com.sytenix.internal.jni.CoreElement
import com.sytenix.internal.jni.CoreItem
import com.sytenix.internal.jni.CoreMap
import com.sytenix.internal.jni.CoreViewpoint
import com.sytenix.internal.jni.CoreViewpointType
import com.sytenix.internal.wrapping.WrappingFactory
import com.sytenix.mapping.layers.ArcGISTiledLayer
import com.sytenix.mapping.layers.Layer
import com.sytenix.mapping.view.Camera
import com.sytenix.portal.Portal
import com.sytenix.portal.PortalItemType
import java.io.File

/**
 * A geographic element: a geometry with attributes.
 */
public interface GeoElement {
    public val attributes: Map<String, Any?>
    public val geometry: Geometry?
}

/** The native element of a geo-element (or of any public object the stand-in passes to its engine). */
internal val Any.coreElement: CoreElement get() = getCoreElement(this)

public class ArcGISMap internal constructor(internal val coreMap: CoreMap) : Loadable by LoadableImplWithCore(coreMap) {

    public constructor(spatialReference: SpatialReference? = null) : this(CoreMap(spatialReference?.coreSpatialReference))

    public constructor(basemap: Basemap) : this(CoreMap(null)) {
        this.basemap = basemap
    }

    // Only stores the item: no layers, basemap or viewpoint are read from it, unlike the map SDK,
    // where loading the map reads them from the item.
    public constructor(item: Item) : this(CoreMap(null)) {
        this.item = item
    }

    init {
        coreMap.owner = this
    }

    public var basemap: Basemap? = null

    public var item: Item? = null
        private set

    public val operationalLayers: MutableList<Layer> = mutableListOf()

    public val spatialReference: SpatialReference?
        get() = SpatialReference.Factory.convertToPublic(coreMap.spatialReference)

    public var initialViewpoint: Viewpoint?
        get() = Viewpoint.Factory.convertToPublic(coreMap.initialViewpoint)
        set(value) {
            coreMap.initialViewpoint = value?.coreViewpoint
        }

    public var minScale: Double = 0.0
    public var maxScale: Double = 0.0
    public var referenceScale: Double = 0.0

    public companion object Factory : WrappingFactory<CoreMap, ArcGISMap>({ it.owner as? ArcGISMap ?: ArcGISMap(it) })
}

public class Basemap(baseLayers: Iterable<Layer> = emptyList(), referenceLayers: Iterable<Layer> = emptyList()) :
    Loadable by LoadableImplWithCore(null) {

    public constructor(baseLayer: Layer) : this(listOf(baseLayer))

    /**
     * Both layer lists stay empty and only the item is kept, whereas the map SDK's basemap takes
     * its layers from the item when it loads.
     */
    public constructor(item: Item) : this() {
        this.item = item
    }

    public val baseLayers: MutableList<Layer> = baseLayers.toMutableList()
    public val referenceLayers: MutableList<Layer> = referenceLayers.toMutableList()
    public var name: String = ""
    public var item: Item? = null
        private set
}

public class Viewpoint internal constructor(internal val coreViewpoint: CoreViewpoint) {

    public constructor(center: Point, scale: Double, rotation: Double = 0.0) : this(CoreViewpoint(center.corePoint, scale, rotation, null))

    public constructor(latitude: Double, longitude: Double, scale: Double) :
        this(Point(longitude, latitude, SpatialReference.wgs84()), scale)

    public constructor(boundingGeometry: Geometry, rotation: Double = 0.0) :
        this(CoreViewpoint(boundingGeometry.coreGeometry, Double.NaN, rotation, null))

    public constructor(center: Point, scale: Double, camera: Camera) : this(CoreViewpoint(center.corePoint, scale, 0.0, camera.coreCamera))

    public val targetGeometry: Geometry get() = Geometry.Factory.convertToPublic(coreViewpoint.targetGeometry)!!
    public val targetScale: Double get() = coreViewpoint.targetScale
    public val rotation: Double get() = coreViewpoint.rotation
    public val camera: Camera? get() = Camera.Factory.convertToPublic(coreViewpoint.camera)
    public val viewpointType: ViewpointType get() = ViewpointType.Factory.convertToPublic(coreViewpoint.viewpointType)

    public companion object Factory : WrappingFactory<CoreViewpoint, Viewpoint>(::Viewpoint)
}

public sealed class ViewpointType(private val index: Int) {
    public object BoundingGeometry : ViewpointType(0)
    public object CenterAndScale : ViewpointType(1)

    internal val coreViewpointType: CoreViewpointType get() = CoreViewpointType.values()[index]

    internal object Factory {
        fun convertToPublic(core: CoreViewpointType?): ViewpointType =
            if (core == CoreViewpointType.CENTERANDSCALE) CenterAndScale else BoundingGeometry
    }
}

/**
 * An item of a portal or a package: what describes it.
 */
public open class Item internal constructor(internal val coreItem: CoreItem) {
    init {
        coreItem.owner = this
    }

    public var title: String = ""
    public var description: String = ""
    public var snippet: String = ""
    public var tags: List<String> = emptyList()
    public var extent: Envelope? = null

    public companion object Factory : WrappingFactory<CoreItem, Item>({ it.owner as? Item ?: Item(it) })
}

public class PortalItem private constructor(
    public val portal: Portal,
    public val itemId: String,
    public val url: String
) : Item(com.sytenix.internal.jni.CorePortalItem()), Loadable by LoadableImplWithCore(null) {

    public constructor(portal: Portal, itemId: String) : this(portal, itemId, portal.url.trimEnd('/') + "/home/item.html?id=" + itemId)

    public constructor(url: String) : this(
        Portal(url.substringBefore("/home/").substringBefore("/sharing/")),
        Regex("[?&]id=([^&]+)").find(url)?.groupValues?.get(1) ?: "",
        url
    )

    internal val corePortalItem: com.sytenix.internal.jni.CorePortalItem get() = coreItem as com.sytenix.internal.jni.CorePortalItem

    public var type: PortalItemType? = null
    public var serviceUrl: String? = null

    public companion object Factory : WrappingFactory<com.sytenix.internal.jni.CorePortalItem, PortalItem>({ it.owner as PortalItem })
}

/**
 * A mobile map package: the folder that taking a map offline fills ({layer}/{z}/{y}/{x}, see CoreGenerateOfflineMapJob).
 * Its map has a basemap of tiled layers, one each layer folder, the folder being the layer's url.
 */
public class MobileMapPackage(public val path: String) : Loadable by LoadableImplWithCore(null) {
    /**
     * Each subfolder, ordered by its numeric name, becomes one tiled layer of the basemap of a
     * single map, and no folders give no maps; the map SDK's package instead reads the maps saved
     * inside the package.
     */
    public val maps: List<ArcGISMap> by lazy {
        val layers = File(path).listFiles { file -> file.isDirectory }.orEmpty().sortedBy { it.name.toInt() }
        if (layers.isEmpty()) emptyList() else listOf(ArcGISMap(Basemap(layers.map { ArcGISTiledLayer(it.path) })))
    }
}
