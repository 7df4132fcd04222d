/*
 * Tracks the accessories attached to the aircraft from two sources the relay reports: payloads,
 * which are wrapped by product name, and the accessory aggregation's beacon, speaker and
 * spotlight. Every add and remove goes through addAccessory and removeAccessory. These keep the id
 * map and the base manager's connected set in step, and connect or disconnect Connectable
 * wrappers. Each aggregation state change rebuilds all M2 wrappers from scratch. Relay
 * subscriptions start when the manager is built and end in destroy.
 */
package com.selbenex.dji4system.manager

import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.manager.type.DpsAccessoryManager
import com.selbenex.dji4system.model.ComponentRelay
import com.selbenex.dji4system.model.accessory.GenericAccessory
import com.selbenex.dji4system.model.accessory.Gl60
import com.selbenex.dji4system.model.accessory.Gl60Zoom
import com.selbenex.dji4system.model.accessory.M2Beacon
import com.selbenex.dji4system.model.accessory.M2Speaker
import com.selbenex.dji4system.model.accessory.M2Spotlight
import com.selbenex.dji4system.model.accessory.Z15
import com.selbenex.dji4system.model.accessory.type.M2Accessory
import com.selbenex.pilotkit.common.Connectable
import com.selbenex.pilotkit.manager.AbstractComponentManager
import com.selbenex.pilotkit.model.accessory.Accessory
import com.selbenex.pilotkit.model.accessory.LightAccessory
import dji.common.accessory.AccessoryAggregationState
import dji.sdk.accessory.AccessoryAggregation
import dji.sdk.payload.Payload
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * Keeps the connected accessories cached in a map, keyed by their id.
 */
