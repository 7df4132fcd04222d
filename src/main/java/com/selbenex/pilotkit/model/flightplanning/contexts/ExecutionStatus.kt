/*
 * Two states an execution context reports through its executionStatus stream.
 */
package com.selbenex.pilotkit.model.flightplanning.contexts

enum class ExecutionStatus {
    Inactive,
    Active
}
