/*
 * Adapts a ScreenSharingSession to the ScreenSharingVideoFeed interface. Constructing it registers
 * the callback and starts the session, frames go to whatever processor is set, and destroy stops
 * the session. Surfaces are not used: connect always returns false and disconnect does nothing.
 */
package com.selbenex.pilotcore.model.sensor.screensharing

import android.graphics.SurfaceTexture
import android.view.SurfaceHolder

import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.model.sensor.screensharing.ScreenSharingCallback
import com.selbenex.pilotkit.model.sensor.screensharing.ScreenSharingVideoFeed
import com.selbenex.pilotkit.model.streaming.FrameProcessor

class BaseScreenSharingVideoFeed(
    private val screenSharingSession: ScreenSharingSession,
    screenSharingCallback: ScreenSharingCallback
) : ScreenSharingVideoFeed {

    override fun setFrameProcessor(processor: FrameProcessor?) {
        screenSharingSession.setFrameProcessor(processor)
    }

    /**
     * Runs at construction, so capture begins as soon as the feed exists.
     */
    init {
        this.screenSharingSession.init(screenSharingCallback)
        this.screenSharingSession.start()
    }

    override fun connect(surface: Either<SurfaceHolder, SurfaceTexture>?, width: Int, height: Int): Boolean {
        // Nothing
        return false
    }

    override fun destroy() {
        this.screenSharingSession.stop()
    }

    override fun disconnect() {
        // Nothing
    }

}
