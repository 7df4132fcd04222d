/*
 * Adapts an H20tCamera to the pilotkit control interfaces, and most readings and setters are
 * passed straight through to the camera. Zoom comes from a UnifiedZoomControl: its stepZoom,
 * zoomCapable and zoomFactor are each read once, when the object is built. Description and thermal
 * overlay go through delegates built on the same camera. Settings come from settings(camera), the
 * overlay and pillbar fragments are looked up in Koin on every read, and destroy releases the
 * wheel binding and zoom before the base class.
 */
package com.selbenex.dji5system.model.sensor.control

import android.graphics.PointF
import android.graphics.RectF

import com.selbenex.dji5system.model.sensor.camera.H20tCamera
import com.selbenex.dji5system.model.sensor.control.delegate.ControlDescriptionCapableDelegate
import com.selbenex.dji5system.model.sensor.control.delegate.ThermalOverlayControlDelegate
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.legacyThermalUnifiedZoomControl
import com.selbenex.dji5system.model.sensor.control.delegate.zoom.UnifiedZoomControl
import com.selbenex.dji5system.model.sensor.control.type.ThermalControl
import com.selbenex.dji5system.model.setting.sensor.GimbalLockSensorSettingTabHost
import com.selbenex.dji5system.ui.systeminfo.ThermalSystemInfoFragment
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.control.ControlDescriptionCapable
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.control.ZoomCapable
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.ExposureCompensation
import com.selbenex.pilotkit.model.sensor.camera.IsothermConfig
import com.selbenex.pilotkit.model.sensor.camera.NightSceneMode
import com.selbenex.pilotkit.model.sensor.camera.RangefinderInfo
import com.selbenex.pilotkit.model.sensor.camera.ThermalGain
import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import com.selbenex.pilotkit.model.sensor.camera.ZoomCharacteristics
import com.selbenex.pilotkit.model.sensor.control.type.DisplayModeControl
import com.selbenex.pilotkit.model.sensor.control.type.NightSceneControl
import com.selbenex.pilotkit.model.sensor.control.type.RangefinderControl
import com.selbenex.pilotkit.model.sensor.control.type.StepZoomControl
import com.selbenex.pilotkit.model.sensor.control.type.TapControl
import com.selbenex.pilotkit.model.sensor.control.type.ThermalMeasureControl
import com.selbenex.pilotkit.model.sensor.control.type.ThermalOverlayControl
import com.selbenex.pilotkit.model.sensor.control.type.VirtualFovControl
import com.selbenex.pilotkit.model.ui.AreaAggregate
import com.selbenex.pilotkit.model.ui.ThermalSystemInfoButton
import com.selbenex.pilotkit.ui.sensor.AbstractOverlayFragment
import com.selbenex.pilotkit.ui.sensor.AbstractPillbarFragment

import dji.sdk.keyvalue.key.RemoteControllerKey

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import kotlin.ranges.IntRange

import org.koin.core.KoinApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

/**
 * The default unifiedZoom is built from the same camera, passed three times, with
 * ZoomCharacteristics.default. A custom unifiedZoom replaces step zoom, ZoomCapable and zoomFactor
 * together, because all three are taken from it.
 */
