/*
 * Exposes the low and critical battery thresholds and their allowed ranges as observable streams,
 * and sets each threshold through a Completable that reports success or error.
 */
package com.selbenex.pilotkit.manager.battery

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import kotlin.ranges.IntRange

interface ThresholdBatteryManager {

    val thresholdLowRange: Observable<IntRange>

    val thresholdCriticalRange: Observable<IntRange>

    val thresholdLow: Observable<Int>

    val thresholdCritical: Observable<Int>

    fun setThresholdLow(threshold: Int): Completable

    fun setThresholdCritical(threshold: Int): Completable

}
