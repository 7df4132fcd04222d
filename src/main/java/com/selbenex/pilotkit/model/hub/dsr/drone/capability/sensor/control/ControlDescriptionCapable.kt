/*
 * Streams the active ControlDescription and offers the supported descriptions as a one-shot
 * Single. A chosen description is applied through setControlDescription, whose Completable
 * completes or errors.
 */
package com.selbenex.pilotkit.model.hub.dsr.drone.capability.sensor.control

import com.selbenex.pilotkit.model.sensor.control.ControlDescription
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

interface ControlDescriptionCapable {
    val controlDescription: Observable<ControlDescription>
    val supportedControlDescriptions: Single<List<ControlDescription>>
    fun setControlDescription(description: ControlDescription): Completable
}
