package com.selbenex.pilotkit.model

import com.selbenex.pilotkit.model.sensor.Sensor

/**
 * Interface used for defining various view modes in a map or drone view.
 */
sealed interface ViewSource {
    /**
     * Represents a mode where no view source is displayed.
     *
     * @property sensor The optional sensor associated with this mode.
     */
    data class Headless(
        val sensor: Sensor? = null
    ) : ViewSource

    /**
     * Represents a map view source.
     */
    data object Map : ViewSource

    /**
     * Represents a video view source.
     *
     * @property sensor The sensor associated with this video source.
     */
    data class Video(
        val sensor: Sensor
    ) : ViewSource
}
