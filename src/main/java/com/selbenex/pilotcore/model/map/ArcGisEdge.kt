/*
 * Draws a link between two map elements as a polyline with a direction arrow at its midpoint.
 * Setting linkTo, which init also does once, resubscribes to the location, shape and rotation
 * streams of both ends. Every emission reruns update(), which rebuilds the line geometry,
 * recomputes the arrow angle against map rotation and creates both graphics on its first run.
 * Setting state recolors the shared line symbol and swaps the arrow symbol.
 */
package com.selbenex.pilotcore.model.map

import androidx.annotation.ColorRes
import com.sytenix.Color
import com.sytenix.geometry.PolylineBuilder
import com.sytenix.geometry.SpatialReference
import com.sytenix.mapping.symbology.SimpleLineSymbol
import com.sytenix.mapping.symbology.SimpleLineSymbolStyle
import com.sytenix.mapping.view.Graphic
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.common.extension.getBearingTo
import com.selbenex.pilotkit.common.extension.midPointSimple
import com.selbenex.pilotkit.common.extension.nearTo
import com.selbenex.pilotkit.common.extension.project
import com.selbenex.pilotkit.common.extension.toPoint
import com.selbenex.pilotkit.model.map.MapConfig
import com.selbenex.pilotkit.model.map.element.CustomEdgeElement
import com.selbenex.pilotkit.model.map.element.Edge
import com.selbenex.pilotkit.model.map.element.EdgeState
import com.selbenex.pilotkit.model.map.element.InteractiveElement
import com.selbenex.pilotkit.model.map.element.LineSearchElement
import com.selbenex.pilotkit.model.map.element.OrbitElement
import com.selbenex.pilotkit.model.map.element.ParallelSearchElement
import com.selbenex.pilotkit.model.map.element.SectorSearchElement
import com.selbenex.pilotkit.model.map.marker.ArcGisIconFactory
import com.selbenex.pilotkit.model.math.deg
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.rx3.asObservable
import kotlinx.coroutines.rx3.rxCompletable
import org.koin.core.inject

