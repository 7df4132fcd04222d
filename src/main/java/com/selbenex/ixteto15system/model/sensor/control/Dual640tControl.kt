/*
 * Adapts a Dual640tCamera to the thermal, isotherm, measurement and overlay control interfaces,
 * mostly by passing each setter and stream straight to the camera. The only local state is the
 * thermalOverlay relay. setThermalOverlay writes it, and the two measurement streams read it to
 * gate camera readings: area values flow only while the area tool is selected, and spot values
 * only while the spot tool is. setDisplayMode chains several of these actions into one ordered
 * Completable. overlayFragment resolves the overlay UI through Koin, passing the camera as a
 * parameter.
 */
package com.selbenex.ixteto15system.model.sensor.control

import android.graphics.PointF
import android.graphics.RectF

import com.selbenex.ixteto15system.model.sensor.camera.Dual640tCamera
import com.selbenex.ixteto15system.model.sensor.control.type.ThermalControl
import com.selbenex.ixteto15system.model.setting.action.Dual640tActionSettingHost
import com.selbenex.ixteto15system.ui.systemsinfo.Dual640tSystemInfoFragment
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.IsothermConfig
import com.selbenex.pilotkit.model.sensor.camera.ThermalGain
import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import com.selbenex.pilotkit.model.sensor.control.type.IsothermControl
import com.selbenex.pilotkit.model.sensor.control.type.ThermalMeasureControl
import com.selbenex.pilotkit.model.sensor.control.type.ThermalOverlayControl
import com.selbenex.pilotkit.model.ui.AreaAggregate
import com.selbenex.pilotkit.model.ui.ThermalSystemInfoButton
import com.selbenex.pilotkit.ui.sensor.AbstractOverlayFragment
import com.jakewharton.rxrelay3.BehaviorRelay

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.kotlin.Observables

import kotlin.ranges.IntRange

import org.koin.core.KoinApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

