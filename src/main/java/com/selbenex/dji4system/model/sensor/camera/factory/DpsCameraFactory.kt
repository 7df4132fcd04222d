/*
 * Contract for turning an SDK Camera into a DpsCamera; null means no wrapper yet.
 */
package com.selbenex.dji4system.model.sensor.camera.factory

import com.selbenex.dji4system.model.sensor.camera.type.DpsCamera
import com.selbenex.pilotkit.common.Destroyable
import dji.sdk.camera.Camera

interface DpsCameraFactory : Destroyable {

    fun create(camera: Camera): DpsCamera?
}
