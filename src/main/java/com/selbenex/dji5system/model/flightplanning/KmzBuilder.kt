/*
 * Turns KmzData into a File, adding a caller-chosen integer suffix. It keeps read-only metadata
 * and mutable heading and rotation settings that callers can set before calling build, which may
 * throw any Exception.
 */
package com.selbenex.dji5system.model.flightplanning

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionHeading
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionRotation
import java.io.File

interface KmzBuilder: Dji5Component {
    val metadata: Dji5Metadata
    var heading: FlightActionHeading
    var rotation: FlightActionRotation

    @Throws(Exception::class)
    fun build(data: KmzData, suffix: Int): File
}
