/*
 * Connects the Ixteto v1.5 drone SDK to the host plugin system. setContainer stores the Koin
 * container and loads the base module; this must happen before activate or a USB attach, since
 * both resolve services from that container. A device check is computed lazily, cached after its
 * first read, and gates both activation and USB forwarding, so unsupported devices do nothing.
 */
package com.selbenex.ixteto15system

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbAccessory
import com.selbenex.ixteto15system.common.Ixteto15Component
import com.selbenex.ixteto15system.manager.Ixteto15ModuleManager
import com.selbenex.ixteto15system.manager.type.Ixteto15SystemManager
import com.selbenex.pilotkit.model.app.DroneSdk
import com.selbenex.pilotkit.model.plugin.SystemPlugin
import com.selbenex.pilotkit.service.app.AppInstallService
import hu.akarnokd.rxjava3.bridge.RxJavaBridge
import io.reactivex.rxjava3.core.Completable
import org.koin.core.KoinApplication
import org.koin.core.scope.Scope
import org.koin.ext.getFullName

internal object Ixteto15SystemPlugin : Ixteto15Component, SystemPlugin {

    override val manufacturer = "com.ixteto"
    override val name = "Ixteto"

    fun onApplicationInstantiation() {
        // makes RxJava 2 code run on the RxJava 3 schedulers
        RxJavaBridge.startUsingV3Schedulers()
    }

    // true when this device does not support the Ixteto v1.5 SDK
    private val isWrongApp by lazy {
        // Uses the current drone scope if one is held, otherwise the root scope.
        val scope: Scope? = scopeHolder.scope.get()
        !(scope?.get<AppInstallService>() ?: getKoin().rootScope.get<AppInstallService>())
                .isSdkSupportedByDevice(DroneSdk.IXTETO_V1_5)
    }

    /**
     * On unsupported devices activation completes at once without creating the manager.
     */
    override fun activate(context: Context): Completable = if (isWrongApp) Completable.complete() else {
        val scope: Scope? = scopeHolder.scope.get()
        (scope?.get<Ixteto15SystemManager>() ?: getKoin().rootScope.get<Ixteto15SystemManager>()).activate(context)
    }

    override fun setContainer(application: Application, container: KoinApplication) {
        // Set first, since getKoin reads this field.
        Ixteto15Component.koinApplication = container
        loadModule(Ixteto15ModuleManager.getBaseModule())
    }

    override val dangerousPermissions = listOf<String>()

    /**
     * Matches when the receiver's fully qualified class name contains lowercase "ixteto", for
     * example any class under com.ixteto.
     */
    override fun hasUsbReceiver(receiver: BroadcastReceiver): Boolean = receiver::class.getFullName().contains("ixteto")

    override fun onUsbAttached(context: Context, accessory: UsbAccessory) {
        if (isWrongApp) return
        context.sendBroadcast(Intent("com.ixteto.sdk.action.USB_ACCESSORY_ATTACHED"))
    }

}
