/*
 * Searches a portal for feature services by title, wraps each result whose title matches exactly
 * in a DsFeatureLayer, and publishes the list through a BehaviorRelay. The relay starts with an
 * empty list, so subscribers get a value at once. It is reset to empty when the portal query
 * fails.
 */
package com.selbenex.pilotcore.service.map

import com.sytenix.mapping.PortalItem
import com.sytenix.portal.Portal
import com.sytenix.portal.PortalItemType
import com.sytenix.portal.PortalQueryParameters
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.model.map.layer.DsFeatureLayer
import com.selbenex.pilotkit.service.map.FeatureLayerCapable
import com.jakewharton.rxrelay3.BehaviorRelay

public class FeatureLayerCapableDelegate : FeatureLayerCapable, PilotCoreComponent {

    //region KEYS
    private companion object {
        const val FACILITY_LAYER_NAME = "FAA Facility Map Data"

        /**
         * A result is kept only when its title equals an entry here exactly, because the portal's
         * text query may return looser matches.
         */
        val LAYER_NAMES = setOf(FACILITY_LAYER_NAME) // AGOL Layer names
    }
    //endregion

    override val dsFeatureLayers: BehaviorRelay<List<DsFeatureLayer>> = BehaviorRelay.createDefault(emptyList())

    override suspend fun loadFeatureLayers(portal: Portal) {
        val portalQueryParameters = PortalQueryParameters.items(
            queryTypes = listOf(PortalItemType.FeatureService),
            query = "title:(\"FAA Facility Map Data\")"
        )

        // On failure the lambda publishes an empty list, logs the error and returns from
        // loadFeatureLayers itself.
        val items = portal.findItems(portalQueryParameters).getOrElse {
            dsFeatureLayers.accept(emptyList())
            log.e("‼️ Error loading custom FeatureLayers!", it)
            return
        }

        items.results.filter { portalItem -> LAYER_NAMES.any { it == portalItem.title } }.map {
            DsFeatureLayer(PortalItem(it.portal, it.itemId))
        }.apply {

            forEach { featureLayer -> featureLayer.load() }

            if (isEmpty()) log.e("‼️️ Custom FeatureLayers (address & FacilityMap) were NOT found in AGOL!")

            // An empty result is still published, which replaces any layers published earlier.
            dsFeatureLayers.accept(this)
        }
    }
}
