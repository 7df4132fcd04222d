/*
 * Drives the home point alerts from live aircraft state, but only while the hub reports an active
 * mission or site. The constructor wires a single stream. Connected system state supplies the
 * aircraft, and that aircraft's connected flight controller is followed only while a mission or
 * site is present. That controller's home point presence and motor state are combined and passed
 * to HomePointAlerts.evaluate. The subscription runs from construction until destroy.
 */
package com.selbenex.pilotcore.service.aircraft

import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.aircraft.Aircraft
import com.selbenex.pilotkit.model.flightcontroller.type.FlightController
import com.selbenex.pilotkit.model.hub.dsr.site.DsrSite
import com.selbenex.pilotkit.model.hub.ops.OpsHubMission
import com.selbenex.pilotkit.service.aircraft.AircraftReadinessService
import com.selbenex.pilotkit.service.alert.AlertService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.system.SystemService
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.Function3
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.plusAssign

internal class BaseAircraftReadinessService(systemService: SystemService,
                                            hubService: HubService,
                                            alertService: AlertService) : AircraftReadinessService,
        Destroyable {

    private val disposables = CompositeDisposable()
    private val homePointAlerts = HomePointAlerts(alertService)

    init {
        // combineLatest emits only after the system has connected once and both hub streams have
        // emitted. With neither a mission nor a site, the empty stream replaces the controller
        // stream and updates stop, leaving the alerts as last evaluated.
        disposables += Observable.combineLatest(
                systemService.systemState
                        .ofType(SystemState.Connected::class.java)
                        .map { it.system.aircraft },
                hubService.activeMission.distinctUntilChanged(),
                hubService.activeSite.distinctUntilChanged(),
                Function3<Aircraft, Optional<out OpsHubMission>, Optional<out DsrSite>, Observable<out FlightController>>
                { aircraft, missionOpt, siteOpt ->
                    when {
                        missionOpt.hasValue() ||
                                siteOpt.hasValue() -> aircraft.flightControllerManager.connected
                        else -> Observable.empty()
                    }
                })
                .switchMap { it }
                .switchMap { flightController: FlightController ->
                    val homeLocation = flightController.homeLocation
                            .map { it.hasValue() }
                            .distinctUntilChanged()
                    val motorsOn = flightController.motorsOn.distinctUntilChanged()
                    // Both inputs are deduplicated, so evaluate runs only when home point presence
                    // or motor state flips. For example, a new home coordinate while the motors
                    // stay on causes no re-post.
                    Observables.combineLatest(homeLocation, motorsOn)
                }
                .subscribe { (isHomePointSet, motorsOn) ->
                    homePointAlerts.evaluate(isHomePointSet = isHomePointSet, areMotorsOn = motorsOn)
                }
    }

    override fun destroy() {
        homePointAlerts.destroy()
        disposables.dispose()
    }
}
