/*
 * Lists the broadcast actions the app can act on.
 */
package com.selbenex.pilotkit.model

enum class AppBroadcastAction {

    LEAVE_MISSION,
    UNKNOWN;

    companion object {

        /**
         * Ordinal 0 gives LEAVE_MISSION and 1 gives UNKNOWN. Any other value throws
         * IndexOutOfBoundsException.
         */
        fun fromOrdinal(ordinal: Int) = entries[ordinal]

    }

}
