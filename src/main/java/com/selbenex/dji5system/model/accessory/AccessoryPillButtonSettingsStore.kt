/*
 * Stores one optional string selection per accessory and setting pair in private shared
 * preferences, and exposes each pair as a stream that replays its latest value. A relay for a pair
 * is created lazily under a lock, seeded from the stored value, and cached by the combined key, so
 * observers and writers of the same pair share one relay. setSelection writes to preferences first
 * and then notifies observers.
 */
package com.selbenex.dji5system.model.accessory

import android.content.Context
import com.selbenex.pilotkit.common.Optional
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable

class AccessoryPillButtonSettingsStore(
    context: Context,
) {

    private val sharedPrefs =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    private val selectionRelays: MutableMap<String, BehaviorRelay<Optional<String>>> =
        mutableMapOf()
    private val lock = Any()

    /**
     * Each new subscriber first gets the current value: the stored string, or an empty Optional if
     * nothing was stored.
     */
    fun observeSelection(accessoryId: String, settingName: String): Observable<Optional<String>> =
        getSelectionRelay(accessoryId, settingName).hide()

    fun setSelection(accessoryId: String, settingName: String, symbolId: String?) {
        val storageKey = storageKey(accessoryId, settingName)
        val relay = getSelectionRelay(accessoryId, settingName)
        sharedPrefs.edit().putString(storageKey, symbolId).apply()
        // The relay only emits when the new Optional differs from its current value, so setting
        // the same symbol twice sends observers nothing the second time.
        Optional(symbolId).also { if (relay.value != it) relay.accept(it) }
    }

    private fun getSelectionRelay(accessoryId: String, settingName: String) =
        synchronized(lock) {
            val key = storageKey(accessoryId, settingName)
            selectionRelays.getOrPut(key) {
                BehaviorRelay.createDefault(Optional(sharedPrefs.getString(key, null)))
            }
        }

    /**
     * For example, accessory "X" with setting "mode" gives the key "X::mode". The same key is used
     * for both the preference entry and the relay cache.
     */
    private fun storageKey(accessoryId: String, settingName: String): String =
        "$accessoryId::$settingName"

    private companion object {
        private const val PREFS_NAME = "dji5_accessory_pill_button_settings"
    }
}
