/*
 * Loads a portal item and then the service geodatabase at its service URL, and turns the service
 * into map layers based on the item type. A feature service becomes one group layer holding a
 * feature layer for each layer info, a map service becomes one map image layer, and any other type
 * publishes an empty list. Each branch that completes hands its list to the inherited layers and
 * hides the result. A failed item or database load, or a missing value, logs an error and returns
 * without publishing anything.
 */
package com.selbenex.pilotkit.model.map.layer

import com.sytenix.data.FeatureRequestMode
import com.sytenix.mapping.PortalItem
import com.sytenix.mapping.layers.ArcGISMapImageLayer
import com.sytenix.mapping.layers.FeatureLayer
import com.sytenix.mapping.layers.GroupLayer
import com.sytenix.portal.PortalItemType
import com.selbenex.pilotkit.common.extension.awaitTerminal
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.service.map.AbstractPortalMapLayer

class ServiceGeodatabase(
    portalItem: PortalItem,
) : AbstractPortalMapLayer(portalItem) {

    companion object {
        const val GEO_DATABASE = "geodatabase"
    }

    override suspend fun load() {
        portalItem.load().onFailure { error ->
            DsLog.e("Error loading $GEO_DATABASE ${portalItem.serviceUrl}!", error)
            return
        }

        // The fully qualified name is needed because this class has the same simple name as the
        // library type.
        val database = com.sytenix.data.ServiceGeodatabase(portalItem.serviceUrl)

        database.load().onFailure { error ->
            DsLog.e("Error loading $GEO_DATABASE ${portalItem.serviceUrl}!", error)
            return
        }

        if (portalItem.type == PortalItemType.FeatureService) {
            val serviceInfo = database.serviceInfo
            val layerInfos = serviceInfo?.layerInfos
            if (null == layerInfos) {
                DsLog.e("Failed to load featureservice due to null serviceInfo from db: $database")
                return
            }

            // Because map is inline, each return inside this lambda leaves load itself, so a
            // single layer with a null id or missing table aborts the whole service and none of
            // the other layers are published.
            val featureLayers = layerInfos.map { info ->
                val layerId = info.id
                if (null == layerId) {
                    DsLog.e("Failed to load featureservice due to null layerid: $info")
                    return
                }

                val featureTable = database.getTable(layerId)
                if (null == featureTable) {
                    DsLog.e("Failed to load featureservice due to null featureTable from db: $database")
                    return
                }

                featureTable.featureRequestMode = FeatureRequestMode.OnInteractionCache

                val featureLayer = FeatureLayer.createWithFeatureTable(featureTable)
                // A load failure is only logged here, and the layer is still added to the group.
                featureLayer.load().onFailure { error ->
                    DsLog.e("Failed to load featureTable: ${error.message}", error)
                }
                // Wait until the layer has reached a terminal load state
                featureLayer.loadStatus.awaitTerminal().getOrThrow()

                featureLayer
            }

            val groupLayer = GroupLayer(featureLayers)
            layers.accept(listOf(groupLayer))

            // Every branch publishes its layers before hiding them, so they start out hidden.
            setVisible(false)
        } else if (portalItem.type == PortalItemType.MapService) {
            val url = database.url
            if (null == url) {
                DsLog.e("Failed to load mapservice due to null url from db: $database")
                return
            }

            val layer = ArcGISMapImageLayer(url)
            layer.load().onFailure { error ->
                DsLog.e("Failed to load mapservice: ${error.message}", error)
            }

            layers.accept(listOf(layer))
            setVisible(false)
        } else {
            layers.accept(listOf())
            setVisible(false)
        }
    }

    override fun equals(other: Any?): Boolean {
        // Equality first requires the other object to be this same class, and then defers to the
        // base comparison.
        if (other !is ServiceGeodatabase) return false

        return super.equals(other)
    }
}
