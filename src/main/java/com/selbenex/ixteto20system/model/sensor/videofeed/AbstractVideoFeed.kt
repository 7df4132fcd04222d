/*
 * Shared base for the video feeds that keeps the display mode in the relay and the frame processor
 * in an atomic field. Each change is pushed to the current layout if there is one, and createView
 * replays both values onto every new layout before keeping it as the current one.
 */
package com.selbenex.ixteto20system.model.sensor.videofeed

import android.content.Context
import android.graphics.SurfaceTexture
import android.view.SurfaceHolder
import android.view.View
import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.model.sensor.camera.DisplayMode
import com.selbenex.pilotkit.model.streaming.FrameProcessor
import com.jakewharton.rxrelay3.BehaviorRelay
import io.reactivex.rxjava3.core.Completable
import java.util.concurrent.atomic.AtomicReference

internal abstract class AbstractVideoFeed : Ixteto20VideoFeed {

    abstract override val displayMode: BehaviorRelay<DisplayMode>

    private val frameProcessor = AtomicReference<FrameProcessor>()
    private val videoView = AtomicReference<Ixteto20VideoLayout>()

    override fun connect(surface: Either<SurfaceHolder, SurfaceTexture>?, width: Int, height: Int): Boolean =
        true

    /**
     * Runs on the main scheduler because it touches views. The relay updates only after the layout
     * has switched, and with no layout yet, only the relay changes.
     */
    override fun setDisplayMode(mode: DisplayMode): Completable =
        Completable.create { emitter ->
            videoView.get()?.setDisplayMode(mode)
            emitter.onComplete()
        }
            .doOnComplete { displayMode.accept(mode) }
            .subscribeOn(Threads.mainScheduler)

    override fun setFrameProcessor(processor: FrameProcessor?) {
        frameProcessor.set(processor)
        videoView.get()?.setFrameProcessor(processor)
    }

    override fun createView(context: Context): View? =
        Ixteto20VideoLayout(context).apply {
            // Set before the mode, because setDisplayMode builds the inner view from the layout's
            // stored processor.
            setFrameProcessor(frameProcessor.get())

            displayMode.value?.also(::setDisplayMode)

            videoView.set(this)
        }
}
