/*
 * Reports laser rangefinder readings from the drone, turning each high-frequency system status
 * into a distance and a projected ground location, or into a "disabled" result. The switch state
 * is read once from the drone and cached. A local relay overrides that state after
 * setRangefinderEnabled succeeds.
 */
package com.selbenex.ixteto20system.model.sensor.camera.delegate

import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.CommonKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.GimbalKey
import com.selbenex.ixteto20system.common.extension.get
import com.selbenex.ixteto20system.common.extension.observe
import com.selbenex.ixteto20system.common.extension.set
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.project
import com.selbenex.pilotkit.common.extension.toLocation
import com.selbenex.pilotkit.common.left
import com.selbenex.pilotkit.common.right
import com.selbenex.pilotkit.model.sensor.camera.RangefinderInfo
import com.selbenex.pilotkit.model.sensor.camera.type.RangefinderCamera
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import kotlin.math.cos

class RangefinderCameraDelegate(private val drone: IIxtetoDroneDevice) : RangefinderCamera {
    /**
     * Holds null until a switch write completes, so the cached drone read decides the state until
     * then.
     */
    private val currentEnabled = BehaviorRelay.createDefault(Optional<Boolean>(null))
    /**
     * cache() makes the drone read happen once, and every later subscriber reuses that single
     * value.
     */
    private val initialEnabled = drone.get(GimbalKey.keyLaserRangingSwitch).cache().toObservable()

	override val rangefinderInfo: Observable<Either<RangefinderInfo, Unit>> =
        Observable.combineLatest(drone.observe(CommonKey.keyDroneSystemStatusHFNtfy), currentEnabled, initialEnabled) { system, (enabled), initialEnabled ->
            val attitude = system.gimbalAttitude
            if ((enabled ?: initialEnabled) && system.laserDistanceIsValid && attitude != null) {
                // The raw value is divided by 100, for example 2500 becomes 25.0. At a pitch of
                // -60° the cosine is 0.5, which gives a horizontal distance of 12.5.
                val distance = system.laserDistance / 100f
                // compute horizontal distance
                val hDist = distance * cos(attitude.pitchRadian).toFloat()
                // project the drone location onto the measured point
                val location = (system.droneLatitude to system.droneLongitude)
                    .toLocation("ixteto")
                    .project(attitude.yawDegree, hDist)

                left(RangefinderInfo(null, distance, location))
            } else if (enabled ?: initialEnabled){
                // When the switch is on but the reading is invalid or the attitude is missing, an
                // empty info object is emitted instead of the disabled marker.
                left(RangefinderInfo())
            } else {
                // The right side signals that the rangefinder is switched off.
                right(Unit)
            }
        }.share()

	override fun setRangefinderEnabled(enabled: Boolean): Completable =
		drone.set(enabled, GimbalKey.keyLaserRangingSwitch).doOnComplete {
            // Runs only after the write succeeds. A failed write leaves the previous state in
            // effect.
            currentEnabled.accept(Optional(enabled))
        }
}
