/*
 * Declares a battery contract that joins Battery, BatteryAggregate and Destroyable, adding a
 * stream of EvoBatteryInfo plus low and critical thresholds.
 */
package com.selbenex.ixteto15system.model.battery

import com.ixteto.common.battery.evo.EvoBatteryInfo
import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.model.battery.Battery
import com.selbenex.pilotkit.model.battery.BatteryAggregate

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

interface Ixteto15BatteryAggregate : Battery, BatteryAggregate, Destroyable {
    val batteryInfo: Observable<EvoBatteryInfo>

    /**
     * Each threshold is read as a Single and changed through its setter, whose Completable only
     * signals completion or error.
     */
    val thresholdLow: Single<Int>
    val thresholdCritical: Single<Int>

    fun setThresholdLow(threshold: Int): Completable
    fun setThresholdCritical(threshold: Int): Completable
}
