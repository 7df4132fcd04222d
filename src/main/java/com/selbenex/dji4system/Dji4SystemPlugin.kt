/*
 * Registers DJI SDK v4 support with the host app as a system plugin. setContainer must run first:
 * it calls Helper.install, stores the Koin container in DpsComponent and loads the base module,
 * because activate and isWrongApp look up services through that container. activate then takes one
 * of three paths: it completes at once on devices that don't support the SDK, it fails outside the
 * supported API range, or it hands off to DpsSystemManager. USB attach events are passed on as DJI
 * SDK broadcasts, but only on supported devices.
 */
package com.selbenex.dji4system

import android.Manifest
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbAccessory
import android.os.Build
import com.selbenex.dji4system.common.DpsComponent
import com.selbenex.dji4system.manager.DpsModuleManager
import com.selbenex.dji4system.manager.type.DpsSystemManager
import com.selbenex.pilotkit.model.app.DroneSdk
import com.selbenex.pilotkit.model.plugin.SystemPlugin
import com.selbenex.pilotkit.service.app.AppInstallService
import com.secneo.sdk.Helper
import dji.midware.usb.P3.DJIUsbAccessoryReceiver
import dji.sdk.sdkmanager.DJISDKManager
import io.reactivex.rxjava3.core.Completable
import org.koin.core.KoinApplication

object Dji4SystemPlugin: DpsComponent, SystemPlugin {
    override val manufacturer = "DJI"

    override val name = manufacturer

    /**
     * Storage permissions are requested only on API levels where they still apply: READ below 33
     * and WRITE below 30.
     */
    override val dangerousPermissions: List<String> = buildList {
        add(Manifest.permission.RECORD_AUDIO)
        if (Build.VERSION.SDK_INT < 33) add(Manifest.permission.READ_EXTERNAL_STORAGE)
        if (Build.VERSION.SDK_INT < 30) add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    override fun activate(context: Context): Completable {
        // The range is inclusive: API 34 passes, while API 35 or 23 leads to an error.
        val isAndroidCompatible = Build.VERSION.SDK_INT in androidRange
        return when {
            // On a device the SDK doesn't support, this completes successfully without touching
            // DJI code.
            isWrongApp -> {
                Completable.complete()
            }
            !isAndroidCompatible -> {
                Completable.error(IllegalStateException("DJI unsupported on API ${Build.VERSION.SDK_INT}"))
            }
            else -> {
                (scopeHolder.scope.get()?.get<DpsSystemManager>() ?: getKoin().rootScope.get<DpsSystemManager>())
                    .activate(context)
            }
        }
    }

    override fun deactivate(context: Context): Completable = super.deactivate(context)

    // plugin

    override fun setContainer(application: Application, container: KoinApplication) {
        Helper.install(application)
        DpsComponent.koinApplication = container
        loadModule(DpsModuleManager.baseModule)
    }

    // ports

    override fun hasUsbReceiver(receiver: BroadcastReceiver) = receiver is DJIUsbAccessoryReceiver

    override fun onUsbAttached(context: Context, accessory: UsbAccessory) {
        // skip the broadcast if the SDK is not supported by the device
        if(!isWrongApp)
            context.sendBroadcast(
                Intent(DJISDKManager.USB_ACCESSORY_ATTACHED)
            )
    }

    /* static */
    private val isWrongApp by lazy {
        // The service is taken from the current drone scope if one exists, otherwise from the root
        // scope. Because the value is lazy, the check runs once, on first use, and its result is
        // kept for the life of the object.
        !(scopeHolder.scope.get()?.get<AppInstallService>() ?: getKoin().rootScope.get<AppInstallService>())
            .isSdkSupportedByDevice(DroneSdk.DJI_V4)
    }

    /**
     * These are the API levels DJI activation accepts.
     */
    private val androidRange = 24..34

}
