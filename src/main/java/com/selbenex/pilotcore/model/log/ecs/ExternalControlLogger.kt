/*
 * Records what the active external controller reports into one mutable ExternalControlLog while
 * running. For each new controller, onStart ends the previous controller's streams before
 * attaching to the new one. dump stamps the end time, and onStop disposes the subscriptions.
 */
package com.selbenex.pilotcore.model.log.ecs

import com.selbenex.pilotkit.model.PilotLogger
import com.selbenex.pilotkit.model.ecs.ControlState
import com.selbenex.pilotkit.model.log.flight.LogSingle
import com.selbenex.pilotkit.service.ecs.ExternalControlService
import com.selbenex.pilotkit.service.ecs.WebControlService
import com.selbenex.pilotshell.common.PilotShellComponent
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.subjects.PublishSubject

class ExternalControlLogger(
        private val ecsService: ExternalControlService,
        scheduler: Scheduler
) : PilotLogger<ExternalControlLog>(scheduler), PilotShellComponent {

    /**
     * Every callback mutates this single instance, and dump returns this same reference.
     */
    override val flightLog: ExternalControlLog = ExternalControlLog()

    override fun dump(): ExternalControlLog {
        flightLog.logEndInstant = System.currentTimeMillis()
        return flightLog
    }

    override fun onStart() {
        flightLog.logStartInstant = startTime.time

        // Empty values are dropped without signalling controllerChanged, so the old controller's
        // streams keep running until a new controller arrives.
        val controllerObservable = ecsService.activeController
                .filter { it.hasValue() }
                .map { it.value!! }

        val controllerChanged = PublishSubject.create<Unit>()

        // onNext must come first: PublishSubject does not replay, so it ends only the previous
        // controller's takeUntil streams and never the ones attached below.
        disposable += controllerObservable.subscribe { controller ->
            controllerChanged.onNext(Unit)

            subscribe(controller.siteProfile
                    .filter { it.hasValue() }
                    .map { it.value!! }
                    .takeUntil(controllerChanged)) { site ->
                flightLog.siteProfile = SiteProfileLog(site)
            }

            subscribe(controller.controlState.takeUntil(controllerChanged)) {
                // This flag is only ever set to true, so a single OperationsHasControl marks the
                // whole log.
                if (it == ControlState.OperationsHasControl) {
                    flightLog.wasExternalControlUsed = true
                }
                flightLog.controlState.add(LogSingle(offset(), it.state))
            }

            subscribe(controller.remoteOperator.takeUntil(controllerChanged)) { (operator) ->
                flightLog.remoteOperatorUserId = operator?.id
                // A null operator clears both identity fields.
                flightLog.remotePilotName = operator?.name
            }

            // Only a WebControlService supplies session ids and emergency commands; with other
            // controllers those lists stay unchanged.
            if (controller is WebControlService) {
                subscribe(controller.dsrSessionId.takeUntil(controllerChanged)) { flightLog.dsrSessionId.add(it) }

                subscribe(controller.emergencyCommand.takeUntil(controllerChanged)) {
                    flightLog.emergencyState.add(LogSingle(offset(), it))
                }
            }
        }
    }

    override fun onStop() {
        dispose()
    }
}
