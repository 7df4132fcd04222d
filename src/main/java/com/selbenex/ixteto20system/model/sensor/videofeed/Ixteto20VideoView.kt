/*
 * Renders one player stream and forwards its decoded YUV frames to an optional frame processor. It
 * joins the player as video view and stream listener when its surface texture becomes available.
 * It detaches both when the texture is destroyed.
 */
package com.selbenex.ixteto20system.model.sensor.videofeed

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import com.ixteto.player.MediaInfo
import com.ixteto.player.MediaInfo.PixelFormat
import com.ixteto.player.player.IVideoStreamListener
import com.ixteto.player.player.autelplayer.IxtetoPlayerImpl
import com.ixteto.player.player.autelplayer.IxtetoPlayerView
import com.selbenex.pilotkit.model.storage.ColorFormat
import com.selbenex.pilotkit.model.streaming.FrameProcessor
import java.nio.ByteBuffer

/**
 * ixtetoPlayer must be set before the surface texture is ready, or the view never registers with
 * the player.
 */
internal class Ixteto20VideoView : IxtetoPlayerView, IVideoStreamListener {
    var ixtetoPlayer: IxtetoPlayerImpl? = null
    /**
     * Read on every frame, so a change takes effect from the next frame on.
     */
    var frameProcessor: FrameProcessor? = null

    override fun onFrameYuv(data: ByteBuffer, info: MediaInfo) {
        // Only I420, NV12 and NV21 map to a color format, and any other pixel format drops the
        // frame before it reaches the processor.
        val colorFormat = when (info.pixelFormat) {
            PixelFormat.PIX_FMT_I420 -> ColorFormat.I420
            PixelFormat.PIX_FMT_NV12 -> ColorFormat.NV12
            PixelFormat.PIX_FMT_NV21 -> ColorFormat.NV21
            else -> return
        }

        // The player's stride and slice height are passed on, with rotation fixed at 0.
        frameProcessor?.onFrame(
            buffer = data,
            width = info.width,
            height = info.height,
            format = colorFormat,
            rotation = 0,
            stride = info.stride,
            sliceHeight = info.sliceHeight
        )
    }

    override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
        super.onSurfaceTextureAvailable(texture, width, height)

        ixtetoPlayer?.setVideoInfoListener(this)
        ixtetoPlayer?.addVideoView(this)
    }

    override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
        // Detaches from the player before the superclass handles the destroyed texture. The
        // superclass result tells the caller whether the texture is released.
        ixtetoPlayer?.removeVideoView()
        ixtetoPlayer?.setVideoInfoListener(null)

        return super.onSurfaceTextureDestroyed(texture)
    }

    /**
     * Player errors, layout info and size changes are received but ignored.
     */
    override fun onVideoErrorCallback(playerId: Int, type: Int, errorContent: String?) {

    }

    override fun onVideoInfoCallback(playerId: Int, x: Int, y: Int, width: Int, height: Int) {

    }

    override fun onVideoSizeChanged(playerId: Int, width: Int, height: Int) {

    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
}
