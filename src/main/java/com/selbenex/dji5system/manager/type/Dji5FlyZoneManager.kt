/*
 * Declares DJI account login and fly zone license handling, mixing reactive streams
 * (accountStatus, availableFlyZones) with synchronous snapshots (currentPilot, currentStatus,
 * currentFlyZones) that callers can read without subscribing. It also inherits QEP status
 * reporting and Destroyable cleanup.
 */
package com.selbenex.dji5system.manager.type

import androidx.fragment.app.FragmentActivity
import com.selbenex.pilotkit.common.Destroyable
import com.selbenex.pilotkit.model.qep.QepStatusManager
import dji.v5.manager.account.LoginInfo
import dji.v5.manager.account.LoginState
import dji.v5.manager.aircraft.flysafe.info.FlyZoneLicenseInfo
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable

interface Dji5FlyZoneManager : QepStatusManager, Destroyable {

    /**
     * DJI account's login status.
     */
    val accountStatus: Observable<LoginInfo>

    /**
     * DJI account's username, if logged-in.
     */
    val currentPilot: String?

    /**
     * DJI account's login status.
     */
    val currentStatus: LoginState?

    /**
     * Available fly zones.
     */
    val availableFlyZones: Observable<List<FlyZoneLicenseInfo>>

    /**
     * Current fly zones.
     */
    val currentFlyZones: List<FlyZoneLicenseInfo>


    /**
     * Has no return value, so a refreshed zone list can surface only through availableFlyZones or
     * currentFlyZones.
     */
    fun refreshFlyZones()

    /**
     * Requires a FragmentActivity, so login must start from a UI context, unlike logout, which
     * takes no arguments.
     */
    fun login(activity: FragmentActivity): Completable

    fun logout(): Completable

    fun lock(zone: FlyZoneLicenseInfo): Completable

    fun unlock(zone: FlyZoneLicenseInfo): Completable
}
