/*
 * Gives every implementer the same Koin container and scope holder by routing koinApplication,
 * getKoin and scopeHolder to the companion object. State set once on the companion, as the plugin
 * does in setContainer, is therefore seen by all components.
 */
package com.selbenex.ixteto20system.common

import com.ixteto.drone.sdk.vmodelx.module.camera.bean.GimbalTypeEnum
import com.selbenex.pilotkit.model.koin.DroneComponent
import com.selbenex.pilotkit.model.koin.DroneScopeHolder
import org.koin.core.Koin
import org.koin.core.KoinApplication

interface Ixteto20Component : DroneComponent {
    companion object : DroneScopeHolder() {
        val Max4n = GimbalTypeEnum.XL811
        val Max4t = GimbalTypeEnum.XL801
        val Max4txe = GimbalTypeEnum.XL806

        /**
         * Ixteto20Component() yields an anonymous instance, giving access to the shared container
         * without a dedicated class.
         */
        operator fun invoke(): Ixteto20Component = object : Ixteto20Component {}
    }

    override val koinApplication: KoinApplication
        get() = Companion.koinApplication

    override fun getKoin(): Koin = koinApplication.koin

    override val scopeHolder: Companion
        get() = Companion
}
