/*
 * Holds the period between zoom commands and the step range from slowest to fastest, with three
 * presets.
 */
package com.selbenex.pilotkit.model.sensor.camera

data class ZoomCharacteristics(
    /**
     * The period between consecutive ZoomCommand messages
     */
    val commandPeriodMs: Long,
    /**
     * The size of the smallest step in this mode
     */
    val slowest: StepSize,
    val fastest: StepSize
) {
    data class StepSize(
        val inPercent: Float,
        val outPercent: Float
    )

    companion object {
        /**
         * Sends every 250 ms with one step for both slowest and fastest; its in and out values are
         * reciprocals, 1.5 and about 0.667.
         */
        val default: ZoomCharacteristics = ZoomCharacteristics(
            commandPeriodMs = 250,
            slowest = StepSize(1.5f, 1f / 1.5f),
            fastest = StepSize(1.5f, 1f / 1.5f)
        )

        val optical: ZoomCharacteristics = ZoomCharacteristics(
            commandPeriodMs = 50,
            slowest = StepSize(1.01f, 0.99f),
            fastest = StepSize(1.05f, 0.95f)
        )

        /**
         * Same period and slowest step as optical, but a wider fastest step: 1.15 and 0.85 against
         * 1.05 and 0.95.
         */
        val digital: ZoomCharacteristics = ZoomCharacteristics(
            commandPeriodMs = 50,
            slowest = StepSize(1.01f, 0.99f),
            fastest = StepSize(1.15f, 0.85f)
        )
    }
}
