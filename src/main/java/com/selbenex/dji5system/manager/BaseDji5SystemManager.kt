/*
 * Manages the DJI SDK lifecycle and the aircraft system for whichever product is attached.
 * activate runs SDK initialization, local data mode and app registration strictly one after
 * another, and the init and register steps share one SDK callback whose emitter is swapped per
 * step. connect watches the product type, pairs each value with the previous one, and for
 * supported types tears down the old system and loads a Koin module, drone scope and
 * AircraftSystem into the SystemService. The SDK's own connect and disconnect events drive the
 * same path, and each time the app reaches the foreground the listed packages' background
 * processes are killed below API 34.
 */
package com.selbenex.dji5system.manager

import android.app.ActivityManager
import android.content.Context
import android.os.Build

import androidx.core.content.ContextCompat

import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.common.Dji5Exception
import com.selbenex.dji5system.common.extension.observe
import com.selbenex.dji5system.manager.type.Dji5SystemManager
import com.selbenex.pilotkit.common.Connectable
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.aircraft.AircraftSystem
import com.selbenex.pilotkit.model.app.AppState
import com.selbenex.pilotkit.service.app.AppService
import com.selbenex.pilotkit.service.system.SystemService

import dji.sdk.keyvalue.key.ProductKey
import dji.sdk.keyvalue.value.product.ProductType
import dji.v5.common.callback.CommonCallbacks
import dji.v5.common.error.IDJIError
import dji.v5.common.ldm.LDMExemptModule
import dji.v5.common.register.DJISDKInitEvent
import dji.v5.manager.SDKManager
import dji.v5.manager.interfaces.SDKManagerCallback
import dji.v5.manager.ldm.LDMManager

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicReference

import org.koin.core.module.Module
import org.koin.core.qualifier.named

/**
 * appService is only used in init to watch the app state; systemService receives and loses systems
 * as products come and go.
 */
