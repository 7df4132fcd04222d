/*
 * Turns an Ixteto product into a short display name for the aircraft model.
 */
package com.selbenex.ixteto15system.common.extension

import com.ixteto.sdk.product.BaseProduct
import com.ixteto.sdk.product.Evo2Aircraft
import com.ixteto.sdk.product.EvoAircraft
import com.ixteto.sdk.product.XStarAircraft
import com.ixteto.sdk.product.XStarPremiumAircraft

/**
 * Null and unrecognized products both give the generic "Drone", and both X-Star variants share one
 * name.
 */
internal val BaseProduct?.name: String get() = when (this) {

    is EvoAircraft -> "EVO I"
    is Evo2Aircraft -> "EVO II"
    is XStarAircraft, is XStarPremiumAircraft -> "X-Star"
    else -> "Drone"

}
