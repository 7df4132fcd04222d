/*
 * Plugin contract that receives a KoinApplication container and exposes an Int graphId.
 */
package com.selbenex.pilotkit.model.plugin

import org.koin.core.KoinApplication

interface MediaPlugin {
    fun setContainer(container: KoinApplication)
    val graphId: Int
}
