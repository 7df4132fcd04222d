/*
 * Folds external status strings into four states.
 */
package com.selbenex.pilotcore.model.dsr

enum class ActionStatus {
    Unknown,
    Failed,
    InProgress,
    Done;

    companion object {
        /**
         * Matching is exact, so "queued" is in progress, "cancelled" is failed, and "Done" or any
         * other string is Unknown.
         */
        fun from(status: String) = when (status) {
            "queued" -> InProgress
            "inprogress" -> InProgress
            "done" -> Done
            "failed" -> Failed
            "cancelled" -> Failed
            else -> Unknown
        }
    }
}
