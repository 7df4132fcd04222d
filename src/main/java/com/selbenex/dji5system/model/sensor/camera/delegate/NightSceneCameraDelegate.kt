/*
 * Maps the camera night scene key on the zoom lens of one component index to NightSceneMode.
 * Setting a mode writes the night scene key first and then the IR cut key, both on the same lens.
 * Supported modes come from the constructor and default to Enabled and Disabled.
 */
package com.selbenex.dji5system.model.sensor.camera.delegate

import com.selbenex.dji5system.common.extension.observe
import com.selbenex.dji5system.common.extension.set
import com.selbenex.dji5system.common.extension.toCameraNightSceneMode
import com.selbenex.dji5system.common.extension.toNightSceneMode
import com.selbenex.pilotkit.model.sensor.camera.NightSceneMode
import com.selbenex.pilotkit.model.sensor.camera.type.NightSceneCamera
import dji.sdk.keyvalue.key.CameraKey
import dji.sdk.keyvalue.value.common.CameraLensType
import dji.sdk.keyvalue.value.common.ComponentIndexType
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

/**
 * 夜景模式相机托管
 */
class NightSceneCameraDelegate(
    private val type: ComponentIndexType,
    vararg modes: NightSceneMode = arrayOf(NightSceneMode.Enabled, NightSceneMode.Disabled)
) : NightSceneCamera {

    /**
     * Built once and returned as is by supportedNightSceneModes on every access.
     */
    private val supportedNightSceneModes_ = modes.toList()

    private val lens = CameraLensType.CAMERA_LENS_ZOOM

    override val supportedNightSceneModes: List<NightSceneMode> get() = supportedNightSceneModes_

    /**
     * Created once per instance, so every nightSceneMode access returns the same Observable rather
     * than a new key observation.
     */
    private val nightSceneModeObservable =
        CameraKey.KeyCameraNightSceneMode.observe(type, lens).map { it.toNightSceneMode() }

    override val nightSceneMode: Observable<NightSceneMode>
        get() = nightSceneModeObservable

    // The IR cut filter follows the night scene mode
    override fun setNightSceneMode(mode: NightSceneMode): Completable {
        // The IR cut flag is true only for NightSceneMode.Enabled; every other mode sets it to
        // false. If the night scene write fails, the IR cut write is skipped.
        return Completable.concatArray(
            CameraKey.KeyCameraNightSceneMode.set(mode.toCameraNightSceneMode(), type, lens),
            CameraKey.KeyIRCutEnabled.set(mode == NightSceneMode.Enabled, type, lens)
        )
    }
}
