// Stand-in for the drone SDK's video player of one stream channel IxtetoPlayerImpl: keeps its view and listener; no stream arrives without a drone.
package com.ixteto.player.player.autelplayer

import com.ixteto.player.player.IVideoStreamListener

class IxtetoPlayerImpl(val channel: Int) {
    private var videoView: IxtetoPlayerView? = null
    private var videoInfoListener: IVideoStreamListener? = null

    fun setVideoInfoListener(listener: IVideoStreamListener?) {
        videoInfoListener = listener
    }

    fun addVideoView(view: IxtetoPlayerView) {
        videoView = view
    }

    fun removeVideoView() {
        videoView = null
    }
}
