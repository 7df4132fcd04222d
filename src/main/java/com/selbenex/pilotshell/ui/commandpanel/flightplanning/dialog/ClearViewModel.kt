/*
 * Gives the clear dialog access to the flight plan service. Each call looks up FlightPlanService
 * in the root scope of getKoin.
 */
package com.selbenex.pilotshell.ui.commandpanel.flightplanning.dialog

import androidx.lifecycle.ViewModel
import com.selbenex.pilotkit.service.flightplanning.FlightPlanService
import com.selbenex.pilotshell.common.PilotShellComponent

internal class ClearViewModel : ViewModel(), PilotShellComponent {
    fun clearFlightPlan() {
        getKoin().rootScope.get<FlightPlanService>().clearFlightPlan()
    }
}
