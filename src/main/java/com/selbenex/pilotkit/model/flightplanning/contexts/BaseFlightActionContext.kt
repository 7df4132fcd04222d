/*
 * Holds the editable settings of one flight action as BehaviorRelays, so subscribers get the
 * latest value and later changes, while the current* getters read the same value synchronously.
 * Each relay is seeded from a constructor argument wrapped in Optional, so a missing setting is
 * still a value that can be emitted. Subclasses supply the rest of FlightActionContext.
 */
package com.selbenex.pilotkit.model.flightplanning.contexts

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.StopPoint
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionEndAction
import com.jakewharton.rxrelay3.BehaviorRelay

abstract class BaseFlightActionContext(
    override val id: String,
    initialAltitude: Float?,
    initialEndAction: FlightActionEndAction?,
    initialName: String?,
    initialSpeed: Float?,
    stopPoint: StopPoint?
) : FlightActionContext {
    override val endAction = BehaviorRelay.createDefault(Optional(initialEndAction))
    override val speed = BehaviorRelay.createDefault(Optional(initialSpeed))
    override val altitude = BehaviorRelay.createDefault(Optional(initialAltitude))
    override val name = BehaviorRelay.createDefault(Optional(initialName))
    override val stopPoint = BehaviorRelay.createDefault(Optional(stopPoint))

    /**
     * Always true at this level; execution contexts override it with the wrapped action's flag.
     */
    override val isFullStop: Boolean
        get() = true

    /**
     * Yields null when the relay holds an empty Optional, so an unset altitude and a cleared one
     * read the same.
     */
    override val currentAltitude: Float? get() = altitude.value?.value
    override val currentName: String? get() = name.value?.value
    override val currentSpeed: Float? get() = speed.value?.value
    override val currentEndAction: FlightActionEndAction? get() = endAction.value?.value

    // Drops the package prefix from the default Object description
    override fun toString(): String {
        return super.toString().substringAfterLast(".")
    }
}
