/*
 * Exposes battery readings of the connected aircraft as LiveData. Connected system states lead to
 * the aircraft's battery manager, whose component list is read again on each connect or disconnect
 * event and shared through replay(1).refCount(). That list, the selected index and the manager's
 * aggregate combine into one BatterySource, and charge, current, temperature and voltage are
 * switched from it. Calling selectBattery changes which source is read when several batteries
 * exist.
 */
package com.selbenex.pilotshell.ui.systeminfo

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.selbenex.pilotkit.common.extension.toDistinctLiveData
import com.selbenex.pilotkit.manager.battery.BatteryManager
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.battery.Battery
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotkit.storage.GlobalDefault
import com.selbenex.pilotshell.common.PilotShellComponent
import com.selbenex.pilotshell.model.systeminfo.BatterySource
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables

class BatterySystemInfoViewModel : ViewModel(), PilotShellComponent {

    /**
     * Only Connected states pass, so other states emit nothing and downstream values stay at their
     * last reading.
     */
    private val system = getKoin().get<SystemService>().systemState
        .ofType(SystemState.Connected::class.java)
        .map(SystemState.Connected::system)

    /**
     * Starts at 0, and the relay hands its latest index to each new subscriber.
     */
    private val selectedIndex = BehaviorRelay.createDefault(0)

    private val batteryManager: Observable<BatteryManager<out Battery>> = system
        .map { it.aircraft.batteryManager }

    // Re-reads the component list whenever a battery connects or disconnects.
    private val batteries: Observable<List<Battery>> = batteryManager
        .switchMap { manager ->
            Observable.merge(
                manager.connected.map { },
                manager.disconnected.map { },
            )
                .startWithItem(Unit)
                .map { manager.components as List<Battery> }
        }
        .distinctUntilChanged()
        .replay(1)
        .refCount()

    val batteryCount: LiveData<Int> = batteries
        .map { batteries -> batteries.size }
        .toDistinctLiveData()

    // A single battery is shown only when there is more than one; otherwise the aggregate is used.
    private val source: Observable<BatterySource> = Observables.combineLatest(
        batteries,
        selectedIndex,
        batteryManager.map { it.batteryAggregate },
    )
        .map { (batteries, selectedIndex, aggregate) ->
            val battery = if (batteries.size > 1) {
                // The clamp keeps any index in range: with 3 batteries, index 5 becomes 2 and
                // index -1 becomes 0.
                batteries.getOrNull(selectedIndex.coerceIn(batteries.indices))
            } else {
                null
            }
            battery?.let { BatterySource.from(it) } ?: BatterySource.from(aggregate)
        }
        .replay(1)
        .refCount()

    /**
     * switchMap drops the previous source's streams whenever the selection or battery list
     * produces a new source.
     */
    val charge = source.switchMap { source ->
        Observables.combineLatest(source.chargeInMah, source.chargeInPercent)
    }.toDistinctLiveData()

    val current = source.switchMap(BatterySource::current)
        .toDistinctLiveData()

    /**
     * Pairs each reading with the unit setting, so a new value from either stream emits again.
     */
    val temperature = Observables.combineLatest(
        source.switchMap(BatterySource::temperature),
        getKoin().get<GlobalDefault>().temperatureUnitSystem,
    ).toDistinctLiveData()

    val voltage = source.switchMap(BatterySource::voltage)
        .toDistinctLiveData()

    fun selectBattery(index: Int) {
        // The index is not checked here; the source mapping clamps it.
        selectedIndex.accept(index)
    }
}
