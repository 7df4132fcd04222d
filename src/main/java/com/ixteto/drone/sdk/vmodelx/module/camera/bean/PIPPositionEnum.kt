/*
 * Names nine PIP positions; only RIGHT_DOWN carries code 1, and the other eight all share code 0.
 */
package com.ixteto.drone.sdk.vmodelx.module.camera.bean

enum class PIPPositionEnum(val value: Int) {
    LEFT_UP(0),
    MIDDLE_UP(0),
    RIGHT_UP(0),
    LEFT_MIDDLE(0),
    CENTRAL(0),
    RIGHT_MIDDLE(0),
    LEFT_DOWN(0),
    MIDDLE_DOWN(0),
    RIGHT_DOWN(1);

    companion object {
        /**
         * Returns the first constant in declaration order whose value matches. So 0 resolves to
         * LEFT_UP, 1 resolves to RIGHT_DOWN, and any other code also falls back to LEFT_UP.
         */
        fun find(value: Int): PIPPositionEnum {
            for (pippe in values()) {
                if (pippe.value == value) return pippe
            }
            return LEFT_UP
        }
    }
}
