/*
 * Describes an isotherm range as lower and upper bounds, with an extra middle value in the
 * Extended form, plus two Standard presets for people and fire.
 */
package com.selbenex.pilotkit.model.sensor.camera

sealed interface IsothermConfig {
    val lower: Int
    val upper: Int

    companion object {
        val defaultPresetPerson = Standard(26,38)
        val defaultPresetFire = Standard(65,400)
    }

    data class Extended (override val lower: Int, val middle: Int, override val upper: Int) : IsothermConfig
    data class Standard (override val lower: Int, override val upper: Int) : IsothermConfig
    /**
     * Custom bounds start at zero and have private setters, so outside code can only read them.
     */
    class Custom : IsothermConfig {
        override var lower: Int = 0
            private set
        override var upper: Int = 0
            private set
    }
}
