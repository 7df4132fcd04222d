/*
 * Models the aircraft's flight mode as exactly two variants, Manual and Autonomous. Both carry
 * flying, motor and return-to-home state.
 */
package com.selbenex.pilotkit.model

import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionExecutionState

sealed interface FlightMode {

    val flying: Boolean
    val motorsOn: Boolean
    val returnToHomeMode: ReturnToHomeMode

    /**
     * Defaults describe an aircraft on the ground with motors off, return-to-home Inactive and
     * Positioning type. toString drops every field and prints only "Manual".
     */
    data class Manual(override val flying: Boolean = false,
                      override val motorsOn: Boolean = false,
                      override val returnToHomeMode: ReturnToHomeMode = ReturnToHomeMode.Inactive,
                      val type: Type = Type.Positioning) : FlightMode {

        override fun toString() = "Manual"
    }

    /**
     * Not a data class, so equality is by identity. The current action, its state and the next
     * action may each be null.
     */
    class Autonomous(override val flying: Boolean,
                     override val motorsOn: Boolean,
                     override val returnToHomeMode: ReturnToHomeMode,
                     val currentAction: FlightActionExecutionContext? = null,
                     val currentActionState: FlightActionExecutionState? = null,
                     val nextAction: FlightActionExecutionContext? = null) : FlightMode {

        override fun toString() = "Autonomous"
    }

}
