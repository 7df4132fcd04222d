/*
 * Every DpsComponent shares the companion's scope holder and the single Koin container that the
 * plugin assigns in setContainer, and koin is derived from that container.
 */
package com.selbenex.dji4system.common

import com.selbenex.pilotkit.model.koin.DroneComponent
import com.selbenex.pilotkit.model.koin.DroneScopeHolder
import dji.common.product.Model
import org.koin.core.Koin

interface DpsComponent: DroneComponent {

    override val scopeHolder get() = DpsComponent

    override val koinApplication get() = DpsComponent.koinApplication

    override fun getKoin(): Koin = koinApplication.koin

    /**
     * Builds a new list on each access.
     */
    val minis get() = listOf(Model.DJI_MINI_2, Model.DJI_MINI_SE, Model.MAVIC_MINI)

    /* static */
    companion object: DroneScopeHolder() {

        // Lets code that isn't itself a component reach the shared container through
        // DpsComponent().
        operator fun invoke(): DpsComponent {
            return object: DpsComponent {}
        }
    }
}
