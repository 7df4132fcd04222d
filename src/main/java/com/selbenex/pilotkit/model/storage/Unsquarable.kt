package com.selbenex.pilotkit.model.storage

/**
 * Marks a length unit that can divide with its Square length unit and
 * produce a Base unit.
 */
interface Unsquarable<Square : LengthUnit, Base> : LengthUnit {

    /**
     * Double division: a zero Square yields Infinity or NaN and never throws.
     */
    operator fun div(other: Square): Base {
        return (value / other.value).asBaseUnit()
    }

    operator fun rem(other: Square): Base {
        return (value % other.value).asBaseUnit()
    }

    fun Double.asBaseUnit(): Base
}
