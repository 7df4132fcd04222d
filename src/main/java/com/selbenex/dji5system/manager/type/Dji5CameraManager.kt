/*
 * Narrows CameraManager to Dji5Camera and redeclares indexToControls as a stream of index-keyed
 * HostControl maps, where the out projection admits any Map subtype.
 */
package com.selbenex.dji5system.manager.type

import com.selbenex.dji5system.model.sensor.camera.type.Dji5Camera
import com.selbenex.pilotkit.manager.sensor.camera.CameraManager
import com.selbenex.pilotkit.model.sensor.control.type.HostControl
import io.reactivex.rxjava3.core.Observable

interface Dji5CameraManager :
    CameraManager<Dji5Camera> {


    override val indexToControls: Observable<out Map<Int, HostControl>>
}
