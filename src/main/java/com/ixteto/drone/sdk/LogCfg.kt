/*
 * Reads and writes Android system properties by reflection on android.os.SystemProperties, and
 * keeps the DEBUG flag in step with the "logs_enable" property. The companion init reads that
 * property when the companion is first used, so DEBUG starts true only if the property was "1".
 * openDebug sets both the flag and the property. Reflection errors are printed and swallowed, so
 * getProperty then returns null and setProperty changes nothing.
 */
package com.ixteto.drone.sdk

import com.ixteto.drone.sdk.log.SDKLog
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader

class LogCfg {
    companion object {
        var DEBUG: Boolean = false

        init {
            // An unset property or a failed read gives a value other than "1", so DEBUG stays
            // false.
            DEBUG = if ("1" == getProperty("logs_enable")) true else false
            SDKLog.e("LogCfg", "only for test DEBUG = $DEBUG.")
        }

        fun openDebug() {
            DEBUG = true
            setProperty("logs_enable", "1")
            SDKLog.e("LogCfg", "only for test to open.")
        }

        /**
         * Returns whatever SystemProperties.get returns for key, or null if the reflective lookup
         * or call throws.
         */
        fun getProperty(key: String): Any? {
            var result: Any? = null
            try {
                val systemProperties = Class.forName("android.os.SystemProperties")
                val get = systemProperties.getMethod("get", String::class.java)
                result = get.invoke(null, key)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return result
        }

        fun setProperty(key: String, value: String) {
            try {
                val systemProperties = Class.forName("android.os.SystemProperties")
                val set = systemProperties.getMethod("set", String::class.java, String::class.java)
                set.invoke(null, key, value)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Runs getprop in a child process and returns only the first line of its output, blocking
         * the caller until the process exits. If an IOException or InterruptedException occurs, it
         * is printed and the current value of result is returned.
         */
        fun getPropertyFromShellAsync(propertyName: String): String {
            var result = ""
            var process: Process? = null
            var reader: BufferedReader? = null

            try {
                process = Runtime.getRuntime().exec("getprop $propertyName")
                reader = BufferedReader(InputStreamReader(process.inputStream))
                result = reader.readLine()
                reader.close()
                process.waitFor()
                process.destroy()
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
            return result
        }
    }
}
