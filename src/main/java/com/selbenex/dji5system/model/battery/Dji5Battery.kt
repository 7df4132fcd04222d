/*
 * Adds LED status and LED control to the generic Battery contract.
 */
package com.selbenex.dji5system.model.battery

import com.selbenex.pilotkit.model.battery.Battery

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface Dji5Battery : Battery {
    val isLedEnabled: Observable<Boolean>

    fun setLedEnabled(enabled: Boolean): Completable
}
