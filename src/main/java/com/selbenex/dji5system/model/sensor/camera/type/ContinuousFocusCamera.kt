/*
 * Describes a tappable camera whose focus mode can be observed and changed, adding a focus-mode
 * stream and setter to TapCamera.
 */
package com.selbenex.dji5system.model.sensor.camera.type

import com.selbenex.pilotkit.model.sensor.camera.type.TapCamera
import dji.sdk.keyvalue.value.camera.CameraFocusMode
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface ContinuousFocusCamera : TapCamera {
    val focusMode: Observable<CameraFocusMode>

    fun setFocusMode(mode: CameraFocusMode): Completable
}
