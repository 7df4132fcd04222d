/*
 * Draws a parallel-leg or grid search pattern on the map for one search action and keeps it in
 * step with that action in both directions. Values from the action's streams, from the drag
 * handles and from the setters all lead to rebuildRectangle. It recomputes the rectangle, the
 * handle positions, the leg path and the start and end points, and writes the polygon back to an
 * edit action when no handle is held. A handle's touch-down sets a drag flag, onDragged reshapes
 * the pattern while that flag is set, and touch-up calls updateAction, which clears the flags and
 * commits the values. handleStateChanged decides which graphics are shown.
 */
package com.selbenex.pilotcore.model.map

import com.selbenex.pilotkit.model.map.ElementTouchPoint.Companion.addTouchpoint
import com.sytenix.Color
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
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.nearTo
import com.selbenex.pilotkit.common.extension.toPoint
import com.selbenex.pilotkit.common.extension.project
import com.selbenex.pilotkit.common.extension.midPointSimple
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.flightplanning.contexts.FlightActionEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.ParallelSearchActionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.ParallelSearchActionEditContext
import com.selbenex.pilotkit.model.flightplanning.contexts.ParallelSearchActionExecutionContext
import com.selbenex.pilotkit.model.flightplanning.contexts.SarActionEditContext
import com.selbenex.pilotkit.model.flightplanning.enums.ParallelSearchMode
import com.selbenex.pilotkit.model.map.ElementTouchPoint
import com.selbenex.pilotkit.model.map.MapConfig
import com.selbenex.pilotkit.model.map.MapTouchMode
import com.selbenex.pilotkit.model.map.element.ElementState
import com.selbenex.pilotkit.model.map.element.ParallelSearchElement
import com.selbenex.pilotkit.model.map.marker.ArcGisIconFactory
import com.selbenex.pilotkit.model.map.marker.MarkerType
import com.selbenex.pilotkit.model.math.Degrees
import com.selbenex.pilotkit.model.math.deg
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx3.rxCompletable
import kotlinx.coroutines.rx3.asObservable
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * The constructor's action seeds the pattern's parameters. index, iconFactory and onRotated are
 * passed on to the base class.
 */
