/*
 * Readiness stages, each with a fixed integer index from 0 to 2.
 */
package com.selbenex.pilotkit.model.ecs

enum class ReadyState(val index: Int) {
    Initializing(0),
    Ready(1),
    InUse(2)
}
