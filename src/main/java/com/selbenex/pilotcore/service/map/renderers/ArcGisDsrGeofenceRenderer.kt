/*
 * Draws a DSR site's outline and, when a web controller is active, altitude-dependent geofence
 * areas onto one dynamic graphics overlay. The init block records the active controller as a
 * WebControlService or null. start() subscribes to the active site and redraws the border on each
 * change. Only if a web controller was set at that moment does it also combine the controller's
 * geofence list with the aircraft altitude and the latest projected site geometry.
 * calculateGeometries turns that into up to three areas, which are drawn on the main scheduler
 * together with the border. Every redraw clears the whole overlay first, so the border is re-added
 * each time.
 */
package com.selbenex.pilotcore.service.map.renderers

import android.content.Context
import com.sytenix.Color
import com.sytenix.geometry.GeodeticCurveType
import com.sytenix.geometry.Geometry
import com.sytenix.geometry.GeometryEngine
import com.sytenix.geometry.LinearUnit
import com.sytenix.geometry.LinearUnitId
import com.sytenix.geometry.Point
import com.sytenix.geometry.SpatialReference
import com.sytenix.mapping.symbology.SimpleFillSymbol
import com.sytenix.mapping.symbology.SimpleFillSymbolStyle
import com.sytenix.mapping.symbology.SimpleLineSymbol
import com.sytenix.mapping.symbology.SimpleLineSymbolStyle
import com.sytenix.mapping.view.Graphic
import com.sytenix.mapping.view.GraphicsOverlay
import com.sytenix.mapping.view.GraphicsRenderingMode
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.project
import com.selbenex.pilotkit.common.extension.toLocation
import com.selbenex.pilotkit.common.extension.toPoint
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.flightcontroller.type.FlightController
import com.selbenex.pilotkit.model.hub.dsr.command.Geofence
import com.selbenex.pilotkit.model.hub.dsr.site.DsrSite
import com.selbenex.pilotkit.model.map.Renderer
import com.selbenex.pilotkit.service.ecs.ExternalControlService
import com.selbenex.pilotkit.service.ecs.WebControlService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.system.SystemService
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.plusAssign
import org.koin.core.get

/**
 * This class receives the geofences and changes its colors depending if they are above, below or
 * at the altitude of the aircraft. Operates only for webController.
 */
