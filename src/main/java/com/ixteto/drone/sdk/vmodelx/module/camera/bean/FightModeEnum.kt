/*
 * Maps the strings Manual and Task to FightModeEnum constants; find needs an exact, case-sensitive
 * match, so "task" resolves to Manual.
 */
package com.ixteto.drone.sdk.vmodelx.module.camera.bean

enum class FightModeEnum(val value: String) {
    Manual("Manual"),
    Task("Task");

    companion object {
        fun find(value: String): FightModeEnum {
            for (fme in values()) {
                if (fme.value == value) return fme
            }
            return Manual
        }
    }
}
