package com.selbenex.pilotcore.model.hub.ops.battery

import com.selbenex.pilotkit.model.battery.RelayBatteryAggregate

class BaseOpsHubBatteryAggregate : RelayBatteryAggregate() {

    /*
    ================================================================================================
    PUBLIC - Setter Helper Methods
    ================================================================================================
    */

    /**
     * Setter for percent which keeps the percent state encapsulated in the relay but allows
     * setting the value.
     * @param [percent] the percent to be set.
     */
    fun setChargeRemainingInPercent(percent: Int) {
        // The value is forwarded unchanged, with no clamping to 0..100.
        chargeRemainingInPercentRelay.accept(percent)
    }
}
