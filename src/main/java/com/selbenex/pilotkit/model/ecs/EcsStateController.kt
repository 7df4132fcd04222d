/*
 * Tracks who holds control and the ready state, publishing operator, site, mission and control
 * changes as Observables. Updates go through methods that return Completable. Retake-control
 * requests, cancellations and grants each arrive as their own Unit stream.
 */
package com.selbenex.pilotkit.model.ecs

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.hub.dsr.drone.RemoteOperator
import com.selbenex.pilotkit.model.hub.dsr.site.DsrSite
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface EcsStateController {
    /**
     * Optional stands in for missing values, because RxJava 3 streams cannot emit null.
     */
    val remoteOperator: Observable<Optional<RemoteOperator>>
    val siteProfile: Observable<Optional<DsrSite>>
    val controlState: Observable<ControlState>
    val readyState: Observable<ReadyState>
    val missionId: Observable<Optional<String>>

    val externalControl: Observable<Boolean>
    val retakeControlRequest: Observable<Unit>
    val retakeControlCancelled: Observable<Unit>
    val retakeControlGranted: Observable<Unit>

    fun updateControlState (state: ControlState): Completable
    fun updateReadyState (state: ReadyState): Completable

    /**
     * Unlike grantControlAgain, this returns nothing, so callers cannot observe when it completes
     * or fails.
     */
    fun cancelRetakeControl ()
    fun grantControlAgain (): Completable
}
