/*
 * Handles one rectangle zoom command by centering on the command's point first and then setting
 * its zoom factor, suspending until the zoom call completes.
 */
package com.selbenex.pilotcore.model.ecs.manager

import com.selbenex.pilotkit.common.extension.orComplete
import com.selbenex.pilotkit.common.rxcoroutines.orComplete
import com.selbenex.pilotkit.model.hub.dsr.command.DsrRectangleZoomCommand
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.control.ZoomCapable
import com.selbenex.pilotkit.model.sensor.control.type.Control
import com.selbenex.pilotkit.model.sensor.taptocenter.CenterAtHandler
import kotlinx.coroutines.rx3.await

/** Centers on the zoom rectangle, then applies its zoom factor when the control can zoom. */
internal suspend fun centerAndZoomToRectangle(control: Control?, command: DsrRectangleZoomCommand, centerAt: CenterAtHandler?, manager: BaseEcsSensorManager) {
    // Centering is skipped without a handler; toPoint2D runs in the manager's scope, so the point
    // depends on that manager. The zoom factor is then converted to Float and set only on
    // ZoomCapable controls.
    centerAt?.let { centerAt ->
        centerAt.centerAt(with(manager) { command.toPoint2D() })
    }
    (control as? ZoomCapable)?.setZoomFactor(command.zoomFactor.toFloat()).orComplete().await()
}
