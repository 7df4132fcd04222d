/*
 * Models one node in a tree of WMS layers; a node with any children counts as a folder. A leaf
 * creates its WmsLayer lazily, either at construction when preselected or on the first setVisible
 * call. The layer then loads in a coroutine and the outcome is logged. The isVisible relay holds
 * the requested visibility and starts as true. equals and hashCode include opacity and the current
 * relay value, so both results change as the layer is shown, hidden or faded.
 */
package com.selbenex.pilotkit.model.map.layer

import com.sytenix.LoadStatus
import com.sytenix.geometry.Envelope
import com.sytenix.mapping.layers.Layer
import com.sytenix.mapping.layers.WmsLayer
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.service.map.MapLayer
import com.jakewharton.rxrelay3.BehaviorRelay
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DsWMSLayer(
    override val id: String,
    val name: String,
    val url: String,
    val parentLayerId: String,
    override val children: List<DsWMSLayer>,
    override val isExpanded: Boolean,
    override var opacity: Float,
    override val parentId: String,
    override val zIndex: Int,
    preselected: Boolean
) : MapLayer {

    companion object {
        const val NORWAY = "norway"
    }

    override val isDownloaded: Boolean = false

    private var wmsLayer: WmsLayer? = null

    /**
     * Stays an empty list until applyWmsLayer manages to build a layer.
     */
    override val agsLayers: List<Layer> get() = listOfNotNull(wmsLayer)

    // A folder is active only when all of its children are active
    override val isActiveLayer: Boolean by lazy {
        if (isFolder) {
            // Computed once on first access and cached; the recursion ends at leaves, whose value
            // is their constructor preselected flag.
            children.map { it.isActiveLayer }.contains(false).not()
        } else {
            preselected
        }
    }

    override val isVisible: BehaviorRelay<Boolean> = BehaviorRelay.createDefault(true)

    override val isFolder: Boolean = children.isNotEmpty()

    override val title: String = name

    override val fullExtent: Envelope? get() = wmsLayer?.fullExtent

    /**
     * The init block runs after opacity and isVisible are initialised, which applyWmsLayer needs
     * because it reads both to configure the new layer.
     */
    init {
        if (preselected) applyWmsLayer()
    }

    private fun applyWmsLayer() {
        // These guards keep the call idempotent, so repeated setVisible calls reuse one instance.
        // A blank url leaves wmsLayer null, and visibility changes then only update the relay.
        if (wmsLayer != null) return
        if (url.isBlank()) return

        try {
            // Only the sublayer named "0" is requested.
            wmsLayer = WmsLayer(url, listOf("0")).apply {
                opacity = this@DsWMSLayer.opacity
                isVisible = this@DsWMSLayer.isVisible.value ?: true
                // Loading runs in GlobalScope, detached from this object, so setVisible returns
                // before the layer has loaded. Failures thrown by getOrThrow are logged here, and
                // the status check below is skipped.
                GlobalScope.launch {
                    try {
                        this@apply.load().getOrThrow()
                    } catch (e: Exception) {
                        DsLog.e("Error creating WMSLayer: ${e.message}", e)
                        return@launch
                    }
                    // After a successful load, only FailedToLoad and NotLoaded statuses are
                    // logged, as errors; any other status is ignored.
                    loadStatus.value.let {
                        DsLog.d("wmsLayer.loadStatus: $it")
                        when (it) {
                            is LoadStatus.FailedToLoad -> {
                                val (e) = it
                                DsLog.e("wmsLayer FAILED_TO_LOAD!", e)
                                DsLog.e("cause: $e", e)
                            }
                            is LoadStatus.NotLoaded -> DsLog.e("wmsLayer NOT_LOADED!")
                            else -> { /* no-op */ }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Catches failures from constructing and configuring the layer only; errors inside the
            // launched coroutine are handled there.
            DsLog.e("Error creating WMSLayer!", e)
        }
    }

    override fun setVisible(visible: Boolean) {
        // A folder forwards the call to its children and never updates its own relay, so its
        // getIsVisible keeps returning the initial true.
        if (isFolder) {
            children.forEach { it.setVisible(visible) }
        } else {
            applyWmsLayer()
            // applyWmsLayer copies the old relay value into a new layer, so the requested
            // visibility is set here afterwards to override it.
            wmsLayer?.isVisible = visible
            isVisible.accept(visible)
        }
    }

    override fun getIsVisible(): Boolean { return isVisible.value ?: true }

    override fun updateOpacity(opacity: Float) {
        // The stored value is what a WmsLayer created later picks up.
        this.opacity = opacity
        wmsLayer?.opacity = opacity
    }

    /**
     * Equality covers mutable state (opacity and the relay value) but not url, parentId or the
     * children list, so two nodes with equal values in the listed fields are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other?.javaClass != javaClass) return false
        other as DsWMSLayer
        if (id != other.id) return false
        if (title != other.title) return false
        if (opacity != other.opacity) return false
        if (zIndex != other.zIndex) return false
        if (isVisible.value != other.isVisible.value) return false
        if (isActiveLayer != other.isActiveLayer) return false
        if (isDownloaded != other.isDownloaded) return false
        if (isFolder != other.isFolder) return false
        return true
    }

    /**
     * Hashes the same fields that equals compares, keeping equal objects on equal hashes.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + opacity.hashCode()
        result = 31 * result + zIndex.hashCode()
        result = 31 * result + (isVisible.value?.hashCode() ?: 0)
        result = 31 * result + isActiveLayer.hashCode()
        result = 31 * result + isDownloaded.hashCode()
        result = 31 * result + isFolder.hashCode()
        return result
    }
}
