/*
 * Reads and writes the video bitrate mode of the camera chosen by the component index given at
 * construction, through the observe and set key extensions.
 */
package com.selbenex.dji5system.model.sensor.camera.delegate

import com.selbenex.dji5system.common.extension.observe
import com.selbenex.dji5system.common.extension.set
import com.selbenex.dji5system.model.sensor.camera.type.BitrateModeCamera

import dji.sdk.keyvalue.key.CameraKey
import dji.sdk.keyvalue.value.camera.VideoBitrateMode
import dji.sdk.keyvalue.value.common.ComponentIndexType

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

internal class BitrateModeCameraDelegate(private val type: ComponentIndexType) : BitrateModeCamera {

    /**
     * Both members use the same key and index, so this stream covers the mode that setBitrateMode
     * changes.
     */
    override val bitrateMode: Observable<VideoBitrateMode> =
        CameraKey.KeyVideoBitrateMode.observe(type)

    override fun setBitrateMode(mode: VideoBitrateMode): Completable =
        CameraKey.KeyVideoBitrateMode.set(mode, type)
}
