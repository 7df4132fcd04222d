/*
 * Puts a fixed-icon DSR waypoint marker on the map that follows its waypoint action's location and
 * reports taps. Construction builds the touch graphic and binds to the action, and assigning a new
 * action binds again. A tap first writes the marker's location back through an edit context, then
 * emits on onTapped. Neither index nor state changes alter the marker's look here.
 */
package com.selbenex.pilotcore.model.map

import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.model.flightplanning.contexts.WaypointActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.WaypointActionEditContext
import com.selbenex.pilotkit.model.map.MapTouchMode
import com.selbenex.pilotkit.model.map.element.Edge
import com.selbenex.pilotkit.model.map.element.InteractiveElement
import com.selbenex.pilotkit.model.map.element.WaypointElement
import com.selbenex.pilotkit.model.map.marker.ArcGisIconFactory
import com.selbenex.pilotkit.model.map.marker.MarkerType
import io.reactivex.rxjava3.kotlin.plusAssign
import kotlinx.coroutines.flow.Flow

class ArcGisWaypointDsrElement(
    action: WaypointActionContext? = null,
    override var index: Int,
    iconFactory: ArcGisIconFactory
) : ArcGisFlightAction(iconFactory), WaypointElement {

    override val touchMode: MapTouchMode.Waypoint
        get() = MapTouchMode.Waypoint

    override var action: WaypointActionContext? = action
        set(value) {
            field = value
            bindToAction()
        }

    /**
     * The icon and the magenta color are chosen once here, and nothing in this class changes them
     * afterwards.
     */
    override val marker = iconFactory.createMarker(iconFactory.getIcon(MarkerType.DsrWaypoint), R.color.magenta)

    override val isEditable = false

    init {
        buildGraphic(createTouchPoint(onUp = {
            updateAction()
            onTapped.onNext(Unit)
            false
        }))

        bindToAction()
    }

    override fun handleStateChanged() {
        // no-op
    }

    override fun updateAction() {
        (action as? WaypointActionEditContext)?.let {
            it.setLocation(location)
        }
    }

    override fun linkTo(
        element: InteractiveElement,
        onRotated: Flow<Double>,
        color: Int
    ): Edge {
        // Passing an element that is not an ArcGisInteractiveElement makes this cast throw
        // ClassCastException.
        val edge = ArcGisEdge(this, element as ArcGisInteractiveElement, onRotated, color)
        addEdge(edge)
        return edge
    }

    override fun bindToAction() {
        super.bindToAction()

        action?.let {
            // A location emission with a null value leaves the marker where it is.
            rxDisposables += it.location.subscribe { location = it.value ?: location }
        }
    }
}
