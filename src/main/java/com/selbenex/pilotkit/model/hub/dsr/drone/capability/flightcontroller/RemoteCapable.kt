/*
 * Declares one Boolean stream, isRemoteEnabled, for observers.
 */
package com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller

import io.reactivex.rxjava3.core.Observable

interface RemoteCapable {
    val isRemoteEnabled: Observable<Boolean>
}
