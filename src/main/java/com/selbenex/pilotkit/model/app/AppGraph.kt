/*
 * Sealed choice between the main graph and a media graph carrying a graphId.
 */
package com.selbenex.pilotkit.model.app

sealed class AppGraph {
    data object Main : AppGraph()

    data class Media(val graphId: Int) : AppGraph()
}
