/*
 * Names three obstacle avoidance states: None, Partial and Full.
 */
package com.selbenex.pilotkit.model

enum class ObstacleAvoidanceState {
    None,
    Partial,
    Full
}
