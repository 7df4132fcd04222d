package com.selbenex.pilotkit.model.hub.dsr.command

import com.selbenex.pilotkit.model.sensor.videofeed.AutoTracking

/**
 * Other sends its details lowercased. Car and Person use fixed names.
 */
private fun AutoTracking.Classification.toDsrString(): String =
    when (this) {
        is AutoTracking.Classification.Car -> "car"
        AutoTracking.Classification.Person -> "person"
        is AutoTracking.Classification.Other -> details.lowercase()
    }
