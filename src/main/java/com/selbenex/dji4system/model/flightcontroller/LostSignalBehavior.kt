/*
 * Lists three app-level responses to a lost control link and maps each to DJI's
 * ConnectionFailSafeBehavior.
 */
package com.selbenex.dji4system.model.flightcontroller

import dji.common.flightcontroller.ConnectionFailSafeBehavior

enum class LostSignalBehavior {
    Hover, Land, ReturnToHome;

    /**
     * The when has no else branch, so a new constant won't compile until it is mapped.
     */
    fun toConnectionFailSafeBehavior(): ConnectionFailSafeBehavior {
        return when (this) {
            Hover -> ConnectionFailSafeBehavior.HOVER
            Land -> ConnectionFailSafeBehavior.LANDING
            ReturnToHome -> ConnectionFailSafeBehavior.GO_HOME
        }
    }
}
