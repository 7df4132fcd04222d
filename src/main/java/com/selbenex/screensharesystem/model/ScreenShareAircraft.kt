/*
 * Narrows an Aircraft's camera and flight-controller managers to their screen-share types, so
 * callers can use connectCamera without casts.
 */
package com.selbenex.screensharesystem.model

import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.model.aircraft.Aircraft
import com.selbenex.screensharesystem.manager.ScreenShareCameraManager
import com.selbenex.screensharesystem.manager.ScreenShareFlightControllerManager

interface ScreenShareAircraft : Aircraft, Destroyable {

    override val cameraManager: ScreenShareCameraManager

    override val flightControllerManager: ScreenShareFlightControllerManager
}
