package com.selbenex.pilotshell.common

import com.selbenex.pilotkit.model.koin.KoinHolder
import com.selbenex.pilotkit.model.koin.PilotComponent
import org.koin.core.Koin
import org.koin.core.KoinApplication

interface PilotShellComponent : PilotComponent {

    // Define a companion object to
    // host a KoinApplication.
    companion object : KoinHolder() {

        // Creates a plain instance of the component.
        operator fun invoke(): PilotShellComponent {
            // Each call returns a new stateless object, but all of them share the companion's
            // single KoinApplication.
            return object : PilotShellComponent {}
        }
    }

    // The Koin instance from this instance's KoinApplication.
    override fun getKoin(): Koin {
        return koinApplication.koin
    }

    // The KoinApplication defined in the companion object.
    override val koinApplication: KoinApplication
        // Every instance delegates here, so Koin lookups always resolve against the companion's
        // application.
        get() = Companion.koinApplication
}
