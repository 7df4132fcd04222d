/*
 * Exposes switching an infrared spotlight on or off and watching whether it is currently on.
 */
package com.selbenex.dji5system.model.sensor.control.type

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface IrSpotlightControl {
    fun setIrSpotlightEnabled(enabled: Boolean): Completable

    val isIrSpotlightEnabled: Observable<Boolean>
}
