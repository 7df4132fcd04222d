/*
 * Maps each sample to an optional Msl from the GPS altitude. A missing GPS info or a missing
 * altitude gives an empty Optional rather than null.
 */
package com.selbenex.ixteto15system.model.flightcontroller

import com.ixteto.common.flycontroller.evo.EvoFlyControllerInfo
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.math.Msl
import com.selbenex.pilotkit.model.math.msl
import io.reactivex.rxjava3.functions.Function

internal object MslOptionalMapper : Function<EvoFlyControllerInfo, Optional<Msl>> {
    override fun apply(it: EvoFlyControllerInfo): Optional<Msl> = Optional(it.gpsInfo?.altitude?.msl)
}
