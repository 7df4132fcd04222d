/*
 * Copies the current zip entry into a file through the caller's buffer until read returns -1, then
 * closes only the file sink.
 */
package com.selbenex.pilotkit.common.extension

import java.io.File
import java.util.zip.ZipInputStream

import okio.buffer
import okio.sink

fun ZipInputStream.extractFile(file: File, bytes: ByteArray) {
    file.sink().buffer().use { sink ->
        var size = read(bytes)
        while (size != -1) {
            sink.write(bytes, 0, size)
            size = read(bytes)
        }
    }
}
