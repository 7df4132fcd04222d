/*
 * Names the ways camera feeds can be laid out or mixed on screen.
 */
package com.selbenex.pilotkit.model.sensor.camera

enum class DisplayMode {
    Mix,
    Night,
    PictureInPicture,
    SideBySide,
    Thermal,
    Visual,
    Zoom
}
