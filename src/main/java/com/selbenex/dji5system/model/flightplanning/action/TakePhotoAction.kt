/*
 * Flight-plan action that fires the takePhoto actuator with a file suffix.
 */
package com.selbenex.dji5system.model.flightplanning.action

data class TakePhotoAction(
    val fileSuffix: String
) : Dji5Action {
    override val actuatorFunc = "takePhoto"
}
