/*
 * Drives a remote dock through HexApi while a dock account is active, and keeps that account in a
 * relay that every command, poll and token read uses. When the pilot logs in, a stored account for
 * the organization is logged in again. While an account is set, the pilot token is refreshed
 * hourly whenever no video session is running. Dock actions from the hub's current manager become
 * named remote commands. Each command is posted and then polled until it is done, so multi-step
 * sequences run strictly one after another via concat.
 */
package com.selbenex.pilotcore.service.dsr

import com.selbenex.pilotcore.api.HexApi
import com.selbenex.pilotcore.common.room.PilotDatabase
import com.selbenex.pilotcore.model.dsr.ActionStatus
import com.selbenex.pilotcore.model.storage.DockAccount
import com.selbenex.pilotkit.common.Completables
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.common.extension.mapOnError
import com.selbenex.pilotkit.common.extension.orEmpty
import com.selbenex.pilotkit.common.extension.toSingle
import com.selbenex.pilotkit.common.room.EncryptedString
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.SystemState
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.model.dsr.DockAction
import com.selbenex.pilotkit.model.dsr.DockStatus
import com.selbenex.pilotkit.model.hub.dsr.drone.capability.flightcontroller.LaunchCapable
import com.selbenex.pilotkit.model.log.Loggable
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.dsr.DockService
import com.selbenex.pilotkit.service.hub.HubService
import com.selbenex.pilotkit.service.system.SystemService
import com.selbenex.pilotkit.storage.DockDefault
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom
import java.util.concurrent.TimeUnit
import kotlin.time.DurationUnit
import kotlin.time.toDuration

