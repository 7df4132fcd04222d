package com.selbenex.pilotcore.model.flightplanning.contexts

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.FlightPlanSectorSearch
import com.selbenex.pilotkit.model.flightplanning.contexts.SectorSearchActionEditContext
import com.jakewharton.rxrelay3.BehaviorRelay

/**
 * A subclass of [BaseSarActionEditContext] that is specialized for (and shares the same
 * functionality as) the [sector search][FlightPlanSectorSearch] action.
 *
 * Provides an additional [radius] property that configures the sector search action's
 * [search radius][FlightPlanSectorSearch.radius].
 */
class SectorSearchActionEditContextImpl(action: FlightPlanSectorSearch,
                                        addedToPlan: Boolean = true) :
        BaseSarActionEditContext<FlightPlanSectorSearch>(action, addedToPlan),
        SectorSearchActionEditContext, PilotCoreComponent {
    override val radius = BehaviorRelay.createDefault(Optional(action.radius))

    override fun bindObservablesToAction() {
        // Refreshes the radius from the action before the base class rebinds its own observables,
        // so the two stay in step.
        radius.accept(Optional(action.radius))
        super.bindObservablesToAction()
    }

    override fun commit() {
        // Writes the edited radius back first; the base commit then handles the shared fields.
        action.radius = getValue(radius)
        super.commit()
    }

    override val currentRadius: Float?
        get() = radius.value?.value

    // Altitude and radius are kept proportional: a radius of 60 per altitude of 100.
    override fun setAltitude(altitude: Float?) {
        // A null altitude is treated as 100, which gives a radius of 60. For example, an altitude
        // of 150 gives a radius of 90.
        val alt = altitude ?: 100f
        val radius = alt / 100 * 60f
        val oldAltitude = getValue(this.altitude)
        // An unset radius is recorded as 60, so undo restores 60 rather than null. The old
        // altitude is kept as is, even if null.
        val oldRadius = getValue(this.radius) ?: 60f
        // Undo and redo each restore altitude and radius together, so the proportion holds after
        // either.
        undoManager.registerUndo({
            updateAltitude(oldAltitude)
            updateRadius(oldRadius)
        }) {
            updateAltitude(alt)
            updateRadius(radius)
        }
    }

    override fun setRadius(radius: Float) {
        val oldRadius = getValue(this.radius) ?: 60f
        val oldAltitude = getValue(this.altitude) ?: 100f
        // This inverts the altitude rule: a radius of 90 gives an altitude of 150. An unset
        // altitude is recorded as 100 for undo.
        val altitude = radius / 60f * 100f
        undoManager.registerUndo({
            updateRadius(oldRadius)
            updateAltitude(oldAltitude)
        }) {
            updateRadius(radius)
            updateAltitude(altitude)
        }
    }

    private fun updateRadius(radius: Float?) {
        this.radius.accept(Optional(radius))
    }
}
