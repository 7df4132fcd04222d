/*
 * Combines the shared camera contracts, including capture LED, manual control and destroy support,
 * into one camera type that can also be reset and that reports storage state as Dji5StorageState.
 */
package com.selbenex.dji5system.model.sensor.camera.type

import com.selbenex.dji5system.model.sensor.Dji5StorageState
import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.model.sensor.camera.type.Camera
import com.selbenex.pilotkit.model.sensor.camera.type.CaptureLedCamera
import com.selbenex.pilotkit.model.sensor.camera.type.ManualCamera
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface Dji5Camera :
    Camera,
    CaptureLedCamera,
    Destroyable,
    ManualCamera {
    fun resetCamera(): Completable

    override val storageState: Observable<Dji5StorageState>
}
