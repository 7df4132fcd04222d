/*
 * Converts the local coordinate info into a Location and emits it wrapped in an Optional.
 */
package com.selbenex.ixteto15system.model.flightcontroller

import com.ixteto.common.flycontroller.evo.EvoFlyControllerInfo
import com.selbenex.ixteto15system.common.extension.toLocation
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.isValid
import com.selbenex.pilotkit.model.flightplanning.Location
import io.reactivex.rxjava3.functions.Function

internal object HomeLocationMapper : Function<EvoFlyControllerInfo, Optional<Location>> {
    override fun apply(info: EvoFlyControllerInfo): Optional<Location> =
        Optional(info.localCoordinateInfo.toLocation().takeIf { it.isValid() })
}
