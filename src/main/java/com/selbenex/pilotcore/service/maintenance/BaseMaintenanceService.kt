/*
 * Watches for a connected aircraft together with the hub's active mission and site. When a mission
 * or a site has a value, it fetches maintenance records for the aircraft's serial numbers and the
 * logged-in pilot. It publishes the overdue items that are neither future nor archived, and raises
 * a warning alert when any exist. Each new combination from init switches away from the previous
 * fetch and replaces the AircraftHelper, so one helper collects serials at a time.
 */
package com.selbenex.pilotcore.service.maintenance

import android.content.Context
import android.os.Bundle
import com.selbenex.pilotcore.R
import com.selbenex.pilotcore.api.MaintenanceApi
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.aircraft.Aircraft
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.model.maintenance.Maintenance
import com.selbenex.pilotkit.model.maintenance.ServerMaintenance
import com.selbenex.pilotkit.service.alert.AlertService
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.maintenance.MaintenanceService
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotkit.service.ui.PilotUiService
import com.selbenex.pilotshell.model.setting.MaintenanceTab
import com.selbenex.pilotshell.ui.setting.GeneralSettingDialog
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.plusAssign
import java.util.concurrent.TimeUnit
import org.koin.core.get

class BaseMaintenanceService(
        systemService: SystemService,
        hubService: HubService,
        private val alertService: AlertService,
        private val authService: AuthService,
        private val maintenanceApi: MaintenanceApi,
        private val pilotUiService: PilotUiService
) : MaintenanceService, PilotCoreComponent {

    private val rx = CompositeDisposable()
    private var aircraftHelper: AircraftHelper? = null
    override val overdueMaintenance = BehaviorRelay.createDefault<List<Maintenance>>(emptyList())

    init {
        val connectedAircraft: Observable<Aircraft> = systemService.systemState.ofType(SystemState.Connected::class.java).map { it.system.aircraft }
        val activeMission = hubService.activeMission.distinctUntilChanged()
        val activeSite = hubService.activeSite.distinctUntilChanged()

        // Each combined change is held for 5 seconds before checking. switchMap drops any check
        // still running when a newer aircraft, mission or site arrives.
        rx += Observables
                .combineLatest(connectedAircraft, activeMission, activeSite)
                .delay(5, TimeUnit.SECONDS)
                .switchMap { (aircraft, mission, site) ->
                    if (!mission.hasValue() && !site.hasValue()) Observable.empty() else getMaintenance(aircraft)
                            .onErrorResumeNext { error ->
                                log.i("maintenance check failed: $error")
                                // Failures are logged and turned into an empty stream, so the
                                // outer subscription stays alive for later combinations.
                                Observable.empty<List<Maintenance>>()
                            }
                }
                .subscribe { overdue ->
                    overdueMaintenance.accept(overdue)
                    // The relay also receives empty lists, which clears earlier results; only a
                    // non-empty list posts an alert.
                    if (overdue.isNotEmpty()) {
                        postMaintenanceAlert(overdue.size)
                    }
                }
    }

    private fun getMaintenance(
            aircraft: Aircraft
    ): Observable<List<Maintenance>> {
        log.i("checking hardware for overdue maintenance...")
        // The previous helper is destroyed first, so its manager subscriptions stop before a new
        // set of serials starts collecting.
        aircraftHelper?.destroy()
        aircraftHelper = AircraftHelper(aircraft)
        val loggedInStatus = authService.pilotStatus.ofType(PilotStatus.LoggedIn::class.java)

        // Waits until a pilot is logged in and serials exist, then lets 600 ms of serial updates
        // settle. It makes exactly one request with the latest pair.
        return Observables
                .combineLatest(loggedInStatus, aircraftHelper!!.serialNumbers)
                .debounce(600, TimeUnit.MILLISECONDS)
                .take(1)
                .flatMapSingle { (status, serials) ->
                    maintenanceApi.getMaintenances(pilot = status.pilot, serials = serials.toTypedArray())
                }
                .subscribeOn(Threads.ioScheduler)
                .map(::convertToDomain)
    }

    private fun postMaintenanceAlert(
            count: Int
    ) {
        log.d("Fx postMaintenanceAlert(count: $count)")
        // Viewing the alert dismisses it and opens the general settings dialog, with the
        // maintenance tab chosen through the "tab" argument.
        val clickAction = Alert.Action(com.selbenex.pilotkit.R.string.common_view) {
            alertService.dismissAlert(ALERT_ID)

            val bundle = Bundle()
            bundle.putString("tab", MaintenanceTab.id)
            pilotUiService.setDialog(
                    dialogClass = GeneralSettingDialog::class.java,
                    arguments = bundle
            )
        }

        val context = get<Context>()
        // The count serves as both the plural selector and the format argument; for example, 3
        // picks the plural form and fills in 3.
        val text = context.resources.getQuantityString(R.plurals.maintenance_alert, count, count)
        alertService.postAlert(
                message = text,
                id = ALERT_ID,
                type = Alert.Type.Historic,
                severity = Alert.Severity.Warning,
                action = clickAction
        )
    }

    companion object {
        /**
         * The same id is used both to post and to dismiss the alert.
         */
        private const val ALERT_ID = "maintenance_alert_id"

        /**
         * Flattens each server record's overdue list, keeping only items whose future and archived
         * flags are both exactly false. Null flags and null lists are skipped, and so are items
         * that fromJson maps to null.
         */
        private fun convertToDomain(
                list: List<ServerMaintenance>
        ): List<Maintenance> {
            val result = mutableListOf<Maintenance>()
            list.forEach { maintenance ->
                maintenance.overdueMaintenances?.forEach { serverScheduled ->
                    if (serverScheduled.future == false && serverScheduled.archived == false) {
                        Maintenance.fromJson(serverScheduled)?.let { result += it }
                    }
                }
            }
            return result
        }
    }
}
