/*
 * Lets a sensor report its supported display modes once, as a Single, stream the current mode and
 * switch modes through a Completable.
 */
package com.selbenex.pilotkit.model.sensor.control.type

import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

interface DisplayModeControl {
    val supportedDisplayModes: Single<List<DisplayMode>>
    val displayMode: Observable<DisplayMode>

    fun setDisplayMode(mode: DisplayMode): Completable
}
