/*
 * Rx mapping function that switches from an optional sensor to its video control's field-of-view
 * stream.
 */
package com.selbenex.pilotshell.ar

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.orEmpty
import com.selbenex.pilotkit.model.sensor.Sensor
import com.selbenex.pilotkit.model.sensor.taptocenter.FieldOfView
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.functions.Function

internal object FieldOfViewSource : Function<Optional<Sensor>, ObservableSource<out Optional<FieldOfView>>> {
    override fun apply(optional: Optional<Sensor>): ObservableSource<out Optional<FieldOfView>> {
        // When the sensor, its video control or its field of view is missing, orEmpty receives
        // null in place of a source.
        val (sensor) = optional
        return sensor?.videoControl?.fieldOfView.orEmpty()
    }
}
