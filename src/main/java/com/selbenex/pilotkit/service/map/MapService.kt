/*
 * Combines map downloading, layer management and offline caching with control of the displayed
 * ArcGIS map: basemap choice, touch mode, camera moves, drone locking and the flight path. State
 * is published as RxJava Observables, while camera and gesture events arrive as coroutine Flows.
 * Commands that move the camera suspend. Screen positions use android.graphics.Point and map
 * positions use Location, and getPoint and getLocation convert between the two.
 */
package com.selbenex.pilotkit.service.map

import android.graphics.Point
import android.graphics.Rect
import android.view.View

import com.sytenix.geometry.Envelope
import com.sytenix.mapping.ArcGISMap
import com.sytenix.mapping.view.MapView
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionEditContext
import com.selbenex.pilotkit.model.hub.ops.OpsHubSymbol
import com.selbenex.pilotkit.model.map.AGSBasemap
import com.selbenex.pilotkit.model.map.MapTouchHandler
import com.selbenex.pilotkit.model.map.MapTouchMode
import com.selbenex.pilotkit.model.map.element.ElementState
import com.selbenex.pilotkit.model.map.element.InteractiveElement
import com.selbenex.pilotkit.service.system.DownloadMapService

import io.reactivex.rxjava3.core.Observable

import kotlinx.coroutines.flow.Flow

/**
 * The generic map service interface.
 */
interface MapService : DownloadMapService, LayerManagerService, MapCache {

  /**
   * Each inset is given in dp; the null defaults let a caller set only some edges.
   */
  fun setContentInsets(
    leftDp: Double? = null, topDp: Double? = null,
    rightDp: Double? = null, bottomDp: Double? = null
  )

  val map: Observable<ArcGISMap>

  val basemaps: Observable<List<AGSBasemap>>
  val basemap: Observable<AGSBasemap>
  fun setBasemap(basemap: AGSBasemap)

  val mapTouchMode: Observable<MapTouchMode>
  fun setTouchMode(mode: MapTouchMode)

  val onDarkMap: Observable<Boolean>
  val onZoom: Flow<Double>
  val onRotate: Flow<Double>
  val onLockStateChanged: Flow<Boolean>
  val onBoundsChanged: Flow<Rect>
  fun setIndicatorRect(view: View)
  val onZoomToEnvelope: Flow<Pair<Envelope, Double>>

  val onElementStateChanged: Observable<Pair<InteractiveElement, ElementState>>
  fun editContext(context: FlightActionEditContext): Boolean

  // region locking

  val onMapDrag: Flow<Unit>

  /**
   * lockedByMinimap records whether the minimap made the lock request.
   */
  suspend fun lockToDrone(lock: Boolean, lockedByMinimap: Boolean)

  suspend fun centerPilot()

  // endregion

  // region navigation

  fun getPoint(location: Location): Point

  /**
   * The overloads convert either a screen Point or a map geometry Point into a Location.
   */
  fun getLocation(point: Point): Location

  fun getLocation(point: com.sytenix.geometry.Point): Location

  /**
   * Zooms to the box spanned by two corner Locations.
   */
  suspend fun zoomTo(northWest: Location, southEast: Location)

  suspend fun zoomBy(multiplier: Double)

  suspend fun setRotation(rotation: Double)

  fun zoomTo(mapLayer: MapLayer)

  // endregion

  // region events

  fun getTouchHandler(view: MapView): MapTouchHandler

  val onMapTouchUp: Flow<Pair<Location, Point>>

  // endregion

  // region flight path
  suspend fun markTargetLocation(location: Location?)
  fun clearFlightPath()
  // endregion

  fun addMarker(symbol: OpsHubSymbol, location: Location)

  /**
   * min and max are android.graphics.Point corners bounding the area to save.
   */
  suspend fun saveMap(min: Point, max: Point)
}
