/*
 * Gives every screen-share component one shared companion DroneScopeHolder, so scopeHolder,
 * koinApplication and getKoin all resolve through that same single holder object.
 */
package com.selbenex.screensharesystem.model

import com.selbenex.pilotkit.model.koin.DroneComponent
import com.selbenex.pilotkit.model.koin.DroneScopeHolder
import org.koin.core.Koin
import org.koin.core.KoinApplication

interface ScreenShareComponent : DroneComponent {

    override val scopeHolder: Companion get() = Companion

    override val koinApplication: KoinApplication get() = Companion.koinApplication
    override fun getKoin(): Koin = koinApplication.koin

    companion object : DroneScopeHolder()
}
