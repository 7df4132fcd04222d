/*
 * Shows AR markers on a MapLibre style as symbols and, for markers that fall outside the camera's
 * view, feeds edge indicators with arrows to an overlay view. addMarker, setHomeLocation and
 * removeMarker keep the in-memory marker map and the style's images in step, then rebuild one
 * GeoJSON source whose per-feature properties drive the single symbol layer created in init. Each
 * render call projects the markers, sets their opacity, places clamped edge indicators for hidden
 * ones, refreshes icon sizes and distance labels at most once per throttle interval, and pushes
 * new GeoJSON only when some property changed.
 */
package com.selbenex.pilotshell.ar

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.os.SystemClock
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.log.DsLog
import com.selbenex.pilotkit.model.math.Matrix33d
import com.selbenex.pilotkit.model.math.Vector3d
import com.selbenex.pilotkit.model.math.atan2
import com.selbenex.pilotkit.model.math.cos
import com.selbenex.pilotkit.model.math.deg
import com.selbenex.pilotkit.model.math.sin
import com.selbenex.pilotkit.model.math.times
import com.selbenex.pilotkit.model.storage.LengthUnit
import com.selbenex.pilotkit.model.storage.UnitSystem
import com.selbenex.pilotkit.model.storage.meters
import com.selbenex.pilotkit.model.storage.toFeet
import com.selbenex.pilotshell.R
import com.selbenex.pilotshell.ar.model.ArMarker
import com.google.gson.JsonObject
import kotlin.math.abs
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import org.maplibre.android.geometry.LatLng
import org.maplibre.android.geometry.ProjectedPoint
import org.maplibre.android.maps.Style
import org.maplibre.android.style.expressions.Expression.get
import org.maplibre.android.style.layers.PropertyFactory.iconAllowOverlap
import org.maplibre.android.style.layers.PropertyFactory.iconIgnorePlacement
import org.maplibre.android.style.layers.PropertyFactory.iconImage
import org.maplibre.android.style.layers.PropertyFactory.iconOpacity
import org.maplibre.android.style.layers.PropertyFactory.iconPitchAlignment
import org.maplibre.android.style.layers.PropertyFactory.iconRotationAlignment
import org.maplibre.android.style.layers.PropertyFactory.iconSize
import org.maplibre.android.style.layers.PropertyFactory.textAllowOverlap
import org.maplibre.android.style.layers.PropertyFactory.textAnchor
import org.maplibre.android.style.layers.PropertyFactory.textColor
import org.maplibre.android.style.layers.PropertyFactory.textField
import org.maplibre.android.style.layers.PropertyFactory.textFont
import org.maplibre.android.style.layers.PropertyFactory.textHaloColor
import org.maplibre.android.style.layers.PropertyFactory.textHaloWidth
import org.maplibre.android.style.layers.PropertyFactory.textIgnorePlacement
import org.maplibre.android.style.layers.PropertyFactory.textOffset
import org.maplibre.android.style.layers.PropertyFactory.textOpacity
import org.maplibre.android.style.layers.PropertyFactory.textSize
import org.maplibre.android.style.layers.SymbolLayer
import org.maplibre.android.style.sources.GeoJsonSource
import org.maplibre.geojson.Feature
import org.maplibre.geojson.FeatureCollection
import org.maplibre.geojson.Point

/**
 * mapSize gives the map's width and height in the same pixel space as toScreenLocation's points,
 * and a zero in either skips positioning. overlayView may return null, in which case render does
 * nothing at all.
 */
