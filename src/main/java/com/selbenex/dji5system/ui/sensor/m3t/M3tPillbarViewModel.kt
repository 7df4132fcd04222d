/*
 * Exposes the state of one camera control, chosen by index, as LiveData for a pill-bar UI and
 * sends user actions back to that control. In init, the camera and sensor managers are taken from
 * the current scope, falling back to the root scope. The control stream is narrowed to M3tControl,
 * and each displayed value switches to the latest control's stream before conversion with
 * toDistinctLiveData. Auto-tracking is rescanned whenever a sensor connects or disconnects. Each
 * setter takes the first available control or tracking value, runs one Completable, and adds it to
 * a shared CompositeDisposable that is disposed in onCleared.
 */
package com.selbenex.dji5system.ui.sensor.m3t

import androidx.lifecycle.LiveData
import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.manager.type.Dji5CameraManager
import com.selbenex.dji5system.model.sensor.control.M3tControl
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.orComplete
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.common.extension.orNull
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.common.left
import com.selbenex.pilotkit.common.right
import com.selbenex.pilotkit.manager.sensor.SensorManager
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.sensor.camera.ThermalOverlay
import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import com.selbenex.pilotkit.model.sensor.videofeed.AutoTracking
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.ui.AreaAggregate
import com.selbenex.pilotkit.storage.GlobalDefault
import com.selbenex.pilotkit.ui.sensor.zoom.AbstractSmoothZoomPillbarViewModel
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import kotlin.Pair
import org.koin.core.KoinApplication
import org.koin.ext.getFullName

class M3tPillbarViewModel(index: Int) : AbstractSmoothZoomPillbarViewModel(), Dji5Component {

    private val autoTracking: Observable<Optional<AutoTracking>>
    override val control: Observable<M3tControl>
    private val rxDisposable: CompositeDisposable
    val displayMode: LiveData<DisplayMode>
    val isIsothermEnabled: LiveData<Boolean>
    /**
     * Left carries the area aggregate when the area tool is the active overlay, Right the spot
     * temperature; either is paired with the current temperature unit system.
     */
    val temperatures: LiveData<Pair<Either<AreaAggregate, Float>, UnitSystem>>
    val thermalOverlay: LiveData<ThermalOverlay>
    val thermalZoomFactor: LiveData<Float>
    val isTrackingEnabled: LiveData<Optional<Boolean>>

