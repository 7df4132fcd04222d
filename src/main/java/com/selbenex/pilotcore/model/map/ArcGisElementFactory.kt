/*
 * Builds the map elements for the ArcGis layer: flight actions from their planning contexts,
 * markers by type, and local or remote traffic elements. createFlightAction picks the element
 * class from the runtime type of the action context. Only the three search patterns also receive
 * the rotation flow. The index is then written back onto the result. Flight actions use the icon
 * factory injected into this singleton, while the traffic builders take theirs from the caller.
 */
package com.selbenex.pilotcore.model.map

import android.content.Context

import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.LineSearchActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.OrbitActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.ParallelSearchActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.SectorSearchActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.SurveyActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.WaypointActionContext
import com.selbenex.pilotkit.model.flightplanning.dsr.contexts.DsrWaypointActionContext
import com.selbenex.pilotkit.model.map.marker.ArcGisIconFactory
import com.selbenex.pilotkit.model.map.marker.MarkerType
import com.selbenex.pilotkit.model.traffic.RemoteTraffic
import com.selbenex.pilotkit.model.traffic.Traffic
import com.selbenex.pilotkit.service.map.MapService
import com.selbenex.pilotkit.storage.GlobalDefault

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

import org.koin.core.inject

object ArcGisElementFactory : PilotCoreComponent {

  /**
   * Resolved lazily through Koin on first access, so the Koin graph must be started before the
   * first flight action is created.
   */
  private val iconFactory: ArcGisIconFactory by inject()

  fun createFlightAction(action: FlightActionContext, index: Int, onRotated: Flow<Double>): ArcGisFlightAction {
    // Branch order matters: DsrWaypointActionContext is tested before WaypointActionContext, so if
    // the DSR context is a waypoint subtype it still gets the DSR element. Any other context type
    // throws.
    val result = when (action) {
      is DsrWaypointActionContext -> {
        ArcGisWaypointDsrElement(action, index, iconFactory)
      }
      is WaypointActionContext -> {
        ArcGisWaypointElement(action, index, iconFactory)
      }
      is OrbitActionContext -> {
        ArcGisOrbitElement(action, index, iconFactory)
      }
      is SurveyActionContext -> {
        ArcGisSurveyElement(action, index, iconFactory)
      }
      is SectorSearchActionContext -> {
        // Sector, line and parallel searches are the only elements given onRotated; the other
        // constructors do not take it.
        ArcGisSectorSearchElement(action, index, iconFactory, onRotated)
      }
      is LineSearchActionContext -> {
        ArcGisLineSearchElement(action, index, iconFactory, onRotated)
      }
      is ParallelSearchActionContext -> {
        ArcGisParallelSearchElement(action, index, iconFactory, onRotated)
      }
      else -> throw Exception("Unknown action type")
    }
    // Set again after construction, so the element carries this index whatever its constructor
    // does with the value.
    result.index = index
    return result
  }

  fun createMarker(type: MarkerType, location: Location): ArcGisMarkerElement {
    // Only Home and DsrSite get their own classes and keep the location; every other type becomes
    // a plain marker built without a location.
    return when (type) {
      MarkerType.Home -> ArcGisHomeMarker(location)
      MarkerType.DsrSite -> ArcGisDsrSiteMarker(location)
      else -> ArcGisMarkerElement(type)
    }
  }

  /**
   * Pure pass-through, using the caller's icon factory rather than the injected one;
   * createRemoteDrone differs only in also taking GlobalDefault.
   */
  fun createDrone(
    context: Context,
    iconFactory: ArcGisIconFactory,
    mapService: MapService,
    traffic: Traffic,
    coroutineScope: CoroutineScope,
  ): ArcGisTrafficLocalElement {
    return ArcGisTrafficLocalElement(context, iconFactory, mapService, traffic, coroutineScope)
  }

  fun createRemoteDrone(
    context: Context,
    iconFactory: ArcGisIconFactory,
    mapService: MapService,
    globalDefault: GlobalDefault,
    traffic: RemoteTraffic,
    coroutineScope: CoroutineScope,
  ): ArcGisTrafficRemoteElement {
    return ArcGisTrafficRemoteElement(context, iconFactory, mapService, globalDefault, traffic, coroutineScope)
  }
}
