/*
 * Provides a gimbal at index 1 whose attitude and serial number streams never emit or complete, so
 * subscribers simply wait.
 */
package com.selbenex.screensharesystem.model.camera

import com.selbenex.pilotkit.model.math.Attitude
import com.selbenex.pilotkit.model.sensor.gimbal.Gimbal
import io.reactivex.rxjava3.core.Observable

internal class BaseScreenShareGimbal : Gimbal {
    override val index = 1
    override val attitude: Observable<Attitude> = Observable.never()
    override val serialNumber: Observable<String> = Observable.never()
}