class Dual640tControl(
    private val camera: Dual640tCamera
) : BaseControl(camera, Dual640tActionSettingHost(camera)), IsothermControl, ThermalControl,
    ThermalMeasureControl, ThermalOverlayControl {

    override val systemInfoButton = ThermalSystemInfoButton {
        Dual640tSystemInfoFragment()
    }

    /**
     * Starts at None so the combineLatest streams below have an overlay value from the moment of
     * subscription. Within this class only setThermalOverlay writes to it.
     */
    override val thermalOverlay = BehaviorRelay.createDefault<ThermalOverlay>(ThermalOverlay.None)

    /**
     * combineLatest emits once the camera has produced an aggregate and then re-emits on a change
     * to either source. Selecting AreaTool therefore replays the camera's latest aggregate at
     * once. While any other overlay is set, readings are dropped, not buffered.
     */
    override val measureAreaAggregate: Observable<AreaAggregate> =
        Observables.combineLatest(camera.measureAreaAggregate, thermalOverlay)
            .filter { (_, overlay) -> overlay == ThermalOverlay.AreaTool }
            .map { (areaAggregate, _) -> areaAggregate }

    /**
     * Same gating as the area stream, keyed on SpotTool. For example, with overlay None a reading
     * of 36.5 is dropped; switching to SpotTool then emits 36.5 from combineLatest's cached latest
     * value.
     */
    override val measureSpotTemperature: Observable<Float> =
        Observables.combineLatest(camera.measureSpotTemperature, thermalOverlay)
            .filter { (_, overlay) -> overlay == ThermalOverlay.SpotTool }
            .map { (spotTemperature, _) -> spotTemperature }

    /**
     * The getter runs the Koin lookup again on every read. It returns null only when the scoped
     * lookup gives nothing and the root lookup throws.
     */
    override val overlayFragment: AbstractOverlayFragment?
        get() {
            // Koin builds the parameters from this lambda only when it needs them, so the
            // definition receives this control's camera.
            val parameters: () -> DefinitionParameters = { parametersOf(camera) }
            // Look up in the drone scope first, then fall back to the root scope
            val scope: Scope? = scopeHolder.scope.get()
            if (scope != null) {
                // A failing scoped lookup is logged and treated as not found, so the root scope
                // still gets a try.
                val fragment: AbstractOverlayFragment? = try {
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
            // Reached when there is no scope or the scoped lookup gave null.
            val rootScope = getKoin().rootScope
            return try {
                rootScope.get<AbstractOverlayFragment>(AbstractOverlayFragment::class, null, parameters)
            } catch (e: Exception) {
                KoinApplication.logger.error(
                    "Can't get instance for " + AbstractOverlayFragment::class.getFullName()
                )
                null
            }
        }

    /**
     * Completable.concat subscribes to each action only after the previous one completes, and an
     * error stops the rest. For PictureInPicture the order is stepOut, isotherm off, overlay None,
     * camera mode. For any other mode it is isotherm off, overlay None, camera mode, matchZoom.
     */
    override fun setDisplayMode(mode: DisplayMode) = mutableListOf<Completable>().apply {
        if (mode == DisplayMode.PictureInPicture) add(stepOut())
        // Each method here is called while the list is built; concat defers only the subscription
        // to the Completables they return.
        add(setIsothermEnabled(false))
        add(setThermalOverlay(ThermalOverlay.None))
        add(camera.setDisplayMode(mode))
        if (mode != DisplayMode.PictureInPicture) add(matchZoom())
    }.let { actions ->
        Completable.concat(actions)
    }

    /**
     * The relay write happens on subscription, not on call. Inside setDisplayMode's chain the
     * overlay therefore resets only after the earlier steps complete. Writing the current value
     * again still re-emits it to subscribers.
     */
    override fun setThermalOverlay(overlay: ThermalOverlay): Completable = Completable.create { emitter ->
        thermalOverlay.accept(overlay)
        emitter.onComplete()
    }

    /**
     * This and the remaining members forward to the camera unchanged, with no local state.
     */
    override fun setFlatFieldCorrection(): Completable = camera.setFlatFieldCorrection()

    override fun resetOffsets(): Completable = camera.resetOffsets()

    override fun setMeasureArea(rect: RectF): Completable = camera.setMeasureArea(rect)

    override fun setMeasureSpot(point: PointF): Completable = camera.setMeasureSpot(point)

    override fun setIsothermEnabled(enabled: Boolean): Completable = camera.setIsothermEnabled(enabled)

    override fun setIsothermConfig(config: IsothermConfig): Completable = camera.setIsothermConfig(config)

    override fun setThermalGain(gain: ThermalGain): Completable = camera.setThermalGain(gain)

    override fun setOffsetHorizontal(offset: Int): Completable = camera.setOffsetHorizontal(offset)

    override fun setOffsetVertical(offset: Int): Completable = camera.setOffsetVertical(offset)

    override val displayMode: Observable<DisplayMode> get() = camera.displayMode

    override val supportedDisplayModes: Single<List<DisplayMode>> get() = camera.supportedDisplayModes

    override val thermalGain: Observable<ThermalGain> get() = camera.thermalGain

    override val isothermConfig: Observable<IsothermConfig> get() = camera.isothermConfig

    override val isIsothermEnabled: Observable<Boolean> get() = camera.isIsothermEnabled

    override val offsetHorizontal: Observable<Int> get() = camera.offsetHorizontal

    override val offsetVertical: Observable<Int> get() = camera.offsetVertical

    override val maxIsothermRange: Observable<IntRange> get() = camera.maxIsothermRange

    override val offsetHorizontalRange: Observable<IntRange> get() = camera.offsetHorizontalRange

    override val offsetVerticalRange: Observable<IntRange> get() = camera.offsetVerticalRange

    override val presetFire: IsothermConfig get() = camera.presetFire

    override val presetPerson: IsothermConfig get() = camera.presetPerson
}
