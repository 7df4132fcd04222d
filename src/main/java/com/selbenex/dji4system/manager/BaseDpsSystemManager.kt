/*
 * Registers the DJI SDK v4 and follows the product it reports. Registration completes activate,
 * or fails it with a DpsException; after it, the SDK is asked to connect to the product. A
 * connected aircraft gets its own drone module and scope, built around a ComponentRelay that is
 * fed with the aircraft's components and then told to emit, and its AircraftSystem is added to the
 * SystemService. Component changes are passed on to the relay; a disconnect or another product
 * tears the system, scope and module down again, at most once each.
 */
package com.selbenex.dji4system.manager

import android.content.Context
import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.common.DpsException
import com.selbenex.dji4system.manager.type.DpsSystemManager
import com.selbenex.dji4system.model.ComponentRelay
import com.selbenex.dji4system.model.aircraft.DpsAircraftSystem
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.aircraft.AircraftSystem
import com.selbenex.pilotkit.service.system.SystemService
import dji.common.error.DJIError
import dji.sdk.base.BaseComponent
import dji.sdk.base.BaseProduct
import dji.sdk.products.Aircraft
import dji.sdk.sdkmanager.DJISDKInitEvent
import dji.sdk.sdkmanager.DJISDKManager
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableEmitter
import java.util.concurrent.atomic.AtomicReference
import org.koin.core.module.Module
import org.koin.core.qualifier.named

class BaseDpsSystemManager(private val systemService: SystemService) :
    DpsComponent, DpsSystemManager, DJISDKManager.SDKManagerCallback {

    private var emitter: CompletableEmitter? = null
    private val module = AtomicReference<Module?>()
    private val relay = AtomicReference<ComponentRelay?>()
    private val system = AtomicReference<AircraftSystem?>()

    override fun activate(context: Context): Completable = Completable.create { emitter ->
        log.d("Registering DJI SDK")
        this.emitter = emitter
        // Without the SDK's native library the SDK classes fail to load; that fails activation
        // instead of the app.
        try {
            DJISDKManager.getInstance().registerApp(context, this)
        } catch (e: LinkageError) {
            emitter.onError(DpsException("registerApp", null).apply { initCause(e) })
        }
    }.subscribeOn(Threads.ioScheduler)

    override fun onRegister(error: DJIError?) {
        if (error == null) {
            log.i("Registered DJI SDK")
            emitter?.onComplete()
            DJISDKManager.getInstance().startConnectionToProduct()
        } else {
            emitter?.onError(DpsException("registerApp", error))
        }
    }

    override fun onProductConnect(product: BaseProduct?) {
        log.i("DJI product ${product?.model} connected")
        if (product is Aircraft) addSystem(product)
    }

    override fun onProductChanged(product: BaseProduct?) {
        unloadModule()
        if (product is Aircraft) addSystem(product)
    }

    override fun onProductDisconnect() {
        log.i("DJI product disconnected")
        unloadModule()
    }

    override fun onComponentChange(key: BaseProduct.ComponentKey?, old: BaseComponent?, new: BaseComponent?) {
        val relay = relay.get() ?: return
        old?.let(relay::disconnect)
        new?.let(relay::connect)
    }

    override fun onInitProcess(event: DJISDKInitEvent?, totalProcess: Int) {
    }

    override fun onDatabaseDownloadProgress(current: Long, total: Long) {
    }

    private fun addSystem(aircraft: Aircraft) {
        val qualifier = named("dji4system")
        unloadModule()
        val relay = ComponentRelay(aircraft)
        this.relay.set(relay)
        module.set(DpsModuleManager.getDroneModule(qualifier, relay).also { loadModule(it) })
        scopeHolder.createDroneScope(this, qualifier)
        val system: DpsAircraftSystem = scopeHolder.scope.get()?.get() ?: getKoin().rootScope.get()
        this.system.set(system)

        // The aircraft's present components go in first; emit then announces them.
        (listOf(aircraft.flightController, aircraft.remoteController, aircraft.airLink,
            aircraft.accessoryAggregation) + aircraft.cameras.orEmpty() + aircraft.gimbals.orEmpty() +
            aircraft.batteries.orEmpty() + aircraft.payloads.orEmpty())
            .filterNotNull().forEach(relay::connect)
        relay.emit()
        systemService.addSystem(system)
    }

    private fun unloadModule() {
        system.getAndSet(null)?.let {
            it.destroy()
            systemService.removeSystem(it)
        }
        relay.getAndSet(null)?.destroy()
        scopeHolder.closeDroneScope()
        module.getAndSet(null)?.let(::unloadModule)
    }
}
