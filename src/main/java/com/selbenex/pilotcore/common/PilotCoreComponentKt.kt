/*
 * Stores the KoinApplication that PilotCoreComponent implementers resolve their dependencies from.
 */
@file:JvmName("PilotCoreComponentKt")

package com.selbenex.pilotcore.common

import org.koin.core.KoinApplication

public fun setPilotCoreKoin(koinApplication: KoinApplication) {
    PilotCoreComponent.koinApplication = koinApplication
}
