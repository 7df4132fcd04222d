package com.selbenex.pilotkit.model.map.element

import com.sytenix.mapping.symbology.PictureMarkerSymbol

// represents graphic symbol based marker (in control of ArcGIS SDK)
interface ArcGisSymbolMarkerElement : MarkerElement {
    /**
     * A picture marker symbol, so the marker is drawn from an image.
     */
    val symbol: PictureMarkerSymbol // a symbol of a marker
}
