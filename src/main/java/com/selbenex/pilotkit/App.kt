/*
 * Exposes the application's root Koin container through a single property.
 */
package com.selbenex.pilotkit

import org.koin.core.KoinApplication

interface App {
    val rootContainer: KoinApplication
}
