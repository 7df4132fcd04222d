// Stand-in for the drone SDK player's video view IxtetoPlayerView: a TextureView that a player draws into.
package com.ixteto.player.player.autelplayer

import android.content.Context
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.TextureView

/**
 * Its own surface listener; the callbacks do nothing, and returning true on destroy lets
 * TextureView release the texture.
 */
open class IxtetoPlayerView : TextureView, TextureView.SurfaceTextureListener {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    init {
        surfaceTextureListener = this
    }

    override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {}

    override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean = true

    override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {}
}
