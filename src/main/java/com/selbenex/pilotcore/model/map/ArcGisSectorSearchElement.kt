/*
 * Draws and edits a sector search pattern on a map: a dashed circle around the element's location,
 * the pattern's turn points, the flight path through them and a resize handle on the circle's
 * edge. Location and radius are the only inputs, and the circle, points, path and handle are
 * rebuilt from them after radius setters, drags and updates from the action's streams. When a
 * touch ends, updateAction writes the values back to an edit context, or resets execution markers
 * otherwise. The init block creates every graphic before applying the action's current values,
 * because the radius setter already redraws those graphics.
 */
package com.selbenex.pilotcore.model.map

import com.selbenex.pilotkit.model.map.ElementTouchPoint.Companion.addTouchpoint
import com.sytenix.Color
import com.sytenix.geometry.GeometryEngine
import com.sytenix.geometry.MultipointBuilder
import com.sytenix.geometry.Point
import com.sytenix.geometry.PolygonBuilder
import com.sytenix.geometry.PolylineBuilder
import com.sytenix.geometry.SpatialReference
import com.sytenix.mapping.symbology.CompositeSymbol
import com.sytenix.mapping.symbology.SimpleFillSymbol
import com.sytenix.mapping.symbology.SimpleFillSymbolStyle
import com.sytenix.mapping.symbology.SimpleLineSymbol
import com.sytenix.mapping.symbology.SimpleLineSymbolStyle
import com.sytenix.mapping.symbology.SimpleMarkerSymbol
import com.sytenix.mapping.symbology.SimpleMarkerSymbolStyle
import com.sytenix.mapping.view.Graphic
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.model.flightplanning.contexts.SectorSearchActionEditContextImpl
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.nearTo
import com.selbenex.pilotkit.common.extension.project
import com.selbenex.pilotkit.common.extension.toPoint
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.SectorSearchActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.SectorSearchActionEditContext
import com.selbenex.pilotkit.model.map.ElementTouchPoint
import com.selbenex.pilotkit.model.map.MapConfig
import com.selbenex.pilotkit.model.map.MapTouchMode
import com.selbenex.pilotkit.model.map.element.ElementState
import com.selbenex.pilotkit.model.map.element.SectorSearchElement
import com.selbenex.pilotkit.model.map.marker.ArcGisIconFactory
import com.selbenex.pilotkit.model.map.marker.MarkerType
import com.selbenex.pilotkit.model.math.deg
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.subjects.BehaviorSubject
import kotlinx.coroutines.flow.Flow
import java.util.concurrent.TimeUnit

