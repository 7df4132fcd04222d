/*
 * Converts the SDK wind direction enum, imported under an alias to avoid the name clash, into the
 * app's WindDirection.
 */
package com.selbenex.dji5system.common.extension

import com.selbenex.pilotkit.model.flightcontroller.WindDirection
import dji.sdk.keyvalue.value.flightcontroller.WindDirection as DjiWindDirection

/**
 * The eight compass points map one to one; any other SDK value becomes None.
 */
fun DjiWindDirection.toWindDirection(): WindDirection {
    return when (this) {
        DjiWindDirection.NORTH -> WindDirection.North
        DjiWindDirection.NORTH_EAST -> WindDirection.NorthEast
        DjiWindDirection.EAST -> WindDirection.East
        DjiWindDirection.SOUTH_EAST -> WindDirection.SouthEast
        DjiWindDirection.SOUTH -> WindDirection.South
        DjiWindDirection.SOUTH_WEST -> WindDirection.SouthWest
        DjiWindDirection.WEST -> WindDirection.West
        DjiWindDirection.NORTH_WEST -> WindDirection.NorthWest
        else -> WindDirection.None
    }
}
