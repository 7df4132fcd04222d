/*
 * Draws and edits a line-search area: a red line through user-chosen locations, a filled outline
 * width metres to either side of it, and a flight path that follows that outline, with a second
 * wider lap when dualPass is set. The red line comes from the action's width, redLine and location
 * streams or from long presses while Editing, and changes run rebuildPolygon. rebuildPolygon
 * redraws the red line, recomputes the outline and path, moves the element to the line's midpoint,
 * and keeps one drag marker per red line point. Dragging a marker edits its point, and releasing
 * it calls updateAction, which writes everything back when the action is an edit context.
 */
package com.selbenex.pilotcore.model.map

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil
import com.sytenix.Color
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
import com.sytenix.mapping.view.LongPressEvent
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.midpoint
import com.selbenex.pilotkit.common.extension.nearTo
import com.selbenex.pilotkit.common.extension.projectGeometry
import com.selbenex.pilotkit.common.extension.sameLatLng
import com.selbenex.pilotkit.common.extension.toArcGisPoint
import com.selbenex.pilotkit.common.extension.toLatLng
import com.selbenex.pilotkit.common.extension.toLocation
import com.selbenex.pilotkit.common.extension.toPoint
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.LineSearchActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.LineSearchActionEditContext
import com.selbenex.pilotkit.model.map.ElementTouchPoint
import com.selbenex.pilotkit.model.map.MapConfig.Colors
import com.selbenex.pilotkit.model.map.MapTouchMode
import com.selbenex.pilotkit.model.map.element.ElementState
import com.selbenex.pilotkit.model.map.element.LineSearchElement
import com.selbenex.pilotkit.model.map.marker.ArcGisIconFactory
import com.selbenex.pilotkit.model.map.marker.MarkerType
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.subjects.BehaviorSubject
import kotlinx.coroutines.flow.Flow

/**
 * Shifts a polyline sideways by offsetMeters along each segment's heading plus 90 degrees, so
 * positive values go to the right of the direction of travel and negative values to the left.
 * Lists with fewer than two points come back unchanged. Because each later segment overwrites the
 * previous end point, the output has one point per input point; three inputs give two points from
 * the first segment, then the second is replaced and a third is added.
 */
internal fun List<LatLng>.offset(offsetMeters: Double): List<LatLng> {
	if (size < 2) return this
	var p0 = this[0]
	var p1 = this[1]
	var brng = SphericalUtil.computeHeading(p0, p1) + 90
	val first = SphericalUtil.computeOffset(p0, offsetMeters, brng)
	val last = SphericalUtil.computeOffset(p1, offsetMeters, brng)
	return arrayListOf<LatLng>().apply {
		add(first)
		add(last)
		(1 until this@offset.lastIndex).forEach {
			p0 = this@offset[it]
			p1 = this@offset[it + 1]
			brng = SphericalUtil.computeHeading(p0, p1) + 90
			val segmentStart = SphericalUtil.computeOffset(p0, offsetMeters, brng)
			val segmentEnd = SphericalUtil.computeOffset(p1, offsetMeters, brng)
			// The start of each following segment replaces the previous end point
			this[lastIndex] = segmentStart
			add(segmentEnd)
		}
	}
}

/**
 * Offsets every segment separately and keeps both offset end points of each segment,
 * instead of replacing the previous end point with the next segment's start.
 */
private fun List<LatLng>.offsetAlt(offsetMeters: Double): List<LatLng> {

	if (size < 2) return this

	val result = arrayListOf<LatLng>()
	(0 until lastIndex).forEach {
		val p0 = this[it]
		val p1 = this[it + 1]
		val brng = SphericalUtil.computeHeading(p0, p1) + 90
		val first = SphericalUtil.computeOffset(p0, offsetMeters, brng)
		val last = SphericalUtil.computeOffset(p1, offsetMeters, brng)

		result.add(first)
		result.add(last)
	}

	return result


}

