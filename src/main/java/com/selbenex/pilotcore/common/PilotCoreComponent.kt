/*
 * Points every implementer's Koin lookups at the one KoinApplication held by the shared companion,
 * so they all resolve dependencies from the same container.
 */
package com.selbenex.pilotcore.common

import com.selbenex.pilotkit.model.koin.KoinHolder
import com.selbenex.pilotkit.model.koin.PilotComponent
import org.koin.core.Koin
import org.koin.core.KoinApplication

public interface PilotCoreComponent : PilotComponent {
    override fun getKoin(): Koin = koinApplication.koin

    override val koinApplication: KoinApplication
        get() = Companion.koinApplication

    public companion object : KoinHolder()
}
