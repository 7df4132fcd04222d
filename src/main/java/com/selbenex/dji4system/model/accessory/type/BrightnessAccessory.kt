/*
 * Contract for an accessory with an integer brightness stream and a Completable setter; the
 * initial-read hook defaults to a no-op.
 */
package com.selbenex.dji4system.model.accessory.type

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface BrightnessAccessory {

    val brightness: Observable<Int>

    fun getInitialBrightness() {}

    fun setBrightness(value: Int): Completable
}
