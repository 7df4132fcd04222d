package com.selbenex.pilotcore.common

import com.selbenex.pilotkit.model.koin.KoinHolder
import com.selbenex.pilotkit.model.koin.PilotComponent
import org.koin.core.Koin
import org.koin.core.KoinApplication

public interface PilotCoreComponent : PilotComponent {
    val koin: Koin
        get() = koinApplication.koin

    override fun getKoin(): Koin = koin

    override val koinApplication: KoinApplication
        get() = Companion.koinApplication

    public companion object : KoinHolder()
}
