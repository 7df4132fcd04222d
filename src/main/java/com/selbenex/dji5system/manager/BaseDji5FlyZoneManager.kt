/*
 * Exposes the DJI SDK v5 account and fly-zone license APIs as Rx streams and relays. The login
 * listener pushes each LoginInfo into accountStatus. A logged-in update starts refreshFlyZones,
 * which pulls licenses from the aircraft into availableFlyZones, and qepStatus is derived from
 * that list. Any other state, or a successful logout, clears the list. Each SDK callback is
 * wrapped in a Completable or Single that subscribes on the io scheduler and fails with a
 * TimeoutException if the callback never arrives, and destroy must be called to unregister the
 * listener and stop pending refreshes.
 */
package com.selbenex.dji5system.manager

import androidx.fragment.app.FragmentActivity
import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.common.Dji5Exception
import com.selbenex.dji5system.manager.type.Dji5FlyZoneManager
import com.selbenex.pilotkit.common.extension.backoff
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.qep.QepStatus
import com.jakewharton.rxrelay3.BehaviorRelay
import dji.v5.common.callback.CommonCallbacks
import dji.v5.common.error.IDJIError
import dji.v5.manager.account.LoginInfo
import dji.v5.manager.account.LoginInfoUpdateListener
import dji.v5.manager.account.LoginState
import dji.v5.manager.account.UserAccountManager
import dji.v5.manager.aircraft.flysafe.FlyZoneManager
import dji.v5.manager.aircraft.flysafe.info.FlyZoneLicenseInfo
import dji.v5.manager.interfaces.IUserAccountManager
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import kotlin.time.DurationUnit
import kotlin.time.toDuration

internal class BaseDji5FlyZoneManager : Dji5Component, Dji5FlyZoneManager {

    // region private fields

    private val accountManager: IUserAccountManager = UserAccountManager.getInstance()

    private val flyZoneManager: FlyZoneManager = FlyZoneManager.getInstance()

    /**
     * The relay is updated before the branch, so accountStatus subscribers see the new state
     * before any refresh or clearing happens.
     */
    private val accountChangeListener = LoginInfoUpdateListener { loginInfo ->
        accountStatus.accept(loginInfo)

        // Any state other than LOGGED_IN is treated as logged out, which empties the fly zone
        // list.
        if (loginInfo.loginState == LoginState.LOGGED_IN) {
            handleLoggedIn(loginInfo)
        } else {
            handleLoggedOut()
        }
    }

    /**
     * Holds only refreshFlyZones subscriptions; once disposed in destroy, RxJava disposes anything
     * added later straight away, so later refreshes never publish.
     */
    private val rxDisposable = CompositeDisposable()

    // endregion

    // region public properties

    override val accountStatus: BehaviorRelay<LoginInfo> =
        BehaviorRelay.createDefault(accountManager.loginInfo)

    /**
     * Starts with an empty list and is only fed non-null lists, so it always has a value, which
     * the !! in currentFlyZones relies on.
     */
    override val availableFlyZones: BehaviorRelay<List<FlyZoneLicenseInfo>> =
        BehaviorRelay.createDefault(emptyList())

    /**
     * Maps each published list to one of three states. For example, one expired-but-enabled zone
     * plus one unexpired-but-disabled zone gives Disabled, while an empty list gives NotAvailable.
     */
    override val qepStatus: Observable<QepStatus> =
        availableFlyZones.map { zones ->
            if (zones.isEmpty()) {
                return@map QepStatus.NotAvailable
            }

            for (zone in zones) {
                // A zone counts only if it is both unexpired and enabled; the first such zone ends
                // the scan.
                if (!zone.isExpired() && zone.isEnabled) {
                    return@map QepStatus.Enabled
                }
            }

            return@map QepStatus.Disabled
        }

    override val currentStatus: LoginState?
        get() = accountStatus.value?.loginState

    override val currentPilot: String?
        get() = accountStatus.value?.account

    override val currentFlyZones: List<FlyZoneLicenseInfo>
        get() = availableFlyZones.value!!

    // endregion

    // region constructors

    init {
        // The listener is registered before the fly zone manager is initialised, and destroy
        // undoes both in the same order.
        accountManager.addLoginInfoUpdateListener(accountChangeListener)
        flyZoneManager.init()
    }

    // endregion

    // region destructor

    override fun destroy() {
        accountManager.removeLoginInfoUpdateListener(accountChangeListener)
        flyZoneManager.destroy()

        // Disposing cancels any in-flight license pull so it cannot write to availableFlyZones
        // after teardown.
        rxDisposable.dispose()
    }

    // endregion

    // region authentication methods

    override fun login(activity: FragmentActivity): Completable {
        // The SDK callback is bridged to the Completable. The 900000 ms timeout is 15 minutes, far
        // longer than the 10 second limit on the other calls.
        return Completable.create { emitter ->
            val callback = object : CommonCallbacks.CompletionCallback {
                override fun onSuccess() {
                    emitter.onComplete()
                }

                override fun onFailure(error: IDJIError) {
                    emitter.onError(Dji5Exception("login", error))
                }
            }

            accountManager.logInDJIUserAccount(activity, false, callback)
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                900000, TimeUnit.MILLISECONDS,
                Threads.defaultScheduler,
                Completable.error(TimeoutException("login"))
            )
    }

