/*
 * Converts a flight action context into its view wrapper; JvmName sets the class name Java callers
 * use for this function.
 */
@file:JvmName("ViewFlightActionKt")

package com.selbenex.pilotshell.model.flightplanning

import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionContext

/**
 * Called with no arguments, it yields a collapsed, editable action that is neither current nor
 * passed and shows no warning.
 */
fun FlightActionContext.toViewFlightAction(
    isExpanded: Boolean = false,
    isEditable: Boolean = true,
    isCurrent: Boolean = false,
    isPassed: Boolean = false,
    showWarning: Boolean = false
) = ViewFlightAction(
    actionContext = this,
    isExpanded = isExpanded,
    isEditable = isEditable,
    isCurrent = isCurrent,
    isPassed = isPassed,
    showWarning = showWarning
)
