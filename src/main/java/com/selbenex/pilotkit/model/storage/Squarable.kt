package com.selbenex.pilotkit.model.storage

/**
 * Marks a length unit that can multiply with its Base length unit and
 * produce a Square unit.
 */
interface Squarable<Base : LengthUnit, Square : LengthUnit> : LengthUnit {

    /**
     * Raw values multiply with no conversion, e.g. 3 times 4 gives a Square of 12.
     */
    operator fun times(other: Base): Square {
        return (value * other.value).asSquareUnit()
    }

    fun Double.asSquareUnit(): Square
}
