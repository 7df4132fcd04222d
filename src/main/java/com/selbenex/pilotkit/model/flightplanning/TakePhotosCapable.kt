/*
 * Declares photo capture control: a capture flag, a gimbal angle, and start and stop calls, on top
 * of Destroyable.
 */
package com.selbenex.pilotkit.model.flightplanning

import com.selbenex.pilotkit.common.Destroyable

interface TakePhotosCapable : Destroyable {

    var shouldTakePhotos: Boolean
    var gimbalAngle: Int

    fun startTakingPhotos()
    fun stopTakingPhotos()
}