    /**
     * doOnComplete runs only on success, so after a failure or timeout the fly zone list is left
     * as it was.
     */
    override fun logout(): Completable {
        return Completable.create { emitter ->
            val callback = object : CommonCallbacks.CompletionCallback {
                override fun onSuccess() {
                    emitter.onComplete()
                }

                override fun onFailure(error: IDJIError) {
                    emitter.onError(Dji5Exception("logout", error))
                }
            }

            accountManager.logOutDJIUserAccount(callback)
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                10, TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Completable.error(TimeoutException("logout"))
            )
            .doOnComplete {
                // Clears the zones directly, without waiting for the login listener to report the
                // logged-out state.
                handleLoggedOut()
            }
    }

    // endregion

    // region fly zone methods

    override fun refreshFlyZones() {
        // Each call adds a separate fire-and-forget subscription. If two refreshes overlap,
        // whichever finishes last sets the list.
        rxDisposable += Single.create<List<FlyZoneLicenseInfo>> { emitter ->
            val callback = object : CommonCallbacks.CompletionCallbackWithParam<List<FlyZoneLicenseInfo>> {
                override fun onSuccess(value: List<FlyZoneLicenseInfo>?) {
                    // A null success is turned into an error, so it goes through the same retry
                    // and logging path as a failure and the relay never receives null.
                    if (value == null) {
                        emitter.onError(NullPointerException("pullFlyZoneLicensesFromAircraft"))
                        return
                    }
                    emitter.onSuccess(value)
                }

                override fun onFailure(error: IDJIError) {
                    emitter.onError(Dji5Exception("pullFlyZoneLicensesFromAircraft", error))
                }
            }

            FlyZoneManager.getInstance().pullFlyZoneLicensesFromAircraft(callback)
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                10, TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Single.error(TimeoutException("pullFlyZoneLicensesFromAircraft"))
            )
            .backoff(500, maxRetries = 2)
            .execute(
                {
                    log.e("Unable to retrieve fly zones", it)
                },
                {
                    val zones = it.joinToString {
                        "(zone ${it.description}, id: ${it.licenseId}, enabled: ${it.isEnabled})"
                    }
                    log.i("Pulled ${it.size} fly zones: $zones")

                    // Replaces the whole list, which recomputes qepStatus for its subscribers.
                    availableFlyZones.accept(it)
                }
            )
    }

    /**
     * Neither lock nor unlock updates availableFlyZones, so qepStatus only reflects the change
     * after a later refreshFlyZones.
     */
    override fun lock(zone: FlyZoneLicenseInfo): Completable {
        return Completable.create { emitter ->
            val callback = object : CommonCallbacks.CompletionCallback {
                override fun onSuccess() {
                    emitter.onComplete()
                }

                override fun onFailure(error: IDJIError) {
                    emitter.onError(Dji5Exception("setFlyZoneLicensesEnabled", error))
                }
            }

            flyZoneManager.setFlyZoneLicensesEnabled(zone, false, callback)
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                10, TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Completable.error(TimeoutException("setFlyZoneLicensesEnabled"))
            )
    }

    override fun unlock(zone: FlyZoneLicenseInfo): Completable {
        return Completable.create { emitter ->
            val callback = object : CommonCallbacks.CompletionCallback {
                override fun onSuccess() {
                    emitter.onComplete()
                }

                override fun onFailure(error: IDJIError) {
                    emitter.onError(Dji5Exception("setFlyZoneLicensesEnabled", error))
                }
            }

            flyZoneManager.setFlyZoneLicensesEnabled(zone, true, callback)
        }
            .subscribeOn(Threads.ioScheduler)
            .timeout(
                10, TimeUnit.SECONDS,
                Threads.defaultScheduler,
                Completable.error(TimeoutException("setFlyZoneLicensesEnabled"))
            )
    }

    // endregion

    // region private methods

    // The license end time stamp is given in seconds
    private fun FlyZoneLicenseInfo.isExpired(): Boolean {
        // Converts the end stamp from seconds to milliseconds. For example, 1,700,000,000 s
        // becomes 1,700,000,000,000 ms. The comparison is strict, so a license is still valid at
        // exactly its end time.
        val now = System.currentTimeMillis()
        val end = endTimeStamp.toDuration(DurationUnit.SECONDS).inWholeMilliseconds

        return now > end
    }

    /**
     * Runs on every LOGGED_IN update, so repeated updates each trigger a fresh pull from the
     * aircraft.
     */
    private fun handleLoggedIn(loginInfo: LoginInfo) {
        if (loginInfo.loginState == LoginState.LOGGED_IN) {
            log.d("Logged in; refreshing fly zones")
        } else {
            log.w("Logged in however not verified for QEP; refreshing fly zones")
        }
        refreshFlyZones()
    }

    /**
     * An empty list makes qepStatus emit NotAvailable.
     */
    private fun handleLoggedOut() {
        availableFlyZones.accept(emptyList())
    }

    // endregion
}
