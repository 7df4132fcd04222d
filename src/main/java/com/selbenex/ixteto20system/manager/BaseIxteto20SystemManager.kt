/*
 * Starts the Ixteto SDK, follows drone connections and registers one AircraftSystem with the
 * SystemService once connections settle; that system comes from a freshly loaded Koin module and
 * drone scope. activate adds this object as drone listener and initializes the SDK.
 * onDroneChangedListener then pushes each connected drone and remote pair into a relay, and
 * startListener rebuilds from that relay after a five-second debounce. A disconnect disposes the
 * rebuild subscription and tears down the system, scope and module through unloadModule, under the
 * same monitor the rebuild uses. Separately, every switch to foreground stops the Ixteto
 * Enterprise app.
 */
package com.selbenex.ixteto20system.manager

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.content.ContextCompat
import com.ixteto.drone.sdk.vmodelx.SDKInitConfig
import com.ixteto.drone.sdk.vmodelx.SDKManager
import com.ixteto.drone.sdk.vmodelx.device.IIxtetoDroneListener
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoDroneDevice
import com.ixteto.drone.sdk.vmodelx.interfaces.IIxtetoRemoteDevice
import com.ixteto.drone.sdk.vmodelx.manager.DeviceManager
import com.selbenex.ixteto20system.common.Ixteto20Component
import com.selbenex.ixteto20system.manager.type.Ixteto20SystemManager
import com.selbenex.pilotkit.model.aircraft.AircraftSystem
import com.selbenex.pilotkit.model.app.AppState
import com.selbenex.pilotkit.service.app.AppService
import com.selbenex.pilotkit.service.system.SystemService
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicReference
import org.koin.core.module.Module
import org.koin.core.qualifier.named

