/*
 * Declares observing the current LostAction and changing it, with the change reported as a
 * Completable.
 */
package com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller

import com.selbenex.pilotkit.model.flightcontroller.LostAction

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface LostActionCapable {
    val lostAction: Observable<LostAction>
    fun setLostAction(action: LostAction): Completable
}
