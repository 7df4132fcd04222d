/*
 * Quality-limit causes, each paired with a lower-case reason string used for lookup.
 */
package com.selbenex.pilotkit.model.video

enum class QualityLimitReason(val reason: String) {
    None("none"),
    Cpu("cpu"),
    Bandwidth("bandwidth"),
    Other("other");

    companion object {
        /**
         * Case-sensitive exact match; unknown text such as "CPU" returns null rather than Other.
         */
        fun fromReasonString(reason: String): QualityLimitReason? {
            return entries.find {
                it.reason == reason
            }
        }
    }
}
