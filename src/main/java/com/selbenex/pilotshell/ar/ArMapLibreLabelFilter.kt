/*
 * Limits MapLibre labels around a drone. Point labels on two layers are hidden beyond a distance
 * that grows as the vertical FOV narrows. Spacing on two line-label layers is set from the camera
 * pitch. apply is meant to be called repeatedly. It rewrites layer properties only when pitch,
 * altitude, position or FOV has moved past a threshold from the last values it applied. It keeps
 * those values, and the widest FOV seen, as state on the instance.
 */
package com.selbenex.pilotshell.ar

import com.selbenex.pilotkit.model.flightplanning.Location
import kotlin.math.abs
import org.maplibre.android.maps.Style
import org.maplibre.android.style.expressions.Expression
import org.maplibre.android.style.layers.PropertyValue
import org.maplibre.android.style.layers.SymbolLayer
import org.maplibre.geojson.Point

class ArMapLibreLabelFilter(private val loadedStyle: Style) {

    private companion object {
        @Deprecated("Internal implementation detail - will be made private")         const val LABEL_LOD_RANGE_M: Double = 250.0
        @Deprecated("Internal implementation detail - will be made private")         const val MAX_LABEL_RANGE_M: Double = 2000.0
        @Deprecated("Internal implementation detail - will be made private")         const val LABEL_FILTER_PITCH_THRESHOLD: Double = 3.0
        @Deprecated("Internal implementation detail - will be made private")         const val LABEL_FILTER_ALT_THRESHOLD: Double = 3.0
        @Deprecated("Internal implementation detail - will be made private")         const val LABEL_FILTER_POSITION_THRESHOLD: Double = 0.0003 // ~33 m
        @Deprecated("Internal implementation detail - will be made private")         const val LABEL_FILTER_FOV_THRESHOLD: Double = 2.0

        /**
         * A listed layer that is absent from the style, or is not a SymbolLayer, is skipped
         * silently by the safe cast in apply.
         */
        val POINT_LABEL_LAYER_IDS = listOf("building-number-label", "block-number-label")
        val LINE_LABEL_LAYER_IDS = listOf("road-label", "road-number-shield")
    }

    /**
     * Starts at zero and only ever grows, so the range ratio is always relative to this instance's
     * history.
     */
    private var maxObservedFov: Double = 0.0
    /**
     * The MAX_VALUE starting values make every difference on the first call huge, so the first
     * apply always writes the filters.
     */
    private var lastFilterLat = Double.MAX_VALUE
    private var lastFilterLng = Double.MAX_VALUE
    private var lastFilterAlt = Double.MAX_VALUE
    private var lastFilterPitch = Double.MAX_VALUE
    private var lastFilterFov = Double.MAX_VALUE

    // Only update the filter when meaningful changes have occurred.
    fun apply(droneLocation: Location, clampedPitch: Double, verticalFov: Double, droneAglM: Double) {
        // Track the widest vertical FOV seen.
        maxObservedFov = maxOf(maxObservedFov, verticalFov)

        // Scale the label range by how much the current FOV is narrowed relative
        // to the widest one seen, capped at MAX_LABEL_RANGE_M.
        val dynamicMaxRange = ((maxObservedFov / verticalFov.coerceAtLeast(0.5)) * LABEL_LOD_RANGE_M).coerceAtMost(MAX_LABEL_RANGE_M)

        // Each check compares against the last applied value, not the previous call. Slow drift
        // therefore accumulates until one threshold is crossed. Any single change is enough.
        val moved = abs(clampedPitch - lastFilterPitch) > LABEL_FILTER_PITCH_THRESHOLD
            || abs(droneAglM - lastFilterAlt) > LABEL_FILTER_ALT_THRESHOLD
            || abs(droneLocation.latitude - lastFilterLat) > LABEL_FILTER_POSITION_THRESHOLD
            || abs(droneLocation.longitude - lastFilterLng) > LABEL_FILTER_POSITION_THRESHOLD
            || abs(verticalFov - lastFilterFov) > LABEL_FILTER_FOV_THRESHOLD
        // When nothing has moved, the range computed above is dropped. A FOV change of 2 or less
        // therefore leaves the old distance filter in place.
        if (moved) {
            val dronePoint = Point.fromLngLat(droneLocation.longitude, droneLocation.latitude)
            // Each label is kept when its distance from the drone point is below the range. With a
            // widest FOV of 60 and a current one of 15, that is 60 / 15 × 250 = 1000 m. At a FOV
            // of 5, the 3000 m result is capped at 2000 m.
            POINT_LABEL_LAYER_IDS.forEach { id ->
                (loadedStyle.getLayer(id) as? SymbolLayer)?.setFilter(
                    Expression.lt(Expression.distance(dronePoint), Expression.literal(dynamicMaxRange))
                )
            }

            // Line label spacing depends on pitch: sparse above 70°, moderate
            // between 45° and 70°, standard below 45°. The reduced spacing only
            // applies between zoom 15 and 16.
            val highPitchActive = clampedPitch > 70.0
            // The comparisons are strict. A pitch of exactly 70 falls in the moderate case, and
            // exactly 45 in the standard one.
            val midPitchActive = !highPitchActive && clampedPitch > 45.0
            val pitchSpacingProp = when {
                // The step yields 2,000,000 below zoom 15, 20,000 from 15 up to 16, and 2,000,000
                // again from 16.
                highPitchActive -> PropertyValue(
                    "symbol-spacing",
                    Expression.step(
                        Expression.zoom(),
                        Expression.literal(2_000_000),
                        Expression.stop(Expression.literal(15), Expression.literal(20_000)),
                        Expression.stop(Expression.literal(16), Expression.literal(2_000_000)),
                    )
                )
                // The step yields 300 only for zooms 15 to 16, and 30,000 outside that band.
                midPitchActive -> PropertyValue(
                    "symbol-spacing",
                    Expression.step(
                        Expression.zoom(),
                        Expression.literal(30_000),
                        Expression.stop(Expression.literal(15), Expression.literal(300)),
                        Expression.stop(Expression.literal(16), Expression.literal(30_000)),
                    )
                )
                else -> PropertyValue(
                    "symbol-spacing",
                    Expression.step(
                        Expression.zoom(),
                        Expression.literal(20_000),
                        Expression.stop(Expression.literal(15), Expression.literal(200)),
                        Expression.stop(Expression.literal(16), Expression.literal(20_000)),
                    )
                )
            }
            // The same spacing value goes to both line layers, replacing whatever spacing the
            // style had.
            LINE_LABEL_LAYER_IDS.forEach { id ->
                (loadedStyle.getLayer(id) as? SymbolLayer)?.setProperties(pitchSpacingProp)
            }

            // The baseline is updated only after the layers are written, so the next comparison is
            // measured from what is actually applied.
            lastFilterLat = droneLocation.latitude
            lastFilterLng = droneLocation.longitude
            lastFilterAlt = droneAglM
            lastFilterPitch = clampedPitch
            lastFilterFov = verticalFov
        }
    }

}
