/*
 * Moves the zoom one step to a neighbouring supported factor. It reads the current factor and the
 * supported set together, then sets the next factor up or the previous factor down.
 */
package com.selbenex.dji5system.model.sensor.control.delegate.zoom.components

import com.selbenex.pilotkit.common.extension.next
import com.selbenex.pilotkit.common.extension.previous
import com.selbenex.pilotkit.common.extension.toSingle
import com.selbenex.pilotkit.model.sensor.camera.ZoomCommand
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import kotlin.math.round

class StepZoom(private val directZoom: DirectZoom) {
    /**
     * The current factor is rounded before the lookup, so 2.6 searches from 3.0; cycle is passed
     * only when zooming in.
     */
    fun stepZoom(command: ZoomCommand, cycle: Boolean, finer: Boolean): Completable = Single
        .zip(directZoom.zoomFactor.toSingle(), directZoom.getSupportedZoomFactors(finer)) { current, supported -> Pair(current, supported) }
        .flatMapCompletable { (currentZoom, supportedZoomFactors) ->
            val zoom = when (command) {
                is ZoomCommand.In -> supportedZoomFactors.next(round(currentZoom), cycle)
                is ZoomCommand.Out -> supportedZoomFactors.previous(round(currentZoom))
            }

            directZoom.setZoom(zoom)
        }
}
