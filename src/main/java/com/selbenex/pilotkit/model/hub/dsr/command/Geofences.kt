/*
 * Groups the geofences for one check: an optional single red one plus lists of red, blue and green
 * ones, with shortcuts that leave the other kinds empty or null.
 */
package com.selbenex.pilotkit.model.hub.dsr.command

data class Geofences(
  val red: Geofence?,
  val reds: List<Geofence>,
  val blues: List<Geofence>,
  val greens: List<Geofence>,
) {
    companion object {
        fun allReds(reds : List<Geofence>) = Geofences(
            red = null,
            reds = reds,
            blues = emptyList(),
            greens = emptyList(),
        )

        fun allGreens(greens : List<Geofence>) = Geofences(
            red = null,
            reds = emptyList(),
            blues = emptyList(),
            greens = greens,
        )
    }

    /**
     * Leaves reds empty, so only the single red geofence counts as red.
     */
    constructor(red: Geofence?, blues: List<Geofence>, greens: List<Geofence>) : this(
        red = red,
        reds = emptyList(),
        blues = blues,
        greens = greens,
    )
}
