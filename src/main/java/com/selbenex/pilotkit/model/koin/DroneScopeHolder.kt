package com.selbenex.pilotkit.model.koin

import java.util.concurrent.atomic.AtomicReference
import org.koin.core.KoinComponent
import org.koin.core.qualifier.StringQualifier
import org.koin.core.scope.Scope

/**
 * Class holding the Drone Scope for the DroneComponents to use.
 * The Drone Scope is created and closed manually.
 */
open class DroneScopeHolder : KoinHolder() {
    /**
     * Null until createDroneScope runs, and null again after closeDroneScope.
     */
    val scope = AtomicReference<Scope>()
    fun createDroneScope(component: KoinComponent, qualifier: StringQualifier) {
        scope.set(component.getKoin().getOrCreateScope(qualifier.value, qualifier))
    }

    fun closeDroneScope() {
        // getAndSet clears the reference first, so concurrent calls close the scope at most once.
        scope.getAndSet(null)?.close()
    }
}
