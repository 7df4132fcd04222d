/*
 * Extends the Camera contract so each implementer must also expose a ScreenSharingVideoFeed.
 */
package com.selbenex.screensharesystem.model.camera

import com.selbenex.pilotkit.model.sensor.camera.type.Camera
import com.selbenex.pilotkit.model.sensor.screensharing.ScreenSharingVideoFeed

interface ScreenShareCamera : Camera {
    val videoFeed: ScreenSharingVideoFeed
}
