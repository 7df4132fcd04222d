/*
 * Flight controller component contract that adds site awareness to connection binding. It streams
 * an optional critical message and the virtual-stick permission, and offers Completable actions
 * for move binding, toggling virtual sticks and posting a not-allowed error, plus calls to grant
 * or revoke external control.
 */
package com.selbenex.pilotkit.model.ecs.aircraft.component

import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.ecs.EcsMessage
import com.selbenex.pilotkit.model.ecs.aircraft.EcsSiteAware
import com.selbenex.pilotkit.model.hub.dsr.site.DsrSite
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface EcsFlightController : EcsComponent, EcsSiteAware {

    companion object {
        const val MIN_ALTITUDE = 20
        const val MIN_RTH_ALTITUDE = 20
    }

    val criticalFlightMessage: Observable<Optional<EcsMessage>>
    val supportsVirtualSticks: Boolean
    val virtualSticksAllowed: Observable<Boolean>

    fun allowExternalControl(site: DsrSite)
    fun bindMoveCommand(): Completable
    fun postVirtualSticksNotAllowedError(): Completable
    fun revokeExternalControl(dock: Boolean)
    fun setVirtualSticksEnabled(enabled: Boolean): Completable

}
