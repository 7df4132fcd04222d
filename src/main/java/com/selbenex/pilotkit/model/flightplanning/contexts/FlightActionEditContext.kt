/*
 * Extends the common read side with setters, an undo manager, edit-mode requests, and commit,
 * cancel and export steps, and makes the context Destroyable.
 */
package com.selbenex.pilotkit.model.flightplanning.contexts

import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.common.utility.UndoManager
import com.selbenex.pilotkit.model.flightplanning.FlightPlanAction
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionEndAction

import io.reactivex.rxjava3.core.Observable

interface FlightActionEditContext : FlightActionContext, Destroyable {
    val undoManager: UndoManager
    val addedToPlan: Boolean

    val editModeRequested: Observable<Boolean>

    fun requestEditMode(editable: Boolean)
    fun setAltitude(altitude: Float?)
    fun setName(name: String?)
    fun setEndAction(action: FlightActionEndAction)
    fun setSpeed(speed: Float?)
    fun commit()
    fun cancel()
    fun export(): FlightPlanAction

    /**
     * Empty default, so implementations with nothing to release need not override destroy.
     */
    override fun destroy() {}
}