class ArcGisDsrGeofenceRenderer(
  ecsService: ExternalControlService,
  hubService: HubService,
  context: Context
) : Renderer, PilotCoreComponent {
  private companion object {
    /**
     * Radius in meters of the outer ring around a site that has no polygon. With a 500 m flight
     * radius, the red danger area spans from 500 m out to 30 km.
     */
    const val CIRCLE_GEOMETRY_DISTANCE = 30000.0
  }
  /**
   * Holds the border and the geofence graphics together, so clearing it removes both.
   */
  override val graphicsLayer = GraphicsOverlay(renderingMode = GraphicsRenderingMode.Dynamic)

  // Only rendered when a web controller is present and active.
  private var webController: WebControlService? = null
  /**
   * Site last emitted by the hub; addDsrBorder reads it on every redraw.
   */
  private var activeSite: DsrSite? = null
  /**
   * Last rendered result, compared by data-class equality to skip redundant redraws. It is set
   * back to null on each site change, so the next geofence result is drawn even if it is
   * unchanged.
   */
  private var currentGeofences: GeofenceGeometries? = null

  private val hubService: HubService

  /**
   * Emits flight controllers only while the system is Connected; switchMap drops the previous
   * manager's stream when a new connected state arrives.
   */
  private val rxFlightController: Observable<FlightController> = get<SystemService>()
    .systemState
    .ofType(SystemState.Connected::class.java)
    .map { state -> state.system.aircraft.flightControllerManager }
    .switchMap { manager -> manager.connected }

  private val geoDisposables = CompositeDisposable()
  private val yellow = Color(context.getColor(R.color.yellow_80))
  /**
   * Site area used as the base of every geofence calculation, projected to web Mercator.
   */
  private val siteGeometry: Observable<Geometry> =
    hubService.activeSite
      .map { siteWrapper ->
        val dsrSite = siteWrapper.component1()
        // Prefers the site's own polygon and falls back to the flight-radius circle. Sites with
        // neither are filtered out below, so this stream stays silent until a site with some
        // geometry appears.
        val geometry = dsrSite?.geofence
          ?: getCircleGeometryOrNull(dsrSite)
        Optional(geometry?.project(SpatialReference.webMercator()))
      }
      .filter { geometryWrapper -> geometryWrapper.hasValue() }
      .map { geometryWrapper -> geometryWrapper.value!! }

  init {
    // The field is updated continuously, but start() reads it only once, so the geofence pipeline
    // exists only if a web controller was active when start() ran.
    val activeController = ecsService.activeController
      .subscribe { controller ->
        val webControlService: WebControlService? = controller.value as? WebControlService
        // Any controller that is not a WebControlService resets the field to null.
        webController = webControlService
      }
    CompositeDisposable(activeController)
    this.hubService = hubService
  }

  override fun start() {
    // Dropping earlier subscriptions and graphics lets start() run again without duplicating
    // streams or graphics.
    geoDisposables.clear()
    clearAll()

    val activeSiteDisposable = hubService.activeSite
      .observeOn(Threads.mainScheduler)
      .subscribe { dsrSite ->
        currentGeofences = null
        // Clearing and redrawing here removes geofence graphics that belonged to the previous
        // site.
        activeSite = dsrSite.value
        clearAll()
        addDsrBorder()
      }

    geoDisposables += activeSiteDisposable

    // With a web controller, the geofences are rendered as well.
    val webController = this@ArcGisDsrGeofenceRenderer.webController
    if (webController != null) {
      // Uses height above terrain when it is reported, otherwise AGL.
      val currentAltitude = rxFlightController
        .switchMap { flightController -> flightController.altitude }
        .map { feedValue -> feedValue.hat?.value ?: feedValue.agl.value }

      // Recomputes whenever the geofence list or the altitude changes. withLatestFrom attaches the
      // site geometry without triggering, so nothing passes until siteGeometry has emitted once.
      // Empty lists are dropped, which leaves the last drawn areas in place. doOnError only logs,
      // and the error still ends the stream.
      val geoDisposable: Disposable = Observables.combineLatest(
        webController.geofenceList,
        currentAltitude
      )
        .withLatestFrom(siteGeometry) { first, geometry ->
          Triple(first.first, first.second, geometry)
        }
        .filter { it.first.isNotEmpty() }
        .map { (geofences, altitude, siteGeometry) ->
          calculateGeometries(geofences, altitude, siteGeometry)
        }
        .doOnError { throwable ->
          log.e("Error calculating geofences", throwable)
        }
        .observeOn(Threads.mainScheduler)
        .subscribe { geofences ->
          try {
            // Unchanged results skip the clear and redraw.
            if (currentGeofences != geofences) {
              currentGeofences = geofences
              // Clear all first to make sure the site is always rendered correctly.
              clearAll()
              // The border goes in first, then green, blue and red, in that order.
              addDsrBorder()

              geofences.green?.let { greenGeometry ->
                graphicsLayer.graphics.add(Graphic(greenGeometry, getGreenGeofenceSymbol()))
              }
              geofences.blue?.let { blueGeometry ->
                graphicsLayer.graphics.add(Graphic(blueGeometry, getBlueGeofenceSymbol()))
              }
              geofences.red?.let { redGeometry ->
                graphicsLayer.graphics.add(Graphic(redGeometry, getRedGeofenceSymbol()))
              }
            }
          } catch (t: Exception) {
            // Catching here keeps the subscription alive after a rendering failure.
            log.e("Error rendering geofences", t)
          }
        }

      geoDisposables += geoDisposable
    }
  }

  /**
   * Renders the DSR site boundaries into the map.
   */
  private fun addDsrBorder() {
    // Nothing is drawn without an active site.
    activeSite?.let { site ->
      if (site.geofence != null) { // Just a DSR site as overlay
        val dsrBorder = SimpleLineSymbol(SimpleLineSymbolStyle.Solid, yellow, 2F)
        // The site polygon is drawn as an outline only, with no fill.
        graphicsLayer.graphics.add(Graphic(site.geofence, dsrBorder))
      } else { // No polygon exists, so the danger area around the flight radius circle is drawn.
        // Without an enabled flight radius, coordinates and a successful buffer, no border is
        // drawn.
        val fullGeometryAndCenter = getCircleGeometryAndCenterOrNull(site) ?: return
        val fullGeometry = fullGeometryAndCenter.first
        val center = fullGeometryAndCenter.second
        // The outer circle shares its center with the flight-radius circle.
        val dangerAreaOutsideSite = GeometryEngine.bufferGeodeticOrNull(
          center,
          CIRCLE_GEOMETRY_DISTANCE,
          LinearUnit(LinearUnitId.Meters),
          1.0,
          GeodeticCurveType.Geodesic
        )
        if (dangerAreaOutsideSite == null) {
          log.e("Could not calculate danger outside site")
          return
        }

        // Subtracting the flight circle leaves a ring, which marks everything outside the
        // reachable radius as danger.
        val dangerGeometry = GeometryEngine.differenceOrNull(
          dangerAreaOutsideSite,
          fullGeometry
        )

        graphicsLayer.graphics.add(Graphic(dangerGeometry, getRedGeofenceSymbol()))
      }
    }
  }

  /**
   * Returns the geometry that the site can cover, when geofence is not present.
   */
  private fun getCircleGeometryOrNull(site: DsrSite?): Geometry? {
    return getCircleGeometryAndCenterOrNull(site)?.first
  }

  /**
   * Returns the circle the site can cover together with its center, or null when the site
   * has no enabled flight radius.
   */
  private fun getCircleGeometryAndCenterOrNull(site: DsrSite?): Pair<Geometry, Point>? {
    if (site == null) return null
    // A null flag counts as disabled.
    if (site.maxFlightRadiusEnabled != true) return null
    val latitude = site.latitude ?: return null
    val longitude = site.longitude ?: return null
    val maxFlightRadius = site.maxFlightRadius ?: return null

    val sitePoint = Pair(latitude, longitude)
      .toLocation()
      .toPoint()
    // Geodesic circle of maxFlightRadius meters around the site point.
    val geometry = GeometryEngine.bufferGeodeticOrNull(
      geometry = sitePoint,
      distance = maxFlightRadius.toDouble(),
      distanceUnit = LinearUnit(LinearUnitId.Meters),
      maxDeviation = 1.0,
      curveType = GeodeticCurveType.Geodesic
    )
    if (geometry == null) return null

    // The center is returned as well, so addDsrBorder can build the outer ring around the same
    // point.
    return Pair(geometry, sitePoint)
  }

  /**
   * Red symbol for geofences above the operating altitude and for danger areas.
   */
  private fun getRedGeofenceSymbol(): SimpleFillSymbol = SimpleFillSymbol(
    style = SimpleFillSymbolStyle.ForwardDiagonal,
    color = Color(android.graphics.Color.RED),
    outline = SimpleLineSymbol(
      style = SimpleLineSymbolStyle.Solid,
      color = Color(android.graphics.Color.RED),
      width = 2F
    )
  )

  /**
   * Green symbol for geofence where the aircraft currently is and is safe to fly.
   */
  private fun getGreenGeofenceSymbol(): SimpleFillSymbol = SimpleFillSymbol(
    style = SimpleFillSymbolStyle.ForwardDiagonal,
    color = Color(android.graphics.Color.GREEN),
    outline = SimpleLineSymbol(
      style = SimpleLineSymbolStyle.Solid,
      color = Color(android.graphics.Color.GREEN),
      width = 2F
    )
  )

  /**
   * Blue symbol for geofences below the operating altitude.
   */
  private fun getBlueGeofenceSymbol(): SimpleFillSymbol = SimpleFillSymbol(
    style = SimpleFillSymbolStyle.ForwardDiagonal,
    color = Color(android.graphics.Color.BLUE),
    outline = SimpleLineSymbol(
      style = SimpleLineSymbolStyle.Solid,
      color = Color(android.graphics.Color.BLUE),
      width = 2F
    )
  )

  /**
   * Removes all graphics from the layer.
   */
  private fun clearAll() {
    graphicsLayer.graphics.clear()
  }

  /**
   * Treats list order as vertical order: entries before the matching one count as beneath, entries
   * after it as above. Returns at the first entry whose floor and ceiling bracket the altitude,
   * with both bounds inclusive.
   */
  private fun calculateGeometries(
    geofences: List<Geofence>,
    altitude: Double,
    siteGeometry: Geometry
  ): GeofenceGeometries {
    // Take fences A (0–50), B (50–100) and C (100–150). Altitude 50 matches A, because A comes
    // first, and altitude 75 matches B.
    geofences.forEachIndexed { index, geofence ->
      if (altitude <= geofence.ceiling && geofence.floor <= altitude) {
        // Green is the site minus the matched fence's geometry.
        val greenGeoGeometry = GeometryEngine.differenceOrNull(
          siteGeometry,
          geofence.geometry
        )
        // Blue is the union of the site minus each earlier fence, with green removed. For B in the
        // example this is (site − A) − (site − B). It is null at index 0 or when either operand is
        // missing.
        val blueGeoGeometry: Geometry? = if ((index - 1) >= 0) {
          val beneathGeometry = geofences.slice(0..index - 1)
            .mapNotNull { undulatedGeofence ->
              GeometryEngine.differenceOrNull(
                siteGeometry,
                undulatedGeofence.geometry
              )
            }

          val allBeneathGeofencesOrNull = GeometryEngine.unionOrNull(beneathGeometry)
          if (
            allBeneathGeofencesOrNull != null &&
            greenGeoGeometry != null
          ) GeometryEngine.differenceOrNull(
            allBeneathGeofencesOrNull,
            greenGeoGeometry
          )
          else null
        } else null

        // Red is built the same way from the later fences and stays null for the last index.
        var redGeoGeometry: Geometry? = null
        if ((index + 1) < geofences.size) {
          val aboveGeometry = geofences.slice((index + 1) until geofences.size)
            .mapNotNull { undulatedGeofence ->
              GeometryEngine.differenceOrNull(
                siteGeometry,
                undulatedGeofence.geometry
              )
            }

          val allAboveGeofencesOrNull = GeometryEngine.unionOrNull(aboveGeometry)
          if (allAboveGeofencesOrNull != null && greenGeoGeometry != null) {
            redGeoGeometry = GeometryEngine.differenceOrNull(
              allAboveGeofencesOrNull,
              greenGeoGeometry
            )
          }
        }

        return GeofenceGeometries(
          red = redGeoGeometry,
          green = greenGeoGeometry,
          blue = blueGeoGeometry
        )
      }
    }

    // No fence brackets the altitude, so all entries except the last are unioned, and the site
    // area outside them becomes blue. With A, B and C at altitude 200, this gives site − (A ∪ B).
    // A single-entry list gives an empty slice and an empty result.
    val geofencesWithoutUlgFence = geofences.slice(0..geofences.size - 2)
    if (
      geofencesWithoutUlgFence.isNotEmpty()
    ) {
      val allGeofencesWithoutUlgFence =
        GeometryEngine.unionOrNull(geofencesWithoutUlgFence.map { it.geometry })
      // A failed union yields nothing to draw.
      if (allGeofencesWithoutUlgFence == null) return GeofenceGeometries()

      val dangerOutsideGeofences = GeometryEngine.differenceOrNull(
        siteGeometry,
        allGeofencesWithoutUlgFence
      )
      return GeofenceGeometries(
        blue = dangerOutsideGeofences
      )
    }

    return GeofenceGeometries()
  }

  /**
   * Any of the three areas may be null and is then skipped when rendering. Equality over the three
   * fields decides whether start() redraws.
   */
  private data class GeofenceGeometries(
    val red: Geometry? = null,
    val green: Geometry? = null,
    val blue: Geometry? = null
  )
}
