/*
 * Maps door strings to cover states.
 */
package com.selbenex.pilotcore.model.dsr

enum class CoverStatus {
    Closed,
    Open,
    HalfOpen,
    Abnormal;

    companion object {
        /**
         * "opening" and "closing" both give HalfOpen, and any other string gives Abnormal.
         */
        fun from(status: String) = when (status) {
            "closed" -> Closed
            "open" -> Open
            "opening" -> HalfOpen
            "closing" -> HalfOpen
            else -> Abnormal
        }
    }
}
