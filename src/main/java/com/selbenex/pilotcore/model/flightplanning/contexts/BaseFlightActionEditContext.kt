/*
 * Wraps an existing flight plan action for editing, seeding the inherited relays with its
 * altitude, end action, name and speed so subscribers see its current values at once. Each setter
 * reads the relay's current value, then hands the UndoManager a pair of closures: the first
 * restores that prior value and the second applies the new one, both through an overridable update
 * method. After construction, relays are written only by these update methods, so a subclass can
 * override them to react to every change, undo and redo included.
 */
package com.selbenex.pilotcore.model.flightplanning.contexts

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.utility.UndoManager
import com.selbenex.pilotkit.model.flightplanning.FlightPlanAction
import com.selbenex.pilotkit.model.flightplanning.StopPoint
import com.selbenex.pilotkit.model.flightplanning.contexts.BaseFlightActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionEditContext
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionEndAction
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionType
import com.jakewharton.rxrelay3.BehaviorRelay

import io.reactivex.rxjava3.subjects.PublishSubject

abstract class BaseFlightActionEditContext<T: FlightPlanAction>
(
    protected val action: T) :
    BaseFlightActionContext(
        id = action.id,
        initialAltitude = action.altitude,
        initialEndAction = action.endAction,
        initialName = action.name,
        initialSpeed = action.speed,
        stopPoint = action.stopPoint),
    FlightActionEditContext {

    //region FlightActionEditContext Subjects

    override val editModeRequested: PublishSubject<Boolean> = PublishSubject.create()
    override val undoManager = UndoManager()

    //endregion

    //region Initialization

    init {
        // Relay the action's current values...
        altitude.accept(Optional(action.altitude))
        endAction.accept(Optional(action.endAction))
        name.accept(Optional(action.name))
        speed.accept(Optional(action.speed))
    }

    //endregion

    //region Overrides

    override fun destroy() {
        // The qualifier runs FlightActionEditContext's destroy implementation rather than any
        // inherited from BaseFlightActionContext.
        super<FlightActionEditContext>.destroy()
    }

    /**
     * Read straight from the wrapped action, so no setter here can change it.
     */
    override val isFullStop: Boolean
        get() = action.isFullStop

    override val type: FlightActionType
        get() = action.type

    //endregion

    //region FlightActionEditContext Overrides

    override fun requestEditMode(editable: Boolean) {
        // A PublishSubject keeps nothing, so a subscriber that joins late misses earlier requests.
        editModeRequested.onNext(editable)
    }

    override fun setAltitude(altitude: Float?) {
        // The prior value is captured before registering, so undo restores what was current at
        // this call: with altitude 50, setAltitude(80) registers undo as updateAltitude(50).
        val prior = getValue(this.altitude)
        undoManager.registerUndo({updateAltitude(prior)}) {updateAltitude(altitude)}
    }

    override fun setName(name: String?) {
        val prior = getValue(this.name)
        undoManager.registerUndo({updateName(prior)}) {updateName(name)}
    }

    override fun setEndAction(action: FlightActionEndAction) {
        // The parameter named action shadows the class's action property within this method.
        val prior = getValue(this.endAction)
        undoManager.registerUndo({updateEndAction(prior)}) {updateEndAction(action)}
    }

    override fun setSpeed(speed: Float?) {
        val prior = getValue(this.speed)
        undoManager.registerUndo({updateSpeed(prior)}) {updateSpeed(speed)}
    }

    override fun stoppedAt(point: StopPoint?) {
        val prior = getValue(this.stopPoint)
        undoManager.registerUndo({updateStopPoint(prior)}) {updateStopPoint(point)}
    }

    //endregion

    //region Helpers

    protected fun <V> getValue(relay: BehaviorRelay<Optional<V>>): V? {
        // An empty relay and one holding Optional(null) both give null here.
        val optional = relay.value
        return optional?.value
    }

    //endregion

    //region Updaters

    protected open fun updateAltitude(altitude: Float?) {
        // The value is wrapped even when null, because RxJava 3 relays reject null.
        this.altitude.accept(Optional(altitude))
    }

    protected open fun updateEndAction(endAction: FlightActionEndAction?) {
        this.endAction.accept(Optional(endAction))
    }

    protected open fun updateName(name: String?) {
        this.name.accept(Optional(name))
    }

    protected open fun updateSpeed(speed: Float?) {
        this.speed.accept(Optional(speed))
    }

    protected open fun updateStopPoint(point: StopPoint?) {
        this.stopPoint.accept(Optional(point))
    }

    //endregion
}
