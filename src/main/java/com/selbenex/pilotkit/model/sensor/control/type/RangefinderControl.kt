/*
 * Streams rangefinder readings as an Either of RangefinderInfo and Unit, and switches the
 * rangefinder on or off through a Completable.
 */
package com.selbenex.pilotkit.model.sensor.control.type

import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.model.sensor.camera.RangefinderInfo
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import kotlin.Unit

interface RangefinderControl {
    val rangefinderInfo: Observable<Either<RangefinderInfo, Unit>>
    fun setRangefinderEnabled(enabled: Boolean): Completable
}
