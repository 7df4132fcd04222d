/*
 * Exposes pilot and mission details for the system info screen as LiveData built from RxJava
 * streams of the auth, hub and mission services, each fetched from the Koin root scope. Fields
 * built with combineLatest emit only after both sources have emitted once, and then again whenever
 * either source changes. Optional wrappers are unwrapped by destructuring at the end, so observers
 * see plain nullable values. The two methods push changes back: one opens a dialog, and the other
 * writes the chosen flight type to both the pilot record and the mission service.
 */
package com.selbenex.pilotshell.ui.systeminfo

import androidx.lifecycle.ViewModel
import androidx.lifecycle.map

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.mapNull
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.common.extension.toLiveData
import com.selbenex.pilotkit.model.UseCaseMode
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.model.mission.FlightType
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.mission.MissionService
import com.selbenex.pilotkit.service.ui.PilotUiService
import com.selbenex.pilotshell.common.PilotShellComponent
import com.selbenex.pilotshell.model.mission.ViewFlightType

import io.reactivex.rxjava3.core.Observable

class PilotSystemInfoViewModel : ViewModel(), PilotShellComponent {

    val callSign = Observable
        .combineLatest(
            getKoin().rootScope.get<AuthService>().pilotStatus,
            getKoin().rootScope.get<HubService>().activeMission,
            { pilotStatus, activeMissionOpt ->
                if (!activeMissionOpt.hasValue()) {
                    // With no active mission the call sign is empty, even for a logged-in pilot.
                    return@combineLatest Optional<String?>()
                } else {
                    // The Optional holds null when the pilot is not logged in or has no call sign,
                    // so observers get null in each of the three cases.
                    Optional((pilotStatus as? PilotStatus.LoggedIn)?.pilot?.callSign?.value)
                }
            }
        )
        .toDistinctLiveData()
        .map { (pilotCallSign) -> pilotCallSign }

    // Flight type selection is only offered for native drones on missions that restrict flight types
    val flightType = Observable.combineLatest(
        getKoin().rootScope.get<HubService>().activeMission,
        getKoin().rootScope.get<HubService>().deviceUseCaseMode,
        { activeMissionOpt, deviceUseModeOpt ->
            val activeMission = activeMissionOpt.component1()
            // The second member of this value is the use case mode checked below; an empty
            // Optional on either side makes the flag false.
            val deviceUseMode = deviceUseModeOpt.component1()

            activeMission?.clientAllowedFlightTypes != null && deviceUseMode?.second == UseCaseMode.NativeDrone
        }
    )
        .switchMap { isEnabled ->
            if (isEnabled) {
                getKoin().rootScope.get<MissionService>()
                    .flightType
                    .mapNull()
            } else {
                Observable.just(Optional<FlightType>())
            }
        }
        .toDistinctLiveData()
        .map { (pilotFlightType) -> pilotFlightType }

    val flightTypes = Observable.combineLatest(
        getKoin().rootScope.get<MissionService>().flightType,
        getKoin().rootScope.get<HubService>().activeMission,
        { pilotFlightType, missionOrNull ->
            val mission = missionOrNull.component1()

            // The mission is null when there is no active mission; toLiveData is used here rather
            // than the distinct variant.
            ViewFlightType.from(mission, pilotFlightType.id)
        }
    )
        .toLiveData()

    val missionOrSite = getKoin().rootScope.get<HubService>().activeMissionOrSite
        .toDistinctLiveData()
        .map { (missionOrSite) -> missionOrSite }

    /**
     * Statuses other than LoggedIn are filtered out, so they produce no emission here.
     */
    val name = getKoin().rootScope.get<AuthService>()
        .pilotStatus
        .ofType(PilotStatus.LoggedIn::class.java)
        .map {
            it.component2().name
        }
        .toDistinctLiveData()

    fun updateCallSign() {
        with(getKoin().rootScope.get<PilotUiService>()) {
            setDialog(UpdateDialog::class.java)
        }
    }

    fun setFlightType(type: FlightType) {
        with(getKoin().rootScope) {
            get<AuthService>()
                .updatePilot(
                    flightTypeId = type.id,
                )
                .execute()
            // The pilot update is issued first and the mission service second; flightType and
            // flightTypes above read MissionService.flightType, so they change on this second
            // call.
            get<MissionService>()
                .setFlightType(type)
        }
    }
}
