/*
 * Keeps a foreground service running while at least one background use case is requested. Requests
 * and releases go into a relay and are folded into a running list of active use cases. Each change
 * of that list either starts the service with the combined foreground service types or stops it
 * once the list is empty. Each session handed out reports active only when its use case is still
 * listed, the broker reports types that cover it, and the broker says the service is running.
 */
package com.selbenex.pilotcore.manager.background

import android.content.Context
import android.content.Intent
import android.os.Build

import com.selbenex.pilotcore.service.background.MissionForegroundService
import com.selbenex.pilotcore.service.background.MissionServiceBroker
import com.selbenex.pilotkit.manager.background.MissionServiceManager
import com.selbenex.pilotkit.model.background.BackgroundSession
import com.selbenex.pilotkit.model.background.BackgroundUseCase
import com.selbenex.pilotkit.model.background.isActiveInService
import com.selbenex.pilotkit.model.background.toFGSType
import com.jakewharton.rxrelay3.BehaviorRelay

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables

class BaseMissionServiceManager(private val context: () -> Context) : MissionServiceManager {
    private val operationsRelay: BehaviorRelay<Operation> = BehaviorRelay.create()
    /**
     * scan emits its empty seed first, then one list per operation. replay(1).autoConnect shares
     * that single fold between the subscriber below and every session, so a late subscriber gets
     * the latest list.
     */
    private val activeUseCases: Observable<List<BackgroundUseCase>> = operationsRelay
        .scan(listOf<BackgroundUseCase>()) { activeList, operation ->
            when (operation) {
                is Operation.Request -> {
                    // The callback is queued on the broker before the new list is emitted, so it
                    // is already there when startService runs.
                    MissionServiceBroker.actionOnStart.add(operation.actionAfterRequest)
                    // Lists allow duplicates and minus removes only the first match, so requesting
                    // the same use case twice needs two releases to drop it.
                    activeList + operation.backgroundUseCase
                }
                is Operation.Release -> activeList - operation.backgroundUseCase
            }
        }
        .replay(1)
        .autoConnect()
    /**
     * Read only when the service is started, so a name set later applies only to the next start.
     */
    private var missionName: String? = null
    /**
     * Subscribes during construction. The seed list is empty, so a stopService call happens right
     * away.
     */
    private val disposable = activeUseCases
        .subscribe { backgroundUseCases ->
            if (backgroundUseCases.isNotEmpty()) {
                startService(backgroundUseCases)
            } else {
                stopService()
            }
        }

    override fun setMissionName(missionName: String) {
        this.missionName = missionName
    }

    override fun requestForeground(
        backgroundUseCase: BackgroundUseCase,
        actionAfterRequest: () -> Unit
    ): BackgroundSession {
        operationsRelay.accept(Operation.Request(backgroundUseCase, actionAfterRequest))
        return BaseBackgroundSession(backgroundUseCase)
    }

    private fun releaseForeground(backgroundUseCase: BackgroundUseCase) {
        operationsRelay.accept(Operation.Release(backgroundUseCase))
    }

    private fun startService(backgroundUseCases: List<BackgroundUseCase>) {
        val intent = Intent(context(), MissionForegroundService::class.java)
        intent.putExtra("arg_mission_name", missionName)

        // Types are ORed together, so use cases typed 1 and 8 give 9. Use cases with no type add
        // nothing, and if none has a type the value is 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val fgsTypes = backgroundUseCases
                .mapNotNull { it.toFGSType() }
                .fold(0) { acc: Int, foregroundServiceType: Int -> acc or foregroundServiceType }
            intent.putExtra("arg_fgs_types", fgsTypes)
        }

        // Runs on every change while the list is non-empty, so the service receives a fresh intent
        // for each request and release.
        context().startService(intent)
    }

    private fun stopService() {
        val intent = Intent(context(), MissionForegroundService::class.java)
        context().stopService(intent)
    }

    sealed interface Operation {
        class Request(
            val backgroundUseCase: BackgroundUseCase,
            val actionAfterRequest: () -> Unit
        ) :
            Operation

        class Release(val backgroundUseCase: BackgroundUseCase) : Operation
    }

    inner class BaseBackgroundSession(private val backgroundUseCase: BackgroundUseCase) :
        BackgroundSession {

        /**
         * combineLatest emits nothing until all three sources have emitted at least once.
         */
        private val activeState: Observable<Boolean> =
            Observables.combineLatest(
                activeUseCases,
                MissionServiceBroker.activeFGSTypesRelay,
                MissionServiceBroker.isServiceActiveRelay
            )
                .map { (useCases, optionalFGSTypes, isServiceActive) ->
                    useCases.contains(backgroundUseCase)
                            && backgroundUseCase.isActiveInService(optionalFGSTypes.value)
                            && isServiceActive
                }

        override val isActive: Observable<Boolean> get() {
            return activeState
        }

        /**
         * Each call removes at most one occurrence of the use case from the list.
         */
        override fun release() {
            releaseForeground(backgroundUseCase)
        }
    }
}
