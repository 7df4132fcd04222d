/*
 * Draws one traffic aircraft on the map as four Graphics: its icon, its flight path, a dotted
 * sensor line and a marker for the sensed point. Three streams drive them. `symbol` builds the
 * composite icon for each icon set, then moves and rotates it on every live update. `path` redraws
 * the flight path whenever the path or its colour changes. `spoi` rebuilds the sensor line and
 * marker when the dark-map flag or the sensed point changes. `resumeUpdates` starts all three, and
 * `suspendUpdates` cancels the coroutine scope and clears the Rx subscriptions.
 */
package com.selbenex.pilotcore.model.map

import android.content.Context

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import com.sytenix.Color
import com.sytenix.geometry.Geometry
import com.sytenix.geometry.Point
import com.sytenix.geometry.PolylineBuilder
import com.sytenix.geometry.SpatialReference
import com.sytenix.mapping.symbology.CompositeSymbol
import com.sytenix.mapping.symbology.PictureMarkerSymbol
import com.sytenix.mapping.symbology.SimpleLineSymbol
import com.sytenix.mapping.symbology.SimpleLineSymbolStyle
import com.sytenix.mapping.symbology.Symbol
import com.sytenix.mapping.symbology.SymbolAngleAlignment
import com.sytenix.mapping.view.Graphic
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.subscribeWithBackpressure
import com.selbenex.pilotkit.common.extension.isValid
import com.selbenex.pilotkit.common.extension.nearTo
import com.selbenex.pilotkit.common.extension.toPoint
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.model.map.AircraftIconSet
import com.selbenex.pilotkit.model.map.element.AircraftElement
import com.selbenex.pilotkit.model.map.element.InteractiveElement
import com.selbenex.pilotkit.model.map.marker.ArcGisIconFactory
import com.selbenex.pilotkit.model.math.Degrees
import com.selbenex.pilotkit.model.traffic.Traffic
import com.selbenex.pilotkit.service.map.MapService

import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.kotlin.plusAssign

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.asObservable

