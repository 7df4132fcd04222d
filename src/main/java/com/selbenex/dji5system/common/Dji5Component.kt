/*
 * Shares one Koin container and one scope holder, the companion object, among every Dji5Component,
 * so a container set once on the companion serves them all. invoke() builds an anonymous instance.
 */
package com.selbenex.dji5system.common

import com.selbenex.pilotkit.model.koin.DroneComponent
import com.selbenex.pilotkit.model.koin.DroneScopeHolder
import org.koin.core.Koin
import org.koin.core.KoinApplication

interface Dji5Component : DroneComponent {
    override val scopeHolder: Companion
        get() = Companion

    override val koinApplication: KoinApplication
        get() = Companion.koinApplication

    override fun getKoin(): Koin = koinApplication.koin

    companion object : DroneScopeHolder() {
        operator fun invoke(): Dji5Component = object : Dji5Component {}
    }
}
