/*
 * Translates the flight controller's failsafe action key to and from LostAction in both
 * directions. The observable converts each value the key emits, and the setter converts one
 * LostAction and writes it to the key.
 */
package com.selbenex.dji5system.model.flightcontroller.delegate

import com.selbenex.dji5system.common.extension.observe
import com.selbenex.dji5system.common.extension.set
import com.selbenex.pilotkit.model.flightcontroller.LostAction
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.LostActionCapable
import dji.sdk.keyvalue.key.FlightControllerKey
import dji.sdk.keyvalue.value.flightcontroller.FailsafeAction
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

class LostActionCapableDelegate : LostActionCapable {

    override val lostAction: Observable<LostAction> =
        FlightControllerKey.KeyFailsafeAction.observe()
            .map {
                // Any failsafe value other than the three matched maps to Unknown, so every key
                // update still produces an emission.
                when (it) {
                    FailsafeAction.HOVER -> LostAction.Hover
                    FailsafeAction.LANDING -> LostAction.Land
                    FailsafeAction.GOHOME -> LostAction.Return
                    else -> LostAction.Unknown
                }
            }

    override fun setLostAction(action: LostAction): Completable =
        FlightControllerKey.KeyFailsafeAction.set(
            when (action) {
                LostAction.Hover -> FailsafeAction.HOVER
                LostAction.Land -> FailsafeAction.LANDING
                LostAction.Return -> FailsafeAction.GOHOME
                // The when covers every LostAction case, so Unknown is written as
                // FailsafeAction.UNKNOWN instead of being rejected.
                LostAction.Unknown -> FailsafeAction.UNKNOWN
            }
        )
}
