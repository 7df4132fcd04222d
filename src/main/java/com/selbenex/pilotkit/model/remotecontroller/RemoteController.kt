/*
 * Describes a remote controller as Observable streams of battery percent, firmware, serial number,
 * and remote and video signal.
 */
package com.selbenex.pilotkit.model.remotecontroller

import com.selbenex.pilotkit.model.Signal
import io.reactivex.rxjava3.core.Observable

interface RemoteController {
    val chargeRemainingInPercent: Observable<Int>
    val firmwareVersion: Observable<String>
    val remoteLevel: Observable<Signal>
    val serialNumber: Observable<String>
    val videoLevel: Observable<Signal>
}
