/*
 * Draws one survey flight action on the map as a filled capture polygon, a flight path split into
 * an inactive leading part and an active remainder, capture-point dots, an index marker and a stop
 * marker. Once the builders and graphics exist, bindToAction subscribes to the action's streams,
 * and each emission rebuilds the matching geometry in place. State changes decide what is visible:
 * Editing shows draggable vertex markers and midpoint plus markers, and their touches write the
 * polygon back to an edit context. In the selecting states, leg markers on every even path point
 * and the stop marker let the user pick the sub-step from which the path counts as active, and
 * that choice is stored in an execution context.
 */
package com.selbenex.pilotcore.model.map

import com.selbenex.pilotkit.model.map.ElementTouchPoint.Companion.addTouchpoint
import com.sytenix.Color
import com.sytenix.geometry.MultipointBuilder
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
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.midPointSimple
import com.selbenex.pilotkit.common.extension.toLocation
import com.selbenex.pilotkit.common.extension.toPoint
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.contexts.SurveyActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.SurveyActionEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.SurveyActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.enums.FlightPlanExecutionState
import com.selbenex.pilotkit.model.map.ElementTouchPoint
import com.selbenex.pilotkit.model.map.MapConfig
import com.selbenex.pilotkit.model.map.MapTouchMode
import com.selbenex.pilotkit.model.map.element.ElementState
import com.selbenex.pilotkit.model.map.element.InteractiveElement
import com.selbenex.pilotkit.model.map.element.SurveyElement
import com.selbenex.pilotkit.model.map.marker.ArcGisIconFactory
import com.selbenex.pilotkit.model.map.marker.MarkerType
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.plusAssign
import kotlin.properties.Delegates

/**
 * Map element for one survey action: action supplies the streams that are drawn, index is the
 * number shown on the marker, and iconFactory makes the marker icons.
 */
