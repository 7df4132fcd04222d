/*
 * Tracks the DJI user account and the custom unlock zones it may use, and exposes both as RxJava
 * subjects. Construction registers an account-state listener, publishes the current status and
 * name, and merges zones read from the aircraft and the enabled zones into one cached list. A
 * listener state with an account refreshes zones; any other state re-reads the status. Each SDK
 * call runs through an OnSubscribe class on the io scheduler with a timeout, and destroy
 * unregisters the listener and stops the support poll.
 */
package com.selbenex.dji4system.manager

import android.content.Context
import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.manager.type.DpsFlyZoneManager
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.Launchable
import com.selbenex.pilotkit.model.qep.QepStatus
import dji.common.flightcontroller.flyzone.CustomUnlockZone
import dji.common.useraccount.UserAccountState
import dji.sdk.sdkmanager.DJISDKManager
import dji.sdk.useraccount.UserAccountInformation
import dji.sdk.useraccount.UserAccountManager
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.delay

/**
 * @suppress
 */
internal class BaseDpsFlyZoneManager : DpsComponent, DpsFlyZoneManager, Launchable {
    /**
     * A null state from the listener is published as UNKNOWN, so this subject never holds null.
     */
    override val accountStatus: BehaviorSubject<UserAccountState> = BehaviorSubject.create()
    /**
     * The cache shared by both zone fetches and logout, kept unique by id; the same list instance
     * is re-emitted after every change.
     */
    private val customZones: MutableList<CustomUnlockZone> = mutableListOf()
    override val availableCustomFlyZones: BehaviorSubject<List<CustomUnlockZone>> = BehaviorSubject.createDefault(customZones)
    override val customFlyZonesSupported: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    /**
     * NotAvailable unless support is reported and the list is non-empty; then Enabled if any zone
     * is unexpired and enabled. One expired enabled zone plus one unexpired disabled zone gives
     * Disabled.
     */
    override val qepStatus: Observable<QepStatus> = availableCustomFlyZones.map {
        when {
            flyZoneManager.isCustomUnlockZoneSupported && it.isNotEmpty() -> when {
                it.any { zone -> !zone.isExpired && zone.isEnabled } -> QepStatus.Enabled
                else -> QepStatus.Disabled
            }
            else -> QepStatus.NotAvailable
        }
    }
    override val loggedInUser: BehaviorSubject<Optional<String>> = BehaviorSubject.create()
    internal val accountManager = UserAccountManager.getInstance()
    private val sdkManager = DJISDKManager.getInstance()
    internal val flyZoneManager = sdkManager.flyZoneManager

    /**
     * Polls every RETRY_DELAY until support is reported, then emits true once; flyZoneManager is
     * declared above, so it is already set when the loop reads it.
     */
    private val queryJob = launch {
        while (!flyZoneManager.isCustomUnlockZoneSupported) {
            delay(RETRY_DELAY)
        }
        customFlyZonesSupported.onNext(true)
    }

    private val accountChangeListener = UserAccountManager.UserAccountStateChangeListener { state, information ->
        if (state != null) {
            accountStatus.onNext(state)
        } else {
            accountStatus.onNext(UserAccountState.UNKNOWN)
        }
        // These three states mean an account is present, so the name is published and zones are
        // refreshed; every other state, null included, only re-reads status.
        when (state) {
            UserAccountState.AUTHORIZED,
            UserAccountState.TOKEN_OUT_OF_DATE,
            UserAccountState.NOT_AUTHORIZED -> handleLoggedIn(information)
            else -> refreshStatus()
        }
    }

