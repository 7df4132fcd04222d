/*
 * Adapts a DualCamera to the thermal and overlay control interfaces, a narrower set than
 * Dual640tControl, with no isotherm or measurement members. Its own state is the thermalOverlay
 * relay, changed only through setThermalOverlay. Every other setter and stream forwards to the
 * camera. setDisplayMode runs stepping out, clearing the overlay, switching the camera and
 * matching zoom as one ordered Completable. overlayFragment resolves the overlay UI through Koin,
 * passing the camera as a parameter.
 */
package com.selbenex.ixteto15system.model.sensor.control

import com.selbenex.ixteto15system.model.sensor.camera.DualCamera
import com.selbenex.ixteto15system.model.sensor.control.type.ThermalControl
import com.selbenex.ixteto15system.model.setting.action.DualActionSettingHost
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import com.selbenex.pilotkit.model.sensor.control.type.ThermalOverlayControl
import com.selbenex.pilotkit.ui.sensor.AbstractOverlayFragment
import com.jakewharton.rxrelay3.BehaviorRelay

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

import kotlin.ranges.IntRange

import org.koin.core.KoinApplication
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

class DualControl(
    private val camera: DualCamera
) : BaseControl(camera, DualActionSettingHost(camera)), ThermalControl, ThermalOverlayControl {

    /**
     * Defaults to None so subscribers get a value at once. Within this class only
     * setThermalOverlay writes to it.
     */
    override val thermalOverlay = BehaviorRelay.createDefault<ThermalOverlay>(ThermalOverlay.None)

    /**
     * The Koin lookup runs again on every read. It returns null only when the scoped lookup gives
     * nothing and the root lookup throws.
     */
    override val overlayFragment: AbstractOverlayFragment?
        get() {
            // The lambda defers building the parameters until Koin asks, and hands this control's
            // camera to the definition.
            val parameters: () -> DefinitionParameters = { parametersOf(camera) }
            // Look up in the drone scope first, then fall back to the root scope
            val scope: Scope? = scopeHolder.scope.get()
            if (scope != null) {
                // A thrown lookup is logged and mapped to null, so the root scope below is still
                // tried.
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
     * The actions run one at a time through Completable.concat, and the first error ends the
     * chain. For PictureInPicture the order is stepOut, overlay None, camera mode. For any other
     * mode it is overlay None, camera mode, matchZoom. The methods are called while the list is
     * built, but each Completable is subscribed only when its turn comes.
     */
    override fun setDisplayMode(mode: DisplayMode) = mutableListOf<Completable>().apply {
        if (mode == DisplayMode.PictureInPicture) add(stepOut())
        add(setThermalOverlay(ThermalOverlay.None))
        add(camera.setDisplayMode(mode))
        if (mode != DisplayMode.PictureInPicture) add(matchZoom())
    }.let { actions ->
        Completable.concat(actions)
    }

    /**
     * Writes the relay on subscription, so in setDisplayMode's chain the overlay resets after
     * stepOut completes. Repeating the current value re-emits it.
     */
    override fun setThermalOverlay(overlay: ThermalOverlay): Completable = Completable.create { emitter ->
        thermalOverlay.accept(overlay)
        emitter.onComplete()
    }

    /**
     * This and the remaining members pass straight through to the camera.
     */
    override fun setFlatFieldCorrection(): Completable = camera.setFlatFieldCorrection()

    override fun resetOffsets(): Completable = camera.resetOffsets()

    override fun setOffsetHorizontal(offset: Int): Completable = camera.setOffsetHorizontal(offset)

    override fun setOffsetVertical(offset: Int): Completable = camera.setOffsetVertical(offset)

    override val displayMode: Observable<DisplayMode> get() = camera.displayMode

    override val supportedDisplayModes: Single<List<DisplayMode>> get() = camera.supportedDisplayModes

    override val offsetHorizontal: Observable<Int> get() = camera.offsetHorizontal

    override val offsetVertical: Observable<Int> get() = camera.offsetVertical

    override val offsetHorizontalRange: Observable<IntRange> get() = camera.offsetHorizontalRange

    override val offsetVerticalRange: Observable<IntRange> get() = camera.offsetVerticalRange
}
