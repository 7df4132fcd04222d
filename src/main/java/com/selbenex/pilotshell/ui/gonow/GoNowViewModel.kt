/*
 * View model for a "go now" screen that takes the flight plan manager and flight controller from
 * the system's connection state. It exposes whether a mission is being built and whether a go
 * action is allowed. It keeps the latest manager in a field through a subscription that is
 * disposed in onCleared. play and stop act on that manager and do nothing until a connected state
 * has been seen.
 */
package com.selbenex.pilotshell.ui.gonow

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.manager.flightplanning.FlightPlanManager
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.alert.Alert
import com.selbenex.pilotkit.model.flightcontroller.type.FlightController
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.HomeActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.enums.FlightPlanExecutionState
import com.selbenex.pilotkit.service.alert.AlertService
import com.selbenex.pilotkit.service.flightplanning.FlightPlanService
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.common.PilotShellComponent
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.Observables
import org.koin.core.get

class GoNowViewModel : ViewModel(), PilotShellComponent {
    /**
     * Only Connected states pass the filter, so nothing is emitted before a connection exists.
     */
    private val rxFlightPlanManager : Observable<FlightPlanManager> =
        get<SystemService>().systemState
            .ofType(SystemState.Connected::class.java)
            .map { it.system.aircraft.flightPlanManager }

    /**
     * switchMap drops the previous aircraft's controller stream whenever a new Connected state
     * arrives.
     */
    private val rxFlightController : Observable<FlightController> =
        get<SystemService>().systemState
            .ofType(SystemState.Connected::class.java)
            .switchMap { it.system.aircraft.flightControllerManager.connected }

    private val alertService : AlertService = get()

    private var flightPlanManager : FlightPlanManager? = null

    /**
     * Subscribed at construction; disconnect states are filtered out, so the field keeps the last
     * manager after a disconnect.
     */
    private val compositeDisposable = CompositeDisposable(
        rxFlightPlanManager
            .subscribe { flightPlanManager = it }
    )

    /**
     * True only while the context is a FlightPlanExecutionContext whose current action is a
     * HomeActionExecutionContext; an empty context or any other context type gives false.
     */
    private val isHomeSelected: Observable<Boolean> = get<FlightPlanService>().context.switchMap { contextOptional ->
        contextOptional.value?.let {
            return@switchMap  (it as? FlightPlanExecutionContext)?.currentAction?.map { action ->
                action.value is HomeActionExecutionContext
            } ?: Observable.just(false)
        }

        return@switchMap Observable.just(false)
    }

    /**
     *  Exposed data
     */

    val isBuildingMissions: LiveData<Boolean> = rxFlightPlanManager
        .switchMap { flightPlanManager ->
            flightPlanManager.context.switchMap { contextOptional ->
                contextOptional.value?.state?.map {
                    // An empty manager context gives false instead of no emission.
                    it == FlightPlanExecutionState.Building
                } ?: Observable.just(false)
            }
        }
        .toDistinctLiveData()

    /**
     * combineLatest emits only after both sources have emitted. With motors off and home selected
     * the result is false; with motors on it is true whatever is selected.
     */
    val isValidGoAction: LiveData<Boolean> = Observables.combineLatest(
        rxFlightController.switchMap { it.motorsOn },
        isHomeSelected
    )
        .map { (motorsOn , isHomeSelected) ->
            motorsOn || !isHomeSelected
        }.toDistinctLiveData()


    /**
     * Lifecycle callbacks
     */

    override fun onCleared() {
        compositeDisposable.dispose()
    }

    /**
     * Public access
     */

    fun play() {
        // Does nothing while no manager is known; the success callback is empty.
        flightPlanManager?.play()?.execute({
        })
    }

    /**
     * The disposable goes to the caller and is not added to compositeDisposable; null when there
     * is no manager.
     */
    fun stop() : Disposable? =
            flightPlanManager?.stop()?.execute()

    fun postInvalidActionWarning() {
        // Posted as a warning using the home-warning string resource.
        alertService.postAlert(
                message = R.string.go_now_home_warning,
                severity = Alert.Severity.Warning
        )
    }
}
