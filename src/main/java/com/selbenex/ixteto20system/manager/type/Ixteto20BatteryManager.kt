/*
 * Extends the generic and threshold battery managers with a hot-swap switch for the Ixteto20
 * battery aggregate.
 */
package com.selbenex.ixteto20system.manager.type

import com.selbenex.ixteto20system.model.battery.Ixteto20BatteryAggregate
import com.selbenex.pilotkit.manager.battery.BatteryManager
import com.selbenex.pilotkit.manager.battery.ThresholdBatteryManager

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

interface Ixteto20BatteryManager :
    BatteryManager<Ixteto20BatteryAggregate>,
    ThresholdBatteryManager {

    /**
     * A Single gives the current setting once per subscription, so re-subscribe after
     * setHotSwapEnabled to see the change.
     */
    val hotSwapEnabled: Single<Boolean>

    fun setHotSwapEnabled(enabled: Boolean): Completable
}
