/*
 * Gathers the map's fixed drawing settings: layer order values, colors packed as Android color
 * ints, and size and thickness constants.
 */
package com.selbenex.pilotkit.model.map

import android.graphics.Color

object MapConfig {

    /**
     * Values run from 1 for geometry up to 6 for the drone, with each layer one above the
     * previous.
     */
    object ZIndex {
        const val GEOMETRY: Int = 1
        const val PATH: Int = 2
        const val CAPTURE_POINTS: Int = 3
        const val MARKERS: Int = 4
        const val DRONE_FLIGHT_PATH: Int = 5
        const val DRONE: Int = 6
    }

    object Colors {
        val ACTIVE = Color.rgb(0, 229, 82)
        val EDITING: Int = Color.rgb(237, 96, 0)
        val INACTIVE: Int = Color.rgb(156, 165, 178)
        val NORMAL: Int = Color.rgb(7, 234, 228)
        /**
         * Has the same RGB value as NORMAL, so this color alone does not set a selected element
         * apart.
         */
        val SELECTED: Int = Color.rgb(7, 234, 228)
        val EDGE_NORMAL: Int = Color.argb(150, 7, 234, 226)
        val RED: Int = Color.rgb(244, 67, 54)
        val WHITE: Int = Color.rgb(255, 255, 255)
        /**
         * An alpha of 25 out of 255 makes this a faint fill in the same RGB as EDITING and
         * SURVEY_EDGE.
         */
        val SURVEY_FILL: Int = Color.argb(25, 237, 96, 0)
        val SURVEY_EDGE: Int = Color.rgb(237, 96, 0)
        val GREEN: Int = Color.rgb(102, 188, 133)
        val BLACK: Int = Color.rgb(0, 0, 0)
    }

    const val ICON_SIZE: Float = 24f
    const val INNER_SIZE: Float = 17f
    const val INDICATOR_SIZE: Float = 60f

    const val EDGE_THICKNESS: Float = 3f
    const val SURVEY_CAPTURE_WIDTH: Float = 6f
    const val TOUCH_SIZE: Float = 35f
}
