/*
 * Flight-plan action that sets a focal length through the zoom actuator.
 */
package com.selbenex.dji5system.model.flightplanning.action

data class ZoomAction(
    val focalLength: Int
) : Dji5Action {
    override val actuatorFunc = "zoom"
}
