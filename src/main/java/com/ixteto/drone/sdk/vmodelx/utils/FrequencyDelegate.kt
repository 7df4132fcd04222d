/*
 * Keeps a band-mode config file, BAND_MODE_CFG.txt, in a zone folder under the app's external
 * files directory. The first read copies the bundled asset into place and returns an empty result;
 * later reads return the file's text. cacheNewConfig replaces the file's contents. Every path is
 * built from getAppDir, then getZoneDir, which creates the folder when absent, then
 * getBandModeCfgPath.
 */
package com.ixteto.drone.sdk.vmodelx.utils

import android.content.Context
import com.ixteto.drone.sdk.log.SDKLog
import java.io.File
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream

object FrequencyDelegate {

    private const val BAND_MODE_CFG = "BAND_MODE_CFG.txt"
    private const val TAG = "FrequencyBandManager-FrequencyUtils"

    /**
     * On the call that copies the asset, the copied contents are not returned; they come back only
     * on the next call. readText decodes as UTF-8 and lets an IOException escape to the caller.
     */
    fun convertFileToJson(context: Context): String {
        SDKLog.i(TAG, "$TAG convertFileToJson->context:${context.javaClass.simpleName}")
        if (!isBandModeCfdExit(context)) {
            SDKLog.i(TAG, "$TAG convertFileToJson->copy file")
            val appDir = getZoneDir(context).path
            copyAssetFile(context, BAND_MODE_CFG, appDir)
            return ""
        } else {
            val configFile = File(getBandModeCfgPath(context))
            return configFile.readText()
        }
    }


    /**
     * 存储新的配置文件
     */
    fun cacheNewConfig(json: String, context: Context) {
        val save = saveFile(content = json, path = getBandModeCfgPath(context))
        SDKLog.i(TAG, "cacheNewConfig:$save")
    }


    /**
     * Deletes the file, then recreates it. A failed delete is only logged, since FileWriter
     * truncates the file anyway. The method returns false only on IOException; other exceptions
     * propagate.
     */
    private fun saveFile(content: String, path: String): Boolean {
        try {
            val f = File(path)
            if (f.exists()) {
                val deleteResult = f.delete()
                SDKLog.i(TAG, "saveFile -> deleteResult=$deleteResult")
            }
            f.createNewFile()
            FileWriter(f).use { fileWriter -> fileWriter.write(content) }
            return true
        } catch (e: IOException) {
            SDKLog.d(TAG, "saveFile -> e=$e")
        }
        return false
    }

    /**
     * Copies in 1024-byte chunks. On IOException the partial target is deleted, so
     * isBandModeCfdExit reports the file as absent and the next convertFileToJson tries the copy
     * again.
     */
    private fun copyAssetFile(context: Context, fileName: String, dirPath: String) {
        try {
            context.resources.assets.open(fileName).use { inputStream: InputStream ->
            val f = File(dirPath + File.separator + fileName)
            if (f.exists()) {
                f.delete()
            }
            FileOutputStream(f).use { fileOutputStream ->
            val buffer = ByteArray(1024)
            var length: Int
            while (inputStream.read(buffer).also { length = it } != -1) {
                fileOutputStream.write(buffer, 0, length)
            }
            fileOutputStream.flush()
            }
            }
        } catch (e: IOException) {
            File(dirPath + File.separator + fileName).delete()
            e.printStackTrace()
            SDKLog.e(TAG, "copyAssetFile occur an exception: $e")
        }
    }

    private fun isBandModeCfdExit(context: Context): Boolean {
        val configPath = getBandModeCfgPath(context)
        val file = File(configPath)
        SDKLog.d(TAG, "configPath:$configPath")
        return file.exists()
    }

    private fun getBandModeCfgPath(context: Context): String {
        return getZoneDir(context).path +
                File.separator + BAND_MODE_CFG
    }


    /**
     * Checks for the folder on every call and creates it if absent. When mkdirs succeeds, callers
     * receive a folder that exists.
     */
    private fun getZoneDir(context: Context): File {
        val zonePath = getAppDir(context) + "/zone/"
        // 创建 file 对象
        val zoneFile = File(zonePath)
        if (!zoneFile.exists()) {
            zoneFile.mkdirs()
        }
        return zoneFile
    }


    private fun getAppDir(context: Context): String {
        // Without external storage this falls back to an empty prefix, so the zone path becomes
        // /zone/ at the filesystem root.
        val appDir = context.getExternalFilesDir(null)?.absolutePath
        return appDir ?: ""
    }

}
