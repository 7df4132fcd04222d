/*
 * Wraps each gimbal the aircraft reports in a DpsGimbal, stored in gimbalMap by SDK object and
 * published by index through indexToGimbal. Component relay events drive addGimbal and
 * removeGimbal, which also report changes through acceptConnected and acceptDisconnected. Two more
 * streams point the remote controller at the viewed sensor's gimbal and push the stored lock
 * setting to every gimbal. destroy disposes all subscriptions before the base class tears down.
 */
package com.selbenex.dji4system.manager

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.manager.type.DpsGimbalManager
import com.selbenex.dji4system.manager.type.DpsRemoteControllerManager
import com.selbenex.dji4system.model.ComponentRelay
import com.selbenex.dji4system.model.sensor.gimbal.DpsGimbal
import com.selbenex.pilotkit.common.extension.get
import com.selbenex.pilotkit.common.extension.set
import com.selbenex.pilotkit.manager.AbstractComponentManager
import com.selbenex.pilotkit.model.sensor.gimbal.Gimbal as DroneGimbal
import com.selbenex.pilotkit.service.system.ViewSourceService
import com.selbenex.pilotkit.storage.SystemDefault
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.sdk.gimbal.Gimbal
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.ofType
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.parameter.parametersOf

class BaseDpsGimbalManager(
    private val remoteControllerManager: DpsRemoteControllerManager,
    componentRelay: ComponentRelay
) : AbstractComponentManager<DpsGimbal>(), DpsComponent, DpsGimbalManager {

    override val indexToGimbal = BehaviorRelay.createDefault<MutableMap<Int, DpsGimbal>>(mutableMapOf())
    private val gimbalMap = mutableMapOf<Gimbal, DpsGimbal>()
    private val rxDisposable: CompositeDisposable

    init {
        rxDisposable = CompositeDisposable(
            componentRelay.connected
                .ofType<Gimbal>()
                .subscribe {
                    addGimbal(it)
                },
            componentRelay.disconnected
                .ofType<Gimbal>()
                .subscribe {
                    removeGimbal(it)
                },
            get<ViewSourceService>()
                .currentSensor
                .switchMapCompletable {
                    setControllingGimbal(it.value?.gimbal)
                }
                .subscribe(),
            Observables.combineLatest(connected, get<SystemDefault>().isGimbalLocked)
                .switchMapCompletable { (_, locked) ->
                    // The lock is only applied when more than one gimbal is connected
                    if (size > 1) setGimbalLock(locked) else Completable.complete()
                }
                .subscribe())

        // Adds gimbals the aircraft already lists at construction; later ones arrive through the
        // connected stream, and a null list adds nothing.
        componentRelay.aircraft.gimbals?.forEach {
            addGimbal(it)
        }
    }

    override fun destroy() {
        rxDisposable.dispose()
        super.destroy()
    }

    // Resolves from the current drone scope, falling back to the root scope
    private inline fun <reified T : Any> get(noinline parameters: ParametersDefinition? = null): T =
        scopeHolder.scope.get()?.get<T>(parameters = parameters)
            ?: getKoin().rootScope.get(parameters = parameters)

    private fun addGimbal(gimbal: Gimbal) {
        // Resolved through Koin with the SDK gimbal as its parameter, from the drone scope when
        // one exists.
        val newGimbal = get<DpsGimbal> { parametersOf(gimbal) }
        newGimbal.connect()
        gimbalMap[gimbal] = newGimbal
        indexToGimbal.set(gimbal.index, newGimbal)
        acceptConnected(newGimbal)
    }

    private fun removeGimbal(gimbal: Gimbal) {
        gimbalMap.remove(gimbal)?.disconnect()
        indexToGimbal.get(gimbal.index)?.also {
            indexToGimbal.value?.let { map ->
                indexToGimbal.accept(map.toMutableMap().apply { remove(gimbal.index) })
            }
            acceptDisconnected(it)
        }
    }

    private fun setControllingGimbal(gimbal: DroneGimbal?): Completable {
        // Falls back to the first wrapped gimbal when the sensor has none, and does nothing with
        // no gimbals; a null sensor gimbal with one gimbal at index 1 yields 1.
        val index = gimbal?.index
            ?: gimbalMap.values.firstOrNull()?.index
            ?: return Completable.complete()

        // Writes only when the controller's gimbal differs, e.g. current 0 and target 1 calls
        // setControllingGimbal(1); errors are logged then swallowed so the sensor stream keeps
        // running.
        return remoteControllerManager.controllingGimbal.flatMapCompletable {
            when (it) {
                index -> Completable.complete()
                else -> {
                    remoteControllerManager.setControllingGimbal(index).doOnError {
                        log.e("Unable to change controlling gimbal", it)
                    }
                }
            }
        }.onErrorComplete()
    }

    private fun setGimbalLock(locked: Boolean): Completable {
        return Completable.merge(
            components.map {
                it.setGimbalLock(locked)
            }
        ).doOnError {
            // On any failure the stored setting is flipped to the opposite of the requested value.
            get<SystemDefault>().setGimbalLocked(!locked)
        }
    }
}
