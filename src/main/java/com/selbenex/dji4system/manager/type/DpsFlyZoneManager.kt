/*
 * Declares the fly-zone and user-account contract, which also reports QEP status and must be
 * destroyed. Account state is offered both as a stream and as a current snapshot. Login needs an
 * Android Context and returns the resulting state once. Custom unlock zones are listed as a
 * stream, and each zone is locked or unlocked by its own Completable.
 */
package com.selbenex.dji4system.manager.type

import android.content.Context

import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.qep.QepStatusManager

import dji.common.flightcontroller.flyzone.CustomUnlockZone
import dji.common.useraccount.UserAccountState

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

interface DpsFlyZoneManager : QepStatusManager, Destroyable {
    val accountStatus: Observable<UserAccountState>
    val availableCustomFlyZones: Observable<List<CustomUnlockZone>>
    val currentStatus: UserAccountState?
    val customFlyZonesSupported: Observable<Boolean>
    val loggedInUser: Observable<Optional<String>>
    fun lock(zone: CustomUnlockZone): Completable
    /**
     * Returns nothing, so its results can only be seen through the zone streams.
     */
    fun refreshFlyZones()
    fun login(context: Context): Single<UserAccountState>
    fun logout(): Completable
    fun unlock(zone: CustomUnlockZone): Completable
}