class BaseIxteto20SystemManager(appService: AppService, systemService: SystemService) : Ixteto20SystemManager,
    IIxtetoDroneListener,
    Ixteto20Component {

    /**
     * Rebuild subscription: null until the first connect, disposed on disconnect, and replaced by
     * startListener on a later connect. It is read outside the monitor in onDroneChangedListener.
     */
    @Volatile
    private var rxDisposable: Disposable? = null

    /**
     * A BehaviorRelay, so a subscription created in startListener still receives the pair accepted
     * just before it.
     */
    private val devices: BehaviorRelay<Pair<IIxtetoDroneDevice, IIxtetoRemoteDevice>> = BehaviorRelay.create()

    /**
     * The module loaded for the current drone, kept so unloadModule unloads exactly that one.
     */
    private val module: AtomicReference<Module?> = AtomicReference<Module?>()

    private val systemService: SystemService
    /**
     * The system currently registered with systemService, or null when none is.
     */
    private val system: AtomicReference<AircraftSystem?> = AtomicReference<AircraftSystem?>()

    /**
     * A connect counts only when the SDK also reports a remote device. Otherwise, including
     * isConnect true with no remote, the else branch tears everything down.
     */
    override fun onDroneChangedListener(isConnect: Boolean, drone: IIxtetoDroneDevice) {
        val remote: IIxtetoRemoteDevice? = DeviceManager.deviceManager.getFirstRemoteDevice()
        if (isConnect && remote != null) {
            log.i("Ixteto drone " + drone.getGimbalDeviceType() + " connected")
            devices.accept(drone to remote)
            // A live rebuild subscription already sees the new pair through the relay, so only a
            // missing or disposed one is replaced.
            rxDisposable?.let { if (!it.isDisposed()) return }
            startListener()
        } else {
            log.i("Ixteto drone " + drone.getGimbalDeviceType() + " disconnected")
            // Shares the monitor with the rebuild, so teardown cannot run in the middle of loading
            // a module.
            synchronized(this) {
                rxDisposable?.dispose()
                unloadModule()
            }
        }
    }

    init {
        this.systemService = systemService
        // Each switch to foreground stops the Ixteto Enterprise app again.
        appService.appState
            .flatMapCompletable { state ->
                if (state === AppState.Foreground) killApps() else Completable.complete()
            }
            .subscribe()
    }

    private companion object {
        const val IXTETO_ENTERPRISE: String = "com.ixteto.enterprise"

        const val KILL_ACTION: String = "com.ixteto.enterprise.action.KILL_SELF"

        const val DELAY_S: Long = 5
    }

    /**
     * Nothing runs until the Completable is subscribed. The listener is added before the SDK is
     * initialized, and completion follows right after init returns.
     */
    override fun activate(context: Context): Completable {
        return Completable.create { emitter ->
            SDKManager.get().getDeviceManager().addDroneListener(this@BaseIxteto20SystemManager)
            SDKManager.get().init(context, SDKInitConfig())
            log.i("Initialized Ixteto SDK")
            emitter.onComplete()
        }
    }

    // Stops the Ixteto Enterprise app running on the same device
    private fun killApps(): Completable {
        return Completable.create { emitter ->
            // Resolved from the drone scope, falling back to the root scope
            val context: Context = this@BaseIxteto20SystemManager.scopeHolder.scope.get()
                ?.get<Context>(Context::class, null, null)
                ?: this@BaseIxteto20SystemManager
                    .getKoin()
                    .rootScope
                    .get<Context>(Context::class, null, null)
            // Only below Android 14 are background processes also killed; from that level on, only
            // the broadcast is sent.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                val activityManager: ActivityManager? = ContextCompat.getSystemService(
                    context,
                    ActivityManager::class.java
                )
                activityManager?.killBackgroundProcesses("com.ixteto.enterprise")
            }
            // setPackage makes the broadcast explicit, so only that package receives it.
            context.sendBroadcast(Intent("com.ixteto.enterprise.action.KILL_SELF").setPackage("com.ixteto.enterprise"))
            emitter.onComplete()
        }
    }

    /**
     * A rebuild happens only after five seconds with no new pair. For example, pairs accepted at 0
     * s and 3 s yield one rebuild at about 8 s, using the second pair.
     */
    private fun startListener() {
        rxDisposable = devices
            .debounce(5, TimeUnit.SECONDS)
            .subscribe { (drone, remote) ->
                synchronized(this@BaseIxteto20SystemManager) {
                    // A disconnect may have disposed the listener while this rebuild was waiting.
                    if (rxDisposable?.isDisposed != false) return@subscribe
                    // The same qualifier names both the module and the drone scope.
                    val qualifier = named("ixteto20system")
                    // The previous system, scope and module are torn down first, so at most one Ixteto
                    // system is registered.
                    unloadModule()
                    val ixteto20Module: Module = Ixteto20ModuleManager.getDroneModule(qualifier, drone, remote)
                    loadModule(ixteto20Module)
                    this@BaseIxteto20SystemManager.module.set(ixteto20Module)
                    // The scope is created after the module is loaded, so the AircraftSystem
                    // lookup below can resolve from the new definitions.
                    Ixteto20Component.createDroneScope(this@BaseIxteto20SystemManager, qualifier)
                    // Looks in the drone scope first and falls back to the root scope, as killApps
                    // does for Context.
                    val system: AircraftSystem = scopeHolder.scope.get()
                        ?.get<AircraftSystem>(AircraftSystem::class, null, null)
                        ?: getKoin().rootScope
                            .get<AircraftSystem>(AircraftSystem::class, null, null)
                    this@BaseIxteto20SystemManager.system.set(system)
                    // Registered only after the reference is stored, so a later unloadModule
                    // finds, destroys and removes it.
                    systemService.addSystem(system)
                }
            }
    }

    /**
     * Teardown order: destroy and remove the system, close the scope, then unload the module that
     * supplied them. Each reference is cleared with getAndSet(null), so a repeated call skips the
     * system and module steps.
     */
    private fun unloadModule() {
        val aircraftSystem: AircraftSystem? = system.getAndSet(null)
        aircraftSystem?.let { system ->
            system.destroy()
            systemService.removeSystem(system)
        }
        Ixteto20Component.closeDroneScope()
        val oldModule: Module? = module.getAndSet(null)
        oldModule?.let { unloadModule(it) }
    }
}
