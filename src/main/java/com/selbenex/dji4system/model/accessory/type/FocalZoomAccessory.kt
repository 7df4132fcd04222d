/*
 * Contract for an accessory exposing focal zoom as an integer stream with a Completable setter.
 */
package com.selbenex.dji4system.model.accessory.type

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface FocalZoomAccessory {

    val focalZoom: Observable<Int>

    fun getInitialFocalZoom()

    fun setFocalZoom(value: Int): Completable
}
