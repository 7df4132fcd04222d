/*
 * Selects imperial or metric units for conversion and display.
 */
package com.selbenex.pilotkit.model.storage

enum class UnitSystem {
    Imperial, Metric,
}
