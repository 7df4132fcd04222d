/*
 * Maps remote-controller C-button input onto drone actions. The press edges of the button stream
 * go to the base class, while this class runs its own press and release pipelines for continuous
 * zoom. Managers and services come from the current drone scope when one exists, otherwise from
 * the root scope. The beacon and spotlight toggles flip each matching accessory's state.
 */
package com.selbenex.dji4system.model.remotecontroller

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.manager.type.DpsAccessoryManager
import com.selbenex.dji4system.manager.type.DpsFlightControllerManager
import com.selbenex.dji4system.manager.type.DpsGimbalManager
import com.selbenex.dji4system.model.accessory.M2Beacon
import com.selbenex.dji4system.model.flightcontroller.DpsFlightController
import com.selbenex.pilotkit.common.extension.orComplete
import com.selbenex.pilotkit.model.accessory.LightAccessory
import com.selbenex.pilotkit.model.remotecontroller.AbstractCButtonBinding
import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import com.selbenex.pilotkit.model.sensor.camera.ZoomSpeed
import com.selbenex.pilotkit.model.sensor.control.type.SmoothZoomControl
import com.selbenex.pilotkit.model.storage.CButtonAction
import com.selbenex.pilotkit.service.system.ViewSourceService

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * Only press edges reach the base class. buffer(2, 1) pairs each sample with the one before it, so
 * [false, true] passes while [true, true] and [true, false] do not.
 */
class CButtonBinding(
    action: Observable<CButtonAction>,
    isPressed: Observable<Boolean>
) : AbstractCButtonBinding(
    action,
    isPressed
        // compare two samples of the boolean (i.e., released at time t-1 and pressed at time t)
        .buffer(2, 1)
        // only take action on button press
        .filter { (a, b) -> !a && b }
), DpsComponent {

    // prefer the current drone scope, fall back to the root scope
    override val flightController: Observable<out DpsFlightController> =
        (scopeHolder.scope.get()?.get<DpsFlightControllerManager>()
            ?: getKoin().rootScope.get<DpsFlightControllerManager>()).connected

    override val gimbalManager: DpsGimbalManager =
        scopeHolder.scope.get()?.get<DpsGimbalManager>()
            ?: getKoin().rootScope.get<DpsGimbalManager>()

    override val viewSourceService: ViewSourceService =
        scopeHolder.scope.get()?.get<ViewSourceService>()
            ?: getKoin().rootScope.get<ViewSourceService>()

    // Holds two subscriptions that start at construction and live until destroy. A press edge
    // starts zooming and a release edge ([true, false]) stops it, so holding the button zooms
    // continuously.
    private val rxDisposable = CompositeDisposable(
        isPressed
            .buffer(2, 1)
            .filter { (a, b) -> !a && b }
            .flatMapCompletable {
                // take(1) reads a single action value for this edge, so a later change of the
                // bound action cannot fire again for the same press.
                action
                    .take(1)
                    .flatMapCompletable {
                        // onErrorComplete turns a failed zoom into completion. An error would
                        // otherwise end the flatMapCompletable and stop all later presses from
                        // being handled.
                        when (it) {
                            CButtonAction.ZoomIn -> startZoom(ZoomCommand.In())
                            CButtonAction.ZoomOut -> startZoom(ZoomCommand.Out)
                            else -> Completable.complete()
                        }.onErrorComplete()
                                        }
            }
            .subscribe(),
        isPressed
            .buffer(2, 1)
            .filter { (a, b) -> a && !b }
            .flatMapCompletable {
                // Both zoom actions end the same way, so the release path does not need to know
                // which direction was running.
                action
                    .take(1)
                    .flatMapCompletable {
                        when (it) {
                            CButtonAction.ZoomIn -> stopZoom()
                            CButtonAction.ZoomOut -> stopZoom()
                            else -> Completable.complete()
                        }.onErrorComplete()
                    }
            }
            .subscribe()
    )

    override fun destroy() {
        // Disposing here cancels both pipelines, so button changes no longer send zoom commands.
        rxDisposable.dispose()
        super.destroy()
    }

    // Each beacon is read once and set to the opposite value, e.g. enabled becomes disabled.
    // Completable.merge runs all toggles at once and completes right away if there are no beacons.
    override fun toggleBeacon(): Completable {
        val m2BeaconAccessories = (scopeHolder.scope.get()?.get<DpsAccessoryManager>()
            ?: getKoin().rootScope.get<DpsAccessoryManager>()).components.filterIsInstance<M2Beacon>()
        return m2BeaconAccessories
            .map {
                it.isEnabled
                    .map { isActive -> it to isActive }
                    .take(1)
                    .flatMapCompletable { (it, isActive) -> it.setEnabled(!isActive) }
            }
            .run { Completable.merge(this) }
    }

    // Works like toggleBeacon, but for every LightAccessory component.
    override fun toggleSpotlight(): Completable {
        val lightAccessories = (scopeHolder.scope.get()?.get<DpsAccessoryManager>()
            ?: getKoin().rootScope.get<DpsAccessoryManager>()).components.filterIsInstance<LightAccessory>()
        return lightAccessories
            .map {
                it.isEnabled
                    .map { isActive -> it to isActive }
                    .take(1)
                    .flatMapCompletable { (it, isActive) -> it.setEnabled(!isActive) }
            }
            .run { Completable.merge(this) }
    }

    // Uses the sensor that is current at call time. When it has no SmoothZoomControl the safe call
    // yields null, which orComplete handles, so a sensor without zoom is not treated as a failure.
    internal fun startZoom(command: ZoomCommand): Completable =
        viewSourceService.currentSensor
            .take(1)
            .flatMapCompletable { (it.value?.control as? SmoothZoomControl)?.startZoom(command, ZoomSpeed.Normal).orComplete() }

    // Like startZoom, this acts on the sensor current at release, which may differ from the one
    // zoomed at press if the view source changed in between.
    internal fun stopZoom(): Completable =
        viewSourceService.currentSensor
            .take(1)
            .flatMapCompletable { (it.value?.control as? SmoothZoomControl)?.stopZoom().orComplete() }
}
