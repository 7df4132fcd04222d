/*
 * An accessory whose light can be switched on or off and whose on state can be watched.
 */
package com.selbenex.pilotkit.model.accessory

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface LightAccessory : Accessory {

    val isEnabled: Observable<Boolean>

    fun setEnabled(enabled: Boolean): Completable
}
