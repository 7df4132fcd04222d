// Stand-in for the drone SDK player's frame listener IVideoStreamListener.
package com.ixteto.player.player

import com.ixteto.player.MediaInfo
import java.nio.ByteBuffer

interface IVideoStreamListener {
    fun onFrameYuv(data: ByteBuffer, info: MediaInfo)

    fun onVideoErrorCallback(playerId: Int, type: Int, errorContent: String?)

    fun onVideoInfoCallback(playerId: Int, x: Int, y: Int, width: Int, height: Int)

    fun onVideoSizeChanged(playerId: Int, width: Int, height: Int)
}
