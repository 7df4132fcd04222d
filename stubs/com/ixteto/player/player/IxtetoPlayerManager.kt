// Stand-in for the drone SDK's player registry IxtetoPlayerManager: one player per stream channel; with no drone no stream arrives.
package com.ixteto.player.player

import android.content.Context
import com.ixteto.player.player.autelplayer.IxtetoPlayerImpl
import java.util.concurrent.ConcurrentHashMap

class IxtetoPlayerManager private constructor() {
    private val players = ConcurrentHashMap<Int, IxtetoPlayerImpl>()
    private var cmdListener: ICmdListener? = null
    private var render = true
    private var keyFrameRequested = false

    fun init(context: Context, render: Boolean, isSingle: Boolean) {
        this.render = render
    }

    fun getIxtetoPlayer(channel: Int): IxtetoPlayerImpl = players.getOrPut(channel) { IxtetoPlayerImpl(channel) }

    fun setCmdListener(listener: ICmdListener?) {
        cmdListener = listener
    }

    /** Asks for a key frame on the stream of port; there is no stream to ask. */
    fun postKeyFrameReqForPlayer(port: Int) {
        keyFrameRequested = true
    }

    fun updateReqKeyFrame(request: Boolean) {
        keyFrameRequested = request
    }

    companion object {
        private val single by lazy { IxtetoPlayerManager() }

        @JvmStatic
        fun getInstance(): IxtetoPlayerManager = single
    }
}
