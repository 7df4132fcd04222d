/*
 * Publishes laser rangefinder readings as an Either: left with the measurement while measuring is
 * active, right(Unit) otherwise. The stream chains work mode, then the on-demand enabled flag,
 * then the measurement key. Enabling or disabling always puts the laser in on-demand mode first
 * and then sets the flag.
 */
package com.selbenex.dji5system.model.sensor.camera.delegate

import com.selbenex.dji5system.common.extension.observe
import com.selbenex.dji5system.common.extension.set
import com.selbenex.dji5system.common.extension.toRangefinderInfo
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.left
import com.selbenex.pilotkit.common.right
import com.selbenex.pilotkit.model.sensor.camera.RangefinderInfo
import com.selbenex.pilotkit.model.sensor.camera.type.RangefinderCamera
import dji.sdk.keyvalue.key.CameraKey
import dji.sdk.keyvalue.value.camera.LaserWorkMode
import dji.sdk.keyvalue.value.common.ComponentIndexType
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

class RangefinderCameraDelegate(
        private val type: ComponentIndexType
) : RangefinderCamera {

    /**
     * replay(1).refCount() lets subscribers share one upstream chain, gives late subscribers the
     * last value, and disposes the chain when the last one unsubscribes.
     */
    override val rangefinderInfo: Observable<Either<RangefinderInfo, Unit>> =
            CameraKey.KeyLaserWorkMode.observe(type)
                    .switchMap {
                        when (it) {
                            // In always-open mode, measuring counts as on regardless of the
                            // enabled flag.
                            LaserWorkMode.OPEN_ALWAYS -> Observable.just(true)
                            // in on-demand mode, KeyLaserMeasureEnabled decides whether measurements are observed
                            LaserWorkMode.OPEN_ON_DEMAND -> CameraKey.KeyLaserMeasureEnabled.observe(type).startWithItem(false)
                            LaserWorkMode.UNKNOWN -> Observable.just(false)
                        }
                    }
                    .switchMap {
                        // When the flag turns false, switchMap cancels the measurement
                        // subscription and emits right(Unit) in its place.
                        if (it) {
                            CameraKey.KeyLaserMeasureInformation.observe(type)
                                    .map { info ->
                                        left(info.toRangefinderInfo())
                                    }
                        } else {
                            Observable.just(right(Unit))
                        }
                    }
                    .replay(1)
                    .refCount()


    /**
     * concatArray sets the mode before the flag and skips the flag if the mode write fails;
     * disabling also leaves the laser on-demand, so rangefinderInfo then emits right(Unit).
     */
    override fun setRangefinderEnabled(enabled: Boolean): Completable = Completable.concatArray(
            CameraKey.KeyLaserWorkMode.set(LaserWorkMode.OPEN_ON_DEMAND, type),
            CameraKey.KeyLaserMeasureEnabled.set(enabled, type)
    )
}
