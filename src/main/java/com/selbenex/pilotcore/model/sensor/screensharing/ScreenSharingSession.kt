/*
 * Turns screen-capture images from FrameProviderService into WebRTC video frames and hands each to
 * the current FrameProcessor. start initializes the WebRTC factory, subscribes to the frame stream
 * and to the recording activity's visibility and action streams, and launches the recording
 * activity. stop ends the recording service, releases the kept frame and clears both
 * subscriptions. The last delivered frame is kept under this object's monitor together with the
 * active flag, so it can be resent when no new image arrives in time. Until init sets the
 * callback, activity events reach no one.
 */
package com.selbenex.pilotcore.model.sensor.screensharing

import android.content.Context
import android.os.SystemClock

import com.selbenex.pilotcore.service.screensharing.FrameProviderService
import com.selbenex.pilotcore.service.screensharing.ScreenRecordingService
import com.selbenex.pilotkit.concurrent.Threads
import com.selbenex.pilotkit.manager.background.MissionServiceManager
import com.selbenex.pilotkit.model.log.Loggable
import com.selbenex.pilotkit.model.sensor.screensharing.ScreenSharingCallback
import com.selbenex.pilotkit.model.streaming.FrameProcessor

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.plusAssign

import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit

import org.webrtc.JavaI420Buffer
import org.webrtc.PeerConnectionFactory
import org.webrtc.VideoFrame
import org.webrtc.YuvHelper

class ScreenSharingSession(private val context: () -> Context, private val missionServiceManager: MissionServiceManager) : Loggable {
    private var screenSharingCallback: ScreenSharingCallback? = null
    private var processor: FrameProcessor? = null
    private val disposables: CompositeDisposable = CompositeDisposable()
    private var lastFrame: VideoFrame? = null
    private var active = false
    fun init(screenSharingCallback: ScreenSharingCallback) {
        this.screenSharingCallback = screenSharingCallback
    }

    fun setFrameProcessor(frameProcessor: FrameProcessor?) {
        processor = frameProcessor
    }

    fun start() {
        val initializationOptions = PeerConnectionFactory.InitializationOptions.builder(context()).createInitializationOptions()
        PeerConnectionFactory.initialize(initializationOptions)
        synchronized(this) { active = true }
        // If no image arrives within the timeout, the error is replaced by one copy of the last
        // frame (or by completion when there is none), and repeat resubscribes to the source.
        val frameDisposable = FrameProviderService.frameImages
            .switchMap {
                // The first plane is converted to an I420 buffer and paired with rotation 0.
                Observable.just(Pair(getArgbBuffer(it.planes[0].buffer, it.width, it.height, it.planes[0].rowStride), 0))
            }
            .observeOn(Threads.ioScheduler)
            .timeout(VIDEO_FEED_TIMEOUT, TimeUnit.MILLISECONDS)
            .onErrorResumeWith(Observable.defer {
                // Fall back to the last frame when the OS emits no new frame within the timeout.
                synchronized(this) { lastFrame?.takeIf { active } }?.let {
                    log.d("Last frame was repeated due to OS not emitting a new frame.")
                    Observable.just(Pair(it.buffer, it.rotation))
                } ?: Observable.empty()
            })
            .repeat()
            .map { VideoFrame(it.first, it.second, SystemClock.elapsedRealtimeNanos()) }
            .observeOn(Threads.ioScheduler)
            .subscribe {
                // The processor sees each frame before it is stored or released.
                processor?.onFrame(it)
                synchronized(this) {
                    // A repeated frame shares its buffer with lastFrame, so only a new buffer
                    // replaces and releases the old one; after stop, a new buffer is released at
                    // once.
                    if (lastFrame?.buffer != it.buffer) {
                        lastFrame?.buffer?.release()
                        lastFrame = null
                        if (!active) it.buffer.release()
                    }
                    if (active) lastFrame = it
                }
            }
        disposables += frameDisposable
        // Each stream is debounced by one second. When the activity is neither visible nor holds
        // an action, it is relaunched; when it is visible, the callback hears that the prompt was
        // shown.
        val disposable = Observables.combineLatest(
            ScreenRecordingService.activityVisible
                .debounce(1, TimeUnit.SECONDS),
            ScreenRecordingService.activityAction
                .debounce(1, TimeUnit.SECONDS)
        )
            .subscribe { (activityVisible, optionalAction) ->
                if (!activityVisible && !optionalAction.hasValue()) {
                    startRecordingActivity()
                } else if (activityVisible) {
                    screenSharingCallback?.onPromptShown()
                }
                optionalAction.value?.let { screenSharingCallback?.onAction(it) }
            }
        disposables += disposable
        startRecordingActivity()
    }

    fun stop() {
        ScreenRecordingService.stop()
        synchronized(this) {
            active = false
            lastFrame?.release()
            lastFrame = null
        }
        // Clearing, rather than disposing, lets a later start add subscriptions to the same
        // container.
        disposables.clear()
    }

    private fun startRecordingActivity() {
        ScreenRecordingService.startActivity(context(), FrameProviderService.surface, missionServiceManager)
    }

    private fun getArgbBuffer(buffer: ByteBuffer, width: Int, height: Int, rowStride: Int): VideoFrame.Buffer {
        // A fresh buffer is allocated per image, and the subscriber releases it once a newer one
        // replaces it.
        val argbBuffer = JavaI420Buffer.allocate(width, height)
        // The source has 4 bytes per pixel; its row stride may include padding beyond 4 * width.
        YuvHelper.ABGRToI420(
            buffer,
            rowStride,
            argbBuffer.dataY,
            argbBuffer.strideY,
            argbBuffer.dataU,
            argbBuffer.strideU,
            argbBuffer.dataV,
            argbBuffer.strideV,
            width,
            height
        )
        return argbBuffer
    }

    private companion object {
        /**
         * Milliseconds without a new image before the last frame is repeated.
         */
        @Deprecated("")
        const val VIDEO_FEED_TIMEOUT = 1000L
    }
}
