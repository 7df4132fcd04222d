/*
 * Keeps one DSR flight-plan edit context alive and publishes it through the context relay. It
 * rebuilds the context when the active hub site changes and adjusts its home location from the
 * connected aircraft. The init block tracks the logged-in pilot and the active site. A site with a
 * value creates a fresh plan and restarts aircraft listening, while an empty site stops listening
 * and clears the plan. The aircraft callbacks, the public setters and the site handler all read
 * and replace currentContext and push to the relay.
 */
package com.selbenex.pilotcore.service.flightplanning

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.model.flightplanning.contexts.DsrFlightPlanEditContextImpl
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.model.flightplanning.FlightPlan
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.dsr.DsrFlightPlanEditContext
import com.selbenex.pilotkit.model.storage.Pilot
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.flightplanning.DsrFlightPlanService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.system.SystemService
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.ofType
import io.reactivex.rxjava3.kotlin.plusAssign
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * The [BaseDsrFlightPlanService] is the base implementation of the [DsrFlightPlanService].
 */
class BaseDsrFlightPlanService(
        authService: AuthService,
        hubService: HubService,
        private val systemService: SystemService
): DsrFlightPlanService, PilotCoreComponent {

    companion object {
        @Deprecated("Unused,  preserved for backward compatibility with the UI.")
        const val FLIGHT_PLAN_NAME = "DSR Flight Plan"
    }

    /**
     * Set on every LoggedIn pilot status and null until the first one, so plans created earlier
     * carry no pilot name.
     */
    private var currentPilot: Pilot? = null
    internal var currentContext: DsrFlightPlanEditContext? = null
    internal var homeLocation: Location? = null

    // region DsrFlightPlanService

    /**
     * @inherited
     */
    override val context: BehaviorRelay<Optional<DsrFlightPlanEditContext>> = BehaviorRelay.createDefault(Optional())

    /**
     * @inherited
     */
    override fun createFlightPlan(): FlightPlan {
        // Each call builds a new plan with a random UUID string and two current timestamps; the
        // arguments are positional, so they must stay aligned with FlightPlan's constructor order.
        return FlightPlan(
                listOf(),
                Date(),
                currentPilot?.name,
                null,
                null,
                null,
                null,
                UUID.randomUUID().toString(),
                null,
                null,
                "DSR Flight Plan",
                null,
                null,
                null,
                null,
                Date()
        )
    }

    /**
     * @inherited
     */
    override fun clearFlightPlan() {
        // The old context is destroyed here and nulled, so the destroy inside setContext finds
        // nothing and the old context is destroyed only once.
        currentContext?.destroy()
        currentContext = null

        setContext(createFlightPlan())
    }

    /**
     * @inherited
     */
    override fun setContext(plan: FlightPlan?): DsrFlightPlanEditContext? {
        if (plan != null) {
            val context = DsrFlightPlanEditContextImpl(plan = plan)
            // The new context is built before the old one is destroyed, and the relay emits only
            // after the swap, so its latest value is the new context.
            currentContext?.destroy()
            currentContext = context
            this.context.accept(Optional(context))
            return currentContext
        }
        else {
            currentContext = null
            context.accept(Optional())
            return null
        }
    }

    // listens to the aircraft connection to keep the current flight plan's home location up to date
    private val systemDisposable = CompositeDisposable()
    /**
     * Each call adds a new inner CompositeDisposable to the field, so stopListening's clear also
     * drops the per-aircraft subscriptions. The local name shadows the field on purpose.
     */
    private fun startListening() {
        // holds the per-connection aircraft subscriptions
        val systemDisposable = CompositeDisposable()
        this.systemDisposable += systemDisposable
        try {
            this.systemDisposable += systemService.systemState.ofType<SystemState.Connected>().subscribe {
                val system = it.component1()
                // Clearing on every Connected event drops subscriptions left by a previous
                // aircraft before the new flight controller's streams are added.
                systemDisposable.clear()
                // Captured by the callbacks below: the motorsOn stream writes it and the throttled
                // location stream reads it.
                var isMotorsOn = false
                systemDisposable += system.aircraft.flightControllerManager.connected.subscribe { flightController ->
                    systemDisposable += flightController.homeLocation.subscribe { any ->
                        val homeLocation = any.value ?: return@subscribe
                        this@BaseDsrFlightPlanService.homeLocation = homeLocation
                        // The aircraft's home location is copied into the context only when the
                        // context has none yet, so a home already set there is kept.
                        if (currentContext?.hasHomeLocation() != true) {
                            currentContext?.setHomeLocation(homeLocation)
                        }
                    }
                    systemDisposable += flightController.isRth.subscribe { rth ->
                        if (rth) {
                            // A true return-to-home flag clears the current context's contents.
                            currentContext?.clear()
                        }
                    }
                    systemDisposable += flightController.motorsOn.subscribe { motorsOn ->
                        isMotorsOn = motorsOn
                    }
                    // Location arrives at most once per 500 ms. While the motors are off and the
                    // position is not near the home location, the home is moved to the aircraft's
                    // position. For example, a drone carried to a new launch spot on the ground
                    // moves the home with it.
                    systemDisposable += flightController.location.throttleLatest(500, TimeUnit.MILLISECONDS).subscribe { location ->
                        if (!isMotorsOn && currentContext?.isNearHomeLocation(location) != true) {
                            currentContext?.setHomeLocation(location)
                        }
                    }
                }
            }

            // On disconnect, the existing context is re-emitted to subscribers, or a fresh plan is
            // created through clearFlightPlan when there is none.
            this.systemDisposable += systemService.systemState.ofType<SystemState.Disconnected>().subscribe {
                systemDisposable.clear()
                homeLocation = null

                val context = currentContext
                if (context != null) {
                    this.context.accept(Optional(context))
                }
                else {
                    clearFlightPlan()
                }
            }
        }
        catch (e: Exception) {
            log.e("Error listening to the aircraft", e)
        }
    }

    private fun stopListening() {
        systemDisposable.clear()
    }

    // endregion

    // region Initialize

    init {
        CompositeDisposable(
            authService.pilotStatus.ofType<PilotStatus.LoggedIn>().subscribe { pilotStatus ->
                currentPilot = pilotStatus.component2()
            },
            hubService.activeSite.subscribe {
                try {
                    // Listening is stopped before it is restarted, so a repeated site emission
                    // does not stack a second set of system-state subscriptions.
                    if (it.hasValue()) {
                        // create a flight plan while a site is active so clients always have a plan to edit
                        setContext(createFlightPlan())
                        stopListening()
                        startListening()
                    } else {
                        stopListening()
                        clearFlightPlan()
                    }
                } catch (e: Exception) {
                    log.e("Unable to listen to site", e)
                }
            }
        )
    }

    // endregion

}
