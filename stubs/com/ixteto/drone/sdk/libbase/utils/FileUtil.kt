// Stand-in for the drone SDK's file helper FileUtil (delete a file, make a folder).
package com.ixteto.drone.sdk.libbase.utils

import java.io.File

object FileUtil {
    /** True when nothing is left at [path]. */
    @JvmStatic
    fun deleteFile(path: String): Boolean {
        val file = File(path)
        return !file.exists() || file.delete()
    }

    /** True when [path] is a folder afterwards. */
    @JvmStatic
    fun createDirectory(path: String): Boolean {
        val dir = File(path)
        return dir.isDirectory || dir.mkdirs()
    }
}
