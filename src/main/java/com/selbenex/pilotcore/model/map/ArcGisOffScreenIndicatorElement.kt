/*
 * Shows an indicator at the edge of the map view that points toward a remote element whose
 * location lies outside the visible bounds, and labels it with a call sign. resumeUpdates creates
 * a fresh element scope. In that scope it combines onElementLocationChanged with the map's bounds,
 * converting between locations and screen points on the main thread. The result sets
 * indicatorGraphic's visibility, its pointer angle and its edge position, and emits that position
 * on onLocationChanged. Setting pilotName measures the text and splits it into at most two lines,
 * which are applied inside the same scope. Selection, drag and zoom do nothing.
 */
package com.selbenex.pilotcore.model.map

import android.graphics.Point
import android.graphics.PointF
import android.text.TextPaint

import com.sytenix.mapping.symbology.CompositeSymbol
import com.sytenix.mapping.symbology.FontWeight
import com.sytenix.mapping.view.Graphic
import com.selbenex.pilotcore.common.PilotCoreComponent
import com.selbenex.pilotcore.common.extension.findIntersectFromCenter
import com.selbenex.pilotkit.R
import com.selbenex.pilotkit.common.extension.nearTo
import com.selbenex.pilotkit.common.extension.toDegrees
import com.selbenex.pilotkit.common.extension.toLocation
import com.selbenex.pilotkit.common.extension.toPoint
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.model.map.ElementTouchPoint
import com.selbenex.pilotkit.model.map.TouchPoint
import com.selbenex.pilotkit.model.map.element.Edge
import com.selbenex.pilotkit.model.map.element.ElementState
import com.selbenex.pilotkit.model.map.element.InteractiveElement
import com.selbenex.pilotkit.model.map.marker.ArcGisIconFactory
import com.selbenex.pilotkit.service.map.MapService

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

import kotlin.math.atan2
import kotlin.properties.Delegates

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged

