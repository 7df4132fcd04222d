/*
 * Reads the custom unlock zones stored on the aircraft once per subscription;
 * BaseDpsFlyZoneManager merges the list into its cache by id.
 */
package com.selbenex.dji4system.manager

import dji.common.flightcontroller.flyzone.CustomUnlockZone
import dji.common.util.CommonCallbacks
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe

/**
 * @suppress
 */
internal class RefreshOfflineSingleOnSubscribe<T : Any>(private val tag: String, private val manager: BaseDpsFlyZoneManager) : SingleOnSubscribe<T> {
    override fun subscribe(emitter: SingleEmitter<T>) {
        // At the call site T is a MutableList of zones, so the cast only retypes the callback.
        @Suppress("UNCHECKED_CAST")
        val callback = RefreshOfflineCompletionCallbackWith<T>(emitter, tag) as CommonCallbacks.CompletionCallbackWith<List<CustomUnlockZone>>
        manager.flyZoneManager.getCustomUnlockZonesFromAircraft(callback)
    }
}
