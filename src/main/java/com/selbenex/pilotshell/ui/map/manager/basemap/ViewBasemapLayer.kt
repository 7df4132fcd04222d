/*
 * Models the rows of a basemap list as a sealed hierarchy: a cached basemap, an online basemap, or
 * an expandable folder, each with a string id, a display title and a Type tag. Cached and Online
 * are data classes, so their equality follows the wrapped basemap. Folder builds on the base
 * comparison of id, title and type and adds its expanded state.
 */
package com.selbenex.pilotshell.ui.map.manager.basemap

import com.selbenex.pilotkit.model.map.AGSBasemap
import com.selbenex.pilotkit.model.map.CachedBasemap
import com.selbenex.pilotkit.model.ui.resource.StringResource
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import com.selbenex.pilotshell.ui.map.manager.dataimagery.ActiveLayerAction

sealed class ViewBasemapLayer private constructor(
    val id: String,
    val title: Resource,
    val type: ViewBasemapLayer.Type
) {
    /**
     * The id is the basemap id's string form, and the plain name is wrapped in a StringResource.
     */
    data class Cached(val basemap: CachedBasemap) : ViewBasemapLayer(
        id = basemap.id.toString(),
        title = StringResource(basemap.name),
        type = Type.Cached
    ) {
        /**
         * This is declared in the body, not the constructor, so it plays no part in the data
         * class's equality or copy.
         */
        val actions: List<ActiveLayerAction> = listOf(
            ActiveLayerAction.Delete,
            ActiveLayerAction.RenameBasemap
        )
    }

    /**
     * The name is passed through as the title unchanged, unlike Cached, which wraps its name.
     */
    data class Online(val basemap: AGSBasemap) : ViewBasemapLayer(
        id = basemap.id.toString(),
        title = basemap.name,
        type = Type.Online
    )

    /**
     * Folder is a plain class, so it defines equality and hashing itself below.
     */
    class Folder(
        val isExpanded: Boolean,
        id: String,
        title: String
    ) : ViewBasemapLayer(id, StringResource(title), Type.Folder) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Folder) return false
            // The base check covers id, title and type, so two folders are equal only when those
            // match and both have the same expanded state.
            if (!super.equals(other)) return false
            return isExpanded == other.isExpanded
        }

        override fun hashCode(): Int {
            var result = super.hashCode()
            // This uses the same multiply-by-31 mixing as the base hash so that equal folders hash
            // equally.
            result = 31 * result + isExpanded.hashCode()
            return result
        }
    }

    enum class Type {
        Folder, Online, Cached
    }

    /**
     * This comparison ignores subclass state. It is what Folder relies on through super.equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ViewBasemapLayer) return false

        if (id != other.id) return false
        if (title != other.title) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + type.hashCode()
        return result
    }
}
