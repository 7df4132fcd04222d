/*
 * Replaces the Ixteto CodecManager's codec thread and handler through reflection, so start and
 * stop messages run the handler defined here instead of the base one. Private base members are
 * looked up by name once, at construction; a failed lookup yields null, and each call site then
 * skips that step. A start message stops any running codec, starts EGL, waits for its surface
 * texture, swaps in a LenientSurfaceTexture, and then reads stream data. A stop message halts
 * rendering and waits for decoding to end before stopping the codec.
 */
package com.selbenex.ixteto15system.model.sensor.videofeed

import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.ixteto.internal.video.core.decoder2.CodecManager
import com.ixteto.internal.video.core.decoder2.EglManager
import kotlin.reflect.KFunction
import kotlin.reflect.KMutableProperty
import kotlin.reflect.full.declaredMemberFunctions
import kotlin.reflect.full.declaredMemberProperties
import kotlin.reflect.jvm.isAccessible

/**
 * A drop-in replacement for Ixteto's CodecManager.
 *
 * Installs its own codec handler thread, which swaps the egl manager's surface texture
 * for a lenient one before reading stream data.
 */
class Ixteto15CodecManager : CodecManager() {
    /* Refelection loader spells */
    private val eglManager = CodecManager::class.declaredMemberProperties
        .firstOrNull { it.name == "mEglManager" }
        ?.apply { isAccessible = true }
        ?.get(this)
        ?.let { it as? EglManager }

    private val readStreamData = CodecManager::class.declaredMemberFunctions
        .firstOrNull { it.name == "readStreamData" }
        ?.apply { isAccessible = true }

    /**
     * Setter for the base play status field; the start branch writes 2 through it before starting
     * EGL.
     */
    private val setPlayStatus = CodecManager::class.declaredMemberProperties
        .firstOrNull { it.name == "mPlayStatus" }
        ?.apply { isAccessible = true }
        ?.let { it as? KMutableProperty<*> }
        ?.setter

    private val startEgl = CodecManager::class.declaredMemberFunctions
        .firstOrNull { it.name == "startEgl" }
        ?.apply { isAccessible = true }

    private val stopCodecInternal: KFunction<*>? = CodecManager::class.declaredMemberFunctions
        .firstOrNull { it.name == "stopCodecInternal" }
        ?.apply { isAccessible = true }

    init {
        // The thread is started first because HandlerThread.getLooper returns null for a thread
        // that is not alive.
        val codecThread = HandlerThread("media codec thread").apply { start() }
        val codecHandler = Ixteto15CodecHandler(codecThread.looper)
        // Puts this handler and thread into the base class fields, so its messages reach
        // Ixteto15CodecHandler; a failed lookup leaves the base ones in place.
        CodecManager::class.declaredMemberProperties
            .firstOrNull { it.name == "codecHandler" }
            ?.apply { isAccessible = true }
            ?.let { it as? KMutableProperty<*> }
            ?.setter
            ?.call(this, codecHandler)
        CodecManager::class.declaredMemberProperties
            .firstOrNull { it.name == "codecThread" }
            ?.apply { isAccessible = true }
            ?.let { it as? KMutableProperty<*> }
            ?.setter
            ?.call(this, codecThread)
    }


    /**
     * Replace the surface texture in the egl manager with a lenient one that suppresses
     * exceptions while updating the texture image.
     */
    private fun replaceSurfaceTexture() {
        // Gives up at any failed lookup, or when the texture id is not an Int, leaving the base
        // texture in place.
        val eglManager = eglManager ?: return
        val textureIdProperty = EglManager::class.declaredMemberProperties
            .firstOrNull { it.name == "mTextureID" } ?: return
        textureIdProperty.isAccessible = true
        val textureId = textureIdProperty.getter.call(eglManager) as? Int ?: return

        EglManager::class.declaredMemberProperties
            .firstOrNull { it.name == "mTexture" }
            ?.let {
                // The new texture reuses the texture id EGL already created, so only exception
                // handling on update changes.
                val surfaceTexture = LenientSurfaceTexture(textureId)
                it.isAccessible = true
                (it as? KMutableProperty<*>)?.setter?.call(eglManager, surfaceTexture)
            }
    }


    private inner class Ixteto15CodecHandler(looper: Looper) : CodecHandler(looper) {
        /** @see CodecManager.java:handleMessage() */
        override fun handleMessage(msg: Message) {
            val cdm: CodecManager = this@Ixteto15CodecManager
            when (msg.what) {
                1 -> {
                    stopCodecInternal?.call(cdm)
                    // Locks the handler itself, the same monitor used when play status is checked
                    // after reading.
                    synchronized(this) {
                        setPlayStatus?.call(cdm, 2)
                    }

                    startEgl?.call(cdm)
                    val eglManager = this@Ixteto15CodecManager.eglManager
                    // Busy-waits, without sleeping, until startEgl has produced a surface texture
                    // for replaceSurfaceTexture to replace; when the EGL manager lookup failed,
                    // the loop is skipped.
                    while (eglManager != null && eglManager.surfaceTexture == null) {
                        // Do nothing...
                    }
                    replaceSurfaceTexture()

                    // readStreamData runs on this handler thread until it returns; if play status
                    // is then -1, another start message is posted and the whole sequence repeats.
                    readStreamData?.call(cdm)
                    synchronized(this) {
                        if (cdm.playStatus == -1) {
                            sendEmptyMessage(1)
                        }
                    }
                }
                2 -> {
                    eglManager?.stopRender()
                    // Spins until the EGL manager stops reporting decoding, so stopCodecInternal
                    // does not run while decoding is still under way.
                    while (eglManager?.isDecoding == true) {
                        // Do nothing...
                    }

                    stopCodecInternal?.call(cdm)
                }
            }
        }
    }

}
