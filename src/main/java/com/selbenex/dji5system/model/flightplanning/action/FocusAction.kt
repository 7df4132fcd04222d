package com.selbenex.dji5system.model.flightplanning.action

/**
 * actuatorFunc is declared in the body, so it is always "focus" and is left out of equals,
 * hashCode and copy.
 */
data class FocusAction(
    /** True for point focus; false for focus within the region given by width/height. */
    val isPointFocus: Boolean,
    /** X coordinate of the focus target. */
    val focusX: Float,
    /** Y coordinate of the focus target. */
    val focusY: Float,
    /** Width of the focus region. */
    val focusRegionWidth: Float,
    /** Height of the focus region. */
    val focusRegionHeight: Float,
) : Dji5Action {
    /** Always `"focus"`. */
    override val actuatorFunc: String = "focus"
}
