/*
 * Extends the SAR execution context with line-search settings: width, dual pass and a red line of
 * locations. Each setting is a relay seeded from the action, and the current* getters read the
 * relay's latest value.
 */
package com.selbenex.pilotkit.model.flightplanning.contexts

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.FlightPlanLineSearch
import com.selbenex.pilotkit.model.flightplanning.Location
import com.jakewharton.rxrelay3.BehaviorRelay

class BaseLineSearchActionExecutionContext(action: FlightPlanLineSearch) : BaseSarActionExecutionContext<FlightPlanLineSearch>(action), LineSearchActionExecutionContext {

    override val width = BehaviorRelay.createDefault(Optional(action.width))
    override val dualPass = BehaviorRelay.createDefault(Optional(action.dualPass))
    override val redLine = BehaviorRelay.createDefault(Optional(action.redLine))

    override val currentWidth: Float?
        get() {
            return width.value?.value
        }

    /**
     * Unlike the other getters, this one never returns null and falls back to false when the
     * setting is unset.
     */
    override val currentDualPass: Boolean
        get() {
            return dualPass.value?.value ?: false
        }

    override val currentRedLine: List<Location>?
        get() {
            return redLine.value?.value
        }
}
