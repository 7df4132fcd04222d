/*
 * Publishes gimbal requests. Drag and rotate carry command objects, and the two Unit streams are
 * bare triggers.
 */
package com.selbenex.pilotkit.model.ecs

import com.selbenex.pilotkit.model.hub.dsr.command.DsrDragGimbalCommand
import com.selbenex.pilotkit.model.hub.dsr.command.DsrRotateGimbalCommand
import io.reactivex.rxjava3.core.Observable

interface EcsGimbalController {
    val dragGimbal: Observable<DsrDragGimbalCommand>
    val rotateGimbal: Observable<DsrRotateGimbalCommand>
    val centerGimbal: Observable<Unit>
    val recenterAndFollow: Observable<Unit>
}
