package com.selbenex.pilotkit.model

/**
 *
 *  Return to home mode.
 *
 *  @param Inactive      No RTH operation
 *  @param Executing     RTH is executing.
 *  @param Landing       Drone is near home and landing.
 */
enum class ReturnToHomeMode {
    /**
     * Declaration order follows the course of one return-to-home run.
     */
    Inactive,
    Executing,
    Landing
}
