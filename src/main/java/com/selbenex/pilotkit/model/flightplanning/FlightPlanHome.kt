/*
 * A home action whose id defaults to StringGenerator.getRandomString(16), whose type is always
 * Home and which is always a full stop. Every other field starts as null.
 */
package com.selbenex.pilotkit.model.flightplanning

import com.selbenex.pilotkit.model.StringGenerator
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionEndAction
import com.selbenex.pilotkit.model.flightplanning.enums.FlightActionType
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class FlightPlanHome(
    override val id: String = StringGenerator.getRandomString(16)
) : FlightPlanAction {

    override val rev: String? = null

    override var altitude: Float? = null

    override var name: String? = null

    override var speed: Float? = null

    override var stopPoint: StopPoint? = null

    override var endAction: FlightActionEndAction? = null

    override val type: FlightActionType = FlightActionType.Home

    @Transient
    override var isDirty: Boolean = false

    override val isFullStop: Boolean = true

    override fun validate() = super.validate()

    override fun copy(): FlightPlanHome {
        // Only the id survives: any altitude, name, speed, stopPoint or endAction set on this
        // instance goes back to null in the copy, and isDirty resets to false.
        return FlightPlanHome(id)
    }
}
