/*
 * Parallel-search execution context with relays for leg spacing, width, length, orientation and
 * mode, each seeded from the action. The current* getters return each relay's latest value, or
 * null when the setting is unset.
 */
package com.selbenex.pilotkit.model.flightplanning.contexts

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.FlightPlanParallelSearch
import com.selbenex.pilotkit.model.flightplanning.enums.ParallelSearchMode
import com.jakewharton.rxrelay3.BehaviorRelay

class BaseParallelSearchActionExecutionContext(action: FlightPlanParallelSearch) : BaseSarActionExecutionContext<FlightPlanParallelSearch>(action), ParallelSearchActionExecutionContext {

    /**
     * These getters are declared before the relays below but read them only when accessed, not
     * during initialisation.
     */
    override val currentDistanceBtwLegs: Float?
        get() {
            return distanceBtwLegs.value?.value
        }

    override val currentWidth: Float?
        get() {
            return width.value?.value
        }

    override val currentLength: Float?
        get() {
            return length.value?.value
        }

    override val currentOrientation: Int?
        get() {
            return orientation.value?.value
        }

    override val currentMode: ParallelSearchMode?
        get() {
            return mode.value?.value
        }

    /**
     * Overrides the abstract relays of the SAR context; each starts from the action's value
     * wrapped in Optional, so an absent value starts as an empty Optional.
     */
    override val distanceBtwLegs = BehaviorRelay.createDefault(Optional(action.distanceBtwLegs))
    override val width = BehaviorRelay.createDefault(Optional(action.width))
    override val length = BehaviorRelay.createDefault(Optional(action.length))
    override val orientation = BehaviorRelay.createDefault(Optional(action.orientation))
    override val mode = BehaviorRelay.createDefault(Optional(action.mode))
}
