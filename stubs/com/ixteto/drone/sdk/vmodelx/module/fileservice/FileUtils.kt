// Stand-in for the drone SDK's FileUtils (file reading and MD5 helpers its callers use).
package com.ixteto.drone.sdk.vmodelx.module.fileservice

import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.security.MessageDigest

object FileUtils {

    /** The file's text, or "" when it cannot be read. */
    @JvmStatic
    fun readFileToString(path: String): String = try {
        File(path).readText()
    } catch (e: Exception) {
        ""
    }

    /** Lower-case hex MD5 of the file at [path], or null when it cannot be read. */
    @JvmStatic
    fun calculateMD5(path: String): String? = try {
        FileInputStream(path).use { getFileMD5String(it) }
    } catch (e: Exception) {
        null
    }

    /** Lower-case hex MD5 of everything [input] yields (the stream is read to its end, not closed). */
    @JvmStatic
    fun getFileMD5String(input: InputStream): String {
        val digest = MessageDigest.getInstance("MD5")
        val buf = ByteArray(8192)
        while (true) {
            val n = input.read(buf)
            if (n < 0) break
            digest.update(buf, 0, n)
        }
        return bufferToHex(digest.digest())
    }

    /** Lower-case hex of [bytes], two digits a byte. */
    @JvmStatic
    fun bufferToHex(bytes: ByteArray): String {
        val sb = StringBuilder(bytes.size * 2)
        for (b in bytes) sb.append(String.format("%02x", b.toInt() and 0xff))
        return sb.toString()
    }
}
