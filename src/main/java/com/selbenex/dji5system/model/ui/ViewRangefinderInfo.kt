/*
 * Models the rangefinder display state. Disabled carries no data, while Text and Full both carry
 * the reading plus the coordinate and unit systems to format it with, differing only by type.
 */
package com.selbenex.dji5system.model.ui

import com.selbenex.pilotkit.model.sensor.camera.RangefinderInfo
import com.selbenex.pilotkit.model.storage.CoordinateSystem
import com.selbenex.pilotkit.model.storage.UnitSystem

sealed interface ViewRangefinderInfo {

    data object Disabled : ViewRangefinderInfo

    /**
     * Lets callers read the reading and unit settings from either enabled variant through one
     * branch.
     */
    sealed interface Enabled : ViewRangefinderInfo {
        val info: RangefinderInfo
        val coordinateSystem: CoordinateSystem
        val lengthSystem: UnitSystem
    }

    data class Text(
        override val info: RangefinderInfo,
        override val coordinateSystem: CoordinateSystem,
        override val lengthSystem: UnitSystem
    ) : Enabled

    data class Full(
        override val info: RangefinderInfo,
        override val coordinateSystem: CoordinateSystem,
        override val lengthSystem: UnitSystem
    ) : Enabled
}
