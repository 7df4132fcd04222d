/*
 * Wraps a WMTS tile service as a map layer whose underlying layer is created and loaded only on
 * the first successful load() call. The loaded layer is then published through the inherited
 * layers relay. Until that succeeds, fullExtent falls back to an envelope built from the optional
 * cached extent. A failed load is logged, leaves webTileLayer null and publishes an empty list, so
 * a later load() call tries again.
 */
package com.selbenex.pilotkit.model.map.layer

import com.sytenix.LoadStatus
import com.sytenix.geometry.Envelope
import com.sytenix.geometry.SpatialReference
import com.sytenix.mapping.layers.WmtsLayer
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.service.map.AbstractMapLayer
import kotlinx.coroutines.flow.first

class DsWebTileLayer(
    override val id: String,
    private val url: String,
    override val title: String,
    cachedExtent: CachableExtent? = null,
) : AbstractMapLayer() {

    private var webTileLayer: WmtsLayer? = null

    // Extent reported until the WMTS layer itself is available
    private val cachedAGSEnvelope by lazy {
        // Null when no cached extent was given, so fullExtent stays null until the WMTS layer
        // loads.
        cachedExtent?.let { ce ->
            Envelope(
                ce.xMin,
                ce.yMin,
                ce.xMax,
                ce.yMax,
                null,
                null,
                null,
                null,
                SpatialReference(ce.spatialReference)
            )
        }
    }

    override val fullExtent get() = webTileLayer?.fullExtent ?: cachedAGSEnvelope

    override suspend fun load() {
        // Only the null case acts, so repeat calls after a successful load do nothing.
        when (webTileLayer) {
            null -> {
                loadWebTileLayer()
                layers.accept(listOfNotNull(webTileLayer))
            }
        }
    }

    private suspend fun loadWebTileLayer() {
        webTileLayer = try {
            val newWmsLayer = WmtsLayer(
                url,
                id,
            )
            newWmsLayer.opacity = this.opacity
            // Defaults to visible when the visibility state holds no value yet.
            newWmsLayer.isVisible = this.isVisible.value ?: true

            newWmsLayer.load().onFailure { ex ->
                DsLog.e("Failed to load imagery layer: ${ex.message}", ex)
                throw ex
            }

            // Only the first emitted status is checked, and Loading is accepted like Loaded.
            val loadStatus = newWmsLayer.loadStatus.first()
            DsLog.d("wmtsLayer '${title}', loadStatus: $loadStatus, hash? ${System.identityHashCode(this)}")

            when (loadStatus) {
                is LoadStatus.FailedToLoad -> {
                    DsLog.e("wmtsLayer '${title}' ($id) FAILED_TO_LOAD!", loadStatus.error)
                    throw loadStatus.error
                }

                LoadStatus.Loaded -> {}
                is LoadStatus.Loading -> {}
                is LoadStatus.NotLoaded -> {
                    val errMsg = "wmtsLayer '${title}' ($id) NOT_LOADED!"
                    DsLog.e(errMsg)
                    throw IllegalStateException(errMsg)
                }
            }
            newWmsLayer
        } catch (ex: Exception) {
            DsLog.e("Error creating WmtsLayer '${title}' ($id)!", ex)
            null
        }
    }
}
