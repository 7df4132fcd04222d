/*
 * Streams a controller's radio link figures: bandwidth in MHz, data rate, noise and frequency.
 */
package com.selbenex.pilotkit.model.remotecontroller.type

import io.reactivex.rxjava3.core.Observable

interface RadioRemoteController {
    val bandwidthMHz: Observable<Int>
    val dataRate: Observable<Double>
    val noise: Observable<Int>
    val frequency: Observable<Int>
}
