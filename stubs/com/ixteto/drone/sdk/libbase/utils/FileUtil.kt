// Stand-in for the drone SDK's file helper FileUtil (the calls its callers make).
package com.ixteto.drone.sdk.libbase.utils

import java.io.File

object FileUtil {
    /** Makes the folder and its parents; true when it exists afterwards. */
    @JvmStatic
    fun createDirectory(path: String): Boolean = File(path).let { it.isDirectory || it.mkdirs() }

    /** Deletes the file; true when it is gone afterwards. */
    @JvmStatic
    fun deleteFile(path: String): Boolean = File(path).let { !it.exists() || it.delete() }
}
