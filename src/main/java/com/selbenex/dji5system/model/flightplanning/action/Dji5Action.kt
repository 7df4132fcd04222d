package com.selbenex.dji5system.model.flightplanning.action

/**
 * Represents a single DJI 5 flight-plan action that maps to a WPML `<wpml:action>`
 * element. Each entry in a [Dji5ActionGroup] links an action to a payload actuator
 * function via [actuatorFunc].
 */
interface Dji5Action {
    /**
     * The DJI WPML actuator function name for this action, used as the value of
     * the `<wpml:actionActuatorFunc>` element (e.g. `"hover"`, `"focus"`).
     */
    val actuatorFunc: String
}
