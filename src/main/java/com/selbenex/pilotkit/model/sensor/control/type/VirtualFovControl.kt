/*
 * Publishes an optional virtual field of view, a diagonal angle in degrees paired with a zoom
 * factor.
 */
package com.selbenex.pilotkit.model.sensor.control.type

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.math.Degrees
import io.reactivex.rxjava3.core.Observable

interface VirtualFovControl {
    data class VirtualFov(
        val diagonalFieldOfView: Degrees,
        val zoomFactor: Float,
    )

    val virtualFov: Observable<Optional<VirtualFov>>
}
