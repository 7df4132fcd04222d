/*
 * Brings up the Ixteto SDK, then reacts to product connect and disconnect callbacks by loading or
 * tearing down a Koin module and its AircraftSystem. activate registers the SDK first and only
 * then sets itself as connect listener and starts the SDK manager. On an Evo2Aircraft connection a
 * serial number is resolved and a fresh module, drone scope and system are swapped in. The current
 * module and system live in two atomic references that unloadModule empties, and each foreground
 * app state runs killApps.
 */
package com.selbenex.ixteto15system.manager

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import androidx.core.content.ContextCompat
import com.ixteto.common.gimbal.GimbalVersionInfo
import com.ixteto.sdk.Ixteto
import com.ixteto.sdk.ProductConnectListener
import com.ixteto.sdk.product.BaseProduct
import com.ixteto.sdk.product.Evo2Aircraft
import com.ixteto.sdk10.IxtetoSDKManager.IxtetoSDKManager
import com.selbenex.ixteto15system.common.Ixteto15Component
import com.selbenex.ixteto15system.common.Ixteto15Timeout
import com.selbenex.ixteto15system.manager.type.Ixteto15SystemManager
import com.selbenex.pilotkit.common.extension.backoff
import com.selbenex.pilotkit.common.extension.execute
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.aircraft.AircraftSystem
import com.selbenex.pilotkit.model.app.AppState
import com.selbenex.pilotkit.service.app.AppService
import com.selbenex.pilotkit.service.device.DeviceService
import com.selbenex.pilotkit.service.system.SystemService
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicReference
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

/**
 * Registers the Ixteto SDK, listens for product connect and disconnect, and keeps exactly one drone
 * module and AircraftSystem loaded at a time.
 */
