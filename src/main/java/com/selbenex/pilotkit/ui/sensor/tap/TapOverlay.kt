/*
 * Exposes a single tap overlay component to whatever implements it.
 */
package com.selbenex.pilotkit.ui.sensor.tap

interface TapOverlay {

    val tapOverlay: TapOverlayComponent

}
