/*
 * An aircraft system whose aircraft is a ScreenShareAircraft, with camera connect and disconnect
 * calls.
 */
package com.selbenex.screensharesystem.model

import com.selbenex.pilotkit.model.aircraft.AircraftSystem

interface ScreenShareAircraftSystem : AircraftSystem {

    override val aircraft: ScreenShareAircraft

    fun connectCamera()

    fun disconnectCamera()
}
