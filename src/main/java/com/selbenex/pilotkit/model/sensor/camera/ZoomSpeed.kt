/*
 * Seven zoom speed levels that can be looked up from an integer and normalized to the range 0 to
 * 1.
 */
package com.selbenex.pilotkit.model.sensor.camera

enum class ZoomSpeed(private val value: Int) {
    Slowest(0),
    Slow(1),
    ModeratelySlow(2),
    Normal(3),
    ModeratelyFast(4),
    Fast(5),
    Fastest(6),
    ;

    /**
     * Divides value by the last index, 6, so Normal gives 0.5 and Fastest 1.
     */
    val normalizedSpeed: Float by lazy {
        this.value.toFloat() / values.lastIndex.toFloat()
    }

    companion object {
        private val values: List<ZoomSpeed> = entries

        /**
         * Clamps out-of-range input, so -3 gives Slowest and 9 gives Fastest.
         */
        fun getSpeedByInt(value: Int): ZoomSpeed = values[value.coerceIn(values.indices)]
    }
}
