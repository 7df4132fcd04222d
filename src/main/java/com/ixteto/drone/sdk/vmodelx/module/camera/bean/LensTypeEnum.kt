/*
 * Names lens kinds by string and classifies them. find resolves a string by exact, case-sensitive
 * match and defaults to Zoom. The three predicates group the constants into thermal and visible
 * sets.
 */
package com.ixteto.drone.sdk.vmodelx.module.camera.bean

enum class LensTypeEnum(val value: String) {
    Zoom("Zoom"),
    TeleZoom("TeleZoom"),
    Thermal("Thermal"),
    TeleThermal("TeleThermal"),
    WideAngle("WideAngle"),
    NightVision("NightVision"),
    Visible("Visible"),
    Telephoto("Telephoto");

    companion object {
        fun find(value: String): LensTypeEnum {
            for (lte in values()) {
                if (lte.value == value) return lte
            }
            return Zoom
        }
    }

    /**
     * True only for Thermal and TeleThermal.
     */
    fun isThermal(): Boolean {
        return this == Thermal || this == TeleThermal
    }

    /**
     * Checks the same two constants as isThermal, so the two results always agree.
     */
    fun isSupportTemp(): Boolean {
        return this == Thermal || this == TeleThermal;
    }

    /**
     * This is not the negation of isThermal: NightVision is false here and also false in
     * isThermal, while the other five constants are true here.
     */
    fun isVisible(): Boolean {
        return this != Thermal && this != TeleThermal && this != NightVision
    }
}
