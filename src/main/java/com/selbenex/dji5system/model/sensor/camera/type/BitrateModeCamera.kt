/*
 * Describes a camera whose video bitrate mode is observed as a stream and changed via a
 * Completable.
 */
package com.selbenex.dji5system.model.sensor.camera.type

import dji.sdk.keyvalue.value.camera.VideoBitrateMode
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface BitrateModeCamera {
    val bitrateMode: Observable<VideoBitrateMode>

    fun setBitrateMode(mode: VideoBitrateMode): Completable
}
