/*
 * Contract for something that draws into a graphics overlay once started.
 */
package com.selbenex.pilotkit.model.map

import com.sytenix.mapping.view.GraphicsOverlay

interface Renderer {
    val graphicsLayer: GraphicsOverlay

    fun start()
}