class ArcGisLineSearchElement(
    override val action: LineSearchActionContext,
    index: Int,
    iconFactory: ArcGisIconFactory,
    onRotated: Flow<Double>
) : ArcGisSarElement(iconFactory, index, onRotated), LineSearchElement, PilotCoreComponent {
    /**
     * Set by a drag marker's onDown and cleared by its onUp or by any state change; onDragged acts
     * only while it is set.
     */
    private var selectedPolygonEditMarker: ArcGisMarkerElement? = null
    private var selectedSubStep: ArcGisMarkerElement? = null

    override val touchMode = MapTouchMode.LineSearch

    /**
     * When this is false, the base state setter refuses Editing.
     */
    override val isEditable: Boolean = action is LineSearchActionEditContext

    override var startLocation: Location? = null
        /**
         * Every write pushes an Optional to the relay, even when the value has not changed.
         */
        private set(value) {
            field = value
            onStartLocationUpdated.accept(Optional(value))
        }
    override val onStartLocationUpdated = BehaviorRelay.createDefault(Optional<Location>(null))

    override var endLocation: Location? = null
        private set(value) {
            field = value
            onEndLocationUpdated.accept(Optional(value))
        }
    override val onEndLocationUpdated = BehaviorRelay.createDefault(Optional<Location>(null))

    override var width: Float = 30.0f
        set(value) {
            // Values are clamped to 11.1..500, so 5 becomes 11.1; the emission and the redraw
            // happen only when the clamped value differs.
            val coerced = value.coerceIn(11.1f, 500f)
            if (field != coerced) {
                field = coerced
                onWidthChanged.onNext(field)
                handleLocationChanged()
            }
        }

    override val onWidthChanged = BehaviorSubject.createDefault(width)

    private val rectangleSymbol = SimpleFillSymbol(
        SimpleFillSymbolStyle.Solid,
        Color(Colors.SURVEY_FILL),
        SimpleLineSymbol(SimpleLineSymbolStyle.Null, Color(Colors.NORMAL), 3f)
    )
    /**
     * Reused across rebuilds, and rebuildOffsetPath clears its parts before replacing the
     * geometry.
     */
    private val rectangleGeometry = PolygonBuilder(SpatialReference.wgs84())
    private val rectanglePoints: MutableList<Point> = mutableListOf()

    private val startSymbol = CompositeSymbol(
        listOf(
            SimpleMarkerSymbol(SimpleMarkerSymbolStyle.Circle, Color(Colors.WHITE), 12.599999f),
            SimpleMarkerSymbol(SimpleMarkerSymbolStyle.Circle, Color(Colors.GREEN), 9f)
        )
    )
    private val endSymbol = CompositeSymbol(
        listOf(
            SimpleMarkerSymbol(SimpleMarkerSymbolStyle.Square, Color(Colors.WHITE), 12.599999f),
            SimpleMarkerSymbol(SimpleMarkerSymbolStyle.Square, Color(Colors.BLACK), 9f)
        )
    )

    private val redLineBuilder = PolylineBuilder(SpatialReference.wgs84())
    private val redLineSymbol =SimpleLineSymbol(SimpleLineSymbolStyle.Dash, Color(Colors.RED), 3f)

    private val flightPathBuilder = PolylineBuilder(SpatialReference.wgs84())
    private val flightPathSymbol = SimpleLineSymbol(SimpleLineSymbolStyle.Solid, Color(Colors.NORMAL), 3f)

    /**
     * Index i here matches redLineLocationList[i], and onDragged relies on that match to find
     * which point to move.
     */
    private val polygonEditMarkers: MutableList<ArcGisMarkerElement> = mutableListOf()

    private val redLineLocationList: MutableList<Location> = mutableListOf()
    private val flightPathLocationList: MutableList<Location> = mutableListOf()

    private val rectangleGraphic: Graphic
    private val flightPathGraphic: Graphic
    private val redLineGraphic: Graphic
    private val startGraphic: Graphic
    private val endGraphic: Graphic

    /**
     * When true, rebuildOffsetPath appends a second lap 7 metres outside the outline.
     */
    private var dualPass: Boolean = false

    override val graphics: List<Graphic>
        get() {
            val list = mutableListOf<Graphic>()
            graphic?.let { list.add(it) }
            list.add(flightPathGraphic)
            list.add(redLineGraphic)
            list.add(rectangleGraphic)
            list.add(stopGraphic)
            list.add(startGraphic)
            list.add(endGraphic)
            // The !! requires every edit marker to already have a graphic when this list is read.
            list.addAll(polygonEditMarkers.map { it.graphic!! })
            return list
        }

    /**
     * Only works in Editing. The pressed point is projected, skipped if it is nearTo any existing
     * red line point within 0.00004, and otherwise appended and sent to an edit context. Nothing
     * here redraws; the graphics change only when rebuildPolygon runs, for example from the
     * bindToAction subscription.
     */
    override val onLongPressListener: (LongPressEvent) -> Unit = { e ->
        if (state == ElementState.Editing) {
            e.mapPoint?.let {
                val projected: Point? = it.projectGeometry()
                projected?.let { p ->
                    val location = p.toLocation()
                    if (!redLineLocationList.any { l -> location.nearTo(l, 0.00004) }) {
                        log.d("onDoubleTap? ${location.latitude}, ${location.longitude}")
                        redLineLocationList.add(location)
                        (action as? LineSearchActionEditContext)?.setRedLine(redLineLocationList.toList())
                    }
                }
            }
        }
    }

    init {
        log.d("ArcGisLineSearchElement > init")

        // The element's own touch point accepts touches only while its graphic is visible.
        buildGraphic(
            createTouchPoint({ graphic?.isVisible ?: false })
        )

        // Graphics start from empty builders and are filled in by the first rebuild.
        rectangleGraphic = Graphic(rectangleGeometry.toGeometry(), rectangleSymbol).apply { zIndex = 1 }

        flightPathGraphic = Graphic(flightPathBuilder.toGeometry(), flightPathSymbol).apply { zIndex = 2 }
        redLineGraphic = Graphic(redLineBuilder.toGeometry(), redLineSymbol).apply { zIndex = 2 }

        startGraphic = Graphic(location.toPoint(), startSymbol).apply { zIndex = 3 }
        endGraphic = Graphic(location.toPoint(), endSymbol).apply { zIndex = 3 }

        val currentLocation: Location? = action.currentLocation
        val currentWidth: Float? = action.currentWidth
        val currentRedLine: List<Location>? = action.currentRedLine

        dualPass = action.currentDualPass

        // Saved state is restored only when location, width and red line are all present, and an
        // edit context is then committed.
        if (currentLocation != null
            && currentWidth != null
            && currentRedLine != null
        ) {
            this.location = currentLocation
            this.width = currentWidth
            this.redLineLocationList.addAll(currentRedLine)
            rebuildPolygon()
            (action as? FlightActionEditContext)?.commit()
        }

        // Bound last, so the stream subscription starts after any restored state is in place.
        bindToAction()
    }

    override fun updateAction() {
        log.d("Fx updateAction()")

        (action as? LineSearchActionEditContext)?.let {
            it.setRedLine(redLineLocationList.toList())
            it.setPolygon(flightPathLocationList.toList())
            it.setLocation(location)
            it.stoppedAt(stopPoint)
            it.setWidth(width)
            return
        }

        // Otherwise, the stop marker's state follows the visibility of stopGraphic, the execution
        // context's selection is cleared, and every leg marker except the first is set to Normal.
        stopMarker.state = if (stopGraphic.isVisible) {
            ElementState.Normal
        } else {
            ElementState.Inactive
        }

        executionContext?.let {
            it.isStopPointSelected = false
            it.subStep = 0
        }

        flightPathLegMarkers.mapIndexed { i, m ->
            if (i > 0) {
                m.state = ElementState.Normal
            }
        }
    }

    override fun onDragged(location: Location) {
        // Acts only while a drag marker is held. It moves that marker and its red line point and
        // redraws the line and path, but the element location and the other markers are left as
        // they are.
        selectedPolygonEditMarker?.let { marker ->
            marker.drag(location)
            val i = polygonEditMarkers.indexOf(marker)
            if (i > -1) {
                redLineLocationList[i] = location
            }
            rebuildRedLine()
            rebuildOffsetPath()
        }
    }

    override fun handleLocationChanged() {
        // rebuildPolygon itself sets location to the red line midpoint, which calls back here once
        // more; that second pass ends because the location setter ignores a value nearTo the
        // current one.
        rebuildPolygon()
    }

    override fun bindToAction() {
        super.bindToAction()

        // Width defaults to 30. With no red line, the line falls back to a single-point list of
        // the action's location, or to an empty list; a lone point L gives an outline of just [L,
        // L], because offset returns one point unchanged.
        rxDisposables += Observable.combineLatest(
            action.width,
            action.redLine,
            action.location
        ) { (w), (rl), (l) -> Pair(w ?: 30f, rl ?: l?.let { listOf(it) } ?: listOf()) }
            .subscribe { (w, rl) ->
                if (width != w || !redLineLocationList.sameLatLng(rl)) {
                    width = w
                    redLineLocationList.clear()
                    redLineLocationList.addAll(rl.toList())
                    rebuildPolygon()
                }
            }

        rxDisposables += action.dualPass.subscribe { (b) ->
            dualPass = b ?: false
            rebuildPolygon()
        }
    }

    private fun rebuildPolygon() {
        log.d("Fx rebuildPolygon()")

        val polygonEditMarkerSize: Int
        val polygonEditSegmentSize: Int

        // If redrawing fails, the error is logged and the markers are left untouched.
        try {
            rebuildRedLine()
            rebuildOffsetPath()

            if (redLineLocationList.isNotEmpty()) {
                // Assigning location here runs handleLocationChanged, which re-enters
                // rebuildPolygon once.
                location = redLineLocationList.midpoint()
            }

            polygonEditMarkerSize = polygonEditMarkers.size
            polygonEditSegmentSize = redLineLocationList.size
        } catch (e: Exception) {
            log.e("Error building polygon", e)
            return
        }

        try {
            // With equal counts the existing markers are just moved; any change in count destroys
            // them all and builds new ones.
            if (polygonEditMarkerSize == polygonEditSegmentSize) {
                polygonEditMarkers.mapIndexed { i, s ->
                    s.location = redLineLocationList[i]
                }
            } else {
                polygonEditMarkers.onEach { it.destroy() }
                polygonEditMarkers.clear()

                // Each new marker accepts touches only while this element is Editing. Down selects
                // the marker, and up clears the selection, calls updateAction and returns false.
                // Markers created outside Editing start hidden.
                redLineLocationList.mapTo(polygonEditMarkers) { l ->
                    ArcGisMarkerElement(
                        MarkerType.Drag,
                        l
                    ) { s ->
                        ElementTouchPoint(this, createTouchPoint(
                            { state == ElementState.Editing },
                            { selectedPolygonEditMarker = s },
                            {
                                selectedPolygonEditMarker = null
                                updateAction()
                                false
                            }
                        ))
                    }.also { m ->
                        if (state != ElementState.Editing) m.hide()
                    }
                }
            }
        } catch (e: Exception) {
            log.e("Error building polygon", e)
        }
    }

    private fun rebuildRedLine() {
        val points = redLineLocationList.map { it.toPoint() }
        // Old parts are cleared so the builder holds only the polyline through the current points.
        redLineBuilder.parts.clear()
        redLineBuilder.replaceGeometry(PolylineBuilder(points).toGeometry())
        redLineGraphic.geometry = redLineBuilder.toGeometry()
    }

    private fun rebuildOffsetPath() {
        val points = redLineLocationList.map { it.toLatLng() }
        // rightSide runs along one side of the red line, and leftSide runs along the other side in
        // reverse. For a line A→B with width 30, rightSide+leftSide is A+30, B+30, B−30, A−30,
        // which gives a closed outline around the line.
        val rightSide = points.offset(width.toDouble())
        // Reversed, so the outline continues from B back to A on the other side instead of
        // crossing over the line.
        val leftSide = points.offset(-width.toDouble()).reversed()
        val path = (rightSide + leftSide).toMutableList()

        // The filled outline is built before the dualPass points are added, so the extra lap never
        // widens the fill.
        rectanglePoints.clear()
        rectanglePoints.addAll(path.map { it.toArcGisPoint() })
        rectangleGeometry.parts.clear()
        rectangleGeometry.replaceGeometry(PolygonBuilder(rectanglePoints).toGeometry())
        rectangleGraphic.geometry = rectangleGeometry.toGeometry()

        if (dualPass) {
            // For A→B with width w, the path continues A−(w+7), B−(w+7), B+(w+7), A+(w+7), a wider
            // second lap that ends near the start.
            path.addAll(leftSide.offset(7.0).reversed())
            path.addAll(rightSide.offset(7.0).reversed())
        }

        val pathPoints = path.map { it.toArcGisPoint() }

        flightPathBuilder.parts.clear()
        flightPathBuilder.replaceGeometry(PolylineBuilder(pathPoints).toGeometry())
        flightPathGraphic.geometry = flightPathBuilder.toGeometry()

        // With an empty red line the path is empty, so both ends and both end graphics become
        // null.
        startLocation = path.firstOrNull()?.toLocation()
        endLocation = path.lastOrNull()?.toLocation()

        startGraphic.geometry = pathPoints.firstOrNull()
        endGraphic.geometry = pathPoints.lastOrNull()

        flightPathLocationList.clear()
        flightPathLocationList.addAll(pathPoints.map { it.toLocation() })
        // polygonLocationList mirrors the flight path, and an edit context receives that same path
        // as its polygon.
        polygonLocationList.clear()
        polygonLocationList.addAll(flightPathLocationList)
        (action as? LineSearchActionEditContext)?.setPolygon(flightPathLocationList.toList())
    }

    /**
     * Replaces the base colouring completely, without calling super, and any state change drops a
     * held drag marker. Normal and Selected show the element graphic, while Active, Selecting and
     * Editing hide it. Editing switches to the drag icon and shows the edit markers in Editing
     * state. Normal and Inactive hide those markers.
     */
    override fun handleStateChanged() {
        log.d("ArcGisLineSearchElement > state: $state")

        selectedPolygonEditMarker = null

        when (state) {
            ElementState.Normal -> {
                selectedMarker?.state = ElementState.Normal

                marker.setBackground(Colors.NORMAL)
                marker.icon = indexIcon

                graphic?.isVisible = true

                polygonEditMarkers.onEach { it.hide() }
            }
            ElementState.Active -> {
                graphic?.isVisible = false
            }
            ElementState.Inactive -> {
                marker.setBackground(Colors.INACTIVE)
                marker.icon = indexIcon

                flightPathLegMarkers.map { it.state = ElementState.Inactive }
                polygonEditMarkers.onEach { it.hide() }

                selectedSubStep?.state = ElementState.Selecting
                selectedSubStep = null
                selectedMarker = null
            }
            ElementState.Selecting -> {
                graphic?.isVisible = false

                selectedSubStep?.state = ElementState.Selecting
                selectedSubStep = null
                selectedMarker = null

                marker.setBackground(Colors.NORMAL)
                marker.icon = indexIcon
            }
            ElementState.Selected -> {
                marker.setBackground(Colors.SELECTED)
                marker.icon = indexIcon

                graphic?.isVisible = true
            }
            ElementState.Editing -> {
                graphic?.isVisible = false

                marker.setBackground(Colors.EDITING)
                marker.icon = dragIcon

                polygonEditMarkers.onEach {
                    it.state = ElementState.Editing
                    it.show()
                }
            }
        }
    }

    override fun destroy() {
        // onWidthChanged is completed here, and the base destroy then completes the inherited
        // subjects.
        onWidthChanged.onComplete()

        super.destroy()
    }
}