class H20tControl(
    private val camera: H20tCamera,
    private val unifiedZoom: UnifiedZoomControl = legacyThermalUnifiedZoomControl(camera, camera, camera,
        ZoomCharacteristics.default),
) : BaseControl(camera, settings(camera),
    GimbalLockSensorSettingTabHost(camera)
),
    ControlDescriptionCapable by ControlDescriptionCapableDelegate(camera, camera),
    DisplayModeControl,
    NightSceneControl,
    RangefinderControl,
    StepZoomControl by unifiedZoom.stepZoom,
    TapControl,
    ThermalControl,
    ThermalMeasureControl,
    ThermalOverlayControl by ThermalOverlayControlDelegate(camera, camera),
    VirtualFovControl,
    ZoomCapable by unifiedZoom.zoomCapable
{
    // The fragment is built only when the button calls its lambda. Each call makes a new
    // ThermalSystemInfoFragment for this control's index.
    override val systemInfoButton
            = ThermalSystemInfoButton { systemInfoButtonFragment(this) }
    // Copied from unifiedZoom during construction, so it is the same reference the zoom control
    // held at that moment.
    override val zoomFactor = unifiedZoom.zoomFactor

    // Created in the initializer, so the scroll-wheel binding exists from construction until
    // destroy releases it.
    private val buttonBinding = ZoomWheelBinding(this, RemoteControllerKey.KeyScrollWheel)

    // Releases the wheel binding first, then zoom, and runs the base-class teardown last.
    override fun destroy() {
        buttonBinding.destroy()
        destroyZoom()
        super.destroy()
    }

    // Looked up again on each read, with the camera as the definition parameter. It is null when
    // neither the drone scope nor the root scope can supply one.
    override val overlayFragment: AbstractOverlayFragment?
        get() = koinGetOrNull<AbstractOverlayFragment> { parametersOf(camera) }
    override val pillbarFragment: AbstractPillbarFragment?
        get() = koinGetOrNull<AbstractPillbarFragment> { parametersOf(camera) }

    // Looks the instance up in the drone scope first, then falls back to the root scope.
    private inline fun <reified T : Any> koinGetOrNull(noinline parameters: () -> DefinitionParameters): T? {
        // If scopeHolder holds no scope, or the drone-scope lookup throws, the root scope is tried
        // next. Example: for a type defined only at root, the drone lookup throws and logs an
        // error, instance is null, and the root scope returns the type. So every such lookup logs
        // once while a drone scope exists.
        val scope: Scope? = scopeHolder.scope.get()
        if (scope != null) {
            val instance = try {
                scope.get<T>(T::class, null, parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error("Can't get instance for " + T::class.getFullName())
                null
            }
            if (instance != null) {
                return instance
            }
        }
        // A failed root lookup is logged and returns null, so callers never see the Koin
        // exception.
        val rootScope: Scope = getKoin().rootScope
        return try {
            rootScope.get<T>(T::class, null, parameters)
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for " + T::class.getFullName())
            null
        }
    }

    // concatArray runs its parts in order: the overlay is set to None, and the display mode is set
    // only after that completes. If clearing the overlay fails, the mode is not sent and the error
    // reaches the subscriber.
    override fun setDisplayMode(mode: DisplayMode)
        = Completable.concatArray(setThermalOverlay(ThermalOverlay.None), camera.setDisplayMode(mode))

    // From here on, each property returns the camera's matching property as is, read anew on every
    // access, with no caching or mapping in this class.
    override val displayMode: Observable<DisplayMode> get() = camera.displayMode
    override val exposeValue: Observable<TapControl.ExposureValues>
            get() = camera.exposeValue
    override val focusValue: Observable<TapControl.FocusValues>
            get() = camera.focusValue
    override val isothermConfig: Observable<IsothermConfig> get() = camera.isothermConfig
    override val maxIsothermRange: Observable<IntRange> get() = camera.maxIsothermRange
    override val measureAreaAggregate: Observable<AreaAggregate>
            get() = camera.measureAreaAggregate
    override val measureSpotTemperature: Observable<Float>
            get() = camera.measureSpotTemperature
    override val nightSceneMode: Observable<NightSceneMode> get() = camera.nightSceneMode
    // The isotherm presets are plain values, not streams like the rest.
    override val presetFire: IsothermConfig get() = camera.presetFire
    override val presetPerson: IsothermConfig get() = camera.presetPerson
    override val rangefinderInfo: Observable<Either<RangefinderInfo, Unit>>
            get() = camera.rangefinderInfo
    override val supportedDisplayModes: Single<List<DisplayMode>>
            get() = camera.supportedDisplayModes
    override val supportedNightSceneModes: List<NightSceneMode>
            get() = camera.supportedNightSceneModes
    override val supportedThermalGains: Observable<List<ThermalGain>>
            get() = camera.supportedThermalGains
    override val tapAvailability: Observable<TapControl.Availability>
            get() = camera.tapAvailability
    override val tapPoint: Observable<TapControl.TapPoint>
            get() = camera.tapPoint
    override val thermalGain: Observable<ThermalGain>
            get() = camera.thermalGain
    override val thermalZoomFactor: Observable<Float>
            get() = camera.thermalZoomFactor
    override val virtualFov: Observable<Optional<VirtualFovControl.VirtualFov>>
            get() = camera.virtualFov

    override val isIsothermEnabled: Observable<Boolean> get() = camera.isIsothermEnabled

    // The setters return the camera's Completable unchanged. Unlike setDisplayMode, nothing is
    // chained or ordered here.
    override fun setExposeValue(value: ExposureCompensation): Completable
        = camera.setExposeValue(value)

    override fun setFlatFieldCorrection(): Completable
        = camera.setFlatFieldCorrection()

    override fun setFocusValue(value: Int): Completable
        = camera.setFocusValue(value)

    override fun setIsothermConfig(config: IsothermConfig): Completable
        = camera.setIsothermConfig(config)

    override fun setIsothermEnabled(enabled: Boolean): Completable
        = camera.setIsothermEnabled(enabled)

    override fun setMeasureArea(rect: RectF): Completable
        = camera.setMeasureArea(rect)

    override fun setMeasureSpot(point: PointF): Completable
        = camera.setMeasureSpot(point)

    override fun setNightSceneMode(mode: NightSceneMode): Completable
        = camera.setNightSceneMode(mode)

    override fun setRangefinderEnabled(enabled: Boolean): Completable
        = camera.setRangefinderEnabled(enabled)
    override fun setTapPoint(point: TapControl.TapPoint): Completable
        = camera.setTapPoint(point)

    override fun setThermalGain(gain: ThermalGain): Completable
        = camera.setThermalGain(gain)

    // Takes the control as a parameter and uses only its index for the new fragment.
    private fun systemInfoButtonFragment(control: H20tControl)
        = ThermalSystemInfoFragment.newInstance(control.index)
}
