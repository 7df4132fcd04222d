/*
 * Hosts one player view at a time and picks the stream channel from the display mode. Each mode
 * change that maps to a channel builds a new inner view bound to that channel's player and swaps
 * it in for the old one. The frame processor is stored here so that each new inner view inherits
 * it and later changes reach the current one.
 */
package com.selbenex.ixteto20system.model.sensor.videofeed

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.ixteto.drone.sdk.SDKConstants
import com.ixteto.player.player.IxtetoPlayerManager
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.streaming.FrameProcessor
import java.util.concurrent.atomic.AtomicReference

internal class Ixteto20VideoLayout : FrameLayout {
    private val frameProcessor = AtomicReference<FrameProcessor>()
    private val videoView = AtomicReference<Ixteto20VideoView>()

    fun setDisplayMode(mode: DisplayMode) {
        // Modes that fall to else leave the current inner view untouched.
        val streamChannel = when (mode) {
            DisplayMode.Night -> SDKConstants.STREAM_CHANNEL_16112
            DisplayMode.Thermal -> SDKConstants.STREAM_CHANNEL_16115
            DisplayMode.Visual, DisplayMode.Zoom -> SDKConstants.STREAM_CHANNEL_16110
            else -> return
        }

        Ixteto20VideoView(context).apply {
            // The player is assigned inside apply, before addView, since the view registers with
            // it only once its surface texture is ready.
            ixtetoPlayer = IxtetoPlayerManager.getInstance().getIxtetoPlayer(streamChannel)

            frameProcessor = this@Ixteto20VideoLayout.frameProcessor.get()
        }.also { view ->
            videoView.getAndSet(view)?.also(::removeView)

            addView(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }
    }

    fun setFrameProcessor(processor: FrameProcessor?) {
        frameProcessor.set(processor)

        videoView.get()?.frameProcessor = processor
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)
}
