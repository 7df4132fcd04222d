/*
 * Eight compass wind directions with dsrValue 1 to 8 clockwise from North, plus None without one,
 * each mapped to a heading.
 */
package com.selbenex.pilotkit.model.flightcontroller

import com.selbenex.pilotkit.model.math.Degrees
import com.selbenex.pilotkit.model.math.deg

enum class WindDirection(val dsrValue: Int?) {
    North(1),
    NorthEast(2),
    East(3),
    SouthEast(4),
    South(5),
    SouthWest(6),
    West(7),
    NorthWest(8),
    None(null);

    val degrees: Degrees
        get() = when (this) {
            // North maps to 360, not 0, which keeps it distinct from None.
            North -> 360.deg
            NorthEast -> 45.deg
            East -> 90.deg
            SouthEast -> 135.deg
            South -> 180.deg
            SouthWest -> 225.deg
            West -> 270.deg
            NorthWest -> 315.deg
            None -> 0.deg
        }
}
