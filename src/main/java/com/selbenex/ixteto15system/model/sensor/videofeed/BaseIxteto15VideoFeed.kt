/*
 * Adapts the Ixteto codec view to the VideoFeed interface: construction installs
 * Ixteto15CodecManager as the shared codec manager, createView builds an Ixteto15VideoView, and
 * setFrameProcessor forwards the processor to that view. The processor and view sit in atomic
 * references, so a processor set before createView still reaches the view, while disconnect only
 * drops the view reference.
 */
package com.selbenex.ixteto15system.model.sensor.videofeed

import android.content.Context
import android.graphics.SurfaceTexture
import android.view.SurfaceHolder
import android.view.View
import com.ixteto.internal.video.core.decoder2.CodecManager
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.model.sensor.videofeed.VideoFeed
import com.selbenex.pilotkit.model.streaming.FrameProcessor
import java.util.concurrent.atomic.AtomicReference

class BaseIxteto15VideoFeed : VideoFeed {

    private val frameProcessor = AtomicReference<FrameProcessor>()
    private val videoView = AtomicReference<Ixteto15VideoView>()

    init {
        // Skips the swap once the holder already has the replacement; if building the replacement
        // throws, the existing manager stays, and otherwise its codec is destroyed before it is
        // replaced.
        if (CodecManager.CodecManagerHolder.mCodecManager !is Ixteto15CodecManager) {
            runCatching { Ixteto15CodecManager() }.getOrNull()
                ?.let {
                    CodecManager.CodecManagerHolder.mCodecManager.destroyCodec()
                    CodecManager.CodecManagerHolder.mCodecManager = it
                }
        }
    }

    override fun createView(context: Context): View {
        return Ixteto15VideoView(context).also {
            it.setFrameProcessor(frameProcessor.get())
            videoView.set(it)
        }
    }

    override fun connect(
        viewSurface: Either<SurfaceHolder, SurfaceTexture>?,
        frameWidth: Int,
        frameHeight: Int
    ): Boolean {
        return true
    }

    override fun disconnect() {
        videoView.set(null)
    }

    override fun setFrameProcessor(frameProcessor: FrameProcessor?) {
        this.frameProcessor.set(frameProcessor)
        videoView.get()?.setFrameProcessor(frameProcessor)
    }

}
