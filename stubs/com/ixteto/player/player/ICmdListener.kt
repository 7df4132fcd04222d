// Stand-in for the drone SDK player's command listener ICmdListener (camera stream settings and publish parameters).
package com.ixteto.player.player

interface ICmdListener {
    fun onConfigCamera(channelId: Int, transMode: Int, transGop: Int, fps: Int, bitrate: Int, codecType: Int)

    fun onPublishParam(param: HashMap<String, String>)
}
