/*
 * Contract for an accessory whose yaw, roll and pitch are exposed as integer streams and set
 * independently, each returning a Completable.
 */
package com.selbenex.dji4system.model.accessory.type

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface AdjustmentAccessory {

    val yaw: Observable<Int>
    val roll: Observable<Int>
    val pitch: Observable<Int>

    fun getInitialAdjustments()

    fun setYaw(value: Int): Completable
    fun setRoll(value: Int): Completable
    fun setPitch(value: Int): Completable
}
