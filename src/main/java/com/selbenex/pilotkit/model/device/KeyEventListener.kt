/*
 * Callback for controller button presses and releases, and for joystick position updates.
 */
package com.selbenex.pilotkit.model.device

interface KeyEventListener {
    fun onKeyDown(keyCode: Int)
    fun onKeyUp(keyCode: Int)
    fun onJoysticksStateUpdated(state: JoysticksState)
}
