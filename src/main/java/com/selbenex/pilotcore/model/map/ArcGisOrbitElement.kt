/*
 * Draws an orbit action on an ArcGIS map as a center marker, a 90-sided outline circle and a
 * resize handle that is shown only while editing. The center and radius follow the action's
 * location and radius streams. A drag either moves the center or, after a press on the resize
 * handle, sets the radius from the distance to the finger. Radius changes call
 * handleLocationChanged, which rebuilds the circle geometry and moves the handle. Edits go back to
 * the action only when it is an OrbitActionEditContext.
 */
package com.selbenex.pilotcore.model.map

import com.sytenix.Color
import com.sytenix.geometry.Point
import com.sytenix.geometry.PolygonBuilder
import com.sytenix.geometry.SpatialReference
import com.sytenix.mapping.symbology.SimpleLineSymbol
import com.sytenix.mapping.symbology.SimpleLineSymbolStyle
import com.sytenix.mapping.symbology.Symbol
import com.sytenix.mapping.view.Graphic
import com.selbenex.pilotkit.common.extension.nearTo
import com.selbenex.pilotkit.common.extension.project
import com.selbenex.pilotkit.common.extension.toPoint
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.contexts.OrbitActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.OrbitActionEditContext
import com.selbenex.pilotkit.model.map.ElementTouchPoint.Companion.addTouchpoint
import com.selbenex.pilotkit.model.map.MapConfig
import com.selbenex.pilotkit.model.map.MapTouchMode
import com.selbenex.pilotkit.model.map.TouchPoint
import com.selbenex.pilotkit.model.map.element.ElementState
import com.selbenex.pilotkit.model.map.element.OrbitElement
import com.selbenex.pilotkit.model.map.marker.ArcGisIconFactory
import com.selbenex.pilotkit.model.map.marker.ArcGisMarker
import com.selbenex.pilotkit.model.map.marker.MarkerType

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * The ArcGis implementation of a map [OrbitElement].
 *
 * @param action the attached [OrbitActionContext] action.
 * @param index the index to display on this element.
 * @param iconFactory the factory which creates markers.
 *
 * @see [OrbitElement]
 */
