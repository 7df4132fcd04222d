/*
 * Fixed screen-share constants: a 1280 × 720 size, a 16:9 ratio, at 420 DPI.
 */
package com.selbenex.pilotkit.model.sensor.videofeed

object ScreenShare {
    const val WIDTH = 1280
    const val HEIGHT = 720
    const val DPI = 420
}
