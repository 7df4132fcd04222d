/*
 * Receives 1280x720 RGBA frames drawn into an ImageReader surface and republishes the newest one
 * through a relay, all on one dedicated handler thread. Whatever renders into surface drives the
 * listener, which hands each image to frameImages subscribers and then closes it.
 */
package com.selbenex.pilotcore.service.screensharing

import android.graphics.PixelFormat
import android.media.Image
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.view.Surface

import com.jakewharton.rxrelay3.PublishRelay

import io.reactivex.rxjava3.core.Observable

object FrameProviderService {

    //region Private properties
    private const val THREAD_NAME = "FRAME_PROVIDER_THREAD"
    private const val MAX_IMAGES = 2

    /**
     * Started once when the object is first used; the image listener runs on this thread, so
     * subscribers receive frames here.
     */
    private val frameProviderThread = HandlerThread(THREAD_NAME).apply { start() }
    private val frameProviderHandler = Handler(frameProviderThread.looper)

    private val imageReader = ImageReader.newInstance(
        1280,
        720,
        PixelFormat.RGBA_8888,
        MAX_IMAGES
    )

    private val frameRelay = PublishRelay.create<Image>()
    //endregion

    //region Public properties
    val frameImages: Observable<Image> = frameRelay

    val surface: Surface
        get() {
            return imageReader.surface
        }
    //endregion

    init {
        imageReader.setOnImageAvailableListener({
            val image = it?.acquireLatestImage() ?: return@setOnImageAvailableListener
            // PublishRelay delivers synchronously, so each subscriber must finish with the image
            // before this returns, because it is closed right after.
            frameRelay.accept(image)
            image.close()
        }, frameProviderHandler)
    }
}
