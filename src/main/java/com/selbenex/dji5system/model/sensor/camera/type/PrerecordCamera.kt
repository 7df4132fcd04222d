/*
 * Describes a camera with an observable Prerecord value, a setter for it, and an Int
 * recording-state stream.
 */
package com.selbenex.dji5system.model.sensor.camera.type

import com.selbenex.dji5system.model.sensor.Prerecord
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface PrerecordCamera {
    val prerecord: Observable<Prerecord>

    val isRecordingVideo: Observable<Int>

    fun setPrerecord(prerecord: Prerecord): Completable
}
