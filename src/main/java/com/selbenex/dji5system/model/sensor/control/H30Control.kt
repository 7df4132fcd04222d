/*
 * H30Control presents an H30Camera through the control interfaces the UI uses. Most state streams
 * and setters forward straight to the camera. Step zoom, zoom capability and zoomFactor all come
 * from one UnifiedZoomControl made at construction. Control descriptions come from a delegate over
 * the same camera, while BaseControl receives the settings host and the gimbal-lock settings tab.
 * Remote-controller button bindings live as long as the control and are torn down in destroy
 * before zoom and the base class. Overlay and pillbar fragments are looked up in Koin on every
 * read, with the camera as parameter.
 */
package com.selbenex.dji5system.model.sensor.control

import com.selbenex.dji5system.model.sensor.camera.H30Camera
import com.selbenex.dji5system.model.sensor.control.delegate.ControlDescriptionCapableDelegate
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.UnifiedZoomControl
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.visualUnifiedZoomControl
import com.selbenex.dji5system.model.sensor.control.type.IrSpotlightControl
import com.selbenex.dji5system.model.sensor.control.type.NightDenoiseControl
import com.selbenex.dji5system.model.setting.sensor.GimbalLockSensorSettingTabHost
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.control.ControlDescriptionCapable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.control.ZoomCapable
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.ExposureCompensation
import com.selbenex.pilotkit.model.sensor.camera.NightSceneMode
import com.selbenex.pilotkit.model.sensor.camera.RangefinderInfo
import com.selbenex.pilotkit.model.sensor.camera.ZoomCharacteristics
import com.selbenex.pilotkit.model.sensor.camera.type.VirtualFovCamera
import com.selbenex.pilotkit.model.sensor.control.type.DisplayModeControl
import com.selbenex.pilotkit.model.sensor.control.type.NightSceneControl
import com.selbenex.pilotkit.model.sensor.control.type.RangefinderControl
import com.selbenex.pilotkit.model.sensor.control.type.StepZoomControl
import com.selbenex.pilotkit.model.sensor.control.type.TapControl
import com.selbenex.pilotkit.model.sensor.control.type.VirtualFovControl
import com.selbenex.pilotkit.ui.sensor.AbstractOverlayFragment
import com.selbenex.pilotkit.ui.sensor.AbstractPillbarFragment

import dji.sdk.keyvalue.key.RemoteControllerKey
import dji.sdk.keyvalue.value.camera.CameraDenoiseLevel

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import org.koin.core.KoinApplication
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

/**
 * By default unifiedZoom is a visual zoom over the camera, passed twice, with
 * ZoomCharacteristics.default. A caller-supplied instance replaces the step zoom, zoom capability
 * and zoomFactor sources together.
 */
