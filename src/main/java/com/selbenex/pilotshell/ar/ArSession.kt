/*
 * Ties an ArGdxSimulation to an ArService subscription; dispose ends the subscription before
 * releasing the simulation.
 */
package com.selbenex.pilotshell.ar

import android.content.Context

internal class ArSession(context: Context, service: ArService, camera: ArCamera) {
    val simulation = ArGdxSimulation(context, camera)
    private val connection = service.connect(simulation).subscribe()

    fun dispose() {
        connection.dispose()
        simulation.dispose()
    }
}
