/*
 * Records a downloaded basemap with its source url, linked basemap id and download time.
 */
package com.selbenex.pilotkit.model.map

import com.selbenex.pilotkit.model.ui.resource.LocalizedIconResource
import org.threeten.bp.OffsetDateTime

data class CachedBasemap(
    val id: Int,
    val name: String,
    val url: String,
    val basemapID: Int,
    val mapDownloadDate: OffsetDateTime,
    val isExpanded: Boolean
) {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it.
     */
    var iconName : LocalizedIconResource? = null
    companion object {
        const val ID = "basemaps"
    }
}
