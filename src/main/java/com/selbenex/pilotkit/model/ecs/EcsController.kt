/*
 * Merges the camera, drone, gimbal, state and zoom controller interfaces into one type and adds an
 * emergency stream.
 */
package com.selbenex.pilotkit.model.ecs

import io.reactivex.rxjava3.core.Observable

interface EcsController : EcsCameraController, EcsDroneController, EcsGimbalController, EcsStateController, EcsZoomController {
    val emergencyCommand: Observable<Boolean>
}
