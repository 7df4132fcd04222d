/*
 * Supplies fixed ArcGIS service URLs through two anonymous objects: one for raster tile MapServer
 * endpoints and one for vector tile style JSON endpoints. Each property is a constant string, so
 * every instance returns the same values.
 */
package com.selbenex.pilotkit.model.map

class ArcGisUrls {

    /**
     * Raster tile services addressed by their MapServer REST endpoints, one for imagery and one
     * for hillshade.
     */
    val tileLayers: TileLayers = object : TileLayers {
        override val world =
            "https://server.arcgisonline.com/ArcGIS/rest/services/World_Imagery/MapServer"
        override val hillShade =
            "https://services.arcgisonline.com/arcgis/rest/services/Elevation/World_Hillshade/MapServer"
    }

    /**
     * Each URL points to the root.json style resource of a hosted item, and the URLs differ only
     * by item id.
     */
    val vectorTileLayers: VectorTileLayers = object : VectorTileLayers {
        override val world =
            "https://www.arcgis.com/sharing/rest/content/items/30d6b8271e1849cd9c3042060001f425/resources/styles/root.json"

        override val topographic =
            "https://www.arcgis.com/sharing/rest/content/items/7dc6cea0b1764a1f9af2e679f642f0f5/resources/styles/root.json"

        override val dark =
            "https://www.arcgis.com/sharing/rest/content/items/5e9b3685f4c24d8781073dd928ebda50/resources/styles/root.json"

        override val darkOverlay =
            "https://www.arcgis.com/sharing/rest/content/items/747cb7a5329c478cbe6981076cc879c5/resources/styles/root.json"

        override val navigation =
            "https://www.arcgis.com/sharing/rest/content/items/63c47b7177f946b49902c24129b87252/resources/styles/root.json"
    }
}
