/*
 * Wraps a marker from an injected icon factory as a map element whose graphic and touch point are
 * built once, during construction. Property initializers create the marker from the type and
 * background colour. The init block then assembles the graphic and can hide it. The secondary
 * constructor runs all of that with a Blank marker and only then replaces its icon. A later type
 * change rebuilds the marker and pushes the new type through a subject exposed as onTypeChanged.
 */
package com.selbenex.pilotcore.model.map

import android.graphics.Color
import com.sytenix.mapping.symbology.Symbol
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.model.StringGenerator
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.map.ElementTouchPoint
import com.selbenex.pilotkit.model.map.element.MarkerElement
import com.selbenex.pilotkit.model.map.marker.ArcGisIconFactory
import com.selbenex.pilotkit.model.map.marker.ArcGisMarker
import com.selbenex.pilotkit.model.map.marker.MarkerType
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import org.koin.core.inject

open class ArcGisMarkerElement(
    type: MarkerType,
    location: Location? = null,
    bgColor: Int? = null,
    markerId: String? = null,
    hide: Boolean = false,
    // callback to create and set touch point for this element
    private val boundTouchPoint: ((marker: ArcGisMarkerElement) -> ElementTouchPoint)? = null,
) : ArcGisInteractiveElement(location), MarkerElement, PilotCoreComponent {

    private val iconFactory: ArcGisIconFactory by inject()
    /**
     * Koin resolves iconFactory on this first access, so the marker exists before any init code
     * runs.
     */
    final override var marker: ArcGisMarker = iconFactory.createMarker(type, bgColor)
        protected set

    /**
     * With no supplied id, a random 16-character string becomes the identifier.
     */
    private val markerId = markerId ?: StringGenerator.getRandomString(16)

    private val bgColor = bgColor

    override val identifier: String
        get() = markerId

    /**
     * The setter never runs during construction; a later change rebuilds the marker from type
     * and bgColor, and emits once.
     */
    override var type: MarkerType = type
        set(value) {
            if (field != value) {
                field = value
                marker = iconFactory.createMarker(type, bgColor)
                typeChanged.onNext(type)
            }
        }

    /**
     * The subject is seeded with the construction type, so a new subscriber to onTypeChanged gets
     * the current type at once.
     */
    private val typeChanged = BehaviorSubject.createDefault(type)

    override var onTypeChanged: Observable<MarkerType> = Observable.wrap(typeChanged)

    init {
        assemble()

        // This runs after assemble, so hiding happens once the graphic has been built.
        if (hide) { hide() }
    }

    constructor(
        location: Location,
        symbol: Symbol,
        boundTouchPoint: ((marker: ArcGisMarkerElement) -> ElementTouchPoint)? = null
    ) : this(MarkerType.Blank, location,
        boundTouchPoint = boundTouchPoint) {
        // This is assigned after the primary init block, so assemble has already run with the
        // Blank marker.
        marker.icon = symbol
    }

    private fun assemble() {
        // With a callback, the graphic is built with no touch point and the callback's result,
        // produced from this element, is attached to it.
        if (boundTouchPoint != null) {
            buildGraphic()
            graphic?.let { graphic ->
                with(ElementTouchPoint) { graphic.addElementTouchPoint(boundTouchPoint.invoke(this@ArcGisMarkerElement)) }
            }
        } else {
            buildGraphic(createTouchPoint())
        }

        // transformations
        if (type == MarkerType.Plus) {
            // This styling is applied only during assembly; a later change to Plus through the
            // type setter rebuilds the marker without it.
            marker.size = 24f
            marker.setBackground(Color.WHITE)
            marker.background = ArcGisIconFactory.getDefaultBackground(Color.WHITE, Color.WHITE)
        }
    }
}
