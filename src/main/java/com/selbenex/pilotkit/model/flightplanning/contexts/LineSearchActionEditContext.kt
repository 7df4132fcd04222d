/*
 * Adds setters for the red line, width and dual pass flag. Only setWidth accepts null.
 */
package com.selbenex.pilotkit.model.flightplanning.contexts

import com.selbenex.pilotkit.model.flightplanning.Location

interface LineSearchActionEditContext : LineSearchActionContext, SarActionEditContext {
    fun setRedLine(value: List<Location>)

    fun setWidth(value: Float?)

    fun setDualPass(value: Boolean)
}
