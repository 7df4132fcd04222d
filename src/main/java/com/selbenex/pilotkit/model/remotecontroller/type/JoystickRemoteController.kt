/*
 * Exposes a controller's joystick state as an Observable of JoysticksState updates.
 */
package com.selbenex.pilotkit.model.remotecontroller.type

import com.selbenex.pilotkit.model.device.JoysticksState
import io.reactivex.rxjava3.core.Observable

interface JoystickRemoteController {
    val joystickState: Observable<JoysticksState>
}
