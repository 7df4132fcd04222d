/*
 * Publishes the settings list that fits the camera's current mode: the common settings, plus
 * either the photo or the video settings. The list is rebuilt only once the mode has stopped
 * changing for 500 ms. Each of the three lists is created once and reused on every switch. destroy
 * releases the settings in all three lists and then ends the mode subscription.
 */
package com.selbenex.pilotkit.model.setting.host

import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.model.sensor.camera.CameraMode
import com.selbenex.pilotkit.model.sensor.camera.type.Camera
import com.selbenex.pilotkit.model.setting.type.Setting
import com.jakewharton.rxrelay3.BehaviorRelay
import java.util.concurrent.TimeUnit

class CompositeActionSettingHost(
    camera: Camera,
    val common: SettingHost.(SettingHost) -> List<Setting>,
    val photo: SettingHost.(SettingHost) -> List<Setting>,
    val video: SettingHost.(SettingHost) -> List<Setting>,
) : Destroyable, SettingHost {

    override val settings: BehaviorRelay<List<Setting>> = BehaviorRelay.create()

    /**
     * Lazy, so each builder runs at most once, with this host as both receiver and argument, and
     * the same Setting objects are sent again on later mode switches.
     */
    private val commonSettings by lazy { common(this, this) }
    private val photoSettings by lazy { photo(this, this) }
    private val videoSettings by lazy { video(this, this) }

    /**
     * For example, if ShootPhoto arrives and RecordVideo follows 200 ms later, only RecordVideo is
     * handled. A mode equal to the last one that was handled is skipped.
     */
    private val rxDisposable =
        camera.cameraMode.debounce(500, TimeUnit.MILLISECONDS).distinctUntilChanged()
            .subscribe { mode: CameraMode ->
                when (mode) {
                    CameraMode.ShootPhoto -> settings.accept(commonSettings + photoSettings)
                    CameraMode.RecordVideo -> settings.accept(commonSettings + videoSettings)
                    else -> settings.accept(commonSettings)
                }
            }


    override fun destroy() {
        commonSettings.forEach { it.destroy() }
        photoSettings.forEach { it.destroy() }
        videoSettings.forEach { it.destroy() }
        rxDisposable.dispose()
    }

    /**
     * Sends the latest list again so that subscribers refresh. Before the first mode arrives there
     * is no value, so nothing is sent.
     */
    override fun reemitSettings() {
        settings.value?.let { settings.accept(it) }
    }
}
