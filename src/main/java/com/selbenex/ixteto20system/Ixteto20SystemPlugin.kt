/*
 * Registers the Ixteto v2.0 drone system with the host plugin framework. setContainer must run
 * first: it stores the Koin container in the shared companion and loads the base module. After
 * that, isWrongApp and activate can resolve AppInstallService and Ixteto20SystemManager from the
 * held plugin scope, or from the root scope when none is held. activate passes work to the system
 * manager only when the device supports the SDK.
 */
package com.selbenex.ixteto20system

import android.Manifest
import android.app.Application
import android.content.Context
import android.os.Build
import com.selbenex.ixteto20system.common.Ixteto20Component
import com.selbenex.ixteto20system.manager.Ixteto20ModuleManager
import com.selbenex.ixteto20system.manager.type.Ixteto20SystemManager
import com.selbenex.pilotkit.model.app.DroneSdk
import com.selbenex.pilotkit.model.plugin.SystemPlugin
import com.selbenex.pilotkit.service.app.AppInstallService
import io.reactivex.rxjava3.core.Completable
import org.koin.core.KoinApplication
import org.koin.core.scope.Scope

internal object Ixteto20SystemPlugin : Ixteto20Component, SystemPlugin {
    /**
     * READ_EXTERNAL_STORAGE is requested only below Android 13 (TIRAMISU), so on newer devices the
     * list is empty.
     */
    override val dangerousPermissions: List<String> = buildList {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            add(Manifest.permission.READ_EXTERNAL_STORAGE)
        }
    }

    override val manufacturer = "Ixteto"

    override val name = manufacturer

    /**
     * Evaluated once on first access and then cached, so it must not be read before setContainer
     * has stored the container it resolves from.
     */
    private val isWrongApp: Boolean by lazy {
        // Resolve from the plugin scope first, falling back to the root scope
        val scope: Scope? = scopeHolder.scope.get()
        val appInstallService = scope?.get<AppInstallService>() ?: getKoin().rootScope.get<AppInstallService>()
        appInstallService.isSdkSupportedByDevice(DroneSdk.IXTETO_V2_0).not()
    }

    override fun activate(context: Context): Completable {
        return when {
            // On a device without Ixteto v2.0 SDK support, activation succeeds without touching the
            // system manager.
            isWrongApp -> Completable.complete()
            else -> {
                val scope: Scope? = scopeHolder.scope.get()
                val systemManager = scope?.get<Ixteto20SystemManager>() ?: getKoin().rootScope.get<Ixteto20SystemManager>()
                systemManager.activate(context)
            }
        }
    }

    override fun setContainer(application: Application, container: KoinApplication) {
        // The shared companion keeps the container, and every Ixteto20Component reads it through
        // koinApplication and getKoin.
        Ixteto20Component.koinApplication = container

        loadModule(Ixteto20ModuleManager.getBaseModule())
    }
}
