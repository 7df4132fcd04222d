package com.selbenex.pilotkit.model.flightplanning.contexts

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.FlightPlanParallelSearch
import com.selbenex.pilotkit.model.flightplanning.enums.ParallelSearchMode
import com.jakewharton.rxrelay3.BehaviorRelay

class BaseParallelSearchActionExecutionContext(action: FlightPlanParallelSearch) : BaseSarActionExecutionContext<FlightPlanParallelSearch>(action), ParallelSearchActionExecutionContext {

    /**
     * Each getter returns null when its relay holds an empty Optional.
     */
    override fun getCurrentDistanceBtwLegs(): Float? {
        return distanceBtwLegs.value?.value
    }

    override fun getCurrentWidth(): Float? {
        return width.value?.value
    }

    override fun getCurrentLength(): Float? {
        return length.value?.value
    }

    override fun getCurrentOrientation(): Int? {
        return orientation.value?.value
    }

    override fun getCurrentMode(): ParallelSearchMode? {
        return mode.value?.value
    }

    /**
     * Seeded once from the action at construction. export() copies the action, not these relays,
     * so edits made here do not appear in the exported plan.
     */
    override val distanceBtwLegs = BehaviorRelay.createDefault(Optional(action.distanceBtwLegs))
    override val width = BehaviorRelay.createDefault(Optional(action.width))
    override val length = BehaviorRelay.createDefault(Optional(action.length))
    override val orientation = BehaviorRelay.createDefault(Optional(action.orientation))
    override val mode = BehaviorRelay.createDefault(Optional(action.mode))
}
