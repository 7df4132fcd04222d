/*
 * Declares flight-controller exceptions, including a shared instance for an invalid height.
 */
package com.selbenex.pilotcore.model.ecs.exception

open class EcsFlightControllerException(
    message: String
): Exception(message) {
    object InvalidHeight: EcsFlightControllerException("Specified height is invalid")
}
