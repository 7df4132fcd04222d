/*
 * Reads and writes the photo file format for one component index and reports the formats the
 * camera allows. All of these keys are addressed without a lens argument.
 */
package com.selbenex.dji5system.model.sensor.camera.delegate

import com.selbenex.dji5system.common.extension.observe
import com.selbenex.dji5system.common.extension.set
import com.selbenex.dji5system.model.sensor.camera.type.PhotoFormatCamera
import dji.sdk.keyvalue.key.CameraKey
import dji.sdk.keyvalue.value.camera.PhotoFileFormat
import dji.sdk.keyvalue.value.common.ComponentIndexType
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

/**
 * 拍照格式代理 */
class PhotoFormatCameraDelegate(
    private val type: ComponentIndexType
) : PhotoFormatCamera {

    override val photoFormat: Observable<PhotoFileFormat> =
        CameraKey.KeyPhotoFileFormat.observe(type)

    /**
     * Each range emission becomes a set, so repeated formats collapse into one and their order is
     * not kept.
     */
    override val supportedPhotoFormats: Observable<Set<PhotoFileFormat>> =
        CameraKey.KeyPhotoFileFormatRange.observe(type).map { it.toSet() }

    override fun setPhotoFormat(format: PhotoFileFormat): Completable {
        return CameraKey.KeyPhotoFileFormat.set(format, type)
    }
}