class BaseIxteto15SystemManager(
    appService: AppService,
    private val deviceService: DeviceService,
    private val systemService: SystemService
) : Ixteto15Component,
    Ixteto15SystemManager, ProductConnectListener {

    private companion object {
        @Deprecated("Ixteto Explorer app package")
        const val IXTETO_EXPLORER = "com.autelrobotics.explorer"
    }

    /**
     * The loaded module and system, or null when none; unloadModule takes and clears each with
     * getAndSet, so a second call finds nothing to tear down.
     */
    private val moduleRef = AtomicReference<Module>()
    private val systemRef = AtomicReference<AircraftSystem>()

    /**
     * Pending serial-number lookup for the last Evo2Aircraft, disposed on disconnect before
     * unloading.
     */
    private var rxDisposable: Disposable? = null

    /**
     * startListener is subscribed only after initializeSdk completes, so a failed or timed-out
     * init leaves no connect listener; the chain runs on RxJava's single-thread scheduler.
     */
    override fun activate(context: Context): Completable {
        return initializeSdk(context)
            .andThen(startListener())
            .subscribeOn(Schedulers.single())
    }

    override fun productConnected(product: BaseProduct?) {
        log.i("Ixteto ${product?.type} connected")

        // Only Evo2Aircraft starts a lookup and system load; other types and a null product are
        // just logged.
        when (product) {
            is Evo2Aircraft -> {
                rxDisposable = getSerialNumber(product)
                    .execute({ log.e("Failed to get serial number", it) }) {
                        addSystem(product, it)
                    }
            }
        }
    }

    override fun productDisconnected() {
        log.i("Ixteto product disconnected")
        // Dispose the pending lookup, then drop the system, drone scope and module.
        rxDisposable?.dispose()
        unloadModule()
    }

    private fun addSystem(product: Evo2Aircraft, serialNumber: String) {
        log.i("Ixteto drone $serialNumber connected")

        val qualifier = named("autelsystem")
        unloadModule()
        val module: Module =
            Ixteto15ModuleManager.getDroneModule(qualifier, product, serialNumber)
        loadModule(module)
        moduleRef.set(module)

        Ixteto15Component.createDroneScope(this, qualifier)
        // Prefer the drone scope, fall back to the root scope
        val scope: Scope? = scopeHolder.scope.get()
        val system: AircraftSystem =
            scope?.get<AircraftSystem>() ?: getKoin().rootScope.get()
        systemRef.set(system)

        systemService.addSystem(system)
    }

    /**
     * Tries the flight controller serial, rejecting empty values, with a step-named
     * TimeoutException after Ixteto15Timeout.TIMEOUT_S seconds and retries through backoff;
     * failing that, the gimbal serial is tried the same way, and failing that the device id is
     * emitted, so this Single never errors. deviceService.deviceId is read when the chain is
     * built.
     */
    private fun getSerialNumber(product: BaseProduct): Single<String> {
        return Single.create<String>(
            SerialNumberFlyControllerSubscriber(
                "getSerialNumber",
                product
            )
        )
            .subscribeOn(Threads.ioScheduler)
            .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(
                TimeoutException("getSerialNumber")
            ))
            .map(SerialNumberValidator)
            .backoff(200, factor = 2F, maxRetries = 7)
            .onErrorResumeWith(
                Single.create<GimbalVersionInfo>(
                    VersionInfoGimbalSubscriber(
                        "getVersionInfo",
                        product
                    )
                )
                    .subscribeOn(Threads.ioScheduler)
                    .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Single.error(
                        TimeoutException("getVersionInfo")
                    ))
                    .map(GimbalSerialNumberMapper)
                    .backoff(200, factor = 2F, maxRetries = 7)
            )
            .onErrorReturnItem(deviceService.deviceId)
    }

    /**
     * Completes when SdkInitCallback reports success, or fails with TimeoutException("init") if
     * nothing arrives within Ixteto15Timeout.TIMEOUT_S seconds.
     */
    private fun initializeSdk(context: Context): Completable {
        return Completable.create(SdkInitSubscriber("init", context))
            .subscribeOn(Threads.ioScheduler)
            .timeout(Ixteto15Timeout.TIMEOUT_S, TimeUnit.SECONDS, Threads.defaultScheduler, Completable.error(
                TimeoutException("init")
            ))
            .doOnComplete {
                log.i("Registered Ixteto SDK")
            }
    }

    private fun killApps(): Completable {
        return Completable.create {
            // Below API 34 only; on newer versions nothing is killed, but the Completable still
            // completes.
            if (Build.VERSION.SDK_INT < 34) {
                val scope: Scope? = scopeHolder.scope.get()
                val context: Context = scope?.get<Context>() ?: getKoin().rootScope.get()
                ContextCompat.getSystemService(context, ActivityManager::class.java)
                    ?.killBackgroundProcesses(IXTETO_EXPLORER)
            }
            it.onComplete()
        }
    }

    private fun startListener(): Completable {
        return Completable.create {
            // The listener is set on every activation, but the SDK manager is initialised only
            // while isInited is false.
            Ixteto.setProductConnectListener(this)

            if (!IxtetoSDKManager.getInstance().isInited) {
                log.d("Starting Ixteto SDK manager")
                IxtetoSDKManager.getInstance().init()
            }

            it.onComplete()
        }
    }

    /**
     * Order: destroy and remove the system, close the drone scope, then unload the module; a
     * repeated call only closes the drone scope again.
     */
    private fun unloadModule() {
        val system = systemRef.getAndSet(null)
        if (system != null) {
            system.destroy()
            systemService.removeSystem(system)
        }

        Ixteto15Component.closeDroneScope()
        val module = moduleRef.getAndSet(null)
        if (module != null) unloadModule(module)
    }

    /**
     * Runs at construction: each Foreground emission runs killApps, other states complete at once.
     */
    init {
        // Side effect!
        appService.appState
            .flatMapCompletable {
                when (it) {
                    AppState.Foreground -> killApps()
                    else -> Completable.complete()
                }
            }
            .subscribe()
    }
}
