/*
 * Binds an execution context to one FlightPlanAction: the base relays are seeded from the action's
 * fields, and the action itself is the record that stoppedAt changes. It adds relays for execution
 * status, a sub-step counter and whether a stop point is selected. While a stop point is selected,
 * subStep is read from that stop point rather than from the counter. export returns a copy of the
 * action.
 */
package com.selbenex.pilotkit.model.flightplanning.contexts

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.FlightPlanAction
import com.selbenex.pilotkit.model.flightplanning.StopPoint
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionType
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable

abstract class BaseFlightActionExecutionContext<T: FlightPlanAction>(final override val action: T) : FlightActionExecutionContext, BaseFlightActionContext(
    action.id,
    action.altitude,
    action.endAction,
    action.name,
    action.speed,
    action.stopPoint
) {

    override val executionStatus = BehaviorRelay.createDefault<ExecutionStatus>(ExecutionStatus.Inactive)
    val subStepRelay = BehaviorRelay.createDefault(0)
    override val stopPointSelected = BehaviorRelay.createDefault(false)
    override fun export(): FlightPlanAction {
        return action.copy()
    }

    override val subStepObservable: Observable<Int> get() = subStepRelay

    /**
     * Example: the relay holds 3 and the selected stop point has subStep 1, so the getter returns
     * 1. The setter only feeds the relay, so a write is not visible here while a stop point stays
     * selected.
     */
    override var subStep: Int
        get() = if (isStopPointSelected && action.stopPoint != null) action.stopPoint!!.subStep else subStepRelay.value ?: 0
        set(step) {
            subStepRelay.accept(step)
        }

    override val type: FlightActionType
        get() = action.type

    override val isFullStop: Boolean
        get() = action.isFullStop

    final override var isStopPointSelected: Boolean
        get() = stopPointSelected.value ?: false
        set(value) = stopPointSelected.accept(value)

    /**
     * The action and the selection flag are updated before the stopPoint relay emits, so
     * subscribers that react by reading subStep or isStopPointSelected see the new state; a null
     * point clears the selection.
     */
    override fun stoppedAt(point: StopPoint?) {
        action.stopPoint = point
        isStopPointSelected = point != null
        stopPoint.accept(Optional(point))
    }

    init {
        // Runs after the relays above are initialised, so the flag starts true when the action
        // already carries a stop point.
        isStopPointSelected = action.stopPoint != null
    }
}
