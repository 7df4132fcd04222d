/*
 * Stores map settings (per-layer traffic visibility, SafeSky push on or off, SafeSky call sign) in
 * the private "map_default" preferences and exposes each through a relay seeded from storage at
 * construction. Every setter writes its preference with apply and then pushes the new value to the
 * matching relay, so subscribers see changes without rereading disk.
 */
package com.selbenex.pilotcore.storage

import android.content.Context
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.storage.MapDefault
import com.selbenex.pilotkit.storage.TrafficLayer
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable

internal class BaseMapDefault(context: Context) : MapDefault {

    private val sharedPrefs = context.getSharedPreferences("map_default", Context.MODE_PRIVATE)

    override val trafficLayers: BehaviorRelay<Map<TrafficLayer, Boolean>> = run {
        // Every layer gets an entry, visible by default, so getValue in trafficLayerVisibility
        // always finds a key.
        val trafficLayers = TrafficLayer.entries.associateWith {
            sharedPrefs.getBoolean(trafficLayerKey(it), true)
        }
        BehaviorRelay.createDefault(trafficLayers)
    }

    override val isSafeSkyPushEnabled: BehaviorRelay<Boolean> = run {
        val isSafeSkyPushEnabled = sharedPrefs.getBoolean(PUSH_ENABLED_KEY, false)
        BehaviorRelay.createDefault(isSafeSkyPushEnabled)
    }

    override val safeSkyCallSign: BehaviorRelay<Optional<String>> = run {
        // Null when never saved; wrapped because RxJava relays do not accept null values.
        val callSign = sharedPrefs.getString(CALLSIGN_KEY, null)
        BehaviorRelay.createDefault(Optional(callSign))
    }

    override fun trafficLayerVisibility(layer: TrafficLayer): Observable<Boolean> {
        // Emits only when this layer's flag changes, not on updates to other layers.
        return trafficLayers
            .map { it.getValue(layer) }
            .distinctUntilChanged()
    }

    override fun setTrafficLayerVisibility(layer: TrafficLayer, isVisible: Boolean) {
        val prefKey = trafficLayerKey(layer)
        val editor = sharedPrefs.edit()
        editor.putBoolean(prefKey, isVisible)
        editor.apply()
        // Builds a new map that adds or replaces only this layer's entry, leaving the others as
        // they were.
        val trafficLayers = trafficLayers.value ?: emptyMap()
        this.trafficLayers.accept(trafficLayers + (layer to isVisible))
    }

    override fun setSafeSkyPushEnabled(isPushing: Boolean) {
        val editor = sharedPrefs.edit()
        editor.putBoolean(PUSH_ENABLED_KEY, isPushing)
        editor.apply()
        isSafeSkyPushEnabled.accept(isPushing)
    }

    override fun setSafeSkyCallSign(callSign: String) {
        val editor = sharedPrefs.edit()
        editor.putString(CALLSIGN_KEY, callSign)
        editor.apply()
        safeSkyCallSign.accept(Optional(callSign))
    }

    private companion object {

        private fun trafficLayerKey(layer: TrafficLayer): String {
            // The key uses the enum name, so renaming an entry loses its saved visibility.
            return "traffic_layers_".plus(layer.name)
        }

        private const val PUSH_ENABLED_KEY = "SAFESKY_IS_PUSH_ENABLED"

        private const val CALLSIGN_KEY = "SAFESKY_CALLSIGN"
    }
}
