/*
 * Defines the rows the layer manager list displays: a sealed base with id, title and type, Item
 * and Folder built from a MapLayer, and one shared Cta row. Item and Folder copy flags from the
 * MapLayer when constructed, and Item also fixes its overflow actions then. Their equals decides
 * whether submitList treats a list as unchanged, id is the diff key, and type picks the row
 * layout.
 */
package com.selbenex.pilotshell.ui.map.manager.dataimagery

import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.model.map.layer.DsFeatureLayer
import com.selbenex.pilotkit.model.map.layer.DsWMSLayer
import com.selbenex.pilotkit.model.map.layer.DsWebTileLayer
import com.selbenex.pilotkit.model.map.layer.ImageryLayer
import com.selbenex.pilotkit.model.map.layer.ServiceGeodatabase
import com.selbenex.pilotkit.service.map.MapLayer

sealed class ViewDataImageryLayer(
    val id: String,
    val title: String,
    val type: Type
) {
    enum class Type {
        Active, Cta, Folder, GeoFolder, Item
    }

    /**
     * Base equality uses id, title and type only; Cta relies on it, and subclasses compare their
     * own fields on top.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ViewDataImageryLayer) return false

        return id == other.id && title == other.title && type == other.type
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }

    /**
     * type defaults to Item but can be set to Active, which makes the adapter use the active layer
     * layout for this row.
     */
    class Item(
        val mapLayer: MapLayer,
        type: Type = Type.Item,
        val isConnected: Boolean = true,
        val canUpdateZIndex: Boolean = false
    ) : ViewDataImageryLayer(mapLayer.id ?: "", mapLayer.title, type) {

        /**
         * Read once in init, so later changes to the MapLayer are not seen until a new Item is
         * built.
         */
        val isActiveLayer: Boolean
        val isDownloaded: Boolean
        val isExpanded: Boolean
        val isVisible: Boolean
        val actions: List<ActiveLayerAction>

        init {
            isActiveLayer = mapLayer.isActiveLayer
            isDownloaded = mapLayer.isDownloaded
            isExpanded = mapLayer.isExpanded
            isVisible = mapLayer.getIsVisible()

            // when takes the first matching branch, so a layer matching several types gets the
            // earliest one's actions; anything unmatched gets only Remove and a warning.
            actions = when (mapLayer) {
                is DsFeatureLayer,
                is DsWebTileLayer -> listOf(
                    ActiveLayerAction.Remove,
                    ActiveLayerAction.AdjustOpacity
                )

                is DsWMSLayer -> mutableListOf(
                    ActiveLayerAction.Remove,
                    ActiveLayerAction.AdjustOpacity
                )

                is ImageryLayer -> {
                    mutableListOf(
                        ActiveLayerAction.Remove,
                        ActiveLayerAction.AdjustOpacity
                    ).also {
                        // A downloaded imagery layer ends up with DeleteDownload, AdjustOpacity,
                        // Export instead of Remove, AdjustOpacity.
                        if (mapLayer.isDownloaded) {
                            it[0] = ActiveLayerAction.DeleteDownload
                            it.add(ActiveLayerAction.Export)
                        }
                    }
                }

                is ServiceGeodatabase -> listOf(
                    ActiveLayerAction.Remove,
                    ActiveLayerAction.AdjustOpacity
                )

                else -> {
                    DsLog.w("Unknown MapLayer type")
                    listOf(ActiveLayerAction.Remove)
                }
            }
        }

        /**
         * Compares every copied flag, the actions and the MapLayer itself, so a change in any of
         * them makes submitList diff the list.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Item) return false
            if (!super.equals(other)) return false

            if (canUpdateZIndex != other.canUpdateZIndex) return false
            if (isActiveLayer != other.isActiveLayer) return false
            if (isExpanded != other.isExpanded) return false
            if (isDownloaded != other.isDownloaded) return false
            if (isConnected != other.isConnected) return false
            if (actions != other.actions) return false
            if (isVisible != other.isVisible) return false
            if (mapLayer != other.mapLayer) return false

            return true
        }

        override fun hashCode(): Int {
            var result = super.hashCode()
            result = 31 * result + mapLayer.hashCode()
            result = 31 * result + canUpdateZIndex.hashCode()
            result = 31 * result + isActiveLayer.hashCode()
            result = 31 * result + isDownloaded.hashCode()
            result = 31 * result + isConnected.hashCode()
            result = 31 * result + isExpanded.hashCode()
            result = 31 * result + actions.hashCode()
            result = 31 * result + isVisible.hashCode()
            result = 31 * result + mapLayer.hashCode()
            return result
        }
    }

    class Folder(
        val mapLayer: MapLayer,
        id: String,
        title: String,
        type: Type
    ) : ViewDataImageryLayer(id, title, type) {

        /**
         * Plain folders take id and title from the MapLayer, a null id becoming an empty string.
         */
        constructor(mapLayer: MapLayer) : this(mapLayer, mapLayer.id ?: "", mapLayer.title, Type.Folder)

        val isActiveLayer = mapLayer.isActiveLayer
        val isExpanded = mapLayer.isExpanded

        /**
         * Only the active and expanded flags are compared beyond the base fields, so other
         * MapLayer changes leave two folders equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Folder) return false
            if (!super.equals(other)) return false

            if (isActiveLayer != other.isActiveLayer) return false
            if (isExpanded != other.isExpanded) return false

            return true
        }

        override fun hashCode(): Int {
            var result = super.hashCode()
            result = 31 * result + isActiveLayer.hashCode()
            result = 31 * result + isExpanded.hashCode()
            return result
        }
    }

    /**
     * Single shared instance with the fixed id cta; the adapter gives it a holder with no
     * callbacks.
     */
    object Cta : ViewDataImageryLayer("cta", "CTA", Type.Cta)

}
