/*
 * Models one ADS-B report: an overall warning level and escape advice, the list of nearby
 * aircraft, and the manufacturer that produced it. Each Aircraft carries position, absolute and
 * relative altitude, speed, heading and code, plus several deprecated dock-only fields. Aircraft
 * overrides equals and hashCode by hand, so two reports compare equal through their aircraft
 * lists.
 */
package com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller

import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.traffic.Traffic

/**
 * The generated equality compares airplaneStates element by element, so it depends on Aircraft's
 * own equals below.
 */
data class AdsbInfo(
    val version: Int,
    val warningLevel: WarningLevel?,
    val escapeDirection: EscapeDirection?,
    val airplaneStates: List<Aircraft>,
    /**
     * Manufacturer of the aircraft that returned us [AdsbInfo].
     */
    val manufacturer: AdsbManufacturer
) {
    /**
     * Used both for the report as a whole and for each aircraft; either field may be null.
     */
    enum class WarningLevel {
        LEVEL_0, LEVEL_1, LEVEL_2, LEVEL_3, LEVEL_4
    }

    /**
     * Advised avoidance manoeuvre; NO_ACTION is a value of its own, separate from a null field.
     */
    enum class EscapeDirection {
        NO_ACTION, UP_ESCAPE, DOWN_ESCAPE, HORIZONTAL_ESCAPE
    }

    data class Aircraft(
        /**
         * Typically fudged or unreliable, so be mindful.
         */
        @Deprecated("typically inaccurate or fudged, use absolute")
        val relativeAltitude: Double,
        val warningLevel: WarningLevel?,
        val speed: Double,
        val location: Location,
        val absoluteAltitude: Double,
        val absoluteAltitudeSource: AltitudeSource?,
        val code: String,
        val callSign: String?,
        @Deprecated("used in remote from docks")
        val distance: Int,
        val heading: Double,
        @Deprecated("used in remote from docks")
        val relativeDirection: Direction?,
        @Deprecated("used in remote from docks")
        val remainTime: Int,
        @Deprecated("used in remote from docks")
        val trendsInRelativeHeight: RelativeHeightTrend?,
        val trafficType: Traffic.Type

    ) {
        /**
         * UNKNOWN is an explicit value, separate from a null absoluteAltitudeSource.
         */
        enum class AltitudeSource { GPS, BAROMETER, UNKNOWN }

        /**
         * Carries its heading in degrees clockwise from north, in 45-degree steps; for example,
         * EAST is 90f.
         */
        enum class Direction(val deg: Float) {
            NORTH(0f), NORTH_EAST(45f), EAST(90f), SOUTH_EAST(135f), SOUTH(180f), SOUTH_WEST(225f), WEST(270f), NORTH_WEST(315f)
        }

        enum class RelativeHeightTrend { NO_CHANGE, MOVE_UPWARD, MOVE_DOWNWARD }

        // Location is compared by coordinates only; call sign and traffic type are ignored.
        override fun equals(other: Any?): Boolean {
            // Same-instance shortcut; it also makes an aircraft with a NaN field equal to itself.
            if (this === other) return true
            // Rejects null and any other type.
            if (other !is Aircraft) return false
            // The Double fields compare with IEEE ==, so NaN never matches and 0.0 matches -0.0.
            return relativeAltitude == other.relativeAltitude && warningLevel == other.warningLevel &&
                speed == other.speed && location.latitude == other.location.latitude &&
                location.longitude == other.location.longitude &&
                absoluteAltitude == other.absoluteAltitude &&
                absoluteAltitudeSource == other.absoluteAltitudeSource &&
                code == other.code && distance == other.distance &&
                heading == other.heading && relativeDirection == other.relativeDirection &&
                remainTime == other.remainTime && trendsInRelativeHeight == other.trendsInRelativeHeight
        }

        // Call sign and traffic type are left out, as in equals.
        override fun hashCode(): Int {
            // Folds each field into the result with the multiplier 31, in declaration order.
            var result = relativeAltitude.hashCode()
            // A null nullable field contributes 0.
            result = 31 * result + (warningLevel?.hashCode() ?: 0)
            result = 31 * result + speed.hashCode()
            result = 31 * result + location.hashCode()
            result = 31 * result + absoluteAltitude.hashCode()
            result = 31 * result + (absoluteAltitudeSource?.hashCode() ?: 0)
            result = 31 * result + code.hashCode()
            // Int fields are added as they are, without a hash call.
            result = 31 * result + distance
            result = 31 * result + heading.hashCode()
            result = 31 * result + (relativeDirection?.hashCode() ?: 0)
            result = 31 * result + remainTime
            result = 31 * result + (trendsInRelativeHeight?.hashCode() ?: 0)
            return result
        }
    }
}