class H30Control internal constructor(
    private val camera: H30Camera,
    unifiedZoom: UnifiedZoomControl = visualUnifiedZoomControl(
        camera,
        camera,
        ZoomCharacteristics.default
    )
) : BaseControl(camera, settings(camera), GimbalLockSensorSettingTabHost(camera)),
    ControlDescriptionCapable by ControlDescriptionCapableDelegate(
        camera,
        camera
    ),
    DisplayModeControl,
    IrSpotlightControl,
    NightDenoiseControl,
    NightSceneControl,
    RangefinderControl,
    StepZoomControl by unifiedZoom.stepZoom,
    TapControl,
    VirtualFovCamera,
    ZoomCapable by unifiedZoom.zoomCapable
{

    // This comes from the same unifiedZoom object that backs StepZoomControl and ZoomCapable, so
    // readings and step commands refer to one zoom source.
    override val zoomFactor = unifiedZoom.zoomFactor

    // ZoomWheelBinding receives this while construction is still running. Because the list is
    // declared after zoomFactor, that property is already assigned when the binding is created.
    private val buttonBindings = listOf(
        MatriceMediaButtonBinding(
            camera,
            sensorState
        ),
        ZoomWheelBinding(
            this,
            RemoteControllerKey.KeyScrollWheel
        ))

    // The order matters: bindings go first so that no wheel or media button input reaches this
    // control after destroyZoom has run, and the base class is torn down last.
    override fun destroy() {
        buttonBindings.forEach { it.destroy() }
        destroyZoom()

        super.destroy()
    }

    // Resolved from the drone scope first, falling back to the root scope.
    override val overlayFragment: AbstractOverlayFragment? get() {
        // The lambda passes the camera as the injection parameter, so whichever scope resolves the
        // fragment builds it for this camera.
        val parameters: ParametersDefinition = { parametersOf(camera) }
        // The scope can be null. In that case the scoped lookup is skipped and only the root scope
        // is tried.
        val scope: Scope? = scopeHolder.scope.get()
        if (scope != null) {
            // A failure here is logged and turned into null so that the root-scope fallback still
            // runs.
            val fragment: AbstractOverlayFragment? = try {
                scope.get(AbstractOverlayFragment::class, null, parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for ${AbstractOverlayFragment::class.getFullName()}")
                null
            }
            if (fragment != null) return fragment
        }
        // The root lookup catches Exception as well and returns null after logging, so a failed
        // resolution reaches callers as null rather than as a thrown exception.
        return try {
            getKoin().rootScope.get(AbstractOverlayFragment::class, null, parameters)
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for ${AbstractOverlayFragment::class.getFullName()}")
            null
        }
    }

    // Resolved from the drone scope first, falling back to the root scope.
    override val pillbarFragment: AbstractPillbarFragment? get() {
        // The lookup order and error handling match overlayFragment exactly. A change to one
        // getter likely needs the same change in the other.
        val parameters: ParametersDefinition = { parametersOf(camera) }
        val scope: Scope? = scopeHolder.scope.get()
        if (scope != null) {
            val fragment: AbstractPillbarFragment? = try {
                scope.get(AbstractPillbarFragment::class, null, parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for ${AbstractPillbarFragment::class.getFullName()}")
                null
            }
            if (fragment != null) return fragment
        }
        return try {
            getKoin().rootScope.get(AbstractPillbarFragment::class, null, parameters)
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for ${AbstractPillbarFragment::class.getFullName()}")
            null
        }
    }

    // These getters return the camera's property on every access and cache nothing, so each read
    // reflects what the camera exposes at that moment.
    override val denoiseLevel: Observable<CameraDenoiseLevel> get() = camera.denoiseLevel
    override val displayMode: Observable<DisplayMode> get() = camera.displayMode
    override val exposeValue: Observable<TapControl.ExposureValues> get() = camera.exposeValue
    override val focusValue: Observable<TapControl.FocusValues> get() = camera.focusValue
    override val nightSceneMode: Observable<NightSceneMode> get() = camera.nightSceneMode
    override val rangefinderInfo: Observable<Either<RangefinderInfo, Unit>> get() = camera.rangefinderInfo
    override val supportedDisplayModes: Single<List<DisplayMode>> get() = camera.supportedDisplayModes
    // Unlike the other getters, this one returns a plain list rather than a stream.
    override val supportedNightSceneModes: List<NightSceneMode> get() = camera.supportedNightSceneModes
    override val tapAvailability: Observable<TapControl.Availability> get() = camera.tapAvailability
    override val tapPoint: Observable<TapControl.TapPoint> get() = camera.tapPoint
    override val virtualFov: Observable<Optional<VirtualFovControl.VirtualFov>> get() = camera.virtualFov
    override val isIrSpotlightEnabled: Observable<Boolean> get() = camera.isIrSpotlightEnabled

    // Each setter returns the camera's Completable unchanged, so completion and errors come
    // straight from the camera.
    override fun setDenoiseLevel(level: CameraDenoiseLevel): Completable = camera.setDenoiseLevel(level)
    override fun setDisplayMode(mode: DisplayMode): Completable = camera.setDisplayMode(mode)
    override fun setExposeValue(
        value: ExposureCompensation): Completable = camera.setExposeValue(value)
    // The raw Int is not range-checked here.
    override fun setFocusValue(value: Int): Completable = camera.setFocusValue(value)
    override fun setIrSpotlightEnabled(enabled: Boolean): Completable = camera.setIrSpotlightEnabled(enabled)
    override fun setNightSceneMode(mode: NightSceneMode): Completable = camera.setNightSceneMode(mode)
    override fun setRangefinderEnabled(enabled: Boolean): Completable = camera.setRangefinderEnabled(enabled)
    override fun setTapPoint(point: TapControl.TapPoint): Completable = camera.setTapPoint(point)
}
