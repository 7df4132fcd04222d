/*
 * Turns a plan's action list and its currently executing action into display items. Each item is
 * flagged as current, as already passed, or with a warning when it comes after the first orbit.
 * The pair holds the list first and the current action second, and either Optional may be empty.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionType
import com.selbenex.pilotshell.model.flightplanning.ViewFlightAction
import com.selbenex.pilotshell.model.flightplanning.toViewFlightAction

import io.reactivex.rxjava3.functions.Function

internal object ViewFlightActionsMapper : Function<Pair<Optional<out List<FlightActionContext>>, Optional<out FlightActionExecutionContext>>, List<ViewFlightAction>> {

    override fun apply(pair: Pair<Optional<out List<FlightActionContext>>, Optional<out FlightActionExecutionContext>>): List<ViewFlightAction> {

        // An empty list Optional yields an empty result.
        val actions: List<FlightActionContext> = pair.first.value ?: emptyList()

        val currentAction = pair.second.value

        // indexOf compares by equals, so the current action must equal an element of the list. If
        // it is null or not found, the index is -1, and then no item is current or passed.
        val indexOfCurrentAction: Int =
            if (currentAction != null) actions.indexOf(currentAction) else -1

        // Only the first Orbit counts; -1 means the list has no orbit.
        var indexOfOrbit = -1

        for ((index, action: FlightActionContext) in actions.withIndex()) {

            if (FlightActionType.Orbit == action.type) {

                indexOfOrbit = index

                break

            }

        }

        // Example: with actions [A, Orbit, B, C] and current action B at index 2, A and Orbit are
        // passed and B is current. B and C get the warning because their indexes are greater than
        // the orbit's index of 1.
        return actions.mapIndexed { index, action ->

            action.toViewFlightAction(
                isCurrent = index == indexOfCurrentAction,
                isPassed = index < indexOfCurrentAction,
                showWarning = indexOfOrbit > -1 && index > indexOfOrbit
            )

        }

    }

}
