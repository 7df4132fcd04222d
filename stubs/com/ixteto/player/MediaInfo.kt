// Stand-in for the drone SDK player's decoded frame description MediaInfo.
package com.ixteto.player

data class MediaInfo(
    val width: Int = 0,
    val height: Int = 0,
    val stride: Int = 0,
    val sliceHeight: Int = 0,
    val pixelFormat: PixelFormat = PixelFormat.PIX_FMT_NONE,
) {
    enum class PixelFormat { PIX_FMT_NONE, PIX_FMT_I420, PIX_FMT_NV12, PIX_FMT_NV21 }
}
