/*
 * Classifies component type codes, reads firmware version text through shell commands, and decides
 * whether the SDK runs in baseline mode from the config, a system property, local IP addresses or
 * the build version.
 */
package com.ixteto.drone.sdk.vmodelx.constants

import com.ixteto.drone.sdk.LogCfg
import com.ixteto.drone.sdk.log.SDKLog
import com.ixteto.drone.sdk.vmodelx.SDKInitConfig
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.key.base.ComponentType
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.NetworkInterface
import java.util.Collections

object SDKUtils {

    const val IP = "127.0.0.1"

    /**
     * Both the remote controller and the nest component types count as remote-control mode.
     */
    fun isRemoteControlMode(type: Int): Boolean {
        return type == ComponentType.REMOTE_CONTROLLER.value || type == ComponentType.Nest.value
    }

    fun isRCHiddenMode(type: Int): Boolean {
        return type == ComponentType.RcHidden.value
    }

    fun isRcAtService(type: Int): Boolean {
        return type == ComponentType.RcATService.value
    }

    fun isUpgrade(type: Int): Boolean {
        return type == ComponentType.UPGRADE_SERVICE.value
    }

    fun getVersionFor660(): String {
        val command = "getprop ro.build.version.incremental"
        return executeShellCommand(command)
    }

    fun getVersionFor1881(): String {
        val command = "cat /version.txt"
        return executeShellCommand(command)
    }

    /**
     * Runtime.exec splits the command on whitespace and runs it without a shell; stdout is
     * collected with a newline after each line, so one-line output X comes back as X plus a
     * newline, stderr is not read, and exec failures propagate.
     */
    private fun executeShellCommand(command: String): String {
        val process = Runtime.getRuntime().exec(command)
        val inputStream = process.inputStream
        val reader = BufferedReader(InputStreamReader(inputStream))

        var line = reader.readLine()
        val output = StringBuilder()

        while (line != null) {
            output.append(line).append("\n")
            line = reader.readLine()
        }

        reader.close()
        process.destroy()

        return output.toString()
    }

    /**
     * Checks run in order and the first decisive one wins: an explicit single flag in the config,
     * then the mesh property, then the IP scan, then the version text; for example, single null,
     * flag 0, no matching address and version 1.8.3 gives false.
     */
    fun isBaseLineVersion(sdkConfig: SDKInitConfig?): Boolean {
        if (sdkConfig?.single != null) {
            SDKLog.i("SDKManager", "sdkConfig=$sdkConfig")
            return sdkConfig.single == true
        }
        if (getMeshFlag()) {
            return false
        }
        if (getMeshByIp()) {
            return false
        }
        return !getMeshByVersion()
    }

    /**
     * Matches the substring anywhere, so both 1.8.3 and 2.1.8 make this true and the baseline
     * check false.
     */
    private fun getMeshByVersion(): Boolean {
        val remoterVersion = LogCfg.getProperty("ro.build.version.incremental").toString()
        val isNotMesh = remoterVersion.contains("1.8")
        SDKLog.i("SDKManager", "remoterVersion=$remoterVersion, isMesh=$isNotMesh")
        return isNotMesh
    }
    private fun getMeshFlag(): Boolean {
        val meshFlag = LogCfg.getProperty("ro.product.type.mesh")
        SDKLog.i("SDKManager", "meshFlag=$meshFlag")
        return meshFlag == "1"
    }

    /**
     * Returns true on the first non-loopback address whose text contains the given fragment; any
     * exception during the scan is printed and treated as no match.
     */
    private fun getMeshByIp(): Boolean {
        try {
            val all = Collections.list(NetworkInterface.getNetworkInterfaces())
            SDKLog.i("SDKManager", "all=${all.size}")
            all.forEach { networkInterface ->
                Collections.list(networkInterface.inetAddresses).forEach { address ->
                    if (!address.isLoopbackAddress) {
                        val ipAddress = address.hostAddress
                        SDKLog.i("SDKManager", "${networkInterface.name},ipAddress=$ipAddress+")
                        if (ipAddress?.contains("198.51.100") == true) {
                            SDKLog.i("SDKManager", "meshIP=true")
                            // forEach is inline, so this return leaves getMeshByIp itself, not
                            // just the lambda.
                            return true
                        }
                    }

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }
}
