/*
 * Initialises and releases WebRTC video sinks, dispatching on the concrete renderer type. Only
 * SurfaceViewRenderer and TextureViewRenderer are supported, and any other sink throws
 * UnsupportedOperationException. Both calls lock on the sink itself, so init and release on the
 * same sink never overlap.
 */
package com.selbenex.pilotcore.common.extension

import com.selbenex.pilotkit.ui.TextureViewRenderer
import org.webrtc.EglBase
import org.webrtc.SurfaceViewRenderer
import org.webrtc.VideoSink

fun VideoSink.init(context: EglBase.Context) {
    synchronized(this) {
        when (this) {
            is SurfaceViewRenderer -> {
                init(context, null)
            }
            is TextureViewRenderer -> {
                init(context)
            }
            else -> {
                throw UnsupportedOperationException()
            }
        }
    }
}

fun VideoSink.release() {
    synchronized(this) {
        when (this) {
            is SurfaceViewRenderer -> {
                clearImage()
                // After the smart cast, this calls the renderer's own release, because member
                // functions take precedence over extensions, so it does not recurse.
                release()
            }
            is TextureViewRenderer -> {
                clearImage()
                release()
            }
            else -> {
                throw UnsupportedOperationException()
            }
        }
    }
}