    init {
        accountManager.addUserAccountStateChangeListener(accountChangeListener)
        refreshStatus()
        refreshOffline()
        // Fetches the enabled zones with a 10 s limit; on error or timeout only a log line is
        // written and the cache is left unchanged.
        Single
            .create(SpecialSingleOnSubscribe<MutableList<CustomUnlockZone>>("getEnabledCustomUnlockZones", this))
            .subscribeOn(Threads.ioScheduler)
            .timeout(10L, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getEnabledCustomUnlockZones")))
            .execute({
                log.d("Not logged in")
            }, {
                // Adds only ids not yet cached, so this and refreshOffline give one entry per id
                // in either order: cached {1,2} plus fetched {2,3} becomes {1,2,3}.
                it.forEach { zone ->
                    if (customZones.none { customZone -> zone.id == customZone.id }) {
                        customZones.add(zone)
                    }
                }
                availableCustomFlyZones.onNext(customZones)
            })
    }

    /**
     * The listener is removed before the subjects complete, so a late state change cannot emit
     * into them.
     */
    override fun destroy() {
        accountManager.removeUserAccountStateChangeListener(accountChangeListener)
        customFlyZonesSupported.onComplete()
        accountStatus.onComplete()
        loggedInUser.onComplete()
        if (queryJob.isActive) {
            queryJob.cancel()
        }
    }

    /**
     * Null until accountStatus receives its first value.
     */
    override val currentStatus: UserAccountState? get() = accountStatus.value

    /**
     * Nothing runs until subscribed; after 10 s this fails with a TimeoutException named lock.
     */
    override fun lock(zone: CustomUnlockZone) = Completable
        .create(LockCompletableOnSubscribe("lock", zone))
        .subscribeOn(Threads.ioScheduler)
        .timeout(10L, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("lock")))

    /**
     * 5000L * 3 * 60 is 900000, which the timeout reads as milliseconds.
     */
    override fun login(context: Context) = Single
        .create(LoginSingleOnSubscribe<UserAccountState>("login", this, context))
        .subscribeOn(Threads.ioScheduler)
        .timeout(5000L * 3 * 60, TimeUnit.MILLISECONDS, Threads.defaultScheduler, Single.error(TimeoutException("login")))

    /**
     * Status is re-read and the cache cleared only after a successful logout; the empty list makes
     * qepStatus NotAvailable.
     */
    override fun logout(): Completable = Completable
        .create(LogoutCompletableOnSubscribe("logout", this))
        .subscribeOn(Threads.ioScheduler)
        .timeout(10L, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("logout")))
        .doOnComplete {
            refreshStatus()
            customZones.clear()
            availableCustomFlyZones.onNext(customZones)
        }

    override fun unlock(zone: CustomUnlockZone) = Completable
        .create(UnlockCompletableOnSubscribe("unlock", zone))
        .subscribeOn(Threads.ioScheduler)
        .timeout(10L, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(TimeoutException("unlock")))

    private fun refreshOffline() {
        Single
            .create(RefreshOfflineSingleOnSubscribe<MutableList<CustomUnlockZone>>("getCustomUnlockZonesFromAircraft", this))
            .subscribeOn(Threads.ioScheduler)
            .timeout(10L, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getCustomUnlockZonesFromAircraft")))
            .execute({
                log.d("Not logged in")
            }, {
                it.forEach { zone ->
                    if (customZones.none { customZone -> zone.id == customZone.id }) {
                        customZones.add(zone)
                    }
                }
                availableCustomFlyZones.onNext(customZones)
            })
    }

    /**
     * With null information no refresh happens; verified and unverified users both refresh,
     * differing only in log level.
     */
    private fun handleLoggedIn(userAccountInformation: UserAccountInformation?) {
        loggedInUser.onNext(Optional(userAccountInformation?.account))
        userAccountInformation?.let {
            when {
                it.isVerified -> {
                    log.d("We successfully logged in, refreshing fly zones")
                    refreshFlyZones()
                }
                else -> {
                    log.w("The user is logged in, however they are not verified for QEP. Attempting to refresh fly zones")
                    refreshFlyZones()
                }
            }
        }
    }

    /**
     * Publishes the current state at once, then looks up the name; a failure or timeout publishes
     * an empty Optional.
     */
    private fun refreshStatus() {
        accountStatus.onNext(accountManager.userAccountState)
        Single
            .create(RefreshStatusSingleOnSubscribe<String>("getLoggedInDJIUserAccountName", this))
            .subscribeOn(Threads.ioScheduler)
            .timeout(10L, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(TimeoutException("getLoggedInDJIUserAccountName")))
            .execute({
                loggedInUser.onNext(Optional())
            }, {
                loggedInUser.onNext(Optional(it))
            })
    }

    /**
     * disableLDM runs before the aircraft zones are read.
     */
    override fun refreshFlyZones() {
        disableLDM()
        refreshOffline()
    }

    internal fun disableLDM() {
        // The disable call is made only while LDM is on, so repeated refreshes skip it.
        if (sdkManager.ldmManager.isLDMEnabled) {
            log.w("Local Data Mode is currently enabled, disabling to enable fly zones")
            sdkManager.ldmManager.disableLDM()
        }
    }

    private companion object {
        const val RETRY_DELAY = 5000L
    }
}
