/*
 * Presents a P1 camera as a tap and virtual field-of-view control, built from the file-level
 * settings and a gimbal-lock setting tab host. The tap, exposure, focus and field-of-view members
 * all forward straight to the camera. The overlay fragment is looked up in Koin on each access,
 * and the camera is passed to it as a parameter.
 */
package com.selbenex.dji5system.model.sensor.control

import com.selbenex.dji5system.model.sensor.camera.P1Camera
import com.selbenex.dji5system.model.setting.sensor.GimbalLockSensorSettingTabHost
import com.selbenex.pilotkit.model.sensor.camera.ExposureCompensation
import com.selbenex.pilotkit.model.sensor.control.type.TapControl
import com.selbenex.pilotkit.model.sensor.control.type.VirtualFovControl
import com.selbenex.pilotkit.ui.sensor.AbstractOverlayFragment
import org.koin.core.KoinApplication
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

class P1Control(
    private val camera: P1Camera
) : BaseControl(camera, settings(camera), GimbalLockSensorSettingTabHost(camera)),
    TapControl,
    VirtualFovControl {

    // Looks the fragment up in the drone scope first, then falls back to the root scope
    override val overlayFragment: AbstractOverlayFragment?
        get() {
            // Koin runs this lambda when it builds the instance, which hands this camera to the
            // fragment definition.
            val parameters = { parametersOf(camera) }
            // If no scope is held, the lookup goes straight to the root scope.
            val scope: Scope? = scopeHolder.scope.get()
            if (scope != null) {
                // A failed scoped lookup is logged and treated as absent, so the root-scope
                // fallback still runs.
                val fragment = try {
                    scope.get<AbstractOverlayFragment>(AbstractOverlayFragment::class, null, parameters)
                } catch (e: Exception) {
                    KoinApplication.logger.error(
                        "Can't get instance for " + AbstractOverlayFragment::class.getFullName()
                    )
                    null
                }
                if (fragment != null) {
                    return fragment
                }
            }
            // If the root lookup also fails, the getter returns null instead of throwing, so
            // callers must handle a missing overlay.
            return try {
                getKoin().rootScope.get<AbstractOverlayFragment>(AbstractOverlayFragment::class, null, parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error(
                    "Can't get instance for " + AbstractOverlayFragment::class.getFullName()
                )
                null
            }
        }

    /**
     * These getters read the camera on every access rather than caching its value.
     */
    override val exposeValue get() = camera.exposeValue
    override val focusValue get() = camera.focusValue
    override val tapAvailability get() = camera.tapAvailability
    override val tapPoint get() = camera.tapPoint
    override val virtualFov get() = camera.virtualFov

    /**
     * Each setter passes its value to the camera unchanged and returns whatever the camera
     * returns.
     */
    override fun setExposeValue(value: ExposureCompensation) = camera.setExposeValue(value)
    override fun setFocusValue(value: Int) = camera.setFocusValue(value)
    override fun setTapPoint(point: TapControl.TapPoint) = camera.setTapPoint(point)

}
