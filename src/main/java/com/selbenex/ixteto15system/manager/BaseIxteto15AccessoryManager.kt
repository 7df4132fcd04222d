/*
 * Turns megaphone heartbeats into one shared stream of the attached accessory: a Beacon or
 * Spotlight built from the work mode, and only for an Evo2FlyController. The stream destroys each
 * accessory it replaces and records the newest one for destroy(). setDiscreetMode reads one value
 * from this stream and switches a light accessory off.
 */
package com.selbenex.ixteto15system.manager

import com.ixteto.IxtetoNet2.aircraft.megaphone.MegaphoneManager
import com.ixteto.sdk.flycontroller.IxtetoFlyController
import com.ixteto.sdk.flycontroller.Evo2FlyController
import com.selbenex.ixteto15system.common.extension.observe
import com.selbenex.ixteto15system.manager.type.Ixteto15AccessoryManager
import com.selbenex.ixteto15system.model.accessory.Beacon
import com.selbenex.ixteto15system.model.accessory.Spotlight
import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.orComplete
import com.selbenex.pilotkit.model.accessory.Accessory
import com.selbenex.pilotkit.model.accessory.LightAccessory
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import java.util.concurrent.TimeUnit

class BaseIxteto15AccessoryManager(
    private val controller: IxtetoFlyController
) : Ixteto15AccessoryManager {

    // The accessory in use, which no later one replaces once this manager is destroyed
    private var current: Accessory? = null

    /**
     * replay(1).refCount() shares one upstream run among all subscribers, so each accessory is
     * built and destroyed once, and late subscribers get the latest value.
     */
    override val accessory: Observable<Optional<Accessory>> = MegaphoneManager.instance().observe()
        .map { it to System.currentTimeMillis() }
        .let { heartbeats ->
            Observable.combineLatest(heartbeats, Observable.interval(1, TimeUnit.SECONDS)) { (info, timestamp), _ ->
                timestamp
                    // Drop heartbeats older than three seconds
                    .takeUnless { System.currentTimeMillis() - it >= 3_000 }
                    // Using megaphone info
                    ?.let { info }
                    // To Optional
                    .let(::Optional)
            }
        }
        // Only react when the megaphone work mode changes
        .distinctUntilChanged { (info) -> info?.workMode ?: -1 }
        // Map the work mode to an accessory
        .map { (info) ->
            Optional<Accessory>(when {
                // Any other controller type, or missing or stale info, gives no accessory whatever
                // the work mode.
                controller is Evo2FlyController && info != null -> {
                    when (info.workMode) {
                        0 -> Beacon(controller)
                        1 -> Spotlight(controller)
                        else -> null
                    }
                }

                else -> null
            })
        }
        .startWithItem(Optional(null))
        .buffer(2, 1)
        .map { (previous, current) ->
            (previous.value as? Destroyable)?.destroy()
            // With the leading empty item, buffer(2, 1) pairs each accessory with the one before
            // it, so the replaced one is destroyed before the new one is stored.
            this.current = current.value

            return@map current
        }
        .startWithItem(Optional(null))
        .replay(1)
        .refCount()

    /**
     * take(1) gets the replayed latest value, or the leading empty Optional on a fresh
     * subscription. When the value is not a LightAccessory, orComplete supplies the Completable.
     */
    override fun setDiscreetMode(): Completable {
        return accessory
            .take(1)
            .flatMapCompletable { (value) ->
                val lightAccessory = value as? LightAccessory
                val setDiscreetMode = lightAccessory?.setEnabled(false)

                setDiscreetMode.orComplete()
            }
    }

    override fun destroy() {
        (current as? Destroyable)?.destroy()
    }
}
