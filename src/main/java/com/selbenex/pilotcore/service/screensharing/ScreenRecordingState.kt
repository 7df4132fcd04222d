package com.selbenex.pilotcore.service.screensharing

/**
 * Simplified screen recording states for streamlining lifecycles conveniently
 * (due to asynchronous nature).
 */
enum class ScreenRecordingState {

    /**
     * Default. Not recording.
     */
    Idle,

    /**
     * Initiated.
     */
    Started,

    /**
     * Stopped via internal/callback.
     */
    Stopped,

    /**
     * Cancelled by user.
     */
    Cancelled

}
