package com.selbenex.pilotkit.model.koin

import org.koin.core.KoinApplication

/** Open class for holding KoinApplication.
 *
 */
open class KoinHolder {
    /**
     * Must be assigned before first access, or reading it throws.
     */
    lateinit var koinApplication: KoinApplication
}
