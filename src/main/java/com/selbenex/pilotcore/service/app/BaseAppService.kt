package com.selbenex.pilotcore.service.app

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.common.Optional
import com.selbenex.pilotkit.model.AppBroadcastAction
import com.selbenex.pilotkit.model.app.AppGraph
import com.selbenex.pilotkit.model.app.AppState
import com.selbenex.pilotkit.model.app.MedicRestoreState
import com.selbenex.pilotkit.model.app.toJson
import com.selbenex.pilotkit.model.auth.PilotStatus
import com.selbenex.pilotkit.model.plugin.MediaPlugin
import com.selbenex.pilotkit.service.app.AppService
import com.selbenex.pilotkit.service.auth.AuthService
import com.selbenex.pilotkit.service.hub.HubService
import com.jakewharton.rxrelay3.BehaviorRelay
import com.jakewharton.rxrelay3.PublishRelay
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables
import java.util.concurrent.TimeUnit

/**
 * App-wide state: foreground or background, the navigation graph, broadcast actions, and the medic
 * watchdog. While the app is in the foreground the medic service holds what to restore (the pilot
 * and the active mission or site) and gets a heartbeat from the main thread; when the heartbeats
 * stop it restarts the app with that state.
 */
internal class BaseAppService(
    private val context: Context,
    authService: AuthService,
    hubService: HubService,
) : AppService {

    override val appBroadcast: PublishRelay<AppBroadcastAction> = PublishRelay.create()

    override val appState: BehaviorRelay<AppState> = BehaviorRelay.createDefault(AppState.Background)

    override val permissionCode: Int = PERMISSION_REQUEST_CODE

    override val appGraph: BehaviorRelay<AppGraph> = BehaviorRelay.createDefault(AppGraph.Main)

    /** The state a medic restart handed to the activity; empty on a normal start. */
    override val appMedicRestoreState: BehaviorRelay<Optional<MedicRestoreState>> =
        BehaviorRelay.createDefault(Optional())

    private var mediaPlugin: MediaPlugin? = null

    init {
        ContextCompat.registerReceiver(context, object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                appBroadcast.accept(AppService.getActionFromIntent(intent))
            }
        }, IntentFilter(AppService.ACTION_BROADCAST), ContextCompat.RECEIVER_NOT_EXPORTED)

        // The app is in the foreground while at least one of its activities is started.
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(
            object : Application.ActivityLifecycleCallbacks {
                private var started = 0

                override fun onActivityStarted(activity: Activity) {
                    if (started++ == 0) appState.accept(AppState.Foreground)
                }

                override fun onActivityStopped(activity: Activity) {
                    if (--started == 0) appState.accept(AppState.Background)
                }

                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
                override fun onActivityResumed(activity: Activity) = Unit
                override fun onActivityPaused(activity: Activity) = Unit
                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
                override fun onActivityDestroyed(activity: Activity) = Unit
            })

        // A foreground service may only be started from the foreground, so the medic gets each new
        // restore state once the app is (or comes back) in the foreground.
        Observables.combineLatest(appState, restoreKey(authService, hubService))
            .filter { (state, _) -> state == AppState.Foreground }
            .map { (_, key) -> key }
            .distinctUntilChanged()
            .subscribe { key -> startMedic(key.value?.let { (pilotId, missionId, siteId) -> MedicRestoreState(pilotId = pilotId, missionId = missionId, siteId = siteId) }) }

        // Sent from the main thread, so a hung main thread stops the heartbeats.
        Observable.interval(HEARTBEAT_INTERVAL_MS, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe {
                context.sendBroadcast(Intent(AppMedicReceiver.getHeartbeatAction(context)).setPackage(context.packageName))
            }
    }

    /**
     * (pilot id, mission id, site id) of the logged-in pilot's active mission or site; empty when
     * logged out or with neither active.
     */
    private fun restoreKey(authService: AuthService, hubService: HubService): Observable<Optional<Triple<String, String?, String?>>> =
        Observables.combineLatest(authService.pilotStatus, hubService.activeMissionOrSite) { status, (missionOrSite) ->
            val pilotId = (status as? PilotStatus.LoggedIn)?.pilot?.id
            Optional(
                if (pilotId == null) null else when (missionOrSite) {
                    is Either.Left -> Triple(pilotId, missionOrSite.left.id, null)
                    is Either.Right -> Triple(pilotId, null, missionOrSite.right.id)
                    null -> null
                }
            )
        }

    private fun startMedic(medicRestoreState: MedicRestoreState?) {
        val intent = Intent(context, AppMedicService::class.java)
            .putExtra(AppMedicService.KEY_MEDIC_RESTORE_STATE, medicRestoreState?.toJson())
        ContextCompat.startForegroundService(context, intent)
    }

    override fun setMedicRestoreState(medicRestoreState: MedicRestoreState?): Completable = Completable.fromAction {
        appMedicRestoreState.accept(Optional(medicRestoreState))
    }

    override fun setMainGraph(): Completable = Completable.fromAction {
        appGraph.accept(AppGraph.Main)
    }

    /** Fails when no media plugin has been set. */
    override fun setMediaGraph(): Completable = Completable.fromAction {
        val plugin = checkNotNull(mediaPlugin) { "No media plugin" }
        appGraph.accept(AppGraph.Media(plugin.graphId))
    }

    override fun setMediaPlugin(mediaPlugin: MediaPlugin): Completable = Completable.fromAction {
        this.mediaPlugin = mediaPlugin
    }

    private companion object {
        const val PERMISSION_REQUEST_CODE = 100

        /** Well inside the medic's 1.5 s timeout. */
        const val HEARTBEAT_INTERVAL_MS = 500L
    }
}
