/*
 * Exposes a destroyable flight session whose connection state is published as a stream of Boolean
 * values.
 */
package com.selbenex.pilotkit.model.hub.dsr.drone

import com.selbenex.pilotkit.common.Destroyable

import io.reactivex.rxjava3.core.Observable

interface DsrFlightSession : Destroyable {
    val sessionConnected: Observable<Boolean>
}
