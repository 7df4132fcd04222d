/*
 * Contract for an accessory whose strobe on/off state is a Boolean stream, toggled through a
 * Completable.
 */
package com.selbenex.dji4system.model.accessory.type

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface StrobeAccessory {

    val isStrobeEnabled: Observable<Boolean>

    fun getInitialStrobeEnabled()

    fun setStrobeEnabled(enabled: Boolean): Completable
}
