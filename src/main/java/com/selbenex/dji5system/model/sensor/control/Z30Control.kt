/*
 * Presents a Z30 camera as a smooth-zoom control with a virtual field of view, and zoom commands
 * and readings pass straight through to the camera. On each access the pillbar fragment is looked
 * up in Koin, first in the held scope and then in the root scope, with the camera as a parameter.
 * The file-level settings builder fills only the first group of the setting host and leaves the
 * other two empty.
 */
package com.selbenex.dji5system.model.sensor.control

import com.selbenex.dji5system.model.sensor.camera.Z30Camera
import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import com.selbenex.pilotkit.model.sensor.camera.ZoomSpeed
import com.selbenex.pilotkit.model.sensor.control.type.SmoothZoomControl
import com.selbenex.pilotkit.model.sensor.control.type.VirtualFovControl
import com.selbenex.pilotkit.ui.sensor.AbstractPillbarFragment
import io.reactivex.rxjava3.core.Observable
import org.koin.core.KoinApplication
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import org.koin.ext.getFullName
import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.pilotkit.model.sensor.camera.type.ledShooting
import com.selbenex.pilotkit.model.sensor.camera.type.nightScene
import com.selbenex.pilotkit.model.setting.action.commonCameraSettings
import com.selbenex.pilotkit.model.setting.host.CompositeActionSettingHost
import com.selbenex.pilotkit.model.setting.host.SettingHost
import com.selbenex.pilotkit.storage.GlobalDefault

class Z30Control(
    private val camera: Z30Camera
) : BaseControl(camera, settings(camera)),
    SmoothZoomControl,
    VirtualFovControl {
    /**
     * Zoom is always reported as enabled, through a stream that emits a single value.
     */
    override val isZoomEnabled = Observable.just(true)
    /**
     * Unlike virtualFov, this is read from the camera once at construction and then kept.
     */
    override val zoomFactor = camera.zoomFactor

    // Looks the fragment up in the drone scope first, then falls back to the root scope
    override val pillbarFragment: AbstractPillbarFragment?
        get() {
            val parameters = { parametersOf(camera) }
            // If no scope is held, the lookup skips straight to the root scope.
            val scope: Scope? = scopeHolder.scope.get()
            if (scope != null) {
                // A failed lookup is logged and becomes null so the root fallback runs, and a
                // failed root lookup also returns null.
                val fragment = try {
                    scope.get<AbstractPillbarFragment>(AbstractPillbarFragment::class, null, parameters)
                } catch (e: Exception) {
                    KoinApplication.logger.error(
                        "Can't get instance for " + AbstractPillbarFragment::class.getFullName()
                    )
                    null
                }
                if (fragment != null) {
                    return fragment
                }
            }
            return try {
                getKoin().rootScope.get<AbstractPillbarFragment>(AbstractPillbarFragment::class, null, parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error(
                    "Can't get instance for " + AbstractPillbarFragment::class.getFullName()
                )
                null
            }
        }

    override val virtualFov get() = camera.virtualFov

    override fun resetZoom() = camera.resetZoom()

    override fun startZoom(
        command: ZoomCommand,
        speed: ZoomSpeed
    ) = camera.startZoom(command, speed)

    override fun stopZoom() = camera.stopZoom()

    override fun destroyZoom() {}

}

internal fun settings(camera: Z30Camera) =
    CompositeActionSettingHost(
        camera,
        { _: SettingHost ->
            val host = this
            // The list keeps its order: common settings first, then LED shooting, then night
            // scene.
            buildList {
                // GlobalDefault is resolved from the application's Koin instance each time this
                // lambda runs.
                addAll(host.commonCameraSettings(Dji5Component.koinApplication.koin.get<GlobalDefault>()))

                add(host.ledShooting(camera))
                add(host.nightScene(camera))
            }
        },
        { _: SettingHost -> emptyList() },
        { _: SettingHost -> emptyList() },
    )
