/*
 * Converts DJI AirSense values into the shared AdsbInfo model that AdsbDelegate emits. Each enum
 * converter maps constants one to one by name and returns null for UNKNOWN, so every result is
 * nullable. airplaneState builds one Aircraft from an AirSenseAirplaneState and calls the private
 * converters for its nested enums.
 */
@file:JvmName("AdsbDelegateKt")

package com.selbenex.dji5system.model.flightcontroller

import com.selbenex.pilotkit.common.extension.toLocation
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.AdsbInfo
import com.selbenex.pilotkit.model.traffic.Traffic

import dji.sdk.keyvalue.value.flightcontroller.AirSenseAirplaneState
import dji.sdk.keyvalue.value.flightcontroller.AirSenseDirection
import dji.sdk.keyvalue.value.flightcontroller.AirSenseWarningLevel
import dji.sdk.keyvalue.value.flightcontroller.AltitudeSource
import dji.sdk.keyvalue.value.flightcontroller.EscapeDirection
import dji.sdk.keyvalue.value.flightcontroller.TrendsInRelativeHeight

/**
 * The when expression lists every constant and has no else branch, so a constant added to the SDK
 * enum stops compilation instead of falling through silently.
 */
internal fun AirSenseWarningLevel.warningLevel() = when (this) {
    AirSenseWarningLevel.LEVEL_0 -> AdsbInfo.WarningLevel.LEVEL_0
    AirSenseWarningLevel.LEVEL_1 -> AdsbInfo.WarningLevel.LEVEL_1
    AirSenseWarningLevel.LEVEL_2 -> AdsbInfo.WarningLevel.LEVEL_2
    AirSenseWarningLevel.LEVEL_3 -> AdsbInfo.WarningLevel.LEVEL_3
    AirSenseWarningLevel.LEVEL_4 -> AdsbInfo.WarningLevel.LEVEL_4
    AirSenseWarningLevel.UNKNOWN -> null
}

internal fun EscapeDirection.escapeDirection() = when (this) {
    EscapeDirection.NO_ACTION -> AdsbInfo.EscapeDirection.NO_ACTION
    EscapeDirection.UP_ESCAPE -> AdsbInfo.EscapeDirection.UP_ESCAPE
    EscapeDirection.DOWN_ESCAPE -> AdsbInfo.EscapeDirection.DOWN_ESCAPE
    EscapeDirection.HORIZONTAL_ESCAPE -> AdsbInfo.EscapeDirection.HORIZONTAL_ESCAPE
    EscapeDirection.UNKNOWN -> null
}

/**
 * The arguments are positional, so their order must match the Aircraft constructor. The null and
 * Traffic.Type.Unknown are the same for every AirSense aircraft. Latitude and longitude are paired
 * and turned into a location labelled "dji-airsense".
 */
internal fun AirSenseAirplaneState.airplaneState() = AdsbInfo.Aircraft(
    altitude,
    warningLevel.warningLevel(),
    speed,
    (latitude to longitude).toLocation("dji-airsense"),
    absoluteAltitude,
    absoluteAltitudeSource?.altitudeSource(),
    code,
    null,
    distance,
    heading,
    relativeDirection?.relativeDirection(),
    remainTime,
    trendsInRelativeHeight?.relativeHeight(),
    Traffic.Type.Unknown
)

private fun TrendsInRelativeHeight.relativeHeight() = when (this) {
    TrendsInRelativeHeight.NO_CHANGE -> AdsbInfo.Aircraft.RelativeHeightTrend.NO_CHANGE
    TrendsInRelativeHeight.MOVE_UPWARD -> AdsbInfo.Aircraft.RelativeHeightTrend.MOVE_UPWARD
    TrendsInRelativeHeight.MOVE_DOWNWARD -> AdsbInfo.Aircraft.RelativeHeightTrend.MOVE_DOWNWARD
    TrendsInRelativeHeight.UNKNOWN -> null
}

/**
 * Both a missing direction (through ?. in airplaneState) and an UNKNOWN direction end up as a null
 * relative direction on Aircraft.
 */
private fun AirSenseDirection.relativeDirection() = when (this) {
    AirSenseDirection.NORTH -> AdsbInfo.Aircraft.Direction.NORTH
    AirSenseDirection.NORTH_EAST -> AdsbInfo.Aircraft.Direction.NORTH_EAST
    AirSenseDirection.EAST -> AdsbInfo.Aircraft.Direction.EAST
    AirSenseDirection.SOUTH_EAST -> AdsbInfo.Aircraft.Direction.SOUTH_EAST
    AirSenseDirection.SOUTH -> AdsbInfo.Aircraft.Direction.SOUTH
    AirSenseDirection.SOUTH_WEST -> AdsbInfo.Aircraft.Direction.SOUTH_WEST
    AirSenseDirection.WEST -> AdsbInfo.Aircraft.Direction.WEST
    AirSenseDirection.NORTH_WEST -> AdsbInfo.Aircraft.Direction.NORTH_WEST
    AirSenseDirection.UNKNOWN -> null
}

/**
 * Only GPS and BAROMETER produce a value. UNKNOWN and a null source both give a null altitude
 * source.
 */
private fun AltitudeSource.altitudeSource() = when (this) {
    AltitudeSource.GPS -> AdsbInfo.Aircraft.AltitudeSource.GPS
    AltitudeSource.BAROMETER -> AdsbInfo.Aircraft.AltitudeSource.BAROMETER
    AltitudeSource.UNKNOWN -> null
}
