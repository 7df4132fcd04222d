/*
 * Holds a two-way lookup between short lens description strings and DisplayMode values.
 */
package com.selbenex.dji5system.common.extension

import com.selbenex.pilotkit.model.sensor.camera.DisplayMode.*

internal object DisplayModeConverter {
    val descriptionToMode = mapOf(
        "MSX" to Mix,
        "P|P" to PictureInPicture,
        "S|S" to SideBySide,
        "IR" to Thermal,
        "Wide" to Visual,
        "Zoom" to Zoom
    )
    // If a mode appeared twice, the reverse map would keep only its last description.
    val modeToDescription = descriptionToMode.entries.associate { (description, mode) -> mode to description }
}
