// Stand-in for the drone SDK's folder helper IxtetoDirPathUtils: the app's external files folder and small file reads
// and writes.
package com.ixteto.utils

import android.content.Context
import com.ixteto.drone.sdk.vmodelx.SDKManager
import java.io.File

object IxtetoDirPathUtils {

    @JvmStatic
    fun getAppExternalFilesDir(context: Context?): String =
        (context?.getExternalFilesDir(null) ?: context?.filesDir)?.absolutePath ?: ""

    /** The SDK's files folder, from the context the SDK was started with. */
    @JvmStatic
    fun getAppDir(): String = getAppExternalFilesDir(SDKManager.get().sContext)

    @JvmStatic
    fun getFlightLogPath(context: Context?): String = getAppExternalFilesDir(context) + File.separator + "FlightLog"

    @JvmStatic
    fun readFileToString(path: String): String? = File(path).takeIf { it.isFile }?.readText()

    /** Writes [content] to [path], appending when [append]; false when it could not be written. */
    @JvmStatic
    fun writeFile(content: String, path: String, append: Boolean): Boolean = try {
        val file = File(path)
        file.parentFile?.mkdirs()
        if (append) file.appendText(content) else file.writeText(content)
        true
    } catch (e: Exception) {
        false
    }

    /** Writes [content] to [relativePath] under the app folder. */
    @JvmStatic
    fun writeData(content: String, relativePath: String): Boolean = writeFile(content, getAppDir() + relativePath, false)
}
