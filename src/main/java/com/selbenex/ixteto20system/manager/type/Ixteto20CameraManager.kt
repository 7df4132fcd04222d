/*
 * Specializes the camera manager for Ixteto20 cameras and narrows indexToControls to a stream of
 * maps from index to host control.
 */
package com.selbenex.ixteto20system.manager.type

import com.selbenex.ixteto20system.model.sensor.camera.type.Ixteto20Camera
import com.selbenex.pilotkit.manager.sensor.camera.CameraManager
import com.selbenex.pilotkit.model.sensor.control.type.HostControl

import io.reactivex.rxjava3.core.Observable

interface Ixteto20CameraManager : CameraManager<Ixteto20Camera> {

    override val indexToControls: Observable<out Map<Int, HostControl>>
}
