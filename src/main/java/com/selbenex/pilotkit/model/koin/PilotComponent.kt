/*
 * A Koin component that loads and unloads modules on the application it exposes and must supply
 * its own Koin instance.
 */
package com.selbenex.pilotkit.model.koin

import com.selbenex.pilotkit.model.log.Loggable
import org.koin.core.Koin
import org.koin.core.KoinApplication
import org.koin.core.KoinComponent
import org.koin.core.module.Module

interface PilotComponent : KoinComponent, Loggable {
    val koinApplication: KoinApplication

    fun loadModule(module: Module) {
        koinApplication.modules(module)
    }

    fun loadModules(modules: List<Module>) {
        koinApplication.modules(modules)
    }

    fun unloadModule(modules: Module) {
        koinApplication.unloadModules(modules)
    }

    fun unloadModules(vararg modules: Module) {
        koinApplication.unloadModules(*modules)
    }

    fun unloadModules(modules: List<Module>) {
        koinApplication.unloadModules(modules)
    }

    /**
     * Implementers must provide this. DroneComponent's get helpers call it to reach the root scope
     * when the drone scope yields nothing.
     */
    override fun getKoin(): Koin
}
