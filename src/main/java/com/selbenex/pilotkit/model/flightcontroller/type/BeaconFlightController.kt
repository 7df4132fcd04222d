/*
 * Exposes a beacon's on/off state as an Observable with a Completable setter, plus an observable
 * PillButton for showing it.
 */
package com.selbenex.pilotkit.model.flightcontroller.type

import com.selbenex.pilotkit.model.ui.pill.PillButton

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface BeaconFlightController {
    val pillButton: Observable<PillButton>

    val isBeaconEnabled: Observable<Boolean>
    fun setBeaconEnabled(enabled: Boolean): Completable
}
