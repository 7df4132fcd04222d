/*
 * Binds an EcsController to the drone's virtual stick and returns a stream that validates move
 * commands and sends each one through VirtualStickCapable.move. Each change of the manual
 * terrain-follow flag rebuilds the pipeline, merging ECS moves with app moves. App moves pass only
 * within 1200 ms of the latest ECS move. Commands go through ValidateMoveCommandFunction with the
 * latest emergency flag and drone snapshot. They are reported to the controller, and each is
 * followed by a zero move 1200 ms later unless a newer command replaces it.
 */
package com.selbenex.pilotcore.model.ecs.component

import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.orNever
import com.selbenex.pilotkit.model.ecs.EcsController
import com.selbenex.pilotkit.model.hub.dsr.command.MoveCommand
import com.selbenex.pilotkit.model.hub.dsr.drone.DroneSnapshot
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.AppControl
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.VirtualStickCapable

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.kotlin.withLatestFrom

import java.util.concurrent.TimeUnit

internal class EcsControllerMoveBinding(
    private val controller: BaseEcsFlightController,
    private val flightControllerObs: Observable<DroneSnapshot>,
) : Function<EcsController, Observable<Unit>> {

    override fun apply(ecsController: EcsController): Observable<Unit> {
        controller.logDsrSnapshot("bind-move-command-webController-present")
        if (controller.flightController !is AppControl) {
            controller.log.w("AppControl is unsupported, app move commands will be ignored.")
        }

        // Without virtual-stick support, the binding returns a stream that never emits or
        // completes.
        val virtualStickCapability =
            controller.flightController as? VirtualStickCapable ?: return Observable.never()
        controller.logDsrSnapshot("bind-move-command-virtual-stick-capable")

        // switchMap disposes of the previous mode's pipeline whenever the flag changes.
        return ecsController.useManualTerrainFollow.switchMap { isManualTerrainFollow ->
            controller.logDsrSnapshot("bind-move-command-terrain-follow-$isManualTerrainFollow")
            // Sends a zero move on every mode change, before the new pipeline begins emitting.
            virtualStickCapability.move(MoveCommand.zero()).execute()
            // This is true on each ECS move and false 1200 ms after the latest one. For example,
            // moves at 0 and 500 ms keep it true until 1700 ms. It is seeded with false, so app
            // moves are blocked until an ECS move arrives.
            val appMovesObservable = ecsController.move.switchMap {
                Observable.just(true)
                    .concatWith(Observable.timer(1200L, TimeUnit.MILLISECONDS).map { false })
            }.startWithItem(false).distinctUntilChanged()

            val appControl = controller.flightController as? AppControl
            appControl
                ?.move
                .orNever()
                .withLatestFrom(appMovesObservable)
                .filter { (_, appMoves) -> appMoves }
                .map { (moveCommand, _) -> moveCommand }
                .run {
                    // The emergency flag is seeded with false because withLatestFrom and
                    // combineLatest emit nothing until every source has emitted.
                    // flightControllerObs still has to emit once before any command passes.
                    if (!isManualTerrainFollow) {
                        // When terrain following is disabled, ECS and app moves are merged and the latest one wins
                        Observable.merge(ecsController.move, this)
                            .withLatestFrom(
                                ecsController.emergencyCommand.startWithItem(false),
                                flightControllerObs,
                                ValidateMoveCommandFunction(controller, isManualTerrainFollow),
                            )
                    } else {
                        // When terrain following is enabled, moves, the emergency command and the drone snapshot
                        // are combined, so a change in any of them produces a new command
                        Observable.combineLatest(
                            Observable.merge(ecsController.move, this),
                            ecsController.emergencyCommand.startWithItem(false),
                            flightControllerObs,
                            ValidateMoveCommandFunction(controller, isManualTerrainFollow),
                        )
                    }
                }
        }.switchMap {
            // Each command is followed by a zero move 1200 ms later unless a newer command arrives
            // first. For example, commands at 0 and 1000 ms produce a zero at 2200 ms.
            Observable
                .just(it)
                .concatWith(Observable.timer(1200L, TimeUnit.MILLISECONDS).map { MoveCommand.zero() })
        }.doOnNext {
            // The controller is told before the virtual-stick call. The resulting Observable emits
            // one Unit only once everything completes, and a failing move ends it with that error.
            controller.onMoveCommandReady(it)
        }.flatMapCompletable { moveCommandData ->
            virtualStickCapability.move(moveCommandData)
        }.andThen(Observable.just(Unit))

    }
}
