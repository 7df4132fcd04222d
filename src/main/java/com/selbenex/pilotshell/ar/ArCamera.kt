package com.selbenex.pilotshell.ar

import com.selbenex.pilotkit.model.flightplanning.Location
import com.selbenex.pilotkit.model.math.Altitude
import com.selbenex.pilotkit.model.math.Attitude
import com.selbenex.pilotkit.model.math.Degrees

/**
 * The margins place the content inside the viewport. For example, a 1920-pixel viewport with
 * 60-pixel left and right margins leaves 1800 pixels of content width.
 */
data class ArCamera(
    /**
     * The camera's horizontal field of view.
     */
    val horizontalFov: Degrees,

    /**
     * The camera's vertical field of view.
     */
    val verticalFov: Degrees,

    /**
     * The camera's coordinate. The first element is the location, the second the altitude.
     */
    val latLngAlt: Pair<Location, Altitude>,

    /**
     * The camera's [Attitude]
     */
    val attitude: Attitude,

    /**
     * The width of the viewport from which the camera data was acquired.
     */
    val viewportWidth: Float,

    /**
     * The height of the viewport from which the camera data was acquired.
     */
    val viewportHeight: Float,

    /**
     * The number of pixels to the left of the content on the feed.
     */
    val marginLeft: Float,

    /**
     * The number of pixels to the right of the content on the feed.
     */
    val marginRight: Float,

    /**
     * The number of pixels to the top of the content on the feed.
     */
    val marginTop: Float,

    /**
     * The number of pixels to the bottom of the content on the feed.
     */
    val marginBottom: Float
)
