/*
 * Adds a radius setter that takes a non-null Float to the shared search setters.
 */
package com.selbenex.pilotkit.model.flightplanning.contexts

interface SectorSearchActionEditContext : SarActionEditContext, SectorSearchActionContext {
    fun setRadius(value: Float)
}