class ArcGisSurveyElement(
    action: SurveyActionContext,
    index: Int,
    iconFactory: ArcGisIconFactory,
) : ArcGisFlightAction(iconFactory), SurveyElement {

    override val touchMode = MapTouchMode.Survey

    /**
     * Two circles layered into one symbol, so each capture point shows as a size-6 edge-coloured
     * dot with a size-3 white centre.
     */
    private val capturePointsSymbol = CompositeSymbol(
        listOf(
            SimpleMarkerSymbol(
                SimpleMarkerSymbolStyle.Circle,
                Color(MapConfig.Colors.EDGE_NORMAL),
                6f
            ),
            SimpleMarkerSymbol(
                SimpleMarkerSymbolStyle.Circle,
                Color(MapConfig.Colors.WHITE),
                3f
            )
        )
    )

    /**
     * Line symbol for the part of the path up to the selected sub-step, drawn through
     * inactiveFlightPath.
     */
    private val inactivePathSymbol = SimpleLineSymbol(
        SimpleLineSymbolStyle.Solid,
        Color(MapConfig.Colors.INACTIVE),
        3f
    )

    /**
     * Line symbol for the part of the path from the selected sub-step on, drawn through
     * flightPath.
     */
    private val pathSymbol = SimpleLineSymbol(
        SimpleLineSymbolStyle.Solid,
        Color(MapConfig.Colors.EDGE_NORMAL),
        3f
    )

    private val polygonSymbol = SimpleFillSymbol(
        SimpleFillSymbolStyle.Solid,
        Color(MapConfig.Colors.SURVEY_FILL),
        SimpleLineSymbol(
            SimpleLineSymbolStyle.Solid,
            Color(MapConfig.Colors.SURVEY_EDGE),
            3f
        )
    )

    /**
     * All four builders use WGS84 and are cleared and refilled in place; each rebuild ends by
     * assigning toGeometry() to the matching graphic.
     */
    private val flightPathBuilder = PolylineBuilder(SpatialReference.wgs84())
    private val inactiveFlightPathBuilder = PolylineBuilder(SpatialReference.wgs84())
    private val polygonBuilder = PolygonBuilder(SpatialReference.wgs84())
    private val capturePointsBuilder = MultipointBuilder(SpatialReference.wgs84())

    /**
     * One marker for each even path index, so list position i stands for path index 2 * i; the
     * list is destroyed and rebuilt on every read of selectionMarkers.
     */
    private val flightPathLegMarkers = mutableListOf<ArcGisMarkerElement>()
    /**
     * Vertex markers in polygon order; polygonMiddleMarkers[i] sits between vertex i and vertex i
     * + 1, and the last one wraps back to vertex 0.
     */
    private val polygonEditMarkers = mutableListOf<ArcGisMarkerElement>()
    private val polygonMiddleMarkers = mutableListOf<ArcGisMarkerElement>()

    /**
     * Each assignment redraws the dots, but while takePhotos is false an empty Optional is drawn,
     * so the list is kept without being shown.
     */
    private var capturePointList by Delegates.observable<Optional<List<Location>?>>(Optional()) { _, _, newValue ->
        if (takePhotos) {
            rebuildCapturePoints(newValue)
        } else {
            rebuildCapturePoints(Optional())
        }
    }

    /**
     * Redraws only on a real change: true shows the stored capturePointList again and false clears
     * the dots.
     */
    private var takePhotos: Boolean by Delegates.observable(true) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            if (newValue) {
                rebuildCapturePoints(capturePointList)
            } else {
                rebuildCapturePoints(Optional())
            }
        }
    }

    /**
     * Reassigning the action binds the element to the new action's streams.
     */
    override var action: SurveyActionContext = action
        set(value) {
            field = value
            bindToAction()
        }

    /**
     * The icon is always refreshed, but while Editing the marker keeps the drag icon;
     * handleStateChanged puts indexIcon back on leaving Editing for Normal, Selected or Inactive.
     */
    override var index: Int = index
        set(value) {
            field = value
            indexIcon = iconFactory.getIcon(value.toString())
            if (state != ElementState.Editing) {
                marker.icon = indexIcon
            }
        }

    /**
     * Evaluated once from the constructor argument; assigning a different action later does not
     * change it.
     */
    override val isEditable = action is SurveyActionEditContext

    /**
     * Only Selecting has an effect here: it pulls the element into Selecting unless it is already
     * Selecting or Active, and any other value is just stored.
     */
    override var flightPlanState: FlightPlanExecutionState? = null
        set(value) {
            field = value
            if (value == FlightPlanExecutionState.Selecting && state != ElementState.Selecting && state != ElementState.Active)
                state = ElementState.Selecting
        }

    override val marker =
        iconFactory.createMarker(iconFactory.getIcon(index.toString()))

    /**
     * Declared after marker because property initializers run in order and this one reads the
     * created icon.
     */
    private var indexIcon = marker.icon

    private val flightPath: Graphic
    private val inactiveFlightPath: Graphic
    private val capturePolygon: Graphic
    private val capturePoints: Graphic

    /**
     * Both relays start with an empty Optional, and the private setters below push every new
     * value, with null sent as an empty Optional.
     */
    override val onStartLocationUpdated = BehaviorRelay.createDefault(Optional<Location>())
    override val onEndLocationUpdated = BehaviorRelay.createDefault(Optional<Location>())

    override var startLocation: Location? = null
        private set(value) {
            field = value
            onStartLocationUpdated.accept(Optional(value))
        }

    override var endLocation: Location? = null
        private set(value) {
            field = value
            onEndLocationUpdated.accept(Optional(value))
        }

    /**
     * The element's own touch point accepts only while its graphic is visible, which
     * handleStateChanged allows in Normal, Selected and Inactive.
     */
    init {
        buildGraphic(
            createTouchPoint(
                accept = { graphic?.isVisible ?: false }
            )
        )

        pointGraphicIndex = 1

        // The z-indexes stack the polygon (1) below both path lines (2) and the capture points (3)
        // above them.
        flightPath = Graphic(flightPathBuilder.toGeometry(), pathSymbol).apply { zIndex = 2 }
        inactiveFlightPath =
            Graphic(inactiveFlightPathBuilder.toGeometry(), inactivePathSymbol).apply { zIndex = 2 }

        capturePolygon =
            Graphic(polygonBuilder.toGeometry(), polygonSymbol).apply { zIndex = 1 }

        capturePoints =
            Graphic(capturePointsBuilder.toGeometry(), capturePointsSymbol).apply { zIndex = 3 }

        stopGraphic.symbol = stopMarker.marker.symbol

        // Tapping the stop marker makes it the active sub-step and stores the stop point's
        // sub-step (-1 without a stop point) in an execution context. Leg markers whose path index
        // 2 * i is below that value turn Inactive and the others turn Normal. For example,
        // sub-step 5 makes the legs at path 0, 2 and 4 Inactive and leaves 6 onward Normal; with
        // -1, rebuildPath draws the whole path as active.
        stopGraphic.addTouchpoint(
            element = this,
            tp = createTouchPoint(
                accept = {
                    log.d("🧨 state: $state")
                    state.isSelectingActiveOrInactive()
                },
                onDown = {},
                onUp = {
                    selectedSubStep?.state = ElementState.Selecting
                    selectedSubStep = stopMarker
                    stopMarker.state = ElementState.Active
                    val subStep = stopPoint?.subStep ?: -1
                    if (action is SurveyActionExecutionContext) {
                        (action as? SurveyActionExecutionContext)?.isStopPointSelected = true
                        (action as? SurveyActionExecutionContext)?.subStep = subStep
                    }
                    flightPathLegMarkers.forEachIndexed { index, element ->
                        element.state = if (index * 2 < subStep) {
                            ElementState.Inactive
                        } else {
                            ElementState.Normal
                        }
                    }
                    rebuildPath(path, subStep)

                    onTapped.onNext(Unit)
                    false
                }
            )
        )

        // Must come after the graphics are assigned, because the subscribers write geometry into
        // them.
        bindToAction()
    }

    /**
     * Reading this has side effects: old leg markers are destroyed and new ones are built for the
     * current path. The starting sub-step comes from an execution context, or 0 otherwise. For
     * example, a path of 7 points gives markers at 0, 2, 4 and 6, and with sub-step 4 the markers
     * at 0 and 2 start Inactive.
     */
    override val selectionMarkers: List<InteractiveElement>
        get() {
            val subStep = (action as? SurveyActionExecutionContext)?.subStep ?: 0
            flightPathLegMarkers.forEach { it.destroy() }
            flightPathLegMarkers.clear()
            path?.forEachIndexed { index, location ->
                if (index % 2 == 0) {
                    val element = ArcGisMarkerElement(
                        location = location,
                        type = MarkerType.Blank,
                        boundTouchPoint = { _element ->
                            ElementTouchPoint(
                                element = this@ArcGisSurveyElement,
                                touchPoint = createTouchPoint(
                                    accept = {
                                        state == ElementState.Selecting
                                                || state == ElementState.Active
                                                || state == ElementState.Inactive
                                    },
                                    onDown = {},
                                    onUp = {
                                        selectedSubStep?.state = ElementState.Selecting
                                        selectedSubStep = _element
                                        _element.state = ElementState.Active
                                        stopMarker.state =
                                            if (stopGraphic.isVisible) ElementState.Normal
                                            else ElementState.Inactive
                                        if (action is SurveyActionExecutionContext) {
                                            (action as? SurveyActionExecutionContext)?.isStopPointSelected =
                                                false
                                            (action as? SurveyActionExecutionContext)?.subStep =
                                                index
                                        }
                                        flightPathLegMarkers.forEachIndexed { index2, element2 ->
                                            if (index2 * 2 < index) {
                                                // index2 * 2 turns a list position back into a path
                                                // index; only legs before the tapped one change
                                                // here, and later legs keep their state.
                                                element2.state = ElementState.Inactive
                                            }
                                        }
                                        rebuildPath(path, index)

                                        onTapped.onNext(Unit)
                                        false
                                    }
                                )
                            )
                        }
                    )
                    // this.index is the element's own number, so every leg shows the same icon;
                    // the bare index in this lambda is the path position.
                    element.marker.icon = iconFactory.getIcon(this.index.toString())
                    if (index < subStep) {
                        element.state = ElementState.Inactive
                    }
                    // Restores a selection made earlier: when the stored sub-step matches this
                    // leg, it becomes the selected marker again and the path is split there.
                    if (state == ElementState.Active && action is SurveyActionExecutionContext) {
                        if ((action as SurveyActionExecutionContext).subStep == index) {
                            selectedSubStep = element
                            element.state = ElementState.Active
                            rebuildPath(path, index)
                        }
                    }
                    flightPathLegMarkers.add(element)
                }
            }
            // Returns the live list, which the next read of this property clears and refills.
            return flightPathLegMarkers
        }

    /**
     * Null while the stop graphic is hidden. When the element is Active and the context says the
     * stop point was chosen, the stop marker is selected again and the path is split at its
     * sub-step, or at 0 without one.
     */
    override val stopPointMarker: InteractiveElement? get() {
        if (!stopGraphic.isVisible) {
            return null
        }
        if (state == ElementState.Active
            && action is SurveyActionExecutionContext
            && (action as SurveyActionExecutionContext).isStopPointSelected
        ) {
            selectedSubStep?.state = ElementState.Selecting
            stopMarker.state = ElementState.Active
            selectedSubStep = stopMarker
            rebuildPath(path, stopPoint?.subStep ?: 0)
        }
        return stopMarker
    }

    /**
     * A new list is built on each read, so vertex markers created later appear only after a fresh
     * read; graphic must already be set by buildGraphic in init.
     */
    override val graphics: List<Graphic>
        get() {
            return listOf(
                capturePolygon,
                flightPath,
                inactiveFlightPath,
                capturePoints,
            ) + polygonEditMarkers.map { it.graphic!! } +
                    polygonMiddleMarkers.map { it.graphic!! } +
                    graphic!! +
                    stopGraphic
        }

    /**
     * Moves the held vertex marker and then re-centres the two plus markers next to it. For vertex
     * i, the neighbours are i - 1 and i + 1 and the plus markers are i - 1 and i, wrapping at both
     * ends. With 4 vertices and i = 0, that gives neighbours 3 and 1 and plus markers 3 and 0.
     */
    override fun drag(location: Location) {
        if (!isDraggable) {
            return
        }

        selectedPolygonEditMarker?.let { selectedMarker ->
            selectedMarker.drag(location)
            val index = polygonEditMarkers.indexOf(selectedMarker)
            if (index > -1) {
                val (startMarkerIndex, endMarkerIndex) = if (index == 0) {
                    polygonEditMarkers.lastIndex to index + 1
                } else if (index == polygonEditMarkers.lastIndex) {
                    index - 1 to 0
                } else {
                    index - 1 to index + 1
                }
                val (startMiddleIndex, endMiddleIndex) = if (index == 0) {
                    polygonEditMarkers.lastIndex to index
                } else {
                    index - 1 to index
                }

                // Uses midPointSimple here, while buildPolygonMarkers places plus markers with the
                // great-circle midPoint below.
                val midA = location.midPointSimple(polygonEditMarkers[startMarkerIndex].location)
                val midB = location.midPointSimple(polygonEditMarkers[endMarkerIndex].location)

                polygonMiddleMarkers[startMiddleIndex].drag(midA)
                polygonMiddleMarkers[endMiddleIndex].drag(midB)
            }
        }

        // Runs even when no vertex is held, redrawing the polygon from the current vertex marker
        // locations.
        updatePolygon()
    }

    override fun handleStateChanged() {
        // Any state change drops the vertex being dragged, so a later drag moves nothing until a
        // vertex is pressed again.
        selectedPolygonEditMarker = null
        when (state) {
            ElementState.Normal -> {
                selectedSubStep?.state = ElementState.Normal
                marker.setBackground(MapConfig.Colors.NORMAL)
                graphic?.isVisible = true
                polygonEditMarkers.forEach { it.hide() }
                polygonMiddleMarkers.forEach { it.hide() }
                marker.icon = indexIcon
            }

            ElementState.Selected -> {
                marker.setBackground(MapConfig.Colors.SELECTED)
                graphic?.isVisible = true
                polygonEditMarkers.forEach { it.hide() }
                polygonMiddleMarkers.forEach { it.hide() }
                marker.icon = indexIcon
            }

            ElementState.Editing -> {
                graphic?.isVisible = false
                polygonEditMarkers.forEach {
                    it.state = ElementState.Editing
                    it.show()
                }
                polygonMiddleMarkers.forEach {
                    it.state = ElementState.Editing
                    it.show()
                }
                marker.icon = dragIcon
            }

            // Clears the sub-step selection and draws the whole path as active, since rebuildPath
            // with index 0 puts every point in the active line.
            ElementState.Selecting -> {
                graphic?.isVisible = false
                selectedSubStep?.state = ElementState.Selecting
                selectedSubStep = null
                rebuildPath(path, 0)
            }

            ElementState.Active -> {
                graphic?.isVisible = false
            }

            // Passing path.size as the split index puts every point in the inactive line, so the
            // whole path greys out along with all leg markers.
            ElementState.Inactive -> {
                marker.setBackground(MapConfig.Colors.INACTIVE)
                graphic?.isVisible = true
                polygonEditMarkers.forEach { it.hide() }
                polygonMiddleMarkers.forEach { it.hide() }
                marker.icon = indexIcon
                selectedSubStep?.state = ElementState.Selecting
                selectedSubStep = null
                flightPathLegMarkers.forEach { it.state = ElementState.Inactive }
                rebuildPath(path, path?.size ?: 0)
            }
        }
    }

    /**
     * Called when a vertex marker is released: an edit context gets the polygon from the vertex
     * markers and the current stop point, and an execution context has its sub-step selection
     * cleared.
     */
    override fun updateAction() {
        (action as? SurveyActionEditContext)?.let {
            it.setPolygon(polygonEditMarkers.map { m -> m.location })
            it.stoppedAt(stopPoint)
        }
        (action as? SurveyActionExecutionContext)?.let {
            it.isStopPointSelected = false
            it.subStep = 0
        }
    }

    /**
     * Returns every leg marker to Normal without changing the selected sub-step or the drawn path
     * split.
     */
    fun reset() {
        flightPathLegMarkers.forEach { it.state = ElementState.Normal }
    }

    /**
     * Inserts a vertex into a copy of the current polygon and sends it to an edit context. The
     * markers are rebuilt only when the polygon stream emits the new size. For example, the plus
     * marker between vertices 2 and 3 inserts at 3.
     */
    private fun updateAction(index: Int, location: Location) {
        val newPolygon = polygonEditMarkers.map { marker -> marker.location }.toMutableList()
        (action as? SurveyActionEditContext)?.let {
            newPolygon.add(index, location)
            it.setPolygon(newPolygon)
        }
    }

    // Great-circle midpoint between two locations.
    private fun midPoint(start: Location, end: Location): Location {
        val dLon = Math.toRadians(end.longitude - start.longitude)

        val lat1 = Math.toRadians(start.latitude)
        val lat2 = Math.toRadians(end.latitude)
        val lon1 = Math.toRadians(start.longitude)

        // mx and my are the second point's direction on the unit sphere, measured from the first
        // point's meridian; adding them to cos(lat1) gives the vector that points to the midpoint.
        val mx = Math.cos(lat2) * Math.cos(dLon)
        val my = Math.cos(lat2) * Math.sin(dLon)

        val latitude: Double = Math.toDegrees(
            Math.atan2(
                Math.sin(lat1) + Math.sin(lat2),
                Math.sqrt((Math.cos(lat1) + mx) * (Math.cos(lat1) + mx) + my * my)
            )
        )
        // The returned longitude is wrapped into [-180, 180), so 190 becomes (190 + 540) % 360 -
        // 180 = -170.
        val longitude: Double = Math.toDegrees(lon1 + Math.atan2(my, Math.cos(lat1) + mx))

        // Return components
        return (latitude to ((longitude + 540) % 360 - 180)).toLocation()
    }

    override fun bindToAction() {
        super.bindToAction()
        // Inside apply, capturePoints, flightPath, polygon, startLocation, endLocation and
        // takePhotos are the action's streams; the element's own members with the same names are
        // reached through this@ArcGisSurveyElement.
        action?.apply {
            rxDisposables += capturePoints
                .subscribe { capturePointList = it }
            // rebuildPath's index defaults to 0, so each new path is drawn fully active and any
            // earlier split is dropped.
            rxDisposables += flightPath
                .subscribe { rebuildPath(it.value) }
            rxDisposables += polygon
                .subscribe { rebuildPolygon(it) }
            rxDisposables += startLocation
                .subscribe { this@ArcGisSurveyElement.startLocation = it.value }
            rxDisposables += endLocation
                .subscribe { this@ArcGisSurveyElement.endLocation = it.value }
            rxDisposables += takePhotos
                .subscribe {
                    // A missing value counts as true, so capture points are shown unless the
                    // action says otherwise.
                    this@ArcGisSurveyElement.takePhotos = it.value ?: true
                }
            // Clears the stop point whenever any of the three values differs from what was last
            // cached. Because the caches start null, the first combination with any non-null value
            // also clears it.
            rxDisposables += Observable.combineLatest(
                capturePoints,
                flightPath,
                polygon,
            ) { capturePoints, flightPath, polygon ->
                Triple(
                    capturePoints.value,
                    flightPath.value,
                    polygon.value
                )
            }.subscribe { (capturePoints, flightPath, polygon) ->
                if (capturePoints != capturePointsCache
                    || flightPath != flightPathCache
                    || polygon != polygonCache
                ) {
                    capturePointsCache = capturePoints
                    flightPathCache = flightPath
                    polygonCache = polygon
                    this@ArcGisSurveyElement.stopPoint = null
                }
            }
        }
    }

    /**
     * Takes the plain average of the vertex coordinates, so (0,0), (0,2), (2,2) and (2,0) give
     * (1,1). An empty list would divide by zero, and the only caller passes non-empty lists.
     */
    private fun getPolygonCenter(polygon: List<Location>): Location {
        val (lats, lngs) = polygon.fold(0.0 to 0.0) { (latMid, lngMid), it ->
            (latMid + it.latitude to lngMid + it.longitude)
        }
        return (lats / polygon.size to lngs / polygon.size).toLocation()
    }

    /**
     * The last path given to rebuildPath, read by the touch handlers and by selectionMarkers to
     * build legs and re-split the line.
     */
    private var path: List<Location>? = null

    private var capturePointsCache: List<Location>? = null
    private var flightPathCache: List<Location>? = null

    /**
     * Clears and refills the multipoint, so an empty Optional leaves no dots on the map.
     */
    internal fun rebuildCapturePoints(capturePoints: Optional<List<Location>?>) {
        capturePointsBuilder.points.clear()
        capturePoints.value?.let {
            capturePointsBuilder.points.addAll(it.map { location -> location.toPoint() })
        }

        this.capturePoints.geometry = capturePointsBuilder.toGeometry()
    }

    /**
     * Set on touch down of a vertex marker and cleared on touch up or any state change; drag only
     * moves a vertex while this is set.
     */
    private var selectedPolygonEditMarker: ArcGisMarkerElement? = null
    /**
     * The marker currently Active in sub-step selection; tapping another puts this one back to
     * Selecting first.
     */
    private var selectedSubStep: ArcGisMarkerElement? = null

    /**
     * A null value yields an empty polygon. Markers and the element location are recomputed only
     * for a non-empty list, so an empty one keeps the old vertex markers and location.
     */
    private fun rebuildPolygon(polygon: Optional<List<Location>?>) {
        polygonBuilder.parts.clear()
        polygon.value
            ?.map { it.toPoint() }
            .let {
                polygonBuilder.replaceGeometry(PolygonBuilder(it ?: listOf()).toGeometry())
            }
        polygon.value?.let {
            polygonBuilder.replaceGeometry(
                PolygonBuilder(
                    it.map { point -> point.toPoint() }
                ).toGeometry()
            )
            if (it.isNotEmpty()) {
                buildPolygonMarkers(it)
                location = getPolygonCenter(it)
            }
        }
        capturePolygon.geometry = polygonBuilder.toGeometry()
    }

    private var polygonCache: List<Location>? = null

    /**
     * Rebuilds every marker only when the vertex count changes; otherwise it moves the existing
     * vertex markers in place. All markers start hidden, and Editing shows them.
     */
    private fun buildPolygonMarkers(polygon: List<Location>) {
        if (polygonEditMarkers.size != polygon.size) {
            polygonEditMarkers.forEach { it.destroy() }
            polygonEditMarkers.clear()
            polygon.forEach { location ->
                polygonEditMarkers.add(
                    ArcGisMarkerElement(
                        location = location,
                        type = MarkerType.Drag,
                        boundTouchPoint = { _element ->
                            ElementTouchPoint(
                                element = this@ArcGisSurveyElement,
                                touchPoint = createTouchPoint(
                                    accept = {
                                        state == ElementState.Editing
                                    },
                                    onDown = {
                                        selectedPolygonEditMarker = _element
                                    },
                                    onUp = {
                                        selectedPolygonEditMarker = null
                                        updateAction()
                                        false
                                    }
                                )
                            )
                        }
                    ).apply { hide() }
                )
            }

            polygonMiddleMarkers.forEach { it.destroy() }
            polygonMiddleMarkers.clear()
            // Plus marker i is placed at the great-circle midpoint of vertex i and the next
            // vertex, with the last vertex paired with vertex 0.
            polygonEditMarkers.forEachIndexed { index, element ->
                val location = if (index == polygon.lastIndex) {
                    midPoint(element.location, polygonEditMarkers[0].location)
                } else {
                    midPoint(element.location, polygonEditMarkers[index + 1].location)
                }
                polygonMiddleMarkers.add(
                    ArcGisMarkerElement(
                        location = location,
                        type = MarkerType.Plus,
                        boundTouchPoint = { _element ->
                            ElementTouchPoint(
                                element = this@ArcGisSurveyElement,
                                touchPoint = createTouchPoint(
                                    accept = {
                                        state == ElementState.Editing
                                    },
                                    onDown = {
                                        updateAction(index + 1, _element.location)
                                    },
                                    onUp = {
                                        false
                                    }
                                )
                            )
                        }
                    ).apply { hide() }
                )
            }
        } else {
            // With the same count, only the vertex markers move, and the plus markers keep their
            // earlier positions.
            polygonEditMarkers.forEachIndexed { index, element ->
                element.location = polygon[index]
            }
        }
    }

    /**
     * Points after index go to the active line and points before it to the inactive line. The
     * point at index goes into both, so the two lines meet. For example, 5 points split at 2 give
     * an inactive 0–2 and an active 2–4, while index 0 makes all points active.
     */
    private fun rebuildPath(path: List<Location>?, index: Int = 0) {
        inactiveFlightPathBuilder.parts.clear()
        flightPathBuilder.parts.clear()
        this.path = path
        path?.forEachIndexed { i, location ->
            if (index < i || index == 0) {
                flightPathBuilder.addPoint(location.toPoint())
            } else if (index == i) {
                flightPathBuilder.addPoint(location.toPoint())
                inactiveFlightPathBuilder.addPoint(location.toPoint())
            } else {
                inactiveFlightPathBuilder.addPoint(location.toPoint())
            }
        }
        flightPath.geometry = flightPathBuilder.toGeometry()
        inactiveFlightPath.geometry = inactiveFlightPathBuilder.toGeometry()
    }

    /**
     * Redraws the polygon only on the map during a drag; the action receives the new vertices when
     * the marker is released, through updateAction().
     */
    private fun updatePolygon() {
        polygonBuilder.parts.clear()
        polygonEditMarkers.forEach {
            polygonBuilder.addPoint(it.location.toPoint())
        }
        capturePolygon.geometry = polygonBuilder.toGeometry()
    }
}