class ArcGisOrbitElement(
  action: OrbitActionContext,
  index: Int,
  iconFactory: ArcGisIconFactory
) : ArcGisFlightAction(iconFactory),
  OrbitElement {

  /**
   * These bounds are the fallback used by the radius setter whenever maxRadius or minRadius is
   * null.
   */
  private companion object {
    @Deprecated("")
    const val MINIMUM_ORBIT = 1f

    @Deprecated("")
    const val MAXIMUM_ORBIT = 500f
  }

  private var circleGraphic: Graphic? = null

  private var resizeGraphic: Graphic? = null

  /**
   * This is set on a press of the resize handle and cleared on a press of the main marker and in
   * updateAction. drag reads it to choose between resizing and moving.
   */
  private var resizeSelected: Boolean = false

  override val touchMode = MapTouchMode.Orbit

  /**
   * Assigning a new action drops the old stream subscriptions and subscribes to the new action's
   * streams.
   */
  override var action: OrbitActionContext = action
    set(value) {
      field = value
      bindToAction()
    }

  /**
   * While editing, the marker keeps the drag icon. handleStateChanged applies the new indexIcon
   * once the element leaves Editing.
   */
  override var index: Int = index
    set(value) {
      field = value

      indexIcon = iconFactory.getIcon(value.toString())
      if (state != ElementState.Editing) marker.icon = indexIcon
    }

  override var radius = 100f
    set(value) {
      // The value is clamped to the bounds, for example 650 with maxRadius 500 becomes 500, and
      // 0.5 with minRadius 1 becomes 1.
      val radius = when {
        value > (maxRadius ?: MAXIMUM_ORBIT) -> maxRadius ?: MAXIMUM_ORBIT
        value < (minRadius ?: MINIMUM_ORBIT) -> minRadius ?: MINIMUM_ORBIT
        else -> value
      }

      // If the value equals the current radius after clamping, nothing is emitted or redrawn, so
      // repeated drags past the maximum emit only once.
      if (field == radius) return

      field = radius
      onRadiusChanged.onNext(field)
      handleLocationChanged()
    }

  /**
   * This is fixed from the constructor's action and is not recomputed when action is reassigned.
   */
  override val isEditable: Boolean = action is OrbitActionEditContext

  override val marker: ArcGisMarker = iconFactory.createMarker(index.toString())

  /**
   * This is seeded with the initial radius of 100, because radius is initialized above this line.
   */
  override val onRadiusChanged = BehaviorSubject.createDefault(radius)

  override var maxRadius: Float? = MAXIMUM_ORBIT

  override var minRadius: Float? = MINIMUM_ORBIT

  private val circleSymbol = SimpleLineSymbol(
    SimpleLineSymbolStyle.Solid,
    Color(MapConfig.Colors.EDGE_NORMAL),
    3f
  )

  /**
   * A single builder in WGS84 is reused, and its contents are replaced on each redraw.
   */
  private val circleGeometry = PolygonBuilder(SpatialReference.wgs84())

  private val circlePoints = mutableListOf<Point>()

  private val circleLocations = mutableListOf<Location>()

  /**
   * The step is 360 / 90 = 4, so the loop 0..360 makes 91 points, and the last point at 360 closes
   * the ring at the first.
   */
  private val circleSides = 90

  private val resizeMarker = iconFactory.createMarker(MarkerType.Resize)

  /**
   * This bearing from the center is kept so the handle stays on the same side of the circle when
   * the center or radius changes.
   */
  private var resizeMarkerBearing = 90f

  /**
   * The initializer stores the value directly without running the setter, so resizeGraphic, which
   * is still null here, is not touched.
   */
  private var resizeMarkerLocation: Location = location.project(resizeMarkerBearing, radius)
    private set(value) {
      field = value
      resizeGraphic?.geometry = value.toPoint()
    }

  private val disposables = CompositeDisposable()

  private var indexIcon: Symbol = marker.icon

  /**
   * The touch point for the main marker clears resize mode on down, and on up it signals a tap and
   * writes the location and radius back. bindToAction runs last, after the graphics exist.
   */
  init {
    buildGraphic(
      createTouchPoint(
        onDown = { resizeSelected = false },
        onUp = {
          onTapped.onNext(Unit)
          updateAction()
          false
        }
      )
    )

    pointGraphicIndex = 1
    bindToAction()
  }

  /**
   * A new list is built on each access, in the order marker, circle, handle, and it skips any
   * graphic that is still null.
   */
  override val graphics get() = mutableListOf<Graphic>().apply {
    graphic?.let(::add)
    circleGraphic?.let(::add)
    resizeGraphic?.let(::add)
  }

  /**
   * Only an edit context takes the writes, and any other action is left unchanged.
   */
  override fun updateAction() {
    resizeSelected = false
    (action as? OrbitActionEditContext)?.let {
      it.setLocation(location)
      it.setRadius(radius)
    }
  }

  override fun drag(location: Location) {
    if (!isDraggable) return

    // If clamping kept the distance, the handle follows the finger exactly. For example, a finger
    // 620 away with a maximum of 500 sets the radius to 500 and places the handle at 500 along the
    // bearing to the finger.
    if (resizeSelected) {
      val distance = this.location.distanceTo(location)
      this.radius = distance

      if (this.radius == distance) {
        resizeMarkerLocation = location
      } else {
        resizeMarkerBearing = this.location.bearingTo(location)
        resizeMarkerLocation = this.location.project(resizeMarkerBearing, radius)
      }
    } else {
      this.location = location
    }
  }

  /**
   * Circle points must be calculated before the polygon is built from them. The handle's touch
   * point accepts touches only in Editing, and on release it records the handle's new bearing
   * before writing the action.
   */
  override fun buildGraphic(touchPoint: TouchPoint?) {
    calculateCircle()
    circleGeometry.replaceGeometry(PolygonBuilder(circlePoints).toGeometry())

    circleGraphic = Graphic(circleGeometry.toGeometry(), circleSymbol)

    super.buildGraphic(touchPoint)

    resizeMarker.size = 17f
    resizeMarker.setBackground(MapConfig.Colors.EDITING)

    resizeGraphic = Graphic(resizeMarkerLocation.toPoint(), resizeMarker.symbol).apply {
      isVisible = state == ElementState.Editing
      addTouchpoint(
        this@ArcGisOrbitElement,
        createTouchPoint(
          accept = { state == ElementState.Editing },
          onDown = { resizeSelected = true },
          onUp = {
            resizeMarkerBearing = this@ArcGisOrbitElement.location.bearingTo(resizeMarkerLocation)
            this@ArcGisOrbitElement.updateAction()
            false
          }
        )
      )
    }
  }

  /**
   * Old subscriptions are cleared first so that a replaced action stops driving this element. A
   * null location keeps the current center.
   */
  override fun bindToAction() {
    super.bindToAction()
    disposables.clear()

    action?.run {
      disposables += locationStream.subscribe {
        this@ArcGisOrbitElement.location = it.value ?: this@ArcGisOrbitElement.location
      }
      disposables += radiusStream.subscribe {
        it.value?.let { radius ->
          this@ArcGisOrbitElement.radius = radius
          calculateCircle()
        }
      }
    }
  }

  /**
   * Only Editing shows the resize handle and the drag icon, and every other state restores the
   * index icon.
   */
  override fun handleStateChanged() {
    when (state) {
      ElementState.Normal, ElementState.Selecting -> {
        marker.setBackground(MapConfig.Colors.NORMAL)
        circleSymbol.color = Color(MapConfig.Colors.EDGE_NORMAL)
        marker.icon = indexIcon

        resizeGraphic?.isVisible = false
      }
      ElementState.Editing -> {
        marker.setBackground(MapConfig.Colors.EDITING)
        circleSymbol.color = Color(MapConfig.Colors.EDITING)
        marker.icon = dragIcon

        resizeGraphic?.isVisible = true
      }
      ElementState.Active -> {
        marker.setBackground(MapConfig.Colors.ACTIVE)
        circleSymbol.color = Color(MapConfig.Colors.ACTIVE)
        marker.icon = indexIcon

        resizeGraphic?.isVisible = false
      }
      ElementState.Inactive -> {
        marker.setBackground(MapConfig.Colors.INACTIVE)
        circleSymbol.color = Color(MapConfig.Colors.INACTIVE)
        marker.icon = indexIcon

        resizeGraphic?.isVisible = false
      }
      ElementState.Selected -> {
        marker.setBackground(MapConfig.Colors.SELECTED)
        circleSymbol.color = Color(MapConfig.Colors.SELECTED)
        marker.icon = indexIcon

        resizeGraphic?.isVisible = false
      }
    }
  }

  /**
   * The first call fills both lists, and later calls overwrite the same 91 slots in place, so the
   * lists keep their size.
   */
  private fun calculateCircle() {
    if (circlePoints.isEmpty()) {
      for (i in 0..360 step 360 / circleSides) {
        val location = location.project(i.toFloat(), radius)

        circleLocations.add(location)
        circlePoints += location.toPoint()
      }
    } else {
      var index = 0
      for (i in 0..360 step 360 / circleSides) {
        val location = location.project(i.toFloat(), radius)

        circleLocations[index] = location
        circlePoints[index++] = location.toPoint()
      }
    }
  }

  /**
   * Only the outline vertices are tested, with nearTo and the fixed tolerance, so a point inside
   * the circle does not count as a hit.
   */
  override fun intersects(location: Location) = circleLocations.any { it.nearTo(location, 0.000027) }

  override fun handleLocationChanged() {
    calculateCircle()

    circleGeometry.parts.clear()
    circleGeometry.replaceGeometry(PolygonBuilder(circlePoints).toGeometry())
    circleGraphic?.geometry = circleGeometry.toGeometry()

    // During a resize, drag places the handle itself, so the handle is not re-projected here.
    if (!resizeSelected) {
      resizeMarkerLocation = location.project(resizeMarkerBearing, radius)
    }
  }
}
