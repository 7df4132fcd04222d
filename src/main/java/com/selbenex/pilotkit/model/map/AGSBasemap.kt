/*
 * Holds one basemap option with its label resource, map object and dark, selected and new flags.
 */
package com.selbenex.pilotkit.model.map

import com.sytenix.mapping.Basemap
import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource

data class AGSBasemap(
    val id: Int,
    val name: LocalizedIconResource,
    val basemap: Basemap,
    val isDark: Boolean,
    val isSelected: Boolean,
    val isNew: Boolean = false
) {
    /**
     * Builds the LocalizedIconResource from drawableId then stringId, then delegates to the
     * primary constructor.
     */
    constructor(
        id: Int,
        drawableId: Int,
        stringId: Int,
        basemap: Basemap,
        isDark: Boolean,
        isSelected: Boolean,
        isNew: Boolean = false
    ) : this(id, LocalizedIconResource(drawableId, stringId), basemap, isDark, isSelected, isNew)
}
