/*
 * Models a hover step, whose hoverTime XmlBuilder writes as wpml:hoverTime.
 */
package com.selbenex.dji5system.model.flightplanning.action

data class HoverAction(val hoverTime: Float) : Dji5Action {
    /**
     * Written as the wpml:actionActuatorFunc value.
     */
    override val actuatorFunc: String = "hover"
}