class ArcGisEdge constructor(
    override val owner: InteractiveElement,
    target: InteractiveElement,
    private val onRotated: Flow<Double>,
    @ColorRes active: Int = R.color.edgeActive
) : PilotCoreComponent,
    Edge {

    /**
     * Injected through Koin and used by the arrow and color initializers below, which run in
     * declaration order.
     */
    private val iconFactory: ArcGisIconFactory by inject()

    /**
     * The last applied map rotation in degrees, compared with new emissions to skip tiny changes.
     */
    private var mapRotation: Double = 0.0

    /**
     * Both arrow variants are kept so that a state change only swaps which symbol directionGraphic
     * shows, and update() sets the angle on both.
     */
    private val directionArrow = ArcGisDirectionArrow(iconFactory, owner.location)
    private val inactiveDirectionArrow = ArcGisInactiveDirectionArrow(iconFactory, owner.location)

    private val normalColor: Color = iconFactory.getColor(active)
    /**
     * This one symbol instance is handed to the line graphic when it is created, so
     * handleStateChanged recolors the drawn line by mutating it.
     */
    private val symbol = SimpleLineSymbol(SimpleLineSymbolStyle.Solid, normalColor, 3F)

    /**
     * Holds the element-stream subscriptions, which are cleared on each linkTo change and by
     * destroy().
     */
    private val subscriptions = CompositeDisposable()

    /**
     * Holds only the map rotation subscription, which is cleared on a linkTo change and by
     * dispose() but not by destroy().
     */
    private val rx = CompositeDisposable()

    /**
     * Holds the icon loads started in init, which destroy() clears.
     */
    private val loads = CompositeDisposable()

    /**
     * Stays null until the first update() for a non-orbit owner, so an OrbitElement owner never
     * gets one.
     */
    var graphic: Graphic? = null
    private var directionGraphic: Graphic? = null

    /**
     * The initializer sets the field without running the setter, so init assigns target again to
     * start the subscriptions.
     */
    override var linkTo: InteractiveElement = target
        set(value) {
            field = value
            subscribe(value)
            onLinkToChanged.onNext(field)
        }

    override var state: EdgeState = EdgeState.Normal
        set(value) {
            field = value
            onStateChanged.onNext(field)
            handleStateChanged()
        }

    /**
     * Created holding the initial Normal state, so new subscribers receive the current state at
     * once.
     */
    override val onStateChanged: BehaviorSubject<EdgeState> = BehaviorSubject.createDefault(state)
    override val onLinkToChanged: PublishSubject<InteractiveElement> = PublishSubject.create()

    /**
     * Before update() has created directionGraphic only the line color changes, and the arrow
     * graphic is later created with the normal arrow symbol whatever the state.
     */
    private fun handleStateChanged() {
        when (state) {
            EdgeState.Normal -> {
                symbol.color = normalColor
                directionGraphic?.symbol = directionArrow.graphic.symbol
                directionGraphic?.isVisible = true
            }
            EdgeState.Inactive -> {
                symbol.color = Color(MapConfig.Colors.INACTIVE)
                directionGraphic?.symbol = inactiveDirectionArrow.graphic.symbol
                directionGraphic?.isVisible = true
            }
            EdgeState.Hidden -> {
                // Hidden leaves the line graphic visible but paints it with Color(0), while the
                // arrow graphic is made invisible.
                symbol.color = Color(0)
                directionGraphic?.isVisible = false
            }
        }
    }

    private fun subscribe(target: InteractiveElement) {
        // Clearing both containers drops the listeners on the previous target, so a retargeted
        // edge follows only the new one.
        subscriptions.clear()
        rx.clear()

        subscriptions.addAll(
            owner
                .onLocationChanged
                .subscribe { update() },
            target
                .onLocationChanged
                .subscribe { update() }
        )

        rx += onRotated.asObservable().subscribe {
            // A rotation value that nearTo treats as equal within 0.1 is ignored, so small jitter
            // does not cause a redraw.
            if (!mapRotation.nearTo(it, 0.1F)) {
                mapRotation = it
                update()
            }
        }

        (owner as? CustomEdgeElement ?: target as? CustomEdgeElement)?.let { element ->
            subscriptions.addAll(
                element.onStartLocationUpdated.subscribe { update() },
                element.onEndLocationUpdated.subscribe { update() }
            )
        }

        // The shape streams of these target types also trigger update(); for orbit and sector
        // targets the radius moves the line's end point.
        when (target) {
            is OrbitElement -> subscriptions += target.onRadiusChanged.subscribe { update() }
            is LineSearchElement -> subscriptions += target.onWidthChanged.subscribe { update() }
            is ParallelSearchElement -> {
                subscriptions.addAll(
                    target.onDistanceBtwLegs.subscribe { update() },
                    target.onWidthChanged.subscribe { update() },
                    target.onOrientationChanged.subscribe { update() },
                    target.onLengthChanged.subscribe { update() },
                    target.onModeChanged.subscribe { update() }
                )
            }
            is SectorSearchElement -> subscriptions += target.onRadiusChanged.subscribe { update() }
        }
    }

    /**
     * Reused across updates, with its parts cleared at the start of each update().
     */
    private val builder = PolylineBuilder(SpatialReference.wgs84())

    /**
     * builder must already be set here, because assigning linkTo subscribes and any source that
     * emits on subscription runs update() inside init.
     */
    init {
        linkTo = target
        loads.addAll(
            rxCompletable { inactiveDirectionArrow.load() }.execute(),
            rxCompletable { directionArrow.load() }.execute()
        )
    }

    private fun update() {
        // An edge owned by an OrbitElement is never drawn, so no geometry and no graphics are
        // created for it.
        if (owner !is OrbitElement) {
            builder.parts.clear()

            var lineStart = owner.location
            var lineEnd = linkTo.location

            // If endLocation is null, no start point is added and lineStart stays at the owner's
            // location.
            if (owner is CustomEdgeElement) {
                owner.endLocation?.let {
                    builder.addPoint(it.toPoint())
                    lineStart = it
                }
            } else {
                builder.addPoint(owner.location.toPoint())
            }

            // For circular targets the line stops on the circle rather than at its center: with
            // radius 500 the end is projected 500 from the center along the bearing toward the
            // owner, and a missing radius of 0 gives the center itself.
            if (linkTo is OrbitElement || linkTo is SectorSearchElement) {
                val radius = (linkTo as? OrbitElement)?.radius
                    ?: (linkTo as? SectorSearchElement)?.radius ?: 0F

                val direction = linkTo.location.getBearingTo(owner.location)

                linkTo.location.project(direction.toFloat(), radius).let {
                    lineEnd = it
                    builder.addPoint(it.toPoint())
                }
            } else {
                // If startLocation is null no end point is added, and lineEnd stays at the
                // target's location for the arrow.
                if (linkTo is CustomEdgeElement) {
                    (linkTo as CustomEdgeElement).startLocation?.let {
                        builder.addPoint(it.toPoint())
                        lineEnd = it
                    }
                } else {
                    builder.addPoint(linkTo.location.toPoint())
                }
            }

            // The arrow's position, the midpoint between the line's computed start and end.
            val direction = lineStart.midPointSimple(lineEnd)
            // Makes the angle relative to the screen: a bearing of 90 with a map rotation of 30
            // gives 60.
            val angle = lineStart.bearingTo(lineEnd) - mapRotation.deg.normalize360().toFloat()

            directionArrow.angle = angle
            inactiveDirectionArrow.angle = angle

            // After the first run the geometry is replaced in place, so references to these
            // Graphic objects stay valid.
            if (graphic != null) {
                graphic!!.geometry = builder.toGeometry()
                directionGraphic?.geometry = direction.toPoint()
            } else {
                graphic = Graphic(builder.toGeometry(), symbol)
                directionGraphic = Graphic(direction.toPoint(), directionArrow.graphic.symbol)
            }
        }
    }

    /**
     * Both entries are null until update() first draws the edge.
     */
    override val graphics: List<Graphic?> get() = listOf(graphic, directionGraphic)

    override fun hide() {
        graphic?.isVisible = false
        directionGraphic?.isVisible = false
    }

    override fun show() {
        graphic?.isVisible = true
        directionGraphic?.isVisible = true
    }

    /**
     * Completing both subjects ends this edge's streams, while the rotation subscription in rx is
     * left for dispose().
     */
    override fun destroy() {
        subscriptions.clear()
        loads.clear()
        onLinkToChanged.onComplete()
        onStateChanged.onComplete()
    }

    override fun dispose() {
        rx.clear()
    }
}
