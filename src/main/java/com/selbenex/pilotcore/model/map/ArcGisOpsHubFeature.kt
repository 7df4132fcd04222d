/*
 * Adapts an ops hub feature into a single map Graphic and delegates every OpsHubFeature member to
 * the wrapped feature. Construction resolves a symbol and symbol type first, then builds the
 * graphic from the feature's geometry with that symbol, and stores both in fields. The element
 * exposes that graphic through graphics and toggles its visibility for hide and show; suspending,
 * resuming and destroying do no further work. If the feature has no geometry, no graphic is
 * created and every visibility call does nothing.
 */
package com.selbenex.pilotcore.model.map

import android.content.Context
import androidx.core.content.ContextCompat
import com.sytenix.Color
import com.sytenix.geometry.Geometry
import com.sytenix.mapping.symbology.PictureMarkerSymbol
import com.sytenix.mapping.symbology.SimpleMarkerSymbol
import com.sytenix.mapping.symbology.SimpleMarkerSymbolStyle
import com.sytenix.mapping.symbology.Symbol
import com.sytenix.mapping.view.Graphic
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.hub.ops.OpsHubFeature
import com.selbenex.pilotkit.model.hub.ops.OpsHubSymbolType
import com.selbenex.pilotkit.model.map.element.Element

class ArcGisOpsHubFeature(
    hubFeature: OpsHubFeature,
    // ops hub web url used as base to append relative paths some services return
    private val webUrl: String
): Element, OpsHubFeature by hubFeature, PilotCoreComponent {

    companion object {
        const val DEFAULT_GEOMETRY_SIZE = 3f
        const val DEFAULT_SYMBOL_SIZE = 32f
        /**
         * These keys name the entries written into the graphic's attribute map in createGraphic.
         */
        const val IDENTIFIER = "identifier"
        const val NAME = "name"
        const val TYPE = "ITEM_TYPE"
    }

    private val context: Context
        get() = getKoin().rootScope.get()
    /**
     * This is resolved before init runs, because the circle fallback in setupSymbol reads it.
     */
    private val defaultColor = ContextCompat.getColor(context, R.color.dsGreen_100)
    override var location: Location = Location("arcGis")
    private var featureGraphic: Graphic? = null
    private var featureSymbol: Symbol? = null
    private var featureSymbolType: OpsHubSymbolType? = null

    override val graphics: List<Graphic>
        get() = listOfNotNull(featureGraphic)

    /**
     * The init block sits after the field declarations; if it came earlier, their null
     * initializers would run after createFeature and erase the symbol and graphic.
     */
    init {
        createFeature(hubFeature)
    }

    override fun destroy() {
        // Destroying only delegates to suspendUpdates, which does nothing, so the graphic is not
        // removed or hidden here.
        suspendUpdates()
    }

    override fun suspendUpdates() {
        // nothing to suspend
    }

    override fun resumeUpdates() {
        // nothing to resume
    }

    override fun hide() {
        featureGraphic?.isVisible = false
    }

    override fun show() {
        featureGraphic?.isVisible = true
    }

    private fun createFeature(hubFeature: OpsHubFeature) {
        // create symbol first in order to use it in its graphic
        setupSymbol(hubFeature)
        // create graphic based on geometry and symbol
        featureGraphic = createGraphic(hubFeature)
    }

    private fun setupSymbol(hubFeature: OpsHubFeature) {
        // The lambda ends in an assignment and yields Unit, so the customSymbol branch below is
        // taken only when symbol itself is null.
        hubFeature.symbol?.let {
            it.type?.let { type ->
                featureSymbolType = toHubSymbol(type)
            }
            val json = it.json
            featureSymbol = if (json != null) {
                // Json that cannot be parsed leaves featureSymbol null instead of falling back to
                // assetUrl or the default circle.
                Symbol.fromJsonOrNull(json)
            } else { // in case there is no json, pick alternative ways to reproduce the symbol
                it.assetUrl?.takeIf { url ->
                    url.isNotBlank()
                }?.let { url ->
                    // create picture symbol if arcGisFeature has url in symbol
                    PictureMarkerSymbol("${webUrl}/${it.assetUrl}").apply {
                        width = DEFAULT_SYMBOL_SIZE
                        height = DEFAULT_SYMBOL_SIZE
                    }
                } ?: run { // no assetUrl available
                    // create a point symbol based on the default color
                    SimpleMarkerSymbol(
                        SimpleMarkerSymbolStyle.Circle,
                        Color(defaultColor),
                        DEFAULT_GEOMETRY_SIZE
                    )
                }
            }
        } ?: hubFeature.customSymbol?.let {
            // Unlike symbol, customSymbol has no asset or colour fallback, so without json the
            // graphic gets a null symbol.
            featureSymbolType = it.type?.let { type -> toHubSymbol(type) }
            featureSymbol = it.json?.let { json -> Symbol.fromJsonOrNull(json) }
        }
    }

    private fun createGraphic(hubFeature: OpsHubFeature): Graphic? {
        // create geometry first
        return hubFeature.geometry?.let { geom ->
            // convert ops geometry into arcGis geometry
            val geoObj = Geometry.fromJsonOrNull(geom)
            val name = hubFeature.name
            // This is null when no symbol type was resolved, and then the TYPE attribute holds
            // null.
            val type = featureSymbolType?.let { it.name }
            // The NAME attribute falls back to the feature id when the name is null.
            return Graphic(
                geoObj,
                mapOf(
                    IDENTIFIER to hubFeature.id,
                    NAME to (name ?: hubFeature.id),
                    TYPE to type
                ),
                featureSymbol
            ).apply {
                zIndex = 1
                // The graphic starts visible; hide and show later toggle this flag.
                isVisible = true
            }
        }
    }

    /**
     * Matching compares against enum ordinals instead of indexing the values array, so any number
     * that equals none of the three listed ordinals, negatives included, maps to NONE rather than
     * throwing.
     */
    private fun toHubSymbol(ordinal: Int): OpsHubSymbolType {
        return when (ordinal) {
            OpsHubSymbolType.POINT.ordinal -> OpsHubSymbolType.POINT
            OpsHubSymbolType.POLYLINE.ordinal -> OpsHubSymbolType.POLYLINE
            OpsHubSymbolType.POLYGON.ordinal -> OpsHubSymbolType.POLYGON
            else -> OpsHubSymbolType.NONE
        }
    }
}