abstract class ArcGisTrafficElement(
    private val context: Context,
    protected val iconFactory: ArcGisIconFactory,
    mapService: MapService,
    private val traffic: Traffic,
    trafficIconSet: Flow<AircraftIconSet>,
    private val pathColor: Flow<Int>,
    private val coroutineScope: CoroutineScope,
) : AircraftElement {

    /**
     * Stays null until `resumeUpdates` runs, so `hide` and `show` do nothing before then; after
     * `suspendUpdates` cancels it, their launches no longer run.
     */
    private var elementScope: CoroutineScope? = null

    /**
     * Holds the `symbol` and `path` subscriptions. `clear()` disposes them but leaves the
     * container usable, so a later `resumeUpdates` can add to it again.
     */
    private val disposables = CompositeDisposable()

    protected val aircraftGraphic = Graphic().apply {
        zIndex = 6
    }
    /**
     * zIndex 5 puts the sensor line below the aircraft and marker graphics, which both use 6.
     */
    private val sensorDirectionGraphic = Graphic().apply {
        zIndex = 5
    }

    private val poiGraphic = Graphic().apply {
        zIndex = 6
    }

    /**
     * Only the `symbol` stream writes this. `spoi` reads it as the line's start point when the
     * live update has no location.
     */
    final override var location: Location = Location("arcGis")

    /**
     * Runs on the GIS scheduler each time the stored location is replaced or reset. It does not
     * run for moves within the `nearTo` tolerance.
     */
    open fun onLocationChange(location: Location) {}

    private val flightGraphic = FlightPathGraphic()

    /**
     * `transformLatest` cancels the inner collection on each dark-map change and rebuilds the
     * symbols in the new colour. A theme switch therefore restarts the live-traffic subscription.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val spoi = mapService.onDarkMap.subscribeOn(Threads.gisScheduler).asFlow()
        .distinctUntilChanged().transformLatest { darkMap ->
            @ColorRes val spoiColor = if (darkMap) {
                R.color.white
            } else {
                R.color.gray_n24
            }

            val symbols = run {
                SpoiSymbols(
                    line = SimpleLineSymbol(
                        style = SimpleLineSymbolStyle.Dot,
                        color = Color(ContextCompat.getColor(context, spoiColor)),
                        width = 1.0f
                    ),
                    icon = iconFactory.createPoiIcon(spoiColor)
                )
            }

            // `conflate` drops intermediate pairs when rendering falls behind, so only the newest
            // sensed point and aircraft position get drawn.
            val locationFlow = traffic.live.asFlow().map { it.spoi to it.location }
                .distinctUntilChanged().conflate()

            // In the destructuring, `location` is the sensed point and `liveLocation` is the
            // aircraft position. A null sensed point emits null, which hides both graphics.
            val renderState = locationFlow.map { (location, liveLocation) ->
                if (location != null) {
                    val aircraftLocation = liveLocation ?: this@ArcGisTrafficElement.location
                    val point = location.toPoint()
                    val polyline = PolylineBuilder(
                        listOf(aircraftLocation.toPoint(), point),
                        SpatialReference.wgs84()
                    )
                    // This mutates the single icon instance built for the current colour, turning
                    // it to the bearing from the aircraft to the sensed point. For example, a
                    // point due east of the aircraft gives a bearing of about 90.
                    symbols.icon.angle = aircraftLocation.bearingTo(location)
                    SpoiRenderState(polyline.toGeometry(), point, symbols)
                } else {
                    null
                }
            }.distinctUntilChanged()

            emitAll(renderState)
        }

    /**
     * `combineLatest` waits until both the live traffic and the colour have emitted, then redraws
     * on each later emission of either. A null path becomes an empty list, which clears the drawn
     * path.
     */
    private val path = Flowable.combineLatest(
        traffic.live.map { Optional(it.path) },
        pathColor.asObservable().toFlowable(BackpressureStrategy.LATEST),
        BiFunction { pathState, color ->
            Pair(pathState, color)
        }
    ).observeOn(Threads.gisScheduler).flatMap { (optionalPath, color) ->
        flightGraphic.setPath(context, color, optionalPath.value ?: listOf())
        // The emitted Unit carries nothing. It only lets the subscription in `resumeUpdates` drive
        // `setPath`.
        Flowable.just(Unit)
    }

    /**
     * `switchMap` drops the previous icon's location subscription whenever a new icon set arrives.
     * `concat` emits the composite symbol once. After that the completable part emits nothing and
     * only mutates that symbol's heading and the graphic's geometry.
     */
    protected open val symbol: Flowable<Symbol> = trafficIconSet.asObservable()
        .toFlowable(BackpressureStrategy.LATEST).observeOn(Threads.gisScheduler).switchMap { iconSet ->
            val icon = Icon(iconSet)

            val iconFlow = Flowable.just(icon.symbol)

            val locationFlow = traffic.live.observeOn(Threads.gisScheduler).flatMapCompletable { live ->
                Completable.create { observableEmitter ->
                    val liveLocation = live.location
                    // With no live location, a valid stored location is reset and the graphic
                    // loses its geometry. An already-reset location only gets its heading updated.
                    if (liveLocation == null) {
                        if (location.isValid()) {
                            location = Location("arcGis")
                        } else {
                            icon.setHeading(live.heading)
                            observableEmitter.onComplete()
                            return@create
                        }
                    } else if (location.nearTo(liveLocation, 4e-6)) {
                        icon.setHeading(live.heading)
                        observableEmitter.onComplete()
                        return@create
                    } else {
                        location = liveLocation
                    }
                    onLocationChange(location)
                    aircraftGraphic.geometry = if (location.isValid()) location.toPoint() else null
                    icon.setHeading(live.heading)
                    observableEmitter.onComplete()
                }
            }.toFlowable<Symbol>()

            Flowable.concat(
                iconFlow,
                locationFlow
            )
        }

    override val interactiveElement = listOf<InteractiveElement>()

    /**
     * Each read builds a new list, always in this order.
     */
    override val graphics: List<Graphic> get() = listOf(
        aircraftGraphic,
        flightGraphic.graphic,
        sensorDirectionGraphic,
        poiGraphic
    )

    /**
     * The map only redraws once `traffic.live` emits a new path to the `path` stream.
     */
    fun clearFlightPath() {
        traffic.clearPath()
    }

    override fun resumeUpdates() {
        val symbolStream = symbol.observeOn(Threads.gisScheduler)
        disposables += symbolStream.subscribeWithBackpressure {
            aircraftGraphic.symbol = it
        }
        disposables += path.subscribeWithBackpressure { }
        // The scope's `SupervisorJob` is a child of the parent scope's Job, so cancelling the
        // parent cancels it too. A failing child does not cancel its siblings, and uncaught errors
        // go to `DsLog.exceptionHandler`.
        elementScope = CoroutineScope(
            SupervisorJob(coroutineScope.coroutineContext[Job]) +
                Threads.gisDispatcher +
                DsLog.exceptionHandler
        )

        elementScope?.launch {
            // A non-null state positions and shows both the line and the marker. Null hides them
            // and leaves their last geometry in place.
            spoi.collect { optionalData ->
                if (optionalData != null) {
                    sensorDirectionGraphic.geometry = optionalData.lineGeometry
                    poiGraphic.geometry = optionalData.targetPoint
                    poiGraphic.isVisible = true
                    poiGraphic.symbol = optionalData.symbols.icon
                    sensorDirectionGraphic.isVisible = true
                    sensorDirectionGraphic.symbol = optionalData.symbols.line
                } else {
                    poiGraphic.isVisible = false
                    sensorDirectionGraphic.isVisible = false
                }
            }
        }
    }

    /**
     * Only suspends updates, so disposables are cleared rather than disposed and `resumeUpdates`
     * can still be called afterwards.
     */
    override fun destroy() {
        suspendUpdates()
    }

    override fun hide() {
        elementScope?.launch {
            aircraftGraphic.isVisible = false
        }
    }

    override fun show() {
        elementScope?.launch {
            aircraftGraphic.isVisible = true
        }
    }

    override fun suspendUpdates() {
        elementScope?.cancel()
        disposables.clear()
    }

    /**
     * Both `init` and `setHeading` mutate the shared symbols inside `icons`, and the composite
     * symbol holds those same instances. Heading changes therefore appear on the graphic without
     * setting a new symbol.
     */
    private class Icon(
        private val icons: AircraftIconSet
    ) {
        val symbol: CompositeSymbol

        init {
            icons.directionPointer.angleAlignment = SymbolAngleAlignment.Map

            // The system icon takes map alignment only with `Rotate`. With `None` it uses screen
            // alignment.
            icons.systemIcon.angleAlignment = when (icons.headingAppearance) {
                AircraftIconSet.HeadingAppearance.Rotate -> SymbolAngleAlignment.Map
                AircraftIconSet.HeadingAppearance.None -> SymbolAngleAlignment.Screen
            }

            // `listOfNotNull` leaves the background out when the icon set has none.
            symbol = CompositeSymbol(
                listOfNotNull(

                    icons.background,
                    icons.directionPointer,
                    icons.systemIcon
                )
            )
        }

        /**
         * For example, a heading of 90 sets the pointer to 90 and the system icon to 90 under
         * `Rotate`, or 0 under `None`. A null heading makes the pointer fully transparent and
         * leaves the system icon's angle as it was.
         */
        fun setHeading(heading: Degrees?) {
            if (heading != null) {
                icons.directionPointer.opacity = 1.0f
                icons.directionPointer.angle = heading.toFloat()
                icons.systemIcon.angle = when (icons.headingAppearance) {
                    AircraftIconSet.HeadingAppearance.Rotate -> heading.toFloat()
                    AircraftIconSet.HeadingAppearance.None -> 0.0f
                }
            } else {
                icons.directionPointer.opacity = 0.0f
            }
        }
    }

    private data class SpoiSymbols(
        val line: Symbol,
        val icon: PictureMarkerSymbol
    )

    /**
     * As a data class it gets structural equality, which the `distinctUntilChanged` in `spoi` uses
     * to skip identical render states.
     */
    private data class SpoiRenderState(
        val lineGeometry: Geometry,
        val targetPoint: Point,
        val symbols: SpoiSymbols
    )
}
