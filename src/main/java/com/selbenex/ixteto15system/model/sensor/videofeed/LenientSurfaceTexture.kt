/*
 * Wraps SurfaceTexture so that a RuntimeException thrown by updateTexImage is swallowed and the
 * call simply returns.
 */
package com.selbenex.ixteto15system.model.sensor.videofeed

import android.graphics.SurfaceTexture

internal class LenientSurfaceTexture(textureId: Int) : SurfaceTexture(textureId) {

    override fun updateTexImage() {
        try {
            super.updateTexImage()
        } catch (_: RuntimeException) {
            // Ignore failed texture updates
        }
    }

}
