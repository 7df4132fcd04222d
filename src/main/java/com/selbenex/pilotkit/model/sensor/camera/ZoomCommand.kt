/*
 * Zoom directions with a step sign: In is +1, Out is -1.
 */
package com.selbenex.pilotkit.model.sensor.camera

sealed class ZoomCommand(val stepModifier: Int) {
    class In : ZoomCommand(1)
    object Out : ZoomCommand(-1)
}