class BaseDpsAccessoryManager(componentRelay: ComponentRelay) :
    AbstractComponentManager<Accessory>(), DpsAccessoryManager, DpsComponent {

    /**
     * Holds the same accessories that have been reported connected to the base class, and serves
     * lookups and discreet mode.
     */
    private val idToAccessories = mutableMapOf<String, Accessory>()

    /**
     * The aggregation whose state callback is set, so destroy can clear it.
     */
    private var accessoryAggregation: AccessoryAggregation? = null

    /**
     * A payload disconnect removes by product name, so it only matches a wrapper whose id equals
     * that name.
     */
    private val rxDisposable = CompositeDisposable(
        componentRelay.connected.ofType(AccessoryAggregation::class.java)
            .subscribe(this::onAccessoryAggregationConnected),
        componentRelay.connected.ofType(Payload::class.java)
            .subscribe(this::onPayloadConnected),
        componentRelay.disconnected.ofType(AccessoryAggregation::class.java)
            .subscribe(this::onAccessoryAggregationDisconnected),
        componentRelay.disconnected.ofType(Payload::class.java)
            .subscribe { payload -> removeAccessory(payload.payloadProductName) },
    )

    /**
     * Disconnects a Connectable wrapper before the base manager drops it, matching the connect
     * call in addAccessory.
     */
    override fun acceptDisconnected(component: Accessory) {
        (component as? Connectable)?.disconnect()
        super.acceptDisconnected(component)
    }

    override fun destroy() {
        // Disposing first stops relay events from adding or removing accessories while the base
        // class tears down.
        rxDisposable.dispose()
        accessoryAggregation?.setStateCallback(null)
        accessoryAggregation = null
        super.destroy()
    }

    /**
     * An unknown id gives an Observable that errors with NullPointerException, not an empty
     * stream.
     */
    override fun getAccessory(id: String): Observable<Accessory> {
        return idToAccessories[id]?.let {
            Observable.just(it)
        } ?: Observable.error(NullPointerException())
    }

    /**
     * Disables all known beacons and light accessories.
     */
    override fun setDiscreetMode(): Completable {
        val completables = mutableListOf<Completable>()

        for (accessory in idToAccessories.values) {
            // Beacons are matched on their own, apart from LightAccessory, and any other accessory
            // type is left as it is.
            when (accessory) {
                is M2Beacon -> {
                    completables.add(accessory.setEnabled(false))
                }
                is LightAccessory -> {
                    completables.add(accessory.setEnabled(false))
                }
            }
        }

        // With no lights or beacons, merging the empty list completes at once. Otherwise it
        // completes when all have completed, and it fails if any one fails.
        return Completable.merge(completables)
    }

    private fun onAccessoryAggregationConnected(accessoryAggregation: AccessoryAggregation) {
        // Applies any state already present, so wrappers exist without waiting for the first
        // callback.
        accessoryAggregation.accessoryAggregationState?.also {
            setAccessoryAggregationState(accessoryAggregation, it)
        }

        this.accessoryAggregation = accessoryAggregation
        accessoryAggregation.setStateCallback { state ->
            setAccessoryAggregationState(accessoryAggregation, state)
        }
    }

    private fun onAccessoryAggregationDisconnected(accessoryAggregation: AccessoryAggregation) {
        // Clearing the callback stops late state updates from rebuilding wrappers. The M2 wrappers
        // are then removed, because the aggregation no longer reports anything.
        accessoryAggregation.setStateCallback(null)

        // Getting disconnect will mean no accessories will be reported any longer
        components.filterIsInstance<M2Accessory>().map { it.id }.forEach { accessory ->
            removeAccessory(accessory)
        }
    }

    /**
     * Known product names get dedicated wrappers, and any other payload becomes a GenericAccessory
     * whose type comes from its name.
     */
    private fun onPayloadConnected(payload: Payload) {
        // Some payloads are recognised by their exact product name
        when (payload.payloadProductName) {
            "Gimbal SearchLight 60" -> {
                addAccessory(Gl60(payload))
            }
            "GL60 ZOOM" -> {
                addAccessory(Gl60Zoom(payload))
            }
            "\u963f\u62c9\u4e01Wingsland Z15 spotlight" -> {
                addAccessory(Z15(payload))
            }
            else -> {
                addAccessory(
                    GenericAccessory(
                        payload, GenericAccessory.getAccessoryType(payload.payloadProductName)
                    )
                )
            }
        }
    }

    /**
     * On each accessory aggregate we will transform the components by cleanly removing first
     */
    private fun setAccessoryAggregationState(
        accessoryAggregation: AccessoryAggregation,
        state: AccessoryAggregationState
    ) {
        // State change have happen - so generate wrappers cleanly
        val m2Accessories = listOf(
            accessoryAggregation.beacon?.takeIf { state.isBeaconConnected }?.let {
                // A wrapper is made only when the aggregation returns the device and the state
                // marks it connected. Missing devices become null and are filtered out.
                M2Beacon(it)
            },
            accessoryAggregation.speaker?.takeIf { state.isSpeakerConnected }?.let {
                M2Speaker(it)
            },
            accessoryAggregation.spotlight?.takeIf { state.isSpotlightConnected }?.let {
                M2Spotlight(it)
            },
        ).filterNotNull()

        // Clean up existing set, so we can repopulate cleanly.
        // Clean at this point, so that we don't remove any valid instances later on
        components.filterIsInstance<M2Accessory>().map { it.id }.forEach { accessory ->
            removeAccessory(accessory)
        }

        // The new wrappers are built before the old M2 set is removed and added after it. For
        // example, if beacon, speaker and spotlight were present and the new state has only the
        // beacon, just one fresh M2Beacon remains. Devices that did not change are also replaced
        // and reconnected.
        m2Accessories.forEach {
            addAccessory(it)
        }
    }

    private fun addAccessory(accessory: Accessory) {
        // Flush old in case of replacement
        removeAccessory(accessory.id)

        // Removing first means a replaced wrapper is disconnected before the new one connects, and
        // the map never holds two entries for one id.
        idToAccessories[accessory.id] = accessory

        (accessory as? Connectable)?.connect()
        // The map entry and connect come first, so listeners are told about a connected wrapper
        // that getAccessory can already return.
        acceptConnected(accessory)
    }

    private fun removeAccessory(accessory: String) {
        // acceptDisconnected runs only for an id that was present, so removing an unknown or
        // already removed id does nothing.
        idToAccessories.remove(accessory)?.also {
            acceptDisconnected(it)
        }
    }
}
