/*
 * Wraps a portal item as a single feature layer built from layer id 0. load() loads the item, then
 * the layer, publishes the layer through the inherited layers relay and hides it. updateOpacity
 * also restyles the text of the first label definition. If either load fails, the error is logged
 * and nothing is published, so featureLayer stays null and opacity changes only reach the
 * superclass.
 */
package com.selbenex.pilotkit.model.map.layer

import android.graphics.Color
import com.sytenix.mapping.PortalItem
import com.sytenix.mapping.layers.FeatureLayer
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.service.map.AbstractPortalMapLayer
import kotlin.math.max

class DsFeatureLayer(portalItem: PortalItem) : AbstractPortalMapLayer(portalItem) {

    private var featureLayer: FeatureLayer? = null

    override suspend fun load() {
        portalItem.load()
            .onFailure {
                DsLog.e("Error loading geodatabase ${portalItem.serviceUrl}!", it)
                // This return leaves load() itself, because the lambda passed to onFailure is
                // inlined.
                return
            }

        val featureLayer = FeatureLayer.createWithItemAndLayerId(portalItem, 0)
        featureLayer.load()
            .onFailure {
                DsLog.e("Error loading geodatabase ${portalItem.serviceUrl}!", it)
                return
            }

        this.featureLayer = featureLayer
        layers.accept(listOf(featureLayer))
        setVisible(false) // starts out invisible
    }

    override fun updateOpacity(opacity: Float) {
        super.updateOpacity(opacity)
        val labelDefinition = featureLayer?.labelDefinitions?.firstOrNull() ?: return
        // Label alpha is floored at a quarter: opacity 0.1 gives max 0.25 × 255 = 63, and opacity
        // 1.0 gives 255, so labels stay readable on faint layers.
        val alpha = (max(opacity, 0.25f) * 255).toInt()
        labelDefinition.textSymbol?.color = com.sytenix.Color(Color.argb(alpha, 0, 0, 0))
        labelDefinition.textSymbol?.haloColor = com.sytenix.Color(Color.argb(alpha, 255, 255, 255))
        labelDefinition.textSymbol?.haloWidth = 2.5f
    }

    override fun equals(other: Any?): Boolean {
        if (other !is DsFeatureLayer) return false
        return super.equals(other)
    }
}
