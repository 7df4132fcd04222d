/*
 * Removes a marker by id, sending the removal either to the current flight plan or to the hub's
 * symbol set. It also passes the user's confirm-delete flag to the hub. Both services are fetched
 * from Koin on each call rather than held as fields.
 */
package com.selbenex.pilotshell.ui.marker

import androidx.lifecycle.ViewModel
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightPlanEditContext
import com.selbenex.pilotkit.service.flightplanning.FlightPlanService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotshell.common.PilotShellComponent

class DeleteViewModel : ViewModel(), PilotShellComponent {

    fun deleteMarker(id: String, isFlightAction: Boolean) {
        if (isFlightAction) {
            // The removal only runs when the current context is a FlightPlanEditContext; any other
            // context type makes the call do nothing.
            getKoin().get<FlightPlanService>().context.execute { (context) ->
                (context as? FlightPlanEditContext)?.remove(id)
            }
        } else {
            getKoin().get<HubService>().removeSymbol(id)
        }
    }

    fun setConfirmMarkerDelete(confirm: Boolean) {
        getKoin().get<HubService>().setConfirmMarkerDelete(confirm)
    }
}