class ArcGisSectorSearchElement(
    action: SectorSearchActionContext,
    index: Int,
    iconFactory: ArcGisIconFactory,
    onRotated: Flow<Double>,
) : ArcGisSarElement(iconFactory, index, onRotated), SectorSearchElement, PilotCoreComponent {

    override val touchMode = MapTouchMode.SectorSearch
    /**
     * Fixed at construction; a later assignment to action does not change it.
     */
    override val isEditable: Boolean = action is SectorSearchActionEditContext
    override var action: SectorSearchActionContext? = action
        set(value) {
            field = value
            bindToAction()
        }

    /**
     * Assigning the backing value 60 here bypasses the setter, so no clamp, event or redraw
     * happens for the initial value.
     */
    override var radius: Float = 60f
        set(value) {
            if (field == value) {
                return
            }

            // Keeps the radius between 22.5 and 500; for example, 10 becomes 22.5 and 700 becomes
            // 500, so callers must read it back to learn the stored value.
            val clampedValue = value.coerceIn(22.5f, 500f)
            if (field == clampedValue) {
                return
            }

            field = clampedValue
            onRadiusChanged.onNext(field)
            handleLocationChanged()
        }
    /**
     * Declared after radius so its initial value is the 60 already in place; the setter publishes
     * each later accepted value.
     */
    override val onRadiusChanged = BehaviorSubject.createDefault<Float>(radius)

    private val circleSymbol = SimpleFillSymbol(
        style = SimpleFillSymbolStyle.Solid,
        color = Color(MapConfig.Colors.SURVEY_FILL),
        outline = SimpleLineSymbol(
            style = SimpleLineSymbolStyle.Dash,
            color = Color(MapConfig.Colors.SURVEY_EDGE),
            width = 3f,
        ),
    )

    private val circleGeometry = PolygonBuilder(SpatialReference.wgs84())
    /**
     * Reused ring of 91 points that calculateCircle fills once and then overwrites in place.
     */
    private val circlePoints = mutableListOf<Point>()

    private val polygonPointsBuilder = MultipointBuilder(SpatialReference.wgs84())
    private val polygonPointsSymbol = CompositeSymbol(
        listOf(
            SimpleMarkerSymbol(SimpleMarkerSymbolStyle.Circle, Color(MapConfig.Colors.NORMAL), 12f),
            SimpleMarkerSymbol(SimpleMarkerSymbolStyle.Circle, Color(MapConfig.Colors.WHITE), 6f),
        ),
    )
    private val polygon = BehaviorRelay.create<List<Location>>()

    private val flightPathBuilder = PolylineBuilder(SpatialReference.wgs84())
    private val flightPathSymbol = SimpleLineSymbol(SimpleLineSymbolStyle.Solid, Color(MapConfig.Colors.EDGE_NORMAL), 3f)

    private val resizeMarker = iconFactory.createMarker(MarkerType.Resize)
    /**
     * Starts due east of the center at the initial radius, which matches resizeMarkerBearing
     * below.
     */
    private var resizeMarkerLocation = location.project(90f, radius)
    private var resizeMarkerBearing = 90f
    private var resizeSelected = false

    private val circleGraphic: Graphic
    private val polygonPointsGraphic: Graphic
    private val flightPathGraphic: Graphic
    private val resizeGraphic: Graphic

    init {
        log.d("ArcGisSectorSearchElement > init")

        // Touching the main marker clears resizeSelected so that a following drag moves the whole
        // element instead of resizing it.
        val touchPoint = createTouchPoint(
            onDown = {
                resizeSelected = false
            },
            onUp = {
                onTapped.onNext(Unit)
                updateAction()
                false
            },
        )
        buildGraphic(touchPoint)

        circleGraphic = Graphic(circleGeometry.toGeometry(), circleSymbol).apply { zIndex = 1 }
        rebuildCircle()

        polygonPointsGraphic = Graphic(polygonPointsBuilder.toGeometry(), polygonPointsSymbol).apply { zIndex = 3 }

        flightPathGraphic = Graphic(flightPathBuilder.toGeometry(), flightPathSymbol).apply { zIndex = 2 }

        resizeMarker.size = 24f
        resizeMarker.setBackground(MapConfig.Colors.EDITING)
        resizeGraphic = Graphic(resizeMarkerLocation.toPoint(), resizeMarker.symbol).apply {
            zIndex = 1
            isVisible = state == ElementState.Editing
        }
        resizeGraphic
            .addTouchpoint(
                this,
                createTouchPoint(
                    accept = {
                        state == ElementState.Editing
                    },
                    onDown = {
                        resizeSelected = true
                    },
                    onUp = {
                        resizeMarkerBearing = location.bearingTo(resizeMarkerLocation)
                        updateAction()
                        false
                    },
                ),
            )

        val currentLocation = action.currentLocation
        val currentRadius = action.currentRadius
        // Both values are needed; the setters redraw the circle and handle, and the polygon is
        // computed before any edit context is committed.
        if (currentLocation != null && currentRadius != null) {
            location = currentLocation
            radius = currentRadius
            rebuildPolygon()
            (action as? FlightActionEditContext)?.commit()
        }
        // Subscribes only after the graphics and initial values are in place, because its
        // callbacks redraw them.
        bindToAction()
    }

    override fun destroy() {
        // Completes the radius stream before the base teardown, so subscribers see it end.
        onRadiusChanged.onComplete()
        super.destroy()
    }

    override fun updateAction() {
        // Only edit contexts receive geometry; for any other action the branch below resets
        // execution selection state instead.
        val editAction = action as? SectorSearchActionEditContext
        if (editAction != null) {
            editAction.setRadius(radius)
            editAction.setLocation(location)
            editAction.setPolygon(polygonLocationList)
            editAction.stoppedAt(stopPoint)
        } else {
            // The stop marker is Normal when a stop point is shown and Inactive when it is hidden;
            // leg markers after the first go back to Normal.
            stopMarker.state = if (stopGraphic.isVisible) ElementState.Normal else ElementState.Inactive
            executionContext?.let {
                it.isStopPointSelected = false
                it.subStep = 0
            }
            flightPathLegMarkers.forEachIndexed { index, marker ->
                if (index > 0) {
                    marker.state = ElementState.Normal
                }
            }
        }
    }

    /**
     * A new list on each read, with the base graphic added only when it exists.
     */
    override val graphics: List<Graphic> get() {
        return mutableListOf<Graphic>().apply {
            this@ArcGisSectorSearchElement.graphic?.let { add(it) }
            add(circleGraphic)
            add(polygonPointsGraphic)
            add(flightPathGraphic)
            add(resizeGraphic)
            add(stopGraphic)
        }
    }

    override fun onDragged(location: Location) {
        if (resizeSelected) {
            // The drag distance becomes the radius; the setter may clamp it.
            val distance = this.location.distanceTo(location)
            radius = distance
            // If no clamp applied, the handle follows the finger exactly; otherwise it is placed
            // on the clamped circle along the drag bearing, for example a 600 drag puts it 500 out
            // in that direction.
            if (radius == distance) {
                setResizeMarkerLocation(location)
            } else {
                resizeMarkerBearing = this.location.bearingTo(location)
                setResizeMarkerLocation(this.location.project(resizeMarkerBearing, radius))
            }
            // Needed here because the radius setter calls handleLocationChanged, which skips
            // redrawing while resizeSelected is true.
            rebuildCircle()
            rebuildPolygon()
        } else {
            super.onDragged(location)
        }
    }

    override fun handleLocationChanged() {
        // While resizing, onDragged redraws and places the handle itself, so this redraw would
        // only repeat it.
        if (!resizeSelected) {
            rebuildCircle()
            rebuildPolygon()

            setResizeMarkerLocation(location.project(resizeMarkerBearing, radius))
        }
    }

    override fun bindToAction() {
        super.bindToAction()

        val action = this.action ?: return

        // Location and radius are paired and debounced by 500 ms, so a burst of action updates
        // causes one redraw on the main thread.
        rxDisposables += Observable
            .combineLatest(
                action.location,
                action.radius,
                BiFunction<Optional<Location>, Optional<Float>, Pair<Location?, Float?>> { (newLocation), (newRadius) ->
                    newLocation to newRadius
                },
            )
            .debounce(500, TimeUnit.MILLISECONDS)
            .observeOn(Threads.mainScheduler)
            .subscribe { (newLocation, newRadius) ->
                if (location.nearTo(newLocation) && radius == newRadius) {
                    return@subscribe // to avoid re-calculations
                }

                log.d("flight action location/distance was updated!")
                newLocation?.let { log.d("newLocation? ${it.latitude}, ${it.longitude}") }

                // A missing location keeps the current one, while a missing radius resets to 60.
                location = newLocation ?: location
                radius = newRadius ?: 60f
                setResizeMarkerLocation(location.project(resizeMarkerBearing, radius))

                // Any geometry change makes the old stop point invalid; the stopPoint stream below
                // may set a new one.
                stopPoint = null
                rebuildCircle()
                rebuildPolygon()
            }

        rxDisposables += action.stopPoint
            .observeOn(Threads.mainScheduler)
            .subscribe { (point) ->
                stopGraphic.isVisible = point != null
                stopGraphic.geometry = null

                point?.let { stopPoint ->
                    log.d("resume point updated! ${stopPoint.location.latitude}, ${stopPoint.location.longitude}")

                    stopMarker.location = stopPoint.location
                    stopGraphic.geometry = stopPoint.location.toPoint()

                    this.stopPoint = stopPoint
                }
            }
    }

    private fun setResizeMarkerLocation(value: Location) {
        resizeMarkerLocation = value
        resizeGraphic.geometry = value.toPoint()
    }

    private fun rebuildCircle() {
        calculateCircle()

        // The builder's parts are cleared and replaced with a polygon made from the refreshed
        // ring.
        circleGeometry.parts.clear()
        circleGeometry.replaceGeometry(PolygonBuilder(circlePoints).toGeometry())

        circleGraphic.geometry = circleGeometry.toGeometry()
    }

    private fun calculateCircle() {
        if (circlePoints.isEmpty()) {
            // Angles 0, 4, …, 360 give 91 points; the last repeats the first bearing, closing the
            // ring.
            for (angle in 0..360 step 4) {
                val position = location.project(angle.toFloat(), radius)
                circlePoints.add(position.toPoint())
            }
        } else {
            // Overwrites by index, relying on the list already holding exactly 91 points from the
            // first call.
            var index = 0
            for (angle in 0..360 step 4) {
                val position = location.project(angle.toFloat(), radius)
                circlePoints[index] = position.toPoint()
                index++
            }
        }
    }

    private fun rebuildPolygon() {
        // FIXME: less allocations & calculations
        calculatePolygon()

        // Both builders are emptied first so points from the previous pattern do not remain.
        polygonPointsBuilder.points.clear()
        flightPathBuilder.parts.clear()

        // The same ordered points serve as both the turn markers and the vertices of the flight
        // path polyline.
        val polygon = polygonLocationList.map { it.toPoint() }
        polygonPointsBuilder.points.addAll(polygon)
        flightPathBuilder.replaceGeometry(PolylineBuilder(polygon).toGeometry())

        polygonPointsGraphic.geometry = polygonPointsBuilder.toGeometry()
        flightPathGraphic.geometry = flightPathBuilder.toGeometry()
    }

    private fun calculatePolygon() {
        polygonLocationList.clear()

        // Legs alternate between one radius and two radii; with radius 60 they are 60 and 120.
        val shortLeg = this.radius
        val longLeg = this.radius * 2

        var bearing = 0.0f
        // The first turn point is one short leg due north of the center.
        var location = location.project(bearing, shortLeg)
        polygonLocationList.add(location)

        for (index in 1 until 6) {
            // Each leg turns 120 degrees: leg 1 heads 120 and is short, leg 2 heads 240 and is
            // long, leg 3 heads 0 and is short, leg 4 heads 120 and is long, leg 5 heads 240 and
            // is short, giving six turn points.
            bearing = (bearing + 120f).deg.normalize360().toFloat()
            val distance = if (index % 2 == 0) longLeg else shortLeg
            location = location.project(bearing, distance)
            polygonLocationList.add(location)
        }
        // the search pattern starts and ends at the element's center
        polygonLocationList.add(0, this.location)
        polygonLocationList.add(this.location)

        // The relay gets the same mutable list instance that later calls clear and refill.
        polygon.accept(polygonLocationList)

        (action as? SectorSearchActionEditContextImpl)?.setPolygon(polygonLocationList)
    }

    override fun handleStateChanged() {
        log.d("SectorSearchElement > state: $state")

        // The resize handle is visible only in Editing, which also shows the drag icon; every
        // other state shows the index icon except Active, which hides the main graphic.
        when (state) {
            ElementState.Normal -> {
                selectedMarker?.state = ElementState.Normal
                marker.setBackground(MapConfig.Colors.NORMAL)
                marker.icon = indexIcon
                resizeGraphic.isVisible = false
            }

            ElementState.Selecting -> {
                selectedMarker = null
                marker.setBackground(MapConfig.Colors.NORMAL)
                marker.icon = indexIcon
                resizeGraphic.isVisible = false
            }

            ElementState.Selected -> {
                marker.setBackground(MapConfig.Colors.SELECTED)
                marker.icon = indexIcon
                resizeGraphic.isVisible = false
            }

            ElementState.Editing -> {
                marker.setBackground(MapConfig.Colors.EDITING)
                marker.icon = dragIcon
                resizeGraphic.isVisible = true
            }

            ElementState.Active -> {
                graphic?.isVisible = false
                resizeGraphic.isVisible = false
            }

            ElementState.Inactive -> {
                marker.setBackground(MapConfig.Colors.INACTIVE)
                marker.icon = indexIcon
                resizeGraphic.isVisible = false
                selectedMarker = null
                // Inactive also dims every flight path leg marker, unlike updateAction, which
                // leaves the first one untouched.
                flightPathLegMarkers.forEach { it.state = ElementState.Inactive }
            }
        }
    }

    override fun intersects(location: Location): Boolean {
        // Hit-testing uses the filled circle, so a tap anywhere inside it counts, not just on the
        // marker.
        return GeometryEngine.intersects(circleGeometry.toGeometry(), location.toPoint())
    }
}
