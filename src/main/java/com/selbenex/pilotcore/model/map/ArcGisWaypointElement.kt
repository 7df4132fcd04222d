/*
 * Shows a numbered waypoint marker that tracks its action's location, reports taps and restyles
 * itself for each element state. bindToAction feeds the action's location into location, and a tap
 * pushes location back through updateAction when the action is an edit context. handleStateChanged
 * sets the background color and switches between the number icon and dragIcon, with indexIcon
 * keeping the number icon for restoring.
 */
package com.selbenex.pilotcore.model.map

import com.sytenix.mapping.symbology.Symbol
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.WaypointActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.WaypointActionEditContext
import com.selbenex.pilotkit.model.map.MapConfig
import com.selbenex.pilotkit.model.map.MapTouchMode
import com.selbenex.pilotkit.model.map.element.ElementState
import com.selbenex.pilotkit.model.map.element.WaypointElement
import com.selbenex.pilotkit.model.map.marker.ArcGisIconFactory
import io.reactivex.rxjava3.kotlin.plusAssign

class ArcGisWaypointElement(
    action: WaypointActionContext,
    index: Int,
    iconFactory: ArcGisIconFactory
) : ArcGisFlightAction(iconFactory), WaypointElement {

    override val touchMode: MapTouchMode.Waypoint
        get() = MapTouchMode.Waypoint

    override var action: WaypointActionContext? = action
        set(value) {
            field = value
            bindToAction()
        }

    private var indexIcon: Symbol

    /**
     * The initializer writes the backing field directly, so this setter runs only on later
     * changes; setting 3 builds the icon from "3" and shows it at once unless the state is
     * Editing.
     */
    override var index: Int = index
        set(value) {
            field = value
            indexIcon = iconFactory.getIcon(value.toString())

            if (state != ElementState.Editing) {
                marker.icon = indexIcon
            }
        }

    /**
     * Decided once from the constructor's action, so assigning a different action later leaves it
     * unchanged.
     */
    override val isEditable = action is FlightActionEditContext

    override val marker = iconFactory.createMarker(iconFactory.getIcon(index.toString()))

    init {
        log.d("ArcGisWaypointElement")

        // The marker was built from the same index text, so its icon is the starting number icon.
        indexIcon = marker.icon

        buildGraphic(createTouchPoint(onUp = {
            updateAction()
            onTapped.onNext(Unit)
            false
        }))

        bindToAction()
    }

    override fun updateAction() {
        (action as? WaypointActionEditContext)?.let {
            it.setLocation(location)
        }
    }

    override fun bindToAction() {
        super.bindToAction()

        action?.let {
            // Runs again each time action is replaced, and a null location value keeps the current
            // location.
            rxDisposables += it.location.subscribe { location = it.value ?: location }
        }
    }

    override fun handleStateChanged() {
        log.d("Fx handleStateChanged(state: $state)")

        when (state) {
            ElementState.Inactive -> {
                marker.setBackground(MapConfig.Colors.INACTIVE)
                marker.icon = indexIcon
            }
            ElementState.Selecting -> {
                marker.setBackground(MapConfig.Colors.NORMAL)
                marker.icon = indexIcon
            }
            ElementState.Active -> {
                marker.setBackground(MapConfig.Colors.ACTIVE)
                marker.icon = indexIcon
            }
            ElementState.Editing -> {
                marker.setBackground(MapConfig.Colors.EDITING)
                // Only Editing shows dragIcon, and every other branch restores indexIcon, so an
                // index change made while editing appears once editing ends.
                marker.icon = dragIcon
            }
            ElementState.Normal -> {
                marker.setBackground(MapConfig.Colors.NORMAL)
                marker.icon = indexIcon
            }
            ElementState.Selected -> {
                marker.setBackground(MapConfig.Colors.SELECTED)
                marker.icon = indexIcon
            }
        }
    }
}
