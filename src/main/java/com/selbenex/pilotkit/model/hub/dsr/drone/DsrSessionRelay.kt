/*
 * Publishes the current video session as an Optional stream, records approval decisions, and
 * returns HAT or PIC approval requests as Boolean observables.
 */
package com.selbenex.pilotkit.model.hub.dsr.drone

import com.selbenex.pilotkit.common.Optional

import io.reactivex.rxjava3.core.Observable

interface DsrSessionRelay {
    val videoSession: Observable<Optional<DsrVideoSession>>

    fun updateVideoSession(session: DsrVideoSession?)

    fun setApproval(isPicApproval: Boolean, approved: Boolean)

    fun resetApprovals()

    fun requestHatApproval(): Observable<Boolean>

    fun requestPicApproval(pilotName: String): Observable<Boolean>
}
