/*
 * Classifies remote controller navigation events by custom button, treating the long and short
 * press of each button alike.
 */
package com.selbenex.ixteto15system.common.extension

import com.ixteto.common.remotecontroller.RemoteControllerNavigateButtonEvent

/**
 * Returns true for either press length of button A. Every other event gives false, including those
 * of button B.
 */
fun RemoteControllerNavigateButtonEvent.isA(): Boolean {
    return this == RemoteControllerNavigateButtonEvent.CUSTOM_BUTTON_LONG_A ||
            this == RemoteControllerNavigateButtonEvent.CUSTOM_BUTTON_SHORT_A
}

fun RemoteControllerNavigateButtonEvent.isB(): Boolean {
    return this == RemoteControllerNavigateButtonEvent.CUSTOM_BUTTON_LONG_B ||
            this == RemoteControllerNavigateButtonEvent.CUSTOM_BUTTON_SHORT_B
}