    init {
        // Look up in the current drone scope first, then fall back to the root scope
        val componentManager =
            scopeHolder.scope.get()
                ?.let { scope ->
                    try {
                        // A failed lookup is logged and becomes null, so the elvis below then
                        // tries the root scope.
                        scope.get<Dji5CameraManager>()
                    } catch (e: Exception) {
                        KoinApplication.logger.error(
                            "Can't get instance for ${Dji5CameraManager::class.getFullName()}"
                        )
                        null
                    }
                }
                ?: try {
                    // If this also fails, componentManager stays null and control is built from a
                    // null source.
                    getKoin().rootScope.get<Dji5CameraManager>()
                } catch (e: Exception) {
                    KoinApplication.logger.error(
                        "Can't get instance for ${Dji5CameraManager::class.getFullName()}"
                    )
                    null
                }

        // A null manager or control is handed to orNever, and ofType drops any control that is not
        // an M3tControl, so every derived value comes only from M3tControl instances.
        control =
            componentManager?.getControl(
                index
            )
                .orNever()
                .ofType(
                    M3tControl::class.java
                )

        // No try/catch here: an exception from the scoped lookup propagates out of init instead of
        // falling back, since the elvis only handles null.
        val sensorManager =
            scopeHolder.scope.get()?.get<SensorManager>()
                ?: getKoin().rootScope.get<SensorManager>()

        // Connect and disconnect payloads are ignored and only trigger a rescan. The first sensor
        // whose autoTracking is non-null wins; with two sensors where only the second supports
        // tracking, the second's is used.
        autoTracking =
            Observable.merge(
                sensorManager.connected,
                sensorManager.disconnected
            )
                .map {
                    Optional(
                        value = sensorManager.components
                            .firstNotNullOfOrNull { sensor ->
                                sensor.videoControl
                                    .autoTracking
                            }
                    )
                }
                .orNever()

        displayMode =
            control.switchMap { m3tControl ->
                m3tControl.displayMode
            }
                .toDistinctLiveData()

        isIsothermEnabled =
            control.switchMap { m3tControl ->
                m3tControl.isIsothermEnabled
            }
                .toDistinctLiveData()

        // The area and spot streams are seeded so combineLatest can emit as soon as the overlay
        // and unit system emit, which have no seed. For example, overlay AreaTool gives
        // Left(AreaAggregate()) before any measurement, and any other overlay gives Right(0f). The
        // seeds apply once per subscription, not on each control switch.
        temperatures =
            Observable.combineLatest(
                control.switchMap { m3tControl ->
                    m3tControl.measureAreaAggregate
                }
                    .startWithItem(
                        AreaAggregate()
                    ),
                control.switchMap { m3tControl ->
                    m3tControl.measureSpotTemperature
                }
                    .startWithItem(0f),
                control.switchMap { m3tControl ->
                    m3tControl.thermalOverlay
                },
                (scopeHolder.scope.get()?.get<GlobalDefault>()
                    ?: getKoin().rootScope.get<GlobalDefault>()).temperatureUnitSystem
            ) { areaAggregate, spotTemperature, thermalOverlay, temperatureUnitSystem ->
                (if (thermalOverlay == ThermalOverlay.AreaTool)
                    left(
                        areaAggregate
                    )
                else
                    right(
                        spotTemperature
                    )) to
                        temperatureUnitSystem
            }
                .toDistinctLiveData()

        thermalOverlay =
            control.switchMap { m3tControl ->
                m3tControl.thermalOverlay
            }
                .toDistinctLiveData()

        thermalZoomFactor =
            control.switchMap { m3tControl ->
                m3tControl.thermalZoomFactor
            }
                .toDistinctLiveData()

        // switchMap drops the previous sensor's stream on every rescan; when no AutoTracking was
        // found, the null goes to orNull, whose result the declared type shows is an Optional
        // stream.
        isTrackingEnabled =
            autoTracking.switchMap { optionalAutoTracking ->
                optionalAutoTracking.value
                    ?.isTrackingEnabled
                    .orNull()
            }
                .toDistinctLiveData()

        // Only the setters add to this; the LiveData fields above are not subscribed through it.
        rxDisposable =
            CompositeDisposable()
    }

    override fun onCleared() {
        // Disposing here cancels any setter still waiting for a control or tracking value.
        rxDisposable.dispose()

        super.onCleared()
    }

    fun setAutoTracking(enabled: Boolean) {
        // take(1) acts on one tracking snapshot only; with no AutoTracking, the null goes to
        // orComplete instead of calling enableTracking.
        rxDisposable += autoTracking.take(1L)
            .flatMapCompletable { optionalAutoTracking ->
                optionalAutoTracking.value
                    ?.enableTracking(enabled).orComplete()
            }
            .execute()
    }

    fun setDisplayMode(mode: DisplayMode) {
        // Only the first control emitted after the call is targeted; if none ever emits, the
        // subscription stays pending until onCleared.
        rxDisposable += control.take(1L)
            .flatMapCompletable { m3tControl ->
                m3tControl.setDisplayMode(mode)
            }
            .execute()
    }

    fun setFlatFieldCorrection() {
        // Follows the same take-one pattern as setDisplayMode, with no argument passed to the
        // control.
        rxDisposable += control.take(1L)
            .flatMapCompletable { m3tControl ->
                m3tControl.setFlatFieldCorrection()
            }
            .execute()
    }

    fun setThermalOverlay(overlay: ThermalOverlay) {
        // The new overlay also decides which side of temperatures is emitted, once the control
        // reports it back.
        rxDisposable += control.take(1L)
            .flatMapCompletable { m3tControl ->
                m3tControl.setThermalOverlay(overlay)
            }
            .execute()
    }

    fun toggleThermalZoom() {
        // Every call sends one ZoomCommand.In step; nothing here chooses a different command based
        // on the current thermalZoomFactor.
        rxDisposable += control.take(1L)
            .flatMapCompletable { m3tControl ->
                m3tControl.stepZoom(ZoomCommand.In())
            }
            .execute()
    }
}
