@file:JvmName("DroneComponentKt")

package com.selbenex.pilotkit.model.koin

import org.koin.core.KoinApplication
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.ext.getFullName

/** Resolves T from the drone scope if one is open, otherwise from the root scope. */
inline fun <reified T : Any> DroneComponent.get(qualifier: Qualifier? = null, noinline parameters: ParametersDefinition? = null): T {
    // The root scope is used only when no drone scope is open. A failed lookup inside an open
    // scope throws and does not fall back.
    return scopeHolder.scope.get()?.get<T>(qualifier, parameters) ?: getKoin().rootScope.get<T>(qualifier, parameters)
}

/** Resolves T from the drone scope, falling back to the root scope.
 * Lookup failures are logged and yield null instead of throwing.
 * @param qualifier
 * @param parameters
 *
 * @return the instance, or null if none could be resolved
 */
inline fun <reified T : Any> DroneComponent.getOrNull(qualifier: Qualifier? = null, noinline parameters: ParametersDefinition? = null): T? {
    // Each lookup is wrapped on its own, so a failure in the drone scope still leads to a
    // root-scope attempt.
    var instance = try {
        scopeHolder.scope.get()?.get<T>(qualifier, parameters)
    } catch (e: Exception) {
        // Only the type name is logged. The exception itself is dropped.
        KoinApplication.logger.error("Can't get instance for ${T::class.getFullName()}")
        null
    }
    // Also reached when no drone scope is open.
    if (instance == null) {
        instance = try {
            getKoin().rootScope.get<T>(qualifier, parameters)
        } catch (e: Exception) {
            KoinApplication.logger.error("Can't get instance for ${T::class.getFullName()}")
            null
        }
    }
    return instance
}