class ArcGisParallelSearchElement(
    action: ParallelSearchActionContext,
    index: Int,
    iconFactory: ArcGisIconFactory,
    onRotated: Flow<Double>

): ArcGisSarElement(iconFactory, index, onRotated), ParallelSearchElement, PilotCoreComponent {

    /**
     * Fixed from the constructor's action, so assigning a different action later does not change
     * it.
     */
    override val isEditable: Boolean = action is ParallelSearchActionEditContext

    /**
     * Replacing the action rebinds the subscriptions. The constructor value skips this setter,
     * which is why init calls bindToAction itself.
     */
    override var action: ParallelSearchActionContext? = action
        set(value) {
            field = value
            bindToAction()
        }

    /**
     * Set only by rebuildRectangle, to the first leg point. Each assignment is pushed to the relay
     * wrapped in Optional, so an empty pattern can publish null.
     */
    override var startLocation: Location? = null
        private set(value) {
            field = value
            onStartLocationUpdated.accept(Optional(value))
        }
    /**
     * Starts with an empty Optional, so subscribers get a value before the first rebuild.
     */
    override val onStartLocationUpdated = BehaviorRelay.createDefault<Optional<Location>>(Optional())

    /**
     * Set only by rebuildRectangle, to the last leg point, and published the same way as
     * startLocation.
     */
    override var endLocation: Location? = null
        private set(value) {
            field = value
            onEndLocationUpdated.accept(Optional(value))
        }
    override val onEndLocationUpdated = BehaviorRelay.createDefault<Optional<Location>>(Optional())

    /**
     * Starts from the action's value or from the default for its mode. This initializer bypasses
     * the setter, so the first value is not clamped.
     */
    override var distanceBtwLegs: Float =
        action.currentDistanceBtwLegs ?: ParallelSearchActionContext.getDistanceBtwLegs(action.currentMode)
        set(_value) {

            if (field == _value) {
                return
            }

            // Clamped to 9–200. The second equality check drops writes that clamp to the current
            // value: with the field at 200, setting 250 clamps to 200 and returns without an event
            // or a rebuild.
            val value = _value.coerceIn(9f, 200f)

            if (field == value) {
                return
            }

            field = value

            onDistanceBtwLegs.onNext(field)
            // Rebuilds the pattern unless a handle is held; onDragged rebuilds on its own in that
            // case.
            handleLocationChanged()
        }
    /**
     * Seeded with the value at construction, so a late subscriber still receives the current
     * spacing.
     */
    override val onDistanceBtwLegs = BehaviorSubject.createDefault<Float>(distanceBtwLegs)

    /**
     * Same rules as distanceBtwLegs, with range 11.1–500 and default 75. The width is projected
     * ahead of and behind the center along the orientation, so the rectangle is 2 × width deep.
     */
    override var width: Float = (action.currentWidth ?: 75f)
        set(_value) {

            if (field == _value) {
                return
            }

            val value = _value.coerceIn(11.1f, 500f)

            if (field == value) {
                return
            }

            field = value

            onWidthChanged.onNext(field)
            handleLocationChanged()
        }

    override val onWidthChanged = BehaviorSubject.createDefault<Float>(width)

    /**
     * Range 11.1–500, default 100. The length is projected to both sides across the orientation,
     * so each leg spans 2 × length.
     */
    override var length: Float = (action.currentLength ?: 100f)
        set(_value) {

            if (field == _value) {
                return
            }

            val value = _value.coerceIn(11.1f, 500f)

            if (field == value) {
                return
            }

            field = value

            onLengthChanged.onNext(field)
            handleLocationChanged()
        }

    override val onLengthChanged = BehaviorSubject.createDefault<Float>(length)

    /**
     * Starts as Single whatever the action holds; init and the action.mode subscription set the
     * real value. The setter clears stopPoint but does not rebuild, so every caller must call
     * rebuildRectangle afterwards.
     */
    override var mode: ParallelSearchMode = ParallelSearchMode.Single
        set(value) {
            if (field == value)
                return

            field = value

            onModeChanged.onNext(field)
            stopPoint = null
        }

    override val onModeChanged = BehaviorSubject.createDefault<ParallelSearchMode>(mode)

    /**
     * Whole-degree bearing of the pattern's depth axis. A change clears stopPoint and rebuilds
     * unless a handle is held.
     */
    override var orientation: Int = (action.currentOrientation ?: 0)
        set(value) {
            if (field == value)
                return

            field = value

            onOrientationChanged.onNext(field)
            stopPoint = null
            handleLocationChanged()
        }
    override val onOrientationChanged = BehaviorSubject.createDefault<Int>(orientation)

    /**
     * The outline uses the Null style, so only the fill is drawn.
     */
    private val rectangleSymbol = SimpleFillSymbol(
        style = SimpleFillSymbolStyle.Solid,
        color = Color(MapConfig.Colors.SURVEY_FILL),
        outline = SimpleLineSymbol(
            style = SimpleLineSymbolStyle.Null,
            color = Color(MapConfig.Colors.NORMAL),
            width = 3.0f
        )
    )
    /**
     * Reused across rebuilds: its parts are replaced each time and rectangleGraphic gets a fresh
     * geometry from it.
     */
    private val rectangleGeometry = PolygonBuilder(SpatialReference.wgs84())

    /**
     * The four corners from the last rebuild, in ring order.
     */
    private val rectanglePoints = mutableListOf<Point>()
    private val rectangleGraphic: Graphic = Graphic(
        rectangleGeometry.toGeometry(),
        rectangleSymbol
    ).apply {
        zIndex = 1
    }

    private val polygonPointsBuilder = MultipointBuilder(SpatialReference.wgs84())
    private val polygonPointsSymbol = CompositeSymbol(
        listOf(SimpleMarkerSymbol(
            style = SimpleMarkerSymbolStyle.Circle,
            color = Color(MapConfig.Colors.NORMAL),
            size = 12f
        ), SimpleMarkerSymbol(
            style = SimpleMarkerSymbolStyle.Circle,
            color = Color(MapConfig.Colors.WHITE),
            size = 6f
        ))
    )
    private val polygonPointsGraphic: Graphic = Graphic(
        polygonPointsBuilder.toGeometry(),
        polygonPointsSymbol
    ).apply {
        zIndex = 3
    }

    private val startSymbol = CompositeSymbol(
        listOf(SimpleMarkerSymbol(
            style = SimpleMarkerSymbolStyle.Circle,
            color = Color(MapConfig.Colors.WHITE),
            size = 12.599999f
        ), SimpleMarkerSymbol(
            style = SimpleMarkerSymbolStyle.Circle,
            color = Color(MapConfig.Colors.GREEN),
            size = 9f
        ))

    )

    private val endSymbol = CompositeSymbol(
        listOf(SimpleMarkerSymbol(
            style = SimpleMarkerSymbolStyle.Square,
            color = Color(MapConfig.Colors.WHITE),
            size = 12.599999f
        ), SimpleMarkerSymbol(
            style = SimpleMarkerSymbolStyle.Square,
            color = Color(MapConfig.Colors.BLACK),
            size = 9f
        ))

    )

    /**
     * Sits at the element location until the first rebuild moves it to the first leg point.
     */
    private val startGraphic: Graphic =
        Graphic(location.toPoint(), startSymbol).apply {
            zIndex = 3
        }

    /**
     * Sits at the element location until the first rebuild moves it to the last leg point.
     */
    private val endGraphic: Graphic =
        Graphic(location.toPoint(), endSymbol).apply {
            zIndex = 3
        }

    private val inactivePathSymbol = SimpleLineSymbol(
        style = SimpleLineSymbolStyle.Solid,
        color = Color(MapConfig.Colors.INACTIVE),
        width = 3.0f
    )

    /**
     * Receives the points before the current sub-step (see rebuildPath) and draws them in the
     * inactive color.
     */
    private val inactiveFlightPathBuilder = PolylineBuilder(SpatialReference.wgs84())
    private val inactiveFlightPathGraphic =
        Graphic(inactiveFlightPathBuilder.toGeometry(),
            inactivePathSymbol).apply {
            zIndex = 2
        }

    /**
     * Receives the points from the current sub-step onward.
     */
    private val flightPathBuilder = PolylineBuilder(SpatialReference.wgs84())
    private val flightPathSymbol = SimpleLineSymbol(
        style = SimpleLineSymbolStyle.Solid,
        color = Color(MapConfig.Colors.NORMAL),
        width = 3.0f
    )
    private val flightPathGraphic =
        Graphic(flightPathBuilder.toGeometry(), flightPathSymbol)
            .apply {
                zIndex = 2
            }

    private val resizeLengthMarker = iconFactory
        .createMarker(MarkerType.ResizeHorizontal)
        .apply {
            size = 24.0f
            setBackground(MapConfig.Colors.EDITING)
        }

    /**
     * Seeds the handle's first position and is reassigned on touch-up.
     */
    private var resizeLengthBearing: Float = 90f

    /**
     * Used only for the first placement. rebuildRectangle then keeps the handle in the middle of
     * the side at orientation + 90.
     */
    private var resizeLengthLocation: Location =
        location.project(resizeLengthBearing, length)

    /**
     * Keeps the stored location and the graphic's point in step. Only rebuildRectangle calls it.
     */
    private fun setResizeLengthLocation(value: Location) {
        resizeLengthLocation = value
        resizeLengthGraphic.geometry = value.toPoint()
    }

    /**
     * The starting bearings put the two width handles behind (180) and ahead (0) of the center.
     */
    private var resizeWidthBearing: Float = 180f
    private var resizeWidthBearing2: Float = 0f

    private var resizeWidthLocation: Location =
        location.project(resizeWidthBearing, width)

    private var resizeWidthLocation2: Location =
        location.project(resizeWidthBearing2, width)

    private fun setResizeWidthLocation(value: Location) {
        resizeWidthLocation = value
        resizeWidthGraphic.geometry = value.toPoint()
    }

    private fun setResizeWidthLocation2(value: Location) {
        resizeWidthLocation2 = value
        resizeWidthGraphic2.geometry = value.toPoint()
    }

    /**
     * Touch point, active only while Editing. Touch-down marks a length drag, so onDragged resizes
     * the pattern instead of moving it. Touch-up records the bearing and calls updateAction, which
     * clears the flags and commits the new size.
     */
    private val resizeLengthGraphic = Graphic(
        resizeLengthLocation.toPoint(),
        resizeLengthMarker.symbol
    ).apply {
        zIndex = 4
        // Matches the state at creation; handleStateChanged updates it afterwards.
        isVisible = state == ElementState.Editing
        addTouchpoint(this@ArcGisParallelSearchElement,
            createTouchPoint(
                {
                    state == ElementState.Editing
                },
                {
                    resizeLength = true
                    resizeWidth = false
                },
                {
                    resizeLengthBearing =
                        location.bearingTo(resizeLengthLocation)

                    updateAction()

                    _consumed@ false
                }
            )
        )
    }

    /**
     * Drag flags set by the handles' touch-down handlers and cleared together by updateAction.
     * While any of them is set, handleLocationChanged skips rebuilding and rebuildRectangle skips
     * the write-back.
     */
    private var resizeLength = false
    private var resizeWidth = false

    private val resizeWidthMarker = iconFactory
        .createMarker(MarkerType.ResizeVertical)
        .apply { setBackground(MapConfig.Colors.EDITING) }
    /**
     * Width handle behind the center. Touch-down selects width resizing, the same as the front
     * handle, because onDragged measures the distance to the center either way.
     */
    private val resizeWidthGraphic = Graphic(
        resizeWidthLocation.toPoint(),
        resizeWidthMarker.symbol
    ).apply {
        zIndex = 4
        isVisible = state == ElementState.Editing
        addTouchpoint(this@ArcGisParallelSearchElement,
            createTouchPoint(
                {
                    state == ElementState.Editing
                },
                {
                    resizeLength = false
                    resizeWidth = true
                },
                {
                    resizeWidthBearing =
                        location.bearingTo(resizeWidthLocation)

                    updateAction()

                    _consumed@ false
                }
            )
        )
    }

    private val resizeWidthMarker2 = iconFactory
        .createMarker(MarkerType.ResizeVertical)
        .apply { setBackground(MapConfig.Colors.EDITING) }
    /**
     * Width handle on the edge reached by projecting the width along the orientation.
     */
    private val resizeWidthGraphic2 = Graphic(
        resizeWidthLocation2.toPoint(),
        resizeWidthMarker2.symbol
    ).apply {
        zIndex = 4
        isVisible = state == ElementState.Editing
        addTouchpoint(this@ArcGisParallelSearchElement,
            createTouchPoint(
                {
                    state == ElementState.Editing
                },
                {
                    resizeLength = false
                    resizeWidth = true
                },
                {
                    resizeWidthBearing2 =
                        location.bearingTo(resizeWidthLocation2)

                    updateAction()

                    _consumed@ false
                }
            )
        )
    }


    /**
     * Placeholder until the init block swaps in the refresh icon's symbol.
     */
    private val placeholderOrientationSymbol = SimpleMarkerSymbol(
        style = SimpleMarkerSymbolStyle.Circle,
        color = Color(MapConfig.Colors.EDITING),
        size = 10.0f
    )
    private var orientationBearing: Float = 0f
    /**
     * Used only for the first placement; rebuildRectangle moves the handle to the side at
     * orientation + 270.
     */
    private var orientationLocation: Location = location
        .project(orientationBearing, length)

    private fun setOrientationLocation(value: Location) {
        orientationLocation = value
        orientationGraphic.geometry = value.toPoint()
    }
    /**
     * Set only by the orientation handle's touch-down and cleared by updateAction.
     */
    private var changeOrientation: Boolean = false

    /**
     * Handle for rotating the pattern. Touch-down clears both resize flags, so onDragged reaches
     * its orientation branch.
     */
    val orientationGraphic = Graphic(
        orientationLocation.toPoint(),
        placeholderOrientationSymbol).apply {
        zIndex = 4
        isVisible = state == ElementState.Editing

        addTouchpoint(
            this@ArcGisParallelSearchElement,
            createTouchPoint(
                {
                    state == ElementState.Editing
                },
                {
                    resizeLength = false
                    resizeWidth = false
                    changeOrientation = true
                },
                {
                    orientationBearing =
                        location.bearingTo(orientationLocation)

                    updateAction()

                    _consumed@ false
                }
            )
        )
    }
    /**
     * Holds the icon-loading job so destroy can cancel it if it is still running.
     */
    private val initIconsDisposable = CompositeDisposable()

    /**
     * Last map rotation applied to the handle angles.
     */
    private var mapRotation: Double = 0.0

    /**
     * Taken from the action's current mode rather than from mode, so it follows the action even
     * before the mode subscription has fired.
     */
    override val touchMode: MapTouchMode get() {
        val action = action

        return if(action?.currentMode == ParallelSearchMode.Grid) {
            MapTouchMode.GridSearch
        } else {
            MapTouchMode.ParallelSearch
        }
    }

    init {


        // Touch point for the base graphic. Touch-down clears both resize flags, so unless an
        // orientation drag is pending, dragging the body reaches the base onDragged. Touch-up
        // reports the tap and commits through updateAction.
        buildGraphic(
            createTouchPoint(
                onDown = {
                    resizeLength = false
                    resizeWidth = false
                },
                onUp = {
                    onTapped.onNext(Unit)
                    updateAction()

                    _consumed@ false
                }
            )
        )

        // Loads the refresh icon asynchronously and swaps it into orientationGraphic.
        initIconsDisposable += rxCompletable {

            val refindIcon = iconFactory.createMarker(
                R.drawable.ic_refresh_reversed
            ).apply {
                setBackground(MapConfig.Colors.EDITING)
            }

            orientationGraphic.symbol = refindIcon.symbol
        }.execute()

        //  initialize ui elements with the state coming from action

        val location = action.currentLocation
        // All six values must be present before any is applied; otherwise the constructor defaults
        // stand until the action streams deliver.
        val distanceBtwLegs = action.currentDistanceBtwLegs
        val width = action.currentWidth
        val length = action.currentLength
        val orientation = action.currentOrientation
        val mode = action.currentMode

        if(
            location != null &&
            distanceBtwLegs != null &&
            length != null &&
            width != null &&
            orientation != null &&
            mode != null
        ) {

            // Each assignment goes through its setter, so values are clamped and may trigger a
            // rebuild.
            this.location = location
            this.length = length
            this.width = width
            this.orientation = orientation
            this.mode = mode
            this.distanceBtwLegs = distanceBtwLegs

            // This explicit rebuild covers the case where every setter found its value unchanged
            // and mode, which never rebuilds. After it, an edit context is committed.
            rebuildRectangle()

            (action as? FlightActionEditContext)?.commit()
        }

        // Needed here because the action's initializer never runs its setter.
        bindToAction()
    }

    /**
     * Length takes priority, then width, then orientation. With no flag set, the drag goes to the
     * base class.
     */
    override fun onDragged(location: Location) {

        if (resizeLength) {

            // The new length is the distance between the
            // pattern center and the dragged marker.

            val newLength = this.location.distanceTo(location)
            // The setter clamps to 11.1–500. Its own rebuild is skipped while a handle is held, so
            // rebuildRectangle is called below.
            length = newLength

            // Grid mode copies the value to the other side, so 2 × width equals 2 × length and the
            // area stays square.
            if(mode == ParallelSearchMode.Grid) {
                width = newLength
            }

            rebuildRectangle()
        } else if (resizeWidth) {

            // The new width is the distance between the
            // pattern center and the dragged marker.

            val newWidth = this.location.distanceTo(location)
            width = newWidth

            if(mode == ParallelSearchMode.Grid) {
                length = newWidth
            }

            rebuildRectangle()
        } else if (changeOrientation) {

            // The handle lies at orientation + 270 from the center, so adding 90 to the finger's
            // bearing recovers an orientation. Example: orientation 30 puts the handle at 300, and
            // 300 + 90 = 390 wraps to 30. The bearing is truncated to an Int before the 90 is
            // added.
            var bearing = this.location
                .bearingTo(location).toInt()

            bearing = (bearing + 90).deg.normalize360().toFloat().roundToInt()

            orientation = bearing
            rebuildRectangle()
        } else {
            super.onDragged(location)
        }
    }

    /**
     * True while any handle drag is in progress.
     */
    private fun isUserTouchingPattern() =
        resizeLength || resizeWidth || changeOrientation

    /**
     * Clearing the flags first re-enables the rebuild in handleLocationChanged and the write-back
     * in rebuildRectangle. An edit context then receives the location, stop point,
     * polygonLocationList, width, length and orientation. Mode and distanceBtwLegs are not written
     * here, and other contexts receive nothing.
     */
    override fun updateAction() {

        resizeWidth = false
        resizeLength = false
        changeOrientation = false

        val action = action as? ParallelSearchActionEditContext

        if (action != null) {

            action.setLocation(location)
            action.stoppedAt(stopPoint)

            action.setPolygon(polygonLocationList)

            action.setWidth(width)
            action.setLength(length)
            action.setOrientation(orientation)
        }

    }

    /**
     * Rebuilt on every read, with the base graphic first when present. The zIndex values set above
     * (rectangle 1, paths 2, start and end 3, handles 4) are separate from this list order.
     */
    override val graphics: List<Graphic> get() {

        var graphics = mutableListOf<Graphic>()

        graphic?.also {
            graphics.add(it)
        }

        graphics.addAll(listOf(

            // lines
            stopGraphic,

            flightPathGraphic,
            inactiveFlightPathGraphic,

            rectangleGraphic,

            // touch points
            resizeLengthGraphic,

            orientationGraphic,
            resizeWidthGraphic,
            resizeWidthGraphic2,

            // points
            startGraphic,
            endGraphic
        ))

        return graphics
    }

    /**
     * Called by the setters. While a handle is held, onDragged calls rebuildRectangle itself.
     */
    override fun handleLocationChanged() {
        // While the user is touching the pattern,
        // the pattern geometry is not rebuilt.

        if(isUserTouchingPattern()) {
            return
        }

        rebuildRectangle()
    }

    /**
     * Subscriptions are added to the base class's rxDisposables.
     */
    override fun bindToAction() {
        super.bindToAction()

        // With no action, only the base binding runs. Otherwise the four Optional streams are
        // combined and unwrapped into ParallelDetails. They are debounced by 500 ms, so a burst of
        // changes yields one update once it settles, and delivered on the main scheduler.
        val action = action ?: return

        // location, distance between legs
        // width, length and orientation

        this.rxDisposables +=
            Observable.combineLatest(
                action.location,
                action.distanceBtwLegs,

                action.width,
                action.length
            ) { location, distanceBtwLegs, width, length ->
                return@combineLatest ParallelDetails(
                    location = location.component1(),
                    distanceBtwLegs = distanceBtwLegs.component1(),

                    width = width.component1(),
                    length = length.component1(),
                )
            }
            .debounce(500, TimeUnit.MILLISECONDS)
            .observeOn(Threads.mainScheduler)
            .subscribe { (newLocation, distanceBtwLegs, width, length) ->

                if (
                    this.location.nearTo(newLocation) &&

                    this.distanceBtwLegs == distanceBtwLegs &&
                    this.width == width &&
                    this.length == length
                ) {
                    // Nothing differs beyond nearTo tolerance, so no rebuild happens.
                    return@subscribe
                }

                log.d("flight action location/distance was updated!")

                newLocation?.also {
                    log.d("newLocation? ${it.latitude}, ${it.longitude}")
                }

                // Computed before the location is overwritten: a move beyond nearTo tolerance
                // invalidates the stop point. A null location keeps the current one.
                val isFarAway = newLocation != null && this.location.nearTo(newLocation).not()
                this.location = newLocation ?: this.location
                // Missing values fall back: the spacing to the mode default, the width to 75 and
                // the length to 100. Each setter clamps and may rebuild.
                this.distanceBtwLegs = distanceBtwLegs ?: ParallelSearchActionContext.getDistanceBtwLegs(action.currentMode)

                this.width = width ?: 75f
                this.length = length ?: 100f

                if(isFarAway) {
                    stopPoint = null
                }

                // Runs once more after all values are set, which covers a change of location
                // alone; none of this class's setters rebuilds for that.
                rebuildRectangle()
            }

        // A null orientation becomes 0. This stream is not debounced.
        this.rxDisposables += action.orientation
            .subscribe {  (direction) ->

                this.orientation = direction ?: 0
            }

        // Empty Optionals are dropped. Mode's setter does not rebuild, so the rebuild happens
        // here.
        rxDisposables += action.mode
            .filter { it.hasValue() }
            .map { it.value!! }
            .subscribe {
                this.mode = it
                rebuildRectangle()
            }

        // Map rotation only changes the handle angles. Changes within 0.1 of the stored value are
        // skipped.
        this.rxDisposables += mapRotationObservable
            .asObservable()
            .subscribe {
                if(mapRotation.nearTo(it, 0.1f)) {
                    return@subscribe
                }

                mapRotation = it
                rebuildRectangle()
            }
    }

    /**
     * Splits polygonLocationList at the sub-step index. Earlier points go to the inactive path,
     * the point at index goes to both so the lines join, and later points go to the active path.
     * Index 0 makes the whole path active. Example: six points with index 2 give inactive 0–2 and
     * active 2–5; an index equal to the list size makes the whole path inactive.
     */
    override fun rebuildPath(index: Int) {

        inactiveFlightPathBuilder.parts.clear()
        flightPathBuilder.parts.clear()

        for ((_index, location) in polygonLocationList.withIndex()) {

            if(index < _index || index == 0) {
                flightPathBuilder.addPoint(location.toPoint())
                continue
            }

            if(index == _index) {
                flightPathBuilder.addPoint(location.toPoint())
                inactiveFlightPathBuilder.addPoint(location.toPoint())
                continue
            }

            inactiveFlightPathBuilder.addPoint(location.toPoint())
        }

        flightPathGraphic.geometry = flightPathBuilder.toGeometry()
        inactiveFlightPathGraphic.geometry = inactiveFlightPathBuilder.toGeometry()
    }

    /**
     * Rebuilds the corners, the handle positions and angles, the leg points, the path split, the
     * start and end points, and finally writes the polygon back. Exceptions are logged and not
     * rethrown, so a failure part-way leaves everything assigned before it in place.
     */
    private fun rebuildRectangle() {
        try {

            // Twice the width and twice the length: the full depth along the orientation and the
            // full leg length across it.
            val locationHalfWidth = this.width * 2
            val locationHalfLength = this.length * 2

            // startingPoint lies width ahead of the center and leftMiddlePoint width behind it,
            // and each is offset by length to either side. With orientation 0: topMiddlePoint is
            // north-east, orientationPoint north-west, bottomMiddlePoint south-east and
            // rightMiddlePoint south-west.
            var startingPoint =
                location.project(orientation + 0f, width)

            val topMiddlePoint = startingPoint
                .project(orientation + 90f, length)

            var orientationPoint = startingPoint
                .project(orientation + 270f, length)

            val leftMiddlePoint = location
                .project(orientation + 180f, width)

            val bottomMiddlePoint = leftMiddlePoint
                .project(orientation + 90f, length)

            val rightMiddlePoint = leftMiddlePoint
                .project(orientation + 270f, length)

            // Ordered so consecutive points share an edge; for orientation 0 that is south-west,
            // south-east, north-east, north-west.
            val markerLocations = mutableListOf(
                rightMiddlePoint,
                bottomMiddlePoint,
                topMiddlePoint,
                orientationPoint,
            )

            rectanglePoints.clear()
            rectanglePoints.addAll(
                markerLocations.map { it.toPoint() }
            )

            // The builder's parts are cleared, then replaced by a polygon built from the new
            // corners.
            rectangleGeometry.parts.clear()
            rectangleGeometry.replaceGeometry(
                PolygonBuilder(
                    rectanglePoints
                ).toGeometry()
            )
            rectangleGraphic.geometry = rectangleGeometry.toGeometry()

            //  The markers are placed at the middle of
            // the sides of the rectangle.

            setResizeLengthLocation(topMiddlePoint.midPointSimple(bottomMiddlePoint))
            // The width handles sit in the middle of the back and front edges, the length handle
            // on the +90 side and the orientation handle on the +270 side.
            setResizeWidthLocation(rightMiddlePoint.midPointSimple(bottomMiddlePoint))
            setResizeWidthLocation2(orientationPoint.midPointSimple(topMiddlePoint))

            setOrientationLocation(orientationPoint.midPointSimple(rightMiddlePoint))

            //  Update the bearing, including the map rotation.

            val mapRotation = this.mapRotation.deg.normalize360().toFloat()
            // The resize handles are turned by orientation minus the normalised map rotation, so
            // they stay aligned with the rectangle on a rotated map. Example: orientation 30 and
            // rotation 10 give 20. The orientation handle is not turned.
            val toRight = orientation - mapRotation

            resizeLengthMarker.setAngle(toRight)
            resizeWidthMarker.setAngle(toRight)
            resizeWidthMarker2.setAngle(toRight)

            val polygonPoints = mutableListOf<Location>()

            // The legs start at the back corner on the +270 side, the same point as
            // rightMiddlePoint.
            startingPoint =
                location.project(orientation + 180f, width)
                    .project(orientation + 270f, length)

            var legPoint = startingPoint

            // One leg per spacing step of depth, plus one for the far edge. Example: width 75 and
            // spacing 30 give 150 / 30 = 5, so 6 legs at 0, 30 … 150.
            var legCount = (locationHalfWidth / distanceBtwLegs).toInt() + 1

            // Grid mode moves the first leg forward by the smaller of 15 and the spacing and drops
            // one leg, leaving room for the cross legs.
            val stripLength = if (mode == ParallelSearchMode.Grid) {
                min(15f, distanceBtwLegs)
            } else {
                0f
            }

            if (
                mode == ParallelSearchMode.Grid
            ) {
                legPoint = leftMiddlePoint
                    .project(orientation + 0f, stripLength)
                    .project(orientation + 270f, length)

                legCount -= 1
            }

            var _isEven = false

            for (index in 0 until legCount) {

                // Even legs run toward +90 and odd legs toward +270. _isEven keeps the last leg's
                // parity for the grid step below.
                _isEven = index % 2 == 0

                // Legs alternate their direction
                val turnBearing = orientation + (if (_isEven) 90f else 270f)
                val turnAt = legPoint.project(
                    turnBearing,
                    locationHalfLength
                )

                polygonPoints.addAll(
                    listOf<Location>(
                        legPoint,
                        turnAt
                    )
                )

                // The next leg starts one spacing further along the orientation.
                legPoint = turnAt.project(
                    orientation + 0f,
                    distanceBtwLegs
                )
            }

            // Skipped when no legs fit. Example: in grid mode, width 11.1 and spacing 30 give 22.2
            // / 30 = 0, then + 1 − 1 = 0 legs.
            if (
                polygonPoints.isNotEmpty() &&
                mode == ParallelSearchMode.Grid
            ) {

                //  Fill out the rest of the rectangle with
                // legs perpendicular to the previous ones.

                val startPoint = polygonPoints.last()
                    .project(orientation + 0f, distanceBtwLegs)

                // The cross legs step back toward the side where the last leg started: after an
                // even leg, which ends on the +90 side, they step toward +270.
                val nextBearing = orientation + (if (_isEven) 270f else 90f)

                var startPoint2 = startPoint
                    .project(nextBearing, distanceBtwLegs)

                polygonPoints.add(startPoint)

                // The cross legs span twice the larger dimension plus the strip. Example: grid 75
                // × 75 with spacing 30 gives a stripLength of 15, a stripWidth of 165 and 165 / 30
                // = 5 − 1 = 4 cross legs, alternating backward and forward along the orientation.
                val stripWidth = max(width, length) * 2 + stripLength

                for (sIndex in 0 until (stripWidth / distanceBtwLegs).toInt() - 1) {

                    val turnAt = startPoint2
                        .project(
                            orientation + (if (sIndex % 2 == 0) 180f else 0f),
                            stripWidth
                        )

                    polygonPoints.addAll(
                        listOf(
                            startPoint2,
                            turnAt
                        )
                    )

                    startPoint2 = turnAt
                        .project(nextBearing, distanceBtwLegs)
                }
            }

            val geometry = polygonPoints.map { it.toPoint() }

            // Replaced wholesale, so rebuildPath and updateAction see the new legs.
            this.polygonLocationList.clear()
            this.polygonLocationList.addAll(polygonPoints)

            // Chooses the split index. During execution, it is the selected stop point's sub-step
            // (0 if it has none), otherwise the current sub-step. For any other action it is 0,
            // which draws the whole path as active.
            val index = (action as? ParallelSearchActionExecutionContext)?.let { action ->

                if(
                    action.isStopPointSelected &&
                    action.action.stopPoint != null
                ) {
                    action.action.stopPoint?.subStep ?: 0

                } else {
                    action.subStep
                }
            } ?: 0

            rebuildPath(index)

            // Update start and end point position

            startGraphic.geometry = geometry.firstOrNull()
            endGraphic.geometry = geometry.lastOrNull()

            // Null when no legs were produced; the setters publish the new values to the relays.
            startLocation = polygonPoints.firstOrNull()
            endLocation = polygonPoints.lastOrNull()

            // The polygon goes to an edit action only when no handle is held, so intermediate drag
            // shapes stay on the map. updateAction writes the final one.
            if(isUserTouchingPattern().not()) {
                (action as? SarActionEditContext)
                    ?.setPolygon(polygonPoints)
            }

        } catch (e: Exception) {

            // Logs and swallows the exception, so the caller continues.
            log.e("‼️ Error rebuilding parallelSearch: ${e.message}", e)
        }
    }

    /**
     * Only Editing shows the four handles; every other state hides them. Inactive also greys the
     * leg markers, clears the selection and redraws the whole path as inactive. Active hides the
     * base graphic and leaves the marker unchanged.
     */
    override fun handleStateChanged() {

        log.d("ArcGisParallelSearchElement > state: $state")

        when(state) {

            ElementState.Normal -> {

                selectedMarker?.state = ElementState.Normal

                marker.setBackground(MapConfig.Colors.NORMAL)
                marker.icon = indexIcon

                resizeLengthGraphic.isVisible = false
                orientationGraphic.isVisible = false
                resizeWidthGraphic.isVisible = false
                resizeWidthGraphic2.isVisible = false
            }

            ElementState.Inactive -> {

                marker.setBackground(MapConfig.Colors.INACTIVE)
                marker.icon = indexIcon

                resizeLengthGraphic.isVisible = false
                orientationGraphic.isVisible = false
                resizeWidthGraphic.isVisible = false
                resizeWidthGraphic2.isVisible = false

                selectedMarker = null

                for (marker in flightPathLegMarkers) {

                    marker.state = ElementState.Inactive
                }

                rebuildPath(polygonLocationList.size)
            }

            ElementState.Selected -> {

                marker.setBackground(MapConfig.Colors.SELECTED)
                marker.icon = indexIcon

                resizeLengthGraphic.isVisible = false
                orientationGraphic.isVisible = false
                resizeWidthGraphic.isVisible = false
                resizeWidthGraphic2.isVisible = false
            }

            ElementState.Editing -> {

                marker.setBackground(MapConfig.Colors.EDITING)
                marker.icon = dragIcon

                resizeLengthGraphic.isVisible = true
                orientationGraphic.isVisible = true
                resizeWidthGraphic.isVisible = true
                resizeWidthGraphic2.isVisible = true
            }

            ElementState.Selecting -> {

                selectedMarker = null

                marker.setBackground(MapConfig.Colors.NORMAL)
                marker.icon = indexIcon

                resizeLengthGraphic.isVisible = false
                orientationGraphic.isVisible = false
                resizeWidthGraphic.isVisible = false
                resizeWidthGraphic2.isVisible = false
            }

            ElementState.Active -> {

                graphic?.also { it.isVisible = false }

                resizeLengthGraphic.isVisible = false
                orientationGraphic.isVisible = false
                resizeWidthGraphic.isVisible = false
                resizeWidthGraphic2.isVisible = false
            }
        }
    }

    /**
     * Completes the parameter subjects so their subscribers finish, cancels the icon job, then
     * runs the base destroy. Relays have no completion, so the start and end relays are left as
     * they are.
     */
    override fun destroy() {

        onDistanceBtwLegs.onComplete()
        onLengthChanged.onComplete()
        onModeChanged.onComplete()
        onOrientationChanged.onComplete()
        onWidthChanged.onComplete()

        initIconsDisposable.dispose()
        super.destroy()
    }

    /**
     * Snapshot of the four combined action values. Its component order must match the
     * destructuring in bindToAction's subscribe.
     */
    data class ParallelDetails(
        val location: Location?,
        val distanceBtwLegs: Float?,
        val width: Float?,
        val length: Float?,
    )
}
