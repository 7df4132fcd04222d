/*
 * Component interface exposing a Camera, inheriting connection binding from EcsComponent.
 */
package com.selbenex.pilotkit.model.ecs.aircraft.component

import com.selbenex.pilotkit.model.sensor.camera.type.Camera

interface EcsCamera : EcsComponent {

    val camera: Camera

}
