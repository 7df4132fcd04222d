/*
 * Builds execution contexts for flight plans on a Dji5FlightController and stops running plans.
 * createContext resolves a mission builder and a mission executor from Koin, then passes both into
 * the execution context it resolves last. stop first ends any return-to-home or landing in
 * progress on the connected controller, and only then runs the base stop. A configuration is
 * reported unsupported when productType.isMini3 is true.
 */
package com.selbenex.dji5system.manager

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.common.extension.isMini3
import com.selbenex.dji5system.manager.type.Dji5FlightControllerManager
import com.selbenex.dji5system.model.flightcontroller.type.Dji5FlightController
import com.selbenex.dji5system.model.flightplanning.Dji5FlightPlanExecutionContext
import com.selbenex.dji5system.model.flightplanning.Dji5MissionBuilder
import com.selbenex.dji5system.model.flightplanning.Dji5MissionExecutor
import com.selbenex.pilotkit.manager.flightplanning.AbstractFlightPlanManager
import com.selbenex.pilotkit.model.ReturnToHomeMode
import com.selbenex.pilotkit.model.flightplanning.DroneConstraint
import com.selbenex.pilotkit.model.flightplanning.FlightPlan
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.SupportedFlightActions
import com.selbenex.pilotkit.service.alert.AlertService
import dji.sdk.keyvalue.value.product.ProductType
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.kotlin.Observables
import org.koin.core.parameter.parametersOf

internal class BaseDji5FlightPlanManager(
    alertService: AlertService,
    private val flightControllerManager: Dji5FlightControllerManager,
    private val productType: ProductType
) : AbstractFlightPlanManager<Dji5FlightController>(flightControllerManager, alertService),
    Dji5Component {

    /**
     * The three resolutions must run in this order because the context takes the builder and
     * executor as parameters.
     */
    override fun createContext(
        flightPlan: FlightPlan,
        flightController: Dji5FlightController,
        constraint: DroneConstraint
    ): FlightPlanExecutionContext {
        // Each dependency is resolved from the current drone scope first, falling back to the root scope.
        val missionBuilderParameters = { parametersOf(flightController, constraint, flightPlan.drone) }
        // The builder gets the controller, the constraint and the plan's drone.
        val missionBuilder: Dji5MissionBuilder =
            scopeHolder.scope.get()?.get<Dji5MissionBuilder>(Dji5MissionBuilder::class, null, missionBuilderParameters)
                ?: getKoin().rootScope.get<Dji5MissionBuilder>(Dji5MissionBuilder::class, null, missionBuilderParameters)

        // The executor needs only the controller.
        val missionExecutorParameters = { parametersOf(flightController) }
        val missionExecutor: Dji5MissionExecutor =
            scopeHolder.scope.get()?.get<Dji5MissionExecutor>(Dji5MissionExecutor::class, null, missionExecutorParameters)
                ?: getKoin().rootScope.get<Dji5MissionExecutor>(Dji5MissionExecutor::class, null, missionExecutorParameters)

        // The builder and executor resolved above go to the context together with the same plan
        // and controller.
        val contextParameters = { parametersOf(flightPlan, missionBuilder, missionExecutor, flightController) }
        return scopeHolder.scope.get()
            ?.get<Dji5FlightPlanExecutionContext>(Dji5FlightPlanExecutionContext::class, null, contextParameters)
            ?: getKoin().rootScope.get<Dji5FlightPlanExecutionContext>(Dji5FlightPlanExecutionContext::class, null, contextParameters)
    }

    override fun isSupportedConfiguration(): Boolean = !productType.isMini3

    /**
     * Passes true for all eight constructor arguments, whatever the productType.
     */
    override fun getSupportedFlightActions(): SupportedFlightActions =
        SupportedFlightActions(true, true, true, true, true, true, true, true)

    /**
     * switchMap makes rthMode follow whichever controller is connected now. combineLatest pairs
     * that controller with its mode, and take(1) acts on the first pair only. If no controller or
     * mode is ever emitted, the returned Completable never completes.
     */
    override fun stop(): Completable =
        Observables.combineLatest(
            flightControllerManager.connected,
            flightControllerManager.connected.switchMap { it.rthMode }
        )
            .take(1)
            .flatMapCompletable { (fc, rthMode) ->
                when (rthMode) {
                    // If cancelRth or stopLanding fails, andThen passes the error on and
                    // super.stop() is skipped.
                    ReturnToHomeMode.Executing -> fc.cancelRth()
                    // Any mode other than Executing or Landing goes straight to super.stop().
                    ReturnToHomeMode.Landing -> fc.stopLanding()
                    else -> Completable.complete()
                }
                    .andThen(super.stop())
            }
}
