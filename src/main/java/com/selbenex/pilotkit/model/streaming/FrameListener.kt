/*
 * Callback contract for raw frame buffers with size, color format, rotation and row layout; stop
 * is optional.
 */
package com.selbenex.pilotkit.model.streaming

import com.selbenex.pilotkit.model.storage.ColorFormat
import java.nio.ByteBuffer

interface FrameListener {
    fun start()
    fun onFrame(buffer: ByteBuffer, width: Int, height: Int, format: ColorFormat, isDirect: Boolean, rotation: Int, stride: Int, sliceHeight: Int)
    fun stop() {}
}
