/*
 * Extends the generic battery and threshold managers for Dji5Battery with two boolean settings,
 * isSmartRth and isLedEnabled, each observed as a stream and changed by a matching Completable
 * setter.
 */
package com.selbenex.dji5system.manager.type

import com.selbenex.dji5system.model.battery.Dji5Battery
import com.selbenex.pilotkit.manager.battery.BatteryManager
import com.selbenex.pilotkit.manager.battery.ThresholdBatteryManager
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface Dji5BatteryManager :
    BatteryManager<Dji5Battery>,
    ThresholdBatteryManager {

    val isSmartRth: Observable<Boolean>

    val isLedEnabled: Observable<Boolean>


    fun setSmartRth(enabled: Boolean): Completable

    fun setLedEnabled(enabled: Boolean): Completable
}