class ArcGisOffScreenIndicatorElement(
    private val coroutineScope: CoroutineScope
) : InteractiveElement, PilotCoreComponent {
    /**
     * Resolved through getKoin() on every access rather than cached.
     */
    private val rootScope get() = getKoin().rootScope

    /**
     * Lazy, so the factory is first resolved when a call-sign symbol or resumeUpdates first needs
     * it.
     */
    private val iconFactory: ArcGisIconFactory by lazy { rootScope.get() }

    /**
     * Stays null until the first resumeUpdates, so launches from hide and formatCallSign do
     * nothing before then.
     */
    private var elementScope: CoroutineScope? = null

    override var graphic: Graphic? = null

    override val isDraggable = false

    override val isEditable = false

    override val lockSelection = false

    /**
     * Attaches the touch point built by createTouchPoint, so a release on this graphic can emit
     * onTapped.
     */
    internal val indicatorGraphic = Graphic().apply {
        zIndex = 4
        with(ElementTouchPoint) {
            addTouchpoint(this@ArcGisOffScreenIndicatorElement, createTouchPoint())
        }
    }

    /**
     * Its offsetY is set by formatCallSign: LINE_OFFSET when there are two lines, 0 when there is
     * one.
     */
    private val callSignLine1 by lazy {
        iconFactory.createText(SIZE, "", R.color.black_100).apply {
            fontFamily = "Roboto-Bold"
            fontWeight = FontWeight.Bold
        }
    }

    /**
     * Fixed at -LINE_OFFSET, so with line one at +LINE_OFFSET the two lines sit 12 units apart.
     */
    private val callSignLine2 by lazy {
        iconFactory.createText(SIZE, "", R.color.black_100).apply {
            fontFamily = "Roboto-Bold"
            fontWeight = FontWeight.Bold
            offsetY = -LINE_OFFSET
        }
    }

    /**
     * Read by the combine step and by the tap handler, so while it is false the indicator is
     * hidden and taps are not forwarded.
     */
    internal var shouldRender = true

    /**
     * Holds the indicator's position on the screen edge, not the remote element's position.
     */
    override var location: Location = Location("arcGis")

    /**
     * Seeded with the initial location; the collector casts it back to BehaviorSubject to emit new
     * positions.
     */
    override val onLocationChanged: Observable<Location> = BehaviorSubject.createDefault(location)

    override val onTapped = PublishSubject.create<Unit>()

    override val edges = emptyList<Edge>()

    /**
     * Only stores the value; onStateChanged never emits.
     */
    override var state: ElementState = ElementState.Normal
        set(value) {
            field = value
        }

    override val onDragged = Observable.never<Unit>()

    override val onEdgesChanged = Observable.never<List<Edge>>()

    override val onStateChanged = Observable.never<ElementState>()

    override val onZoomRequested = Observable.never<Unit>()

    /**
     * Recorded before the shouldRender check, so it stays current even while the indicator is
     * hidden.
     */
    var remoteElementLocation: Location = (0.0 to 0.0).toLocation()
        private set

    /**
     * Setting the same name again does not reformat or touch the symbols.
     */
    var pilotName: String by Delegates.observable("") { _, old, new ->
        if (old != new) {
            formatCallSign(new)
        }
    }

    /**
     * Successive values that are nearTo each other are dropped before combining, so small jitter
     * does not recompute the indicator.
     */
    val onElementLocationChanged = MutableStateFlow((0.0 to 0.0).toLocation())

    override val graphics get() = listOf(indicatorGraphic)

    override val identifier get() = hashCode().toString()

    /**
     * Only cancels the element scope; no other cleanup happens here.
     */
    override fun destroy() {
        suspendUpdates()
    }

    override fun deselect() {
        return
    }

    override fun drag(location: Location) {
        return
    }

    /**
     * The flag changes at once, but the graphic itself is hidden on the element scope's
     * dispatcher.
     */
    override fun hide() {
        shouldRender = false
        elementScope?.launch {
            indicatorGraphic.isVisible = false
        }
    }

    override fun resumeUpdates() {
        val mapService = rootScope.get<MapService>()
        // Cancelling the old scope first keeps repeated calls from leaving two collectors running.
        elementScope?.cancel()
        // A child SupervisorJob of the caller's Job, so cancelling coroutineScope also stops
        // updates, and failures go to DsLog.exceptionHandler.
        elementScope = CoroutineScope(
            SupervisorJob(coroutineScope.coroutineContext[Job]) + Threads.gisDispatcher + DsLog.exceptionHandler
        )

        elementScope?.launch {
            indicatorGraphic.geometry = location.toPoint()

            val indicator = iconFactory.createOffScreenIndicator()
            // Layer order is base, pointer, line one, line two; the pointer is the part rotated
            // later.
            indicatorGraphic.symbol =
                CompositeSymbol(listOf(indicator.base, indicator.pointer, callSignLine1, callSignLine2))

            // Re-evaluated whenever either the element location or the map bounds change.
            onElementLocationChanged
                .distinctUntilChanged { old, new -> old.nearTo(new) }
                .combine(mapService.onBoundsChanged) { elementLocation, bounds ->
                    remoteElementLocation = elementLocation

                    // Each result is Triple(visible, rotation in degrees, new edge location or
                    // null).
                    if (!shouldRender) return@combine Triple(false, 0f, null)

                    // Projection runs on the main thread; a null point is treated as not visible.
                    val elementCenterPoint =
                        withContext(Dispatchers.Main.immediate) { mapService.getPoint(elementLocation) }
                            ?: return@combine Triple(false, 0f, null)

                    // An element whose screen point lies inside the bounds needs no indicator.
                    if (bounds.contains(elementCenterPoint.x, elementCenterPoint.y)) {
                        return@combine Triple(false, 0f, null)
                    }

                    val mapCenterPoint = Point(bounds.centerX(), bounds.centerY())
                    val rotation: Float = getPointerRotation(
                        elementCenterPoint,
                        mapCenterPoint
                    ).toDegrees().toFloat()

                    // If no intersection is found, newLocation is null: the indicator still shows
                    // with the new rotation but keeps its previous position.
                    val pointX =
                        bounds.findIntersectFromCenter(elementCenterPoint, INSET)

                    val newLocation = pointX?.let {
                        withContext(Dispatchers.Main.immediate) {
                            mapService.getLocation(it)
                        }
                    }

                    Triple(true, rotation, newLocation)
                }
                .conflate()
                .collect { (visible, rotation, newLocation) ->
                    if (indicatorGraphic.isVisible != visible) indicatorGraphic.isVisible = visible

                    if (visible) {
                        indicator.pointer.angle = rotation
                    }

                    // The indicator moves and onLocationChanged emits only when the new edge point
                    // is not nearTo the current location.
                    newLocation?.let {
                        if (!location.nearTo(it)) {
                            location = it
                            indicatorGraphic.geometry = location.toPoint()
                            @Suppress("UNCHECKED_CAST")
                            (onLocationChanged as BehaviorSubject<Location>).onNext(it)
                        }
                    }
                }
        }
    }

    override fun select() {
        return
    }

    /**
     * Visibility returns only on the next location or bounds emission, not immediately.
     */
    override fun show() {
        shouldRender = true
    }

    override fun suspendUpdates() {
        // elementScope is not reset to null, so later launches on it do not run until
        // resumeUpdates replaces it.
        elementScope?.cancel()
    }

    override fun zoom() {
        return
    }

    override fun addEdge(edge: Edge): Boolean = false

    override fun linkTo(
        element: InteractiveElement,
        onRotated: Flow<Double>,
        priority: Int
    ): Edge {
        TODO("Not implemented")
    }

    override fun removeEdge(edge: Edge): Boolean = false

    /**
     * By default every touch is accepted; on release it emits onTapped only while shouldRender is
     * true, then returns false.
     */
    private fun createTouchPoint(
        acceptFn: () -> Boolean = { true },
        onDownFn: () -> Unit = {},
        onUpFn: () -> Boolean = {
            if (shouldRender) this@ArcGisOffScreenIndicatorElement.onTapped.onNext(Unit)
            false
        }
    ) = object :
        TouchPoint {
        override val accept = acceptFn

        override val onDown = onDownFn

        override val onUp = onUpFn
    }

    /**
     * Formats call sign to a maximum of 2 lines within [MAX_EMS_SIZE]. Everything else becomes "..."
     *
     * @see formatCallSignNext
     * @see splitToLines
     */
    internal fun formatCallSign(callSign: String) {
        // Measuring and splitting run on the caller's thread; only the symbol updates are deferred
        // to the element scope.
        val lines = splitToLines(callSign).map { formatCallSignNext(it) }
        elementScope?.launch {
            val lineOne = callSignLine1
            // An empty name gives no lines, because splitToLines("") leaves only a blank partial,
            // so both texts become "".
            if (lines.size > 1) {
                lineOne.offsetY = LINE_OFFSET
                callSignLine1.text = lines[0]
                callSignLine2.text = lines[1]
            } else {
                lineOne.offsetY = 0f
                callSignLine1.text = lines.firstOrNull() ?: ""
                callSignLine2.text = ""
            }
        }
    }

    /**
     * Logic to be performed on text, recursively until it meets the [MAX_EMS_SIZE] requirement
     *
     * Handles drop & append insufficient string until measure size meets requirement
     *
     * @param callSign String that's being formatted
     * @param hasBeenTruncated adds ... on append
     */
    private fun formatCallSignNext(callSign: String, hasBeenTruncated: Boolean = false): String {
        // Drops one character per call while the text is wider than MAX_EMS_SIZE. If truncation
        // happened, one more character is dropped before appending "...". Example: if "ABCDEFG"
        // first fits as "ABCDE", the result is "ABCD...".
        val size = TEXT_PAINT.measureText(callSign)
        if (size > MAX_EMS_SIZE) return formatCallSignNext(callSign.dropLast(1), true)
        return if (hasBeenTruncated) "${callSign.dropLast(1)}..." else callSign
    }

    /**
     * Splits input to individual lines
     *
     * @param text Text containing 1..n words of which is split into a collection
     * @param separator Regex which splitByt word bounds
     * @param maxLines Maximum lines in output
     * @param maxLength Maximum line length before passing words to next collection
     */
    private fun splitToLines(
        text: String,
        textPaint: TextPaint = TEXT_PAINT,
        separator: Regex = "\\s+".toRegex(),
        maxLines: Int = 2,
        maxLength: Float = MAX_EMS_SIZE
    ): List<String> {
        // partLength adds word widths without spaces and restarts at 0 each time a line is
        // flushed.
        val chunked = mutableListOf<String>()
        var partial = ""
        var partLength = 0

        val words = text.split(separator)
        for (word in words) {
            // A word that overflows flushes the current partial line and starts the next one.
            partLength += textPaint.measureText(word).toInt()
            if (partLength <= maxLength) {
                partial += "$word "
            } else {
                // Once maxLines lines exist, later overflow is appended to the last line, and
                // formatCallSignNext truncates it afterwards.
                if (chunked.size == maxLines) chunked[chunked.lastIndex] += partial
                else chunked.add(partial)
                partial = "$word "
                partLength = 0
            }
        }

        // Only the final partial line is trimmed; earlier flushed lines keep their trailing space.
        if (partial.isNotBlank()) {
            if (chunked.size == maxLines) chunked[chunked.lastIndex] += partial.trimEnd()
            else chunked.add(partial.trimEnd())
        }

        // Removes the empty line produced when the very first word is already too wide.
        chunked.removeAll { it.isBlank() }
        return chunked
    }

    /**
     * Finds the angle (in radians) of the line from [centerScreen] to [elementLocation]
     * relative to the top of the screen
     */
    internal fun getPointerRotation(
        elementLocation: Point,
        centerScreen: Point
    ): Float {

        // The reference vector points from the center straight up; with y growing downward, its
        // atan2 is -π/2.
        val northCompassPoint = PointF(centerScreen.x.toFloat(), 0f)

        val elementPosition = PointF(elementLocation)

        val rootPoint =
            PointF(northCompassPoint.x - centerScreen.x, northCompassPoint.y - centerScreen.y)

        val twoPoint =
            PointF(elementPosition.x - centerScreen.x, elementPosition.y - centerScreen.y)

        // The result is the element's angle plus π/2. An element directly right of center gives
        // π/2 (90°), and one directly above gives 0, so positive angles turn clockwise on screen.
        return atan2(twoPoint.y, twoPoint.x) - atan2(rootPoint.y, rootPoint.x)
    }

    private companion object {
        @Suppress("MemberVisibilityCanBePrivate", "DEPRECATION")
        @Deprecated("")
        const val LINE_OFFSET = 6f

        @Suppress("MemberVisibilityCanBePrivate")
        @Deprecated("")
        const val SIZE = 12f

        @Suppress("MemberVisibilityCanBePrivate", "DEPRECATION")
        @Deprecated("")
        const val INSET = 110

        /**
         * Measures text with a plain TextPaint at SIZE, separate from the fonts set on the
         * symbols.
         */
        val TEXT_PAINT = TextPaint().apply { textSize = SIZE }
        /**
         * Each line may be at most as wide as five "m" characters at this paint size.
         */
        val MAX_EMS_SIZE = TEXT_PAINT.measureText("mmmmm")
    }
}
