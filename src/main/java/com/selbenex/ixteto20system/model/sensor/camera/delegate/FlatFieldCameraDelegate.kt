/*
 * Starts flat-field correction by sending the camera FFC action key with no arguments, and
 * completes or fails as that action does.
 */
package com.selbenex.ixteto20system.model.sensor.camera.delegate

import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.CameraKey
import com.selbenex.ixteto20system.common.extension.action
import com.selbenex.pilotkit.model.sensor.camera.type.FlatFieldCamera
import io.reactivex.rxjava3.core.Completable

class FlatFieldCameraDelegate(
    private val drone: IIxtetoDroneDevice,
): FlatFieldCamera {
    override fun setFlatFieldCorrection(): Completable = drone.action(CameraKey.keyCameraFfc)
}
