/*
 * Describes a gimbal by an index, plus observable serial number and attitude streams.
 */
package com.selbenex.pilotkit.model.sensor.gimbal

import com.selbenex.pilotkit.model.math.Attitude
import io.reactivex.rxjava3.core.Observable

interface Gimbal {
    val index: Int

    val serialNumber: Observable<String>

    val attitude: Observable<Attitude>
}
