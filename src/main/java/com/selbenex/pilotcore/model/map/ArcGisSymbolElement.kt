/*
 * Shows a symbol point taken from an ops hub feature as a tappable map graphic. The graphic uses
 * the feature's parsed JSON symbol when there is one, otherwise a picture symbol loaded from
 * webUrl and the asset path. The marker type and the element state switch the marker's icon and
 * background. Moving the element writes the new point geometry back into the feature.
 */
package com.selbenex.pilotcore.model.map

import com.selbenex.pilotkit.model.map.ElementTouchPoint.Companion.addTouchpoint
import android.graphics.Color

import com.sytenix.mapping.symbology.PictureMarkerSymbol
import com.sytenix.mapping.symbology.Symbol
import com.sytenix.mapping.view.Graphic
import com.selbenex.pilotkit.common.extension.toPoint
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.hub.ops.OpsHubFeature
import com.selbenex.pilotkit.model.map.ElementTouchPoint
import com.selbenex.pilotkit.model.map.MapConfig
import com.selbenex.pilotkit.model.map.TouchPoint
import com.selbenex.pilotkit.model.map.element.ArcGisSymbolMarkerElement
import com.selbenex.pilotkit.model.map.element.ElementState
import com.selbenex.pilotkit.model.map.marker.ArcGisIconFactory
import com.selbenex.pilotkit.model.map.marker.MarkerType

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

import org.koin.core.inject

class ArcGisSymbolElement(
    location: Location,
    elementState: ElementState,
    webUrl: String,
    private val feature: OpsHubFeature,
): ArcGisInteractiveElement(location), ArcGisSymbolMarkerElement {

    // region Object
    override val identifier: String
        get() = feature.id.orEmpty()
    // endregion

    // region Components
    private val iconFactory: ArcGisIconFactory by inject()

    private val editIcon = iconFactory.getIcon(MarkerType.Drag)

    /**
     * As a BehaviorSubject it replays the current type, Blank at first, to every new subscriber of
     * onTypeChanged.
     */
    private val typeChanged = BehaviorSubject.createDefault(MarkerType.Blank)

    /**
     * Null when the feature carries no symbol JSON.
     */
    private val geoJsonSymbol: Symbol? =
        feature.symbol?.json?.let { json ->
            Symbol.fromJsonOrNull(json)
        }

    override val symbol: PictureMarkerSymbol =
        iconFactory.createSymbol("$webUrl/${feature.symbol!!.assetUrl!!}")
    /**
     * Prefers the parsed JSON symbol over the picture symbol.
     */
    override var marker = iconFactory.createMarker(geoJsonSymbol ?: symbol)
        private set
    override var type = MarkerType.Blank
        set(value) {
            // Assigning the current type again neither rebuilds the marker nor emits.
            if (field != value) {
                field = value
                marker = when (value) {
                    // Going back to Blank uses the picture symbol, even when a parsed JSON symbol
                    // exists.
                    MarkerType.Blank -> iconFactory.createMarker(symbol)
                    else -> iconFactory.createMarker(type)
                }
                typeChanged.onNext(type)
            }
        }
    override var onTypeChanged = Observable.wrap(typeChanged)
    // endregion Components

    // region init

    init {
        hideBackground()
        // The marker background is made transparent first, so the graphic is built from the
        // cleared marker.
        buildGraphic(createTouchPoint())
        onDeselect = { state = ElementState.Normal }
        onSelect = { state = ElementState.Selected }
        // Writes the starting location into the feature's geometry before any later move.
        handleLocationChanged()
        // Assigned last, after the graphic and the selection callbacks are in place.
        state = elementState
    }

    // endregion init

    // region Implementations

    override fun buildGraphic(touchPoint: TouchPoint?) {
        // The name falls back to the symbol's name and then to an empty string, so the attribute
        // is never null.
        val name = feature.name ?: feature.symbol?.name ?: ""
        val map = mapOf(
            IDENTIFIER to feature.id,
            NAME to name,
            TYPE to "POINT"
        )
        // zIndex 1 is set on this graphic, and the touch point is attached only when one is passed
        // in.
        this.graphic = Graphic(location.toPoint(), map, marker.symbol).apply {
            zIndex = 1
            isVisible = true
            touchPoint?.let { addTouchpoint(this@ArcGisSymbolElement, it) }
        }
    }

    override fun handleLocationChanged() {
        // The base handling runs first, then the feature receives the point as JSON.
        super.handleLocationChanged()
        feature.updateGeometry(location.toPoint().toJson())
    }

    /**
     * Editing is the only state with a background and the drag icon. Every other state restores
     * the transparent background and the parsed JSON symbol, or the picture symbol without one.
     */
    override fun handleStateChanged() {
        when (state) {
            ElementState.Normal, ElementState.Selecting -> {
                hideBackground()
                marker.icon = geoJsonSymbol ?: symbol
            }
            ElementState.Editing -> {
                marker.setBackground(MapConfig.Colors.EDITING, -1)
                marker.icon = editIcon
            }
            ElementState.Active -> {
                hideBackground()
                marker.icon = geoJsonSymbol ?: symbol
            }
            ElementState.Inactive -> {
                hideBackground()
                marker.icon = geoJsonSymbol ?: symbol
            }
            ElementState.Selected -> {
                hideBackground()
                marker.icon = geoJsonSymbol ?: symbol
            }
        }
    }

    // endregion Implementations

    // region Converters

    private fun hideBackground() =
        marker.setBackground(Color.TRANSPARENT, Color.TRANSPARENT)

    // endregion Converters

    // region Companion

    companion object {

        // These three constants are the attribute keys written into each graphic built by
        // buildGraphic.
        const val IDENTIFIER = "identifier"

        const val NAME = "name"

        const val TYPE = "ITEM_TYPE"
    }

    // endregion Companion
}
