/*
 * Wraps an ops hub imagery record as a map layer: metadata properties read straight through to the
 * record, while the drawable WmtsLayer is built only when needed, at construction for preselected
 * layers or on the first setVisible call. The layer is built from the record's URL, which is
 * passed through httpdService.rewriteUrl. Folder layers own no WmtsLayer and forward visibility
 * changes to their children. Leaf layers push each visibility change into a relay. Until a
 * WmtsLayer exists, the extent comes from an optional cached extent.
 */
package com.selbenex.pilotkit.model.map.layer

import com.sytenix.geometry.Envelope
import com.sytenix.geometry.SpatialReference
import com.sytenix.LoadStatus
import com.sytenix.mapping.layers.Layer
import com.sytenix.mapping.layers.WmtsLayer
import com.selbenex.pilotkit.model.hub.ops.OpsHubImageryLayer
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.service.httpd.HttpdService
import com.selbenex.pilotkit.service.map.MapLayer
import com.jakewharton.rxrelay3.BehaviorRelay
import java.security.SecureRandom
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ImageryLayer(
    override val children: List<ImageryLayer>,
    override val isDownloaded: Boolean,
    override val isExpanded: Boolean,
    override var opacity: Float,
    override val parentId: String,
    override val zIndex: Int,
    private val httpdService: HttpdService,
    private val opsHubImageryLayer: OpsHubImageryLayer,
    preselected: Boolean,
    visible: Boolean,
    cachedExtent: CachableExtent? = null
) : MapLayer, OpsHubImageryLayer {

    companion object {
        const val ROOT_ID: String = "00000000-0000-0000-0000-000000000000"
        private const val WMTS_XML_PATH = "/1.0.0/WMTSCapabilities.xml"
        private const val WMTS_DEFAULT = "My custom name"
    }

    /**
     * Stays null until applyWMTSLayer succeeds, so until then agsLayers is an empty list and
     * fullExtent uses the cached envelope.
     */
    var wmtsLayer: WmtsLayer? = null
    override val agsLayers: List<Layer>
        get() = listOfNotNull(wmtsLayer)
    override val fullExtent: Envelope?
        get() = wmtsLayer?.fullExtent ?: cachedAGSEnvelope

    /**
     * Cached AGS Envelope converted from the cached extent.
     */
    private val cachedAGSEnvelope: Envelope? by lazy {
        // Evaluated once, on first use, and only read when there is no WmtsLayer or the WmtsLayer
        // reports no extent.
        if (cachedExtent != null) {
            Envelope(
                xMin = cachedExtent.xMin,
                yMin = cachedExtent.yMin,
                xMax = cachedExtent.xMax,
                yMax = cachedExtent.yMax,
                spatialReference = SpatialReference(cachedExtent.spatialReference)
            )
        } else {
            null
        }
    }

    /**
     * Active state of the map layer; a folder is active only if all of its children are.
     */
    override val isActiveLayer: Boolean by lazy {
        // Computed once and never refreshed. A folder with no children counts as active, because
        // all on an empty list returns true.
        if (isFolder) {
            children.all { it.isActiveLayer }
        } else {
            preselected
        }
    }

    override val isFolder: Boolean = opsHubImageryLayer.isFolder

    /**
     * Starts with the constructor's visible value. Only leaf layers push new values, so a folder's
     * relay keeps its initial value.
     */
    override val isVisible = BehaviorRelay.createDefault(visible)


    override fun getIsVisible(): Boolean {
        return isVisible.value ?: false
    }

    override val captureDate: Long?
        get() = opsHubImageryLayer.captureDate
    override val createDate: Long?
        get() = opsHubImageryLayer.createDate
    override val createUserId: String?
        get() = opsHubImageryLayer.createUserId
    override val description: String?
        get() = opsHubImageryLayer.description
    override val extent: String?
        get() = opsHubImageryLayer.extent
    override val id: String?
        get() = opsHubImageryLayer.id
    override val modifiedDate: Long?
        get() = opsHubImageryLayer.modifiedDate
    override val modifiedUserId: String?
        get() = opsHubImageryLayer.modifiedUserId
    override val name: String?
        get() = opsHubImageryLayer.name
    override val organizationId: String?
        get() = opsHubImageryLayer.organizationId
    override val parent: OpsHubImageryLayer?
        get() = opsHubImageryLayer.parent
    override val parentLayerId: String?
        get() = opsHubImageryLayer.parentLayerId
    override val status: String?
        get() = opsHubImageryLayer.status
    override val teamIds: List<String>?
        get() = opsHubImageryLayer.teamIds
    /**
     * Taken once from the record's name when the object is built. It is empty when the name is
     * null.
     */
    override val title: String = name ?: ""
    override val url: String?
        get() = opsHubImageryLayer.url
    override val wmtsLayerId: String?
        get() = opsHubImageryLayer.wmtsLayerId

    private val random = SecureRandom()
    /**
     * A per-instance number used only in load-status log lines, where it tells instances with the
     * same title apart.
     */
    private var hash = random.nextInt()

    init {
        // Non-preselected layers build no WmtsLayer here and wait for setVisible. The explicit
        // setVisible call also publishes the initial value to the relay.
        if (preselected) {
            applyWMTSLayer()
            setVisible(visible)
        }
    }

    override fun setVisible(visible: Boolean) {
        // Folders recurse through their children, so a whole tree is set from its root. Leaves
        // first make sure a WmtsLayer exists so the flag has something to apply to.
        if (isFolder) {
            children.forEach {
                it.setVisible(visible)
            }
        } else {
            applyWMTSLayer()
            wmtsLayer?.isVisible = visible

            // bubble up the value of the visibility change
            isVisible.accept(visible)
        }
    }

    private fun applyWMTSLayer() {
        // A null or blank URL leaves the layer without a WmtsLayer. The null check on wmtsLayer
        // means a layer is built at most once, and a failed attempt is retried on the next call.
        val url = url ?: return

        if (wmtsLayer == null && url.isNotBlank()) {
            // For example, a URL ending in /tiles becomes /tiles/1.0.0/WMTSCapabilities.xml, while
            // a URL that already has that suffix is used unchanged.
            val wmtsXmlUrl = if (url.endsWith(WMTS_XML_PATH)) {
                url
            } else {
                "$url$WMTS_XML_PATH"
            }

            val transformedUrl = httpdService.rewriteUrl(wmtsXmlUrl)

            try {
                val wmtsLayer =
                    WmtsLayer(transformedUrl, wmtsLayerId ?: WMTS_DEFAULT)

                wmtsLayer.opacity = opacity

                // During init the relay still holds the constructor's visible value.
                wmtsLayer.isVisible = isVisible.value ?: true

                // start loading the layer here in order to log errors if it fails to load
                GlobalScope.launch {
                    val result = wmtsLayer.load()
                    result.exceptionOrNull()?.let {
                        DsLog.e("Failed to load imagery layer: ${it.message}", it)
                    }

                    // log every change of the layer's load status
                    wmtsLayer.loadStatus.collect {
                        DsLog.d("wmtsLayer '$title', loadStatus: $it, hash? $hash")

                        if (it is LoadStatus.FailedToLoad) {
                            DsLog.e("wmtsLayer FAILED_TO_LOAD!", it.error)
                            DsLog.e("cause: ${it.error}", it.error)
                        } else if (it is LoadStatus.NotLoaded) {
                            DsLog.e("wmtsLayer NOT_LOADED!")
                        }
                    }
                }

                // Stored only after construction succeeds and loading has been started.
                this.wmtsLayer = wmtsLayer
            } catch (e: Exception) {
                DsLog.e("Error creating WmtsLayer!", e)
            }
        }
    }

    override fun updateOpacity(opacity: Float) {
        // Kept on the object so a WmtsLayer built later starts with this opacity.
        this.opacity = opacity
        wmtsLayer?.opacity = opacity
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Instances of subclasses are never equal to this class. The following is check only
        // smart-casts other.
        if (javaClass != other?.javaClass) return false

        if (other !is ImageryLayer) return false

        // the HttpdService instance is not compared
        if (title != other.title) return false
        if (opacity != other.opacity) return false
        if (zIndex != other.zIndex) return false
        if (isVisible.value != other.isVisible.value) return false
        if (opsHubImageryLayer != other.opsHubImageryLayer) return false
        if (isActiveLayer != other.isActiveLayer) return false
        if (isDownloaded != other.isDownloaded) return false
        if (isFolder != other.isFolder) return false

        return true
    }

    override fun hashCode(): Int {
        // Every value mixed in here is also compared in equals, so equal objects get equal hashes.
        // Opacity and visibility can change, so the hash changes after updateOpacity or
        // setVisible.
        var result = opsHubImageryLayer.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + opacity.hashCode()
        result = 31 * result + zIndex.hashCode()
        result = 31 * result + (isVisible.value?.hashCode() ?: 0)
        result = 31 * result + opsHubImageryLayer.hashCode()
        result = 31 * result + isActiveLayer.hashCode()
        result = 31 * result + isDownloaded.hashCode()
        result = 31 * result + isFolder.hashCode()

        return result
    }
}
