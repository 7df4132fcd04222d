/*
 * Builds the text of an AirSense traffic alert for one nearby aircraft from its reported state and
 * the user's unit system. getText fills one formatted string with a severity prefix taken from the
 * warning level and the aircraft code in upper case. It also adds a distance whose unit depends on
 * the unit system and the size of the distance, a relative compass direction, and the heading to
 * two places. As a data class, two instances are equal only when both the aircraft state and the
 * unit system match.
 */
package com.selbenex.dji4system.ui

import android.content.Context
import com.selbenex.dji4system.R
import com.selbenex.pilotkit.model.storage.Mile
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.meters
import com.selbenex.pilotkit.model.storage.metersToFeet
import com.selbenex.pilotkit.model.storage.toFeet
import com.selbenex.pilotkit.model.storage.toMile
import com.selbenex.pilotkit.model.toString
import com.selbenex.pilotkit.model.ui.resource.type.Resource
import dji.common.flightcontroller.adsb.AirSenseAirplaneState
import dji.common.flightcontroller.adsb.AirSenseDirection
import dji.common.flightcontroller.adsb.AirSenseWarningLevel
import com.selbenex.pilotkit.R as dsCR

data class AirSenseResource(
    private val airplaneState: AirSenseAirplaneState,
    private val unitSystem: UnitSystem
) : Resource {

    override fun getText(context: Context): CharSequence {
        return context.getString(
            R.string.airsense_alert,
            getPrefix(context),
            airplaneState.code.uppercase(),
            getDistance(context),
            getDirection(context),
            airplaneState.heading.toString(2)
        )
    }

    /**
     * Maps the eight compass directions to their labels, and any other reported direction gets the
     * shared unknown label.
     */
    private fun getDirection(context: Context): String {
        return context.getString(
            when (airplaneState.relativeDirection) {
                AirSenseDirection.EAST -> R.string.airsense_relative_east
                AirSenseDirection.NORTH -> R.string.airsense_relative_north
                AirSenseDirection.NORTH_EAST -> R.string.airsense_relative_northeast
                AirSenseDirection.NORTH_WEST -> R.string.airsense_relative_northwest
                AirSenseDirection.SOUTH -> R.string.airsense_relative_south
                AirSenseDirection.SOUTH_EAST -> R.string.airsense_relative_southeast
                AirSenseDirection.SOUTH_WEST -> R.string.airsense_relative_southwest
                AirSenseDirection.WEST -> R.string.airsense_relative_west
                else -> dsCR.string.common_unknown
            }
        )
    }

    private fun getDistance(context: Context): String {
        return when (unitSystem) {
            UnitSystem.Imperial -> {
                // The meter reading is converted to miles through feet only to choose the unit.
                // For example, 500 m is about 0.31 mi and shows in feet, while 1000 m is about
                // 0.62 mi and shows in miles.
                val distance = airplaneState.distance.meters.toFeet().toMile()

                if (distance.value < DISTANCE_IMPERIAL_THRESHOLD.value) {
                    context.getString(
                        dsCR.string.unit_feet_string,
                        airplaneState.distance.metersToFeet().toString(2)
                    )
                } else {
                    context.getString(
                        dsCR.string.unit_mile_string,
                        distance.toString(2)
                    )
                }
            }
            UnitSystem.Metric -> {
                // Only distances strictly above 2000 m switch to kilometers, so exactly 2000 m
                // still shows in meters while 2500 m shows as 2.5 km.
                if (airplaneState.distance.meters.value > DISTANCE_METRIC_THRESHOLD.value) {
                    context.getString(
                        dsCR.string.unit_kilometer_string,
                        (airplaneState.distance / 1000.0).toString(2)
                    )
                } else {
                    context.getString(
                        dsCR.string.unit_meter,
                        airplaneState.distance
                    )
                }
            }
        }
    }

    private fun getPrefix(context: Context): String {
        // Level 2 reads as a caution, levels 3 and 4 as a warning, and every other level as a
        // note.
        return context.getString(
            when (airplaneState.warningLevel) {
                AirSenseWarningLevel.LEVEL_2 -> R.string.airsense_prefix_caution
                AirSenseWarningLevel.LEVEL_3 -> R.string.airsense_prefix_warning
                AirSenseWarningLevel.LEVEL_4 -> R.string.airsense_prefix_warning
                else -> R.string.airsense_prefix_note
            }
        )
    }

    private companion object {
        val DISTANCE_IMPERIAL_THRESHOLD = Mile(0.5)
        val DISTANCE_METRIC_THRESHOLD = 2000.meters // 2km
    }
}
