/*
 * Error cases are keyed by string, and invoke returns the case whose key matches, or null if none
 * does.
 */
package com.selbenex.pilotkit.model.map.layer

enum class ServiceGeodatabaseError(val rawValue: String) {
    ServiceURLIsNil("serviceURLIsNil"),
    ServiceIsNil("serviceIsNil");

    companion object {
        operator fun invoke(rawValue: String): ServiceGeodatabaseError? = entries.find { it.rawValue == rawValue }
    }
}
