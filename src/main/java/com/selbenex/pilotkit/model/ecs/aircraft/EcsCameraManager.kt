/*
 * Marker type: a camera manager is an EcsComponent adding no members.
 */
package com.selbenex.pilotkit.model.ecs.aircraft

import com.selbenex.pilotkit.model.ecs.aircraft.component.EcsComponent

interface EcsCameraManager : EcsComponent
