/*
 * Tracks the drone's batteries by wrapping each SDK battery that the relay reports as connected in
 * a DpsBattery, and tears it down when the relay reports it disconnected. Connect and disconnect
 * work runs in launched coroutines under one mutex, so batteryMap is only changed by one of them
 * at a time. After every change the manager rewires where batteryAggregate gets its data: from the
 * lone battery's own state stream, or from the SDK aggregation callback when several are present.
 */
package com.selbenex.dji4system.manager

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.manager.type.DpsBatteryManager
import com.selbenex.dji4system.model.ComponentRelay
import com.selbenex.dji4system.model.battery.BaseDpsBatteryAggregate
import com.selbenex.dji4system.model.battery.DpsBattery
import com.selbenex.pilotkit.manager.AbstractComponentManager
import com.selbenex.pilotkit.model.Launchable
import dji.common.battery.AggregationState
import dji.common.battery.BatteryState
import dji.sdk.battery.Battery
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.ofType
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.koin.core.parameter.parametersOf

class BaseDpsBatteryManager(componentRelay: ComponentRelay
): AbstractComponentManager<DpsBattery>(),
    DpsBatteryManager, DpsComponent, Launchable {

    private var batterySubscription : Disposable? = null
    /**
     * Keyed by the SDK object, so a repeated connect for the same battery finds the existing
     * wrapper; read and written only inside connectMutex.
     */
    private val batteryMap = mutableMapOf<Battery, DpsBattery>()
    private val connectMutex = Mutex()

    /**
     * Subscribed at construction, so relay events start flowing as soon as the manager exists and
     * stop only in destroy.
     */
    private val rxDisposable = CompositeDisposable(componentRelay.connected
        .ofType<Battery>()
        .subscribe {
            batteryConnected(it)
        }, componentRelay.disconnected
        .ofType<Battery>()
        .subscribe {
            batteryDisconnected(it)
        }
    )

    override val batteryAggregate = BaseDpsBatteryAggregate()

    /**
     * The wrapper is disconnected before the base class is told, so it has stopped its own work
     * before the base class handles the removal.
     */
    override fun acceptDisconnected(component: DpsBattery) {
        component.disconnect()
        super.acceptDisconnected(component)
    }

    override fun destroy() {
        rxDisposable.dispose()
        batterySubscription?.dispose()
        Battery.setAggregationStateCallback(null)

        // Iterates over a copy of the keys, because each call schedules a coroutine that removes
        // its entry from the map.
        batteryMap.keys.toList().forEach { battery ->
            batteryDisconnected(battery)
        }

        super.destroy()
    }

    private fun batteryConnected(component: Battery) {
        launch {
            connectMutex.withLock {
                // A second connect event for a battery already in the map is ignored.
                if (!batteryMap.containsKey(component)) {
                    log.d("Battery connected")

                    // Resolves the wrapper from the current scope when there is one, otherwise
                    // from the root scope, passing the SDK battery as its parameter.
                    val battery = scopeHolder.scope.get()?.get<DpsBattery>(parameters = {
                        parametersOf(component)
                    }) ?: getKoin().rootScope.get<DpsBattery>(parameters = {
                        parametersOf(component)
                    })
                    battery.connect()

                    batteryMap[component] = battery
                    manageSingleBatteryAggregate()
                    acceptConnected(battery)
                }
            }
        }
    }

    private fun batteryDisconnected(component: Battery) {
        launch {
            connectMutex.withLock {
                log.d("Battery disconnected")

                batteryMap.remove(component)?.run {
                    acceptDisconnected(this)
                }
                manageSingleBatteryAggregate()
            }
        }
    }

    private fun onAggregateUpdate(state: AggregationState?) {
        state?.let {
            batteryAggregate.setAggregationState(it)
        } ?: return
    }

    private fun onBatteryUpdate(state: BatteryState?) {
        state?.let {
            batteryAggregate.setBatteryState(it)
        } ?: return
    }

    // A single battery reports its own state; several are tracked through the SDK aggregation callback.
    private fun manageSingleBatteryAggregate() {
        // Always drops the previous single-battery subscription first, so at most one is active.
        // Example: going from two batteries to one clears the SDK callback and subscribes to the
        // remaining battery; with none left, nothing new is set up.
        batterySubscription?.dispose()

        if (batteryMap.size == 1) {
            Battery.setAggregationStateCallback(null)
            batterySubscription = batteryMap.values.firstOrNull()?.batteryState?.subscribe {
                onBatteryUpdate(it)
            }
        } else if (batteryMap.size > 1) {
            Battery.setAggregationStateCallback(this::onAggregateUpdate)
        }
    }
}
