/*
 * Streams the current AspectRatio and offers the supported ratios once through a Single. Changing
 * the ratio returns a Completable that completes or errors.
 */
package com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.camera

import com.selbenex.pilotkit.model.sensor.videofeed.AspectRatio
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

interface AspectRatioCapable {
    val aspectRatio: Observable<AspectRatio>

    val supportedAspectRatios: Single<List<AspectRatio>>

    fun setAspectRatio(ratio: AspectRatio): Completable
}
