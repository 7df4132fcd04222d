/*
 * Copies a font resource into a newly created file in the app cache directory and returns that
 * file. requireFontFile goes through createFromResourcesFontFile, which first reserves an empty
 * file with getTempFile, then streams the raw resource into it with copyToFile. On any failure the
 * reserved file is deleted and null comes back, which the !! in requireFontFile turns into a
 * NullPointerException.
 */
package com.selbenex.pilotkit.common.extension

import android.content.Context
import android.content.res.Resources
import android.os.Process
import android.os.StrictMode
import androidx.annotation.FontRes
import androidx.annotation.Nullable
import androidx.annotation.VisibleForTesting
import com.selbenex.pilotkit.model.log.DsLog
import java.io.Closeable
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

// Copies the given font resource into a temporary file in the cache directory
fun Context.requireFontFile(@FontRes fontId: Int): File =
    createFromResourcesFontFile(this, this.resources, fontId)!!

@Nullable
    private fun createFromResourcesFontFile(context: Context, resources: Resources, @FontRes id: Int): File? {
    val file = getTempFile(context) ?: return null

    val isSuccess: Boolean
    // A RuntimeException, such as Resources.NotFoundException for an unknown id, deletes the
    // reserved file so no empty file is left in the cache.
    isSuccess = try {
        copyToFile(file, resources, id)
    } catch (e: RuntimeException) {
        file.delete()
        return null
    }
    return if (!isSuccess) {
        file.delete()
        null
    } else file
}

@VisibleForTesting
    private fun copyToFile(file: File, res: Resources, @FontRes id: Int): Boolean {
    var inputStream: InputStream? = null
    try {
        inputStream = res.openRawResource(id)
        return copyToFile(file, inputStream!!)
    } finally {
        closeQuietly(inputStream)
    }
}

private fun closeQuietly(c: Closeable?) = if (c != null) {
        try {
            c.close()
        } catch (e: IOException) {
            // ignore
        }
    } else {
        // They were null, do nothing
}

@VisibleForTesting
    private fun copyToFile(file: File, inputStream: InputStream): Boolean {
    // The previous policy is restored in finally, so disk writes are allowed only during this
    // copy.
    val oldPolicy = StrictMode.allowThreadDiskWrites()
    var fos: FileOutputStream? = null
    try {
        fos = FileOutputStream(file, false)
        // A 2500-byte font is copied as 1024, 1024 and 452 bytes, then read returns -1.
        val buffer = ByteArray(1024)
        var readLen: Int = inputStream.read(buffer)
        while (readLen != -1) {
            fos.write(buffer, 0, readLen)
            readLen = inputStream.read(buffer)
        }
        return true
    } catch (e: IOException) {
        DsLog.e("Error copying resource contents to temp file: ${e.message}")
        return false
    } finally {
        closeQuietly(fos)
        StrictMode.setThreadPolicy(oldPolicy)
    }
}

@VisibleForTesting
    private fun getTempFile(context: Context): File? {
    // With pid 1234 and tid 5, the names tried are ".dsfont1234-5-0" through ".dsfont1234-5-99".
    // createNewFile skips names that already exist, and null is returned after 100 misses.
    val prefix = ".dsfont" + Process.myPid() + "-" + Process.myTid() + "-"

    val cacheDir = context.cacheDir?: return null;

    for (i in 0..99) {
        val file = File(cacheDir, "$prefix$i")
        try {
            return if (file.createNewFile()) {
                file
            } else {
                continue
            }
        } catch (e: IOException) {
            // ignore
        }

    }
    return null
}

private const val FONT_CACHE_FILE_PREFIX = ".dsfont"
