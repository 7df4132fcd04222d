/*
 * Stores, per key, the last accepted float reading or position with its store time, and accepts a
 * new value only if it moves far enough from the stored one; update results tell callers whether
 * anything changed.
 */
package com.selbenex.pilotcore.model.hub.ops

import com.selbenex.pilotkit.model.hub.HubPosition
import kotlin.math.abs

class HubDroneCache {
    private companion object {
        @Deprecated("")
        const val TOLERANCE_METERS = 0.1f

        @Deprecated("")
        const val TOLERANCE_DEGREES = 1f

        @Deprecated("")
        const val TOLERANCE_POSITION = 0.000005
    }

    /**
     * Each pair holds the store time in milliseconds and the value.
     */
    private val floatCache: MutableMap<String, Pair<Long, Float>> = mutableMapOf()
    private var positionCache: MutableMap<String, Pair<Long, HubPosition>> = mutableMapOf()
    fun getFloat(key: String) = floatCache[key]
    /**
     * An unknown key yields a fresh zero position with time 0, which is not stored.
     */
    fun getPosition(key: String) = positionCache[key] ?: Pair(0L, HubPosition(0.0, 0.0))

    fun updateDegrees(key: String, value: Float): Boolean {
        return updateFloat(key, value, TOLERANCE_DEGREES)
    }

    fun updateDistance(key: String, value: Float): Boolean {
        return updateFloat(key, value, TOLERANCE_METERS)
    }

    fun updatePosition(key: String, lat: Double, lng: Double): HubPosition? {
        val (_, currentPosition) = positionCache[key] ?: Pair(0L, HubPosition(0.0, 0.0))
        if (abs(currentPosition.lat - lat) > TOLERANCE_POSITION || abs(currentPosition.lng - lng) > TOLERANCE_POSITION) {
            // The cached object is changed in place, so position references returned earlier see
            // the new coordinates.
            currentPosition.lat = lat
            currentPosition.lng = lng
            positionCache[key] = Pair(System.currentTimeMillis(), currentPosition)
            return currentPosition
        }
        return null
    }

    private fun updateFloat(key: String, value: Float, tolerance: Float): Boolean {
        // The first value seen for a key is always stored and reported as changed.
        val (_, currentValue) = floatCache[key] ?: return floatCache.set(
            key, Pair(System.currentTimeMillis(), value)
        ).run { true }
        // Example: stored 10.0 with the degrees tolerance of 1; 10.5 returns false and keeps 10.0,
        // while 11.0 returns true.
        return if (abs(currentValue - value) >= tolerance) {
            floatCache[key] = Pair(System.currentTimeMillis(), value)
            true
        } else {
            false
        }
    }
}