internal class BaseDji5SystemManager(appService: AppService, private val systemService: SystemService) :
    Connectable, Dji5Component, Dji5SystemManager {
    
    private companion object {
        private const val ldmKey = "SnJIX6GloOvJkY6sVeDK2uXiiNcDy5/RBXDW1epb7MRgg11mfF3kMUHbBpyZaSif\n" +
            "zfy1O/yW7b7kv2d3qFG/2giPVSTJrnDZyf8W/Vff4QrftyBIsxCcxpG1l8ZyE0F1\n" +
            "XL93PuO7gQKsuwOLDKZnrPUZnMMYlHgXTG5AC0+7FvfNW4kGZ/HViAXY/68OVPfn"
        
        /**
         * Only these types get a system loaded or unloaded by connect; any other value, including
         * UNRECOGNIZED, is ignored on either side of a change.
         */
        private val supportedTypes = setOf(
            ProductType.DJI_MATRICE_4_SERIES,
            ProductType.DJI_MATRICE_4D_SERIES,
            ProductType.DJI_MAVIC_3_ENTERPRISE_SERIES,
            ProductType.DJI_MINI_3_PRO,
            ProductType.DJI_MINI_4_PRO,
            ProductType.DJI_MINI_3,
            ProductType.M300_RTK,
            ProductType.M350_RTK,
            ProductType.M30_SERIES,
            ProductType.DJI_MATRICE_400
        )
        
        /**
         * Mutable because killApps removes this app's own package from it first, so the running
         * app never kills its own background process.
         */
        private val enemyApps = mutableSetOf(
            "com.dji.industry.pilot",
            "com.dji.sampleV5.aircraft",
            "com.selbenex.axonair",
            "com.selbenex.pilot",
            "dji.go.v5")
    }
    
    /**
     * Holds the product type subscription made by connect and disposed by disconnect.
     */
    private var rxDisposable: Disposable? = null
    /**
     * Both references are cleared with getAndSet in unloadModule, so each module and system is
     * torn down at most once even when unload runs repeatedly.
     */
    private val module = AtomicReference<Module?>()
    /**
     * One callback serves both initializeSdk and registerSdk; each step sets its emitter before
     * calling the SDK, which is why activate must run them in sequence.
     */
    private val sdkCallback = DjiSDKCallbackWithEmitter()
    private val system = AtomicReference<AircraftSystem?>()
    
    /**
     * The subscription is never disposed, so it lasts as long as the appState stream; every
     * Foreground value triggers another kill pass.
     */
    init {
        // subscribe to the app state
        appService.appState.flatMapCompletable { appState ->
            when (appState) {
                AppState.Foreground -> killApps()
                else -> Completable.complete()
            }
        }.subscribe()
    }
    
    /**
     * Activate the DJI SDK.
     */
    override fun activate(context: Context): Completable = Completable.concatArray(
        initializeSdk(context), enableLdm(context), registerSdk()
    ).subscribeOn(Threads.mainScheduler)
    
    /**
     * Observe the connected product type and load the matching system.
     */
    override fun connect() {
        // startWithItem plus buffer(2, 1) yields sliding pairs, e.g. types M300_RTK then
        // M30_SERIES produce (UNRECOGNIZED, M300_RTK), which loads, then (M300_RTK, M30_SERIES),
        // which unloads and loads again.
        rxDisposable = ProductKey.KeyProductType.observe().startWithItem(ProductType.UNRECOGNIZED)
            .buffer(2, 1).observeOn(Threads.mainScheduler).subscribe { (old, new) ->
                
                // disconnect the old system
                if (old in supportedTypes) {
                    unloadModule()
                }
                
                // connect the new system
                if (new in supportedTypes) {
                    addSystem(new!!)
                }
            }
    }
    
    /**
     * Stop observing the product type and unload the current system.
     */
    override fun disconnect() {
        rxDisposable?.dispose()
        unloadModule()
    }
    
    /**
     * Add the [AircraftSystem] to the [SystemService].
     * @param productType the aircraft [ProductType].
     */
    private fun addSystem(productType: ProductType) {
        log.i("DJI drone $productType connected")
        val qualifier = named("dji5system")
        // Unloading here as well means a direct call never leaves an earlier system or module
        // loaded alongside the new one.
        unloadModule()
        this.module.set(Dji5ModuleManager.getDroneModule(qualifier, productType).also { loadModule(it) })
        scopeHolder.createDroneScope(this, qualifier)
        val koinScope = scopeHolder.scope.get()
        // Falls back to the root Koin scope when no drone scope was created.
        val system: AircraftSystem = koinScope?.get() ?: getKoin().rootScope.get()
        this.system.set(system)
        systemService.addSystem(system)
    }
    
    /**
     * Initialize the DJI SDK.
     * @param context the DJI SDK [Context].
     */
    private fun initializeSdk(context: Context): Completable =
        Completable.create { emitter ->
            log.d("Initializing DJI SDK")
            // Set before init so the INITIALIZE_COMPLETE event completes this step rather than an
            // older one.
            sdkCallback.emitter = emitter
            SDKManager.getInstance().init(context, sdkCallback)
        }
    
    /**
     * Kill all the enemy apps.
     */
    private fun killApps(): Completable {
        // background processes are only killed below API 34
        return if (Build.VERSION.SDK_INT < 34) {
            // The emitter always completes; with no ActivityManager nothing is killed, and only
            // background processes of other packages are affected.
            Completable.create { emitter ->
                val context: Context = scopeHolder.scope.get()?.get() ?: getKoin().rootScope.get()
                val manager = ContextCompat.getSystemService(context, ActivityManager::class.java)
                enemyApps.remove(context.packageName)
                enemyApps.forEach { manager?.killBackgroundProcesses(it) }
                emitter.onComplete()
            }
        } else Completable.complete()
    }
    
    /**
     * Register the DJI SDK.
     */
    private fun registerSdk(): Completable = Completable.create { emitter ->
            log.d("Registering DJI SDK")
            sdkCallback.emitter = emitter
            SDKManager.getInstance().registerApp()
        }
    
    /**
     * Unload the module and close the scope.
     */
    private fun unloadModule() {
        // The system is destroyed and removed before the scope is closed and the module unloaded,
        // so teardown happens while its Koin scope is still open.
        system.getAndSet(null)?.let {
            it.destroy()
            systemService.removeSystem(it)
        }
        scopeHolder.closeDroneScope()
        // Resolves to the one-argument unloadModule taking a Module, not a recursive call to this
        // method.
        module.getAndSet(null)?.let(::unloadModule)
    }
    
    /**
     * Enable the local data mode.
     */
    private fun enableLdm(context: Context): Completable {
        // If neither LDM callback fires within 10 seconds the step fails with TimeoutException, so
        // activate cannot hang here.
        return Completable.create { emitter ->
            val ldmCallback = object : CommonCallbacks.CompletionCallback {
                override fun onSuccess() {
                    emitter.onComplete()
                }
                
                override fun onFailure(error: IDJIError) {
                    emitter.onError(Dji5Exception("enableLDM", error))
                }
            }
            log.d("Enabling local data mode")
            // License content is loaded before enabling, and LTE and USER_ACCOUNT are passed as
            // exempt modules.
            LDMManager.getInstance().loadLocalLDMLicenseContent(ldmKey)
            LDMManager.getInstance().enableLDM(context, ldmCallback, LDMExemptModule.LTE, LDMExemptModule.USER_ACCOUNT)
        }.subscribeOn(Threads.ioScheduler).timeout(10, TimeUnit.SECONDS, Threads.defaultScheduler,
            Completable.error(TimeoutException("enableLDM"))
        )
    }
    
    /**
     * Completes or fails whichever emitter the current activate step installed, and forwards
     * product connect and disconnect events to connect and disconnect.
     */
    inner class DjiSDKCallbackWithEmitter : SDKManagerCallback {
        
        var emitter: CompletableEmitter? = null
        
        override fun onInitProcess(event: DJISDKInitEvent?, totalProcess: Int) {
            // Progress events are ignored; only the final initialization event completes the init
            // step.
            if (event === DJISDKInitEvent.INITIALIZE_COMPLETE) {
                log.i("Initialized DJI SDK")
                emitter?.onComplete()
            }
        }
    
        override fun onRegisterSuccess() {
            log.i("Registered DJI SDK")
            emitter?.onComplete()
        }
    
        override fun onRegisterFailure(error: IDJIError?) {
            emitter?.onError(Dji5Exception("registerApp", error))
        }
    
        override fun onProductDisconnect(productId: Int) {
            log.i("DJI product $productId disconnected")
            disconnect()
        }
    
        override fun onProductConnect(productId: Int) {
            log.i("DJI product $productId connected")
            connect()
        }
    
        /**
         * Left empty because type changes are already handled by the product type observation in
         * connect.
         */
        override fun onProductChanged(productId: Int) {
        }
    
        override fun onDatabaseDownloadProgress(current: Long, total: Long) {
        }
    }
}
