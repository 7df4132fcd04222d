/*
 * Holds a camera index and names; the lens name is empty unless given.
 */
package com.selbenex.pilotkit.model.sensor.control

data class ControlDescription(

        val index: Int,
        val cameraName: String,
        val lensName: String = ""

)
