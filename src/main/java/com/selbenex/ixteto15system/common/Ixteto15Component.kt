/*
 * Gives every Ixteto component one shared Koin container and scope holder through the companion,
 * so the plugin and any Ixteto15Component() instance resolve from the same container.
 */
package com.selbenex.ixteto15system.common

import com.selbenex.pilotkit.model.koin.DroneComponent
import com.selbenex.pilotkit.model.koin.DroneScopeHolder
import org.koin.core.Koin
import org.koin.core.KoinApplication

internal interface Ixteto15Component : DroneComponent {

    override val scopeHolder: Companion get() = Companion

    override val koinApplication: KoinApplication get() = Companion.koinApplication

    override fun getKoin(): Koin = koinApplication.koin

    companion object : DroneScopeHolder() {

        operator fun invoke(): Ixteto15Component = object : Ixteto15Component {}

    }

}
