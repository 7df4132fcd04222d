/*
 * Edits a line search action. Width, dual pass and red line live in relays seeded from the action
 * and are written back to the action only on commit. Each setter registers an undo pair with the
 * undo manager: one block restores the old values, and the other applies the new ones. Altitude
 * and width are tied linearly, so setting either one also sets the other in a single undoable
 * step.
 */
package com.selbenex.pilotcore.model.flightplanning.contexts

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.sameLatLng
import com.selbenex.pilotkit.model.flightplanning.FlightPlanLineSearch
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.contexts.LineSearchActionEditContext
import com.jakewharton.rxrelay3.BehaviorRelay

class LineSearchActionEditContextImpl(
    action: FlightPlanLineSearch,
    addedToPlan: Boolean = true
) : BaseSarActionEditContext<FlightPlanLineSearch>(
    action = action,
    addedToPlan = addedToPlan
), LineSearchActionEditContext, PilotCoreComponent {
    override val width = BehaviorRelay.createDefault<Optional<Float>>(Optional(action.width))
    override val dualPass = BehaviorRelay.createDefault<Optional<Boolean>>(Optional(action.dualPass))
    override val redLine = BehaviorRelay.createDefault<Optional<List<Location>>>(Optional(action.redLine))

    /**
     * May be null when the relay is empty, while currentDualPass falls back to false.
     */
    override val currentWidth
        get() = getValue(width)

    override val currentDualPass
        get() = getValue(dualPass) ?: false

    override val currentRedLine
        get() = getValue(redLine)

    /**
     * Reloads the relays from the action before the base class binds its own observables.
     */
    override fun bindObservablesToAction() {
        this.width.accept(Optional(this.action.width))
        this.dualPass.accept(Optional(this.action.dualPass))
        this.redLine.accept(Optional(this.action.redLine))

        super.bindObservablesToAction()
    }

    /**
     * Copies the relay values onto the action before the base commit runs.
     */
    override fun commit() {
        this.action.width = getValue(width)
        this.action.dualPass = getValue(dualPass)
        this.action.redLine = getValue(redLine)

        super.commit()
    }

    // Width follows the altitude proportionally (100 m altitude -> 30 m width)
    override fun setAltitude(altitude: Float?) {
        // A null altitude means 100, which gives a width of 30.
        val altitude = altitude ?: 100f
        val width = altitudeToWidth(altitude)

        val oldAltitude = getValue(this.altitude)
        // The old width falls back to 30, but a missing old altitude stays null and is restored as
        // null on undo.
        val oldWidth = getValue(this.width) ?: 30f

        undoManager.registerUndo({
            updateAltitude(oldAltitude)
            updateWidth(oldWidth)
        }) {
            updateWidth(width)
            updateAltitude(altitude)
        }
    }

    override fun setWidth(value: Float?) {
        // A null width means 30, which gives an altitude of 100; a width of 15 gives 50.
        val width = value ?: 30f

        val oldWidth = getValue(this.width) ?: 30f
        // Unlike setAltitude, a missing old altitude falls back to 100 here.
        val oldAltitude = getValue(this.altitude) ?: 100f
        val altitude = widthToAltitude(width)

        undoManager.registerUndo({
            updateWidth(oldWidth)
            updateAltitude(oldAltitude)
        }) {
            updateWidth(width)
            updateAltitude(altitude)
        }
    }

    override fun setDualPass(value: Boolean) {
        // May be null, and undo then restores null, which currentDualPass reads as false.
        val oldDualPass = getValue(dualPass)

        undoManager.registerUndo({
            updateDualPass(oldDualPass)
        }) {
            updateDualPass(value)
        }
    }

    override fun setRedLine(value: List<Location>) {
        val oldRedLine = getValue(redLine)

        // Registers no undo step when the coordinates are unchanged.
        if (oldRedLine.sameLatLng(value))
            return

        undoManager.registerUndo({
            updateRedLine(oldRedLine)
        }) {
            updateRedLine(value)
        }
    }

    private fun updateDualPass(value: Boolean?) {
        this.dualPass.accept(Optional(value))
    }

    private fun updateWidth(value: Float?) {
        this.width.accept(Optional(value))
    }

    private fun updateRedLine(value: List<Location>?) {
        this.redLine.accept(Optional(value))
    }

    /**
     * For example, an altitude of 50 gives a width of 15.
     */
    private fun altitudeToWidth(altitude: Float): Float {
        return (altitude / 100f) * 30f
    }

    /**
     * Inverse of altitudeToWidth: a width of 45 gives an altitude of 150.
     */
    private fun widthToAltitude(width: Float): Float {
        return (width / 30f) * 100f
    }
}