class BaseDockService(
    private val dockDefault: DockDefault,
    internal val hexApi: HexApi,
    private val pilotDatabase: PilotDatabase,
    private val systemService: SystemService,
    authService: AuthService,
    hubService: HubService,
) : DockService, Loggable {
    /**
     * An empty Optional means dock mode is off. Every command fails with "Not logged in" until
     * enterDockMode has succeeded.
     */
    private val dockAccount: BehaviorRelay<Optional<DockAccount>> = BehaviorRelay.createDefault(Optional(null))

    init {
        // Restore failures are logged and swallowed, so the pilotStatus subscription survives and
        // the next LoggedIn emission tries again.
        CompositeDisposable(
            authService.pilotStatus
                .ofType(PilotStatus.LoggedIn::class.java)
                .switchMapCompletable { (organization) ->
                    pilotDatabase.dockAccountDao.getAccount(organization.id)
                        .flatMapCompletable { dockAccount -> enterDockMode(dockAccount.id, organization.id, dockAccount.password.value) }
                        .doOnError { log.e("Unable to restore dock mode", it) }
                        .onErrorComplete()
                }.subscribe(),
            dockAccount.switchMapCompletable {
                // Clearing the account makes switchMapCompletable cancel the hourly timer, so
                // refreshes stop outside dock mode.
                if (it.component1() == null) Completable.complete() else {
                    // Every 60 minutes check if token is still valid if livestream isn't happening
                    Observable.interval(REFRESH_H, TimeUnit.HOURS)
                        .switchMapCompletable {
                            // Waits for the first moment with no video session, then refreshes
                            // once. The first check happens one hour (REFRESH_H) after the account
                            // is set.
                            hubService.videoSession
                                .filter { (videoSession) -> videoSession == null }
                                .take(1)
                                .flatMapCompletable {
                                    // If the refresh fails, exitDockMode clears the relay, which
                                    // also cancels this timer through the switch above.
                                    authService.refreshPilot()
                                        .ignoreElement()
                                        .doOnError { log.e("Exiting dock mode as token invalidated") }
                                        .onErrorResumeWith(exitDockMode())
                                        .subscribeOn(Threads.ioScheduler)
                                }
                        }
                }
            }.subscribe(),
            hubService.dsrManager.flatMapCompletable { (manager) ->
                // A replaced manager's actions end here; an action already running still finishes.
                manager?.dockAction.orEmpty().takeUntil(hubService.dsrManager.skip(1)).switchMapCompletable { action ->
                    when (action) {
                        // On and Off share one toggle command, so the outcome depends on the
                        // drone's current power state. Because of switchMap, a newly arriving
                        // action cancels an action still in flight from the same manager.
                        DockAction.AircraftOn,
                        DockAction.AircraftOff -> sendCommand(POWER_DRONE)
                        // Light commands are sent directly, without checking the system state
                        // first.
                        DockAction.LightOn -> sendCommand("lightson")
                        DockAction.LightOff -> sendCommand("lightsoff")
                        DockAction.ChargeBatteryOn -> swapBattery()
                        // After the door opens, completeLaunch holds the sequence until the
                        // aircraft has climbed past 10, then closes the box.
                        DockAction.OpenDoor -> prepareLaunch().andThen(completeLaunch())
                        DockAction.CloseDoor -> completeLanding()
                        DockAction.OpenPutter -> sendCommand(POWER_RC)
                        else -> Completables.create { emitter ->
                            log.w("Received unhandled $action")
                            // Unhandled actions complete without error, and onErrorComplete below
                            // keeps one failed action from ending the stream.
                            emitter.onComplete()
                        }
                    }.onErrorComplete()
                }
            }.subscribe()
        )
    }

    /**
     * Takes a single snapshot of the last landing time and system state. Example: disconnected and
     * last landing 12 days ago sends swapbattery, remotecontroltoggle, powerdronetoggle, openbox
     * in that order. If connected, only openbox is sent.
     */
    internal fun prepareLaunch(): Completable = Observables.zip(dockDefault.lastLanding, systemService.systemState)
        .take(1)
        .flatMapCompletable { (lastLanding, systemState) ->
            buildList {
                if (systemState == SystemState.Disconnected) {
                    // Ten days is 864,000,000 ms.
                    if (System.currentTimeMillis() - lastLanding > 10.toDuration(DurationUnit.DAYS).inWholeMilliseconds) {
                        add(sendCommand(SWAP_BATTERY))
                    }
                    add(sendCommand(POWER_RC))
                    add(sendCommand(POWER_DRONE))
                }
                add(sendCommand(OPEN_BOX))
            }.let(Completable::concat)
        }

    /**
     * Waits with no timeout for a Connected state, then for a launch-capable flight controller
     * whose takeoffAgl goes above 10. Only then does it close the box.
     */
    internal fun completeLaunch() = systemService.systemState
        .ofType(SystemState.Connected::class.java)
        .take(1)
        .flatMapCompletable {
            it.system.aircraft.flightControllerManager.connected.ofType(LaunchCapable::class.java)
                .switchMap { flightController -> flightController.takeoffAgl }
                .filter { it.value > 10 }
                .take(1)
                .flatMapCompletable { sendCommand(CLOSE_BOX) }
        }

    /**
     * A cancelled landing reuses the launch ending, so the box closes once the aircraft is above
     * 10 again.
     */
    override fun cancelLanding(): Completable = completeLaunch()

    /**
     * Opening the box is the only step before landing.
     */
    override fun prepareLanding(): Completable = sendCommand(OPEN_BOX)

    /**
     * Reads the state once. Example: connected with 42% charge sends closebox, powerdronetoggle,
     * remotecontroltoggle, swapbattery; at exactly 50% the swap is skipped.
     */
    internal fun completeLanding(): Completable = systemService.systemState.take(1)
        .flatMapCompletable {
            if (it is SystemState.Connected) {
                // Called while building the sequence, before any command is sent.
                dockDefault.setLastLanding()
                it.system.aircraft.batteryManager.batteryAggregate.chargeRemainingInPercent.take(1).flatMapCompletable {
                    buildList {
                        add(sendCommand(CLOSE_BOX))
                        add(sendCommand(POWER_DRONE))
                        add(sendCommand(POWER_RC))
                        if (it < THRESHOLD_SWAP_PC) add(sendCommand(SWAP_BATTERY))
                    }.let(Completable::concat)
                }
            } else {
                // Without a connection, only the box is closed; no power toggles and no swap are
                // sent.
                log.i("Closing dock with drone already disconnected")
                sendCommand(CLOSE_BOX)
            }
        }

    /**
     * Emits an empty Optional whenever dock mode is off.
     */
    override val dockId: Observable<Optional<String>> = dockAccount.map { account -> Optional(account.component1()?.id) }

    /**
     * Login comes before persisting. The relay is updated only after both succeed, so a failed
     * login leaves the current state untouched.
     */
    override fun enterDockMode(id: String, orgId: String, password: String) = DockAccount(id, orgId, EncryptedString(password)).run {
        Completable.concatArray(
            hexApi.postLogin(id, password),
            pilotDatabase.dockAccountDao.addAccount(this)
        )
            .doOnComplete { dockAccount.accept(Optional(this)) }
            .subscribeOn(Threads.ioScheduler)
    }

    /**
     * A logout error is ignored, but a removeAccount error propagates. doFinally clears the relay
     * on completion, error or disposal alike.
     */
    override fun exitDockMode(): Completable = dockAccount.take(1)
        .flatMapCompletable {
            it.component1()?.let { dockAccount ->
                Completable.concatArray(
                    hexApi.postLogout(dockAccount).onErrorComplete(),
                    pilotDatabase.dockAccountDao.removeAccount(dockAccount)
                ).subscribeOn(Threads.ioScheduler)
            } ?: Completable.complete()
        }.doFinally { dockAccount.accept(Optional(null)) }

    /**
     * Polls every 5 s starting immediately. switchMapMaybe drops a telemetry request still running
     * at the next tick, and null telemetry emits nothing. replay(1).refCount shares one poll
     * across subscribers and hands late subscribers the last status.
     */
    override val dockStatus: Observable<DockStatus> =
        dockAccount.filter { it.hasValue() }.map { it.value!! }.switchMap { dockAccount ->
            Observable.interval(0, POLL_TELEMETRY_S, TimeUnit.SECONDS)
                .withLatestFrom(hubService.videoSession)
                .switchMapMaybe { (_, videoSession) ->
                    hexApi.getTelemetry(dockAccount).mapOnError()
                        .flatMapMaybe { (telemetry) ->
                            telemetry?.toDockStatus(videoSession.hasValue(), dockAccount.id)
                                ?.let(Maybe<DockStatus>::just) ?: Maybe.empty()
                        }.subscribeOn(Threads.ioScheduler)
                }
        }.replay(1).refCount()

    /**
     * Evaluated on every access. It errors when no account is set.
     */
    override val dockCamToken: Single<String>
        get() = dockAccount.toSingle()
            .flatMap {
                it.component1()?.let(hexApi::getToken) ?: Single.error(IllegalStateException("Not logged in"))
            }

    /**
     * Polls the action's status every second, with the first check one second after posting.
     * Failed ends the command with an error, Done completes it, and any other status keeps polling
     * with no timeout.
     */
    internal fun sendCommand(command: String) = dockAccount.take(1).flatMapCompletable { dockAccount ->
        dockAccount.component1()?.let { safeDockAccount ->
            hexApi.postAction(safeDockAccount, command)
                .flatMapCompletable { requestId ->
                    Observable.interval(POLL_ACTION_S, TimeUnit.SECONDS)
                        .switchMapSingle { hexApi.getAction(safeDockAccount, requestId) }
                        .flatMapSingle {
                            if (it == ActionStatus.Failed) {
                                log.e("$command failed")
                                Single.error(RuntimeException("$command failed"))
                            } else Single.just(it)
                        }
                        .filter { it == ActionStatus.Done }
                        .take(1)
                        .ignoreElements()
                }.subscribeOn(Threads.ioScheduler)
        } ?: Completable.error(IllegalStateException("Not logged in"))
    }

    /**
     * When connected, the drone and remote controller are toggled before the swap. When
     * disconnected, only swapbattery is sent.
     */
    internal fun swapBattery() = systemService.systemState.take(1).flatMapCompletable {
        buildList {
            if (it is SystemState.Connected) {
                add(sendCommand(POWER_DRONE))
                add(sendCommand(POWER_RC))
            }
            add(sendCommand(SWAP_BATTERY))
        }.let(Completable::concat)
    }

    private companion object {
        const val REFRESH_H = 1L

        const val CLOSE_BOX = "closebox"

        const val OPEN_BOX = "openbox"

        const val POWER_RC = "remotecontroltoggle"

        const val POWER_DRONE = "powerdronetoggle"

        const val SWAP_BATTERY = "swapbattery"

        /**
         * A percentage compared against chargeRemainingInPercent.
         */
        const val THRESHOLD_SWAP_PC = 50

        /**
         * Seconds between telemetry polls.
         */
        const val POLL_TELEMETRY_S = 5L

        const val POLL_ACTION_S = 1L
    }
}
