/*
 * Base for map elements that draw a flight action, joining the element's selection state to the
 * flight plan's execution state and showing a marker at the action's stop point. bindToAction
 * subscribes to the action's stop point and, for editable actions, to edit requests. All
 * subscriptions sit in one composite that is cleared on every rebind and on destroy. Selection
 * maps the plan's Selecting state onto element states, and a drag forgets the known stop point
 * before moving.
 */
package com.selbenex.pilotcore.model.map

import com.sytenix.mapping.view.Graphic
import com.selbenex.pilotcore.R
import com.selbenex.pilotkit.common.extension.toPoint
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.StopPoint
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionEditContext
import com.selbenex.pilotkit.model.flightplanning.enums.FlightPlanExecutionState
import com.selbenex.pilotkit.model.map.element.ElementState
import com.selbenex.pilotkit.model.map.element.FlightActionElement
import com.selbenex.pilotkit.model.map.element.InteractiveElement
import com.selbenex.pilotkit.model.map.marker.ArcGisIconFactory
import com.selbenex.pilotkit.model.map.marker.MarkerType

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

abstract class ArcGisFlightAction(
  protected val iconFactory: ArcGisIconFactory,
  setAt: Location? = null) : ArcGisInteractiveElement(setAt), FlightActionElement {

  /**
   * Selection cannot change while the element is in Editing.
   */
  override val lockSelection: Boolean
    get() = state == ElementState.Editing

  override val identifier: String
    get() = super<FlightActionElement>.identifier

  protected var stopPoint: StopPoint? = null
  /**
   * Blank marker given an icon from a string resource; only its symbol is drawn, through
   * stopGraphic.
   */
  protected val stopMarker = ArcGisMarkerElement(MarkerType.Blank).apply {
    marker.icon = iconFactory.getIcon(R.string.s)
  }
  protected val stopGraphic = Graphic().apply {
    // Drawn at z index 4 so the stop marker sits above graphics with lower values.
    zIndex = 4
    symbol = stopMarker.marker.symbol
  }
  protected val dragIcon = iconFactory.getIcon(MarkerType.Drag)
  protected val rxDisposables = CompositeDisposable()

  /**
   * Clearing first makes a repeated call replace the old subscriptions instead of stacking them.
   * Nothing is bound when action is null.
   */
  protected open fun bindToAction() {
    rxDisposables.clear()
    action?.apply {
      rxDisposables += stopPoint
        .observeOn(Threads.mainScheduler)
        .subscribe { (point) ->
          stopGraphic.isVisible = point != null
          // Geometry is reset on every update so a null point leaves no stale position; the
          // graphic is also hidden then.
          stopGraphic.geometry = null
          if (point != null) {
            log.d("resume point updated! ${point.location.latitude}, ${point.location.longitude}")
            stopMarker.location = point.location
            stopGraphic.geometry = point.location.toPoint()
            // Only non-null points are stored, so a null update hides the graphic but keeps the
            // last point here.
            this@ArcGisFlightAction.stopPoint = point
          }
        }

      // Only edit contexts emit edit requests: true selects this element, false deselects it.
      if (this is FlightActionEditContext) {
        rxDisposables += editModeRequested
          .subscribe {
            if (it)
              select()
            else
              deselect()
          }
      }
    }
  }

  override val stopPointMarker: InteractiveElement? get() {
    log.w("⛔ Fx getStopPointMarker() not implemented!")
    return null
  }

  override var flightPlanState: FlightPlanExecutionState? = null
    set(value) {
      field = value
      // Entering plan Selecting forces the element into Selecting; other plan states leave the
      // element state untouched.
      if (value == FlightPlanExecutionState.Selecting && state != ElementState.Selecting) {
        state = ElementState.Selecting
      }
    }

  /**
   * Subscriptions go before the parent teardown so no stop point update reaches a destroyed
   * element.
   */
  override fun destroy() {
    log.d("ArcGisFlightAction > destroy")
    rxDisposables.clear()
    super.destroy()
  }

  override fun drag(location: Location) {
    if (isDraggable) {
      // Drops the stored point only; stopGraphic keeps its visibility and geometry.
      stopPoint = null
      onDragged(location)
    }
  }

  /**
   * Hook for subclasses to move their own geometry; the default just moves the base element.
   */
  protected open fun onDragged(location: Location) {
    super.drag(location)
  }

  override fun deselect() {
    // While the plan is Selecting, deselecting falls back to Selecting rather than Normal.
    state = if (flightPlanState == FlightPlanExecutionState.Selecting)
      ElementState.Selecting
    else
      ElementState.Normal

    onDeselect?.invoke()
  }

  override fun select() {
    // Example: with the plan in Selecting the element becomes Active. Otherwise Normal becomes
    // Selected, while Selected and Editing are kept, so a select during editing does not leave
    // edit mode.
    state = when (flightPlanState) {
      FlightPlanExecutionState.Selecting -> ElementState.Active
      else -> if(state == ElementState.Selected || state == ElementState.Editing){
        state
      } else{
        ElementState.Selected
      }
    }

    onSelect?.invoke()
  }
}
