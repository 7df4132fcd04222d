/*
 * Adds to smooth zoom control a call that asks for a fresh zoom factor reading.
 */
package com.selbenex.dji4system.model.sensor.control.type

import com.selbenex.pilotkit.model.sensor.control.type.SmoothZoomControl

interface ContinuousZoomControl : SmoothZoomControl {

    /** Poll the current zoom factor. */
    fun pollZoomFactor()
}
