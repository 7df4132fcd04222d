/*
 * Choices of coordinate notation, from decimal to degree-based forms and Usng.
 */
package com.selbenex.pilotkit.model.storage

enum class CoordinateSystem {
    Decimal,
    DegreeSeconds,
    DegreeMinutes,
    Usng
}
