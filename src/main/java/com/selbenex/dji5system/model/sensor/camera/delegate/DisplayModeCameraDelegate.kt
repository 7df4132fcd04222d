/*
 * Exposes a camera's display mode through the video stream source key for one component index. Key
 * values are mapped to DisplayMode when read and back to a stream source type when written. The
 * supported list is fixed at construction from the vararg modes and is never queried from the
 * camera.
 */
package com.selbenex.dji5system.model.sensor.camera.delegate

import com.selbenex.dji5system.common.extension.observe
import com.selbenex.dji5system.common.extension.set
import com.selbenex.dji5system.common.extension.toCameraStreamSourceType
import com.selbenex.dji5system.common.extension.toDisplayMode
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.type.DisplayModeCamera
import dji.sdk.keyvalue.key.CameraKey
import dji.sdk.keyvalue.value.common.ComponentIndexType
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/**
 * 相机显示模式代理
 */
class DisplayModeCameraDelegate(
    private val type: ComponentIndexType,
    vararg modes: DisplayMode
) : DisplayModeCamera {

    override val displayMode: Observable<DisplayMode> =
        CameraKey.KeyCameraVideoStreamSource.observe(type).map { it.toDisplayMode() }

    /**
     * The vararg array is turned into a list once, when the delegate is created.
     */
    private val supportedModes = modes.toList()

    /**
     * Every subscriber gets that same fixed list, and no camera key is read.
     */
    override val supportedDisplayModes: Single<List<DisplayMode>> get() = Single.just(supportedModes)

    override fun setDisplayMode(mode: DisplayMode): Completable {
        return CameraKey.KeyCameraVideoStreamSource.set(mode.toCameraStreamSourceType(), type)
    }
}
