package com.selbenex.pilotkit.model

import java.util.Date

/**
 *
 *  Generic interface for sharing log events.
 */
interface PilotLog {
    var startTime: Date

    /**
     *
     *  Time offset since the start of the recording.
     */
    fun offset(): Float {
        // Elapsed seconds, e.g. 1500 ms gives 1.5; startTime must be set first.
        return (System.currentTimeMillis() - startTime.time) / 1000.0f
    }
}
