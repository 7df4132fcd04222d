/*
 * Wraps the drone's one gimbal. Attitude comes from the high-frequency status notification, and
 * the serial number comes from the device info list. Orientation commands carry the preset and
 * reset moves. cyclePreset reads the current pitch from attitude and sends the next orientation in
 * the cycle.
 */
package com.selbenex.ixteto20system.model.sensor.gimbal

import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.CommonKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.GimbalKey
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.common.enums.DroneComponentIdEnum
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.gimbal.enums.GimbalOrientationEnum
import com.selbenex.ixteto20system.common.extension.action
import com.selbenex.ixteto20system.common.extension.observe
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.math.Attitude
import com.selbenex.pilotkit.model.math.deg
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

class BaseIxteto20Gimbal(
    private val drone: IIxtetoDroneDevice
) : Ixteto20Gimbal {
    override val index = 0

    // Gimbal yaw is reported relative to the drone's heading
    override val attitude = drone.observe(CommonKey.keyDroneSystemStatusHFNtfy)
        .map { status -> status.droneAttitude to status.gimbalAttitude }
        .map { (droneOrientation, gimbalOrientation) ->
            if (droneOrientation == null || gimbalOrientation == null) Optional()
            else Optional(
                Attitude(
                    pitch = gimbalOrientation.pitchDegree,
                    roll = gimbalOrientation.rollDegree,
                    yaw = (gimbalOrientation.yawDegree - droneOrientation.yawDegree).deg.normalize360().toFloat()
                )
            )
        }
        .filter { it.hasValue() }
        .map { it.value!! }

    override val serialNumber: Observable<String> =
        drone.action(null, CommonKey.keyGetDroneDevicesInfo)
            .map { devices ->
                devices.firstOrNull { it.componentID == DroneComponentIdEnum.GIMBAL }?.componentSN?.trim() ?: ""
            }
            .cache()
            .toObservable()

    // Cycles forward -> 45 degrees down -> straight down -> forward
    override fun cyclePreset(): Completable {
        // Waits for the next attitude sample; if none arrives, the command is never sent.
        return attitude.take(1)
            .flatMapCompletable {
                val pitch = it.pitch
                val presetOrientation = when {
                    // The ranges allow small errors: pitch 0.5 gives DOWN_45, -45.3 gives DOWN,
                    // and -90 or -20 give FORWARD.
                    pitch in -1f..1f -> GimbalOrientationEnum.DOWN_45
                    pitch in -46f..-44f -> GimbalOrientationEnum.DOWN
                    else -> GimbalOrientationEnum.FORWARD
                }

                drone.action(presetOrientation, GimbalKey.keyOrientationControl).ignoreElement()
            }
    }
    override fun resetAttitude(pitch: Boolean): Completable {
        val resetOrientation = GimbalOrientationEnum.FORWARD

        return when {
            // Only pitch can be reset; false completes at once without sending a command.
            pitch -> drone.action(resetOrientation, GimbalKey.keyOrientationControl).ignoreElement()
            else -> Completable.complete()
        }
    }
}
