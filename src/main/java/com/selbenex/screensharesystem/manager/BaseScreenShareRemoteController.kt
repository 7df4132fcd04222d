/*
 * Remote controller whose video and remote signal levels each emit a fixed Signal(100) once.
 */
package com.selbenex.screensharesystem.manager

import com.selbenex.pilotkit.model.Signal
import com.selbenex.pilotkit.model.remotecontroller.RelayRemoteController
import io.reactivex.rxjava3.core.Observable

internal class BaseScreenShareRemoteController :
    RelayRemoteController(),
    ScreenShareRemoteController {

    override val videoLevel: Observable<Signal> = Observable.just(Signal(100))
    override val remoteLevel: Observable<Signal> = Observable.just(Signal(100))
}
