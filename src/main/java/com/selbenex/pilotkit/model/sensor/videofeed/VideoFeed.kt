/*
 * Defines a video source that draws into either a SurfaceHolder or a SurfaceTexture and can take a
 * frame processor. Only connect and setFrameProcessor must be implemented; the other members
 * default to doing nothing or returning null.
 */
package com.selbenex.pilotkit.model.sensor.videofeed

import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.view.SurfaceHolder
import android.view.View

import com.selbenex.pilotkit.common.Either
import com.selbenex.pilotkit.model.streaming.FrameProcessor

import io.reactivex.rxjava3.core.Observable

interface VideoFeed {
    fun connect(surface: Either<SurfaceHolder, SurfaceTexture>?, width: Int, height: Int): Boolean
    fun setFrameProcessor(processor: FrameProcessor?)
    fun resize(width: Int, height: Int) { }
    fun disconnect() { }

    fun createView(context: Context): View? = null

    /**
     * Emits each displayed bitmap paired with a float; the default of null means the feed
     * publishes no displayed frames.
     */
    val displayedFrames: Observable<Pair<Bitmap, Float>>? get() = null
}
