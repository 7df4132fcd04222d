/*
 * Adds one file to a zip stream as the entry basePath/filename, copies its bytes in chunks, closes
 * the entry and then deletes the source file.
 */
package com.selbenex.pilotkit.common.extension

import java.io.File
import java.io.FileInputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

fun ZipOutputStream.zip(basePath: String, file: File) {
    val data = ByteArray(6144)
    var count: Int
    FileInputStream(file).use { inputStream ->
        this.putNextEntry(ZipEntry(basePath + "/" + file.name))

        while (true) {
            count =  inputStream.read(data)
            if (count <= 0)
                break

            this.write(data, 0, count)
        }
        file.mkdir()
        this.closeEntry()
        file.delete()
    }
}
