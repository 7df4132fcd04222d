package com.selbenex.dji5system.model.flightplanning.action

import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionCaptureInterval
import kotlin.Pair

/**
 * Associates a set of [Dji5Action]s with a contiguous range of commands
 * via a WPML `<wpml:actionGroup>` element.
 *
 * When a group spans multiple commands, the trigger type is
 * `"multipleDistance"` or `"multipleTiming"` depending on the
 * [captureInterval], and [interval] is used as the trigger parameter.
 */
data class Dji5ActionGroup(
    /** First command index (inclusive) covered by this action group. */
    val startIndex: Int,
    /** Last command index (inclusive) covered by this action group. */
    val endIndex: Int,
    /**
     * Which unit [interval] is measured in — distance or time.
     * Defaults to [FlightActionCaptureInterval.DistanceBased]
     * using the overload that omits it.
     */
    val captureInterval: FlightActionCaptureInterval,
    /**
     * The amount of time/distance between actions.
     */
    val interval: Float,
    /** The ordered list of actions executed by this group. */
    val actions: List<Dji5Action>,
) {
    /**
     * Convenience constructor that defaults [captureInterval] to [FlightActionCaptureInterval.DistanceBased].
     *
     * @param startIndex First command index in the group.
     * @param endIndex Last command index in the group.
     * @param actions Ordered list of actions for the group.
     */
    constructor(
        startIndex: Int,
        endIndex: Int,
        actions: List<Dji5Action>
    ) : this(
        startIndex,
        endIndex,
        FlightActionCaptureInterval.DistanceBased,
        0f,
        actions
    )

    /**
     * Returns a (triggerType, triggerParam) pair for this action group.
     *
     * - Single-command group (`startIndex == endIndex`): `"reachPoint"` with `"1"`.
     * - Multi-command group: [triggerType] with [interval].
     */
    fun actionTriggerParams(): Pair<String, String> {
        // The locals shadow the triggerType property, so the else branch must read it through
        // this.
        val triggerType: String
        val triggerParam: String
        // Only equal indices count as a single command. Any other pair, including start greater
        // than end, takes the interval trigger.
        if (startIndex == endIndex) {
            triggerType = "reachPoint"
            triggerParam = "1"
        } else {
            triggerType = this.triggerType
            // Float.toString writes 5f as "5.0" and 2.5f as "2.5". A group built with the
            // three-argument constructor has interval 0f, so it writes multipleDistance with
            // "0.0".
            triggerParam = interval.toString()
        }
        return triggerType to triggerParam
    }

    /**
     * Maps [captureInterval] to a WPML trigger type string.
     *
     * - [FlightActionCaptureInterval.TimeBased] → `"multipleTiming"`
     * - Any other → `"multipleDistance"`
     */
    val triggerType: String
        get() = if (captureInterval == FlightActionCaptureInterval.TimeBased) {
            "multipleTiming"
        } else {
            "multipleDistance"
        }
}
