/*
 * Plugs the DJI v5 drone SDK into the host app. setContainer stores the Koin container shared
 * through Dji5Component and loads the base module. activate later resolves Dji5SystemManager from
 * that container and starts it. Activation is skipped on a device without DJI_V5 support, and it
 * fails on Android API levels outside 24 to 37.
 */
package com.selbenex.dji5system

import android.Manifest
import android.app.Application
import android.content.Context
import android.os.Build
import com.cySdkyc.clx.Helper
import com.selbenex.dji5system.common.Dji5Component
import com.selbenex.dji5system.common.Dji5Exception
import com.selbenex.dji5system.manager.Dji5ModuleManager
import com.selbenex.dji5system.manager.type.Dji5SystemManager
import com.selbenex.pilotkit.model.app.DroneSdk
import com.selbenex.pilotkit.model.plugin.SystemPlugin
import com.selbenex.pilotkit.service.app.AppInstallService
import io.reactivex.rxjava3.core.Completable
import org.koin.core.KoinApplication
import xcrash.XCrash

internal object Dji5SystemPlugin : Dji5Component, SystemPlugin {
    // region Variables
    private val androidRange = IntRange(24, 37)
    // endregion

    // region Overridden properties
    /**
     * Overridden properties
     */

    override val manufacturer = "DJI"

    override val name = manufacturer

    /**
     * Built once when the object is first loaded. Below API 33 (TIRAMISU) it requests storage read
     * access, and from 33 on READ_MEDIA_AUDIO; for example, API 32 gets READ_EXTERNAL_STORAGE.
     */
    override val dangerousPermissions = buildList {
        add(Manifest.permission.ACCESS_COARSE_LOCATION)
        add(Manifest.permission.ACCESS_FINE_LOCATION)
        add(Manifest.permission.RECORD_AUDIO)

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            add(Manifest.permission.READ_EXTERNAL_STORAGE)
        } else {
            add(Manifest.permission.READ_MEDIA_AUDIO)
        }
    }
    // endregion

    // region Private properties
    /**
     * Private properties
     */

    private val isWrongApp by lazy {
        // Resolve from the current scope first, then from the root scope
        val appInstallService = scopeHolder.scope.get()?.get<AppInstallService>()
            ?: getKoin().rootScope.get<AppInstallService>()

        // The lazy delegate evaluates this once per process; a device without DJI_V5 support marks
        // the app as the wrong one.
        !appInstallService.isSdkSupportedByDevice(DroneSdk.DJI_V5)
    }
    // endregion

    // region Lifecycle
    /**
     * Lifecycle
     */

    override fun activate(context: Context): Completable {
        val sdkInt = Build.VERSION.SDK_INT

        return when {
            // Completes at once, without checking the API level or touching the manager.
            isWrongApp ->
                Completable.complete()
            sdkInt !in androidRange ->
                Completable.error(
                    IllegalStateException("DJI unsupported on API $sdkInt")
                )
            else -> try {
                val systemManager = scopeHolder.scope.get()?.get<Dji5SystemManager>()
                    ?: getKoin().rootScope.get<Dji5SystemManager>()

                // Only exceptions thrown while resolving the manager or making this call are
                // caught; errors that the returned Completable emits later go straight to the
                // subscriber.
                systemManager.activate(context)
            } catch (e: LinkageError) {
                // Without the SDK's classes or native library the manager fails to load; that
                // fails activation instead of the app.
                Completable.error(Dji5Exception("init", null).apply { initCause(e) })
            }
        }
    }

    override fun setContainer(
        application: Application,
        container: KoinApplication
    ) {
        Helper.install(application)

        XCrash.init(application)

        // Must happen before activate, because the root-scope fallbacks in isWrongApp and activate
        // read this container through getKoin().
        Dji5Component.koinApplication = container

        loadModule(Dji5ModuleManager.getBaseModule())
    }
    // endregion
}