class ArMapLibreSimulation(
    private val context: Context,
    private val resources: Resources,
    private val loadedStyle: Style,
    private val mapSize: () -> Pair<Float, Float>,
    private val toScreenLocation: (LatLng, Float) -> ProjectedPoint,
    private val overlayView: () -> ArEdgeOverlayView?,
) {

    companion object {
        private const val HOME_MARKER_ID = "home"

        /**
         * The layer reads its data from this source by id, so the two ids must stay paired.
         */
        private const val SOURCE_ID = "ar-markers-source"
        private const val LAYER_ID = "ar-markers-layer"

        /**
         * The value is 111320.0 m per degree; longitude differences reuse it scaled by
         * cos(latitude). For example, 0.001° of latitude is 111.32 m, and 0.001° of longitude at
         * 60° latitude is about 55.66 m.
         */
        private const val METERS_PER_DEGREE_LATITUDE = 11_1320.0
        /**
         * Markers farther than this are hidden, get no edge indicator and keep their last size and
         * label.
         */
        private const val MAX_MARKER_DIST_M = 30_000.0

        /**
         * Icon size is REFERENCE_DIST_M * MAX_ICON_SIZE / distance, clamped to the min and max. At
         * 15 m or closer it is 0.55, at 20 m 0.4125, and from about 20.6 m on it stays at 0.4.
         */
        private const val REFERENCE_DIST_M = 15f
        private const val MIN_ICON_SIZE = 0.4f
        private const val MAX_ICON_SIZE = 0.55f

        private val TEXT_FONTS = arrayOf("Open Sans Bold", "Arial Unicode MS Bold")
        private const val TEXT_SIZE_SP = 20f

        /**
         * Interval, in milliseconds, between size and label refreshes in render.
         */
        private val LABEL_THROTTLE_MS = 200.toDuration(DurationUnit.MILLISECONDS).inWholeMilliseconds

        /**
         * Keeps icons aligned to the screen rather than the map plane, whatever the map pitch or
         * rotation.
         */
        private const val ICON_ALIGNMENT = "viewport"
        /**
         * With the top text anchor, the label starts 1.5 em below the icon's anchor point.
         */
        private const val TEXT_OFFSET_EM = 1.5f

        /**
         * These keys are written into each feature by rebuildSource and read back by the layer's
         * get expressions, so the names on both sides must match.
         */
        private const val PROP_ICON_IMAGE = "icon-image"
        private const val PROP_ICON_SIZE = "icon-size"
        private const val PROP_ICON_OPACITY = "icon-opacity"
        private const val PROP_TEXT_FIELD = "text-field"
        private const val PROP_TEXT_OPACITY = "text-opacity"
    }

    /**
     * Keyed by marker id; the home point is stored under HOME_MARKER_ID. Entries are immutable and
     * replaced through copy.
     */
    private val markers = mutableMapOf<String, ArMarkerLibre>()

    private var unitSystem: UnitSystem = UnitSystem.Imperial
    /**
     * Starts at 0, so the first render refreshes labels at once.
     */
    private var lastUpdatedLabels = 0L

    /**
     * Reused every frame: cleared at the start of render and handed to the overlay at the end, so
     * the overlay receives the same list instance each time.
     */
    private val indicatorBuffer = ArrayList<ArEdgeOverlayView.Indicator>(8)
    /**
     * Its whole feature collection is replaced on every rebuild.
     */
    private val markerSource = GeoJsonSource(SOURCE_ID, FeatureCollection.fromFeatures(emptyList()))

    private val displayDensity = resources.displayMetrics.density
    private val displayDensityDpi = resources.displayMetrics.densityDpi

    /**
     * Overlap and placement checks are off for icons and text, so every feature is drawn even when
     * symbols collide.
     */
    init {
        loadedStyle.addSource(markerSource)
        loadedStyle.addLayer(
            SymbolLayer(LAYER_ID, SOURCE_ID).withProperties(
                iconImage(get(PROP_ICON_IMAGE)),
                iconSize(get(PROP_ICON_SIZE)),
                iconOpacity(get(PROP_ICON_OPACITY)),
                textField(get(PROP_TEXT_FIELD)),
                textOpacity(get(PROP_TEXT_OPACITY)),
                iconAllowOverlap(true),
                iconIgnorePlacement(true),
                iconPitchAlignment(ICON_ALIGNMENT),
                iconRotationAlignment(ICON_ALIGNMENT),
                textAllowOverlap(true),
                textIgnorePlacement(true),
                textSize(TEXT_SIZE_SP),
                textColor("#FFFFFF"),
                textHaloColor("#000000"),
                textHaloWidth(1f),
                textOffset(arrayOf(0f, TEXT_OFFSET_EM)),
                textAnchor("top"),
                textFont(TEXT_FONTS),
            )
        )
    }

    /**
     * A null drawable, an image that cannot become a bitmap, a style that rejects the image, or
     * invalid coordinates each log and return without touching the marker map.
     */
    fun addMarker(event: ArMarker) {
        val drawable = event.drawable ?: return
        val imageKey = "marker_${event.id}"
        val bitmap: Bitmap
        try {
            // Tagging the bitmap with the screen density makes the style treat it as
            // density-scaled rather than as raw pixels.
            bitmap = drawable.toBitmap().also { it.density = displayDensityDpi }
        } catch (exception: IllegalArgumentException) {
            DsLog.w("Skipping marker, invalid image ${event.id} ${event.title}", exception, "AR")
            return
        }

        try {
            loadedStyle.addImage(imageKey, bitmap)
        } catch (exception: IllegalStateException) {
            DsLog.e("Error adding marker, bad state ${event.id} ${event.title}", exception, "AR")
            return
        }

        val latLng: LatLng
        try {
            latLng = LatLng(event.location.latitude, event.location.longitude, event.location.altitude)
        } catch (exception: IllegalArgumentException) {
            DsLog.w("Skipping marker, invalid geometry ${event.id} ${event.title}", exception, "AR")
            return
        }

        // An existing entry keeps its position, title, size, opacity and label; only its bitmap
        // and image key are replaced by the copy below.
        val state = markers[event.id] ?: ArMarkerLibre(
            latLng = latLng,
            title = event.title ?: "",
            bitmap = bitmap,
            imageKey = imageKey,
        )
        markers[event.id] = state.copy(bitmap = bitmap, imageKey = imageKey)

        rebuildSource()
    }

    /**
     * Unknown ids are ignored; otherwise both the entry and its style image are dropped before the
     * source is rebuilt.
     */
    fun removeMarker(id: String) {
        val state = markers.remove(id) ?: return
        loadedStyle.removeImage(state.imageKey)
        rebuildSource()
    }

    /**
     * Read only when updateSizeAndLabels next builds a label string.
     */
    fun setLengthUnitSystem(lengthUnitSystem: UnitSystem) {
        this.unitSystem = lengthUnitSystem
    }

    /**
     * A non-null home moves the existing home marker or creates it with the bundled home icon and
     * the "RTH" title; null removes it.
     */
    fun setHomeLocation(home: Location?) {
        if (home != null) {
            val latLng = LatLng(home.latitude, home.longitude)
            val state = markers[HOME_MARKER_ID]
            if (state != null) {
                // Only the position changes, so the icon, size and current label carry over.
                val updated = state.copy(latLng = latLng)
                markers[HOME_MARKER_ID] = updated
            } else {
                val drawable =
                    ResourcesCompat.getDrawable(resources, R.drawable.ic_home_point, null)!!
                val bitmap = drawable.toBitmap().also { it.density = displayDensityDpi }
                loadedStyle.addImage(HOME_MARKER_ID, bitmap)
                markers[HOME_MARKER_ID] = ArMarkerLibre(
                    latLng = latLng,
                    title = "RTH",
                    bitmap = bitmap,
                    imageKey = HOME_MARKER_ID,
                )
            }
            rebuildSource()
        } else {
            removeMarker(HOME_MARKER_ID)
        }
    }

    /**
     * Order matters: the buffer is cleared, updateIconPosition refills it and sets opacities,
     * labels are refreshed if the throttle allows, the source is rebuilt once if anything changed,
     * and only then is the overlay updated.
     */
    fun render(drone: ArCamera) {
        val (latLng, altitude) = drone.latLngAlt
        val droneLat = latLng.latitude
        val droneLng = latLng.longitude
        val droneAgl = altitude.agl.value

        val overlayView = overlayView() ?: return

        indicatorBuffer.clear()

        var dirty = updateIconPosition(drone, droneLat, droneLng, droneAgl)

        // Label and size work runs at most once per LABEL_THROTTLE_MS, while opacity and
        // indicators are recomputed on every call.
        if (SystemClock.elapsedRealtime() - lastUpdatedLabels >= LABEL_THROTTLE_MS) {
            if (updateSizeAndLabels(droneLat, droneLng, droneAgl)) dirty = true
            lastUpdatedLabels = SystemClock.elapsedRealtime()
        }

        if (dirty) rebuildSource()

        overlayView.update(indicatorBuffer)
    }

    private fun rebuildSource() {
        // Markers whose altitude is not finite are left out of the map layer, but they stay in the
        // map and can still get edge indicators. The marker id becomes the feature id.
        val features = markers.mapNotNull { (id, marker) ->
            if (marker.latLng.altitude.isFinite()) {
                Feature.fromGeometry(
                    Point.fromLngLat(marker.latLng.longitude, marker.latLng.latitude, marker.latLng.altitude),
                    JsonObject().apply {
                        addProperty("altitude", marker.latLng.altitude)
                        addProperty(PROP_ICON_IMAGE, marker.imageKey)
                        addProperty(PROP_ICON_SIZE, marker.iconSize)
                        addProperty(PROP_ICON_OPACITY, marker.opacity)
                        addProperty(PROP_TEXT_FIELD, marker.distText)
                        addProperty(PROP_TEXT_OPACITY, marker.opacity)
                    },
                    id,
                )
            } else null
        }

        markerSource.setGeoJson(FeatureCollection.fromFeatures(features))
    }

    /**
     * Returns true when any marker's opacity changed. Markers that project inside the inset screen
     * rectangle become visible symbols; the others are hidden and get an edge indicator in
     * indicatorBuffer.
     */
    private fun updateIconPosition(
        drone: ArCamera,
        droneLat: Double,
        droneLng: Double,
        droneAgl: Double,
    ): Boolean {
        if (markers.isEmpty()) return false
        val (mapW, mapH) = mapSize()
        // An unmeasured map yields no indicators this frame.
        if (mapW == 0f || mapH == 0f) return false

        var dirty = false

        fun setOpacity(id: String, opacity: Float) {
            val state = markers[id] ?: return
            if (state.opacity != opacity) {
                markers[id] = state.copy(opacity = opacity)
                dirty = true
            }
        }

        // Half the text size in pixels serves as the icon's half extent; at density 2 that is 20
        // px, so on a 1080 px wide map with no side margins x must lie in 20..1060.
        val iconHalf = TEXT_SIZE_SP * displayDensity / 2f
        val minX = drone.marginLeft + iconHalf
        val maxX = mapW - iconHalf - drone.marginRight
        val minY = drone.marginTop + iconHalf
        val maxY = mapH - iconHalf - drone.marginBottom

        val cosLat = cos(droneLat.deg.toRadians())

        // Rotation from world directions into the camera frame (pitch applied after yaw)
        val pitchRad = (-drone.attitude.pitch).deg.toRadians()
        val pitchSin = sin(pitchRad)
        val pitchCos = cos(pitchRad)
        val yawRad = drone.attitude.yaw.deg.toRadians()
        val yawSin = sin(yawRad)
        val yawCos = cos(yawRad)
        // Rotation about the vertical axis, applied to the world vector before the pitch rotation.
        val droneCameraYaw = Matrix33d(yawCos, 0.0, -yawSin, 0.0, 1.0, 0.0, yawSin, 0.0, yawCos)
        val droneCameraPitch = Matrix33d(1.0, 0.0, 0.0, 0.0, pitchCos, pitchSin, 0.0, -pitchSin, pitchCos)
        val droneCameraMat = droneCameraPitch * droneCameraYaw

        // The angle from the view centre is mapped linearly onto the map size across these fields
        // of view.
        val hFov = drone.horizontalFov.toRadians().toFloat()
        val vFov = drone.verticalFov.toRadians().toFloat()
        // Distance from the icon centre to its arrow: iconHalf plus 2.5 dp, which is 25 px at
        // density 2.
        val labelOffset = iconHalf + 5f * displayDensity / 2f

        for ((id, state) in markers) {
            val (location, distance) = latLngAndDistance(state, droneLat, droneLng, cosLat, droneAgl)

            if (distance > MAX_MARKER_DIST_M) {
                setOpacity(id, 0f)
                continue
            }

            // A negative w means the point projects from behind the camera, so it counts as out of
            // view even when its x and y fall inside the bounds.
            val screenPos = toScreenLocation(location, location.altitude.toFloat())
            val inView = screenPos.point.x in minX..maxX &&
                    screenPos.point.y in minY..maxY &&
                    screenPos.w >= 0f

            setOpacity(id, if (inView) 1f else 0f)
            // Visible markers are drawn by the symbol layer, so they need no indicator.
            if (inView) continue

            // Flat-earth offsets in metres; after the sign flips below, the vector points from the
            // drone toward the marker as (east, up, north), divided by the distance.
            val dx = (droneLng - location.longitude) * METERS_PER_DEGREE_LATITUDE * cosLat
            val dy = location.altitude - droneAgl
            val dz = (droneLat - location.latitude) * METERS_PER_DEGREE_LATITUDE

            val deviceVec = droneCameraMat * Vector3d(-dx / distance, dy / distance, -dz / distance)
            // The horizontal and vertical angles of the direction seen from the camera, measured
            // from its forward axis z.
            val yawAngle = atan2(deviceVec.x.toFloat(), deviceVec.z.toFloat())
            val pitchAngle = atan2(deviceVec.y.toFloat(), deviceVec.z.toFloat())

            // A yaw of hFov/2 lands on the right edge; for example, with hFov 1.2 rad and mapW
            // 1000, a yaw of 0.3 gives x = 500 + 0.3 * 1000 / 1.2 = 750.
            val rawX = mapW / 2f + yawAngle.toFloat() * mapW / hFov
            val rawY = mapH / 2f - pitchAngle.toFloat() * mapH / vFov
            val screenX = rawX.coerceIn(minX, maxX)
            val screenY = rawY.coerceIn(minY, maxY)

            // y is negated because screen y grows downward while the camera's y points up.
            indicatorBuffer.add(buildIndicator(labelOffset, state.bitmap, screenX, screenY, deviceVec.x.toFloat(), -deviceVec.y.toFloat()))
        }
        return dirty
    }

    /**
     * Places the arrow labelOffset from the icon, on the side opposite the direction vector, which
     * is given in screen axes.
     */
    private fun buildIndicator(labelOffset: Float, bitmap: Bitmap, screenX: Float, screenY: Float, vecX: Float, vecY: Float): ArEdgeOverlayView.Indicator {
        val lineAngle = atan2(vecY, vecX)
        val lineAngleCos = cos(lineAngle).toFloat()
        val lineAngleSin = sin(lineAngle).toFloat()
        // For example, a vector (0, 1) pointing down the screen gives an angle of 90°, so the
        // arrow sits labelOffset above the icon with a rotation of 180°.
        val opposingX = screenX - labelOffset * lineAngleCos
        val opposingY = screenY - labelOffset * lineAngleSin

        // Adding 90° makes a rotation of 0 correspond to a direction straight up the screen (angle
        // −90°).
        return ArEdgeOverlayView.Indicator(
            iconBitmap = bitmap,
            iconX = screenX,
            iconY = screenY,
            arrowX = opposingX,
            arrowY = opposingY,
            arrowRotationDeg = lineAngle.toDegrees().toFloat() + 90f,
        )
    }

    /**
     * Returns the marker's position and its straight-line distance from the drone in metres, using
     * the same flat-earth offsets as updateIconPosition.
     */
    private fun latLngAndDistance(
        state: ArMarkerLibre,
        droneLat: Double,
        droneLng: Double,
        cosLat: Double,
        droneAgl: Double,
    ): Pair<LatLng, Double> {
        val latLng = state.latLng
        val dx = (droneLng - latLng.longitude) * METERS_PER_DEGREE_LATITUDE * cosLat
        val dy = droneAgl - latLng.altitude
        val dz = (droneLat - latLng.latitude) * METERS_PER_DEGREE_LATITUDE
        // The floor of 1 m keeps the later divisions by distance finite when the drone sits on a
        // marker.
        val distance = Vector3d(dx, dy, dz).distance().coerceAtLeast(1.0)

        return latLng to distance
    }

    /**
     * Returns true when any marker's size or stored distance changed. Small changes are ignored:
     * size must move more than 2% and distance more than 1% relative to the stored value.
     */
    private fun updateSizeAndLabels(droneLat: Double, droneLng: Double, droneAgl: Double): Boolean {
        if (markers.isEmpty()) return false

        val cosLat = cos(droneLat.deg.toRadians())
        var dirty = false

        for ((id, state) in markers) {
            val (_, distance) = latLngAndDistance(state, droneLat, droneLng, cosLat, droneAgl)

            // Markers beyond the limit keep their old size and label; they are already hidden by
            // updateIconPosition.
            if (distance > MAX_MARKER_DIST_M) continue

            val targetSize = (REFERENCE_DIST_M * MAX_ICON_SIZE / distance.toFloat()).coerceIn(MIN_ICON_SIZE, MAX_ICON_SIZE)

            val newSize =
                if (abs(state.iconSize - targetSize) / state.iconSize.coerceAtLeast(0.001f) > 0.02f) targetSize
                else state.iconSize

            // lastDistM starts at -1, so the denominator is clamped to 1 and the first pass always
            // builds a label.
            val keepDist = (abs(distance - state.lastDistM) / state.lastDistM.coerceAtLeast(1.0)) > 0.01
            val newDist = if (keepDist) distance else state.lastDistM
            val newLabel = if (keepDist) {
                val dist = distance.meters
                val normalizedDist: LengthUnit = when (unitSystem) {
                    UnitSystem.Imperial -> dist.toFeet()
                    UnitSystem.Metric -> dist
                }
                // The result of upgrade() is used only when its value is above 1; otherwise the
                // label uses the base unit.
                val upgradedDist = normalizedDist.upgrade()?.takeIf { it.value > 1.0 }
                val label = (upgradedDist ?: normalizedDist).toSignificantStringUnits(context)

                // A non-empty title goes on the first line, with the distance on the line below
                // it.
                if (state.title.isNotEmpty()) "${state.title}\n$label" else label
            } else {
                state.distText
            }

            // The label changes only together with the distance, so checking size and distance
            // covers every change.
            if (newSize != state.iconSize || newDist != state.lastDistM) {
                markers[id] = state.copy(iconSize = newSize, distText = newLabel, lastDistM = newDist)
                dirty = true
            }
        }

        return dirty
    }

    /**
     * distText stays empty until the first label pass, and opacity starts at 1 until render
     * computes visibility.
     */
    private data class ArMarkerLibre(
        val latLng: LatLng,
        val title: String,
        val bitmap: Bitmap,
        val imageKey: String,
        val iconSize: Float = MIN_ICON_SIZE,
        val opacity: Float = 1f,
        val lastDistM: Double = -1.0,
        val distText: String = "",
    )
}
