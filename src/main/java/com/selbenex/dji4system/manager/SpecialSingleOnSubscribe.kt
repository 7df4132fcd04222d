/*
 * Fetches the zones the flight controller reports as enabled, once per subscription;
 * BaseDpsFlyZoneManager calls this at construction and caches only new ids.
 */
package com.selbenex.dji4system.manager

import dji.common.flightcontroller.flyzone.CustomUnlockZone
import dji.common.util.CommonCallbacks
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

/**
 * @suppress
 */
internal class SpecialSingleOnSubscribe<T : Any>(private val tag: String, private val manager: BaseDpsFlyZoneManager) : SingleOnSubscribe<T> {
    override fun subscribe(emitter: SingleEmitter<T>) {
        @Suppress("UNCHECKED_CAST")
        val callback = SpecialCompletionCallbackWith<T>(emitter, tag) as CommonCallbacks.CompletionCallbackWith<List<CustomUnlockZone>>
        manager.flyZoneManager.getEnabledCustomUnlockZones(callback)
    }
}
