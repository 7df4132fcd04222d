/*
 * Describes a camera whose supported photo formats and current format are observed as streams,
 * with a Completable setter.
 */
package com.selbenex.dji5system.model.sensor.camera.type

import dji.sdk.keyvalue.value.camera.PhotoFileFormat
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface PhotoFormatCamera {
    val supportedPhotoFormats: Observable<Set<PhotoFileFormat>>

    val photoFormat: Observable<PhotoFileFormat>

    fun setPhotoFormat(format: PhotoFileFormat): Completable
}
