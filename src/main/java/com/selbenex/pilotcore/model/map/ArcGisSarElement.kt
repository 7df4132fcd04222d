/*
 * Tracks a search-and-rescue flight action on the map as one numbered marker, one tappable leg
 * marker per polygon leg and a stop marker. The leg list is rebuilt each time selectionMarkers is
 * read. Tapping a leg or the stop graphic writes the chosen subStep and isStopPointSelected into
 * the SarActionExecutionContext. The same tap handlers recolour the legs so that legs before the
 * chosen step show as Inactive. selectedMarker is the one shared pointer that every handler
 * demotes to Selecting before promoting a new marker to Active.
 */
package com.selbenex.pilotcore.model.map

import com.selbenex.pilotkit.model.map.ElementTouchPoint.Companion.addTouchpoint
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.contexts.SarActionExecutionContext
import com.selbenex.pilotkit.model.map.ElementTouchPoint
import com.selbenex.pilotkit.model.map.element.ElementState
import com.selbenex.pilotkit.model.map.element.InteractiveElement
import com.selbenex.pilotkit.model.map.element.SarElement
import com.selbenex.pilotkit.model.map.marker.ArcGisIconFactory

import kotlinx.coroutines.flow.Flow

abstract class ArcGisSarElement(
    iconFactory: ArcGisIconFactory,
    index: Int,
    protected val mapRotationObservable: Flow<Double>,
) : ArcGisFlightAction(iconFactory), SarElement {

    /**
     * The setter does not run for the constructor value; only later assignments rebuild the
     * numbered icon and push it onto the marker.
     */
    override var index: Int = index
        set(value) {
            field = value
            indexIcon = iconFactory.getIcon(value.toString())
            marker.icon = indexIcon
        }

    override val marker = iconFactory.createMarker(index.toString())

    /**
     * Starts as whatever icon the marker was created with, and is replaced each time index is
     * reassigned.
     */
    protected var indexIcon = marker.icon

    /**
     * Cleared and refilled on every read of selectionMarkers, so the tap handlers always iterate
     * the most recent set.
     */
    protected val flightPathLegMarkers = mutableListOf<ArcGisMarkerElement>()

    protected var selectedMarker: ArcGisMarkerElement? = null

    protected val polygonLocationList = mutableListOf<Location>()

    override val stopPointMarker: InteractiveElement?
        get() {
            // A hidden stop graphic yields no stop marker at all, even when the context says the
            // stop point is selected.
            if (!stopGraphic.isVisible) return null
            if (state == ElementState.Active) {
                val context = action
                // Reading this property has a side effect: it moves the selection onto the stop
                // marker when the context still records the stop point as chosen.
                if (context is SarActionExecutionContext && context.isStopPointSelected) {
                    selectedMarker?.state = ElementState.Selecting

                    stopMarker.state = ElementState.Active
                    selectedMarker = stopMarker
                }
            }
            return stopMarker
        }

    override val selectionMarkers: List<InteractiveElement>
        get() {
            log.d("Fx getSelectionMarkers()")
            // Without a context, 0 is used, so no leg starts out Inactive.
            val activeSubStep = executionContext?.subStep ?: 0
            flightPathLegMarkers.clear()
            polygonLocationList.forEachIndexed { i, legLocation ->
                if (i != polygonLocationList.lastIndex) {
                    val legMarker =
                        ArcGisMarkerElement(legLocation, iconFactory.getIcon(index.toString()))
                        {
                            ElementTouchPoint(this, createTouchPoint({
                                state.isSelectingActiveOrInactive()
                            }, {

                            }, {
                                selectedMarker?.state = ElementState.Selecting
                                selectedMarker = it

                                it.state = ElementState.Active
                                // The stop marker drops back to Normal if it is visible, otherwise
                                // to Inactive.
                                stopMarker.state = if (stopGraphic.isVisible) ElementState.Normal
                                                   else ElementState.Inactive

                                log.d("\uD83E\uDD84 activeSubStep: ${i}!!")
                                val context = executionContext
                                if (context != null) {
                                    context.isStopPointSelected = false
                                    context.subStep = i
                                }

                                // For example, tapping leg 2 of four leaves legs 0 and 1 Inactive,
                                // leg 2 Active and leg 3 Normal.
                                for ((j, leg) in flightPathLegMarkers.withIndex()) {
                                    if (j == i) continue
                                    leg.state = if (j < i) ElementState.Inactive
                                                else ElementState.Normal
                                }

                                // Called only after subStep has been updated, so an override sees
                                // the new step.
                                rebuildPath(i)

                                onTapped.onNext(Unit)
                                false
                            }))
                        }
                    // Legs already passed, such as legs 0 and 1 when activeSubStep is 2, start
                    // Inactive.
                    if (i < activeSubStep) {
                        legMarker.state = ElementState.Inactive
                    }
                    // Restores the highlight after a rebuild so that the leg stored in the context
                    // stays Active.
                    if (state == ElementState.Active) {
                        val context = action
                        if (context is SarActionExecutionContext && context.subStep == i) {
                            selectedMarker = legMarker
                            legMarker.state = ElementState.Active
                            rebuildPath(i)
                        }
                    }
                    flightPathLegMarkers.add(legMarker)
                }
            }

            return flightPathLegMarkers
        }

    // region Implementations

    protected open fun rebuildPath(index: Int) {

    }

    // endregion Implementations

    // region Converters

    /** Adaptor */
    protected val executionContext: SarActionExecutionContext?
        get() = when (val context = action) {
            is SarActionExecutionContext -> context
            else -> null
        }

    // endregion Converters

    // region init

    init {
        val touchPoint = createTouchPoint({
            log.d("\uD83E\uDDE8 state: $state")
            state.isSelectingActiveOrInactive()
        }, {

        }, {
            selectedMarker?.state = ElementState.Selecting
            selectedMarker = stopMarker
            stopMarker.state = ElementState.Active

            // Without a stop point, -1 makes every leg Normal. A stop at subStep 2 greys legs 0
            // and 1.
            val activeSubStep = stopPoint?.subStep ?: -1
            log.d("\uD83E\uDD84 activeSubStep: $activeSubStep!!")
            executionContext?.also {
                it.isStopPointSelected = true
                it.subStep = activeSubStep
            }
            for ((i, leg) in flightPathLegMarkers.withIndex()) {
                leg.state = if (i < activeSubStep) ElementState.Inactive
                            else ElementState.Normal
            }
            onTapped.onNext(Unit)
            false
        })
        // Registered once at construction, so the stop graphic keeps this handler for the
        // element's lifetime.
        stopGraphic.addTouchpoint(this, touchPoint)
    }

    // endregion init
}
