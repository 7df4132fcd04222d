/*
 * Reports and sets sloped return-to-home by mapping it onto the flight controller's go-home path
 * mode key, and inherits all LED behavior.
 */
package com.selbenex.dji5system.model.flightcontroller

import com.selbenex.dji5system.common.extension.observe
import com.selbenex.dji5system.common.extension.set
import com.selbenex.dji5system.manager.type.Dji5PerceptionManager
import com.selbenex.dji5system.model.flightcontroller.type.SlopedRthFlightController
import com.selbenex.pilotkit.storage.FlightPathStore
import dji.sdk.keyvalue.key.FlightControllerKey
import dji.sdk.keyvalue.value.flightcontroller.GoHomePathMode
import dji.sdk.keyvalue.value.product.ProductType
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

class BaseSlopedRthFlightController(
    perceptionManager: Dji5PerceptionManager,
    productType: ProductType,
    flightPathStore: FlightPathStore.Store,
) : BaseFullLedFlightController(perceptionManager, productType, flightPathStore),
    SlopedRthFlightController {

    override val isSlopedRth: Observable<Boolean> =
        FlightControllerKey.KeyGoHomePathMode.observe().map {
            // Any mode other than HEIGHT_NEAR_GROUND reads as not sloped.
            it == GoHomePathMode.HEIGHT_NEAR_GROUND
        }

    /**
     * Turning sloped off always writes HEIGHT_FIXED, not the previous mode. The write happens only
     * when the returned Completable is subscribed.
     */
    override fun setSlopedRth(sloped: Boolean): Completable {
        val mode = if (sloped) {
            GoHomePathMode.HEIGHT_NEAR_GROUND
        } else {
            GoHomePathMode.HEIGHT_FIXED
        }
        return FlightControllerKey.KeyGoHomePathMode.set(mode)
    }
}
